/*
 * Builds a login header from an inflated layout holding a title text, a logo image and a kefu
 * image, and routes taps on the two images to listeners set by the host. Logo taps go to the back
 * listener and kefu taps to the listener given through setKefuOnClickListener. Before each measure
 * pass the view copies the kefu image's visibility onto that image's parent.
 */
package com.obteria.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteria.sdk.tools.Helper;

public class LoginTitleView extends FrameLayout implements View.OnClickListener {

    private TextView titleView;
    /**
     * closeListener holds the listener passed to setKefuOnClickListener; backListener receives
     * logo taps.
     */
    private OnClickListener closeListener, backListener;
	private ImageView logo, kefu;

    public LoginTitleView(Context context) {
        super(context);
    }

    public LoginTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor inflates the layout and looks up the children by resource name
        // through Helper.
        View view = LayoutInflater.from(context).inflate(Helper.getLayoutId("wan3456_login_titleview"), this);
        titleView = (TextView) view.findViewById(Helper.getResId("wan3456_titleview_title"));
        logo = (ImageView) view.findViewById(Helper.getResId("wan3456_login_logo"));
        logo.setOnClickListener(this);
        kefu = (ImageView) view.findViewById(Helper.getResId("wan3456_login_kefu"));
        kefu.setOnClickListener(this);
    }
    
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
    	return titleView;
    }
    
    public ImageView getKefuImageView() {
    	return kefu;
    }
    
    public void setLogoVisibility(int visibility) {
    	logo.setVisibility(visibility);
    }
    
    public void setKefuVisibility(int visibility) {
    	kefu.setVisibility(visibility);
    }

    /** The word laid over the kefu image shows and hides with it, however the image was hidden. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The null check covers an instance built with the one-argument constructor, which leaves
        // kefu unset.
        if (kefu != null) {
            ((View) kefu.getParent()).setVisibility(kefu.getVisibility());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBackListener(OnClickListener listener) {
        backListener = listener;

    }

    public void setKefuOnClickListener(OnClickListener listener) {
        closeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A kefu tap with a listener set returns at once; with none it falls through to the logo
        // check, which fires only when the ids match.
        if (v.getId() == kefu.getId()) {
            if (closeListener != null) {
                closeListener.onClick(v);
                return;
            }
        }
        if (v.getId() == logo.getId()) {
            if (backListener != null) backListener.onClick(v);
        }
    }

}
