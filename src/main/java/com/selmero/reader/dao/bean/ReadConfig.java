/*
 * Holds one READ_CONFIG row: a group name, a name and a value, all strings, plus a boxed Long id
 * that can be null. The setters store and the getters return each field without any check.
 */
package com.selmero.reader.dao.bean;

/**
 * Row of table "READ_CONFIG"; fields in column order of ReadConfigDao.
 */
public class ReadConfig {
    private Long id;
    private String groupName;
    private String name;
    /**
     * A String, so any setting kept here is held as text, and a caller reads back exactly the text
     * it stored.
     */
    private String value;

    public ReadConfig() {
    }

    public ReadConfig(Long id, String groupName, String name, String value) {
        this.id = id;
        this.groupName = groupName;
        this.name = name;
        this.value = value;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
