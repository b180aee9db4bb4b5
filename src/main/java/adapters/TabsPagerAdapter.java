/*
 * Keeps pages and titles in two parallel lists that the pager reads by position, and passes track
 * and playback calls on to the pages it holds. Pause and resume never touch a media player
 * themselves. They click each page's play/pause button that is in the matching state, so the host
 * listener stays the only owner of playback state and updates the button and label.
 */
package adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pixelider.radio.customviews.PlayPauseButton;

import java.util.ArrayList;
import java.util.List;

import app.ui.NowPlayingFragment;
import in.miradio.ideapp.ritmodivino.R;

/**
 * The home screen's pages and their tab titles. The playback and track calls reach the
 * now-playing pages that it holds.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept in step with titles: addFragment appends to both, so index n is page n and its title.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabsPagerAdapter(FragmentManager fragmentManager) {
        // With this behaviour only the page on screen reaches RESUMED; the other pages stop at
        // STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * This method does not call notifyDataSetChanged. If pages are added after the pager has read
     * the count, the caller must call it.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void updateTrackInfo(String trackTitle, String artistName) {
        for (Fragment fragment : fragments) {
            // Pages of other types are skipped, so with no now-playing page the call does nothing.
            if (fragment instanceof NowPlayingFragment) {
                ((NowPlayingFragment) fragment).updateTrackInfo(trackTitle, artistName);
            }
        }
    }

    public void pausePlayback() {
        // Only buttons showing playing are clicked, so a second pause leaves the stream paused
        // instead of toggling it back on.
        clickPlayPauseWhen(true);
    }

    public void resumePlayback() {
        clickPlayPauseWhen(false);
    }

    // Clicks each page's play/pause button that is in the given state, so that the click goes
    // through the page to the host's PlayPauseListener and the button and label follow.
    private void clickPlayPauseWhen(boolean playing) {
        for (Fragment fragment : fragments) {
            // getView is null before a page's view exists or after it is destroyed; such pages are
            // skipped.
            View view = fragment.getView();
            PlayPauseButton button = view == null ? null : view.findViewById(R.id.play_pause_view);
            if (button != null && button.isPlaying() == playing) {
                button.performClick();
            }
        }
    }
}
