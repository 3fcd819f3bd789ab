/*
 * Base presenter for a comment detail page that keeps paging state, cached comment and like lists
 * and the current selection, and reads counts and the liked flag from a header object given
 * through setHeaderInfo. switchTab either shows a cached list on the view or opens a progress
 * dialog and asks loadComments or loadLikes for a page; both are empty hooks here. Subclasses must
 * supply the chapter sign, book detail and loadData, and override whichever action hooks their
 * page offers.
 */
package app.booklist;

import com.selmero.reader.dao.bean.Chapter_Sign;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.interfaces.IHeaderInfo;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.mvp.FragmentPresenter;

import app.booklist.detail.CommentDetailFragment;

import java.util.List;

public abstract class CommentPresenter extends FragmentPresenter<CommentDetailFragment> {
    public CommentPresenter(CommentDetailFragment pageView) {
        super(pageView);
    }

    public final int pageSize = 10;
    /**
     * Both start at 1 and are the pages switchTab requests when the matching list is still empty.
     */
    public int commentPage = 1, likePage = 1;
    /**
     * Source of both counts and the liked flag; while it is null the count getters return -1 and
     * isLiked returns false.
     */
    public IHeaderInfo headerInfo;
    public List<CommentSingleInfo> comments;
    public long targetId;
    public List<CommentUser> likes;
    /**
     * -1 means no tab yet, so the first switchTab to 0 or 1 is never skipped as a repeat.
     */
    public int currentTab = -1;
    public CommentSingleInfo selectedComment;
    public int selectedIndex;

    public int getCommentCount() {
        if (headerInfo != null) {
            return (headerInfo.getCommentsCount());
        }
        else {
            // -1 marks an unknown count, distinct from a real zero.
            return -1;
        }
    }

    public int getLikeCount() {
        if (headerInfo != null) {
            return (headerInfo.getLikesCount());
        }
        else {
            return -1;
        }
    }

    public boolean isLiked() {
        if (headerInfo != null) {
            return headerInfo.isLike();
        }
        else {
            return false;
        }
    }

    public void setHeaderInfo(IHeaderInfo headerInfo) {
        this.headerInfo = headerInfo;
    }

    public IHeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    /**
     *  A negative position clears the selection.
     */
    public CommentSingleInfo selectComment(int position){
        // A non-negative position is used only when comments is non-empty and must be below its
        // size, or get throws; with a null or empty list the old selection stays and is returned.
        // Example: position 2 of five comments selects the third and sets selectedIndex to 2.
        if(position<0)
        {
            selectedComment = null;
            selectedIndex = -1;
        }
        else if(comments!=null&&comments.size()>0)
        {
            selectedComment = comments.get(position);
            selectedIndex = position;
        }

        return selectedComment;

    }

    /**
     *  0: comments  1: likes
     */
    public void switchTab(int tab) {
        if (currentTab == tab)
            return;

        // Counts are read without a null check, so headerInfo must be set first; a tab whose count
        // is zero is refused and currentTab keeps its old value.
        if (tab == 0 && headerInfo.getCommentsCount() == 0)
            return;
        if (tab == 1 && headerInfo.getLikesCount() == 0)
            return;

        if (tab == 0) {
            // A non-empty cached list is shown at once with the header's total, so no page is
            // fetched again.
            if (comments != null && comments.size() != 0) {
                getView().onCommentsLoadedAll(headerInfo.getCommentsCount(), comments);
            } else {
                getView().showProgressDialog("");
                loadComments(commentPage);
            }
        }
        if (tab == 1) {
            if (likes != null && likes.size() != 0) {
                getView().onUsersLoaded(headerInfo.getLikesCount(), likes);
            } else {
                getView().showProgressDialog("");
                loadLikes(likePage);
            }
        }

        // Reached only after the checks pass, so a refused tab never becomes current; values other
        // than 0 and 1 load nothing but are still stored.
        setCurrentTab(tab);
    }

    public void reset(){}

    public void refresh() {

    }

    public void setCurrentTab(int tab) {
        this.currentTab = tab;
    }

    public void showEmpty() {

    }

    public void hideEmpty() {

    }

    public abstract Chapter_Sign getChapterSign();

    public abstract BookDetail getBookDetail();

    public abstract void loadData();


    public void loadComments(int page) {

    }

    public void loadLikes(int page) {

    }

    public void onCommentsLoaded(int page) {

    }



    public void onCommentPosted(String content) {

    }

    public void updateCounts(int likeCount, int commentCount) {

    }

    public void onPageSelected(int position) {

    }

    public void onCleared() {

    }

    // Actions of the detail page; each presenter overrides those its page offers.

    public void toggleLike(int type, int index) {
    }

    public void submitComment(String content) {
    }

    public void showReplies(int position) {
    }

    public void collapseReplies(int position) {
    }

    public void deleteSelectedComment() {
    }

    public void loadMore() {
    }

    public void toggleCollect() {
    }

    public void openBookDetail() {
    }

    public void deleteNote() {
    }

}
