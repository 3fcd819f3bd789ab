/*
 * Carries a bookshelf sync payload: a sync key, full lists of books and groups, lists of new and
 * updated ones, and the ids of removed ones. update reports whether any list has entries. The
 * Parcel constructor, writeToParcel and CREATOR move the object between Android components.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.ShelfGroup;

import java.util.List;

public class ShelfDataBean implements Parcelable {

    private String synckey;

    private List<ShelfBook> books;
    private List<ShelfBook> newBooks;
    private List<ShelfBook> updateBooks;

    private List<ShelfGroup> archives;
    private List<ShelfGroup> newArchives;
    private List<ShelfGroup> updateArchives;

    private List<Long> removedBooks;
    private List<Long> removedArchives;

    public ShelfDataBean() {
    }

    /**
     * Returns true once any of the eight lists is non-null and non-empty. Because || stops at the
     * first such list, the order only changes how many lists are checked. Example: books null,
     * archives empty and newBooks with one entry gives true. All null or empty gives false.
     */
    public boolean update(){
        return arrayNoEmpty(books)
                || arrayNoEmpty(archives)
                || arrayNoEmpty(newBooks)
                || arrayNoEmpty(updateBooks)
                || arrayNoEmpty(removedBooks)
                || arrayNoEmpty(newArchives)
                || arrayNoEmpty(updateArchives)
                || arrayNoEmpty(removedArchives);
    }

    /**
     * Null-safe emptiness test: a null list counts as empty.
     */
    private boolean arrayNoEmpty(List<?> array){
        return array != null && array.size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes synckey, then the three book lists, then the three group lists. The constructor
        // reads in exactly this order, so both must change together.
        dest.writeString(this.synckey);
        dest.writeTypedList(this.books);
        dest.writeTypedList(this.newBooks);
        dest.writeTypedList(this.updateBooks);
        dest.writeTypedList(this.archives);
        dest.writeTypedList(this.newArchives);
        dest.writeTypedList(this.updateArchives);
    }

    public ShelfDataBean(Parcel in) {
        this.synckey = in.readString();
        // createTypedArrayList rebuilds elements through each type's CREATOR. It returns null when
        // a null list was written, so these fields may be null afterward.
        this.books = in.createTypedArrayList(ShelfBook.CREATOR);
        this.newBooks = in.createTypedArrayList(ShelfBook.CREATOR);
        this.updateBooks = in.createTypedArrayList(ShelfBook.CREATOR);
        this.archives = in.createTypedArrayList(ShelfGroup.CREATOR);
        this.newArchives = in.createTypedArrayList(ShelfGroup.CREATOR);
        this.updateArchives = in.createTypedArrayList(ShelfGroup.CREATOR);
    }

    /**
     * The Parcelable contract needs this so the framework can rebuild single instances and arrays
     * of them.
     */
    public static final Creator<ShelfDataBean> CREATOR = new Creator<ShelfDataBean>() {
        @Override
        public ShelfDataBean createFromParcel(Parcel source) {
            return new ShelfDataBean(source);
        }

        @Override
        public ShelfDataBean[] newArray(int size) {
            return new ShelfDataBean[size];
        }
    };

    public List<ShelfGroup> getArchives() {
        return archives;
    }

    public List<ShelfBook> getBooks() {
        return books;
    }

    public List<ShelfGroup> getNewArchives() {
        return newArchives;
    }

    public List<ShelfBook> getNewBooks() {
        return newBooks;
    }

    public List<Long> getRemovedArchives() {
        return removedArchives;
    }

    public List<Long> getRemovedBooks() {
        return removedBooks;
    }

    public String getSynckey() {
        return synckey;
    }

    public List<ShelfGroup> getUpdateArchives() {
        return updateArchives;
    }

    public List<ShelfBook> getUpdateBooks() {
        return updateBooks;
    }

    public void setArchives(List<ShelfGroup> archives) {
        this.archives = archives;
    }

    public void setBooks(List<ShelfBook> books) {
        this.books = books;
    }

    public void setNewArchives(List<ShelfGroup> newArchives) {
        this.newArchives = newArchives;
    }

    public void setNewBooks(List<ShelfBook> newBooks) {
        this.newBooks = newBooks;
    }

    public void setRemovedArchives(List<Long> removedArchives) {
        this.removedArchives = removedArchives;
    }

    public void setRemovedBooks(List<Long> removedBooks) {
        this.removedBooks = removedBooks;
    }

    public void setSynckey(String synckey) {
        this.synckey = synckey;
    }

    public void setUpdateArchives(List<ShelfGroup> updateArchives) {
        this.updateArchives = updateArchives;
    }

    public void setUpdateBooks(List<ShelfBook> updateBooks) {
        this.updateBooks = updateBooks;
    }
}
