package com.selmero.reader.ui.tb_pager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.TintTypedArray;

import com.selmero.reader.common.R;

/**
 * A simple {@link View} which can be used to add Tabs to a {@link com.google.android.material.tabs.TabLayout}. This view is just
 * used to provide tabs with a {@link CharSequence} and/or an {@link Drawable icon} in
 * XML.
 */
public class TabItem extends View {
    public CharSequence text;
    public Drawable icon;
    public int customLayout;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TintTypedArray a =
                TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TabItem);
        text = a.getText(R.styleable.TabItem_android_text);
        icon = a.getDrawable(R.styleable.TabItem_android_icon);
        // 0 means no custom layout was given.
        customLayout = a.getResourceId(R.styleable.TabItem_android_layout, 0);
        // The typed array must be recycled once all attributes are read.
        a.recycle();
    }

    public void setCustomLayout(int customLayout) {
        this.customLayout = customLayout;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }
}
