/*
 * TextView whose three constructors each call init, which applies the typeface held by
 * ApplicationController so the custom font is set at construction.
 */
package hdc.com.hdc.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import hdc.com.funny.ApplicationController;

/**
 * TextView that uses the app's custom font
 *
 */
public class BurmeseTextView extends TextView {

	public BurmeseTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BurmeseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BurmeseTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// In the layout editor's preview the typeface lookup is skipped and the default font
		// stays.
		if(!isInEditMode()) {
            setTypeface(ApplicationController.getInstance().getTypeface());
        }
	}

}
