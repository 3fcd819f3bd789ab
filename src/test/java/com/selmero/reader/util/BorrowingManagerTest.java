/*
 * Checks BorrowingManager.check against loan data kept in SmallDataManager under b_st, b_s_t and
 * b_e_t: a status plus start and end times stored as formatted strings. A live loan starts
 * nothing. Once the end time has passed, check sets the status to 3 and opens the return page.
 * That status then holds even if the end time moves forward again.
 */
package com.selmero.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.mvp.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BorrowingManagerTest {
    /**
     * The same pattern the times are stored in, which check reads back.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private static String hoursFromNow(int hours) {
        // The long literal makes the multiplication long, so large hour counts cannot overflow
        // int; for example, -48 gives a time two days back.
        return FORMAT.format(new Date(System.currentTimeMillis() + hours * 3600_000L));
    }

    /**
     * The singleton store outlives a single test, so the loan keys are reset afterwards.
     */
    @After
    public void clearLoan() {
        SmallDataManager.getInstance().putInt("b_st", 0);
        SmallDataManager.getInstance().putString("b_s_t", null);
        SmallDataManager.getInstance().putString("b_e_t", null);
    }

    @Test
    public void anExpiredLoanOpensTheReturnPageAndALiveOneDoesNot() {
        Activity current = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SmallDataManager store = SmallDataManager.getInstance();
        store.putString("b_s_t", hoursFromNow(-48));
        store.putString("b_e_t", hoursFromNow(24));
        // Status 2, with an end time still ahead.
        store.putInt("b_st", 2);
        BorrowingManager.instance().check(current);
        // No page opens, and the status stays 2.
        assertNull(shadowOf(current).getNextStartedActivity());
        assertEquals(2, store.getInt("b_st"));

        // The end date has passed: the loan turns expired (3) and the return page opens.
        store.putString("b_e_t", hoursFromNow(-1));
        BorrowingManager.instance().check(current);
        assertEquals(3, store.getInt("b_st"));
        Intent page = shadowOf(current).getNextStartedActivity();
        // The return page is opened through its URL and tag extras.
        assertEquals("page://main/restitution", page.getStringExtra("url"));
        assertEquals("ReturnQr", page.getStringExtra("pageTag"));

        // Once expired it stays so, whatever the dates say, until the device is reset.
        store.putString("b_e_t", hoursFromNow(240));
        BorrowingManager.instance().check(current);
        assertEquals(3, store.getInt("b_st"));
        // With status 3, the page opens again on every check.
        assertEquals("page://main/restitution", shadowOf(current).getNextStartedActivity().getStringExtra("url"));
    }
}
