// Stand-in for the WeChat sign-in (a SendAuth request through the WeChat OpenSDK and app), which
// can't be had here: with no WeChat app to answer, no request is sent; execute() reports false and
// shows the prompt the app gives when WeChat is not installed (as share.ShareImageTask does).
package wechat;

import android.content.Context;

import com.selmero.reader.global.rely.PluginRely;

public class WxAuthorizer {
    public final Context context;

    public WxAuthorizer(Context context) {
        this.context = context;
    }

    public WxAuthorizer authorize() {
        return this;
    }

    public boolean execute() {
        PluginRely.showToast("请安装微信后操作");
        return false;
    }
}
