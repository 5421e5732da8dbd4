package hdc.com.hdc.com.utils;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands the URL of a tapped link to the listener instead of opening it.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    private final UrlClickListener urlClickListener;

    private CustomLinkMovementMethod(UrlClickListener urlClickListener) {
        this.urlClickListener = urlClickListener;
    }

    public static CustomLinkMovementMethod getInstance(Context context, UrlClickListener urlClickListener) {
        return new CustomLinkMovementMethod(urlClickListener);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length != 0) {
                urlClickListener.onUrlClick(links[0].getURL());
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public interface UrlClickListener {
        void onUrlClick(String url);
    }
}
