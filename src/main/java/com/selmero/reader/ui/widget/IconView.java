/*
 * Text view that draws icon glyphs by switching its typeface to the one
 * FontManager.getIconTypeface returns, so a character set as text shows the matching icon.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.selmero.reader.font.FontManager;

public class IconView extends AppCompatTextView
{


    public IconView(Context context)
    {
        super(context);
        init(context);
    }

    public IconView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public IconView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Runs after the superclass constructor, so the icon typeface replaces any typeface applied
     * during construction.
     */
    public void init(Context context)
    {

       setTypeface(FontManager.getIconTypeface(getResources()));
    }
}
