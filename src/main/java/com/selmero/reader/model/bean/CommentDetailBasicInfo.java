/*
 * Plain bean for one header row. Values are stored as given, with no checks or conversion, and the
 * counts default to 0.
 */
package com.selmero.reader.model.bean;

/**
 * Head row of a book list's detail: book count, update time and, for the creator, the visibility
 * and the tenant it was made in.
 */
public class CommentDetailBasicInfo {
    private int number;
    /**
     * Kept as the server's text; it is not parsed into a time here.
     */
    private String updateTime;
    /**
     * Tells whether the viewer is the creator; the three fields below are the creator-only part of
     * the row.
     */
    private boolean me;
    /**
     * Visibility is an int code whose values are not defined in this class; it is 0 until set.
     */
    private int visible;
    private String tenantName;
    private String tenantId;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isMe() {
        return me;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
