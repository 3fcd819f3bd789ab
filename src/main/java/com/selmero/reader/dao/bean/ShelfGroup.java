/*
 * Holds one shelf group that can contain nested groups and books as IShelItem children, together
 * with its sync flags, pin state and UI state. eType encodes whether the group is marked as new or
 * as a shelf, and the setters for the two marks overwrite each other. Only part of the state
 * crosses a Parcel: books, isEdit and type are not written, so a rebuilt group has books null and
 * both ints 0, while eType and index are kept.
 */
package com.selmero.reader.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.selmero.reader.model.bean.IShelItem;

import java.util.List;

public class ShelfGroup implements Parcelable, IShelItem, Cloneable {
    /**
     * Nullable; a null id survives a Parcel round trip through a leading presence byte.
     */
    private Long id; // 分组ID

    private String userId; // 用户ID

    private long archiveId; // 存档ID

    private long parentId; // 图书分组父id

    private String name; // 分组名称

    private int netState; // 数据的网络同步状态

    private byte operateState; // 书架数据操作状态

    private boolean isTop; // 是否置顶

    @JSONField(name = "updatedTime")
    private long updateTime; // 更新时间戳

    /**
     * Children are typed as IShelItem, so the list can mix ShelfBook and ShelfGroup entries; the
     * setter stores the reference it is given.
     */
    private List<IShelItem> books; // 包含的分组及图书

    private int readVisible; // 展开状态

    private boolean isSelected; // 是否选中

    private int isEdit; // 是否可以编辑

    private int type; // 分组类型

    /**
     * Holds 1 when marked new, 2 when marked as a shelf, and 0 otherwise, so at most one of the
     * two marks is set at a time.
     */
    private int eType;      //1 为新建，2 为书架

    private int index = 0;

    /**
     * Sets parentId to 0 explicitly; every other field keeps its Java default.
     */
    public ShelfGroup()
    {
        this.parentId = 0;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getArchiveId() {
        return this.archiveId;
    }

    public void setArchiveId(long archiveId) {
        this.archiveId = archiveId;
    }

    public long getParentId() {
        return this.parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNetState() {
        return this.netState;
    }

    public void setNetState(int netState) {
        this.netState = netState;
    }

    public byte getOperateState() {
        return this.operateState;
    }

    public void setOperateState(byte operateState) {
        this.operateState = operateState;
    }

    @Override
    public boolean getIsTop() {
        return this.isTop;
    }

    @Override
    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<IShelItem> getBooks() {
        return books;
    }

    public void setBooks(List<IShelItem> books) {
        this.books = books;
    }

    @Override
    public int getReadVisible() {
        return readVisible;
    }

    @Override
    public void setReadVisible(int readVisible) {
        this.readVisible = readVisible;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * isEdit/getIsEdit and setEdit/setIsEdit are alternate names over the same int.
     */
    public int isEdit() {
        return isEdit;
    }

    public void setEdit(int edit) {
        isEdit = edit;
    }

    public int getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }

    public int getType()
    {
        return type;
    }

    public boolean isNew()
    {
        return eType==1;
    }
    /**
     * Passing false sets eType to 0 whatever its previous value, so setShelf(true) followed by
     * setNew(false) leaves isShelf returning false.
     */
    public void setNew(boolean isnew)
    {
        if(isnew)
        {
            eType=1;
        }else
        {
            eType=0;
        }
    }

    public boolean isShelf()
    {
        return eType==2;
    }
    /**
     * Works like setNew but for the value 2, so setShelf(true) after setNew(true) makes isNew
     * return false.
     */
    public void setShelf(boolean isnew)
    {
        if(isnew)
        {
            eType=2;
        }else
        {
            eType=0;
        }
    }

    public void setType(int type)
    {
        this.type = type;
    }

    @Override
    public int getIndex()
    {
        return index;
    }

    @Override
    public void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * Takes neither books, eType, isSelected nor index, which stay null, 0, false and 0.
     */
    public ShelfGroup(Long id, String userId, long archiveId, long parentId, String name, int netState, byte operateState, boolean isTop, long updateTime, int readVisible, int isEdit, int type) {
        this.id = id;
        this.userId = userId;
        this.archiveId = archiveId;
        this.parentId = parentId;
        this.name = name;
        this.netState = netState;
        this.operateState = operateState;
        this.isTop = isTop;
        this.updateTime = updateTime;
        this.readVisible = readVisible;
        this.isEdit = isEdit;
        this.type = type;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Marker byte 0 means a null id with no long after it, and 1 means a long follows; the
        // Parcel constructor reads the fields in the same order.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.userId);
        dest.writeLong(this.archiveId);
        dest.writeLong(this.parentId);
        dest.writeString(this.name);
        dest.writeInt(this.netState);
        dest.writeByte(this.operateState);
        dest.writeByte(this.isTop ? (byte) 1 : (byte) 0);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.readVisible);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        // eType and index are written last, after isSelected; books, isEdit and type are not
        // written at all.
        dest.writeInt(this.eType);
        dest.writeInt(this.index);
    }

    public ShelfGroup(Parcel in)
    {
        if (in.readByte() == 0)
        {
            this.id = null;
        } else
        {
            this.id = in.readLong();
        }
        this.userId = in.readString();
        this.archiveId = in.readLong();
        this.parentId = in.readLong();
        this.name = in.readString();
        this.netState = in.readInt();
        this.operateState = in.readByte();
        this.isTop = in.readByte() != 0;
        this.updateTime = in.readLong();
        this.readVisible = in.readInt();
        this.isSelected = in.readByte() != 0;
        // Restores eType directly, so the new and shelf marks survive the round trip even though
        // the all-field constructor cannot set them.
        eType = in.readInt();
        index = in.readInt();
    }

    public static final Creator<ShelfGroup> CREATOR = new Creator<ShelfGroup>() {
        @Override
        public ShelfGroup createFromParcel(Parcel source) {
            return new ShelfGroup(source);
        }

        @Override
        public ShelfGroup[] newArray(int size) {
            return new ShelfGroup[size];
        }
    };

}
