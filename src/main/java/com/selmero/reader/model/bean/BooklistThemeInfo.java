/*
 * Holds one section of a book list's catalogue: a title, a note, a sort value and the books filed
 * under it. It also carries two display values, adapterPosition and isClose, which are set through
 * their setters.
 */
package com.selmero.reader.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 心得模块书单---目录列表
 */
public class BooklistThemeInfo {

    private String id;
    private String listId;
    /**
     * fastjson fills title from the JSON key "name" and desc from the key "notes".
     */
    @JSONField(name = "name")
    private String title;
    @JSONField(name = "notes")
    private String desc;
    private int sort;
    private List<BookDetailsTwo> books;

    private int adapterPosition;
    private boolean isClose;

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public List<BookDetailsTwo> getBooks() {
        return books;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getListId() {
        return listId;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public boolean isClose() {
        return isClose;
    }

    /**
     * Counts the section's books, treating a null list as 0.
     */
    private int getChildSize() {
        return books == null ? 0 : books.size();
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public void setBooks(List<BookDetailsTwo> books) {
        this.books = books;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
