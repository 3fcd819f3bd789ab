/*
 * Describes one catalogue entry of a book: its identity by id or href, location data such as url,
 * offset and size, links to neighbouring chapters, and a children list that nests entries into a
 * tree. A neighbour can be held either as a linked Chapter object or as stored href and id
 * strings, and getNextHref and getPreHref prefer the linked object. Equality matches on id or,
 * failing that, on href, and hashCode returns one fixed value to stay consistent with that.
 */
package com.selmero.reader.model.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Chapter {

    private String id;
    private long duration;
    private String date;
    private String href;
    private String mediaType;
    private String type;//：torange：可溯源  tbstringread:字符串位置
    private String name;

    private String bookId;
    private int offset;
    private int size;//不准，实际大小或更大 --体积大小
    private int source;//来源类型：0是序列化 1 不分层章节目录  2分层的章节目录。
    private int wordCount;//章节字数

    /**
     * When set, this link wins over preHref in getPreHref; nextChapter likewise wins over
     * nextHref.
     */
    private Chapter prevChapter;//上一章
    private Chapter nextChapter;//下一章
    private String nextHref;
    private String nextId;
    private String preHref;
    private String preId;
    private String pathStr;


    /**
     * 栈式存储
     * 0 不是父节点  例：子集
     * 1 不是父节点 根据排序位置规则来定
     * 2 上一个目录的父节点
     * .
     */
    private int treeGrade;
    /**
     * fastjson fills url from the JSON key "path".
     */
    @JSONField(name = "path")
    private String url;
    private String version;
    private int showState;//显示的状态
    /**
     * 阅读状态
     * 0 最新 1更新 2重复/可跳过 3删除
     * <p>
     * 0：新增
     * 1：删除
     * 2：修改
     */
    private int state;
    private String fragmentId;
    private String thumbnail;

    private String treePath;

    private boolean isCover;
    private boolean isSelected;


    /**
     * Child entries of this chapter. Each child may hold its own children, which gives a tree of
     * any depth.
     */
    private List<Chapter> children;//进行递归存储

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Chapter other = (Chapter) obj;
        boolean ret = false;
        // An empty id skips the id test rather than matching another empty id.
        if (!TextUtils.isEmpty(id)) {
            ret = id.equals(other.id);
        }
        if (ret) {
            return true;
        }
        // Reached only when the id test did not match; href is compared in the same way.
        if (!TextUtils.isEmpty(href)) {
            ret = href.equals(other.href);
        }
        return ret;
    }


    /**
     * Prefers the linked next chapter's href, so setNextChapter overrides any stored nextHref.
     * With no link it returns nextHref, which may be null.
     */
    public String getNextHref() {
        return nextChapter != null ? nextChapter.href : nextHref;
    }

    /**
     * Mirror of getNextHref: the linked previous chapter's href, else preHref.
     */
    public String getPreHref() {
        return prevChapter != null ? prevChapter.href : preHref;

    }

    public String getBookId() {
        return bookId;
    }

    public List<Chapter> getChildren() {
        return children;
    }

    public String getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
    }

    public String getFragmentId() {
        return fragmentId;
    }

    public String getHref() {
        return href;
    }

    public String getId() {
        return id;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getName() {
        return name;
    }

    public Chapter getNextChapter() {
        return nextChapter;
    }

    public String getNextId() {
        return nextId;
    }

    public int getOffset() {
        return offset;
    }

    public String getPathStr() {
        return pathStr;
    }

    public String getPreId() {
        return preId;
    }

    public Chapter getPrevChapter() {
        return prevChapter;
    }

    public int getShowState() {
        return showState;
    }

    public int getSize() {
        return size;
    }

    public int getSource() {
        return source;
    }

    public int getState() {
        return state;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getTreeGrade() {
        return treeGrade;
    }

    public String getTreePath() {
        return treePath;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public int getWordCount() {
        return wordCount;
    }

    /**
     * Returns one value for all chapters, since equals can match on id alone or on href alone,
     * so no field can be hashed without giving equal chapters different hash codes.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    public boolean isCover() {
        return isCover;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChildren(List<Chapter> children) {
        this.children = children;
    }

    public void setCover(boolean cover) {
        isCover = cover;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFragmentId(String fragmentId) {
        this.fragmentId = fragmentId;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores only this one link and does not set the other chapter's prevChapter, so each side
     * must be linked by its own call.
     */
    public void setNextChapter(Chapter nextChapter) {
        this.nextChapter = nextChapter;
    }

    public void setNextHref(String nextHref) {
        this.nextHref = nextHref;
    }

    public void setNextId(String nextId) {
        this.nextId = nextId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPathStr(String pathStr) {
        this.pathStr = pathStr;
    }

    public void setPreHref(String preHref) {
        this.preHref = preHref;
    }

    public void setPreId(String preId) {
        this.preId = preId;
    }

    public void setPrevChapter(Chapter prevChapter) {
        this.prevChapter = prevChapter;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTreeGrade(int treeGrade) {
        this.treeGrade = treeGrade;
    }

    public void setTreePath(String treePath) {
        this.treePath = treePath;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
}
