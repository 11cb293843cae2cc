/*
 * Edit text for verification codes that keeps the caret at the end of its text and swallows any
 * touch-down arriving within 500 ms of the previous one.
 */
package com.pribevan.mars.view.frame.viewcomponent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class VerifyCodeEditText extends AppCompatEditText {

    /**
     * Time of the last ACTION_DOWN in epoch milliseconds; 0 means none yet, so the first touch
     * passes.
     */
    private long lastTouchTime = 0;

    public VerifyCodeEditText(Context context) {
        super(context);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // put the cursor at the end of the text
        // 把游標放置在最後
        setSelection(getText().length());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // Every touch-down updates the stamp, even a swallowed one: downs at 1000, 1300 and
            // 1700 ms give gaps of 300 and 400, so only the first reaches the base class. Move and
            // up events are never filtered.
            long currentTouchTime = System.currentTimeMillis();
            long difference = currentTouchTime - lastTouchTime;
            lastTouchTime = currentTouchTime;

            if(difference < 500){
                // stop selection to better results when user touch fast two or three times
                return true;
            }
       }

        return super.onTouchEvent(event);
    }

    public void setCode(String code) {
        setText(code);
    }

}
