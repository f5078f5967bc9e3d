/*
 * Checks the favourites screen against the default Realm. Each test starts with an empty
 * VideoRealm table; rows are written through store and read back as formatted rows in
 * FavoriteActivity, which is opened from MainActivity's menu. The longer test also writes and
 * deletes while the screen is open, plays a row, and then drops the network to get the offline
 * toast.
 */
package com.zallalor.timber;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zallalor.timber.activities.FavoriteActivity;
import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.models.VideoRealm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The favourites screen (J13).
 */
public class FavoriteTest extends AppTestBase {
    /**
     * One instance per test, opened in emptyStore and closed in closeStore; store writes through
     * it, so it must be open before any store call.
     */
    private Realm realm;

    @Before
    public void emptyStore() {
        realm = Realm.getDefaultInstance();
        // Every VideoRealm row is removed before each test, so a test sees only the rows it stores
        // itself.
        realm.executeTransaction(r -> r.where(VideoRealm.class).findAll().deleteAllFromRealm());
    }

    @After
    public void closeStore() {
        realm.close();
    }

    /**
     * Writes one favourite in its own transaction. Only id, title and channel vary, so the
     * description is always "About " plus the title, and date, views and duration match the fixed
     * texts checked below.
     */
    private void store(String videoId, String title, String channelId) {
        VideoRealm video = new VideoRealm();
        video.setVideoId(videoId);
        video.setChannelId(channelId);
        video.setTitle(title);
        video.setDescription("About " + title);
        video.setDuration("4:13");
        video.setPublishDate("May 01, 2017");
        video.setViewStatics("1.2K");
        realm.beginTransaction();
        realm.copyToRealm(video);
        realm.commitTransaction();
    }

    private FavoriteActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu(main, R.id.action_favorites);
        return next(main, FavoriteActivity.class);
    }

    @Test
    public void emptyStoreSaysSo() {
        open();
        assertEquals("No Favorite Video Exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsLiveDeletesAndPlaysWhenConnected() throws Exception {
        store("vid001", "First", "UCchannel0001");
        store("vid002", "Second", "UCchannel0001");
        FavoriteActivity favorites = open();
        RecyclerView list = superList(favorites.getWindow().getDecorView(), R.id.rc_videos);
        assertEquals(2, rows(list).size());
        assertEquals("First", text(rows(list).get(0), R.id.video_title));
        assertEquals("About First", text(rows(list).get(0), R.id.video_description));
        // The stored "May 01, 2017" and "1.2K" come out with the "Published At: " prefix and the "
        // views" suffix that the row adds.
        assertEquals("Published At: May 01, 2017", text(rows(list).get(0), R.id.video_pubdate));
        assertEquals("1.2K views", text(rows(list).get(0), R.id.video_viewcount));
        assertEquals("4:13", text(rows(list).get(0), R.id.video_duration));

        // Marked elsewhere, the list follows.
        // A favourite whose channel has since gone.
        store("vid003", "Third", "UCgone");
        // The third row appears without reopening the screen, so the list follows changes to the
        // store.
        assertEquals(3, rows(list).size());

        // Row 1 is Second. Deleting it leaves First and Third, so Third moves up to index 1, which
        // is then tapped to play.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete).performClick();
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(list).size());
        assertEquals("Third", text(rows(list).get(1), R.id.video_title));

        tapAndCloseBeforePlayerStarts(favorites, list, 1);
        waitForPlayer(favorites, "vid003");
        // Its info and channel tabs show no channel.
        final ViewPager tabs = (ViewPager) favorites.findViewById(R.id.view_pager);
        // The channel tab sits at page 2. The main looper is idled again after the hold ends, so
        // results posted by the released load have run before channel_layout is checked.
        heldThenFetched(SERIAL, () -> {
            tabs.setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            return null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, favorites.findViewById(R.id.channel_layout).getVisibility());

        // With no active network, tapping row 0 must show the connection toast instead of playing.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        clickRow(list, 0);
        assertEquals("No connection. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
