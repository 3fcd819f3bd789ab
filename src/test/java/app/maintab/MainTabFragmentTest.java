/*
 * Checks that the main activity's bottom tab bar is built from the menus the logged-in account
 * receives, and that clicking a tab moves the selection. Before each test the account screens
 * start and log in; after it they stop. The test waits until UserDataManager holds menus, builds
 * the activity, then idles so the tabs exist before it reads them. MainTabHelper keeps static
 * state (lastIndex, hasGroup) that the assertions read after each step, and the home fragment
 * reports which tab state is showing.
 */
package app.maintab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.selmero.reader.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.account.AccountScreens;

/** MainActivity's bottom tabs, built from the tenant's menu config the server sends at login. */
@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentTest {
    /**
     * One AccountScreens per test instance; start and stop bracket every test method.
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
     * Returns the label of the tab at index, read from its main_tab_view_text child; a tab without
     * that child would throw here.
     */
    private static String text(ViewGroup tabBar, int index) {
        return ((TextView) tabBar.getChildAt(index).findViewById(R.id.main_tab_view_text)).getText().toString();
    }

    @Test
    public void tabsComeFromTheTenantMenusAndSwitch() throws Exception {
        // The activity below is built from these menus, so it must not be set up until they have
        // arrived.
        AccountScreens.await(() -> UserDataManager.getInstance().getMenus() != null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The home fragment is taken right away so its tab state can be checked after the click
        // further down.
        MainTabFragment home = controller.get().homeFragment;
        AccountScreens.idle();
        ViewGroup tabBar = controller.get().findViewById(R.id.main_tab_layout);
        assertEquals(3, tabBar.getChildCount());
        assertEquals("书架", text(tabBar, 0));
        assertEquals("书城", text(tabBar, 1));
        assertEquals("我的", text(tabBar, 2));
        // indexOfRouter maps a router path to its tab position; the bookstore page is the second
        // tab, index 1.
        assertEquals(1, MainTabHelper.indexOfRouter("meta_bookstore/BookStoreFragment"));
        assertFalse(MainTabHelper.hasGroup);
        // lastIndex starts at 0, matching the first tab being the selected one.
        assertEquals(0, MainTabHelper.lastIndex);
        assertTrue(tabBar.getChildAt(0).isSelected());

        // Clicking the third tab and idling moves lastIndex to 2 and the selection from tab 0 to
        // tab 2.
        tabBar.getChildAt(2).performClick();
        AccountScreens.idle();
        assertEquals(2, MainTabHelper.lastIndex);
        assertTrue(tabBar.getChildAt(2).isSelected());
        assertFalse(tabBar.getChildAt(0).isSelected());
        assertNotNull(home.currentTabState());
        // no plug-in ships, so the tab falls back to the web page
        assertTrue(home.currentTabState().fragment instanceof web.WebFragment);
        // tabs holds one plug-in id per tab position, so the current index 2 maps to meta_mine.
        assertEquals("meta_mine", home.tabs[MainTabHelper.lastIndex]);
        // Runs the activity through the rest of its lifecycle before the account screens stop.
        controller.pause().stop().destroy();
    }
}
