/*
 * Shows a tab strip over a swipeable pager with one tab, the now-playing page, and passes outside
 * track-info and playback calls to the pager's adapter. onCreateView inflates the layout, finds
 * both views and calls setupTabs, which builds the adapter and links the tabs to the pager. The
 * adapter field stays null until onCreateView has run, so the forwarding methods need the view to
 * exist first.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import adapters.TabsPagerAdapter;
import in.miradio.ideapp.ritmodivino.R;

public class HomeFragment extends Fragment {
    private ViewPager viewPager;
    private TabsPagerAdapter tabsAdapter;
    private TabLayout tabLayout;

    private void setupTabs() {
        viewPager.setOffscreenPageLimit(3);
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's page titles.
        attachAdapter(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // The tab strip's first child holds the tab views; the instanceof check skips the divider
        // setup if it is not a LinearLayout.
        View root = tabLayout.getChildAt(0);
        if (root instanceof LinearLayout) {
            ((LinearLayout) root).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#e1e1e5"));
            // A 2×1 px drawable makes a thin divider between neighbouring tabs.
            drawable.setSize(2, 1);
            ((LinearLayout) root).setDividerDrawable(drawable);
        }
    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void attachAdapter(ViewPager vp) {
        // The child fragment manager makes the pages owned by this fragment, not by the activity.
        tabsAdapter = new TabsPagerAdapter(this.getChildFragmentManager());
        tabsAdapter.addFragment(NowPlayingFragment.newInstance(), getString(R.string.tab_now_playing));
        vp.setAdapter(tabsAdapter);
    }

    public void updateNowPlaying(String trackTitle, String artistName) {
        tabsAdapter.updateTrackInfo(trackTitle, artistName);
    }

    public void pausePlayback() {
        tabsAdapter.pausePlayback();
    }

    public void resumePlayback() {
        tabsAdapter.resumePlayback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        tabLayout = rootView.findViewById(R.id.homeActivityTab);
        viewPager = rootView.findViewById(R.id.homeActivityViewPager);
        setupTabs();
        return rootView;
    }
}
