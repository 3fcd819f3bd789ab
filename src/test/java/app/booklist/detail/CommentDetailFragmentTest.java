/*
 * Robolectric tests of a reading-club post's comment detail page and of how comment data is
 * flattened. Each test starts the account screens and logs in first, then stops them afterwards.
 * The first test drives the page in a fixed order through its presenter: it loads the header,
 * posts a comment, then replies to it. It then checks the list and the comment bar layout, refuses
 * blank input, likes the post and the comment, and reopens the page to read the likes back. The
 * second test needs no page and checks how Comment.toNewData splits a nested reply tree.
 */
package app.booklist.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.selmero.reader.fetcher.Comment;
import com.selmero.reader.model.bean.CommentSingleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.account.AccountScreens;
import app.booklist.TrendsCommentPresenter;

/** The comment detail page (page://main/CommentDetailFragment) of a reading-club post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes: the header with its book row and a comment fit
public class CommentDetailFragmentTest {
    private final AccountScreens screens = new AccountScreens();

    @Before
    public void start() throws Exception {
        // The screens are started before the account logs in, so each test opens its page as a
        // signed-in reader.
        screens.start();
        AccountScreens.logIn();
    }

    @After
    public void stop() {
        screens.stop();
    }

    /**
     * Linear scan by content that returns the first match. It gives null while the presenter's
     * list is still null or holds no such text, which lets the await lambdas treat null as not yet
     * arrived.
     */
    private static CommentSingleInfo find(TrendsCommentPresenter p, String content) {
        if (p.comments == null) return null;
        for (CommentSingleInfo c : p.comments) if (content.equals(c.getContent())) return c;
        return null;
    }

    @Test
    public void postReplyAndLikeOnAPostAndAnEmptyReplyIsRefused() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("from", "meta_group");
        bundle.putInt("type", 1);
        bundle.putLong("noteId", 40001L);
        // The bundle selects note 40001 with type 1 from meta_group; the test expects this to give
        // the page a TrendsCommentPresenter.
        CommentDetailFragment page = AccountScreens.open("CommentDetailFragment", bundle);
        assertTrue(page.mPresenter instanceof TrendsCommentPresenter);
        TrendsCommentPresenter presenter = (TrendsCommentPresenter) page.mPresenter;
        // Header info arrives asynchronously, so counts and header views are read only after it is
        // set.
        AccountScreens.await(() -> presenter.getHeaderInfo() != null);
        // The post starts with no comments, so the later counts of 1 and 2 come only from what
        // this test posts.
        assertEquals(0, presenter.getCommentCount());
        // The post's book is shown in its header: name and author.
        CommentHeader head = (CommentHeader) page.header;
        AccountScreens.await(() -> "山海行记".equals(head.bookName.getText().toString()));
        assertEquals("林远", head.bookAuthor.getText().toString());

        page.commentInput.setText("想一起去看海");
        page.commentButton.performClick();
        AccountScreens.await(() -> find(presenter, "想一起去看海") != null);
        assertEquals(1, presenter.getCommentCount());

        // Selecting the comment by its index makes the next send a reply to it instead of a new
        // top-level comment.
        int index = presenter.comments.indexOf(find(presenter, "想一起去看海"));
        presenter.selectComment(index);
        page.commentInput.setText("同去");
        page.commentButton.performClick();
        AccountScreens.await(() -> find(presenter, "同去") != null);
        CommentSingleInfo reply = find(presenter, "同去");
        // assertSame requires the reply's parent to be the very object held in the presenter's
        // list, not an equal copy.
        assertSame(find(presenter, "想一起去看海"), reply.getParent());
        assertEquals(1, reply.getParent().getReplyCount());
        // The count takes in replies: one comment plus one reply gives 2.
        assertEquals(2, presenter.getCommentCount());
        // The comments are rows on screen, under the post's header.
        android.view.View row = page.commentList.getLayoutManager().findViewByPosition(1);
        // Position 1 must be laid out with a height and end inside the list, so the row is really
        // on screen and not only in the adapter.
        assertNotNull(row);
        assertTrue(row.getHeight() > 0 && row.getBottom() <= page.commentList.getHeight());
        // Under them, one comment bar: the input, then ⌨ and ♡ beside it; a touch in the input turns ⌨ into 发表.
        int[] list = new int[2], input = new int[2], send = new int[2], star = new int[2];
        page.commentList.getLocationOnScreen(list);
        page.commentInput.getLocationOnScreen(input);
        page.commentButton.getLocationOnScreen(send);
        page.starButton.getLocationOnScreen(star);
        // The list's top plus its height may not pass the input's top, so the bar sits below the
        // list.
        assertTrue(list[1] + page.commentList.getHeight() <= input[1] && page.commentInput.getHeight() > 0);
        // Left-to-right order with no overlap: the input ends before the send button, which ends
        // before the star button.
        assertTrue(input[0] + page.commentInput.getWidth() <= send[0] && send[0] + page.commentButton.getWidth() <= star[0]);
        // Tops closer than the star's height put the send and star buttons in the same row.
        assertTrue(Math.abs(send[1] - star[1]) < page.starButton.getHeight() && page.commentButton.getHeight() > 0);
        assertEquals(page.getString(com.selmero.reader.common.R.string.icon_comment), page.commentButton.getText().toString());
        // A single ACTION_DOWN at (10, 10) in the input's own coordinates is enough to switch the
        // button text.
        page.commentInput.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("发表", page.commentButton.getText().toString());
        // The post is the reader's own, so its header offers a delete control with a word on it.
        assertEquals("删除", ((CommentHeader) page.header).deleteButton.getText().toString());

        // Three spaces count as empty: the toast appears and the count stays at 2.
        page.commentInput.setText("   ");
        page.commentButton.performClick();
        AccountScreens.awaitToast("输入内容后操作");
        assertEquals(2, presenter.getCommentCount());

        page.starButton.performClick();
        AccountScreens.await(() -> presenter.isLiked());
        assertEquals(1, presenter.getLikeCount());
        assertNotNull(page.resultIntent);
        // The page's result intent carries the like back to whoever opened it.
        assertTrue(page.resultIntent.getBooleanExtra("isLike", false));
        presenter.toggleLike(2, presenter.comments.indexOf(find(presenter, "想一起去看海")));
        AccountScreens.await(() -> find(presenter, "想一起去看海").isLike());

        // reopened, the post and the comment show the likes the server stored
        CommentDetailFragment again = AccountScreens.open("CommentDetailFragment", bundle);
        // Opening the page again builds a new fragment and presenter, so the like state below is
        // loaded again rather than kept from the first presenter.
        TrendsCommentPresenter reopened = (TrendsCommentPresenter) again.mPresenter;
        AccountScreens.await(() -> find(reopened, "想一起去看海") != null);
        assertTrue(reopened.isLiked());
        assertEquals(1, reopened.getLikeCount());
        assertTrue(find(reopened, "想一起去看海").isLike());
    }

    /**
     * Builds a comment on note 40001 with the given replies in a mutable list and a reply count
     * that matches it. With no arguments it is a leaf whose count is 0.
     */
    private static CommentSingleInfo comment(long id, CommentSingleInfo... replies) {
        CommentSingleInfo c = new CommentSingleInfo();
        c.setCommentId(id);
        c.setNoteId(40001L);
        c.setSubComments(new java.util.ArrayList<>(java.util.Arrays.asList(replies)));
        c.setSubCommentsCount(replies.length);
        return c;
    }

    @Test
    public void eachReplyKeepsItsOwnHiddenReplies() {
        // Tree: 1 has replies 2 and 3, 2 has reply 4, and 3 has reply 5. toNewData returns 3
        // items, and Comment.replys keeps 4 under key 2 and 5 under key 3, so no reply's hidden
        // replies are mixed with another's.
        CommentSingleInfo first = comment(2, comment(4)), second = comment(3, comment(5));
        assertEquals(3, Comment.toNewData(java.util.Collections.singletonList(comment(1, first, second))).size());
        assertEquals(4, Comment.replys.get(2L).get(0).getCommentId());
        assertEquals(5, Comment.replys.get(3L).get(0).getCommentId());
    }
}
