/*
 * Represents one comment in a threaded list. It carries a treeGrade level, a parent link, reply
 * and sub-comment counts, and a showCount/showIndex pair that records how many children are
 * displayed and where this item sits among them. isShowMore and isShowMoreClose read these fields
 * to decide whether a row carries an expand or a collapse control. The total they compare against
 * depends on dataId: when it is null or empty replyCount is used, otherwise subCommentsCount. The
 * caller must set showCount, showIndex and parent before these two methods give meaningful
 * answers.
 */
package com.selmero.reader.model.bean;

import android.text.TextUtils;

import com.selmero.reader.dao.bean.CommentUser;

import java.util.List;

public class CommentSingleInfo {
    private long id;
    private long partyId;
    private long rootCommentId;
    private String dataId;
    private CommentUser author;
    private String content;
    private long commentId;
    private int treeGrade;
    private long toCommentId;
    private List<CommentSingleInfo> subComments;
    private long userId;
    private CommentUser replyUser;
    private String createdTime;
    private int subCommentsCount;
    private int replyCount;
    private boolean like;
    private PageParams<Object> page;
    /**
     * Link to the enclosing comment. Grade 2 and 3 items read its counters and its showCount
     * instead of their own.
     */
    private CommentSingleInfo parent;
    /**
     * Number of children currently shown under this comment; 0 means none are expanded yet.
     */
    private int showCount;
    /**
     * Position of this item among its parent's shown children, counted from 0, so the last shown
     * child has parent.showCount - 1.
     */
    private int showIndex;
    private long noteId;
    private String time;
    private boolean open;
    private long toUserId;
    private int likesCount;

    /**
     * For a grade 1 comment, returns true when it has replies but none are shown yet. For grade 2
     * or 3, returns true when this is the last shown child and the parent has more than are shown.
     * For example, a parent total of 5 with showCount 2 gives true at showIndex 1 and false at
     * showIndex 0.
     */
    public boolean isShowMore() {
        if (treeGrade == 1) {
            // TextUtils.isEmpty treats both null and "" as empty, so a missing dataId selects
            // replyCount.
            int count = TextUtils.isEmpty(dataId) ? replyCount : subCommentsCount;
            if (count > 0 && showCount == 0)
                return true;
        } else if (treeGrade == 2 || treeGrade == 3) {
            // A grade 2 or 3 item without a parent falls through to false instead of failing.
            if (parent != null) {
                int count = TextUtils.isEmpty(parent.dataId) ? parent.replyCount : parent.subCommentsCount;
                return count > parent.showCount && showIndex == parent.showCount - 1;
            }
        }
        return false;
    }

    /**
     * Returns true only for the last shown child of a fully expanded parent, where the total
     * equals showCount. For example, a total of 5 with showCount 5 and showIndex 4 gives true.
     * Grade 1 and any grade other than 2 or 3 give false.
     */
    public boolean isShowMoreClose() {
        if (treeGrade != 2 && treeGrade != 3)
            return false;
        else {
            if (parent != null) {
                // Picks the total the same way isShowMore does. The two methods must stay in step
                // so that the more and close controls, which test > and == on the same numbers,
                // remain mutually exclusive.
                int count = TextUtils.isEmpty(parent.dataId) ? parent.replyCount : parent.subCommentsCount;
                return count == parent.showCount && showIndex == parent.showCount - 1;
            }
        }
        return false;
    }

    public CommentUser getAuthor() {
        return author;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getDataId() {
        return dataId;
    }

    public long getId() {
        return id;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public long getNoteId() {
        return noteId;
    }

    public PageParams<Object> getPage() {
        return page;
    }

    public CommentSingleInfo getParent() {
        return parent;
    }

    public long getPartyId() {
        return partyId;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public CommentUser getReplyUser() {
        return replyUser;
    }

    public long getRootCommentId() {
        return rootCommentId;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public List<CommentSingleInfo> getSubComments() {
        return subComments;
    }

    public int getSubCommentsCount() {
        return subCommentsCount;
    }

    public String getTime() {
        return time;
    }

    public long getToCommentId() {
        return toCommentId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public int getTreeGrade() {
        return treeGrade;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isLike() {
        return like;
    }

    public boolean isOpen() {
        return open;
    }

    public void setAuthor(CommentUser author) {
        this.author = author;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setPage(PageParams<Object> page) {
        this.page = page;
    }

    public void setParent(CommentSingleInfo parent) {
        this.parent = parent;
    }

    public void setPartyId(long partyId) {
        this.partyId = partyId;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setReplyUser(CommentUser replyUser) {
        this.replyUser = replyUser;
    }

    public void setRootCommentId(long rootCommentId) {
        this.rootCommentId = rootCommentId;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public void setSubComments(List<CommentSingleInfo> subComments) {
        this.subComments = subComments;
    }

    public void setSubCommentsCount(int subCommentsCount) {
        this.subCommentsCount = subCommentsCount;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToCommentId(long toCommentId) {
        this.toCommentId = toCommentId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public void setTreeGrade(int treeGrade) {
        this.treeGrade = treeGrade;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
