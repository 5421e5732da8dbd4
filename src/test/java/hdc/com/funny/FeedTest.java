/*
 * Drives MainActivity's feeds through its drawer against AppTestCase's API server and checks what
 * the RecyclerView rows show and send. show builds the activity once per test, waits for
 * registration, switches the drawer entry and waits for the fragment's first page. row, text and
 * scrollToEnd first lay the list out at 480×800 so that view holders exist. api, post and votes
 * use HttpURLConnection, routed by AppTestCase's proxy, to change or read server state outside the
 * app.
 */
package hdc.com.funny;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;

import hdc.com.Object.ObjPhoto;
import hdc.com.Object.UserInfo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The New, Hot and Vote feeds of MainActivity's drawer: their pages, refreshes and errors, and
 * the controls of their rows.
 */
public class FeedTest extends AppTestCase {

    MainActivity activity;
    /**
     * Replaced on each show, since every drawer switch puts a new fragment in the container.
     */
    CatagoryContentFragment feed;

    @Test
    public void drawerShowsEachFeedInItsOrder() {
        show(0);
        // The New feed is newest first, with 18 absent while nsfw is off.
        assertEquals("[25, 24, 23, 22, 21, 20, 19, 17, 16, 15]", ids());
        assertEquals("Sunset over the river", text(0, R.id.txtTitle));
        show(1);
        assertEquals("[20, 5, 12, 3, 15, 22, 9, 24, 11, 17]", ids());
        show(2);
        assertEquals("[12, 20, 3, 9, 22, 5, 15, 24, 21, 11]", ids());
    }

    // page 2 and 3 are appended; page 4 is empty, after which the end asks for nothing more
    @Test
    public void scrollingToTheEndLoadsTheNextPages() {
        show(0);
        scrollToEnd();
        // Each page holds ten photos, so page 2 brings the list to 20.
        waitFor(() -> feed.arrayList.size() == 20);
        scrollToEnd();
        waitFor(() -> feed.arrayList.size() == 23);
        // Page 1 ended at 15, so page 2 starts at 14; page 3 adds only three photos, ending at 1.
        assertEquals(14, feed.arrayList.get(10).getImageId());
        assertEquals(1, feed.arrayList.get(22).getImageId());
        scrollToEnd();
        // the end asks for page 4 (a layout after page 3 may have asked already), which is empty
        waitFor(() -> logged("Success url", "page=4&sort=New"));
        scrollToEnd();
        // After the empty page the bottom progress bar stays hidden and the list keeps its 23
        // rows.
        assertEquals(View.INVISIBLE, feed.progressBar.getVisibility());
        assertEquals(23, feed.arrayList.size());
    }

