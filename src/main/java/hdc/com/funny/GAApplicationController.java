package hdc.com.funny;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The manifest's application: ApplicationController with Google Analytics trackers.
 */
public class GAApplicationController extends ApplicationController {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!trackers.containsKey(trackerName)) {
            Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
            trackers.put(trackerName, tracker);
        }
        return trackers.get(trackerName);
    }
}
