package hdc.com.hdc.com.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Util {

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
