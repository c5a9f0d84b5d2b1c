/*
 * Totals the sideways and vertical travel of each touch gesture from its down event and keeps this
 * scroll view from taking the gesture once sideways travel is larger.
 */
package com.obteria.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动距离大于纵向时不拦截触摸事件，交给子视图处理
 */
public class ScrollViewExtend extends ScrollView {

    private float xDistance, yDistance, xLast, yLast;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals reset on each new gesture, so distance never carries over from an earlier
                // touch.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Absolute step lengths are added, so moves of (10,3) then (-5,2) total 15 across
                // and 5 down, and the event is not intercepted.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // Returns early without calling super for that event. Otherwise ScrollView decides
                // as usual.
                if (xDistance > yDistance) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
