/*
 * Holds the status fields that server responses share, plus a payload typed by T. fastjson fills
 * the object using the JSONField name on each field. eCopy moves the status fields onto a response
 * with another payload type. reset clears them so one instance can be reused. writeToParcel, the
 * Parcel constructor and CREATOR pass the status fields between Android components.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * <p/>
 * Desc: 请求返回信息中公共的部分
 */

public class NetInfo<T> implements Parcelable {

    /**
     * Each JSONField name is the JSON key fastjson binds to this field, so the key stays fixed
     * even if the Java field is renamed.
     */
    @JSONField(name = "code")
    private int code;

    @JSONField(name = "msg")
    private String msg;

    @JSONField(name = "isSuccess")
    private boolean isSuccess;

    @JSONField(name = "errorMsg")
    private String errorMsg;

    @JSONField(name = "extra")
    private Object extra;

    @JSONField(name = "path")
    private String path;

    @JSONField(name = "timestamp")
    private long timestamp;

    @JSONField(name = "data")
    private T data;

    public NetInfo() {
    }

    /**
     * Copies the status fields into info, whose payload type may differ, so a result can be
     * re-wrapped around other data. The data field of info is not touched.
     */
    public void eCopy(NetInfo<?> info){
        info.setCode(code);
        info.setMsg(msg);
        info.setSuccess(isSuccess);
        info.setErrorMsg(errorMsg);
        info.setExtra(extra);
        info.setPath(path);
        info.setTimestamp(timestamp);
    }

    /**
     * Returns the status fields to their Java defaults (0, null, false, 0L) and leaves data as it
     * is.
     */
    public void reset() {
        code = 0;
        msg = null;
        isSuccess = false;
        errorMsg = null;
        extra = null;
        path = null;
        timestamp = 0L;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor exactly. isSuccess
        // travels as a byte: 1 for true, 0 for false.
        dest.writeInt(this.code);
        dest.writeString(this.errorMsg);
        dest.writeByte(this.isSuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.msg);
        dest.writeString(this.path);
        dest.writeLong(this.timestamp);
    }

    public NetInfo(Parcel in) {
        this.code = in.readInt();
        this.errorMsg = in.readString();
        this.isSuccess = in.readByte() != 0;
        this.msg = in.readString();
        this.path = in.readString();
        this.timestamp = in.readLong();
    }

    /**
     * Declared with the raw type, so an object rebuilt from a parcel is a raw NetInfo with no
     * payload type.
     */
    public static final Creator<NetInfo> CREATOR = new Creator<NetInfo>() {
        @Override
        public NetInfo createFromParcel(Parcel source) {
            return new NetInfo(source);
        }

        @Override
        public NetInfo[] newArray(int size) {
            return new NetInfo[size];
        }
    };

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Object getExtra() {
        return extra;
    }

    public String getMsg() {
        return msg;
    }

    public String getPath() {
        return path;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
