/*
 * Hosts the main tab screen: one container for the page content, one container for the tab items,
 * an exit button, and a banner about the user's organization (tenant). The layout is inflated in
 * init, which every constructor calls. updateTabText decides on each call whether the banner shows
 * an "unbound" prompt, an "expired" notice, or nothing. The banner's views are looked up lazily on
 * first need, and dismissing the unbound prompt sets the global APP.flagC so it stays hidden
 * afterwards.
 */
package com.selmero.reader.main.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selmero.reader.R;
import com.selmero.reader.app.APP;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.drawable.TwoColorDrawable;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

public class MainTabFrameLayout extends FrameLayout {
    public MainTabFrameLayout(Context context) {
        super(context);
        init();
    }

    public MainTabFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainTabFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MainTabFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private ViewGroup mPageParent;
    private ViewGroup mItemParent;
    private View mExit;

    private void init() {
        inflate(getContext(), R.layout.main_tab_frame_layout, this);
        mPageParent = findViewById(R.id.main_tab_layout_page);
        mItemParent = findViewById(R.id.main_tab_layout);
        mExit = findViewById(R.id.main_tab_exit);
        // In app-SDK mode the exit button is shown below the status bar and finishes the host.
        // This cast requires the view's context to be an Activity.
        if (PluginRely.isAppSdk()) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) mExit.getLayoutParams();
            layoutParams.topMargin = Util.getStatusBarHeight();
            mExit.setVisibility(VISIBLE);
            mExit.setOnClickListener(v -> ((Activity) getContext()).finish());
        }
    }

    public ViewGroup getFragmentRoot() {
        return mPageParent;
    }

    /**
     * Returns the tab item at index, or null when index is at or past the number of tabs.
     */
    public View getTabView(int index) {
        if (index < mItemParent.getChildCount()) {
            return mItemParent.getChildAt(index);
        }
        return null;
    }

    private View showContent;
    private TextView showTip;
    private TextView showButton;
    private TextView showText;

    /**
     * Looks up the banner views once; a non-null showContent marks them as loaded, so later calls
     * return at once.
     */
    private void initShowContent() {
        if (showContent != null) {
            return;
        }
        showContent = findViewById(R.id.tab_tip_content);
        showTip = findViewById(R.id.tab_tip);
        showButton = findViewById(R.id.tab_tip_button);
        showText = findViewById(2131296871);
        showButton.setOnClickListener(v -> {
            // The tip line is GONE only in the unbound prompt. Closing that prompt sets APP.flagC,
            // so updateTabText never shows it again. Closing the expired notice only hides it
            // until the next update.
            if (showTip.getVisibility() == View.GONE) {
                APP.flagC = true;
            }
            showContent.setVisibility(GONE);
        });
        showContent.setOnClickListener(v -> {
            // Tapping anywhere on the banner, in either state, opens tenant binding, but only if
            // the permission check for "meta_mine/bindTenant" passes.
            if (AccountPermissionManager.getInstance().runFunction("meta_mine/bindTenant")) {
                PluginRely.openBindTenant(false);
            }
        });
    }

    /**
     * Checks are in priority order: unbound and not yet dismissed, then expired, otherwise hide.
     * The hide step only applies if the banner has already been loaded.
     */
    public void updateTabText() {
        if (UserDataManager.getInstance().isNoBindTenant() && !APP.flagC) {
            initShowContent();
            showTip.setVisibility(GONE);
            showText.setTextColor(PluginRely.getHighlightColor());
            showText.setText("您还未绑定机构，快去绑定机构体验更多精彩功能吧");
            showContent.setBackground(new TwoColorDrawable(Color.WHITE, ViewUtil.alphaThemeColor(38)));
            showContent.setVisibility(VISIBLE);
            return;
        }
        if (UserDataManager.getInstance().tenantExpired()) {
            initShowContent();
            String company = UserDataManager.getInstance().getCurrentTenantName();
            // With no tenant name, the text falls back to "此机构" ("this institution"). The message
            // always ends with the five characters "查看详情>", which the span below covers.
            String source = (TextUtils.isEmpty(company) ? "此机构" : company) + "已到期，请联系管理员续费。\n部分权益将无法继续享受； 查看详情>";
            SpannableStringBuilder builder = new SpannableStringBuilder(source);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Opens the H5 interest page at the base H5 path plus
                    // "/pages/mine/interest?wx=true", without carrying a title.
                    final String mineTenantH5 = "/pages/mine/interest" + "?wx=true";
                    String url = UrlManager.getBaseH5Path() + mineTenantH5;
                    Intent intent = new Intent();
                    intent.putExtra("href", url);
                    intent.putExtra("carryTitle", false);
                    PluginRely.jump(6, intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // A transparent background, the orange color, and no underline keep the link
                    // styled like the tip instead of like a default link.
                    ds.bgColor = Color.TRANSPARENT;
                    ds.setColor(getResources().getColor(R.color.color_ff7421));
                    ds.setUnderlineText(false);
                }
            }, source.length() - 5, source.length(), 0);
            showTip.setVisibility(VISIBLE);
            showTip.setTextColor(getResources().getColor(R.color.color_ff7421));
            showText.setTextColor(getResources().getColor(R.color.title_bar_color));
            // A transparent highlight stops the span from flashing a selection color when tapped.
            showText.setHighlightColor(Color.TRANSPARENT);
            showText.setMovementMethod(LinkMovementMethod.getInstance());
            showText.setText(builder);
            showContent.setBackground(new TwoColorDrawable(Color.WHITE, ViewUtil.alphaThemeColor(getResources().getColor(R.color.color_ff7421), 38)));
            showContent.setVisibility(VISIBLE);
            return;
        }
        if (showContent != null) {
            showContent.setVisibility(GONE);
        }
    }
}
