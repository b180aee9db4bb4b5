/*
 * Hosts HomeFragment and owns the single MediaPlayer for the stream, driven by play/pause clicks
 * forwarded from the page. The player is created on the first click, prepared asynchronously and
 * released on destroy. The prepared and playing flags together decide what each later click does
 * to the player.
 */
package com.pixelider.radio.activities;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pixelider.radio.customviews.PlayPauseButton;

import java.io.IOException;

import app.ui.HomeFragment;
import in.miradio.ideapp.ritmodivino.R;
import listeners.PlayPauseListener;

/**
 * The player screen: shows HomeFragment and plays the station's stream. The first play/pause
 * click prepares the stream and starts it once prepared; later clicks pause and resume it.
 */
public class PlayerActivity extends AppCompatActivity implements PlayPauseListener {
    private MediaPlayer mediaPlayer;
    /**
     * Set only by onPrepared. Until then a click just flips playing, and onPrepared reads that
     * flag to decide whether to start.
     */
    private boolean prepared;
    private boolean playing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(SplashScreenActivity.radioName);
        // On recreation the fragment manager restores the existing HomeFragment, so a new one is
        // only placed on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, HomeFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onPlayPauseClicked(PlayPauseButton button, TextView label) {
        // Example: on the first click playing goes from false to true below, so the button shows
        // pause at once and onPrepared starts the stream later. A second click before preparation
        // flips playing back to false, so onPrepared leaves the stream stopped.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            mediaPlayer.setOnPreparedListener(this::onPrepared);
            try {
                mediaPlayer.setDataSource(SplashScreenActivity.streamUrl);
            } catch (IOException e) {
                // The method returns before playing is flipped, so the button stays paused, and
                // the next click builds a fresh player.
                Log.e(getClass().getSimpleName(), "Cannot open the stream", e);
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }
            mediaPlayer.prepareAsync();
        } else if (prepared && playing) {
            mediaPlayer.pause();
        } else if (prepared) {
            mediaPlayer.start();
        }
        playing = !playing;
        button.setPlaying(playing);
        label.setText(playing ? R.string.playing : R.string.paused);
    }

    private void onPrepared(MediaPlayer player) {
        prepared = true;
        if (playing) {
            player.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers a screen closed before any click, or after the stream failed to open.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
