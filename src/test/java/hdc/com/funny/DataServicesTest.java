/*
 * Calls DataServices directly from a bare Activity against AppTestCase's API server and checks the
 * JSON handed to a NetworkListener. The tests cover anonymous calls, calls that need the app token
 * from login, raw URL calls with cancelling, and MainActivity's offline reading of pages saved
 * through UserInfo. ask turns the callback into a return value: it stores the first answer in a
 * one-slot array and runs the main looper through waitFor until that slot is filled. json
 * additionally requires the answer to be a JSONObject.
 */
package hdc.com.funny;

import static hdc.com.funny.CatagoryContentFragment.CatagoryType.CatagoryTypeNew;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.AccessToken;

import hdc.com.Object.UserInfo;
import hdc.com.hdc.com.network.DataServices;
import hdc.com.hdc.com.network.NetworkListener;

import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class DataServicesTest extends AppTestCase {

    static final String API = "https://api.photo-feed.example/";
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Success stores the JSONObject and an error stores the string "error". A reload stores
     * nothing, so a call that only reloads makes ask time out after ten seconds.
     */
    static NetworkListener into(Object[] got) {
        return new NetworkListener() {
            public boolean onNetworkSuccess(JSONObject j) { got[0] = j; return false; }
            public void onNetworkReload() { }
            public void onNetworkError() { got[0] = "error"; }
        };
    }

    static Object ask(Consumer<NetworkListener> call) {
        Object[] got = new Object[1];
        call.accept(into(got));
        waitFor(() -> got[0] != null);
        return got[0];
    }

    static JSONObject json(Consumer<NetworkListener> call) {
        Object got = ask(call);
        assertTrue("got " + got, got instanceof JSONObject);
        return (JSONObject) got;
    }

    /**
     * Joins the Id of each element with commas, e.g. 25,24,23; an empty array gives an empty
     * result.
     */
    static String ids(JSONObject o, String key) throws Exception {
        JSONArray arr = o.getJSONArray(key);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < arr.length(); i++) s.append(i > 0 ? "," : "").append(arr.getJSONObject(i).getInt("Id"));
        return s.toString();
    }

    /**
     * Reads the count back through the app's own detail call rather than the server directly.
     */
    int votes(int id) throws Exception {
        return json(l -> DataServices.getListImageWithImageID(a, "" + id, l)).getJSONObject("Photo").getInt("Votes");
    }

    @Test
    public void callsWithoutLoginAnswer() throws Exception {
        assertFalse(json(l -> DataServices.register(a, l)).getString("ClientId").isEmpty());
        assertEquals("24", json(l -> DataServices.getConfig(a, l)).getJSONObject("Settings").getString("HoursToShowAds"));
        // substring(0, 8) keeps only the head of the list, the eight characters of 20,5,12, so
        // only the first three ids are compared.
        assertEquals("20,5,12,", ids(json(l -> DataServices.getListImage(a,
                CatagoryContentFragment.CatagoryType.CatagoryTypeHot, 1, l)), "Photos").substring(0, 8));
        UserInfo.savensfw(true, a);
        UserInfo.saveIsHD(true, a);
        // With nsfw saved on, id 18 is included; FeedTest's default New page lacks it and reaches
        // down to 15 instead.
        JSONObject nsfwHd = json(l -> DataServices.getListImage(a, CatagoryTypeNew, 1, l));
        assertEquals("25,24,23,22,21,20,19,18,17,16", ids(nsfwHd, "Photos"));
        assertTrue(nsfwHd.getJSONArray("Photos").getJSONObject(0).getString("ImageUrl").endsWith("?hd=true"));
        assertEquals("Sleepy puppy", json(l -> DataServices.getListImageWithImageID(a, "15", l))
                .getJSONObject("Photo").getString("Title"));
        assertEquals("1,2,3,4", ids(json(l -> DataServices.getListMeme(a, l)), "Memes"));
        // With 20 stored as the last photo id, the unread count is 5, for photos 21 to 25.
        UserInfo.saveLastPhotoID(20, a);
        assertEquals(5, json(l -> DataServices.getPhotoUnread(a, l)).getInt("Count"));
        // no app token yet: 401
        assertEquals("error", ask(l -> DataServices.getUserInfo(a, l)));
    }

    @Test
    public void callsAfterLoginUseTheAppToken() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-aung", "000000000000000", "1", null, null, null, null, null));
        String token = json(l -> DataServices.login(a, l)).getString("Token");
        // login returns the token but leaves saving it to the caller, so the next calls only work
        // after saveAppToken.
        assertEquals("", UserInfo.getAppToken(a));
        UserInfo.saveAppToken(token, a);
        JSONObject info = json(l -> DataServices.getUserInfo(a, l));
        assertEquals("Aung Aung 1210 2", info.getString("Name") + " " + info.getInt("Likes") + " " + info.getInt("Rank"));
        assertEquals(4, json(l -> DataServices.checkUnReadNotify(a, l)).getInt("UnreadNotifications"));
        // An id of 0 lists every notification, while an id of 4 lists only those below it, 2 and
        // 1.
        assertEquals("5,4,2,1", ids(json(l -> DataServices.getNotifyWithId(a, 0, l)), "Notifications"));
        assertEquals("2,1", ids(json(l -> DataServices.getNotifyWithId(a, 4, l)), "Notifications"));
        // Fetching the notifications marks them read, so the unread count drops from 4 to 0.
        assertEquals(0, json(l -> DataServices.checkUnReadNotify(a, l)).getInt("UnreadNotifications"));

        assertEquals(5, json(l -> DataServices.getPhotoQuota(a, l)).getInt("Quota"));
        assertEquals("My meme", json(l -> DataServices.uploadImage("AAEC", "My meme", true, null, a, l))
                .getJSONObject("Photo").getString("Title"));
        assertEquals("26,25,22,16,12,3", ids(json(l -> DataServices.getListImageUploaded(a, 1, l)), "Photos"));
        // The upload used one unit of the quota, taking it from 5 to 4, and photo 26 now heads the
        // uploaded list.
        assertEquals(4, json(l -> DataServices.getPhotoQuota(a, l)).getInt("Quota"));

        int before = votes(12);
        // the same POST twice must reach the server twice
        for (int up : new int[] {1, -1, 1}) {
            // The target moves by up each time: before+1, then before-1, then before+1 again.
            // Switching from up to down therefore shifts the count by two.
            DataServices.votePhoto(12, up > 0, false, a);
            waitFor(() -> { try { return votes(12) == before + up; } catch (Exception e) { throw new AssertionError(e); } });
        }
        // With the third argument true, the up vote brings the count back to where it started.
        DataServices.votePhoto(12, true, true, a);
        waitFor(() -> { try { return votes(12) == before; } catch (Exception e) { throw new AssertionError(e); } });
    }

    @Test
    public void urlCallsAnswerAndCancelDropsPending() throws Exception {
        // The path is joined to the API base, and the Hot sort gives the same head as getListImage
        // does.
        assertEquals("20,5,12,", ids(json(l -> DataServices.getDataJSONObject(a,
                "api/photo/list?page=1&sort=Hot&nsfw=false&hd=false&video=true", null, l)), "Photos").substring(0, 8));
        // The full-URL variant takes the URL as given; the Vote sort starts 12,20,3.
        assertEquals("12,20,3,", ids(json(l -> DataServices.getDataJSONObjectWithFullUrl(a,
                API + "api/photo/list?page=1&sort=Vote&nsfw=false&hd=false&video=true", l)), "Photos").substring(0, 8));
        Object[] cancelled = new Object[1];
        DataServices.getDataJSONObjectWithFullUrl(a, API + "api/meme/list", into(cancelled));
        DataServices.cancelAllRequest();
        // the same URL waits for the first request to finish, so its answer comes after the first one's
        json(l -> DataServices.getDataJSONObjectWithFullUrl(a, API + "api/meme/list", l));
        // The second answer arrives only after the first request would have ended, so a still
        // empty slot shows that the cancelled listener was never called.
        assertNull(cancelled[0]);
        server.stop();
        // With the server stopped, the listener gets onNetworkError.
        assertEquals("error", ask(l -> DataServices.getDataJSONObject(a, "api/photo/details?photoId=4", null, l)));
    }

    @Test
    public void offlineFeedShowsTheSavedFirstPages() {
        RecyclerView online = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.rvHomListImage);
        // The online load saves page 1 of the New feed for offline use, which the offline activity
        // then reads.
        waitFor(() -> online.getAdapter().getItemCount() == 10);
        server.stop();
        // With no active network, MainActivity reads the saved pages instead of asking the server.
        shadowOf(a.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = offline.findViewById(R.id.rvHomListImage);
        assertEquals(10, list.getAdapter().getItemCount());
        list.measure(0, 0);
        // Measuring and laying out binds the rows, so child 1 has its title set.
        list.layout(0, 0, 480, 2000);
        assertEquals("Office chair race", ((TextView) list.getChildAt(1).findViewById(R.id.txtTitle)).getText().toString());
        // pages 3 and 4 saved as copies of page 1: only page 3 is read offline
        JSONObject page1 = UserInfo.getJsonToWorkOffline(offline, CatagoryTypeNew, 1);
        UserInfo.saveJsonToWorkOffline(page1, offline, CatagoryTypeNew, 3);
        UserInfo.saveJsonToWorkOffline(page1, offline, CatagoryTypeNew, 4);
        CatagoryContentFragment feed = (CatagoryContentFragment) offline.getSupportFragmentManager().findFragmentById(R.id.container);
        feed.prepareDataWithPage(3);
        feed.prepareDataWithPage(4);
        // Page 3 adds ten rows to the first ten; page 4 adds none.
        assertEquals(20, list.getAdapter().getItemCount());
        // a refresh offline starts again from page 1
        offline.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_refresh));
        // The refresh replaces the twenty rows with the ten of page 1.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    // offline with no page saved, and past the saved pages: the spinners stop
    @Test
    public void offlineWithoutASavedPageStopsTheSpinners() {
        shadowOf(a.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        CatagoryContentFragment feed = (CatagoryContentFragment) offline.getSupportFragmentManager().findFragmentById(R.id.container);
        // Nothing is saved yet, so the refresh spinner is off and the circle progress bar is
        // hidden.
        assertFalse(feed.swipeRefreshLayout.isRefreshing());
        assertEquals(View.INVISIBLE, feed.circleProgressBar.getVisibility());
        feed.currentPage = 3;
        // Asking for page 4 after page 3, with nothing saved for it, must hide the bottom progress
        // bar.
        feed.endlessRecyclerOnScrollListener.onLoadMore(4);
        assertEquals(View.INVISIBLE, feed.progressBar.getVisibility());
    }
}
