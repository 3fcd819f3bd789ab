/*
 * Checks that reading time is kept as one bit per minute of the day, eight minutes to a byte with
 * the lowest bit first. Repeated and overlapping minutes count once, and a day's record must
 * survive a Base64 round trip before it is merged into another.
 */
package com.selmero.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReaderTimeUtilsTest {

    @Test
    public void recordsReadMinutesOfTheDayAsBits() {
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), ReaderTimeUtils.currentDay());
        Calendar now = Calendar.getInstance();
        int minute = ReaderTimeUtils.currentDayMinute();
        // The clock can tick over between the two reads, so a one-minute difference is allowed.
        assertTrue(Math.abs(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - minute) <= 1);

        byte[] day = new byte[ReaderTimeUtils.date_minute_threshold];
        ReaderTimeUtils.calculationToSave(day, 0);
        ReaderTimeUtils.calculationToSave(day, 605);
        ReaderTimeUtils.calculationToSave(day, 1439);
        ReaderTimeUtils.calculationToSave(day, 1439);
        // Minute 605 lands in byte 605 / 8 = 75 at bit 605 % 8 = 5; minute 1439 lands in byte 179
        // at bit 7, which as a signed byte is 0x80.
        assertEquals(1 << 5, day[75]);
        assertEquals((byte) 0x80, day[179]);
        // Marking 1439 twice still counts once, so the four calls give three minutes.
        assertEquals(3, ReaderTimeUtils.cumulativeMin(day));

        // A second record of the same day counts overlapping minutes once.
        byte[] other = new byte[ReaderTimeUtils.date_minute_threshold];
        ReaderTimeUtils.calculationToSave(other, 605);
        ReaderTimeUtils.calculationToSave(other, 606);
        String stored = Base64.encodeToString(other, Base64.NO_WRAP);
        ReaderTimeUtils.merge(day, Base64.decode(stored, Base64.NO_WRAP));
        // 605 is already set, so only 606 is new, and {0, 605, 606, 1439} makes four.
        assertEquals(4, ReaderTimeUtils.cumulativeMin(day));
    }
}
