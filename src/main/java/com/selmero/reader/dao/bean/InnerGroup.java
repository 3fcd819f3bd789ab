/*
 * Holds one shelf group with its id, parent id, name, top flag, modify value, ordering index,
 * update time, sync key and list of book ids, and converts itself into a ShelfGroup. toShelfGroup
 * copies the id into archiveId and the modify value into edit, keeps updatedTime, and stamps the
 * current user id from UserDataManager.
 */
package com.selmero.reader.dao.bean;

import com.selmero.reader.dao.UserDataManager;

import java.util.List;

public class InnerGroup {
    private Long _id;
    private long id;//组在shelf表的id
    private long parentId;
    private String name;
    private boolean isTop;
    private int modify;
    private int index;
    private long updatedTime;
    private long synckey;
    /**
     * getBIds/setBIds and getbIds/setbIds both access this list.
     */
    private List<String> bIds;

    /**
     * Sets every field except index, which starts at 0.
     */
    public InnerGroup(Long _id, long id, long parentId, String name, boolean isTop, int modify, long updatedTime, long synckey, List<String> bIds) {
        this._id = _id;
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.isTop = isTop;
        this.modify = modify;
        this.updatedTime = updatedTime;
        this.synckey = synckey;
        this.bIds = bIds;
    }

    public InnerGroup() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * isTop/setTop and getIsTop/setIsTop share this field.
     */
    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public int getModify() {
        return modify;
    }

    public void setModify(int modify) {
        this.modify = modify;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public long getSynckey() {
        return synckey;
    }

    public void setSynckey(long synckey) {
        this.synckey = synckey;
    }

    public List<String> getBIds() {
        return bIds;
    }

    public void setBIds(List<String> bIds) {
        this.bIds = bIds;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean getIsTop() {
        return this.isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public List<String> getbIds() {
        return this.bIds;
    }

    public void setbIds(List<String> bIds) {
        this.bIds = bIds;
    }

    public ShelfGroup toShelfGroup(){
        ShelfGroup shelfGroup = new ShelfGroup();
        // The group's id becomes the ShelfGroup's archiveId.
        shelfGroup.setArchiveId(id);
        shelfGroup.setName(name);
        shelfGroup.setParentId(parentId);
        shelfGroup.setEdit(modify);
        // isTop is carried over from this group's isTop.
        shelfGroup.setIsTop(isTop);
        // The user id is read from the UserDataManager singleton when this method runs and stored
        // in string form.
        shelfGroup.setUserId(String.valueOf(UserDataManager.getInstance().getUserId()));
        // Unlike InnerBook.toShelfBook, this keeps the stored updatedTime instead of the current
        // time. bIds, index, synckey and _id are not passed on.
        shelfGroup.setUpdateTime(updatedTime);
        return  shelfGroup;
    }
}
