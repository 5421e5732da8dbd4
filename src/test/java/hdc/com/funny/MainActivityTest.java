/*
 * Starts the main activity under Robolectric and checks the first row of the home image list once
 * that list has items.
 */
package hdc.com.funny;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startShowsTheNewFeed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvHomListImage);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Laying the list out in 480 by 2000 pixels creates its row views; getChildAt(0) has no
        // row before that.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.txtTitle);
        assertEquals("Sunset over the river", title.getText().toString());
    }
}
