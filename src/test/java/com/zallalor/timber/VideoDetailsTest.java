/*
 * Tests the three tabs under the player for a popular Music video from channel UCchannel0001. The
 * info tab shows statistics and channel and toggles a favourite in Realm; the related tab pages in
 * videos of the same category; the channel tab pages through the channel's playlists until none
 * remain. play sets the top and video fields that tab and every test read, so it must run first.
 * The last test switches videos while loads are held and checks that nothing is stored.
 */
package com.zallalor.timber;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.activities.TopPopularActivity;
import com.zallalor.timber.fragments.RelatedVideoFragment;
import com.zallalor.timber.fragments.TopPopularFragment;
import com.zallalor.timber.fragments.VideoOnlyStaticsFragment;
import com.zallalor.timber.fragments.VideoStaticsFragment;
import com.zallalor.timber.models.VideoRealm;
import com.zallalor.timber.service.YouTubeConnector;
import com.zallalor.timber.utils.NavigationUtils;
import com.zallalor.timber.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tabs below the player: video info and favourite, related videos, channel playlists
 * (J10, J11, J12).
 */
public class VideoDetailsTest extends AppTestBase {
    /**
     * Set by play; tab reads second_view from this activity.
     */
    private TopPopularActivity top;
    private Video video;

    /** Plays the first Music video of channel UCchannel0001 from the most popular list. */
    private View play() throws Exception {
        // Category "10" with title "Music" opens US popular videos of that category. The method
        // returns second_view, which holds the tabs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationUtils.navigateToTopPopularActivity(main, "US", "10", "Music");
        top = next(main, TopPopularActivity.class);
        final ArrayList<Video> videos = field(TopPopularFragment.getInstance(), "listVideo");
        waitFor(() -> videos.size() == 10);
        int position = 0;
        while (!videos.get(position).getSnippet().getChannelId().equals("UCchannel0001")) {
            position++;
        }
        video = videos.get(position);
        clickRow(superList(top.getWindow().getDecorView(), R.id.rc_videos), position);
        waitForPlayer(top, video.getId());
        return top.findViewById(R.id.second_view);
    }

