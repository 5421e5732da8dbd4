package hdc.com.funny;

import android.app.Application;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import hdc.com.hdc.com.utils.Constants;

/**
 * The application: one Volley queue for every request, and the app's font.
 */
public class ApplicationController extends Application {

    private static ApplicationController sInstance;
    private static DisplayMetrics displayMetrics;
    private RequestQueue requestQueue;
    private Typeface typeface;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static synchronized ApplicationController getInstance() {
        return sInstance;
    }

    public static void setDisplayMetrics(DisplayMetrics metrics) {
        displayMetrics = metrics;
    }

    public Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getAssets(), Constants.FONT_PATH);
        }
        return typeface;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
