/*
 * Compound view for one code cell: it inflates a layout looked up by name, keeps its text view and
 * divider line, and shows focus by recolouring the divider.
 */
package com.pribevan.mars.view.frame.viewcomponent;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textview.MaterialTextView;
import com.pribevan.mars.core.common.utils.UjTools;

public class VerifyCodeTextView extends ConstraintLayout {

    private MaterialTextView textView;
    private View dividerLine;

    public VerifyCodeTextView(Context context) {
        super(context);
        init(context);
    }

    public VerifyCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerifyCodeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating into this view must come before both lookups, because the child ids exist only
        // once the layout is attached.
        ViewGroup.inflate(context, UjTools.GetResourceId("layout", "view_verifycode_item"), this);
        textView = (MaterialTextView)this.findViewById(UjTools.GetResourceId("id", "vf_textView"));
        dividerLine = this.findViewById(UjTools.GetResourceId("id", "vf_viewLine"));
    }

    private void setViewLineColor(String color)
    {
        // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException for
        // anything else.
        this.dividerLine.setBackgroundColor(Color.parseColor(color));
    }

    public void setDividerWhite()
    {
        setViewLineColor("#FFFFFFFF");
    }

    public String getTextToString()
    {
        return textView.getText().toString();
    }
    public void setFocus(boolean isFocus) {
        // A focused cell gets a light blue line and an unfocused one a dark grey line.
        if (isFocus)
            setViewLineColor("#03a9f5");
        else
            setViewLineColor("#FF424242");
    }

    public void setText(String str){
        textView.setText(str);
    }

    public void setTextSize(float size){
        // TextView.setTextSize(float) takes the size in scaled pixels.
        textView.setTextSize(size);
    }

}
