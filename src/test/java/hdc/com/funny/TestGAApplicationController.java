package hdc.com.funny;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application under Robolectric, which picks it by its name. Robolectric answers every
 * bindService with a null binder, on which the Facebook SDK's advertising-id lookup throws.
 */
public class TestGAApplicationController extends GAApplicationController {

    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
