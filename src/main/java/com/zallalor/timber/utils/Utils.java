package com.zallalor.timber.utils;

import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * The videos.list call takes at most this many ids at once.
     */
    public static final int MAX_ID_PER_PAGE = 50;

    /**
     * Days, hours, minutes and seconds are each optional; a bare "P" matches and gives "0:00".
     */
    private static final Pattern DURATION = Pattern.compile("P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    public static String formatDate(Date date) {
        return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(date);
    }

    /**
     * ISO 8601 duration to clock form: "PT4M13S" gives "4:13", "PT1H2M3S" gives "1:02:03". A null
     * or unreadable value gives "".
     */
    public static String formatYoutubeDuration(String duration) {
        Matcher m = duration == null ? null : DURATION.matcher(duration);
        if (m == null || !m.matches()) {
            return "";
        }
        // Days are folded into hours: "P1DT2H" gives "26:00:00".
        long hours = number(m.group(1)) * 24 + number(m.group(2));
        long minutes = number(m.group(3));
        long seconds = number(m.group(4));
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    private static long number(String group) {
        // A digit run too long for a long throws NumberFormatException.
        return group == null ? 0 : Long.parseLong(group);
    }

    /**
     * Short count: 999 stays "999", 1234 gives "1.2K", 5600000 gives "5.6M", billions end in "B".
     * A missing count gives "0".
     */
    public static String formatViewCount(BigInteger count) {
        if (count == null) {
            return "0";
        }
        // Truncated, not rounded: 1299 gives "1.2K", 999999 gives "999.9K"; past billions the unit
        // stays "B", so 2000000000000 gives "2000B".
        double value = count.doubleValue();
        String[] units = {"", "K", "M", "B"};
        int unit = 0;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // Counts below 1000, negative ones included, are shown in full.
        if (unit == 0) {
            return count.toString();
        }
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + units[unit];
    }

    /**
     * Turns an RFC 3339 time such as "2017-05-01T10:00:00.000Z" into "May 01, 2017" (UTC).
     */
    public static String reFormatDate(String rfc3339) throws ParseException {
        // Only the leading date and time are read; the fraction and zone suffix are ignored, so
        // the clock time is always taken as UTC. Text not starting this way throws ParseException.
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat out = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        out.setTimeZone(TimeZone.getTimeZone("UTC"));
        return out.format(in.parse(rfc3339));
    }

    /**
     * Removing the more-listener stops further page requests; the spinner is hidden too.
     */
    public static void disableLoadMore(SuperRecyclerView recyclerView) {
        recyclerView.removeMoreListener();
        recyclerView.hideMoreProgress();
        recyclerView.setLoadingMore(false);
    }

    /**
     * The video ids of a playlist page, comma-joined for videos.list with no trailing comma, e.g.
     * ids a, b, c become "a,b,c"; an empty page gives "".
     */
    public static String getVidStrFromPlayItemList(PlaylistItemListResponse response) {
        StringBuilder builder = new StringBuilder();
        for (PlaylistItem item : response.getItems()) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(item.getContentDetails().getVideoId());
        }
        return builder.toString();
    }

    /**
     * How many pages of at most MAX_ID_PER_PAGE ids the list makes.
     */
    public static int calculateTotalPage(ArrayList<String> vidList) {
        // Rounds up: 0 ids give 0 pages, 50 give 1, 51 give 2.
        return (vidList.size() + MAX_ID_PER_PAGE - 1) / MAX_ID_PER_PAGE;
    }

    /**
     * The ids of page pageId (counted from 0), comma-joined; a page past the end gives "".
     */
    public static String analyzeVidList(ArrayList<String> vidList, int pageId) {
        StringBuilder builder = new StringBuilder();
        // E.g. 120 ids: page 1 is ids 50 to 99, page 2 is ids 100 to 119.
        int end = Math.min(vidList.size(), (pageId + 1) * MAX_ID_PER_PAGE);
        for (int i = pageId * MAX_ID_PER_PAGE; i < end; i++) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(vidList.get(i));
        }
        return builder.toString();
    }
}
