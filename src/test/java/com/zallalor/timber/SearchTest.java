/*
 * Tests SearchOnlineActivity, opened from MainActivity's menu. A keyword fills
 * SearchOnlineFragment's result list ten at a time in a two-column grid. A blank keyword or a
 * cleared box sends nothing, a result tap plays that video, and a newer search replaces one still
 * under way. The suggestion box offers entries from the third letter on and searches the one
 * chosen.
 */
package com.zallalor.timber;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.api.services.youtube.model.SearchResult;
import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.activities.SearchOnlineActivity;
import com.zallalor.timber.fragments.SearchOnlineFragment;
import com.zallalor.timber.service.YouTubeConnector;
import com.zallalor.timber.widgets.DelayAutoCompleteTextView;
import com.zallalor.timber.widgets.SearchEditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search online (J4).
 */
public class SearchTest extends AppTestBase {

    /**
     * Each test starts from a fresh MainActivity and follows its search menu item.
     */
    private SearchOnlineActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu(main, R.id.action_search);
        return next(main, SearchOnlineActivity.class);
    }

    @Test
    public void keywordListsMatchingVideosPageByPage() throws Exception {
        SearchOnlineActivity search = open();
        SearchOnlineFragment fragment = SearchOnlineFragment.getInstance();
        final ArrayList<SearchResult> results = field(fragment, "mSearchResult");
        SearchEditText box = (SearchEditText) search.findViewById(R.id.search_edt);
        box.setText("Calm");
        // The IME search action on the box starts the search for its text, just as doSearch does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.size() == 10);
        RecyclerView grid = superList(search.getWindow().getDecorView(), R.id.searchList);
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The grid's touch listener must be the fragment itself.
        assertEquals(fragment, shadowOf(grid).getOnTouchListener());

        // The pages give 10, then 20, then 23, since the third page holds only 3. The call with 23
        // loaded must add nothing even after the looper idles.
        fragment.onMoreAsked(10, 1, 9);
        waitFor(() -> results.size() == 20);
        fragment.onMoreAsked(20, 1, 19);
        waitFor(() -> results.size() == 23);
        fragment.onMoreAsked(23, 1, 22);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(23, results.size());
        for (SearchResult result : results) {
            // Title and description are lowercased with Locale.US before the match, so "Calm" and
            // "calm" count alike.
            String text = (result.getSnippet().getTitle() + result.getSnippet().getDescription()).toLowerCase(Locale.US);
            assertTrue(text.contains("calm"));
        }

        // The return value is discarded; the view holder at position 0 is read right after.
        rows(grid);
        assertEquals(results.get(0).getSnippet().getTitle(),
                text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.video_title));

        // A blank keyword sends nothing and keeps the list.
        fragment.doSearch("   ");
        // Three spaces count as blank: the list keeps all 23 and the progress layout stays hidden.
        assertEquals(23, results.size());
        assertEquals(View.GONE, search.findViewById(R.id.progressLayout).getVisibility());

        // A tap on a result opens the player panel with that video.
        tapAndCloseBeforePlayerStarts(search, grid, 1);
        waitForPlayer(search, results.get(1).getId().getVideoId());

        // A new search while the last one is still under way lists the new one alone.
        synchronized (YouTubeConnector.class) {
            // Both searches are started while this block holds the YouTubeConnector class monitor.
            // The 200 ms sleep lets the first get under way before the second is sent.
            fragment.doSearch("calm");
            // The first search has started and waits for its request.
            Thread.sleep(200);
            fragment.doSearch("Morning");
        }
        // Once mSearchAsync is back to null, the list must hold only the 8 Morning results and
        // none from calm.
        waitFor(() -> field(fragment, "mSearchAsync") == null);
        assertEquals(8, results.size());
        for (SearchResult result : results) {
            assertTrue(result.getSnippet().getTitle().contains("Morning"));
        }
    }

    @Test
    public void clearingTheSearchBoxStopsPaging() throws Exception {
        SearchOnlineActivity search = open();
        SearchOnlineFragment fragment = SearchOnlineFragment.getInstance();
        final ArrayList<SearchResult> results = field(fragment, "mSearchResult");
        final SearchEditText box = (SearchEditText) search.findViewById(R.id.search_edt);
        box.setText("calm");
        fragment.doSearch("calm");
        waitFor(() -> results.size() == 10);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // The touch is released two pixels in from the box's right edge at mid-height, and the
        // assertion that follows expects it to empty the box.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, box.getWidth() - 2, box.getHeight() / 2, 0));
        assertEquals("", box.getText().toString());
        // With the box empty, asking for more must load nothing: after 300 ms and an idle looper
        // the list still holds the first 10.
        fragment.onMoreAsked(10, 1, 9);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, results.size());
    }

    @Test
    public void suggestionsFromThreeLettersSearchTheChosenOne() throws Exception {
        SearchOnlineActivity search = open();
        final DelayAutoCompleteTextView box = (DelayAutoCompleteTextView) search.findViewById(R.id.search_suggestion);
        box.requestFocus();
        // Two letters are too few: even after the one-second delay and a pause for any request,
        // the adapter stays empty.
        box.setText("mo");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, box.getAdapter().getCount());

        // Three letters pass the threshold; once the delay has run, every suggestion starts with
        // "Morning".
        box.setText("Mor");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final ListAdapter suggestions = box.getAdapter();
        waitFor(() -> suggestions.getCount() > 0);
        for (int i = 0; i < suggestions.getCount(); i++) {
            assertTrue(((String) suggestions.getItem(i)).startsWith("Morning"));
        }
        String chosen = (String) suggestions.getItem(0);
        // As a tap on the first entry of the drop-down list.
        ListView dropDown = new ListView(search);
        dropDown.setAdapter(suggestions);
        box.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        // The choice fills the box and searches it; the first result's title must equal the chosen
        // text exactly.
        assertEquals(chosen, box.getText().toString());
        final ArrayList<SearchResult> results = field(SearchOnlineFragment.getInstance(), "mSearchResult");
        waitFor(() -> results.size() > 0);
        assertEquals(chosen, results.get(0).getSnippet().getTitle());

        // clear_text empties the suggestion box.
        search.findViewById(R.id.clear_text).performClick();
        assertEquals("", box.getText().toString());
    }
}
