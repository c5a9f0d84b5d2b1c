/*
 * WebView that clips its drawing to a rounded rectangle, with the four corner radii set in pixels
 * through setRadius. The radii array is passed to Path.addRoundRect, and onDraw rebuilds the path
 * on every frame from the current size and scroll. Until setRadius is called, every radius is zero
 * and the view draws as a plain rectangle.
 */
package com.obteria.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 圆角WebView：setRadius设置四个角的半径（像素），绘制时按圆角裁剪。
 */
public class CusWebView extends WebView {

    /**
     * The path and rect are reused across frames so onDraw allocates nothing.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * 左上、右上、右下、左下，每个角x、y半径相同
     */
    private final float[] mRadii = new float[8];

    public CusWebView(Context context) {
        super(context);
    }

    public CusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置圆角
     *
     * @param leftTop     左上角半径
     * @param rightTop    右上角半径
     * @param rightBottom 右下角半径
     * @param leftBottom  左下角半径
     */
    public void setRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        mRadii[0] = mRadii[1] = leftTop;
        mRadii[2] = mRadii[3] = rightTop;
        mRadii[4] = mRadii[5] = rightBottom;
        mRadii[6] = mRadii[7] = leftBottom;
        // invalidate makes the next frame draw the new corners.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is translated by the scroll offset, so the clip follows the visible area.
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        mRect.set(scrollX, scrollY, scrollX + getWidth(), scrollY + getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        // restoreToCount removes the clip again, so anything drawn after onDraw is not clipped.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
