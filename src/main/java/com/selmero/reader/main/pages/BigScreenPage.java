/*
 * Builds a full-screen notice page: a title bar with a text menu button wired to the click
 * listener passed in, and a scrollable body whose two linked phrases each open an agreement screen
 * through PluginRely.jump. build runs from every constructor. If NetUtil reports no network, a
 * dialog is shown first and the content is built one second after either button is pressed;
 * otherwise it is built at once. Nothing is added to the layout until showContentView runs, so
 * while the dialog is open the page is empty.
 */
package com.selmero.reader.main.pages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selmero.reader.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.titlebar.Menu;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.util.NetUtil;

public class BigScreenPage extends LinearLayout {

    public BigScreenPage(Context context) {
        super(context);
        build(context);
    }

    public BigScreenPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    public BigScreenPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build(context);
    }

    /**
     * Click action for the title-bar button; only the two-argument constructor sets it, and the
     * other three constructors leave it null.
     */
    private View.OnClickListener allowRun;

    public BigScreenPage(Context context, View.OnClickListener allowRun) {
        super(context);
        // Assigned before build so the value is already in place when the menu view reads it,
        // including when the content is built synchronously.
        this.allowRun = allowRun;
        build(context);
    }

    private void build(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // No network: ask the user first. Both buttons close the dialog, only the right one (where
        // == 1) also opens Wi-Fi settings, and either way the content follows after 1000 ms.
        if (NetUtil.isNetInvalid()) {//网络 未连接
            new CenterCommentDialog(context).setTitle("连接网络").setContent("是否连接网络").setLeft("取消").setRight("连接").setOnDialogClickListener((dialog, where, revoke) -> {
                dialog.dismiss();
                if (where == 1) {
                    PluginRely.gotoWifiSetting();
                }
                showContent(getContext(), 1000);
            }).show();
        } else {
            showContent(getContext(), 0);
        }
    }

    /**
     * A delay of 0 builds the views synchronously; any other value posts the build to this view's
     * message queue after that many milliseconds.
     */
    private void showContent(Context context, long delayMillis) {
        if (delayMillis != 0) {
            postDelayed(() -> showContentView(context), delayMillis);
            return;
        }
        showContentView(context);

    }

    /**
     * Appends the title bar and then the scroll view, in that order, under this vertical layout.
     * Every call appends again, so it must run only once per page.
     */
    private void showContentView(Context context) {
        setBackgroundColor(getResources().getColor(R.color.page_bg));
        TitleBar titleBar = new TitleBar(context);
        titleBar.setBackgroundColor(getResources().getColor(R.color.theme_color));
        titleBar.setImmersive(true);
        titleBar.setTitleCenter("用户须知");
        titleBar.addMenu(new Menu<TextView>() {
            @Override
            public TextView getMenuView() {
                int padding = getResources().getDimensionPixelSize(2131165425);
                TextView textView = new TextView(getContext());
                textView.setText("进入");
                textView.setTextSize(14);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.title_bar_color));
                textView.setPadding(padding, 0, padding, 0);
                textView.setLayoutParams(new TitleBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setOnClickListener(allowRun);
                return textView;
            }
        });
        // The title bar has a fixed height from title_bar_height and spans the full width.
        addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.title_bar_height)));


        ScrollView scrollView;
        TextView textView = new TextView(context);
        textView.setTextSize(15);
        textView.setTextColor(getResources().getColor(R.color.title_bar_color));
        // The first argument adds page_content_margin_little pixels to each line, and the
        // multiplier of 2 doubles the font's normal line height.
        textView.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.page_content_margin_little), 2);
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.big_screen_content));
        // Offsets index into the big_screen_content string: 39–45 and 46–52 are end-exclusive and
        // match the two clickable spans below. If the text changes, these ranges must move with
        // it, and a string shorter than 52 characters makes setSpan throw.
        builder.setSpan(new UnderlineSpan(), 39, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), 46, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the first range opens the user agreement ("用户协议") as a new activity.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.putExtra("title", "用户协议");
                intent.putExtra("newActivity", true);
                PluginRely.jump(102, intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling, and the color is then replaced with a
                // fixed blue.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#198CFF"));
            }
        }, 39, 45, 0);
        // The second range opens the privacy agreement ("隐私协议") the same way.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.putExtra("title", "隐私协议");
                intent.putExtra("newActivity", true);
                PluginRely.jump(102, intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#198CFF"));
            }
        }, 46, 52, 0);
        // Without LinkMovementMethod the ClickableSpans would draw but would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);

        scrollView = new ScrollView(context);
        int padding = getResources().getDimensionPixelOffset(R.dimen.page_content_margin);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Horizontal margins are twice the vertical ones; with page_content_margin at 16 px, the
        // text gets 32 px on the left and right and 16 px on the top and bottom.
        params.rightMargin = params.leftMargin = padding * 2;
        params.topMargin = params.bottomMargin = padding;
        scrollView.addView(textView, params);
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
