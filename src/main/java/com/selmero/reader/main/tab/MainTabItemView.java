/*
 * A single bottom-tab item made of an icon and a label. The icon is either a TextView showing a
 * string resource or an ImageView loaded from a URL. Callers first store the selected and normal
 * icons and colors through the setters; only setSelected applies them. When a network URL or color
 * string is non-empty, it takes priority over the matching resource value.
 */
package com.selmero.reader.main.tab;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.R;
import com.selmero.reader.global.image.GlideLoader;

public class MainTabItemView extends LinearLayout {
    public MainTabItemView(Context context) {
        super(context);
        init();
    }

    public MainTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MainTabItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        inflate(getContext(), R.layout.main_tab_item_view, this);

        // Fixed height from main_tab_item_height with wrap-content width, centered; a parent that
        // adds this view with its own params replaces these.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.main_tab_item_height);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mImageView0 = findViewById(R.id.main_tab_view_icon_text);
        mImageView1 = findViewById(R.id.main_tab_view_icon);
        mTextView = findViewById(R.id.main_tab_view_text);
    }

    /**
     * mImageView0 is the text-based icon and mImageView1 is the network-image icon. setTabIcon
     * keeps exactly one of them visible.
     */
    private TextView mImageView0, mTextView;
    private ImageView mImageView1;
    private int mTabIconNormal, mTabIconSelected;
    private String mTabNetIconNormal, mTabNetIconSelected;
    private int mTabSelectColor, mTabNormalColor;
    private String mTabNetSelectColor, mTabNetNormalColor;

    /**
     * An empty URL falls back to the resource id. If setTopIconResId was never called, that id is
     * 0 and getString throws.
     */
    private void setTabIcon(String url, int rid) {
        if (TextUtils.isEmpty(url)) {
            mImageView0.setVisibility(VISIBLE);
            mImageView1.setVisibility(GONE);
            mImageView0.setText(getResources().getString(rid));
        } else {
            mImageView0.setVisibility(GONE);
            mImageView1.setVisibility(VISIBLE);
            GlideLoader.setCover(mImageView1, url);
        }
    }

    /**
     * Only tints the text icon when it is the one showing, so setTabIcon must run first, as
     * setSelected does.
     */
    private void setTabTextColor(int color) {
        if (mImageView0.getVisibility() == VISIBLE) {
            mImageView0.setTextColor(color);
        }
        mTextView.setTextColor(color);
    }

    /**
     * parseColor accepts "#RRGGBB" or "#AARRGGBB" (for example, "#FF0000" gives opaque red) and
     * throws IllegalArgumentException on other strings. The int fallback is 0, which is
     * transparent, until setTextColor is called.
     */
    private int getTextColor(String color, int defaultColor) {
        return TextUtils.isEmpty(color) ? defaultColor : Color.parseColor(color);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            setTabIcon(mTabNetIconSelected, mTabIconSelected);
            setTabTextColor(getTextColor(mTabNetSelectColor, mTabSelectColor));
        } else {
            setTabIcon(mTabNetIconNormal, mTabIconNormal);
            setTabTextColor(getTextColor(mTabNetNormalColor, mTabNormalColor));
        }
    }

    public void setTextColor(int tabSelectColor, int tabNormalColor) {
        mTabSelectColor = tabSelectColor;
        mTabNormalColor = tabNormalColor;
    }

    public void setTextNetColor(String tabNetSelectColor, String tabNetNormalColor) {
        mTabNetSelectColor = tabNetSelectColor;
        mTabNetNormalColor = tabNetNormalColor;
    }

    public void setTopIconResId(int tabIconNormal, int tabIconSelected) {
        mTabIconNormal = tabIconNormal;
        mTabIconSelected = tabIconSelected;
    }

    public void setTopIconUrl(String tabNetIconNormal, String tabNetIconSelected) {
        mTabNetIconNormal = tabNetIconNormal;
        mTabNetIconSelected = tabNetIconSelected;
    }


    /**
     * An empty name falls back to the string resource with the given id.
     */
    public void setBottomText(String name, int id) {
        if (!TextUtils.isEmpty(name)) {
            mTextView.setText(name);
        } else {
            mTextView.setText(getResources().getString(id));
        }
    }
}
