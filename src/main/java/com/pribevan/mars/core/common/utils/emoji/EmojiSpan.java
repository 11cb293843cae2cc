package com.pribevan.mars.core.common.utils.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan whose draw centres the drawable vertically on the text line instead of placing it at
 * the default position.
 */
public class EmojiSpan extends ImageSpan
{
    
    public EmojiSpan(Drawable d)
    {
        super(d);
    }
    
    @Override
    public void draw(Canvas canvas,
                                CharSequence text,
                                int start, int end,
                                float x,
                                int top, int y, int bottom,
                                Paint paint)
    {
        
        Drawable drawable = getDrawable();
        canvas.save();
        
        
        //垂直居中
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // For example, with baseline y=100, ascent -20, descent 5 and a 30-pixel drawable, the
        // text centre is 92.5 and the drawable top is at 77.5.
        float perHeight = drawable.getBounds().height();
        float transformY = y + (fontMetrics.descent + fontMetrics.ascent) / 2 - perHeight / 2;
        // save and restore keep this translation from affecting later drawing on the canvas.
        canvas.translate(x, transformY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
