/*
 * Carries a request's listener and Bundle arguments to AccountHandler. The same object comes back
 * with success, code and msg set for AccountMainHandler. The put methods return this for chaining,
 * and the getters return Bundle defaults such as 0 or null for missing keys.
 */
package app.account;

import android.os.Bundle;
import android.os.Parcelable;

import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.NetInfo;

import java.io.Serializable;

public class AccountMsg {

    /**
     * Can be null when AccountHandler builds the message itself; AccountMainHandler calls it
     * unguarded.
     */
    public final Fetcher.OnFetchFinishListener<NetInfo<?>> listener;

    public boolean success;
    public int code;
    public String msg;

    /**
     * Holds request arguments such as "name" or "tenant" and result values such as "authId",
     * "userId" and "registerLimit" in one map.
     */
    public final Bundle bundle;
    public AccountMsg(Fetcher.OnFetchFinishListener<NetInfo<?>> listener) {
        this.listener=listener;
        bundle=new Bundle();
    }

    /**
     * The parameter is just the bundle key; a missing key yields 0.
     */
    public long getLong(String userId) {
        return bundle.getLong(userId);


    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns null when the key is missing, and callers cast the result to Tenant.
     */
    public Parcelable getParcelable(String tenant) {
    return bundle.getParcelable(tenant);


    }

    public Fetcher.OnFetchFinishListener<NetInfo<?>> getListener() {
        return listener;
    }

    public Serializable getSerializable(String code) {
        return bundle.getSerializable(code);
    }

    public String getString(String code) {
        return bundle.getString(code);
    }

    public boolean isSuccess() {
        return success;
    }

    public AccountMsg putInt(String registerLimit, int limit) {
        bundle.putInt(registerLimit,limit);
        return this;
    }

    public AccountMsg putLong( String userId, long userId1) {
        bundle.putLong(userId,userId1);
        return this;
    }

    public AccountMsg putParcelable(String tenant, Parcelable parcelable) {
        bundle.putParcelable(tenant,parcelable);
        return this;
    }

    public AccountMsg putSerializable(String code, Serializable serializable) {
        bundle.putSerializable(code, serializable);
        return this;
    }

    public int getInt(String code) {
        return bundle.getInt(code);
    }

    public AccountMsg putString(String code, String c) {
        bundle.putString(code,c);
        return this;
    }

    /**
     * Callers set this, and AccountHandler resets it to 0 before reusing the object as a result.
     */
    public AccountMsg setCode(int code) {
        this.code=code;
        return this;
    }

    public AccountMsg setMsg(String msg) {
        this.msg=msg;
        return this;
    }

    public AccountMsg setSuccess(boolean success) {
        this.success=success;
        return this;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // 只输出键名，避免把密码等内容写进日志
        return "AccountUpdateMsg{" +
                "listener=" + listener +
                ", success=" + success +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", bundle=" + bundle.keySet() +
                '}';
    }
}
