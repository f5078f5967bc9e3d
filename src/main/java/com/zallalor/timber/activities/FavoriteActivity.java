/*
 * Opens the list screen with the stored-favourites list as its content.
 */
package com.zallalor.timber.activities;

import android.support.v4.app.Fragment;

import com.zallalor.timber.fragments.FavoriteFragment;

public class FavoriteActivity extends BaseYoutubeActivity {

    @Override
    protected Fragment createFragment() {
        return FavoriteFragment.newInstance();
    }
}
