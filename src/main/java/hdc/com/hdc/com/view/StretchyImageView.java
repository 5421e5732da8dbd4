package hdc.com.hdc.com.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that fills its width, its height following the picture's. With hide-bottom on, a
 * picture taller than twice the width shows its top part only; isBlack paints the space behind
 * the picture black.
 */
public class StretchyImageView extends ImageView {

    private boolean isHideBottom;

    public StretchyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setIsBlack(boolean isBlack) {
        setBackgroundColor(isBlack ? Color.BLACK : Color.TRANSPARENT);
    }

    public void setIsHideBottom(boolean isHideBottom) {
        this.isHideBottom = isHideBottom;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float scale = (float) width / drawable.getIntrinsicWidth();
        int height = Math.round(drawable.getIntrinsicHeight() * scale);
        if (isHideBottom) {
            height = Math.min(height, 2 * width);
        }
        // top-aligned, so what does not fit is cut off at the bottom
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
        setMeasuredDimension(width, height);
    }
}
