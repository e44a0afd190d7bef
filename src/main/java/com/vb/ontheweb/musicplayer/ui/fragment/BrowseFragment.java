/*
 * Browse screen with two tabs, Albums and Tracks, held in a pager on the child fragment manager.
 * The two page fragments are created on the first onCreateView and reused when the view is
 * rebuilt. updateAdapter passes a refresh to both of them.
 */
package com.vb.ontheweb.musicplayer.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vb.ontheweb.R;

/**
 * The jukebox's browse view: Albums and Tracks as tabs.
 */
public class BrowseFragment extends Fragment {

    // made in onCreateView, not as field initialisers: TracksFragment itself holds a BrowseFragment
    private AlbumFragment albumFragment;
    private TracksFragment tracksFragment;

    public BrowseFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View browseView = inflater.inflate(R.layout.fragment_browse, container, false);
        // Only the first call creates them; later view rebuilds reuse the same two instances.
        if (albumFragment == null) {
            albumFragment = new AlbumFragment();
            tracksFragment = new TracksFragment();
        }
        ViewPager viewPager = browseView.findViewById(R.id.browse_viewPager);
        TabLayout tabLayout = browseView.findViewById(R.id.browse_tabLayout);
        // The child fragment manager is used because the pages live inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is albums; any other position is tracks, and getCount keeps that to
                // position 1.
                return position == 0 ? albumFragment : tracksFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Albums" : "Tracks";
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        return browseView;
    }

    /**
     * Before the first onCreateView both fields are null, and the call does nothing.
     */
    public void updateAdapter() {
        if (albumFragment != null) {
            albumFragment.updateAdapter();
        }
        if (tracksFragment != null) {
            tracksFragment.updateAdapter();
        }
    }
}
