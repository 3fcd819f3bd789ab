/*
 * Models a message item that is read from JSON and passed between Android components as a
 * Parcelable. The @JSONField annotations bind the JSON keys, while the remaining fields, including
 * a nested Tenant and a CommentUser author, are filled through setters or by the Parcel
 * constructor. writeToParcel and the Parcel constructor form one pair: they write and read the
 * same sixteen values in the same order. The nested Tenant follows the same pattern for its four
 * fields.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.selmero.reader.dao.bean.CommentUser;

public class MsgInfo implements Parcelable {
    /**
     * The JSON key "author" fills author_name, which is a String. The CommentUser field named
     * author further down carries no annotation and holds a separate value.
     */
    @JSONField(name = "author")
    private String author_name;
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "dataId")
    private long dataId;
    @JSONField(name = "dataName")
    private String dataName;
    @JSONField(name = "jumpType")
    private String jumpType;
    @JSONField(name = "linkUrl")
    private String linkUrl;
    @JSONField(name = "title")
    private String title;

    /**
     * The fields from here on carry no JSON annotation, but they travel through the parcel like
     * the annotated ones.
     */
    private long id;
    private boolean isRead;
    /**
     * Stored as a single byte and written with writeByte as the last value in the parcel.
     */
    private byte ext_type;
    private long msgId;
    private String time;
    private Tenant tenant;
    private CommentUser author;
    private String bizType;
    private String desc;

    public CommentUser getAuthor() {
        return author;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getBizType() {
        return bizType;
    }

    public String getContent() {
        return content;
    }

    public long getDataId() {
        return dataId;
    }

    public String getDataName() {
        return dataName;
    }

    public String getDesc() {
        return desc;
    }

    public byte getExt_type() {
        return ext_type;
    }

    public long getId() {
        return id;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public long getMsgId() {
        return msgId;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setAuthor(CommentUser author) {
        this.author = author;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExt_type(byte ext_type) {
        this.ext_type = ext_type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setTenant(Tenant tenant) {
        this.tenant = tenant;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MsgInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the parcel format. The Parcel constructor must read
        // the same types in the same sequence, or every later field is read from the wrong
        // position.
        dest.writeString(author_name);
        dest.writeString(content);
        dest.writeLong(dataId);
        dest.writeString(dataName);
        dest.writeString(jumpType);
        dest.writeString(linkUrl);
        dest.writeString(title);
        dest.writeLong(id);
        // The flag is encoded as byte 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (isRead?1:0));
        dest.writeLong(msgId);
        dest.writeString(time);
        // writeParcelable accepts null and readParcelable then returns null, so an absent tenant
        // or author round-trips as null.
        dest.writeParcelable(tenant, flags);
        dest.writeString(bizType);
        dest.writeString(desc);
        dest.writeParcelable(author,flags);
        dest.writeByte(ext_type);
    }

    /**
     * Rebuilds a message in the exact order writeToParcel used, sixteen values from author_name to
     * ext_type.
     */
    public MsgInfo(Parcel in) {
        this.author_name = in.readString();
        this.content = in.readString();
        this.dataId = in.readLong();
        this.dataName = in.readString();
        this.jumpType = in.readString();
        this.linkUrl = in.readString();
        this.title = in.readString();
        this.id = in.readLong();
        this.isRead = in.readByte() !=0;
        this.msgId = in.readLong();
        this.time = in.readString();
        // Passes Tenant's class loader so the nested object can be resolved when it is read back;
        // author below is read the same way with CommentUser's loader.
        this.tenant = in.readParcelable(Tenant.class.getClassLoader());
        this.bizType = in.readString();
        this.desc = in.readString();
        this.author = in.readParcelable(CommentUser.class.getClassLoader());
        this.ext_type = in.readByte();
    }

    /**
     * Tenant data attached to a message: an abbreviation, a logo, a name and an int id.
     * writeToParcel and the Parcel constructor handle them in that same order.
     */
    public static class Tenant implements Parcelable {
        private String abbreviation;
        private String logo;
        private String name;
        private int tenantId;

        public String getAbbreviation() {
            return abbreviation;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public int getTenantId() {
            return tenantId;
        }

        public void setAbbreviation(String abbreviation) {
            this.abbreviation = abbreviation;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTenantId(int tenantId) {
            this.tenantId = tenantId;
        }

        public Tenant() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(abbreviation);
            dest.writeString(logo);
            dest.writeString(name);
            dest.writeInt(tenantId);
        }

        public Tenant(Parcel in) {
            this.abbreviation = in.readString();
            this.logo = in.readString();
            this.name = in.readString();
            this.tenantId = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readParcelable uses this factory when MsgInfo reads back its tenant, and
         * createFromParcel delegates to the Parcel constructor.
         */
        public static final Creator<Tenant> CREATOR = new Creator<Tenant>() {
            @Override
            public Tenant createFromParcel(Parcel in) {
                return new Tenant(in);
            }

            @Override
            public Tenant[] newArray(int size) {
                return new Tenant[size];
            }
        };
    }

    /**
     * Parcelable factory for MsgInfo. newArray only allocates the array and leaves filling it to
     * the caller.
     */
    public static final Creator<MsgInfo> CREATOR = new Creator<MsgInfo>() {
        @Override
        public MsgInfo createFromParcel(Parcel in) {
            return new MsgInfo(in);
        }

        @Override
        public MsgInfo[] newArray(int size) {
            return new MsgInfo[size];
        }
    };
}
