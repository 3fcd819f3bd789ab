/*
 * Lays out a horizontal, vertically centred row of an icon, a text label and a second icon, and
 * passes each styling call on to the matching child. The three children are built once in init, so
 * every setter depends on a constructor having run first. The color setters reach all three
 * children. The icon size and glyph setters leave the label alone, and the label setters leave the
 * icons alone.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconTextIconView extends LinearLayout
{

    private IconView leftView;

    private TextView centerView;

    private IconView rightView;


    public IconTextIconView(Context context)
    {
        super(context);
        init(context, null);
    }

    public IconTextIconView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public IconTextIconView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    /**
     * Adds the children in left, centre, right order, which is also their on-screen order; the
     * attribute set is accepted but not read.
     */
    private void init(Context context, AttributeSet attrs)
    {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftView = new IconView(context);
        addView(leftView);

        centerView = new TextView(context);
        addView(centerView);

        rightView = new IconView(context);
        addView(rightView);
    }

    public void setColor(int color){
        leftView.setTextColor(color);
        rightView.setTextColor(color);
        centerView.setTextColor(color);
    }

    public void setColor(ColorStateList color){
        leftView.setTextColor(color);
        rightView.setTextColor(color);
        centerView.setTextColor(color);
    }

    public void setIconSize(int size){
        leftView.setTextSize(size);
        rightView.setTextSize(size);
    }
    public void setLeftIcon(String icon){
        leftView.setText(icon);
    }

    public void setRightIcon(String icon){
        rightView.setText(icon);
    }

    public void setText(String text){
        centerView.setText(text);
    }
    public void setTextSize(int textSize){
        centerView.setTextSize(textSize);
    }

    /**
     * Sets the value as left and right padding inside the label rather than as layout margin, so
     * the gap to each icon grows by that many pixels.
     */
    public void setLeftRightMargin(int pixel){
        centerView.setPadding(pixel,0,pixel,0);
    }
    public void setTypeface(Typeface typeface){
        centerView.setTypeface(typeface);
    }
}
