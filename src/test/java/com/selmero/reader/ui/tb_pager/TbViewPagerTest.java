/*
 * Checks that TbViewPager keeps its TabLayout and ViewPager in step. Once an adapter is set, one
 * tab is built per page from the page titles. Selecting either a tab or a page then moves the
 * other to the same position. The adapter is a minimal one whose pages are plain TextViews.
 */
package com.selmero.reader.ui.tb_pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.selmero.reader.ui.drawable.SizeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TbViewPagerTest {

    /**
     * The page titles; their count sets the number of pages and tabs.
     */
    private static final String[] TITLES = {"推荐", "书单", "评论"};

    @Test
    public void tabsAndPagesFollowEachOther() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The pager is put into the activity so its views are attached before the adapter is set.
        TbViewPager pager = new TbViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The page view itself serves as the key object, which is why isViewFromObject
                // compares by identity and destroyItem removes that same view.
                TextView page = new TextView(container.getContext());
                page.setText(TITLES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        // Tabs are built from getPageTitle, so tab 1 reads the second title.
        TabLayout tabs = pager.getTabLayout();
        assertEquals(3, tabs.getTabCount());
        assertEquals("书单", tabs.getTabAt(1).getText().toString());
        // The selected-tab marker is the fixed-width gradient.
        assertTrue(tabs.getTabSelectedIndicator() instanceof SizeDrawable);

        // Selecting a tab moves the pager to that page.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getViewPager().getCurrentItem());
        // false asks for a jump without smooth scrolling, and the tab selection follows the page.
        pager.getViewPager().setCurrentItem(1, false);
        assertEquals(1, tabs.getSelectedTabPosition());
    }
}
