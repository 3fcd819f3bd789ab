/*
 * Drives the search page against a local server seeded with extra books. It covers search history,
 * result tabs with paging, deleting history, the empty state, and a shelf-only search while
 * offline. start builds the seed, starts the server on a free port and points UrlManager at it
 * through a system property, which stop clears; search and tagged imitate typing and tapping.
 */
package search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.R;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.HistoryInfo;
import com.selmero.reader.pager.search.model.SearchTabInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.account.AccountScreens;
import stubserver.Store;
import stubserver.StubServer;

/** The search page (page://main/SearchFragment) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    private StubServer server;

    /** The seed plus twelve more "山海" books, so the book tab has a second page. */
    @Before
    public void start() throws Exception {
        // Reads the default seed, then adds copies of its first book with ids 29001 to 29012 and
        // names containing 山海, so 13 books match that keyword.
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File(Store.DEFAULT_SEED).toPath()), StandardCharsets.UTF_8));
        JSONArray books = seed.getJSONArray("books");
        JSONObject first = books.getJSONObject(0);
        for (int i = 1; i <= 12; i++) {
            // Cloning keeps every other field of the first book.
            JSONObject b = (JSONObject) first.clone();
            b.put("bookId", String.valueOf(29000 + i));
            b.put("bookName", "山海续集" + i);
            books.add(b);
        }
        // The changed seed goes to a temporary file because Store.load takes a path.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toJSONString().getBytes(StandardCharsets.UTF_8));
        server = new StubServer(Store.load(file.getPath()));
        // Port 0 lets the server pick a free port, which start returns.
        System.setProperty(UrlManager.SERVER_SETTING, "http://127.0.0.1:" + server.start(0));
        AccountScreens.logIn();
    }

    @After
    public void stop() {
        server.stop();
        // Clearing the property keeps later tests from reaching the stopped server.
        System.clearProperty(UrlManager.SERVER_SETTING);
    }

    private static void search(SearchFragment page, String keyword) {
        // Setting the text and then sending the search editor action is what pressing the
        // keyboard's search key does.
        page.searchInput.setText(keyword);
        page.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static View tagged(int type) {
        View v = new View(RuntimeEnvironment.getApplication());
        // The page's onClick chooses its action from this tag, so a bare view carrying the tag
        // acts as the matching control.
        v.setTag(R.id.view_click_type, type);
        return v;
    }

    @Test
    public void searchKeepsHistoryShowsPagedTabsAndTheEmptyState() throws Exception {
        SearchFragment page = AccountScreens.open("SearchFragment", new Bundle());
        // no history yet: the list holds the recommend block only
        AccountScreens.await(() -> page.mPresenter.displayItems.contains(4));
        // A List at the head of displayItems is the history block; its absence means there is no
        // history.
        assertFalse(page.mPresenter.displayItems.get(0) instanceof List);

        search(page, "山海");
        AccountScreens.await(() -> page.adapter.getCount() > 0);
        assertEquals(View.VISIBLE, page.viewPager.getVisibility());
        // the recommend list gives way to the result tabs and their pages
        assertFalse(page.resultList.isShown());
        assertTrue(page.viewPager.getTabLayout().getHeight() > 0);
        assertTrue(page.viewPager.getViewPager().getHeight() > 0);
        // the selected tab's text stands out from the others'
        ColorStateList tabText = page.viewPager.getTabLayout().getTabTextColors();
        assertNotEquals(tabText.getDefaultColor(), tabText.getColorForState(new int[]{android.R.attr.state_selected}, 0));
        // the close button and the clear control are drawn with something to tap
        assertTrue(page.searchButton.getLayout().getWidth() > 0 && page.clearButton.getHeight() > 0);
        assertEquals("全部", page.adapter.getPageTitle(0));
        assertEquals("电子书", page.adapter.getPageTitle(1));
        assertEquals("有声书", page.adapter.getPageTitle(2));
        // the "all" tab shows the first page of books with a "more" link that opens the book tab
        assertTrue(page.adapter.searchTypeInfo.getItem(0).data.contains(101));
        page.onClick(tagged(101));
        AccountScreens.idle();
        assertEquals(1, page.viewPager.getViewPager().getCurrentItem());
        SearchTabInfo bookTab = page.adapter.searchTypeInfo.getItem(1);
        AccountScreens.await(() -> bookTab.view != null);
        // The first page holds 10 of the 13 matches; loading more adds the other 3 and moves on to
        // page 2.
        assertEquals(10, bookTab.data.size());
        bookTab.view.recyclerView.onLoadMore();
        AccountScreens.await(() -> bookTab.data.size() == 13);
        assertEquals(2, bookTab.view.recyclerView.model.pageIndex);

        // emptying the box shows the history, newest first; deleting clears it on the server too
        search(page, "星河");
        AccountScreens.await(() -> page.adapter.searchTypeInfo.getItem(0).keyWork.equals("星河"));
        page.searchInput.setText("");
        AccountScreens.await(() -> !page.mPresenter.displayItems.isEmpty() && page.mPresenter.displayItems.get(0) instanceof List);
        List<HistoryInfo> history = page.mPresenter.historyList;
        // Both keywords were recorded, the latest first.
        assertEquals(2, history.size());
        assertEquals("星河", history.get(0).getKeyword());
        assertEquals(View.VISIBLE, page.refreshLayout.getVisibility());
        // Tag 3 deletes the history.
        page.onClick(tagged(3));
        AccountScreens.await(() -> page.mPresenter.historyList == null);
        assertFalse(page.mPresenter.displayItems.get(0) instanceof List);

        search(page, "无此书名");
        // A keyword matching nothing hides the tabs and shows the empty view.
        AccountScreens.await(() -> page.emptyView.getVisibility() == View.VISIBLE && page.viewPager.getVisibility() != View.VISIBLE);
    }

    @Test
    public void offlineTheShelfPageSearchesTheLocalShelf() throws Exception {
        ShelfBook book = new ShelfBook();
        book.setBookId("20001");
        book.setBookVersion("1");
        book.setBookName("山海行记");
        book.setBookType("epub");
        book.setBookSource(3);
        // The book goes on the local shelf before the page opens.
        ShelfDataManager.getInstance().addShelf(book);

        Bundle bundle = new Bundle();
        bundle.putString("from", "bookShelf");
        SearchFragment page = AccountScreens.open("SearchFragment", bundle);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the page searches the shelf instead of the server.
        shadowOf(cm).setActiveNetworkInfo(null);

        search(page, "山海");
        AccountScreens.await(() -> page.adapter.getCount() > 0);
        List<ShelfBook> found = page.adapter.searchTypeInfo.getBookShelf();
        assertEquals(1, found.size());
        assertEquals("20001", found.get(0).getBookId());
        // The shelf list holds the one match, and the all tab's first entry is 0.
        assertEquals(0, page.adapter.searchTypeInfo.getItem(0).data.get(0));

        search(page, "星河");
        // 星河 matches nothing on the shelf.
        AccountScreens.await(() -> page.emptyView.getVisibility() == View.VISIBLE && page.viewPager.getVisibility() != View.VISIBLE);
    }
}
