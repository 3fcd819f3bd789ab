/*
 * Request body for paged calls; current and size are longs and default to 0 until set.
 */
package com.selmero.reader.model.bean;

/**
 * Paging request body: page number, page size and the query model.
 */
public class PageParams<T> {
    /**
     * Page number to fetch; this class does not fix whether counting starts at 0 or 1.
     */
    private long current;
    private long size;
    /**
     * Query object of type T, stored as given.
     */
    private T model;

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }
}
