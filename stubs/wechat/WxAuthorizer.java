// Stand-in for the WeChat sign-in (a SendAuth request through the WeChat OpenSDK and app), which
// can't be had here: with no WeChat app to answer, no request is sent and execute() reports false.
package wechat;

import android.content.Context;

public class WxAuthorizer {
    public final Context context;

    public WxAuthorizer(Context context) {
        this.context = context;
    }

    public WxAuthorizer authorize() {
        return this;
    }

    public boolean execute() {
        return false;
    }
}
