/*
 * Opens a list screen of popular videos, handing the region code and category id extras from the
 * Intent to the fragment that loads them.
 */
package com.zallalor.timber.activities;

import android.support.v4.app.Fragment;

import com.zallalor.timber.fragments.TopPopularFragment;
import com.zallalor.timber.utils.NavigationUtils;

public class TopPopularActivity extends BaseYoutubeActivity {

    @Override
    protected Fragment createFragment() {
        return TopPopularFragment.newInstance(getIntent().getStringExtra(NavigationUtils.EXTRA_REGION_CODE),
                getIntent().getStringExtra(NavigationUtils.EXTRA_CATEGORY_ID));
    }
}
