package hdc.com.funny;

import android.support.v4.app.Fragment;

/**
 * A screen of MainActivity.
 */
public class BaseFragment extends Fragment {

    /**
     * The screen's name in analytics.
     */
    public String getTitle() {
        return getClass().getSimpleName();
    }

    /**
     * Shows the screen's state; screens override it.
     */
    public void setupUI() {
    }

    /**
     * Reports the screen under its title.
     */
    public void sentAnalytic() {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.name = getTitle();
        activity.sentAnalytic();
    }
}