    /**
     * Selects the pager page and idles the looper so that page's fragment exists. It then returns
     * the first child fragment of second_view of the asked type, or throws AssertionError if there
     * is none.
     */
    private <T extends Fragment> T tab(View bottom, int position, Class<T> type) {
        ((ViewPager) bottom.findViewById(R.id.view_pager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment parent = top.getSupportFragmentManager().findFragmentById(R.id.second_view);
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void infoTabShowsTheVideoAndMarksItFavorite() throws Exception {
        View bottom = play();
        final View info = tab(bottom, 0, VideoOnlyStaticsFragment.class).getView();
        // Texts are read only once both the statistics and the channel layouts are visible.
        waitFor(() -> info.findViewById(R.id.view_statics_layout).getVisibility() == View.VISIBLE
                && info.findViewById(R.id.channel_layout).getVisibility() == View.VISIBLE);
        assertEquals(video.getSnippet().getTitle(), text(info, R.id.video_title));
        // Expected counts are formatted by the same Utils.formatViewCount as the lists. The
        // channel name and "48.2K subscribers" are fixed values for UCchannel0001.
        assertEquals(Utils.formatViewCount(video.getStatistics().getViewCount()), text(info, R.id.view_count));
        assertEquals(Utils.formatViewCount(video.getStatistics().getLikeCount()), text(info, R.id.like_count));
        assertEquals("Quiet Harbor Sounds", text(info, R.id.channel_name));
        assertEquals("48.2K subscribers", text(info, R.id.subscriberCount));

        Realm realm = Realm.getDefaultInstance();
        // The first click stores a VideoRealm with the video's title and channel. The second
        // deletes it, which flips the label back and leaves no row with that id.
        info.findViewById(R.id.mark_favorite).performClick();
        assertEquals("Marked as favorite", ShadowToast.getTextOfLatestToast());
        assertEquals("Unmark favorite", text(info, R.id.mark_favorite));
        VideoRealm stored = realm.where(VideoRealm.class).equalTo(VideoRealm.VIDEO_ID, video.getId()).findAll().get(0);
        assertEquals(video.getSnippet().getTitle(), stored.getTitle());
        assertEquals("UCchannel0001", stored.getChannelId());
        info.findViewById(R.id.mark_favorite).performClick();
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals("Mark favorite", text(info, R.id.mark_favorite));
        assertEquals(0, realm.where(VideoRealm.class).equalTo(VideoRealm.VIDEO_ID, video.getId()).findAll().size());
        realm.close();
    }

    @Test
    public void relatedTabListsVideosOfTheCategoryAndPlaysThem() throws Exception {
        View bottom = play();
        RelatedVideoFragment related = tab(bottom, 1, RelatedVideoFragment.class);
        final ArrayList<SearchResult> results = field(related, "mSearchResults");
        waitFor(() -> results.size() == 10);
        // More is asked for on the fragment's own executor, held until the lambda returns, so the
        // list still has 10 right after and reaches 20 later.
        heldThenFetched(field(related, "mSearchExecutor"), () -> {
            related.onMoreAsked(10, 2, 9);
            return null;
        });
        // The page reaches the list on the UI thread, as the adapter is told of it.
        assertEquals(10, results.size());
        waitFor(() -> results.size() == 20);
        // Twenty distinct ids, none of them the playing video. Fetching all 20 at once through
        // YouTubeConnector shows each is in category 10.
        Set<String> ids = new HashSet<>();
        for (SearchResult result : results) {
            ids.add(result.getId().getVideoId());
        }
        assertEquals(20, ids.size());
        assertFalse(ids.contains(video.getId()));
        for (Video other : YouTubeConnector.getInstance().getVideosListMultipleIds("snippet", String.join(",", ids))) {
            assertEquals("10", other.getSnippet().getCategoryId());
        }
        // Playing related row 3 switches the player to that result's id.
        clickRow(superList(related.getView(), R.id.rc_videos), 3);
        waitForPlayer(top, results.get(3).getId().getVideoId());
    }

    @Test
    public void channelTabListsEachVideoOfItsPlaylistsOnce() throws Exception {
        View bottom = play();
        // Tab 2 is the channel. It is opened under SERIAL, so the first page has not arrived when
        // items is read empty.
        final VideoStaticsFragment channel = heldThenFetched(SERIAL, () -> tab(bottom, 2, VideoStaticsFragment.class));
        final ArrayList<PlaylistItem> items = field(channel, "videoInPlayList");
        // Each page reaches the list on the UI thread, as the adapter is told of it.
        assertEquals(0, items.size());
        waitFor(() -> items.size() == 10);
        final RecyclerView list = superList(channel.getView(), R.id.rc_videos);
        // Scrolling and 300 ms of looper time while the fragment's executor is held must add
        // nothing: the list stays at 10.
        heldThenFetched(field(channel, "mSearchExecutor"), () -> {
            rows(list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return null;
        });
        assertEquals(10, items.size());
        int before;
        do {
            // Scrolling to the end asks for more; the panel loads after a short pause.
            before = items.size();
            // Each pass lets 2.1 s of looper time pass, longer than the pause before loading, then
            // waits for isLoadMore to clear. The loop ends on the first pass that adds nothing.
            rows(list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            waitFor(() -> !(Boolean) field(channel, "isLoadMore"));
        } while (items.size() > before);
        Set<String> ids = new HashSet<>();
        Set<String> playlists = new HashSet<>();
        for (PlaylistItem item : items) {
            ids.add(item.getId());
            playlists.add(item.getSnippet().getPlaylistId());
        }
        // 21 items from 3 playlists, with 21 distinct ids, so no video is listed twice.
        assertEquals(21, items.size());
        assertEquals(21, ids.size());
        assertEquals(3, playlists.size());

        // Row 15 is past the first page, so playing it shows the later pages carry the right video
        // ids.
        clickRow(list, 15);
        waitForPlayer(top, items.get(15).getContentDetails().getVideoId());
        assertTrue(top.findViewById(R.id.draggable_panel).getVisibility() == View.VISIBLE);
    }

    @Test
    public void tabsLeftBeforeTheirLoadsEndStoreAndShowNothing() throws Exception {
        play();
        final ArrayList<Video> videos = field(TopPopularFragment.getInstance(), "listVideo");
        final RecyclerView list = superList(top.getWindow().getDecorView(), R.id.rc_videos);
        // These are the two rows after the playing one, wrapping with modulo: with the video at
        // index 9 of 10, next is 0 and last is 1.
        final int next = (videos.indexOf(video) + 1) % videos.size();
        final int last = (next + 1) % videos.size();
        // Everything in this block runs while SERIAL loads are held.
        heldThenFetched(SERIAL, () -> {
            clickRow(list, next);
            waitForPlayer(top, videos.get(next).getId());
            View bottom = top.findViewById(R.id.second_view);
            // A tap on Mark before the video's details have loaded stores nothing.
            View info = tab(bottom, 0, VideoOnlyStaticsFragment.class).getView();
            info.findViewById(R.id.mark_favorite).performClick();
            assertEquals("Mark favorite", text(info, R.id.mark_favorite));
            // Another video replaces these tabs while their loads are still under way.
            tab(bottom, 2, VideoStaticsFragment.class);
            clickRow(list, last);
            waitForPlayer(top, videos.get(last).getId());
            return null;
        });
        // Once the hold ends and the looper runs the released results, no favourite may exist for
        // the replaced video.
        shadowOf(Looper.getMainLooper()).idle();
        Realm realm = Realm.getDefaultInstance();
        assertEquals(0, realm.where(VideoRealm.class).equalTo(VideoRealm.VIDEO_ID, videos.get(next).getId()).findAll().size());
        realm.close();
    }
}
