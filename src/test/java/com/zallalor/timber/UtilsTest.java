/*
 * Plain JUnit checks of Utils, with no Robolectric runner: ISO 8601 durations become clock time,
 * view counts are shortened with K, M or B, API timestamps become "MMM dd, yyyy", and id lists are
 * cut into comma-joined pages of fifty.
 */
package com.zallalor.timber;

import com.zallalor.timber.utils.Utils;

import org.junit.Test;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The formatting and paging rules the video lists rest on.
 */
public class UtilsTest {

    @Test
    public void durationsReadAsClockTime() {
        // Hours appear only when present, minutes are not padded but seconds are ("PT7S" gives
        // "0:07"), and a day adds 24 hours, so P1DT1H gives 25:00:00. Text not in this form, and
        // null, give "".
        assertEquals("4:13", Utils.formatYoutubeDuration("PT4M13S"));
        assertEquals("0:07", Utils.formatYoutubeDuration("PT7S"));
        assertEquals("1:02:03", Utils.formatYoutubeDuration("PT1H2M3S"));
        assertEquals("25:00:00", Utils.formatYoutubeDuration("P1DT1H"));
        assertEquals("", Utils.formatYoutubeDuration("4:13"));
        assertEquals("", Utils.formatYoutubeDuration(null));
    }

    @Test
    public void countsAreShortened() {
        // Counts below 1000 stay whole. Above that, one decimal is kept and a zero decimal is
        // dropped; 1299 gives 1.2K, not 1.3K, so the digit is cut, not rounded. null gives "0".
        assertEquals("999", Utils.formatViewCount(BigInteger.valueOf(999)));
        assertEquals("1K", Utils.formatViewCount(BigInteger.valueOf(1000)));
        assertEquals("1.2K", Utils.formatViewCount(BigInteger.valueOf(1299)));
        assertEquals("5.6M", Utils.formatViewCount(BigInteger.valueOf(5600000)));
        assertEquals("2B", Utils.formatViewCount(new BigInteger("2000000000")));
        assertEquals("0", Utils.formatViewCount(null));
    }

    @Test
    public void datesAreReformattedOrRejected() throws Exception {
        assertEquals("May 01, 2017", Utils.reFormatDate("2017-05-01T23:30:00.000Z"));
        // Text not in the API form must throw ParseException; reaching the next line fails the
        // test.
        try {
            Utils.reFormatDate("yesterday");
            throw new AssertionError("no ParseException");
        } catch (ParseException expected) {
            // the caller keeps the row's old text
        }
    }

    @Test
    public void idListsArePagedByFifty() {
        ArrayList<String> ids = new ArrayList<>();
        // 101 ids make three pages of 50, 50 and 1. Page 2 is the single "v100" with no comma, a
        // page past the end is "", exactly 100 ids make 2 pages, and an empty list makes 0.
        for (int i = 0; i < 101; i++) {
            ids.add("v" + i);
        }
        assertEquals(3, Utils.calculateTotalPage(ids));
        assertEquals(50, Utils.analyzeVidList(ids, 0).split(",").length);
        assertEquals("v50", Utils.analyzeVidList(ids, 1).split(",")[0]);
        assertEquals("v100", Utils.analyzeVidList(ids, 2));
        assertEquals("", Utils.analyzeVidList(ids, 3));
        assertEquals(2, Utils.calculateTotalPage(new ArrayList<>(ids.subList(0, 100))));
        assertEquals(0, Utils.calculateTotalPage(new ArrayList<String>()));
    }
}
