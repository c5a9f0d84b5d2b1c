/*
 * A TextView that always reports itself focused, so focus-dependent drawing such as marquee
 * scrolling runs without real focus.
 */
package com.obteria.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView{

	public MyTextView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context) {
		super(context);
	}
	
	/*
	 *这个必须重写用于跑马灯滚动
	 */
	@Override
	public boolean isFocused() {
		// Holds even while another view has focus, so several instances can scroll at once.
		return true;
	}

}
