/*
 * Runs MainActivity against the API server that AppTestCase starts, and checks three features. The
 * hourly alarm broadcasts a launcher badge with the count of photos newer than the stored last
 * photo id. Each drawer screen sets its name on the Analytics tracker. The banner ad appears only
 * once the configured hours have passed since the first open. Network answers arrive on the main
 * looper, so the tests poll with waitFor rather than asserting straight after setup.
 */
package hdc.com.funny;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.Tracker;

import hdc.com.Object.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

public class BadgeAnalyticsBannerTest extends AppTestCase {

    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences(UserInfo.MY_PREFS_NAME, 0);
    /**
     * In seconds, the unit stored under firtTimeOpen, as the range check at the first-open test
     * shows.
     */
    final long now = System.currentTimeMillis() / 1000;

    /**
     * Walks every broadcast sent so far and keeps the badge_count of the last badge update, so
     * later counts override earlier ones. It returns -1 when no badge update has been sent.
     */
    int lastBadge() {
        int count = -1;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) count = i.getIntExtra("badge_count", -1);
        }
        return count;
    }

    @Test
    public void alarmBadgesTheCountOfNewerPhotos() {
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        List<String> asked = new ArrayList<>();
        // The filter records each queued request's URL and then yields false, so this lists the
        // pending requests without cancelling any.
        ApplicationController.getInstance().getRequestQueue().cancelAll(r -> asked.add(r.getUrl()) && false);
        assertEquals("no photo id stored: nothing asked", List.of(), asked);

        // After setup the last badge is 0 and a repeating alarm is scheduled; both are asserted
        // next.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, lastBadge());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        // The first page load stores the New feed's first id, 25. Rewinding it to 20 then leaves
        // five newer photos, 21 to 25, for the alarm to count.
        waitFor(() -> UserInfo.getLastPhotoID(app) == 25); // the New feed's first photo
        UserInfo.saveLastPhotoID(20, app);
        // Firing sends the alarm's intent, so AlarmReceiver runs with the stored id of 20 and the
        // badge follows the server's answer of 5.
        alarms.fireAlarm(alarm);
        waitFor(() -> lastBadge() == 5);
    }

    @Test
    public void eachScreenIsReportedByName() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Tracker tracker = ((GAApplicationController) app).getTracker(GAApplicationController.TrackerName.APP_TRACKER);
        // &cd is the screen-name parameter of the tracker's hits.
        assertEquals("Home : New", tracker.get("&cd"));
        ListView drawer = activity.findViewById(R.id.lv_drawer);
        // Position 5 is the settings entry. Idling the looper commits the fragment switch, which
        // is what renames the screen.
        drawer.performItemClick(null, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SettingFragment", tracker.get("&cd"));
    }

    @Test
    public void bannerShowsOnceTheHoursHavePassedAndGoesWithTheActivity() {
        // 25 hours back is more than the 24 HoursToShowAds that the server's config holds, so the
        // banner is due.
        prefs.edit().putLong("firtTimeOpen", now - 25 * 3600).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> activity.adView != null);
        FrameLayout container = activity.findViewById(R.id.ad_container);
        assertSame(activity.adView, container.getChildAt(0));
        assertEquals(1, activity.adView.getChildCount());
        // Destroying the activity removes the ad's child view, so the banner does not outlive its
        // activity.
        controller.pause().stop().destroy();
        assertEquals(0, activity.adView.getChildCount());
        // With the server gone, the second activity gets no config answer, so its banner relies on
        // the jsonConfig saved by the first activity.
        server.stop(); // the config saved last time still counts
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> again.adView != null);
    }

    @Test
    public void noBannerBeforeTheHoursAndTheFirstOpenIsKept() throws Exception {
        long before = System.currentTimeMillis() / 1000;
        Robolectric.buildActivity(MainActivity.class).setup();
        long first = UserInfo.getFirtTimeOpen(app);
        assertTrue(first >= before && first <= System.currentTimeMillis() / 1000);
        waitFor(() -> UserInfo.getJsonConfig(app) != null);
        // One hour is below the 24 configured. Removing the saved config makes the next wait see
        // the second activity's own answer, not the first one's.
        prefs.edit().putLong("firtTimeOpen", now - 3600).remove("jsonConfig").commit();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> UserInfo.getJsonConfig(app) != null);
        assertNull(second.adView);
        // The second start must keep the stored first open rather than overwrite it with the
        // current time.
        assertEquals(now - 3600, UserInfo.getFirtTimeOpen(app));
        // nor with hours that are not a whole number
        UserInfo.saveJsonConfig(new JSONObject("{\"Settings\": {\"HoursToShowAds\": \"\"}}"), app);
        // checkShownAds reads the saved config and first open directly, so no activity is needed
        // here.
        assertFalse(UserInfo.checkShownAds(app));
    }
}
