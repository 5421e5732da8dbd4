/*
 * Builds Volley JSON requests against one API host and queues them on the application-wide queue
 * from ApplicationController, all under Constants.tag_service so cancelAllRequest can drop them
 * together. Each request method turns its arguments, plus values read from UserInfo, into a URL
 * (mostly by String.format over a Constants path pattern) and, where needed, a JSON body. Most
 * calls send a ClientId header, and account-bound ones also send the stored app token as
 * Authorization. Apart from votePhoto, each request reports to a NetworkListener: the parsed
 * response on success, a bare error call otherwise. faceboolLogin chains the Facebook SDK sign-in
 * into login and stores the Token from its reply with UserInfo.saveAppToken.
 */
package hdc.com.hdc.com.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import hdc.com.Object.UserInfo;
import hdc.com.funny.ApplicationController;
import hdc.com.funny.CatagoryContentFragment;
import hdc.com.hdc.com.utils.Constants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state; every member is static, so the only shared state is the request queue
 * behind ApplicationController and whatever UserInfo reads and writes.
 */
public class DataServices {

    /**
     * Tag for both android.util.Log and VolleyLog output in this class; the Facebook success
     * messages log under the tag "Success" instead.
     */
    private final static String TAG = "MMFUNNY";

    /**
     * Issues a GET to the URL exactly as passed, with no host prefixed and no headers added, and
     * hands the parsed object or the failure to the listener.
     */
    public static void getDataJSONObjectWithFullUrl(final Context context, final String url, final NetworkListener delegateNetworkListener) {

        CachedJsonObjectRequest jsonObjReq = new CachedJsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The boolean that onNetworkSuccess returns is discarded here, as in every
                        // other response listener in this class.
                        delegateNetworkListener.onNetworkSuccess(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener gets no error detail; the VolleyError message and stack trace only
                // reach the logs.
                delegateNetworkListener.onNetworkError();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                error.printStackTrace();
            }
        });


        // Queuing under Constants.tag_service is what lets cancelAllRequest drop this request
        // while it is still pending.
        ApplicationController.getInstance().addToRequestQueue(jsonObjReq,
                Constants.tag_service);
    }

    /**
     * Prefixes url with the API host, which already ends in a slash, so callers pass a relative
     * path without a leading one; "api/meme/list" becomes the host followed by api/meme/list. No
     * headers are added.
     */
    public static void getDataJSONObject(final Context context, final String url, final Map<String, String> data, final NetworkListener delegateNetworkListener) {
        final String urlRequest = "https://api.photo-feed.example/" + url;
        CachedJsonObjectRequest jsonObjReq = new CachedJsonObjectRequest(Request.Method.GET,
                urlRequest, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Success url " + urlRequest);
                        delegateNetworkListener.onNetworkSuccess(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                delegateNetworkListener.onNetworkError();
                Log.i(TAG, "Error url " + urlRequest);
                VolleyLog.d(TAG, "Error: " + error.getMessage() + urlRequest);
                error.printStackTrace();
            }
        });


        ApplicationController.getInstance().addToRequestQueue(jsonObjReq,
                Constants.tag_service);
    }

    /**
     * Cancels all pending requests of this service.
     */
    public static void cancelAllRequest() {
        // Every request built in this class is queued under this one tag, so this cancels pending
        // votes, uploads and logins as well as feed loads. A request cancelled in Volley delivers
        // neither callback, so its NetworkListener is never told.
        ApplicationController.getInstance().cancelPendingRequests(Constants.tag_service);
    }

    /**
     * Registers this device by POSTing platform, SDK level, model, screen size and a fixed
     * "playstore" source as a JSON body, then passes the reply to the listener. Unlike most calls
     * here it sends no ClientId or Authorization header.
     */
    public static void register(final Activity context, final NetworkListener delegateNetworkListener) {
        int platformVersion = Build.VERSION.SDK_INT;
        String deviceName = Build.MODEL;
        // Width and height are the pixel size Display reports for the activity's window, which
        // follows the current rotation, so portrait and landscape give swapped values.
        Display display = context.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        JSONObject body = new JSONObject();
        try {
            body.put("Platform", "Android");
            body.put("PlatformVersion", platformVersion);
            body.put("Model", deviceName);
            body.put("Width", width);
            body.put("Height", height);
            body.put("Source", "playstore");
        } catch (JSONException e) {
            // If a put fails, the body keeps the fields added so far and the request is still
            // sent.
            e.printStackTrace();
        }
        final String url = "https://api.photo-feed.example/api/client/register";

        // The JSON body argument is null; the payload comes from the getBody override below, which
        // Volley calls when it sends the request.
        CachedJsonObjectRequest jsonObjReq = new CachedJsonObjectRequest(Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Success url " + url + "\n" + response.toString());
                        delegateNetworkListener.onNetworkSuccess(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                delegateNetworkListener.onNetworkError();
                Log.i(TAG, "Error url " + url);
                VolleyLog.d(TAG, "Error: " + error.getMessage() + url);
                error.printStackTrace();
            }
        }) {
            @Override
            public byte[] getBody() {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                return body.toString().getBytes();
            }
        };


        ApplicationController.getInstance().addToRequestQueue(jsonObjReq,
                Constants.tag_service);
    }

    /**
     * Loads one page of the image feed for a category: page, category, the NSFW preference and the
     * HD preference fill Constants.LIST_IMAGE in that order. For example, page 3 with both
     * preferences off fills 3, the category, "false", "false".
     */
    public static void getListImage(final Activity context, CatagoryContentFragment.CatagoryType catagoryType, int page, final NetworkListener delegateNetworkListener) {

        String nsfw;
        String hd;

        // Both preferences are read once, when the URL is built, so a later change only affects
        // requests made after it.
        if (UserInfo.getnsfw(context)) {
            nsfw = "true";
        } else {
            nsfw = "false";
        }

        if (UserInfo.getIsHD(context)) {
            hd = "true";
        } else {
            hd = "false";
        }
        String ulr = String.format(
                Constants.LIST_IMAGE,
                page, catagoryType, nsfw, hd);


        // Constants patterns are relative paths joined straight onto the host string, which
        // carries the trailing slash.
        final String urlRequest = "https://api.photo-feed.example/" + ulr;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, urlRequest, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Success url " + urlRequest + "\n" + response.toString());
                        delegateNetworkListener.onNetworkSuccess(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        delegateNetworkListener.onNetworkError();
                        Log.i(TAG, "Error url " + urlRequest);

                        VolleyLog.d(TAG, "Error: " + error.getMessage() + urlRequest);
                        error.printStackTrace();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls getHeaders when it performs the request, so the client id is read
                // at send time and again on any retry. The returned map replaces the default empty
                // header set.
                Map<String, String> params = new HashMap<String, String>();

                params.put("ClientId", UserInfo.getRegisterId(context));
                return params;
            }
        };
        ApplicationController.getInstance().addToRequestQueue(jsObjRequest, Constants.tag_service);
    }

    /**
     * Fetches one photo's details by putting imgID into Constants.PHOTO_DETAIL; String.format
     * inserts it as given, with no URL encoding, so it must already be URL-safe.
     */
    public static void getListImageWithImageID(final Activity context, String imgID, final NetworkListener delegateNetworkListener) {


        String ulr = String.format(
                Constants.PHOTO_DETAIL,
                imgID);

        final String urlRequest = "https://api.photo-feed.example/" + ulr;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, urlRequest, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Success url " + urlRequest + "\n" + response.toString());
                        delegateNetworkListener.onNetworkSuccess(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        delegateNetworkListener.onNetworkError();
                        Log.i(TAG, "Error url " + urlRequest);

                        VolleyLog.d(TAG, "Error: " + error.getMessage() + urlRequest);
                        error.printStackTrace();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ClientId", UserInfo.getRegisterId(context));
                return params;
            }
        };
        ApplicationController.getInstance().addToRequestQueue(jsObjRequest, Constants.tag_service);
    }


    /**
     * Loads a page of the user's own uploads. The app token goes into the URL as the first
     * placeholder, ahead of page, NSFW and HD, and is also sent as the Authorization header.
     */
    public static void getListImageUploaded(final Activity context, int page, final NetworkListener delegateNetworkListener) {

        String nsfw;
        String hd;

        if (UserInfo.getnsfw(context)) {
            nsfw = "true";
        } else {
            nsfw = "false";
        }

        if (UserInfo.getIsHD(context)) {
            hd = "true";
        } else {
            hd = "false";
        }
        String ulr = String.format(
                Constants.USER_PHOTO_UPLOADED,
                UserInfo.getAppToken(context), page, nsfw, hd);


        final String urlRequest = "https://api.photo-feed.example/" + ulr;
        // The request URL carries the app token, so logs use the bare path
        final String urlForLog = "https://api.photo-feed.example/api/user/photos";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, urlRequest, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Success url " + urlForLog + "\n" + response.toString());
                        delegateNetworkListener.onNetworkSuccess(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        delegateNetworkListener.onNetworkError();
                        Log.i(TAG, "Error url " + urlForLog);

                        VolleyLog.d(TAG, "Error: " + error.getMessage() + urlForLog);
                        error.printStackTrace();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ClientId", UserInfo.getRegisterId(context));
                // Authorization carries the stored app token as it is, with no scheme prefix added
                // here.
                params.put("Authorization", UserInfo.getAppToken(context));
                return params;
            }
        };
        ApplicationController.getInstance().addToRequestQueue(jsObjRequest, Constants.tag_service);
    }


    /**
     * The URL is a complete literal rather than a path joined to the host string, so a change of
     * host has to be made here as well. Only ClientId is sent.
     */
    public static void getListMeme(final Activity context, final NetworkListener delegateNetworkListener) {


        final String ulr = "https://api.photo-feed.example//api/meme/list";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, ulr, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Success url " + ulr + "\n" + response.toString());
                        delegateNetworkListener.onNetworkSuccess(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        delegateNetworkListener.onNetworkError();
                        Log.i(TAG, "Error url " + ulr);

                        VolleyLog.d(TAG, "Error: " + error.getMessage() + ulr);
                        error.printStackTrace();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ClientId", UserInfo.getRegisterId(context));
                return params;
            }
        };
        ApplicationController.getInstance().addToRequestQueue(jsObjRequest, Constants.tag_service);
    }


    public static void getPhotoQuota(final Activity context, final NetworkListener delegateNetworkListener) {


        // UPLOAD_QUOTA is used as a fixed path; nothing is formatted into it.
        final String ulr = Constants.UPLOAD_QUOTA;


        final String urlRequest = "https://api.photo-feed.example/" + ulr;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, urlRequest, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Success url " + urlRequest + "\n" + response.toString());
                        delegateNetworkListener.onNetworkSuccess(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        delegateNetworkListener.onNetworkError();
                        Log.i(TAG, "Error url " + urlRequest);

                        VolleyLog.d(TAG, "Error: " + error.getMessage() + urlRequest);
                        error.printStackTrace();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ClientId", UserInfo.getRegisterId(context));
                params.put("Authorization", UserInfo.getAppToken(context));
                return params;
            }
        };
        ApplicationController.getInstance().addToRequestQueue(jsObjRequest, Constants.tag_service);
    }

    /**
     * Formats Constants.USER_INFO with the string "0" as its only argument, then sends both
     * ClientId and Authorization.
     */
    public static void getUserInfo(final Activity context, final NetworkListener delegateNetworkListener) {

        String ulr = String.format(
                Constants.USER_INFO,
                "0");


        final String urlRequest = "https://api.photo-feed.example/" + ulr;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, urlRequest, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Success url " + urlRequest + "\n" + response.toString());
                        delegateNetworkListener.onNetworkSuccess(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        delegateNetworkListener.onNetworkError();
                        Log.i(TAG, "Error url " + urlRequest);

                        VolleyLog.d(TAG, "Error: " + error.getMessage() + urlRequest);
                        error.printStackTrace();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ClientId", UserInfo.getRegisterId(context));
                params.put("Authorization", UserInfo.getAppToken(context));
                return params;
            }
        };
        ApplicationController.getInstance().addToRequestQueue(jsObjRequest, Constants.tag_service);
    }

    /**
     * Trades the current Facebook access token for the app's own session: the token is formatted
     * into Constants.LOGIN and sent as a POST with no body. AccessToken.getCurrentAccessToken()
     * returns null when no one is signed in to Facebook, so calling this before a successful
     * Facebook login throws NullPointerException before anything is queued.
     */
    public static void login(final Activity context, final NetworkListener delegateNetworkListener) {

        String ulr = String.format(
                Constants.LOGIN,
                AccessToken.getCurrentAccessToken().getToken());


        final String urlRequest = "https://api.photo-feed.example/" + ulr;
        // The request URL carries the Facebook token and the response the app token, so neither is logged
        final String urlForLog = "https://api.photo-feed.example/api/user/login";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, urlRequest, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Success url " + urlForLog);
                        delegateNetworkListener.onNetworkSuccess(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        delegateNetworkListener.onNetworkError();
                        Log.i(TAG, "Error url " + urlForLog);

                        VolleyLog.d(TAG, "Error: " + error.getMessage() + urlForLog);
                        error.printStackTrace();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // No Authorization header is sent, since this is the call whose reply carries the
                // Token that faceboolLogin stores.
                params.put("ClientId", UserInfo.getRegisterId(context));
                return params;
            }
        };
        ApplicationController.getInstance().addToRequestQueue(jsObjRequest, Constants.tag_service);
    }

    /**
     * Polls the fixed NOTIFI_UNREAD path with both ClientId and Authorization headers.
     */
    public static void checkUnReadNotify(final Activity context, final NetworkListener delegateNetworkListener) {

        String ulr = Constants.NOTIFI_UNREAD;


        final String urlRequest = "https://api.photo-feed.example/" + ulr;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, urlRequest, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Success url " + urlRequest + "\n" + response.toString());
                        delegateNetworkListener.onNetworkSuccess(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        delegateNetworkListener.onNetworkError();
                        Log.i(TAG, "Error url " + urlRequest);

                        VolleyLog.d(TAG, "Error: " + error.getMessage() + urlRequest);
                        error.printStackTrace();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ClientId", UserInfo.getRegisterId(context));
                params.put("Authorization", UserInfo.getAppToken(context));
                return params;
            }
        };
        ApplicationController.getInstance().addToRequestQueue(jsObjRequest, Constants.tag_service);
    }


    /**
     * Runs the two-step sign-in. It shows a progress dialog, starts a Facebook read-permission
     * login and, on Facebook success, calls login to get the app token. Facebook delivers the
     * result only when the activity forwards its onActivityResult to callbackManager. Each
     * Facebook or network outcome below dismisses the dialog and ends in a single call on
     * networkListener.
     */
    public static void faceboolLogin(final Activity activity, final CallbackManager callbackManager, final NetworkListener networkListener) {
        final ProgressDialog progress = ProgressDialog.show(activity, "Logging",
                "Please wait...", true);
        // The SDK is initialised with the application context before LoginManager is used, since
        // LoginManager needs an initialised SDK.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.i("Success", "Login");

                        loginResult.getAccessToken();

                        // login reads AccessToken.getCurrentAccessToken(), which the SDK sets
                        // before calling onSuccess, so the token is picked up without passing
                        // loginResult along.
                        DataServices.login(activity, new NetworkListener() {
                            @Override
                            public void onNetworkError() {
                                progress.dismiss();
                                networkListener.onNetworkError();
                                // Logging out of Facebook when the app login fails means the next
                                // attempt starts a fresh Facebook login instead of reusing a
                                // session the server rejected.
                                LoginManager.getInstance().logOut();
                            }

                            @Override
                            public boolean onNetworkSuccess(JSONObject jsonObject) {
                                progress.dismiss();
                                String appToken = "";
                                try {
                                    // getString throws when the reply has no Token key. That case
                                    // goes through this wrapper's onNetworkError, so the dialog,
                                    // the outer error call and the Facebook logout happen just as
                                    // for a network failure.
                                    appToken = jsonObject.getString("Token");
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                    onNetworkError();
                                    return false;
                                }
                                // The token is saved before the outer listener runs, so its
                                // success handler can already rely on UserInfo holding it.
                                UserInfo.saveAppToken(appToken, activity);
                                networkListener.onNetworkSuccess(jsonObject);
                                // The return value goes back to login's response listener, which
                                // ignores it; both paths return false.
                                return false;
                            }

                            @Override
                            public void onNetworkReload() {
                                progress.dismiss();
                                // login never calls onNetworkReload, so this branch is reached
                                // only if that changes.
                                networkListener.onNetworkReload();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled Facebook dialog is reported to the caller as an error after
                        // the toast and logout.
                        progress.dismiss();
                        Toast.makeText(activity.getApplicationContext(), "Login Cancel",
                                Toast.LENGTH_LONG).show();
                        LoginManager.getInstance().logOut();
                        networkListener.onNetworkError();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        progress.dismiss();
                        Log.e(TAG, exception.getMessage());
                        Toast.makeText(activity.getApplicationContext(),
                                exception.getMessage(), Toast.LENGTH_LONG).show();
                        LoginManager.getInstance().logOut();
                        networkListener.onNetworkError();
                    }
                });
        // Requests only the public_profile and email read permissions. The outcome arrives later,
        // through the callback registered above.
        LoginManager.getInstance().logInWithReadPermissions(
                activity,
                Arrays.asList("public_profile", "email"));

    }

    /**
     * Asks for publishing rights through the same LoginManager flow. On success the listener
     * receives null instead of a JSON object, so its onNetworkSuccess must accept null. A cancel
     * or error logs the user out of Facebook entirely, not just out of this request.
     */
    public static void faceboolRequestPublishPermissions(final Activity activity, final CallbackManager callbackManager, final NetworkListener networkListener) {

        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.i("Success", "Login");
                        networkListener.onNetworkSuccess(null);
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(activity.getApplicationContext(), "Login Cancel",
                                Toast.LENGTH_LONG).show();
                        LoginManager.getInstance().logOut();
                        networkListener.onNetworkError();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(activity.getApplicationContext(),
                                exception.getMessage(), Toast.LENGTH_LONG).show();
                        LoginManager.getInstance().logOut();
                        networkListener.onNetworkError();
                    }
                });


        AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            }
        };
        ProfileTracker profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };
        accessTokenTracker.startTracking();
        profileTracker.startTracking();
        // publish_actions is the only permission requested; results reach the callback above
        // through callbackManager, as in faceboolLogin.
        LoginManager.getInstance().logInWithPublishPermissions(
                activity,
                Arrays.asList("publish_actions"));
    }

    /**
     * Requests notifications relative to an id. An id of 0 is replaced by the literal text
     * "int.Max" and any other id by its decimal form, so 57 becomes "57", before it fills
     * Constants.NOTIFI.
     */
    public static void getNotifyWithId(final Activity context, int id, final NetworkListener delegateNetworkListener) {

        String ulr = String.format(
                Constants.NOTIFI,
                id == 0 ? "int.Max" : "" + id);


        final String urlRequest = "https://api.photo-feed.example/" + ulr;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, urlRequest, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Success url " + urlRequest + "\n" + response.toString());
                        delegateNetworkListener.onNetworkSuccess(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        delegateNetworkListener.onNetworkError();
                        Log.i(TAG, "Error url " + urlRequest);

                        VolleyLog.d(TAG, "Error: " + error.getMessage() + urlRequest);
                        error.printStackTrace();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ClientId", UserInfo.getRegisterId(context));
                params.put("Authorization", UserInfo.getAppToken(context));
                return params;
            }
        };
        ApplicationController.getInstance().addToRequestQueue(jsObjRequest, Constants.tag_service);
    }



    /**
     * Fire-and-forget vote: photoId and the two flags, written as "true" or "false", fill
     * Constants.VOTE_PHOTO. Photo 12 with isVote true and isUndo false gives 12, "true", "false".
     * With no listener, callers learn nothing of the outcome; success and failure are only logged.
     */
    public static void votePhoto(int photoId, boolean isVote, boolean isUndo, final Activity context) {

        String ulr = String.format(
                Constants.VOTE_PHOTO,
                photoId, isVote? "true" : "false", isUndo? "true" : "false");


        final String urlRequest = "https://api.photo-feed.example/" + ulr;

        // POST with a null body and no getBody override, so the vote travels entirely in the URL
        // and the headers.
        CachedJsonObjectRequest jsonObjReq = new CachedJsonObjectRequest(Request.Method.POST,
                urlRequest, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Success url " + urlRequest + "\n" + response.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i(TAG, "Error url " + urlRequest);
                VolleyLog.d(TAG, "Error: " + error.getMessage() + urlRequest);
                error.printStackTrace();
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ClientId", UserInfo.getRegisterId(context));
                params.put("Authorization", UserInfo.getAppToken(context));
                return params;
            }
        };

        ApplicationController.getInstance().addToRequestQueue(jsonObjReq,
                Constants.tag_service);
    }



    /**
     * Posts a new photo as a JSON body: title, an always empty description, IsSelfMade as the text
     * "True" or "False", the source and the image string, embedded unchanged. The reply or the
     * failure goes to networkListener.
     */
    public static void uploadImage(final String image, final String title,final boolean isSelfmade, String source, final Activity context, final NetworkListener networkListener) {
        JSONObject body = new JSONObject();
        try {
            // A null source becomes an empty string because JSONObject.put with a null value
            // removes the key instead of writing it, which would leave Source out of the body.
            if(source == null)
                source = "";
            body.put("Title", title);
            body.put("Description", "");
            body.put("IsSelfMade", isSelfmade? "True" : "False");
            body.put("Source", source);
            body.put("ImageData", image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = "https://api.photo-feed.example/api/photo/post";

        CachedJsonObjectRequest jsonObjReq = new CachedJsonObjectRequest(Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Success url " + url + "\n" +  response.toString());
                        networkListener.onNetworkSuccess(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                networkListener.onNetworkError();
                Log.i(TAG, "Error url " + url);
                VolleyLog.d(TAG, "Error: " + error.getMessage() + url);
                error.printStackTrace();
            }
        }){
            @Override
            public byte[] getBody() {
                // The whole body, image data included, is serialised again each time Volley sends
                // the request, including on retries.
                return body.toString().getBytes();
            }

            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String,String> params=new HashMap<String, String>();
                params.put("ClientId", UserInfo.getRegisterId(context));
                params.put("Authorization", UserInfo.getAppToken(context));
                return params;
            }
        };


        ApplicationController.getInstance().addToRequestQueue(jsonObjReq,
                Constants.tag_service);
    }


    /**
     * Puts the last photo id that UserInfo holds into Constants.PHOTO_UNREAD_COUNT and sends only
     * ClientId. It takes any Context, not just an Activity.
     */
    public static void getPhotoUnread(final Context context, final NetworkListener delegateNetworkListener) {

        String ulr = String.format(
                Constants.PHOTO_UNREAD_COUNT,
                UserInfo.getLastPhotoID(context));


        final String urlRequest = "https://api.photo-feed.example/" + ulr;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, urlRequest, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Success url " + urlRequest + "\n" + response.toString());
                        delegateNetworkListener.onNetworkSuccess(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        delegateNetworkListener.onNetworkError();
                        Log.i(TAG, "Error url " + urlRequest);

                        VolleyLog.d(TAG, "Error: " + error.getMessage() + urlRequest);
                        error.printStackTrace();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ClientId", UserInfo.getRegisterId(context));
                return params;
            }
        };
        ApplicationController.getInstance().addToRequestQueue(jsObjRequest, Constants.tag_service);
    }


    public static void getConfig(final Context context, final NetworkListener delegateNetworkListener) {

        // Posts to the client open endpoint with version=1 fixed in the query string and no body,
        // sending only the ClientId header.
        String url = "https://api.photo-feed.example/api/client/open?version=1";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Success url " + url + "\n" +  response.toString()+ "\n" +  response.toString());
                        delegateNetworkListener.onNetworkSuccess(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error url " + url);
                delegateNetworkListener.onNetworkError();
                VolleyLog.d(TAG, "Error: " + error.getMessage() + url);
                error.printStackTrace();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("ClientId", UserInfo.getRegisterId(context));
                return params;
            }
        };

        ApplicationController.getInstance().addToRequestQueue(jsonObjReq,
                Constants.tag_service);
    }
}
