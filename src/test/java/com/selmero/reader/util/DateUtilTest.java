/*
 * Checks DateUtil's formatting, parsing, comparing, and day and minute offsets in the fixed UTC+8
 * zone. The default time zone is swapped in before each test and restored after it, so the
 * expected wall-clock strings hold on any host.
 */
package com.selmero.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateUtilTest {

    /**
     * The host's zone, put back in tearDown so other tests see it unchanged.
     */
    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    // 2020-06-01 15:30:45 at UTC+8
    private static final long T = 1590996645000L;

    @Test
    public void formatsAndParsesLocalTimes() {
        assertEquals("2020-06-01 15:30:45", DateUtil.getDateYMDHMS(T));
        assertEquals("2020-06-01 15:30", DateUtil.getDateYMDHM(T));
        assertEquals("2020-06-01", DateUtil.getDateYMD(T));
        assertEquals("15:30:45", DateUtil.getDateHMS(T));
        // Parsing the formatted string gives T back. Text that does not match the pattern yields 0
        // rather than an exception.
        assertEquals(T, DateUtil.getDateLong("2020-06-01 15:30:45"));
        assertEquals(0, DateUtil.getDateLong("June 1st"));
    }

    @Test
    public void comparesDatesAndReportsUnparseableOnes() {
        // compare gives 1 when the first time is later, 0 when they are equal and -1 when it is
        // earlier.
        assertEquals(1, DateUtil.compare("2020-06-02 00:00:00", "2020-06-01 23:59:59"));
        assertEquals(0, DateUtil.compareYMD("2020-06-01", "2020-06-01"));
        assertEquals(-1, DateUtil.compareYMD("2019-12-31", "2020-01-01"));
        // -2 marks an input that does not parse in the full pattern; here the first value lacks
        // its time part.
        assertEquals(-2, DateUtil.compare("2020-06-01", "2020-06-01 00:00:00"));
    }

    @Test
    public void countsLocalDays() {
        // These two times are two minutes apart but on either side of midnight, so they are not
        // the same local day.
        long lateNight = DateUtil.getDateLong("2020-06-01 23:59:00");
        long nextMorning = DateUtil.getDateLong("2020-06-02 00:01:00");
        assertFalse(DateUtil.isSameDayOfMillis(lateNight, nextMorning));
        // These two times are almost 23 hours apart yet on the same day.
        assertTrue(DateUtil.isSameDayOfMillis(DateUtil.getDateLong("2020-06-01 00:01:00"), lateNight));
        // Start minus end, across a year end.
        assertEquals(1, DateUtil.getOffsetDay(DateUtil.getDateLong("2021-01-01 08:00:00"),
                DateUtil.getDateLong("2020-12-31 20:00:00")));
        assertEquals(-1, DateUtil.getOffsetDay(DateUtil.getDateLong("2020-12-31 20:00:00"),
                DateUtil.getDateLong("2021-01-01 08:00:00")));
        // Two years apart: both year lengths, the leap year's 366 days among them.
        assertEquals(731, DateUtil.getOffsetDay(DateUtil.getDateLong("2022-01-01 08:00:00"),
                DateUtil.getDateLong("2020-01-01 08:00:00")));
        // Two times one second apart across a minute boundary count as 1 minute.
        assertEquals(1, DateUtil.getOffsetMinutes(DateUtil.getDateLong("2020-06-01 11:00:00"),
                DateUtil.getDateLong("2020-06-01 10:59:59")));
    }
}
