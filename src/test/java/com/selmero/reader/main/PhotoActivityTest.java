/*
 * Starts PhotoActivity with three image urls and a start index. It checks that its ViewPager has
 * one page per url, opens on the given index and can be moved, and that tapping a page, a
 * PhotoView, finishes the activity.
 */
package com.selmero.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.selmero.reader.util.photo.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Test
    public void pagesThroughTheGivenImages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra("urls", new ArrayList<>(Arrays.asList("file:///a.png", "file:///b.png", "file:///c.png")))
                .putExtra("showIndex", 1);
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        // The pager is taken as the first child of the content frame, so the activity must set it
        // as its whole content view.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        // The last child is taken as the page to tap; the assertions below only need it to be a
        // PhotoView whose click ends the activity.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        assertTrue(page instanceof PhotoView);
        page.performClick();
        assertTrue(activity.isFinishing());
    }
}
