/*
 * Smoke tests of MainActivity: the start screen lists six categories and prints them, and each
 * menu item either swaps the fragment in fragment_container or opens the search or favourites
 * screen, each checked by its action-bar title.
 */
package com.zallalor.timber;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zallalor.timber.activities.FavoriteActivity;
import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.activities.SearchOnlineActivity;
import com.zallalor.timber.fragments.VideoCategoryFragment;
import com.zallalor.timber.fragments.YoutubeCategorysFragment;
import com.zallalor.timber.fragments.YoutubePopularCountryList;
import com.zallalor.timber.fragments.YoutubeTopAlbumFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTestBase {

    /** The start: the README's start command runs this and prints what the first screen lists. */
    @Test
    public void startShowsVideoCategories() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view_youtube_category);
        // The count is read only once at least one category has arrived; after printing, the total
        // must be exactly six.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        System.out.println("First screen: " + main.getTitle());
        for (View row : rows(list)) {
            System.out.println("  " + text(row, R.id.category_name));
        }
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void menuSwitchesListsAndOpensScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two arrays are parallel: after the menu item at index i, the container must hold the
        // fragment class at the same index.
        int[] items = {R.id.action_countries, R.id.action_albums, R.id.action_music, R.id.action_categories};
        Class<?>[] shown = {YoutubePopularCountryList.class, YoutubeTopAlbumFragment.class,
                YoutubeCategorysFragment.class, VideoCategoryFragment.class};
        for (int i = 0; i < items.length; i++) {
            menu(main, items[i]);
            // Any transaction still pending from the menu action is run first, so the container is
            // read after the swap.
            main.getSupportFragmentManager().executePendingTransactions();
            Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertEquals(shown[i], fragment.getClass());
        }
        // Search and Favorites open new activities instead of swapping fragments.
        menu(main, R.id.action_search);
        assertEquals("Search", next(main, SearchOnlineActivity.class).getSupportActionBar().getTitle());
        menu(main, R.id.action_favorites);
        assertEquals("Favorites", next(main, FavoriteActivity.class).getSupportActionBar().getTitle());
    }
}
