/*
 * Follows a video row into TopPopularActivity's draggable player panel. A tap places
 * BottomYouTubeFragment in second_view and starts the fragment's YouTubePlayer. Moving the panel
 * hides and shows the toolbar, closing it stops playback, and a second tap reuses the same panel.
 * Back presses then unwind fullscreen, then the maximized panel, then the activity.
 */
package com.zallalor.timber;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.pedrovgs.DraggablePanel;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.api.services.youtube.model.Video;
import com.zallalor.timber.activities.BottomYouTubeFragment;
import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.activities.TopPopularActivity;
import com.zallalor.timber.fragments.TopPopularFragment;
import com.zallalor.timber.utils.NavigationUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player panel (J9).
 */
public class PlayerPanelTest extends AppTestBase {

    @Test
    public void tapShowsThePanelWhichTheToolbarAndBackFollow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens US popular videos with no category, skipping the category list.
        NavigationUtils.navigateToTopPopularActivity(main, "US", null, "US");
        TopPopularActivity top = next(main, TopPopularActivity.class);
        TopPopularFragment fragment = TopPopularFragment.getInstance();
        final ArrayList<Video> videos = field(fragment, "listVideo");
        waitFor(() -> videos.size() == 10);
        RecyclerView list = superList(top.getWindow().getDecorView(), R.id.rc_videos);
        View toolbar = top.findViewById(R.id.toolbar);

        tapAndCloseBeforePlayerStarts(top, list, 0);
        waitForPlayer(top, videos.get(0).getId());
        // The player for row 0 shows the first video's id, with the bottom fragment in second_view
        // and the fragment's player running.
        assertTrue(top.getSupportFragmentManager().findFragmentById(R.id.second_view) instanceof BottomYouTubeFragment);
        YouTubePlayer player = field(fragment, "youtubePlayer");
        assertTrue(player.isPlaying());

        DraggablePanel panel = (DraggablePanel) top.findViewById(R.id.draggable_panel);
        // Maximizing hides the toolbar and minimizing shows it again; closing to the right must
        // stop playback.
        panel.maximize();
        assertEquals(View.GONE, toolbar.getVisibility());
        panel.minimize();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        panel.closeToRight();
        assertFalse(player.isPlaying());

        // A second video replaces the first in the same panel.
        clickRow(list, 1);
        waitForPlayer(top, videos.get(1).getId());
        // The panel still has exactly one child after the second tap, so the new video did not add
        // a second draggable view.
        assertEquals(1, panel.getChildCount());
        player = field(fragment, "youtubePlayer");

        // Back leaves fullscreen first, then minimizes the maximized panel, then leaves.
        player.setFullscreen(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The first back must not finish the activity. The looper is idled around the fullscreen
        // check, and the panel must still be maximized afterwards, so this back undid fullscreen
        // only.
        top.onBackPressed();
        assertFalse(top.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isFullScreen());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.isMaximized());
        // The second back starts the minimize: the toolbar returns at once, but isMaximized stays
        // true until the slide ends.
        top.onBackPressed();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertFalse(top.isFinishing());
        // The panel slides over the next frames.
        View draggable = panel.getChildAt(0);
        // Each pass moves the looper on 16 ms, about one frame, and calls computeScroll to advance
        // the slide. The cap of 100 passes, about 1.6 s, ends the loop if the panel never settles.
        for (int i = 0; i < 100 && panel.isMaximized(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            draggable.computeScroll();
        }
        assertFalse(panel.isMaximized());
        // With the panel minimized, the third back finishes the activity.
        top.onBackPressed();
        assertTrue(top.isFinishing());
    }
}
