/*
 * A button that draws its colour and text from one playing flag. The host sets the flag through
 * setPlaying after handling each click, and isPlaying lets callers pick buttons by state.
 */
package com.pixelider.radio.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import in.miradio.ideapp.ritmodivino.R;

/**
 * The play/pause control. Its colour and word show whether the stream plays or is paused; the
 * host's PlayPauseListener sets that state on each click.
 */
public class PlayPauseButton extends AppCompatButton {
    private boolean playing;

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts paused, so a freshly inflated button matches a stream that has not been opened.
        setPlaying(false);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        setBackgroundColor(ContextCompat.getColor(getContext(),
                playing ? R.color.play_pause_playing : R.color.play_pause_paused));
        setText(playing ? R.string.action_pause : R.string.action_play);
    }
}
