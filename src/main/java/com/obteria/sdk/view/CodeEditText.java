/*
 * Renders a fixed-length code entry as a row of boxes drawn from one drawable, one box per allowed
 * character, with the box at the next input position drawn in the focused state. The stock text
 * drawing is made invisible, and each typed character is painted centred in its own box instead.
 * Measuring grows the view to fit all boxes. Once the text reaches the maximum length, the soft
 * keyboard is hidden and the finish listener receives the text. Box size, gap and count are plain
 * fields read on each measure and draw.
 */
package com.obteria.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obteria.sdk.tools.Helper;

/**
 * Verification code input that draws one stroke box per character.
 */
public class CodeEditText extends EditText {
    /**
     * Defaults are in pixels: six boxes, each 45 wide and 45 high, with 30 between them.
     */
    private int mMaxLength = 6;
    private int mStrokeWidth = 45;
    private int mStrokeHeight = 45;
    private int mStrokePadding = 30;
    /**
     * Set at each draw to the real text colour, so the colour can be restored after the invisible
     * base pass and reused for the painted characters.
     */
    private int mTextColor;

    private Drawable mStrokeDrawable; //stroke background
    private final Rect mRect = new Rect();

    private  OnTextFinishListener mOnInputFinishListener;
    public CodeEditText(Context context) {
        this(context, null);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors load the box drawable here; a missing resource fails here instead of
        // on the first draw.
        mStrokeDrawable = context.getResources().getDrawable(Helper.getResDraw("wan3456_phone_code"));
        if (null == mStrokeDrawable) {
            throw new NullPointerException("stroke drawable not allowed to be null!");
        }

        setMaxLength(mMaxLength);
        // Long press is disabled, and onTextContextMenuItem returns false, so menu actions such as
        // paste do nothing and the boxes fill only by typing.
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
    }

    public void setMaxLength(int maxLength) {
        if (maxLength >= 0) {
            // The box count and completion check follow the length. A negative length removes
            // every filter and keeps the last box count.
            mMaxLength = maxLength;
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            setFilters(new InputFilter[]{});
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth  = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (measuredHeight < mStrokeHeight) {
            measuredHeight = mStrokeHeight;
        }
        // The minimum width covers every box plus the gaps between them; with the defaults that is
        // 6*45 + 5*30 = 420.
        int minWidth = mMaxLength * mStrokeWidth + (mMaxLength - 1) * mStrokePadding;
        if (measuredWidth < minWidth) {
            measuredWidth = minWidth;
        }
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(measuredWidth, widthMode),
                MeasureSpec.makeMeasureSpec(measuredHeight, heightMode));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mTextColor = getCurrentTextColor();
        // The base pass runs with a transparent text colour so its own text layout stays
        // invisible, and the colour is restored before the boxes and characters are drawn over it.
        setTextColor(Color.TRANSPARENT);
        super.onDraw(canvas);
        setTextColor(mTextColor);
        drawStrokeBackground(canvas);
        drawText(canvas);
    }

    /**
     *  draw inputted  background and focus background
     */
    private void drawStrokeBackground(Canvas canvas) {
        mRect.left  = 0;
        mRect.top = 0;
        mRect.right = mStrokeWidth;
        mRect.bottom = mStrokeHeight;

        int saveCount = canvas.getSaveCount();
        canvas.save();
        //draw background for un-input length
        for (int i= 0; i < mMaxLength; i++) {
            mStrokeDrawable.setBounds(mRect);
            mStrokeDrawable.setState(new int[]{android.R.attr.state_enabled});
            mStrokeDrawable.draw(canvas);
            // Each pass draws at the origin, then saves and shifts the canvas right by one box
            // plus one gap (75 with the defaults); restoreToCount drops all of these shifts at
            // once.
            float offsetX = mRect.right + mStrokePadding;
            canvas.save();
            canvas.translate(offsetX, 0);
        }
        canvas.restoreToCount(saveCount);
        canvas.translate(0, 0);

        //draw background for input position
        int offset = Math.max(0, getEditableText().length());
        // The focused box sits at the index equal to the text length; with two characters and the
        // defaults it spans 150 to 195.
        mRect.left = offset * mStrokeWidth + offset * mStrokePadding;
        mRect.right = mRect.left + mStrokeWidth;
        mStrokeDrawable.setState(new int[]{android.R.attr.state_focused});
        mStrokeDrawable.setBounds(mRect);
        mStrokeDrawable.draw(canvas);
    }

    /**
     * draw inputted text except hint text
     */
    private void drawText(Canvas canvas) {
        int saveCount = canvas.getSaveCount();
        canvas.translate(0, 0);
        //draw text ,but not draw the hint text
        int inputLen = getEditableText().length();
        for(int i = 0; i < inputLen; i++) {
            String text = String.valueOf(getEditableText().charAt(i));
            TextPaint paint = getPaint();
            paint.setColor(mTextColor);
            // getTextBounds overwrites mRect, and drawStrokeBackground resets it before using it
            // again.
            paint.getTextBounds(text, 0 ,1, mRect);
            // x centres the glyph in box i: for i = 1 with the defaults it is 75 + 22 minus the
            // centre of the glyph bounds. y, half the canvas height, is used as the baseline.
            int x = (mStrokeWidth + mStrokePadding) * i + mStrokeWidth / 2 - mRect.centerX();
            int y = canvas.getHeight()/2;
            canvas.drawText(text, x, y, paint);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The length filter keeps the text from growing past mMaxLength, so this runs each time a
        // change leaves the text exactly full.
        if (getEditableText().length() == mMaxLength) {
            hideSoftInput();/**打开则关闭软键盘*/
            if (null != mOnInputFinishListener) {
                mOnInputFinishListener.onTextFinish(getEditableText().toString(), mMaxLength);
            }
        }
    }

    /**
     * 手动关闭软键盘
     */
    public void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager)getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 通知输入结束
     */
    public static interface OnTextFinishListener{
        /**
         * Receives the full text and the configured length once every box is filled.
         */
        public void onTextFinish(CharSequence text, int length);
    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener){
        this.mOnInputFinishListener = onTextFinishListener;
    }

    /**
     * These setters only store the value; it is used on the next measure or draw.
     */
    public void setStrokeHeight(int mStrokeHeight) {
        this.mStrokeHeight = mStrokeHeight;
    }

    public void setStrokeWidth(int mStrokeWidth) {
        this.mStrokeWidth = mStrokeWidth;
    }

    public void setStrokePadding(int mStrokePadding) {
        this.mStrokePadding = mStrokePadding;
    }

    public void setStrokeDrawable(Drawable mStrokeDrawable) {
        this.mStrokeDrawable = mStrokeDrawable;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning false without calling super means cut, copy and paste chosen from the context
        // menu are never performed.
        return false;
    }
}
