/*
 * Opens the list screen with the online search fragment as its content, under the shared toolbar
 * and player panel.
 */
package com.zallalor.timber.activities;

import android.support.v4.app.Fragment;

import com.zallalor.timber.fragments.SearchOnlineFragment;

public class SearchOnlineActivity extends BaseYoutubeActivity {

    @Override
    protected Fragment createFragment() {
        return SearchOnlineFragment.newInstance();
    }
}
