/*
 * Holds a book's catalogue as parsed by fastjson. The table of contents, the chapter content
 * entries and the image resources each arrive under their own JSON key, and sortList holds a
 * reordered chapter list.
 */
package com.selmero.reader.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CatalogueInfo {
    private String url;
    private String version;

    /**
     * These three lists are public and also have getters and setters. Each JSONField maps the JSON
     * key named in it to its list.
     */
    @JSONField(name = "toc") //书籍目录--书籍目录信息
    public List<Chapter> toc;

    @JSONField(name = "chapter")//书籍目录--书籍内容信息
    public List<Chapter> chapters;

    @JSONField(name = "resources")//书籍目录--书籍图片信息
    public List<ChapterResources> resources;

    public List<Chapter> sortList; //目录重新排序章节

    public List<Chapter> getChapters() {
        return chapters;
    }

    public List<ChapterResources> getResources() {
        return resources;
    }

    public List<Chapter> getSortList() {
        return sortList;
    }

    public List<Chapter> getToc() {
        return toc;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    public void setResources(List<ChapterResources> resources) {
        this.resources = resources;
    }

    public void setSortList(List<Chapter> sortList) {
        this.sortList = sortList;
    }

    public void setToc(List<Chapter> toc) {
        this.toc = toc;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
