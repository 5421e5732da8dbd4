package hdc.com.funny;

import static hdc.com.funny.NotifyTest.open;
import static hdc.com.funny.NotifyTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.FacebookActivity;

import hdc.com.Object.ObjPhoto;
import hdc.com.Object.UserInfo;
import hdc.com.adapter.HomeRecyclerAdapter;
import hdc.com.hdc.com.view.CustomWebview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsProfileTest extends AppTestCase {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(MainActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void signedOutOffersTheLogin() {
        MainActivity a = open(5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtLogin).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.txtLogout).getVisibility());
        a.findViewById(R.id.rl_profile).performClick();
        idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("profile"));
        a.findViewById(R.id.txtLogin).performClick();
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void signedInShowsTheNameAndLogsOut() throws Exception {
        signIn();
        MainActivity a = open(5);
        assertEquals("Aung FB", text(a, R.id.txtProfileName));
        UserInfo.saveUserName("Aung Aung", a);
        a.showScreen(5);
        idle();
        assertEquals("Aung Aung", text(a, R.id.txtProfileName));
        a.findViewById(R.id.txtLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", UserInfo.getAppToken(a));
        assertEquals("", UserInfo.getUserName(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtLogin).getVisibility());
    }

    @Test
    public void switchesKeepStateAndChangeTheFeed() {
        MainActivity a = open(5);
        a.findViewById(R.id.sb_nsfw).performClick();
        a.findViewById(R.id.sb_high_quality).performClick();
        a.showScreen(5);
        idle();
        assertTrue(((CompoundButton) a.findViewById(R.id.sb_nsfw)).isChecked());
        assertTrue(((CompoundButton) a.findViewById(R.id.sb_high_quality)).isChecked());
        a.showScreen(0);
        idle();
        RecyclerView feed = (RecyclerView) a.findViewById(R.id.rvHomListImage);
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        ObjPhoto photo = ((HomeRecyclerAdapter) feed.getAdapter()).homeImageList.get(7);
        assertEquals(18, photo.getImageId());
        assertTrue(photo.getImageUrl().endsWith("?hd=true"));
    }

    @Test
    public void termsRateAndVersion() {
        // the config names the app's id; a switch of screens before it comes would cancel it
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !UserInfo.getAppID(a).isEmpty());
        a.showScreen(5);
        idle();
        assertEquals("Version: 1.0", text(a, R.id.txt_version));
        a.findViewById(R.id.txt_term).performClick();
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomWebview.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://api.app-service.example/tos", terms.getStringExtra("link"));
        assertEquals("Terms of service", terms.getStringExtra("title"));
        a.findViewById(R.id.txt_rate).performClick();
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=hdc.com.funny", rate.getDataString());
    }

    // the profile is left before its stats come: the answer is dropped
    @Test
    public void statsAfterTheProfileIsGoneAreDropped() throws Exception {
        signIn();
        MainActivity a = open(5);
        a.findViewById(R.id.rl_profile).performClick();
        FragmentManager fm = a.getSupportFragmentManager();
        fm.executePendingTransactions();
        a.onBackPressed();
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("profile"));
        waitFor(() -> logged("Success url", "user/info"));
        assertEquals("", UserInfo.getUserName(a));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void profileShowsStatsAndPhotos() throws Exception {
        signIn();
        MainActivity a = open(5);
        a.findViewById(R.id.rl_profile).performClick();
        idle();
        FragmentManager fm = a.getSupportFragmentManager();
        View profile = fm.findFragmentByTag("profile").getView();
        RecyclerView grid = (RecyclerView) profile.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 6 && text(a, R.id.txtUserName).equals("Aung Aung"));
        idle();
        View header = grid.getChildAt(0);
        assertEquals("Aung Aung", text(header, R.id.txtProfileName));
        assertEquals("Joined: 2024-01-15T09:30:00", text(header, R.id.txtCreatAt));
        assertEquals("Rank: 2", text(header, R.id.txtRank));
        assertEquals("6", text(header, R.id.txtPhoto));
        assertEquals("1210", text(header, R.id.txtLike));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(grid.getChildAt(1).getTop(), grid.getChildAt(2).getTop());
        grid.getChildAt(2).findViewById(R.id.ll_root).performClick();
        Intent pager = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ImageViewPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("Indext", -1));
        assertEquals(CatagoryContentFragment.CatagoryType.CatagoryTypeProfile, pager.getSerializableExtra("Type"));
        a.onBackPressed();
        idle();
        assertNull(fm.findFragmentByTag("profile"));
        assertTrue(fm.findFragmentById(R.id.container) instanceof SettingFragment);
        assertFalse(a.isFinishing());
    }
}
