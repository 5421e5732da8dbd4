/*
 * Base activity for the app's screens. On create it initializes the Facebook SDK and stores the
 * display metrics in ApplicationController. On resume it clears the launcher badge. On destroy it
 * releases an ad view if a subclass set one. It also passes every activity result on to all of its
 * fragments, and sends a screen-view hit named after the screen or the class.
 */
package hdc.com.funny;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BaseActivity extends AppCompatActivity {

    public AdView adView;
    public String name;
    Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The metrics are read after the window exists; the method is public so it can be called
        // again to refresh ApplicationController's copy.
        updateDisplayMetric();

    }

    public void updateDisplayMetric() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        ApplicationController.setDisplayMetrics(displaymetrics);
    }

    public void updateUsrInfor() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        int count = 0 ;
        // A count of 0 clears the badge that AlarmReceiver sets, so opening any screen resets it.
        ShortcutBadger.with(getApplicationContext()).count(count);

    }

    /**
     * The adapters and the Facebook SDK start activities from the activity, while its fragments
     * hold the code that reads the results: each result is handed on to them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment gets every result; each fragment has to check the request code and
        // payload itself to pick out its own.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // adView is only non-null if a subclass created one; destroying it before super.onDestroy
        // releases it while the activity is still valid.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    public void sentAnalytic() {
        // An unset or empty name falls back to the class's canonical name, for example
        // "hdc.com.funny.BaseActivity" for a plain instance.
        if(name  == null || name.length()==0  ){
            name = this.getClass().getCanonicalName();
        }

        // The application must be a GAApplicationController, or this cast throws
        // ClassCastException.
        tracker = ((GAApplicationController) getApplication()).getTracker(GAApplicationController.TrackerName.APP_TRACKER);
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.AppViewBuilder().build());

    }


}
