/*
 * Drives the pre-registration flow for a host reached through BindListener. register stores the
 * type, then does one of three things: asks LocationHelp for a position, checks the network with
 * zero coordinates, or forwards straight to registration. LocationHelp reports back through an
 * IMapLocationListener whose callbacks show permission dialogs, toasts and a progress indicator,
 * and pass a good fix to the host's judgeNet. The stored type is read later by the dialogs,
 * showErrorDialog and gotoRegister, so register must run first. The host must forward activity
 * results, permission results and onDestroy so LocationHelp can act on them.
 */
package com.selmero.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IMapLocationListener;
import com.selmero.reader.model.bean.MapLocation;
import com.selmero.reader.model.bean.RegisterInfo;
import com.selmero.reader.pager.register.dialog.IpLocalDialog;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;

public class BindTenantHelp {

    public BindTenantHelp(BindListener listener) {
        this.listener = listener;
    }

    /**
     * Null until judgeLocation first runs; every other path only uses it if it already exists.
     */
    private LocationHelp util;

    private BindListener listener;

    /**
     * Set by register and read by the dialogs, showErrorDialog and every listener call; it stays 0
     * until register runs, which sends showErrorDialog to its coordinate branch.
     */
    private int registerType;

    /**
     * The last permission dialog shown, kept so gotoRegister can close it when the link inside it
     * is tapped; dismissing it through its own buttons does not clear this field.
     */
    private BaseDialog dialog;

    /**
     * With canNew false this never creates a helper and may return null, so callers either check
     * for null or run only after judgeLocation has created one. The cast holds because the context
     * is the listener's Activity.
     */
    private LocationHelp getLocation(boolean canNew) {
        if (util == null && canNew) {
            util = new LocationHelp((Activity) getContext());
        }
        return util;
    }

