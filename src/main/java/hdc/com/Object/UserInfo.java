/*
 * Keeps the app's local state in one private SharedPreferences file: liked and voted photo ids,
 * the last photo id, user name, tokens, display flags, a cached JSON config and cached page JSON
 * per category. Each id list is stored as a size key plus one indexed key per entry. Every add,
 * remove or check reloads the whole list into a shared static ArrayList first, then rewrites every
 * index. The config-based getters (ad timing, app id, link flag, update URL) all parse the text
 * stored by saveJsonConfig and fall back to defaults until it exists. Ad timing also reads the
 * time stored by saveFirtTimeOpen.
 */
package hdc.com.Object;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.AccessToken;

import hdc.com.funny.CatagoryContentFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    static public final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * loadLikedArray returns this same list object and clears it on each call, so a list a caller
     * kept from an earlier call is emptied and refilled by any later load, add, remove or check.
     */
    static public ArrayList<String> sKey = new ArrayList<String>();
    static public ArrayList<String> voteKey = new ArrayList<String>();


    /**
     * Appends without checking for the id, so liking the same photo twice stores it twice.
     */
    static public boolean addLikedArray(String photoID,Context context){
        sKey = loadLikedArray(context);
        sKey.add(photoID);
        SharedPreferences settings = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit1 = settings.edit();
        // The size key is what loadLikedArray uses as its loop bound, so only indexes 0 to size-1
        // are ever read back.
        mEdit1.putInt("Status_size", sKey.size());

        /* sKey is an array */

        for (int i = 0; i< sKey.size(); i++) {
            mEdit1.remove("Status_" + i);
            mEdit1.putString("Status_" + i, sKey.get(i));
        }
        // commit writes synchronously and returns whether the write reached storage, which is what
        // callers get back.
        return mEdit1.commit();
    }

    static public boolean removeLikedArray(String photoID,Context context){
        sKey = loadLikedArray(context);
        // ArrayList.remove(Object) drops only the first match, so a duplicated id stays listed
        // once more. After a removal the last indexed key stays in the file, but it lies past the
        // new size and is never read.
        sKey.remove(photoID);
        SharedPreferences settings = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit1 = settings.edit();
        mEdit1.putInt("Status_size", sKey.size());

        /* sKey is an array */

        for (int i = 0; i< sKey.size(); i++) {
            mEdit1.remove("Status_" + i);
            mEdit1.putString("Status_" + i, sKey.get(i));
        }
        return mEdit1.commit();
    }

    static public boolean checkLikedArray(String photoID,Context context){
        // Always reads from storage rather than trusting the in-memory list, so changes made
        // through other calls are seen.
        sKey = loadLikedArray(context);

        return sKey.contains(photoID);
    }

    static public ArrayList<String> loadLikedArray(Context context){
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE);
        sKey.clear();
        int size = prefs.getInt("Status_size", 0);

        // An index whose key is missing is added as null, keeping the list length equal to the
        // stored size.
        for(int i=0;i<size;i++)
            sKey.add(prefs.getString("Status_" + i, null));

        return sKey;
    }

    static public int getLastPhotoID(Context context){
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // 0 means no id has been saved, since saveLastPhotoID never stores 0 or less.
        return shared.getInt("lastPhotoId", 0);
    }

    static public void saveLastPhotoID(int photoId,Context context){
        // Non-positive ids and a null context are silently ignored, so nothing is written in those
        // cases.
        if(photoId > 0 && context != null){
            SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putInt("lastPhotoId", photoId);
            editor.commit();
        }
    }

    static public String getUserName(Context context){
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Empty string when no name was saved; the other string getters below use the same
        // default.
        return shared.getString("userName", "");
    }

    static public void saveUserName(String userName,Context context){
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("userName", userName);
        editor.commit();
    }

    static public String getAppToken(Context context){
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getString("appToken", "");
    }

    static public void saveAppToken(String appToke,Context context){
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("appToken", appToke);
        editor.commit();
    }

    static public String getRegisterId(Context context){
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getString("registerID", "");
    }

    static public void saveRegisterId(String registerID,Context context){
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("registerID", registerID);
        editor.commit();
    }

    static public Boolean getnsfw(Context context){
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getBoolean("nsfw", false);
    }

    static public void savensfw(Boolean nsfw,Context context){
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // The Boolean parameter is unboxed here, so passing null throws NullPointerException;
        // saveIsHD and saveIsShowOverlay behave the same way.
        editor.putBoolean("nsfw", nsfw);
        editor.commit();
    }

    static public Boolean getIsHD(Context context){
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getBoolean("isHD", false);
    }

    static public void saveIsHD(Boolean isHD,Context context){
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("isHD", isHD);
        editor.commit();
    }

    // Shown until the user hides it.
    static public Boolean getIsShowOverlay(Context context){
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getBoolean("overlay", true);
    }

    static public void saveIsShowOverlay(Boolean isOverlay,Context context){
        // A null context skips the write and leaves the stored flag as it was.
        if(context != null) {
            SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putBoolean("overlay", isOverlay);
            editor.commit();
        }
    }

    /**
     * Works like addLikedArray but under separate Status_vote_ keys, so an id can be both liked
     * and voted.
     */
    static public boolean addVoteArray(String photoID,Context context){
        voteKey = loadVoteArray(context);
        voteKey.add(photoID);
        SharedPreferences settings = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit1 = settings.edit();
        mEdit1.putInt("Status_vote_size", voteKey.size());

        for (int i = 0; i< voteKey.size(); i++) {
            mEdit1.remove(""+"Status_vote_" + i);
            mEdit1.putString("Status_vote_" + i, voteKey.get(i));
        }
        return mEdit1.commit();
    }

    static public boolean removeVoteArray(String photoID,Context context){
        voteKey = loadVoteArray(context);
        voteKey.remove(photoID);
        SharedPreferences settings = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit1 = settings.edit();
        mEdit1.putInt("Status_vote_size", voteKey.size());

        for (int i = 0; i< voteKey.size(); i++) {
            mEdit1.remove("Status_vote_" + i);
            mEdit1.putString("Status_vote_" + i, voteKey.get(i));
        }
        return mEdit1.commit();
    }

    static public boolean checkVoteArray(String photoID,Context context){
        voteKey = loadVoteArray(context);

        return voteKey.contains(photoID);
    }

    static public ArrayList<String> loadVoteArray(Context context){
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE);
        voteKey.clear();
        int size = prefs.getInt("Status_vote_size", 0);

        for(int i=0;i<size;i++)
            voteKey.add(prefs.getString("Status_vote_" + i, null));

        return voteKey;
    }

    static public JSONObject getJsonConfig(Context context){
        JSONObject jsonObject;
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        String jString =  (shared.getString("jsonConfig", ""));
        // When no config has been saved, parsing the empty default fails, the exception is printed
        // and null is returned, so callers must handle null.
        if(jString != null) {
            try {
                jsonObject = new JSONObject(jString);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    static public void saveJsonConfig(JSONObject jsonObject,Context context){
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("jsonConfig", jsonObject.toString());
        editor.commit();
    }

    static public void saveFirtTimeOpen(Context context){
        // Stores seconds, not milliseconds, and each call replaces the earlier value with the
        // current time.
        Long tsLong = System.currentTimeMillis()/1000;
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong("firtTimeOpen", tsLong);
        editor.commit();
    }

    static public long getFirtTimeOpen(Context context){
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getLong("firtTimeOpen", 0);
    }

    static public boolean checkShownAds(Context context){
        Long tsLong = System.currentTimeMillis()/1000;
        // If no first-open time was saved, 0 is subtracted and the difference is the whole time
        // since the epoch, so the hour check passes.
        Long diff_ts = tsLong - getFirtTimeOpen(context);
        JSONObject jsonConfig = getJsonConfig(context);
        int hoursToShowAds = 0;
        if(jsonConfig != null){
            try {
                // The config is expected to hold the hour count as a string, for example
                // "Settings": {"HoursToShowAds": "12"}.
                hoursToShowAds = Integer.parseInt(jsonConfig.getJSONObject("Settings").getString("HoursToShowAds"));
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                // A missing Settings object or HoursToShowAds key, or one that is not a whole
                // number, means no ads rather than the 0-hour default.
                return false;
            }
            // seconds since first open, converted to hours
            if(diff_ts/3600 >= hoursToShowAds) {
                // Integer division truncates: first open at 1000000 and now 1036000 gives 36000 s,
                // which is 10 hours; with 12 configured, 10 >= 12 fails and false is returned.
                // With no saved config the method also returns false.
                return true;
            }
        }
        return false;
    }

    static public boolean userAuthorizedMyApp() {
        boolean authorized = false;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            // True only when the current Facebook token lists publish_actions; with no logged-in
            // token the result is false.
            authorized =  accessToken.getPermissions().contains("publish_actions");
        }
        Log.i("test", "userAuthorizedMyApp["+authorized+"]");
        return authorized;
    }

    static public JSONObject getJsonToWorkOffline(Context context, CatagoryContentFragment.CatagoryType catagoryType, int page){
        JSONObject jsonObject;
        String type = "New";
        // Picks the storage key prefix; an enum value not listed here keeps "New".
        switch (catagoryType){
            case CatagoryTypeNew:
                type = "New";
                break;
            case CatagoryTypeHot:
                type = "Hot";
                break;
            case CatagoryTypeVote:
                type = "Vote";
                break;
        }
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The key joins prefix and page, so Hot page 2 is read from "Hot2"; a page never saved
        // parses from the empty default, fails and returns null.
        String jString =  (shared.getString(type+""+page, ""));
        if(jString != null) {
            try {
                jsonObject = new JSONObject(jString);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    static public void saveJsonToWorkOffline(JSONObject jsonObject,Context context, CatagoryContentFragment.CatagoryType catagoryType, int page){
        String type = "New";
        switch (catagoryType){
            case CatagoryTypeNew:
                type = "New";
                break;
            case CatagoryTypeHot:
                type = "Hot";
                break;
            case CatagoryTypeVote:
                type = "Vote";
                break;
        }
        SharedPreferences shared = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // Overwrites whatever was cached for that category and page under the same key as
        // getJsonToWorkOffline.
        editor.putString(type+""+page, jsonObject.toString());
        editor.commit();
    }
    //get setting value
    static public String getAppID(Context context){
        // Returns the empty string when there is no saved config or Settings lacks AppId.
        JSONObject jsonConfig = getJsonConfig(context);
        String appid = "";
        if(jsonConfig != null){
            try {
                appid = jsonConfig.getJSONObject("Settings").getString("AppId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return appid;
    }

    static public boolean isAppLinkEnable(Context context){
        JSONObject jsonConfig = getJsonConfig(context);
        Boolean appLinkEnable = false;
        if(jsonConfig != null){
            try {
                String s = jsonConfig.getJSONObject("Settings").getString("AppLinkEnable");
                // Boolean.valueOf is true only for "true" in any letter case; any other text gives
                // false, as does a missing key or config.
                appLinkEnable = Boolean.valueOf(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return appLinkEnable;
    }

    static public String getAPKUrl(Context context){
        JSONObject jsonConfig = getJsonConfig(context);
        String apkURL = "";
        if(jsonConfig != null){
            try {
                // Empty string when there is no saved config or Settings lacks UpdateUrl.
                apkURL = jsonConfig.getJSONObject("Settings").getString("UpdateUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return apkURL;
    }
}
