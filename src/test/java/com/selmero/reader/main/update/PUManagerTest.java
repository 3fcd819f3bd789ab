/*
 * Tests PUManager's registry of main pages, each keyed by its getMainTabTag. One test shows that a
 * tag belongs to the first page registered under it, that this page gets updateMainToast's "toast"
 * at once, and that the tag is freed only when its owner is removed. The other shows that update
 * posts its parameter to the matching pages through the main looper, so nothing arrives until the
 * looper is idled.
 */
package com.selmero.reader.main.update;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under the app's own MetaApplication, whose main handler delivers the updates.
 */
@RunWith(RobolectricTestRunner.class)
public class PUManagerTest {

    /**
     * Builds a listener that reports the given tag and appends every update parameter to got, so
     * the list's size counts deliveries.
     */
    private static PUListener page(String tag, List<Object> got) {
        return new PUListener() {
            @Override
            public String getMainTabTag() {
                return tag;
            }

            @Override
            public void update(Object param) {
                got.add(param);
            }
        };
    }

    @Test
    public void notifiesTheMainPageRegisteredFirstUnderItsTag() {
        PUManager manager = PUManager.getInstance();
        // The singleton outlives earlier test classes in this sandbox, whose main tab may hold the tag.
        manager.mainPagers.clear();
        List<Object> first = new ArrayList<>();
        List<Object> second = new ArrayList<>();
        PUListener main = page("main_tab", first);
        PUListener other = page("main_tab", second);
        manager.addMainPager(main);
        manager.addMainPager(other);

        // Delivered at once: the assertions right after need no looper idle, unlike update in the
        // next test.
        manager.updateMainToast();
        assertEquals(1, first.size());
        assertEquals("toast", first.get(0));
        assertEquals(0, second.size());

        // Only the page that holds the tag can remove it.
        manager.removeMainPager(other);
        manager.updateMainToast();
        assertEquals(2, first.size());
        manager.removeMainPager(main);
        manager.updateMainToast();
        // Once the owner is removed the tag has no page, so the toast reaches nobody and the count
        // stays at 2.
        assertEquals(2, first.size());
    }

    @Test
    public void updateCodesReachTheirPagesOnTheMainHandler() {
        PUManager manager = PUManager.getInstance();
        List<Object> shelf = new ArrayList<>();
        List<Object> mine = new ArrayList<>();
        PUListener shelfPage = page("meta_bookshelf", shelf);
        PUListener minePage = page("meta_mine", mine);
        manager.addMainPager(shelfPage);
        manager.addMainPager(minePage);

        // The call itself delivers nothing yet; after the idle below, each of the two pages has
        // exactly one update.
        manager.update("books", 1, 5, 9);
        assertEquals(0, shelf.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shelf.size());
        assertEquals("books", shelf.get(0));
        assertEquals(1, mine.size());

        // Removed at the end because the singleton outlives this test.
        manager.removeMainPager(shelfPage);
        manager.removeMainPager(minePage);
    }
}
