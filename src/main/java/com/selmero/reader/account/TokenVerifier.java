/*
 * Gates a fetcher's request on a fresh token. verify either lets the request go on at once or
 * first chains an account refresh. In every path the request is resumed or failed through the
 * fetcher's reRequest, where code 200 means go on and any other code means fail.
 */
package com.selmero.reader.account;

import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.fetcher.Account;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.NetConfig;
import com.selmero.reader.model.bean.NetInfo;

/**
 * Runs before every request that checks its token: when the signed-in user's token is expired or
 * expires within two hours, it is refreshed first, the new token is stored and put in the shared
 * headers, and only then does the request go on. A failed refresh fails the request with the
 * refresh's own code (40009 opens the login page).
 */
public class TokenVerifier {

    public static void verify(final Fetcher<?> fetcher) {
        // When checkTokenUpdate reports that no refresh is due, the request resumes straight away
        // with 200 and no message.
        if (!UserDataManager.getInstance().checkTokenUpdate()) {
            fetcher.reRequest(200, null);
            return;
        }
        Account.update(fetcher.sync(), new Fetcher.OnFetchFinishListener<NetInfo<User>>() {
            @Override
            public void showView(NetInfo<User> info, boolean cache) {
                UserDataManager.getInstance().updateCurrentUser(true, info.getData());
                // The refreshed user is stored as the current one before NetConfig is
                // re-initialised from it, so the shared headers pick up the new token. Swapping
                // the two lines would put the old token back in the headers.
                NetConfig.instance().init(UserDataManager.getInstance().getCurrentUser());
                fetcher.reRequest(200, null);
            }

            @Override
            public void showError(int code, String msg) {
                // A 200 that reaches showError still means failure, so it is mapped to -1. Passed
                // through as 200, reRequest would take it as success and send the request. Other
                // codes, such as 40009, pass through unchanged.
                fetcher.reRequest(code == 200 ? -1 : code, msg);
            }
        });
    }
}
