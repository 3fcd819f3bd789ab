/*
 * Carries one batch of shelf changes together with a sync key. Books appear as string lists of
 * added, updated and removed entries, while archives are added or updated as InnerGroup objects
 * and removed as strings. isUpdate reports whether the batch holds any change at all.
 */
package com.selmero.reader.model.bean;

import com.selmero.reader.dao.bean.InnerGroup;
import com.selmero.reader.util.ArrayUtil;

import java.util.List;

public class InnerUpdateInfo {
    private String synckey;
    private List<String> newBooks;
    private List<String> updateBooks;
    private List<String> removedBooks;
    private List<InnerGroup> newArchives;
    private List<InnerGroup> updateArchives;
    private List<String> removedArchives;

    public List<InnerGroup> getNewArchives() {
        return newArchives;
    }

    public List<String> getNewBooks() {
        return newBooks;
    }

    public List<String> getRemovedArchives() {
        return removedArchives;
    }

    public List<String> getRemovedBooks() {
        return removedBooks;
    }

    public String getSynckey() {
        return synckey;
    }

    public List<InnerGroup> getUpdateArchives() {
        return updateArchives;
    }

    public List<String> getUpdateBooks() {
        return updateBooks;
    }

    /**
     * Checks the six change lists in order and stops at the first one that ArrayUtil reports as
     * non-empty. The sync key plays no part, so a batch that carries only a new key counts as no
     * update.
     */
    public boolean isUpdate() {
        return ArrayUtil.isNotEmpty(newBooks) || ArrayUtil.isNotEmpty(updateBooks) || ArrayUtil.isNotEmpty(removedBooks)
                || ArrayUtil.isNotEmpty(newArchives) || ArrayUtil.isNotEmpty(updateArchives) || ArrayUtil.isNotEmpty(removedArchives);
    }

    public void setNewArchives(List<InnerGroup> newArchives) {
        this.newArchives = newArchives;
    }

    public void setNewBooks(List<String> newBooks) {
        this.newBooks = newBooks;
    }

    public void setRemovedArchives(List<String> removedArchives) {
        this.removedArchives = removedArchives;
    }

    public void setRemovedBooks(List<String> removedBooks) {
        this.removedBooks = removedBooks;
    }

    public void setSynckey(String synckey) {
        this.synckey = synckey;
    }

    public void setUpdateArchives(List<InnerGroup> updateArchives) {
        this.updateArchives = updateArchives;
    }

    public void setUpdateBooks(List<String> updateBooks) {
        this.updateBooks = updateBooks;
    }
}
