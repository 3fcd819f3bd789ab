/*
 * One string field with a getter and a setter; the keyword is null until set.
 */
package com.selmero.reader.model.bean;

/**
 * One search history entry.
 */
public class HistoryInfo {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
