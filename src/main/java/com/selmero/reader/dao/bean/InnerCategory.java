/*
 * One inner category row. _id is the local row key, which insertInnerCategory copies from a stored
 * row to replace it. id is the key that lookups and upserts match on. parentId and type are stored
 * as given, and child holds the sub-categories that were parsed alongside the category.
 */
package com.selmero.reader.dao.bean;

import java.util.List;

/**
 * Row of table "INNER_CATEGORY".
 */
public class InnerCategory {
    /**
     * Null until the row is stored. A null _id makes insertOrReplace add a new row instead of
     * replacing one.
     */
    private Long _id;
    private long id;
    private long parentId;
    private String name;
    private int type;
    /** Sub-categories as parsed from the book info; not stored. */
    private List<InnerCategory> child;

    /**
     * Null unless a parser or caller has set it, so callers must check it before walking the
     * sub-categories.
     */
    public List<InnerCategory> getChild() {
        return child;
    }

    public void setChild(List<InnerCategory> child) {
        this.child = child;
    }

    /**
     * The empty constructor, for building a category field by field or through a parser.
     */
    public InnerCategory() {
    }

    /**
     * The full constructor in column order, including the row key. child is not among its
     * parameters, so a category read from the table has a null child list until setChild is
     * called.
     */
    public InnerCategory(Long _id, long id, long parentId, String name, int type) {
        this._id = _id;
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.type = type;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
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

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
