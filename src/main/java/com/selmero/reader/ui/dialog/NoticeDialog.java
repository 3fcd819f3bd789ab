/*
 * Shows a centered announcement dialog filled from a CommonDialogInfo. Both constructors inflate
 * the layout and bind the views through build. initData must be called next, because it stores
 * info and sets the texts and backgrounds. The close button only dismisses. The confirm button
 * dismisses and then calls startPager, which records a click event and jumps to a page index
 * parsed from the confirm button's type, passing the button's value as the href extra.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmero.reader.common.R;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.CommonDialogInfo;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

/**
 * 公告弹窗
 */
public class NoticeDialog extends BaseDialog {

    /**
     * Set only by initData; startPager returns early while it is null, so a confirm tap before
     * initData just closes the dialog.
     */
    private CommonDialogInfo info;

    private TextView mNoticeTitle, mNoticeSubTitle, mNoticeContent, mNoticeConfirm;
    private ImageView mNoticeIcon;
    private IconView mNoticeClose;
    private RelativeLayout mNoticeContentRoot;
    private View rootView;

    /**
     * Called from both constructors, so the views are bound before any caller can reach initData,
     * which writes into them without null checks.
     */
    private void build(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_notice_layout_layout, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(true);

        mNoticeTitle = rootView.findViewById(R.id.notice_title);
        mNoticeContentRoot = rootView.findViewById(R.id.notice_content_root);
        mNoticeSubTitle = rootView.findViewById(R.id.notice_sub_title);
        mNoticeContent = rootView.findViewById(R.id.notice_content);
        mNoticeConfirm = rootView.findViewById(R.id.notice_confirm);
        mNoticeIcon = rootView.findViewById(R.id.notice_icon);
        mNoticeClose = rootView.findViewById(R.id.notice_close);
        mNoticeClose.setOnClickListener(v ->
        {
            dismiss();
        });
        mNoticeConfirm.setOnClickListener(v ->
        {
            // The dialog is closed before startPager runs, so it is gone even when the type cannot
            // be parsed and no jump happens.
            dismiss();
            startPager();
        });
    }


    /**
     * The confirm type must be a decimal integer page index: "3" jumps to index 3, while "abc" or
     * a null type makes parseInt throw, shows a toast and skips both the tracking call and the
     * jump. The button's value is sent both as the tracked data and as the href extra.
     */
    private void startPager() {
        if (info == null) return;
        CommonDialogInfo.Button confirm = info.getConfirm();
        String type = confirm.getType();
        int index;
        try {
            index = Integer.parseInt(type);
        } catch (Throwable e) {
            PluginRely.showToast("配置参数错误!");
            return;
        }
        //点击事件埋点
        JsonObject data = new JsonObject()
                .put("page", info.getRouter())
                .put("element", info.getModel())
                .put("data", confirm.getValue());

        BuryingPointAPI.trackClick(data);

        Intent intent = new Intent();
        String href = confirm.getValue();
        intent.putExtra("href", href);
        PluginRely.jump(index, intent);
    }


    /**
     * Returns this for chaining after construction; a null or empty subtitle hides the subtitle
     * view instead of setting its text.
     */
    public NoticeDialog initData(CommonDialogInfo info) {
        this.info = info;
        mNoticeTitle.setText(info.getTitle());
        if (TextUtils.isEmpty(info.getSubTitle())) {
            mNoticeSubTitle.setVisibility(View.GONE);
        } else {
            mNoticeSubTitle.setText(info.getSubTitle());
        }
        mNoticeContent.setText(info.getIntro());
        mNoticeConfirm.setText(info.getConfirm().getText());
        // Pixel sizes read from dimension resources: dp10 rounds the title's two top corners and
        // dp22 rounds the confirm button.
        int dp10 = getContext().getResources().getDimensionPixelSize(R.dimen.dp_10);
        int dp22 = getContext().getResources().getDimensionPixelSize(R.dimen.dp_22);
        // With styles, the theme color fills the title and forms a left-to-right gradient on the
        // confirm button, from the full color to the same color with alpha 166 out of 255. Without
        // styles, the ViewUtil overloads without a color are used. Color.parseColor throws on a
        // themeColor it cannot parse.
        if (info.getStyles() != null) {
            //设置按钮颜色
            int themeColor = Color.parseColor(info.getStyles().getThemeColor());

            int[] tmp = new int[2];
            tmp[0] = themeColor;
            tmp[1] = ViewUtil.alphaColor(themeColor, 166);
            mNoticeTitle.setBackground(ViewUtil.radiusThemeDrawable(dp10, dp10, 0, 0, tmp[0]));
            mNoticeContentRoot.setBackground(ViewUtil.normalDrawable(10, Color.WHITE));
            mNoticeConfirm.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, dp22, tmp));
        } else {
            mNoticeTitle.setBackground(ViewUtil.radiusThemeDrawable(dp10, dp10, 0, 0));
            mNoticeContentRoot.setBackground(ViewUtil.normalDrawable(10, Color.WHITE));
            mNoticeConfirm.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, dp22));
        }
        return this;
    }


    public NoticeDialog(Context context) {
        super(context);
        build(context);
    }

    public NoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        build(context);
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getDialogWidth() {
        // Fixed width of 300 dp converted to pixels for the current screen density.
        int width = Util.dipToPixel(getContext(), 300);
        return width;
    }
}
