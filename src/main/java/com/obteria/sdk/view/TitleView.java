/*
 * Title bar that inflates its layout into itself once, in the constructor, and keeps the title
 * text and the back and close buttons it finds there. The setters act on those views directly, so
 * the layout must contain all three ids.
 */
package com.obteria.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obteria.sdk.tools.Helper;

public class TitleView extends FrameLayout{

	private TextView titleView;
	private Button backButton, closeButton;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Passing this as root attaches the inflated children to this frame.
		View view = LayoutInflater.from(context).inflate(Helper.getLayoutId("wan3456_titleview"), this);
		titleView = (TextView) view.findViewById(Helper.getResId("wan3456_titleview_title"));
		backButton = (Button) view.findViewById(Helper.getResId("wan3456_titleview_back"));
		closeButton = (Button) view.findViewById(Helper.getResId("wan3456_titleview_close"));
	}

	/** 设置标题 */
	public void setTitle(String s){
		titleView.setText(s);
	}
	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setBackButtonVisibility(int visibility){
		backButton.setVisibility(visibility);
	}
	public void setBackButtonOnClickListener(View.OnClickListener l){
		backButton.setOnClickListener(l);
	}
	public void setCloseButtonVisibility(int visibility){
		closeButton.setVisibility(visibility);
	}
	public void setCloseButtonOnClickListener(View.OnClickListener l){
		closeButton.setOnClickListener(l);
	}
}
