/*
 * Gathers one day's entries as JSON objects.
 */
package com.selmero.reader.model.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One day's report of reading time and progress: the date and one entry per book.
 */
public class TimeOrProgress {
    private String date;
    /**
     * Starts empty and is never null. getList returns this list itself, so changes made through it
     * reach this object, and add appends in call order with no duplicate check.
     */
    private List<JSONObject> list = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<JSONObject> getList() {
        return list;
    }

    public void add(JSONObject item) {
        list.add(item);
    }
}
