/*
 * Drives the two book-list detail pages through AccountScreens, which starts the backend and logs
 * in before each test, opens a page by route name with a Bundle, and polls conditions with await.
 * Each test acts on the page's views or its presenter, then waits for the asynchronous result
 * before asserting. It then opens the same route again and checks that the posted comments, likes
 * and shelf state come back from the server, not from the first page's memory. The presenter's
 * lists and counts are what the waits poll, so each step must settle before the next one reads
 * them.
 */
package app.booklist.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.CommentControlInfo;
import com.selmero.reader.model.bean.CommentSingleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.account.AccountScreens;
import app.booklist.BookListCommentPresenter;
import comment.ui.CommentHeadViewHolder;
import holder.BookDetailsViewHolder;

/** The two book list pages (page://main/bookListDetail and bookList2Detail) on the seed's list 30001 (three books) and 30002 (four). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookListPagesTest {
    /**
     * One AccountScreens per test instance; start and stop bracket every test, and the static
     * logIn runs only after start in the same setup.
     */
    private final AccountScreens screens = new AccountScreens();

    @Before
    public void start() throws Exception {
        screens.start();
        AccountScreens.logIn();
    }

    @After
    public void stop() {
        screens.stop();
    }

    /**
     * A fresh Bundle on each call, so the first page and the reopened page each get their own
     * arguments for list 30001.
     */
    private static Bundle list() {
        Bundle bundle = new Bundle();
        bundle.putString("id", "30001");
        return bundle;
    }

    /**
     * Returns false on a null list, because comments can be null until the first load lands. Only
     * CommentSingleInfo entries are compared, so mixed item lists holding books or control objects
     * are scanned without casting errors. Calling equals on the wanted text also tolerates
     * comments whose content is null.
     */
    private static boolean has(java.util.List<?> items, String content) {
        if (items == null) return false;
        for (Object o : items) if (o instanceof CommentSingleInfo && content.equals(((CommentSingleInfo) o).getContent())) return true;
        return false;
    }

    @Test
    public void bookListPageShowsHeaderBooksAndCommentsAndAddsAllToTheShelf() throws Exception {
        BookListFragment page = AccountScreens.open("bookListDetail", list());
        // The presenter and header types are checked first because the casts further down rely on
        // them.
        assertTrue(page.mPresenter instanceof BookListCommentPresenter);
        assertTrue(page.header instanceof BookListHeader);
        // getHeaderInfo stays null until the list has loaded, so the cast below must wait for it.
        AccountScreens.await(() -> page.mPresenter.getHeaderInfo() != null);
        BookListInfo info = (BookListInfo) page.mPresenter.getHeaderInfo();
        assertEquals("山与海的书", page.titleBar.getTitleView().getText().toString());
        // the title has room between the back icon and the edit and shelf icons, to fade in on scrolling
        assertTrue(page.titleBar.getTitleView().getWidth() >= page.titleBar.getTitleView().getPaint().measureText("山与海的书"));
        assertEquals(3, info.getBooks().size());
        // No book of list 30001 is on the shelf yet, so all three start as unjoined.
        assertEquals(3, page.unjoinedBooks.size());
        // The white title and intro lie on the dark theme background; the book names read on their cards.
        BookListHeader header = (BookListHeader) page.header;
        assertSame(header.themeBg, header.titleView.getParent());
        assertSame(header.themeBg, header.subTitleView.getParent());
        // The theme background must reach at least the bottom of the intro, or the white intro
        // text would run past the dark area.
        assertTrue(header.themeBg.getHeight() >= header.subTitleView.getBottom());
        View card = header.booksRoot.getChildAt(0);
        TextView name = card.findViewById(com.selmero.reader.R.id.tv_book_name);
        assertEquals("山海行记", name.getText().toString());
        // calculateContrast returns a ratio from 1 to 21; the card's text against its
        // GradientDrawable fill must reach at least 3.
        assertTrue(ColorUtils.calculateContrast(name.getCurrentTextColor(), ((GradientDrawable) card.getBackground()).getColor().getDefaultColor()) >= 3);

        page.commentInput.setText("收藏了");
        page.commentButton.performClick();
        AccountScreens.await(() -> has(page.mPresenter.comments, "收藏了"));
        // The first posted comment brings the count from zero to one.
        assertEquals(1, page.mPresenter.getCommentCount());

        // One book's own 加入书架 reaches the page, which no longer counts it among the books to add.
        card.findViewById(com.selmero.reader.R.id.bt_book_delete).performClick();
        // The count drops from three to two once the page hears of the single book's shelving.
        AccountScreens.await(() -> page.unjoinedBooks.size() == 2);
        // An intro whose third line is blank folds to the two lines above it and the hint.
        header.subTitleView.setText("甲\n乙\n\n丁\n戊");
        // Measuring at the view's current exact width with an unspecified height makes the header
        // apply its fold to the new text.
        header.subTitleView.measure(View.MeasureSpec.makeMeasureSpec(header.subTitleView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals("甲\n乙\n…展开", header.subTitleView.getText().toString());
        // A longer list rebinds the rows already shown as well as adding the new ones.
        java.util.List<BookDetailsTwo> more = new java.util.ArrayList<>(info.getBooks());
        java.util.Collections.reverse(more);
        more.add(info.getBooks().get(0));
        // The reversed three plus the original first book gives four rows. Row 0 must now show the
        // original third book, which proves that existing rows were rebound rather than kept as
        // they were.
        header.booksRoot.setData(more);
        assertEquals(4, header.booksRoot.getChildCount());
        assertEquals(more.get(0).getBookName(), ((TextView) header.booksRoot.getChildAt(0).findViewById(com.selmero.reader.R.id.tv_book_name)).getText().toString());

        page.addAllToShelf();
        // addAllToShelf shelves the two books still unjoined; the loop then checks all three books
        // of the list, not just those two.
        AccountScreens.await(() -> page.unjoinedBooks.isEmpty());
        for (BookDetailsTwo b : info.getBooks()) {
            assertTrue(b.getBookId(), b.isJoinShelf());
        }
        // Adds ten more comments, for eleven in all. A first page of ten therefore leaves the
        // earliest one, "收藏了", for loadMore on the reopened page.
        for (int i = 2; i <= 11; i++) {
            String posted = "第" + i + "条";
            page.mPresenter.submitComment(posted);
            // Each post is awaited before the next is submitted, so they reach the server one at a
            // time and in order.
            AccountScreens.await(() -> has(page.mPresenter.comments, posted));
        }
        page.starButton.performClick();
        AccountScreens.await(page.mPresenter::isLiked);

        // reopened: the server's count, a first page of comments and the next on load-more, the like, the books on the shelf
        BookListFragment again = AccountScreens.open("bookListDetail", list());
        // Waits for exactly ten comments: the first page, not all eleven.
        AccountScreens.await(() -> again.mPresenter.comments != null && again.mPresenter.comments.size() == 10);
        assertEquals(11, again.mPresenter.getCommentCount());
        again.mPresenter.loadMore();
        AccountScreens.await(() -> has(again.mPresenter.comments, "收藏了"));
        assertTrue(again.mPresenter.isLiked());
        assertEquals(1, again.mPresenter.getLikeCount());
        assertTrue(again.unjoinedBooks.isEmpty());
    }

    @Test
    public void bookList2PageShowsTheListAndTakesCommentsAndLikes() throws Exception {
        // The same list 30001 opened on the second page type, which builds its own presenter with
        // items, commentControl and selectableBooks.
        BookListDetailFragment page = AccountScreens.open("bookList2Detail", list());
        // commentControl is set only once the page has loaded, so every later read waits for it.
        AccountScreens.await(() -> page.mPresenter.commentControl != null);
        assertEquals("山与海的书", page.titleText.getText().toString());
        assertEquals("写山写海的几本好书。", page.mPresenter.bookList.getIntro());
        // The comment control sits in the same items list as the books, so the recycler shows it
        // as one of its rows.
        assertTrue(page.mPresenter.items.contains(page.mPresenter.commentControl));
        // the list belongs to the signed-in reader: editing is offered instead of the author row
        assertEquals(View.VISIBLE, page.editIcon.getVisibility());

        page.commentInput.setText("好书单");
        page.commentButton.performClick();
        CommentControlInfo control = page.mPresenter.commentControl;
        AccountScreens.await(() -> has(control.getComments(), "好书单"));
        // The new comment must appear in the control's comments and also among the page's items.
        assertTrue(has(page.mPresenter.items, "好书单"));

        page.starButton.performClick();
        AccountScreens.await(control::isStar);
        assertEquals(1, page.mPresenter.getStarCount());
        // All three books are selectable before the shelf icon is tapped.
        assertEquals(3, page.mPresenter.selectableBooks.size());
        page.shelfIcon.performClick();
        AccountScreens.await(() -> page.mPresenter.selectableBooks.isEmpty());

        // reopened: the books with their shelf state, the comment and the like as the server keeps them
        BookListDetailFragment again = AccountScreens.open("bookList2Detail", list());
        AccountScreens.await(() -> again.mPresenter.commentControl != null);
        // Counts only BookDetailsTwo entries that are on the shelf; the other item types are
        // filtered out.
        assertEquals(3, again.mPresenter.items.stream().filter(o -> o instanceof BookDetailsTwo && ((BookDetailsTwo) o).isJoinShelf()).count());
        assertTrue(again.mPresenter.selectableBooks.isEmpty());
        assertEquals(1, again.mPresenter.getCommentCount());
        assertTrue(again.mPresenter.isStarred());
        assertEquals(1, again.mPresenter.getStarCount());
    }

    /**
     * A fixed 412 by 915 dp screen, so whether the four books fit above the comment bar does not
     * depend on the default device size.
     */
    @Test
    @Config(qualifiers = "w412dp-h915dp")
    public void bookList2PageDrawsTheFourBooksAboveTheCommentBarAndLoadsTheComments() throws Exception {
        Bundle four = new Bundle();
        four.putString("id", "30002");
        BookListDetailFragment page = AccountScreens.open("bookList2Detail", four);
        AccountScreens.await(() -> page.mPresenter.commentControl != null);
        page.commentInput.setText("四本都好看");
        page.commentButton.performClick();
        AccountScreens.await(() -> has(page.mPresenter.commentControl.getComments(), "四本都好看"));

        // reopened: the comment loads with the page, and the four books are drawn on screen above the comment bar
        BookListDetailFragment again = AccountScreens.open("bookList2Detail", four);
        AccountScreens.await(() -> again.mPresenter.commentControl != null && has(again.mPresenter.commentControl.getComments(), "四本都好看"));
        // isShown is false if the bar or any parent is hidden; a zero height would also make the
        // bound below meaningless.
        assertTrue(again.commentBackground.isShown() && again.commentBackground.getHeight() > 0);
        int[] bar = new int[2];
        again.commentBackground.getLocationOnScreen(bar);
        int drawn = 0;
        String tenant = null;
        for (int i = 0; i < again.recyclerView.getChildCount(); i++) {
            View row = again.recyclerView.getChildAt(i);
            int[] at = new int[2];
            row.getLocationOnScreen(at);
            Object holder = again.recyclerView.getChildViewHolder(row);
            // A book row counts only if it has height, starts on screen, and ends at or above the
            // top of the comment bar, which is bar[1]. Rows hidden behind the bar or scrolled off
            // do not count.
            if (holder instanceof BookDetailsViewHolder && row.getHeight() > 0 && at[1] >= 0 && at[1] + row.getHeight() <= bar[1]) drawn++;
            // The comment head row is read in the same pass over the recycler's children.
            if (holder instanceof CommentHeadViewHolder) tenant = ((CommentHeadViewHolder) holder).tenantNameText.getText().toString();
        }
        assertEquals(4, drawn);
        // the owner's info row names the list's tenant
        assertEquals("创建机构：城市图书馆", tenant);
    }
}
