/*
 * Opens a list screen for one album, passing the Intent's video list, page token and playlist id
 * extras, in that order, to the album list fragment.
 */
package com.zallalor.timber.activities;

import android.support.v4.app.Fragment;

import com.zallalor.timber.fragments.TopAlbumListFragment;
import com.zallalor.timber.utils.NavigationUtils;

public class TopAlbumListActivity extends BaseYoutubeActivity {

    @Override
    protected Fragment createFragment() {
        return TopAlbumListFragment.newInstance(getIntent().getStringExtra(NavigationUtils.EXTRA_VID_LIST),
                getIntent().getStringExtra(NavigationUtils.EXTRA_PAGE_TOKEN),
                getIntent().getStringExtra(NavigationUtils.EXTRA_PLAYLIST_ID));
    }
}
