/*
 * Hosts one top-level list at a time in fragment_container and sets the screen title to match. The
 * options menu either swaps that list in place or starts a separate list screen. In the second
 * case the tapped item's title is passed on so the new screen's toolbar shows it.
 */
package com.zallalor.timber.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.zallalor.timber.R;
import com.zallalor.timber.fragments.VideoCategoryFragment;
import com.zallalor.timber.fragments.YoutubeCategorysFragment;
import com.zallalor.timber.fragments.YoutubePopularCountryList;
import com.zallalor.timber.fragments.YoutubeTopAlbumFragment;
import com.zallalor.timber.utils.NavigationUtils;

/**
 * The start screen: one of the four top-level lists, video categories first, switched from the
 * options menu, which also opens Search and Favorites.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // After recreation the fragment manager restores the shown list itself, so adding one here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            showFragment(VideoCategoryFragment.newInstance(), getString(R.string.menu_categories));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item's own title becomes either this screen's title or the EXTRA_TITLE that
        // BaseYoutubeActivity puts on its toolbar.
        String title = item.getTitle().toString();
        switch (item.getItemId()) {
            case R.id.action_categories:
                showFragment(VideoCategoryFragment.newInstance(), title);
                return true;
            case R.id.action_countries:
                showFragment(YoutubePopularCountryList.newInstance(), title);
                return true;
            case R.id.action_albums:
                showFragment(new YoutubeTopAlbumFragment(), title);
                return true;
            case R.id.action_music:
                showFragment(new YoutubeCategorysFragment(), title);
                return true;
            case R.id.action_search:
                startActivity(new Intent(this, SearchOnlineActivity.class).putExtra(NavigationUtils.EXTRA_TITLE, title));
                return true;
            case R.id.action_favorites:
                startActivity(new Intent(this, FavoriteActivity.class).putExtra(NavigationUtils.EXTRA_TITLE, title));
                return true;
            default:
                // Items not listed here are left to the activity's default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    private void showFragment(Fragment fragment, String title) {
        setTitle(title);
        // replace removes the current list first. With no back stack entry, Back leaves the
        // activity instead of returning to the previous list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }
}
