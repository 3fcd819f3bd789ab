/*
 * Runs on the main looper and turns each AccountMsg result into a showView or showError call on
 * the listener that the request carried, choosing the branch by the request's what. One NetInfo is
 * reset and refilled for every callback.
 */
package app.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.CommonDialogInfo;
import com.selmero.reader.model.bean.NetInfo;

public class AccountMainHandler extends Handler {

    /**
     * Shared by all callbacks, so a listener that keeps this instance sees its values change when
     * the next message is handled.
     */
    public final NetInfo<?> netInfo = new NetInfo<>();

    public AccountMainHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {

        // Every what is cast to AccountMsg, including ones that fall to default.
        AccountMsg accountMsg = (AccountMsg) msg.obj;

        Log.e("测试刷新消息","类型="+msg.what+"，内容"+accountMsg.toString());


        switch (msg.what) {
            default:
                break;
            // Login-type requests. 998 passes userId and registerLimit as a JSON extra, with the
            // msg as path. Any other success reports code 0; Bundle.getInt returns 0 for a missing
            // "isSimplePs", so no password prompt is built and PUManager receives null.
            case 3:
            case 4:
            case 5: {
                if (accountMsg.isSuccess()) {
                    if (accountMsg.getCode() == 998) {
                        netInfo.reset();
                        netInfo.setSuccess(true);
                        netInfo.setCode(accountMsg.getCode());
                        netInfo.setPath(accountMsg.getMsg());
                        netInfo.setExtra(new JsonObject().put("userId",accountMsg.getLong("userId")).put("registerLimit", accountMsg.getInt("registerLimit")));
                        accountMsg.getListener().showView(netInfo,false);
                        break;
                    }
                    boolean simplePs = accountMsg.getInt("isSimplePs") == 1;
                    CommonDialogInfo dialogInfo = null;
                    if (simplePs) {
                        dialogInfo = new CommonDialogInfo();
                        dialogInfo.setTitle("安全提醒");
                        dialogInfo.setIntro("用户您好，您的密码过于简单存在风险，建议去修改密码确保账户安全。");
                        CommonDialogInfo.Button button = new CommonDialogInfo.Button();
                        button.setText("去修改");
                        button.setType("7");
                        button.setValue("meta_mine/ps?type=1");
                        dialogInfo.setConfirm(button);
                    }
                    PUManager.getInstance().update(dialogInfo, 0);
                    netInfo.reset();
                    netInfo.setCode(0);
                    netInfo.setSuccess(true);
                    accountMsg.getListener().showView(netInfo,false);
                }else {
                    accountMsg.getListener().showError(accountMsg.getCode(),accountMsg.getMsg());

                }
            }

                break;
            // Startup refresh: sends empty what 6 to the global handler whether or not the result
            // succeeded.
            case 1:
                PluginRely.getGlobalHandler().sendEmptyMessage(6);
                break;
            // WeChat login: a success carries code 999, with the authId as the extra.
            case 6:
                if (accountMsg.isSuccess()) {
                    netInfo.reset();
                    netInfo.setCode(accountMsg.getCode());
                    netInfo.setSuccess(true);
                    netInfo.setPath(accountMsg.getMsg());
                    netInfo.setExtra(accountMsg.getString("authId"));
                    accountMsg.getListener().showView(netInfo,false);
                }else {
                    accountMsg.getListener().showError(accountMsg.getCode(),accountMsg.getMsg());
                }
                break;
            // State refresh: the main activity opens only on success, and a failure is silently
            // dropped.
            case 2:
                if (accountMsg.isSuccess()) {
                    MetaApplication.getInstance().openMainActivity();
                }
                break;

        }
    }

}
