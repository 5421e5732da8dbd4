/*
 * Tests the notifications screen, reached as drawer position 4 of the main activity, for
 * signed-out, signed-in and stale-token users. signIn sets the static Facebook profile and stores
 * the server's app token before open builds the activity, so the screen starts signed in; open
 * clicks the drawer and idles the looper so the switch is committed. listed waits for exactly four
 * rows and lays the list out so message can read each row's text view. The tests cover the login
 * button, the list's order, a rebuild after the login broadcast, an unknown token and a link
 * opened in the web view.
 */
package hdc.com.funny;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.facebook.login.LoginResults;

import hdc.com.Object.UserInfo;
import hdc.com.hdc.com.view.CustomWebview;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class NotifyTest extends AppTestCase {

    /** The app token of user 1, as the server gives it. */
    static String serverToken() throws Exception {
        // Logs in with no Authorization header and decodes the reply in the platform's default
        // charset.
        HttpURLConnection c = (HttpURLConnection) new URL(
                "https://api.photo-feed.example/api/user/login?accessToken=fb-token-aung").openConnection();
        c.setRequestMethod("POST");
        return new JSONObject(new String(c.getInputStream().readAllBytes())).getString("Token");
    }

    /** Signs user 1 in: a Facebook profile and a stored app token. */
    static void signIn() throws Exception {
        // The current profile is static, so the activity built afterwards sees it.
        Profile.setCurrentProfile(new Profile("1", "Aung", null, "FB", "Aung FB", null));
        UserInfo.saveAppToken(serverToken(), RuntimeEnvironment.getApplication());
    }

    static MainActivity open(int screen) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) a.findViewById(R.id.lv_drawer)).performItemClick(null, screen, screen);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static RecyclerView listed(Activity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rvNotify);
        // Each listing test expects exactly four notifications; the layout creates the row views
        // that message reads.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static TextView message(RecyclerView list, int row) {
        return (TextView) list.getChildAt(row).findViewById(R.id.txtContent);
    }

    @Test
    public void signedOutLogsInThenLists() throws Exception {
        // Signed out, the login button is visible and starts the Facebook activity for result.
        MainActivity a = open(4);
        View login = a.findViewById(R.id.btn_fb_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // the profile that the SDK fetches after the login
        Profile.setCurrentProfile(new Profile("1", "Aung", null, "FB", "Aung FB", null));
        AccessToken token = new AccessToken("fb-token-aung", "000000000000000", "1",
                Arrays.asList("public_profile"), null, null, null, null);
        // Delivering success makes the screen fetch an app token and the list, and the button ends
        // INVISIBLE, not GONE. The token check calls the server again, so it needs the server to
        // return the same token on each login with this access token.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, LoginResults.success(token));
        listed(a);
        assertEquals(serverToken(), UserInfo.getAppToken(a));
        assertEquals(View.INVISIBLE, login.getVisibility());
    }

    @Test
    public void cancelledLoginKeepsTheButton() {
        MainActivity a = open(4);
        a.findViewById(R.id.btn_fb_login).performClick();
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled login shows a toast, keeps the button and leaves the stored token as an
        // empty string rather than null.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Login Cancel", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_fb_login).getVisibility());
        assertEquals("", UserInfo.getAppToken(a));
    }

    @Test
    public void signedInListsNewestFirst() throws Exception {
        signIn();
        MainActivity a = open(4);
        RecyclerView list = listed(a);
        String[] expected = {"Your photo Phone battery at one percent is on the Hot page",
                "Please read the community rules", "Su Su liked your photo When the Wi-Fi drops",
                "Welcome to the feed, Aung Aung!"};
        // Rows follow the order of expected, newest first, and the spinner is hidden once they are
        // shown.
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], message(list, i).getText().toString());
        }
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progressBar).getVisibility());
    }

    // the login broadcast builds the screen again: the list is fetched anew, not added to
    @Test
    public void aSecondBuildListsEachNotificationOnce() throws Exception {
        signIn();
        MainActivity a = open(4);
        RecyclerView list = listed(a);
        // The broadcast rebuilds the screen, which shows the spinner again right after the looper
        // idles; once the spinner hides, the count is still four, not eight.
        a.sendBroadcast(new Intent("hdc.com.mmfunny.FACEBOOK_LOGIN"));
        shadowOf(Looper.getMainLooper()).idle();
        View spinner = a.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitFor(() -> spinner.getVisibility() == View.INVISIBLE);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void unknownTokenStopsTheSpinner() {
        Profile.setCurrentProfile(new Profile("1", "Aung", null, "FB", "Aung FB", null));
        // A token the server does not know still hides the spinner and leaves the list empty.
        UserInfo.saveAppToken("stale", RuntimeEnvironment.getApplication());
        MainActivity a = open(4);
        View spinner = a.findViewById(R.id.progressBar);
        waitFor(() -> spinner.getVisibility() == View.INVISIBLE);
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rvNotify)).getAdapter().getItemCount());
    }

    @Test
    public void linkOpensInTheWebview() throws Exception {
        signIn();
        MainActivity a = open(4);
        TextView text = message(listed(a), 2);
        Spanned spanned = (Spanned) text.getText();
        // Touches one character past the start of the first link in row 2, one pixel below the top
        // of its line; adding the padding turns layout coordinates into view coordinates. A DOWN
        // and an UP 10 ms apart at that spot act as a tap on the link.
        int at = spanned.getSpanStart(spanned.getSpans(0, spanned.length(), URLSpan.class)[0]) + 1;
        Layout layout = text.getLayout();
        float x = layout.getPrimaryHorizontal(at) + text.getTotalPaddingLeft();
        float y = layout.getLineTop(layout.getLineForOffset(at)) + 1 + text.getTotalPaddingTop();
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomWebview.class.getName(), started.getComponent().getClassName());
        CustomWebview web = Robolectric.buildActivity(CustomWebview.class, started).setup().get();
        // The web view is the first child of the content frame; the test checks the URL it last
        // loaded and the activity's title.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://funny.example/fun/3", shadowOf(view).getLastLoadedUrl());
        assertEquals("Notification", web.getTitle().toString());
    }
}
