/*
 * A Material TabLayout whose tabs each show a TextView, restyled whenever the selection changes.
 * newTab gives every tab that has no custom view a TextView, and the listener registered by init,
 * which every constructor calls, switches that view between the selected and normal size, color
 * and weight. The sizes and colors are only stored by their setters and read when a tab is next
 * selected or unselected, so tabs already on screen keep their current look until then.
 */
package com.selmero.reader.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * Until the setters run, all four values are 0, which is what the listener would apply.
 */
public class SizeTabLayout extends TabLayout {
    private int selectedColor;
    private int selectedSize;

    private int normalColor;
    private int normalSize;

    public SizeTabLayout(Context context) {
        super(context);
        init(context);
    }

    public SizeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SizeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public Tab newTab() {
        Tab tab = super.newTab();
        if (tab.getCustomView() == null) {
            TextView tv = new TextView(getContext());
            // TabLayout puts the tab's text into a custom view's android.R.id.text1 child, so
            // setText on the tab reaches this TextView.
            tv.setId(android.R.id.text1);
            tv.setTextSize(16);
            tab.setCustomView(tv);
        }
        return tab;
    }

    @Override
    public void setTabTextColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    /**
     * TextView.setTextSize(float) reads these values as scaled pixels.
     */
    public void setTabTextSizeDP(int normalSize, int selectedSize) {
        this.normalSize = normalSize;
        this.selectedSize = selectedSize;
    }

    public void init(Context context) {
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Tabs without a custom view are skipped; any other custom view must be a TextView
                // or the cast throws.
                if (tab.getCustomView() == null) return;
                ((TextView) tab.getCustomView()).setTextSize(selectedSize);
                ((TextView) tab.getCustomView()).setTextColor(selectedColor);
                ((TextView) tab.getCustomView()).setTypeface(Typeface.DEFAULT_BOLD);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (tab.getCustomView() == null) return;
                ((TextView) tab.getCustomView()).setTextSize(normalSize);
                ((TextView) tab.getCustomView()).setTextColor(normalColor);
                ((TextView) tab.getCustomView()).setTypeface(Typeface.DEFAULT);
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

}
