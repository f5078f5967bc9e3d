/*
 * Drives the browse screens under Robolectric: a MainActivity is built, its category or country
 * list fills from the server, and a row tap opens TopPopularActivity, whose fragment's video list
 * is read through field(...) and checked page by page. The first test covers the name filter, a
 * view rebuilt after detach and attach, and paging to the end. The second starts with the server
 * stopped and checks the error layout and Try again. The third opens countries on a small screen
 * and checks that the chosen region is stored and brought back into view by a fresh MainActivity.
 */
package com.zallalor.timber;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.api.services.youtube.model.Video;
import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.activities.TopPopularActivity;
import com.zallalor.timber.fragments.TopPopularFragment;
import com.zallalor.timber.utils.PreferencesUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video categories, countries and the most popular videos (J1, J2, J3).
 */
public class BrowseTest extends AppTestBase {

    @Test
    public void categoriesFilterAndOpenTheirMostPopularVideos() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view_youtube_category);
        // Rows are touched only once all six categories are in; clearing the filter later must
        // bring back this same count.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertNotNull(shadowOf(list).getOnTouchListener());
        EditText filter = (EditText) main.findViewById(R.id.search_edt);
        // "AM" is found inside "Gaming" whatever the case, and the assertion expects it to be the
        // only one of the six names that matches.
        filter.setText("AM");
        assertEquals(1, rows(list).size());
        assertEquals("Gaming", text(rows(list).get(0), R.id.category_name));
        filter.setText("");
        assertEquals(6, list.getAdapter().getItemCount());

        // With the filter cleared, row 0 is Music, so the opened screen must carry that title. The
        // empty-list check that follows relies on the launch being wrapped in
        // heldThenFetched(SERIAL, ...).
        rows(list).get(0).performClick();
        TopPopularActivity top = heldThenFetched(SERIAL, () -> next(main, TopPopularActivity.class));
        assertEquals("Music", top.getSupportActionBar().getTitle());
        TopPopularFragment fragment = TopPopularFragment.getInstance();
        // The later waits watch this same list object grow, so the fragment must fill the list in
        // place rather than swap it for a new one.
        final ArrayList<Video> firstView = field(fragment, "listVideo");
        // A page reaches the list on the UI thread, as the adapter is told of it.
        assertEquals(0, firstView.size());
        waitFor(() -> firstView.size() == 10);
        // A view made again, as on return from the back stack, starts again from the first page.
        top.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        top.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        final ArrayList<Video> videos = field(fragment, "listVideo");
        waitFor(() -> videos.size() == 10);
        assertEquals(firstView.get(0).getId(), videos.get(0).getId());

        // Scrolling to the end loads the next pages until there is none.
        fragment.onMoreAsked(10, 1, 9);
        waitFor(() -> videos.size() == 20);
        assertNull(field(fragment, "nextPage"));
        fragment.onMoreAsked(20, 1, 19);
        assertEquals(20, videos.size());
        // Across both pages, every video is in category 10 and no view count is higher than the
        // one before it. The set must end with 20 ids, so no video appears on both pages.
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);
            ids.add(video.getId());
            assertEquals("10", video.getSnippet().getCategoryId());
            if (i > 0) {
                assertTrue(videos.get(i - 1).getStatistics().getViewCount().compareTo(video.getStatistics().getViewCount()) >= 0);
            }
        }
        assertEquals(20, ids.size());
        // Title and description must match the first video exactly, while date, views and duration
        // are checked only by pattern: "Published At: May 01, 2017", "1.2K views" and "4:13" would
        // all match.
        View row = rows(superList(top.getWindow().getDecorView(), R.id.rc_videos)).get(0);
        assertEquals(videos.get(0).getSnippet().getTitle(), text(row, R.id.video_title));
        assertEquals(videos.get(0).getSnippet().getDescription(), text(row, R.id.video_description));
        assertTrue(text(row, R.id.video_pubdate).matches("Published At: [A-Z][a-z]{2} \\d\\d, \\d{4}"));
        assertTrue(text(row, R.id.video_viewcount).matches("[\\d.]+[KMB]? views"));
        assertTrue(text(row, R.id.video_duration).matches("\\d+:\\d\\d"));
    }

    @Test
    public void categoriesShowTheErrorUntilTryAgainSucceeds() throws Exception {
        // The one-element array lets the lambda hand back the activity, since a local captured by
        // a lambda must be effectively final.
        final MainActivity[] main = new MainActivity[1];
        // The activity is built and the error layout awaited while the server is stopped, so the
        // first load fails. Try again is clicked only after the block returns.
        withServerStopped(() -> {
            main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> main[0].findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);
            return null;
        });
        main[0].findViewById(R.id.try_again).performClick();
        // The error layout is hidden as soon as Try again is clicked, before the retried load has
        // filled the list; the fill is awaited next.
        assertEquals(View.GONE, main[0].findViewById(R.id.layout_error).getVisibility());
        final RecyclerView list = (RecyclerView) main[0].findViewById(R.id.recycler_view_youtube_category);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
    }

    /**
     * On the 360dp-by-360dp screen all eight regions cannot show at once, so the last check shows
     * the remembered one was actually scrolled to.
     */
    @Test
    @Config(qualifiers = "w360dp-h360dp")
    public void countriesOpenTheirMostPopularVideosAndAreRemembered() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the country list is wrapped in the hold, which is why the adapter is still empty
        // right afterwards.
        heldThenFetched(SERIAL, () -> {
            menu(main, R.id.action_countries);
            return null;
        });
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view_youtube_category);
        // The regions reach the adapter's list on the UI thread, as it is told of them.
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        List<View> rows = rows(list);
        assertEquals("Brazil", text(rows.get(6), R.id.category_name));
        rows.get(6).performClick();
        // The tap stores "BR" before the next screen opens. That screen is titled with the code,
        // and mCateId stays null because a country opens popular videos without a category.
        assertEquals("BR", PreferencesUtility.getInstance(main).getLastCountry());
        TopPopularActivity top = next(main, TopPopularActivity.class);
        assertEquals("BR", top.getSupportActionBar().getTitle());
        final ArrayList<Video> videos = field(TopPopularFragment.getInstance(), "listVideo");
        waitFor(() -> videos.size() > 0);
        assertNull(field(TopPopularFragment.getInstance(), "mCateId"));

        // A second MainActivity showing countries must start scrolled away from the top, with
        // index 6 (Brazil) inside the visible range.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu(again, R.id.action_countries);
        final RecyclerView list2 = (RecyclerView) again.findViewById(R.id.recycler_view_youtube_category);
        waitFor(() -> list2.getAdapter().getItemCount() == 8);
        LinearLayoutManager layout = (LinearLayoutManager) list2.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        assertTrue(layout.findFirstVisibleItemPosition() <= 6 && layout.findLastVisibleItemPosition() >= 6);
    }
}