    /**
     * Closes any remembered permission dialog before handing the stored type to the host, so a tap
     * on a dialog's link does not leave it open. isIllegal is true from dialog links and error
     * dialogs, and false only from register's default branch.
     */
    private void gotoRegister(boolean isIllegal) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        listener.gotoRegister(registerType, isIllegal);
    }

    public interface BindListener {
        Activity getActivity();

        void judgeNet(int type, double latitude, double longitude);

        void gotoRegister(int type, boolean isIllegal);

        void showProgressDialog(String msg);

        void hideProgressDialog();
    }


    /**
     * Called only from the showBeforePermissionDialog callback, after judgeLocation has created
     * the helper, so getLocation(false) below returns it.
     */
    private void showEmpowerDialog() {
        (dialog = new CenterCommentDialog(getContext())
                .setTitle("\u662f\u5426\u5141\u8bb8\u8bbf\u95ee\u4f4d\u7f6e\u6743\u9650")
                .content((view) -> {
                    CharSequence sequence = "\u5730\u7406\u4f4d\u7f6e\u5728\u8bb8\u53ef\u8303\u56f4\u5185\u624d\u5141\u8bb8\u6ce8\u518c";
                    // For type 4 a longer message is used and part of it becomes a link; the span
                    // offsets 22 to 27 index into that longer string, so editing the text means
                    // updating them too.
                    if (registerType == 4) {
                        SpannableStringBuilder spannable = new SpannableStringBuilder("\u5730\u7406\u4f4d\u7f6e\u5728\u8bb8\u53ef\u8303\u56f4\u5185\u624d\u5141\u8bb8\u6ce8\u518c.\u60a8\u4e5f\u53ef\u4ee5\u4f7f\u7528\u901a\u884c\u7801\u6ce8\u518c.");
                        spannable.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(PluginRely.getHighlightColor());
                                ds.bgColor = Color.TRANSPARENT;
                            }

                            @Override
                            public void onClick(View widget) {
                                gotoRegister(true);
                            }
                        }, 22, 27, 0);
                        sequence = spannable;
                    }

                    view.setText(sequence);
                    // Without LinkMovementMethod the TextView ignores taps on the span.
                    view.setMovementMethod(LinkMovementMethod.getInstance());
                })
                .setLeft("\u4e0d\u5141\u8bb8")
                .right((view) -> {
                    view.setText("\u5141\u8bb8");
                    view.setTextColor(PluginRely.getHighlightColor());
                })
                .setOnDialogClickListener((d, p, v) -> {
                    // Position 0 only closes the dialog; any other position closes it and asks
                    // LocationHelp to locate.
                    if (p == 0)
                        d.dismiss();
                    else {
                        d.dismiss();
                        getLocation(false).location();
                    }
                })).show();
    }

    /**
     * Called only from the showPermissionErrorDialog callback. It follows the same structure as
     * the first dialog, with a link over characters 37 to 41 for type 4 and a confirm branch that
     * asks LocationHelp for permission again.
     */
    private void showNoEmpowerDialog() {
        (dialog = new CenterCommentDialog(getContext())
                .setTitle("\u4f4d\u7f6e\u6743\u9650\u6388\u6743\u5931\u8d25")
                .content((view) -> {
                    CharSequence sequence = "\u9650\u5236\u4e86\u5141\u8bb8\u6ce8\u518c\u7684\u5730\u7406\u4f4d\u7f6e\uff0c\u56e0\u672a\u83b7\u53d6\u5730\u7406\u4f4d\u7f6e\u6388\u6743\uff0c\u65e0\u6cd5\u5b8c\u6210\u6ce8\u518c\uff01";
                    if (registerType == 4) {
                        SpannableStringBuilder spannable = new SpannableStringBuilder("\u9650\u5236\u4e86\u5141\u8bb8\u6ce8\u518c\u7684\u5730\u7406\u4f4d\u7f6e\uff0c\u56e0\u672a\u83b7\u53d6\u5730\u7406\u4f4d\u7f6e\u6388\u6743\uff0c\u65e0\u6cd5\u5b8c\u6210\u6ce8\u518c.\u60a8\u4e5f\u53ef\u4ee5\u4f7f\u7528\u901a\u884c\u7801\u6ce8\u518c.");
                        spannable.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(PluginRely.getHighlightColor());
                            }

                            @Override
                            public void onClick(View widget) {
                                gotoRegister(true);
                            }
                        }, 37, 41, 0);
                        sequence = spannable;
                    }
                    view.setText(sequence);
                    view.setMovementMethod(LinkMovementMethod.getInstance());
                })
                .setLeft("\u53d6\u6d88")
                .right((view) -> {
                    view.setText("\u91cd\u65b0\u6388\u6743");
                    view.setTextColor(PluginRely.getHighlightColor());
                })
                .setOnDialogClickListener((d, p, v) -> {
                    if (p == 0)
                        d.dismiss();
                    else {
                        d.dismiss();
                        getLocation(false).requestEmpower();
                    }
                })).show();
    }


    public void onDestroy() {
        if (getLocation(false) != null)
            getLocation(false).destroy();
    }

    /**
     * Types 2 and 4 need a real position. Types 1 and 3 go to the host's network check with 0.0,
     * 0.0. Any other value skips both and registers directly with isIllegal false. For example,
     * register(3) calls listener.judgeNet(3, 0.0, 0.0) at once.
     */
    public void register(int registerType) {
        this.registerType = registerType;
        switch (registerType) {
            case 2:
                judgeLocation();
                break;
            case 4:
                judgeLocation();
                break;
            case 1:
            case 3:
                judgeNet(0.0, 0.0);
                break;
            default:
                gotoRegister(false);
                break;
        }
    }

    public void showErrorDialog(RegisterInfo info) {
        showErrorDialog(info, false);
    }

    /**
     * Types 1 and 3, which were checked without a position, show the IP from info. All other types
     * show longitude and latitude joined by a comma, plus info's condition. Any click in either
     * dialog goes to registration with isIllegal true.
     */
    public void showErrorDialog(RegisterInfo info, boolean hideActionText) {
        // 显示错误弹框
        if (registerType == 1 || registerType == 3) {
            new IpLocalDialog(getContext())
                    .setIpText(info.getIp())
                    .hideActionText(hideActionText)
                    .setClickListener((d, p, v) -> gotoRegister(true)).show();
        } else {
            new IpLocalDialog(getContext())
                    .setCoordinateText(info.getLg() + "," + info.getLt(), info.getCondition())
                    .hideActionText(hideActionText)
                    .setClickListener((d, p, v) -> gotoRegister(true)).show();
        }
    }

    private Context getContext() {
        return listener.getActivity();
    }

    private void hideProgressDialog() {
        listener.hideProgressDialog();
    }

    private void judgeLocation() {
        getLocation(true).start(new IMapLocationListener() {
            @Override
            public void showBeforePermissionDialog() {
                showEmpowerDialog();
            }

            @Override
            public void showPermissionErrorDialog() {
                showNoEmpowerDialog();
            }

            @Override
            public void showLocationServerErrorDialog() {
                PluginRely.showToast("\u9700\u8981\u5f00\u542f\u4f4d\u7f6e\u670d\u52a1\u624d\u80fd\u83b7\u53d6\u4f4d\u7f6e");
            }

            @Override
            public void onLocationChanged(MapLocation location) {
                // Error code 0 means a usable fix, passed on with latitude before longitude; any
                // other code only shows the error text, and registration does not continue.
                if (location.getErrorCode() == 0) {
                    judgeNet(location.getLatitude(), location.getLongitude());
                } else {
                    PluginRely.showToast(location.getErrorInfo());
                }
            }

            @Override
            public void startLocation() {
                showProgressDialog("\u5b9a\u4f4d\u4e2d...");
            }

            @Override
            public void stopLocation() {
                hideProgressDialog();
            }
        });
    }

    private void judgeNet(double latitude, double longitude) {
        listener.judgeNet(registerType, latitude, longitude);
    }

    private void showProgressDialog(String msg) {
        listener.showProgressDialog(msg);
    }

    /**
     * Returns false when no helper exists; otherwise it passes through the helper's own answer.
     */
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        return getLocation(false) != null && getLocation(false).activityResult(requestCode, resultCode, data);
    }

    public void permissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (getLocation(false) != null)
            getLocation(false).permissionsResult(requestCode, permissions, grantResults);
    }
}
