/*
 * Spaces RecyclerView items by one pixel offset on all four sides, computed once from the screen
 * density.
 */
package hdc.com.hdc.com.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives each item a margin of 2dp on every side.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private final int margin;

    public MarginDecoration(Context context) {
        // The cast truncates the result: a density of 1.5 gives 3 px, and 1.75 gives 3.5, which
        // also becomes 3.
        margin = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
