package hdc.com.funny;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import photofeed.PhotoApiServer;

/**
 * Starts a fresh stand-in photo API for each test, with the app's https requests pointed at it,
 * and resets the libraries' singletons afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected PhotoApiServer server;

    @Before
    public void startServer() {
        server = PhotoApiServer.start(0, Paths.get("stubs/data/photo-api.json"));
        server.proxyThisJvm();
        // the SDK then logs each Graph request that it starts
        FacebookSdk.setIsDebugEnabled(true);
    }

    /** Whether the app has logged a line that starts with the given words and holds the part. */
    protected static boolean logged(String start, String part) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith(start) && log.msg.contains(part));
    }

    /** The og.likes posts that the Graph SDK has started. */
    protected static long likesPosted() {
        return ShadowLog.getLogsForTag("com.facebook.GraphRequestAsyncTask").stream()
                .filter(log -> log.msg.contains("graphPath: /me/og.likes")).count();
    }

    @After
    public void stopServer() throws Exception {
        ApplicationController.getInstance().getRequestQueue().stop();
        server.stop();
        // the resets need the SDK started, which a test without the app's activities doesn't do
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        clearStatic(Picasso.class, "singleton");
        clearStatic(FacebookSdk.class, "sdkInitialized");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, field.getType() == Boolean.class ? Boolean.FALSE : null);
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
