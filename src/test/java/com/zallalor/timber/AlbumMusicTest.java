/*
 * Drives the album and music screens from MainActivity against the StubServer. The tests check row
 * contents, the titles of the screens that open, paged loading of videos and the error view.
 * heldThenFetched holds the connector's class lock so that requests stall while a step runs. It
 * then drains the AsyncTask serial executor without running the main thread, which shows that
 * results reach the video lists only through the UI thread.
 */
package com.zallalor.timber;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.api.services.youtube.model.Video;
import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.activities.TopAlbumListActivity;
import com.zallalor.timber.activities.TopMusicListActivity;
import com.zallalor.timber.fragments.TopAlbumListFragment;
import com.zallalor.timber.fragments.TopMusicListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Top albums, album videos, music categories and music lists (J5-J8).
 */
public class AlbumMusicTest extends AppTestBase {

    /**
     * Picks the menu entry, then idles the main looper until the shared category list shows
     * exactly count rows.
     */
    private RecyclerView openList(MainActivity main, int menuItem, int count) throws Exception {
        menu(main, menuItem);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view_youtube_category);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    @Test
    public void albumsOpenTheirPlaylistPageByPage() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<View> rows = rows(openList(main, R.id.action_albums, 3));
        // Leaving before the album's playlist has loaded opens nothing.
        final View first = rows.get(0);
        // The click and the switch to music both happen while requests are held, so the playlist
        // fetch finishes only after the album list has been left.
        heldThenFetched(SERIAL, () -> {
            first.performClick();
            menu(main, R.id.action_music);
            return null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing may start, because the result arrives for a list that is no longer shown.
        assertNull(shadowOf(main).peekNextStartedActivity());
        rows = rows(openList(main, R.id.action_albums, 3));
        assertEquals("Slow Travel Diaries", text(rows.get(1), R.id.album_name));
        assertEquals("Wandering Compass", text(rows.get(1), R.id.author));

        rows.get(1).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The album screen is built while its first fetch is held; after the executor drains, the
        // result still waits for the main thread.
        TopAlbumListActivity album = heldThenFetched(SERIAL, () -> next(main, TopAlbumListActivity.class));
        assertEquals("Slow Travel Diaries", album.getSupportActionBar().getTitle());
        final TopAlbumListFragment fragment = TopAlbumListFragment.getInstance();
        final ArrayList<Video> videos = field(fragment, "listVideo");
        // Each page reaches the list on the UI thread, as the adapter is told of it.
        assertEquals(0, videos.size());
        // The first page holds MAX_RESULTS, 10 videos.
        waitFor(() -> videos.size() == 10);
        heldThenFetched(SERIAL, () -> {
            // Asks for more while requests are held; after the fetch, the list stays at 10 until
            // the main looper runs.
            fragment.onMoreAsked(10, 1, 9);
            return null;
        });
        assertEquals(10, videos.size());
        // The second page brings the playlist's remaining 5, for 15 in all.
        waitFor(() -> videos.size() == 15);
        // With no page left, asking again only shows the end toast and adds nothing.
        fragment.onMoreAsked(15, 1, 14);
        assertEquals("End of page", ShadowToast.getTextOfLatestToast());
        assertEquals(15, videos.size());
        RecyclerView list = superList(album.getWindow().getDecorView(), R.id.rc_videos);
        assertEquals(videos.get(0).getSnippet().getTitle(), text(rows(list).get(0), R.id.video_title));
        // The panel is closed before its player starts, yet the first video must still end up
        // shown.
        tapAndCloseBeforePlayerStarts(album, list, 0);
        waitForPlayer(album, videos.get(0).getId());
    }

    @Test
    public void musicCategoriesOpenTheirVideosPageByPage() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<View> rows = rows(openList(main, R.id.action_music, 3));
        assertEquals("All Day Mix", text(rows.get(0), R.id.category_name));

        rows.get(0).performClick();
        TopMusicListActivity music = heldThenFetched(SERIAL, () -> next(main, TopMusicListActivity.class));
        assertEquals("All Day Mix", music.getSupportActionBar().getTitle());
        TopMusicListFragment fragment = TopMusicListFragment.getInstance();
        final ArrayList<Video> videos = field(fragment, "listVideo");
        // The page reaches the list on the UI thread, as the adapter is told of it.
        assertEquals(0, videos.size());
        // The first page is 50 videos, the same number as Utils.MAX_ID_PER_PAGE.
        waitFor(() -> videos.size() == 50);
        fragment.onMoreAsked(50, 1, 49);
        // The second page adds the last 5, for 55.
        waitFor(() -> videos.size() == 55);
        fragment.onMoreAsked(55, 1, 54);
        // Past the last page the music screen shows its own toast text, and the list stays at 55.
        assertEquals("Ending Loading more", ShadowToast.getTextOfLatestToast());
        assertEquals(55, videos.size());
        tapAndCloseBeforePlayerStarts(music, superList(music.getWindow().getDecorView(), R.id.rc_videos), 0);
        waitForPlayer(music, videos.get(0).getId());
    }

    @Test
    public void backendListsShowTheErrorUntilTryAgainSucceeds() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both backend lists share the error layout and the list view, so each runs the same
        // down-then-retry cycle.
        int[] items = {R.id.action_albums, R.id.action_music};
        for (final int item : items) {
            // With the server down, opening the entry must show the error layout.
            withServerStopped(() -> {
                menu(main, item);
                waitFor(() -> main.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);
                return null;
            });
            // The server is back once withServerStopped returns, so Try again must load the 3 rows
            // and hide the error.
            main.findViewById(R.id.try_again).performClick();
            final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view_youtube_category);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
            assertEquals(View.GONE, main.findViewById(R.id.layout_error).getVisibility());
        }
    }
}
