/*
 * The listener, not the button, picks the new state; after acting on the player it must call
 * setPlaying and set the label text.
 */
package listeners;

import android.widget.TextView;

import com.pixelider.radio.customviews.PlayPauseButton;

/**
 * Implemented by the activity that hosts NowPlayingFragment. It owns the playback state and gets
 * the button and its label on each click so it can update them.
 */
public interface PlayPauseListener {
    void onPlayPauseClicked(PlayPauseButton button, TextView label);
}
