/*
 * Builds a SpannableStringBuilder from text and emoji drawables added in call order, so build()
 * returns the live builder, not a copy.
 */
package com.pribevan.mars.core.common.utils.emoji;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class EmojiBuilder
{
    
    private SpannableStringBuilder builder;
    
    public EmojiBuilder()
    {
        builder = new SpannableStringBuilder();
    }
    
    public SpannableStringBuilder build()
    {
        return builder;
    }
    
    public EmojiBuilder addEmoji(Drawable d)
    {
        // EmojiSpan positions the image by these bounds, so the intrinsic size is set before
        // wrapping.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        EmojiSpan emojiSpan = new EmojiSpan(d);
        int start = builder.length();
        // Every emoji uses the same placeholder text, and the span covers exactly its seven
        // characters.
        String key = "[smile]";
        builder.append(key);
        int end = start + key.length();
        builder.setSpan(emojiSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        
        return this;
    }
    
    public EmojiBuilder appendText(String text)
    {
        builder.append(text);
        return this;
    }
}
