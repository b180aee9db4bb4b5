/*
 * Builds a VideoView in code, attaches a MediaController and plays the URI from the url extra.
 * Calling start before preparation is fine, because VideoView starts once the video is ready.
 */
package com.pixelider.radio.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the video of the "url" extra, with the usual playback controls.
 */
public class iDEAVideoPlayer extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
