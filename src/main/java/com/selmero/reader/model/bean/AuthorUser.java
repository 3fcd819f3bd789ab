/*
 * Author profile bean filled by fastjson. avatar, nickName and userId carry explicit JSON names
 * that match their field names, and the other fields are bound through their getters and setters.
 * getReaderMinStr is the only method with logic: it turns the reading minutes into a Chinese
 * hours-and-minutes label.
 */
package com.selmero.reader.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AuthorUser {

    @JSONField(name = "avatar")
    private String avatar;
    private int bookNumber;
    private int commentsNumber;
    private String createdTime;
    private int lineNumber;
    @JSONField(name = "nickName")
    private String nickName;
    private int notesNumber;
    private String readerAccount;
    private int readerMinute;
    /**
     * Exposed through isMaster() and setMaster(), so under JavaBean naming its property name is
     * master.
     */
    private boolean isMaster;
    private String userCareer;
    @JSONField(name = "userId")
    private long userId;

    /**
     * Values under 60, including negatives, give minutes only; for example 45 gives "45分钟".
     */
    public String getReaderMinStr() {
        if (readerMinute < 60)return readerMinute + "分钟";
        // Uses integer division and remainder: 135 gives "2小时15分钟", and 120 gives "2小时0分钟" because
        // a zero remainder is still printed.
        return readerMinute/60 + "小时" + readerMinute % 60 + "分钟";
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBookNumber() {
        return bookNumber;
    }

    public int getCommentsNumber() {
        return commentsNumber;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public int getNotesNumber() {
        return notesNumber;
    }

    public String getReaderAccount() {
        return readerAccount;
    }

    public int getReaderMinute() {
        return readerMinute;
    }

    public String getUserCareer() {
        return userCareer;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBookNumber(int bookNumber) {
        this.bookNumber = bookNumber;
    }

    public void setCommentsNumber(int commentsNumber) {
        this.commentsNumber = commentsNumber;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNotesNumber(int notesNumber) {
        this.notesNumber = notesNumber;
    }

    public void setReaderAccount(String readerAccount) {
        this.readerAccount = readerAccount;
    }

    public void setReaderMinute(int readerMinute) {
        this.readerMinute = readerMinute;
    }

    public void setUserCareer(String userCareer) {
        this.userCareer = userCareer;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
