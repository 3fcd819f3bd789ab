/*
 * Builds a centered, fixed-width dialog telling the user that their IP or location falls outside
 * the current tenant's authorized range. The constructor inflates the layout, wires the close
 * button and binds the current tenant, which stores channelVersion. setIpText and
 * setCoordinateText read that stored value, so they write text only after bindTenant has set a
 * matching version. Versions 1 and 3 take the IP branch and 2 and 4 the coordinate branch; 3 and 4
 * also show the action text, whose click dismisses the dialog and then notifies clickListener.
 */
package com.selmero.reader.pager.register.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmero.reader.callback.OnDialogClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.util.Util;

public class IpLocalDialog extends BaseDialog {

    /**
     * Called with which 0 after the dialog is dismissed by the action text; when null, the click
     * only dismisses.
     */
    public OnDialogClickListener clickListener;
    public View contentView;
    public TextView nameText, closeButton, tipText, actionText;
    public ImageView logoImage;
    public TextView coordinateText;
    public TextView ipText;
    public View divider;
    /**
     * Copied from the tenant in bindTenant; it stays 0 until then, and 0 matches none of the
     * version branches below.
     */
    public int channelVersion;

    public IpLocalDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * Dismisses before calling the listener, so the listener always runs on a dialog that is
     * already dismissed.
     */
    private void onConfirmClick(View view) {
        dismiss();
        if (clickListener != null) {
            clickListener.onClick(this, 0, view);
        }
    }

    /**
     * Only ever hides: passing false leaves whatever visibility bindTenant chose.
     */
    public IpLocalDialog hideActionText(boolean isHide) {
        if (actionText != null && isHide) {
            actionText.setVisibility(View.GONE);
        }
        return this;
    }

    public IpLocalDialog setIpText(String ipStr) {
        if (channelVersion == 1 ||
                channelVersion == 3)//ip机构显示IP地址
            ipText.setText("您的Ip:" + ipStr);
        return this;
    }

    /**
     * The tenant must be non-null, since getLogo is called on it directly; an empty logo falls
     * back to the platform logo from PluginRely.
     */
    public IpLocalDialog bindTenant(Tenant tenant) {
        if (TextUtils.isEmpty(tenant.getLogo())) {
            logoImage.setImageDrawable(PluginRely.getLogo());
        } else {
            GlideLoader.setCover(logoImage, tenant.getLogo());
        }
        nameText.setText(tenant.getName());
        channelVersion = tenant.getChannelVersion();
        actionText.setVisibility(channelVersion == 3 || channelVersion == 4 ? View.VISIBLE : View.GONE);
        actionText.setTextColor(PluginRely.getHighlightColor());
        SpannableStringBuilder builder;
        if (channelVersion == 1 ||
                channelVersion == 3) {//ip机构显示IP地址
            builder = new SpannableStringBuilder("您的IP不在授权范围内");
            // The span from 2 to 4 (end exclusive) colors just the two characters "IP" in the
            // message.
            builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(com.selmero.reader.resources.R.color.msg_point_out)), 2, 4, 0);
            tipText.setText(builder);
        } else {//经纬度机构显示地理位置
            builder = new SpannableStringBuilder("您的 地理位置 不在授权范围内");
            // The span from 3 to 7 skips the two leading characters and the space, coloring the
            // four-character location phrase.
            builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(com.selmero.reader.resources.R.color.msg_point_out)), 3, 7, 0);
            tipText.setText(builder);
        }
        // Setting the listener again on each bind replaces the earlier one rather than adding a
        // second.
        actionText.setOnClickListener(this::onConfirmClick);
        return this;
    }

    public IpLocalDialog setCoordinateText(String latitude, String districtName) {
        if (channelVersion == 2 ||
                channelVersion == 4) {//经纬度机构显示经纬度
            ipText.setText("您的经纬度:" + latitude);
            coordinateText.setText("请在图书馆服务辖区 [" + districtName + "]内注册");
        }
        return this;
    }

    public void init(Context context) {
        // contentView must be assigned before any findViewById call, because the override at the
        // end of the class searches only this view.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_register_ip_layout, null, false);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        logoImage = findViewById(R.id.iv_logo);
        nameText = findViewById(R.id.tv_name);
        divider = findViewById(R.id.view_line);
        tipText = findViewById(R.id.tv_txt1);
        coordinateText = findViewById(R.id.tv_txt2);
        ipText = findViewById(R.id.tv_txt3);
        actionText = findViewById(R.id.tv_txt4);
        closeButton = findViewById(R.id.bt_close);
        closeButton.setOnClickListener(v -> dismiss());
        // Runs last so that every view field is already looked up when the tenant is bound.
        bindTenant(UserDataManager.getInstance().getCurrentTenant());
    }

    @Override
    public int getDialogWidth() {
        return Util.dipToPixel(getContext(), 300);
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    public IpLocalDialog setClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Searches the inflated layout held in contentView instead of the dialog window.
        return contentView.findViewById(id);
    }
}
