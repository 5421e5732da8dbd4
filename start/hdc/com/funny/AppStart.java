package hdc.com.funny;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import photofeed.PhotoApiServer;

/**
 * The app's start (start.sh runs it; it is not a test): starts the stand-in photo API, starts
 * MainActivity under Robolectric with the app's https requests pointed at that server, opens the
 * drawer entry named by -Dscreen (new by default), lets the screen load, prints the texts it shows
 * and writes a picture of it to -Dpng (screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        PhotoApiServer server = PhotoApiServer.start(0, Paths.get(System.getProperty("seed", "stubs/data/photo-api.json")));
        server.proxyThisJvm();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        String screen = System.getProperty("screen", "new").toLowerCase(Locale.ROOT);
        String[] entries = activity.getResources().getStringArray(R.array.drawer_items);
        int position = Arrays.asList(entries).indexOf(screen.substring(0, 1).toUpperCase(Locale.ROOT) + screen.substring(1));
        if (position < 0) {
            throw new IllegalArgumentException("no drawer entry " + screen + "; there are " + Arrays.toString(entries));
        }
        if (position > 0) {
            ListView drawer = (ListView) activity.findViewById(R.id.lv_drawer);
            drawer.performItemClick(drawer.getChildAt(position), position, position);
        }
        // lets the requests and the pictures come in
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + entries[position] + " ==");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture of the screen: " + png + " ==");
        server.stop();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
