/*
 * Holds the avatar, nickname and user id of a comment's author, read from JSON and passed through
 * Parcels either on its own or nested inside Chapter_Sign_Comment. The id is a nullable Long, so
 * it is parcelled after the two strings behind a 0/1 presence byte, and the Parcel constructor
 * reads the fields in the same order. equals and hashCode both use all three fields, which gives
 * value equality.
 */
package com.selmero.reader.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Objects;

/**
 * 笔记评论的用户信息
 */
public class CommentUser implements Parcelable {

    @JSONField(name = "avatar")
    private String avatar;
    @JSONField(name = "nickName")
    private String nickName;
    /**
     * The JSON key "userId" maps onto the id field.
     */
    @JSONField(name = "userId")
    private Long id;

    public CommentUser(String avatar, String nickName, Long id) {
        this.avatar = avatar;
        this.nickName = nickName;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CommentUser user = (CommentUser) o;
        // Objects.equals treats two nulls as equal, so two users whose three fields are all null
        // compare equal.
        return Objects.equals(avatar, user.avatar) && Objects.equals(nickName, user.nickName) && Objects.equals(id, user.id);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar);
        dest.writeString(this.nickName);
        // Presence byte: 0 means no long follows, 1 means the id follows. The Parcel constructor
        // must check it the same way.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
    }

    public CommentUser() {
    }

    public CommentUser(Parcel in) {
        this.avatar = in.readString();
        this.nickName = in.readString();

        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
    }

    public static final Creator<CommentUser> CREATOR = new Creator<CommentUser>() {
        @Override
        public CommentUser createFromParcel(Parcel source) {
            return new CommentUser(source);
        }

        @Override
        public CommentUser[] newArray(int size) {
            return new CommentUser[size];
        }
    };

    public String getAvatar() {
        return this.avatar;
    }

    public Long getId() {
        return this.id;
    }

    public String getNickName() {
        return this.nickName;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal users hash alike. Change
        // both methods together.
        return Objects.hash(avatar, nickName, id);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