    // both replace the list with the server's page 1 and start the paging over
    @Test
    public void pullAndMenuRefreshLoadTheFirstPageAgain() throws Exception {
        show(0);
        // The server now has photo 26, which the pull must bring to the head of a fresh ten-row
        // list.
        post("Fresh upload");
        pull();
        waitFor(() -> feed.arrayList.get(0).getImageId() == 26);
        assertEquals(10, feed.arrayList.size());
        assertEquals("Fresh upload", text(0, R.id.txtTitle));
        scrollToEnd();
        waitFor(() -> feed.arrayList.size() == 20);
        // With 26 added, page 1 ends at 16, so page 2 now starts at 15 instead of 14.
        assertEquals(15, feed.arrayList.get(10).getImageId());
        feed.recyclerView.scrollToPosition(0);
        post("Fresher upload");
        // as the framework picks an options item: the activity first, then its fragments
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_refresh));
        waitFor(() -> feed.arrayList.get(0).getImageId() == 27);
        assertEquals(10, feed.arrayList.size());
    }

    // the list loaded before stays
    @Test
    public void aFailedLoadShowsItsPage() throws Exception {
        show(0);
        server.stop();
        pull();
        // The toast names the page that failed, here page 1.
        waitFor(() -> "onNetworkError in page:1".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feed.swipeRefreshLayout.isRefreshing());
        assertEquals(10, feed.arrayList.size());
    }

    // a like is kept on the device: the count shows +1 while liked, also after a reload
    @Test
    public void likeAsksForPublishPermissionThenTogglesTheHeart() throws Exception {
        show(0);
        row(0).findViewById(R.id.btn_like).performClick();
        // Without publish_actions the like starts the Facebook login activity, and the count stays
        // at 27.
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("27", text(0, R.id.txtLikeNumber));
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-aung", "000000000000000", "1",
                Arrays.asList("publish_actions"), null, null, null, null));
        row(0).findViewById(R.id.btn_like).performClick();
        // With publish permission the like adds one to the shown count, switches the heart, stores
        // id 25 and posts a single og.likes request.
        assertEquals("28", text(0, R.id.txtLikeNumber));
        assertEquals(R.drawable.btn_like, res(row(0).findViewById(R.id.btn_like).getBackground()));
        assertTrue(UserInfo.checkLikedArray("25", activity));
        assertEquals(1, likesPosted());
        pull();
        waitFor(() -> !feed.swipeRefreshLayout.isRefreshing());
        // The server still answers 27, so the 28 shown after the reload comes from the like stored
        // on the device.
        assertEquals("28", text(0, R.id.txtLikeNumber));
        row(0).findViewById(R.id.btn_like).performClick();
        assertEquals("27", text(0, R.id.txtLikeNumber));
        assertEquals(R.drawable.btn_unlike, res(row(0).findViewById(R.id.btn_like).getBackground()));
        assertFalse(UserInfo.checkLikedArray("25", activity));
        assertEquals("an unlike posts no like", 1, likesPosted());
    }

    // the app is closed before the first page comes: the answer finds no views and is dropped
    @Test
    public void anAnswerAfterTheFeedIsGoneIsDropped() throws Exception {
        // Nothing answers on this socket, so the first page request hangs while the activity is
        // built and destroyed. Leaving the block closes the socket, and the request then ends in
        // an error that is logged.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(silent.getLocalPort()));
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        waitFor(() -> logged("Error url", "photo/list"));
    }

    // at most one of the two votes is held; a stored vote shows again after a reload
    @Test
    public void votesSwitchAndReachTheServer() throws Exception {
        show(2);
        waitFor(() -> UserInfo.getRegisterId(activity).length() > 0);
        row(0).findViewById(R.id.img_vote_up).performClick();
        // Photo 12 starts at 52 votes; the up vote makes it 53.
        waitFor(() -> votes(12) == 53);
        pull();
        waitFor(() -> !feed.swipeRefreshLayout.isRefreshing());
        assertVotes(R.drawable.vote_up_highlight, R.drawable.vote_down);
        row(0).findViewById(R.id.img_vote_down).performClick();
        // Down while up is held replaces the up vote, so the count falls by two, to 51.
        waitFor(() -> votes(12) == 51);
        assertVotes(R.drawable.vote_up, R.drawable.vote_down_highlight);
        assertFalse(UserInfo.checkVoteArray("12", activity));
        row(0).findViewById(R.id.img_vote_down).performClick();
        // A second down click withdraws the down vote, which restores 52 with neither arrow
        // highlighted.
        waitFor(() -> votes(12) == 52);
        assertVotes(R.drawable.vote_up, R.drawable.vote_down);
    }

    @Test
    public void shareCommentsAndDownload() {
        show(0);
        // granted on install from the manifest; the share dialog checks it
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        row(0).findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", share.getComponent().getClassName());
        // The shared link ends with the photo id, 25.
        assertEquals("http://app.example/fun/25", share.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS")
                .getBundle("params").getString("link"));
        row(0).findViewById(R.id.btn_comment).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals("hdc.com.hdc.com.view.CustomWebview", comments.getComponent().getClassName());
        // The comments open in CustomWebview, which reads the link and title extras.
        assertEquals("http://api.app.example/comment/25", comments.getStringExtra("link"));
        assertEquals("Comments", comments.getStringExtra("title"));
        File file = new File(Environment.getExternalStorageDirectory(), "Funny/Funny25.jpg");
        // The Funny directory does not exist yet; the download creates it and writes Funny<id>.jpg
        // into it.
        assertFalse(file.getParentFile().exists());
        row(0).findViewById(R.id.btn_download).performClick();
        waitFor(() -> "Save success".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(file.length() > 0);
    }

    @Test
    public void pictureAndTitleOpenThePagerWhoseAnswerBringsTheFeedBack() throws Exception {
        show(0);
        row(1).findViewById(R.id.ivPhoto).performClick();
        IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // The pager is started for a result with code 9999; its extras carry the row's index, the
        // page, the feed type and the full list.
        assertEquals(9999, opened.requestCode);
        assertEquals(ImageViewPagerActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1, opened.intent.getIntExtra("Indext", -1));
        assertEquals(1, opened.intent.getIntExtra("Page", -1));
        assertEquals(CatagoryContentFragment.CatagoryType.CatagoryTypeNew, opened.intent.getSerializableExtra("Type"));
        assertEquals(10, ((List<?>) opened.intent.getSerializableExtra("ListPhoto")).size());
        row(2).findViewById(R.id.txtTitle).performClick();
        // Tapping the title opens the pager just as the picture does.
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("Indext", -1));

        // the pager went on to page 2: the feed comes back at photo 15 and goes on with page 3
        ArrayList<ObjPhoto> shown = new ArrayList<>(feed.arrayList);
        // Page 2 is fetched straight from the server and each photo is tagged with page 2, as the
        // pager would have done.
        JSONArray more = api("GET", "photo/list?page=2&sort=New&video=true", null, null).getJSONArray("Photos");
        for (int i = 0; i < more.length(); i++) {
            ObjPhoto photo = new ObjPhoto(more.getJSONObject(i));
            photo.setPage(2);
            shown.add(photo);
        }
        Intent answer = new Intent().putExtra("ListPhoto", shown).putExtra("position", 15).putExtra("Page", 2)
                .putExtra("Type", CatagoryContentFragment.CatagoryType.CatagoryTypeNew);
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, answer);
        layout();
        // Position 15 is scrolled to the top, 5 pixels down.
        assertEquals(5, feed.recyclerView.getLayoutManager().findViewByPosition(15).getTop());
        scrollToEnd();
        waitFor(() -> feed.arrayList.size() == 23);
        // The feed goes on at page 3, whose photos start at index 20 with photo 3.
        assertEquals(3, feed.arrayList.get(20).getImageId());
    }

    // ---- helpers ----

    private void show(int entry) {
        if (activity == null) {
            // Built once per test; later calls only switch the drawer entry.
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // a switch of screens before the start's registration is answered would cancel it
            waitFor(() -> UserInfo.getRegisterId(activity).length() > 0);
        }
        shadowOf((ListView) activity.findViewById(R.id.lv_drawer)).performItemClick(entry);
        // Idling commits the fragment transaction, so findFragmentById returns the new feed.
        shadowOf(getMainLooper()).idle();
        feed = (CatagoryContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> feed.arrayList.size() > 0);
    }

    private void pull() throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // on it runs what a pull would run, without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(feed.swipeRefreshLayout)).onRefresh();
    }

    private String ids() {
        List<Integer> ids = new ArrayList<>();
        for (ObjPhoto photo : feed.arrayList) {
            ids.add(photo.getImageId());
        }
        // The result is formatted as a list, e.g. [25, 24, 23].
        return ids.toString();
    }

    private void layout() {
        RecyclerView list = feed.recyclerView;
        // The exact 480×800 layout makes the RecyclerView create holders for the rows on screen.
        // Without it, findViewHolderForAdapterPosition has no holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private View row(int position) {
        layout();
        // The holder lookup gives null for a position outside the laid-out area, so only rows on
        // screen are reachable.
        return feed.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void scrollToEnd() {
        layout();
        // The large scroll reaches the end of the list, where the feed's scroll listener asks for
        // the next page.
        feed.recyclerView.scrollBy(0, 1000000);
    }

    private static int res(android.graphics.drawable.Drawable drawable) {
        // This is the resource id that the drawable was loaded from, which lets the tests compare
        // against R.drawable and R.color values.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private void assertVotes(int up, int down) {
        ImageView upView = (ImageView) row(0).findViewById(R.id.img_vote_up);
        ImageView downView = (ImageView) row(0).findViewById(R.id.img_vote_down);
        assertEquals(up, res(upView.getDrawable()));
        assertEquals(down, res(downView.getDrawable()));
        // A highlighted arrow has a coloured background and a plain arrow a white one.
        assertEquals(up == R.drawable.vote_up ? R.color.white : R.color.vote_up_color, res(upView.getBackground()));
        assertEquals(down == R.drawable.vote_down ? R.color.white : R.color.vote_down_color, res(downView.getBackground()));
    }

    private static JSONObject api(String method, String path, String token, String body) throws Exception {
        // The host is the API server's name; AppTestCase's proxy routes the connection to the
        // running server.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.photo-feed.example/api/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        if (body != null) {
            // Writing a body makes it a request with content; the method set above decides the
            // verb.
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        // getInputStream throws for an error status, so a failed call surfaces as an exception to
        // the caller.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    private static void post(String title) throws Exception {
        // The login answer's token authorizes the upload, which puts the new photo at the head of
        // the New feed.
        String token = api("POST", "user/login?accessToken=fb-token-aung", null, "").getString("Token");
        api("POST", "photo/post", token, "{\"ImageData\":\"AAAA\",\"Title\":\"" + title + "\"}");
    }

    private static int votes(int id) {
        try {
            return api("GET", "photo/details?photoId=" + id, null, null).getJSONObject("Photo").getInt("Votes");
        } catch (Exception e) {
            // The exception is wrapped so that votes can be used inside waitFor lambdas, which
            // cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }
}
