/*
 * Tests the full-screen photo pager opened from a feed. open builds the main activity, waits for
 * the start screen's feed, may switch to another screen, taps a row's photo, and builds the pager
 * from a parcelled copy of the intent that the tap starts. The fields main and controller hold
 * those activities for later steps, and shown finds the pager's current page so that view and text
 * read from it. The tests cover the opening page and its survival across recreation, zoom by
 * double tap and drag, hiding the overlay, the close result, likes, the login a like asks for,
 * votes, comment, share, download and video playback.
 */
package hdc.com.funny;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginResults;
import com.google.android.youtube.player.YouTubePlayerSupportFragment.RecordingPlayer;

import hdc.com.Object.UserInfo;
import hdc.com.funny.CatagoryContentFragment.CatagoryType;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PagerTest extends AppTestCase {

    MainActivity main;
    ActivityController<ImageViewPagerActivity> controller;

    /** Opens the pager as a tap on the picture of a feed's row does. */
    void open(int feed, int row) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // loaded waits until the start screen's feed has items.
        RecyclerView list = loaded();
        // Feed 0 stays on the start screen; any other switches with showScreen and looks the list
        // up again by the same id on the new screen.
        if (feed > 0) {
            // a switch of screens before the start's registration is answered would cancel it
            waitFor(() -> UserInfo.getRegisterId(main).length() > 0);
            main.showScreen(feed);
            shadowOf(getMainLooper()).idle();
            list = loaded();
        }
        // Scrolling and laying out put the requested row on screen, since
        // findViewHolderForAdapterPosition returns null for a row with no view.
        list.scrollToPosition(row);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ivPhoto).performClick();
        // the system hands the pager a copy of the extras, not the feed's own list
        Parcel parcel = Parcel.obtain();
        // Writing the intent and rewinding the parcel to position 0 lets createFromParcel read
        // from the start; without the rewind it would read past the written data.
        shadowOf(main).getNextStartedActivityForResult().intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        controller = Robolectric.buildActivity(ImageViewPagerActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup();
    }

    RecyclerView loaded() {
        RecyclerView list = main.findViewById(R.id.rvHomListImage);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    ViewPager pager() {
        return controller.get().findViewById(R.id.pager);
    }

    Fragment shown() {
        // A pager adapter marks only its current page with a visible menu, so the first such
        // fragment is the page shown; finding none fails the test.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f.isMenuVisible()) return f;
        }
        throw new AssertionError("no page shown");
    }

    View view(int id) {
        return shown().getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void opensAtTheTappedPhotoSwipesAndKeepsThePageWhenTurned() {
        open(0, 2);
        // Opening at row 2 lands on page 2; after a move to page 3, recreate rebuilds the activity
        // and the pager restores page 3 from saved state.
        assertEquals(2, pager().getCurrentItem());
        assertEquals("Festival crowd", text(R.id.txtTitle));
        pager().setCurrentItem(3);
        assertEquals("Phone battery at one percent", text(R.id.txtTitle));
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, pager().getCurrentItem());
        assertEquals("Phone battery at one percent", text(R.id.txtTitle));
    }

    /**
     * Both events share the down time, and the UP comes 10 ms after the DOWN at the same point,
     * which reads as a tap.
     */
    void tap(View v, long time) {
        v.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /**
     * MSCALE_X is the horizontal scale entry among the nine values of the 3x3 matrix.
     */
    float scale(View image) {
        return matrix(image, Matrix.MSCALE_X);
    }

    float matrix(View image, int index) {
        float[] values = new float[9];
        ((ImageView) image).getImageMatrix().getValues(values);
        return values[index];
    }

    @Test
    public void doubleTapZoomsAndASecondReturnsToFit() {
        open(0, 0);
        View image = view(R.id.image);
        // The scale is read only after the progress bar is hidden, once the picture has loaded;
        // that scale is the fit.
        waitFor(() -> view(R.id.progressBar).getVisibility() != View.VISIBLE);
        float fit = scale(image);
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart fall inside the double-tap timeout and double the scale; the next
        // pair starts 1000 ms later, so it is not joined to these.
        tap(image, t);
        tap(image, t + 100);
        assertEquals(2 * fit, scale(image), 0.001);
        // a sideways drag moves the zoomed picture and keeps the page
        float x = matrix(image, Matrix.MTRANS_X);
        // At zoom 2 the drag moves the picture left, which lowers its X translation, and the pager
        // stays on page 0.
        drag(t + 1000);
        assertEquals(0, pager().getCurrentItem());
        assertTrue(matrix(image, Matrix.MTRANS_X) < x);
        tap(image, t + 2000);
        tap(image, t + 2100);
        assertEquals(fit, scale(image), 0.001);
        // at zoom 1 the same drag turns the page
        drag(t + 3000);
        assertEquals(1, pager().getCurrentItem());
    }

    /** Drags a finger 150 pixels to the left across the pager. */
    void drag(long time) {
        // The finger goes down at x 250, moves 15 pixels left every 20 ms for ten steps to reach x
        // 100 at 200 ms, and lifts there at 220 ms.
        pager().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 250, 100, 0));
        for (int i = 1; i <= 10; i++) {
            pager().dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, 250 - i * 15, 100, 0));
        }
        pager().dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void singleTapHidesTheOverlayOnLaterPagesToo() {
        open(0, 0);
        // Idling 400 ms lets the single tap be confirmed once the double-tap timeout has passed.
        // The footer and close button then hide and stay hidden on page 1, and a click on the page
        // root shows them again.
        tap(view(R.id.image), SystemClock.uptimeMillis());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.INVISIBLE, view(R.id.footerView).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.btn_close).getVisibility());
        pager().setCurrentItem(1);
        assertEquals(View.INVISIBLE, view(R.id.footerView).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.btn_close).getVisibility());
        view(R.id.viewRoot).performClick();
        assertEquals(View.VISIBLE, view(R.id.footerView).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_close).getVisibility());
    }

    @Test
    public void closeAnswersTheListAndThePageLastShown() {
        // Opened at row 1 and closed on page 3, the result carries position 3, a Page extra of 1,
        // the New feed's type and a list of ten photos.
        open(0, 1);
        pager().setCurrentItem(3);
        view(R.id.btn_close).performClick();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        Intent data = shadowOf(controller.get()).getResultIntent();
        assertEquals(3, data.getIntExtra("position", -1));
        assertEquals(1, data.getIntExtra("Page", -1));
        assertEquals(CatagoryType.CatagoryTypeNew, data.getSerializableExtra("Type"));
        assertEquals(10, ((List<?>) data.getSerializableExtra("ListPhoto")).size());
    }

    static AccessToken token(String... permissions) {
        // Builds an access token for the test's Facebook token with the given permissions.
        return new AccessToken("fb-token-aung", "000000000000000", "1", Arrays.asList(permissions), null, null, null, null);
    }

    @Test
    public void likeWithPublishPermissionCountsAndIsKeptForThePage() {
        // With publish permission set before opening, a like raises 27 to 28 and posts one like.
        // After leaving for page 3 and coming back, the page still shows 28, and the next click
        // unlikes to 27 without posting.
        AccessToken.setCurrentAccessToken(token("publish_actions"));
        open(0, 0);
        assertEquals("27", text(R.id.txtLikeNumber));
        view(R.id.btn_like).performClick();
        assertEquals("28", text(R.id.txtLikeNumber));
        assertEquals(1, likesPosted());
        pager().setCurrentItem(3);
        pager().setCurrentItem(0);
        assertEquals("28", text(R.id.txtLikeNumber));
        view(R.id.btn_like).performClick();
        assertEquals("27", text(R.id.txtLikeNumber));
        assertEquals("an unlike posts no like", 1, likesPosted());
    }

    @Test
    public void likeWithoutPermissionAsksForItAndTheLoginResultReachesThePage() {
        open(0, 0);
        // With no current access token, the like starts the Facebook activity; its success result,
        // delivered to the pager, becomes the current access token.
        view(R.id.btn_like).performClick();
        Intent login = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
        AccessToken granted = token("publish_actions");
        shadowOf(controller.get()).receiveResult(login, Activity.RESULT_OK, LoginResults.success(granted));
        assertEquals(granted, AccessToken.getCurrentAccessToken());
    }

    /**
     * Reads a photo's vote count from the photo API. Any failure becomes an AssertionError, so
     * votes needs no throws clause and fits in a condition passed to waitFor.
     */
    static int votes(int id) {
        try {
            URL url = new URL("https://api.photo-feed.example/api/photo/details?photoId=" + id);
            return new JSONObject(new String(url.openStream().readAllBytes(), "UTF-8")).getJSONObject("Photo").getInt("Votes");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void votesUpAndDownOnAVotePage() {
        // Screen 2 shows vote pages, and the register id is awaited again before voting.
        open(2, 0);
        waitFor(() -> UserInfo.getRegisterId(main).length() > 0);
        assertEquals("Goat yelling at the rain", text(R.id.txtTitle));
        // The expected counts 53, 51 and 52 show that an up vote adds one, a down vote after it
        // moves the count by two, and a second down vote takes one back.
        view(R.id.img_vote_up).performClick();
        waitFor(() -> votes(12) == 53);
        view(R.id.img_vote_down).performClick();
        waitFor(() -> votes(12) == 51);
        view(R.id.img_vote_down).performClick();
        waitFor(() -> votes(12) == 52);
    }

    @Test
    public void commentShareAndDownload() {
        open(0, 0);
        // Comment starts an activity that carries the photo's comment link. Share needs the
        // INTERNET permission granted and passes the link in the Facebook platform's method
        // arguments. Download writes Funny/Funny25.jpg under external storage and shows a toast on
        // success.
        view(R.id.btn_comment).performClick();
        assertEquals("http://api.media-share.example/comment/25", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("link"));
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.INTERNET);
        view(R.id.btn_share).performClick();
        Intent share = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("http://media-share.example/fun/25", share.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link"));
        view(R.id.btn_download).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "Funny/Funny25.jpg");
        waitFor(file::exists);
        assertEquals("Save success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoPlaysAndIsReleasedWhenThePageIsLeft() {
        open(0, 5);
        Fragment page = shown();
        View play = view(R.id.btn_play);
        // Row 5 is a video page, so the download row is gone. After the looper idles, play leaves
        // no dialog showing and plays the video in a player held by the child fragment in
        // video_container.
        assertEquals(View.GONE, view(R.id.rl_download).getVisibility());
        play.performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecordingPlayer player = (RecordingPlayer) ((YouTubeFragment) page.getChildFragmentManager().findFragmentById(R.id.video_container)).player;
        assertEquals("mC4nJf9XsUo", player.videoId);
        assertTrue(player.playing);
        assertEquals(View.INVISIBLE, play.getVisibility());
        // Moving to page 6 releases and stops that player, removes the child fragment and shows
        // the play button again; page and play were kept from before the move because shown now
        // returns the new page.
        pager().setCurrentItem(6);
        assertTrue(player.released);
        assertFalse(player.playing);
        assertNull(page.getChildFragmentManager().findFragmentById(R.id.video_container));
        assertEquals(View.VISIBLE, play.getVisibility());
    }
}
