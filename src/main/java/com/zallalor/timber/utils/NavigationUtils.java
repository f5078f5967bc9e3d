/*
 * Starts the three list screens, packing each screen's inputs into Intent extras under the keys
 * below.
 */
package com.zallalor.timber.utils;

import android.app.Activity;
import android.content.Intent;

import com.zallalor.timber.activities.TopAlbumListActivity;
import com.zallalor.timber.activities.TopMusicListActivity;
import com.zallalor.timber.activities.TopPopularActivity;

import java.util.ArrayList;

public class NavigationUtils {
    /**
     * Key strings under which the extras are stored; the started screen must use the same strings
     * to read them.
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_REGION_CODE = "EXTRA_REGION_CODE";
    public static final String EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID";
    public static final String EXTRA_VID_LIST = "EXTRA_VID_LIST";
    public static final String EXTRA_PAGE_TOKEN = "EXTRA_PAGE_TOKEN";
    public static final String EXTRA_PLAYLIST_ID = "EXTRA_PLAYLIST_ID";

    /**
     * Most popular videos of a region; a null category means all categories. The screen is titled
     * with the region code.
     */
    public static void navigateToTopPopularActivity(Activity context, String regionCode, String categoryId) {
        // The region code doubles as the title, so region "US" gives a screen titled "US".
        navigateToTopPopularActivity(context, regionCode, categoryId, regionCode);
    }

    public static void navigateToTopPopularActivity(Activity context, String regionCode, String categoryId, String title) {
        Intent intent = new Intent(context, TopPopularActivity.class);
        intent.putExtra(EXTRA_REGION_CODE, regionCode);
        // A null categoryId is stored as a null extra, which is how all categories are asked for.
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * The album's first videos as comma-joined ids; later pages are read from the playlist from
     * nextPageToken on.
     */
    public static void navigateToTopAlbumList(Activity context, String vidList, String title, String nextPageToken, String playListId) {
        Intent intent = new Intent(context, TopAlbumListActivity.class);
        // Here EXTRA_VID_LIST holds a String, while the music list below stores an ArrayList under
        // the same key, so each screen must read it with the matching getter.
        intent.putExtra(EXTRA_VID_LIST, vidList);
        intent.putExtra(EXTRA_TITLE, title);
        // nextPageToken lets the album screen go on through the playlist past the ids already
        // passed in vidList.
        intent.putExtra(EXTRA_PAGE_TOKEN, nextPageToken);
        intent.putExtra(EXTRA_PLAYLIST_ID, playListId);
        context.startActivity(intent);
    }

    public static void navigateToTopMusicList(Activity context, ArrayList<String> vidList, String title) {
        Intent intent = new Intent(context, TopMusicListActivity.class);
        // The whole id list goes at once; Utils.analyzeVidList can slice such a list into pages of
        // 50.
        intent.putStringArrayListExtra(EXTRA_VID_LIST, vidList);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }
}
