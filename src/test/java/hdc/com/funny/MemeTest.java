/*
 * Drives the meme flow under Robolectric. openEditor goes from the drawer to the memes list, taps
 * a template, captures the intent that main starts for result, and builds the editor from that
 * intent. It also sets the fields main and started, which later steps use to hand the editor's
 * result back through receiveResult, so every test calls it first. The tests then cancel the
 * editor, post with a server token and compare the server's copy pixel by pixel with the template,
 * post with no token through the login dialog, and post with a token the server rejects.
 */
package hdc.com.funny;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginResults;

import hdc.com.Object.UserInfo;
import hdc.com.hdc.com.view.FacebookLoginDialog;

import java.awt.image.BufferedImage;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MemeTest extends AppTestCase {

    /**
     * Both are set by openEditor; started is the editor's intent, reused to answer main's request.
     */
    MainActivity main;
    Intent started;

    /** Opens the memes from the drawer and taps the first template: the editor shown for it. */
    MemeCreatActivity openEditor() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        newFeed();
        ((ListView) main.findViewById(R.id.lv_drawer)).performItemClick(null, 3, 3);
        // screen() idles the looper so the drawer's fragment switch has committed; the new
        // screen's root view is the template list itself.
        RecyclerView list = (RecyclerView) screen().getView();
        // Exactly five templates are expected, and position 1 is the second row.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // findViewHolderForAdapterPosition only finds rows that the layout above created, so
        // measure and layout must come first.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Surprised face", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("120 times used", ((TextView) row.findViewById(R.id.txtUsedTime)).getText().toString());
        row.findViewById(R.id.img_meme).performClick();
        // The tap starts the editor for result with request code 1; the editor below is built from
        // that same intent, so it sees the extras that the first test checks.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, opened.requestCode);
        started = opened.intent;
        MemeCreatActivity editor = Robolectric.buildActivity(MemeCreatActivity.class, started).setup().get();
        // The condition holds once the editor's image view shows a bitmap 300 pixels wide, the
        // downloaded template.
        waitFor(() -> ((BitmapDrawable) editor.imgMeme.getDrawable()).getBitmap().getWidth() == 300);
        return editor;
    }

    Fragment screen() {
        // Running the main looper's pending tasks commits fragment transactions, so the lookup
        // sees the current screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The New feed once its first page is shown (leaving it sooner crashes the late answer). */
    RecyclerView newFeed() {
        RecyclerView feed = ((CatagoryContentFragment) screen()).recyclerView;
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        feed.measure(0, 0);
        feed.layout(0, 0, 480, 2000);
        return feed;
    }

    /**
     * Sends the token as the raw Authorization value and parses the body as a JSON object;
     * HttpURLConnection's getInputStream throws for an error status, so a rejected call fails the
     * test.
     */
    static JSONObject call(String method, String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.photo-feed.example" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", token);
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    /**
     * What follows the click depends on the app token stored for the editor: none, a valid one or
     * a rejected one.
     */
    void post(Activity editor, String caption) {
        ((TextView) editor.findViewById(R.id.edt_caption)).setText(caption);
        editor.findViewById(R.id.btn_post).performClick();
    }

    @Test
    public void theMemesListTemplatesAndOpenTheEditor() {
        MemeCreatActivity editor = openEditor();
        assertEquals(MemeCreatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MemeCreatActivity.MEME_TYPE.NOMAL, started.getSerializableExtra("Type"));
        assertEquals("https://api.photo-feed.example/memes/1.jpg", started.getStringExtra("ImagePath"));
        assertEquals("Surprised face", editor.getTitle().toString());
        assertEquals("Memes", main.getSupportActionBar().getTitle().toString());
        // leaving the editor without posting keeps the memes
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertTrue(screen() instanceof MemeFragment);
        // Back on the New feed, the upload menu item also leads to the memes screen.
        main.showScreen(0);
        newFeed();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_upload));
        assertTrue(screen() instanceof MemeFragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPostedMemeIsTheNewestPhotoOfTheUser() throws Exception {
        // The login call sends an empty Authorization value; its token is stored only after the
        // editor exists, just before posting.
        String token = call("POST", "/api/user/login?accessToken=fb-token-aung", "").getString("Token");
        MemeCreatActivity editor = openEditor();
        UserInfo.saveAppToken(token, editor);
        post(editor, "Me on Monday");
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Main receives the editor's OK, after which the New feed's first row is the new post.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals("Me on Monday", ((TextView) newFeed().getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        JSONObject mine = call("GET", "/api/user/photos?page=1", token).getJSONArray("Photos").getJSONObject(0);
        assertEquals("Me on Monday", mine.getString("Title"));
        // the caption's pixels lie above the bottom 30 rows, which the feed's crop cuts off
        BufferedImage posted = ImageIO.read(new URL(mine.getString("ImageUrl")));
        BufferedImage template = ImageIO.read(new URL(started.getStringExtra("ImagePath")));
        // A row counts as caption when any pixel differs from the template's pixel at the same
        // spot by more than 200, out of a possible 765. Each such row must lie above the bottom
        // 30, and more than ten such rows are needed. Reading the template at the posted image's
        // coordinates requires the template to be at least as large.
        int captionRows = 0;
        for (int y = 0; y < posted.getHeight(); y++) {
            boolean caption = false;
            for (int x = 0; x < posted.getWidth(); x++) {
                caption |= distance(posted.getRGB(x, y), template.getRGB(x, y)) > 200;
            }
            if (caption) {
                assertTrue("caption on row " + y, y < posted.getHeight() - 30);
                captionRows++;
            }
        }
        assertTrue(captionRows > 10);
    }

    /**
     * Sums the absolute differences of the three colour bytes and ignores alpha: for 0x102030 and
     * 0x001010 it gives 32 + 16 + 16 = 64.
     */
    static int distance(int rgb, int other) {
        int sum = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            sum += Math.abs((rgb >> shift & 0xFF) - (other >> shift & 0xFF));
        }
        return sum;
    }

    @Test
    public void withoutATokenTheFacebookLoginComesFirst() {
        MemeCreatActivity editor = openEditor();
        post(editor, "Me on Monday");
        // With no stored token, posting shows the login dialog; closing it starts nothing, and no
        // newer dialog replaces it.
        FacebookLoginDialog dialog = (FacebookLoginDialog) ShadowDialog.getLatestDialog();
        dialog.btnClose.performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // A second post shows the dialog again. Its login button starts the Facebook activity, and
        // that activity's success result lets the editor get an app token, finish with OK and send
        // the login broadcast.
        editor.findViewById(R.id.btn_post).performClick();
        ((FacebookLoginDialog) ShadowDialog.getLatestDialog()).btnLogin.performClick();
        Intent login = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        AccessToken fb = new AccessToken("fb-token-aung", "000000000000000", "1",
                Arrays.asList("public_profile"), null, null, null, null);
        shadowOf(editor).receiveResult(login, Activity.RESULT_OK, LoginResults.success(fb));
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertFalse(UserInfo.getAppToken(editor).isEmpty());
        assertTrue(shadowOf(editor.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "hdc.com.mmfunny.FACEBOOK_LOGIN".equals(i.getAction())));
    }

    @Test
    public void aRejectedPostKeepsTheEditor() {
        MemeCreatActivity editor = openEditor();
        // The server rejects this token: a failure toast appears, the editor stays open and no
        // login dialog is left showing.
        UserInfo.saveAppToken("expired", editor);
        post(editor, "Me on Monday");
        waitFor(() -> "Post failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
