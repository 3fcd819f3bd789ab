/*
 * Generic wrapper for one page of results; T is the record type, so one class serves every paged
 * list.
 */
package com.selmero.reader.model.bean;

import java.util.List;

/**
 * One page of a paged list from the server: its records, the page number and the page count.
 */
public class NetPagerInfo<T> {
    /**
     * Null unless set, so code that iterates the records must allow for null.
     */
    private List<T> records;
    private int current;
    private int pages;

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
