/*
 * Exercises CustomFragmentManager inside a plain BaseActivity. A home Page is started into the
 * content view, a detail Page is pushed for a result with request code 7, and two back presses
 * first pop the detail page and then finish the activity. Page records what onFragmentResult
 * receives, so the test can check that the request code, the result code and the intent reach the
 * page below.
 */
package com.selmero.reader.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Pages on top of each other in one activity: a page put on top covers the one below, which is
 * paused; back closes the top page, hands its result to the page below and resumes it; back on
 * the last page is left to the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomFragmentManagerTest {

    /**
     * A minimal fragment with an empty FrameLayout as its view and no toolbar; it is public and
     * static so it can be created without an enclosing instance.
     */
    public static class Page extends BaseFragment<FragmentPresenter> {
        /**
         * Both start at -1 so an unset value can be told apart from the codes the test passes.
         */
        int requestCode = -1, resultCode = -1;
        Intent result;

        @Override
        public boolean isUseToolbar() {
            return false;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.result = data;
        }
    }

    @Test
    public void backClosesTheTopPageAndHandsItsResultToThePageBelow() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity<?> activity = controller.get();
        CustomFragmentManager manager = activity.getCustomFragmentManager();
        ViewGroup content = activity.findViewById(android.R.id.content);
        Page home = new Page();
        // The first page is given the container explicitly; the page pushed later is added to the
        // same container without naming it.
        manager.startFragment(home, content);
        assertTrue(home.isResume());

        Page detail = new Page();
        manager.startFragmentForResult(detail, 7);
        assertSame(detail, manager.getTopFragment());
        assertEquals(2, manager.getFragmentCount());
        assertTrue(detail.isResume());
        assertFalse(home.isResume());
        // Both page views stay in the container while one is covered, and the top one's background
        // must be opaque so the page below does not show through.
        assertEquals(2, content.getChildCount());
        assertEquals(PixelFormat.OPAQUE, content.getChildAt(1).getBackground().getOpacity());

        Intent data = new Intent().putExtra("picked", "b1");
        // The result is stored on the top page and handed over only when back closes it.
        detail.setResult(1, data);
        activity.onBackPressed();

        assertSame(home, manager.getTopFragment());
        assertEquals(1, manager.getFragmentCount());
        // The closed page is detached and its view removed, which leaves one child.
        assertTrue(detail.isExtDetached());
        assertEquals(1, content.getChildCount());
        assertTrue(home.isResume());
        assertEquals(7, home.requestCode);
        assertEquals(1, home.resultCode);
        assertEquals("b1", home.result.getStringExtra("picked"));

        // With one page left, the manager does not take the back press, so it falls through to the
        // activity, which finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
