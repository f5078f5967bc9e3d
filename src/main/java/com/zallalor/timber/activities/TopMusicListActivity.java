/*
 * Opens a list screen whose fragment shows the videos whose ids arrive as a string list in the
 * EXTRA_VID_LIST extra.
 */
package com.zallalor.timber.activities;

import android.support.v4.app.Fragment;

import com.zallalor.timber.fragments.TopMusicListFragment;
import com.zallalor.timber.utils.NavigationUtils;

public class TopMusicListActivity extends BaseYoutubeActivity {

    @Override
    protected Fragment createFragment() {
        return TopMusicListFragment.newInstance(getIntent().getStringArrayListExtra(NavigationUtils.EXTRA_VID_LIST));
    }
}
