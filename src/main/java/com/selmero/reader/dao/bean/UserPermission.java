/*
 * Holds one USER_PERMISSION row: the user and tenant it belongs to, an identity string, lists of
 * strings for books and for hidden and shown permissions, and an updateTime. The lists are held by
 * reference, so the bean and whoever passed or fetched a list share one object.
 */
package com.selmero.reader.dao.bean;

import java.util.List;

/**
 * Row of table "USER_PERMISSION"; fields in column order of UserPermissionDao.
 */
public class UserPermission {
    /**
     * Boxed Long, so it can be null. userId and tenantId are primitives and read 0 until set.
     */
    private Long _id;
    private long userId;
    private long tenantId;
    private String identity;
    private List<String> books;
    /**
     * hidePermissions and showPermissions are separate lists. Nothing here stops one string from
     * appearing in both or decides which one wins.
     */
    private List<String> hidePermissions;
    private List<String> showPermissions;
    private long updateTime;

    public UserPermission() {
    }

    public UserPermission(Long _id, long userId, long tenantId, String identity, List<String> books, List<String> hidePermissions, List<String> showPermissions, long updateTime) {
        this._id = _id;
        this.userId = userId;
        this.tenantId = tenantId;
        this.identity = identity;
        this.books = books;
        this.hidePermissions = hidePermissions;
        this.showPermissions = showPermissions;
        this.updateTime = updateTime;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTenantId() {
        return this.tenantId;
    }

    public void setTenantId(long tenantId) {
        this.tenantId = tenantId;
    }

    public String getIdentity() {
        return this.identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public List<String> getBooks() {
        return this.books;
    }

    /**
     * Stores the list reference itself, not a copy, so later changes to the caller's list show
     * through getBooks. The two permission setters work the same way.
     */
    public void setBooks(List<String> books) {
        this.books = books;
    }

    public List<String> getHidePermissions() {
        return this.hidePermissions;
    }

    public void setHidePermissions(List<String> hidePermissions) {
        this.hidePermissions = hidePermissions;
    }

    public List<String> getShowPermissions() {
        return this.showPermissions;
    }

    public void setShowPermissions(List<String> showPermissions) {
        this.showPermissions = showPermissions;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
