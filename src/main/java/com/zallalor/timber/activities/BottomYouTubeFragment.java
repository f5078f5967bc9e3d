/*
 * Builds the panel shown under the player. newInstance stores the video and channel ids in the
 * arguments, and onCreateView reads them back into a three-page ViewPager whose pages are created
 * on demand with those ids. A TabLayout names each page from the string resources.
 */
package com.zallalor.timber.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallalor.timber.R;
import com.zallalor.timber.fragments.RelatedVideoFragment;
import com.zallalor.timber.fragments.VideoOnlyStaticsFragment;
import com.zallalor.timber.fragments.VideoStaticsFragment;

/**
 * Below the player: tabs with the video's details, its related videos and its channel's
 * playlists.
 */
public class BottomYouTubeFragment extends Fragment {
    private static final String YOUTUBE_VID = "YOUTUBE_VID";
    private static final String YOUTUBE_CHANNEL_ID = "YOUTUBE_CHANNEL_ID";

    /**
     * The ids go in the arguments rather than in fields so that they survive when the system
     * recreates the fragment, because arguments are saved and restored with it.
     */
    public static BottomYouTubeFragment newInstance(String videoId, String channelId) {
        Bundle args = new Bundle();
        args.putString(YOUTUBE_VID, videoId);
        args.putString(YOUTUBE_CHANNEL_ID, channelId);
        BottomYouTubeFragment fragment = new BottomYouTubeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_youtube, container, false);
        final String vid = getArguments().getString(YOUTUBE_VID);
        final String channelId = getArguments().getString(YOUTUBE_CHANNEL_ID);
        // This order must match getItem: index 0 is info, 1 is related and 2 is channel. getCount
        // and getPageTitle both read this array, so adding a page means adding a title here and a
        // branch there.
        final int[] titles = {R.string.tab_info, R.string.tab_related, R.string.tab_channel};
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // The child fragment manager is used because the pages live inside this fragment and must
        // follow its lifecycle, not the activity's.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return VideoOnlyStaticsFragment.newInstance(vid, channelId);
                } else if (position == 1) {
                    return RelatedVideoFragment.newInstance(vid);
                }
                // Every position other than 0 and 1, which here can only be 2, gets the channel
                // page.
                return VideoStaticsFragment.newInstance(vid, channelId);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        return view;
    }
}
