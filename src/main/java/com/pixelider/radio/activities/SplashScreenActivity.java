/*
 * Copies the station settings from resources into public static fields on each launch, then starts
 * PlayerActivity and finishes, so Back does not return here. Readers such as PlayerActivity take
 * these fields rather than resources, so the fields hold null until this activity has run in the
 * process. The tests overwrite some fields between launch and opening the player to change what it
 * shows.
 */
package com.pixelider.radio.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.miradio.ideapp.ritmodivino.R;

/**
 * The launcher. Loads the station's settings (res/values/settings.xml) into the fields that the
 * rest of the app reads, then opens the player screen. An empty link hides its button.
 */
public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Static, so the values live for the whole process and outlive this finished activity.
     */
    public static String radioName;
    public static String aboutText;
    public static String contactEmail;
    public static String websiteUrl;
    public static String streamUrl;
    public static String videoUrl;
    public static String chatUrl;
    public static String facebookId;
    public static String facebookUser;
    public static String twitterUser;
    public static String instagramUser;
    public static String whatsappPhone;
    public static String whatsappMessage;
    public static String youtubeChannel;
    public static String telegramUser;
    public static String tiktokUser;
    public static String twitchUser;
    public static String beatportUrl;
    public static String iosAppId;
    /**
     * Read as a boolean resource; the tests show that true hides the share and about buttons and
     * shows their up variants instead.
     */
    public static boolean useUpButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        radioName = getString(R.string.radio_name);
        aboutText = getString(R.string.about_text);
        contactEmail = getString(R.string.contact_email);
        websiteUrl = getString(R.string.website_url);
        streamUrl = getString(R.string.stream_url);
        videoUrl = getString(R.string.video_url);
        chatUrl = getString(R.string.chat_url);
        facebookId = getString(R.string.facebook_id);
        facebookUser = getString(R.string.facebook_user);
        twitterUser = getString(R.string.twitter_user);
        instagramUser = getString(R.string.instagram_user);
        whatsappPhone = getString(R.string.whatsapp_phone);
        whatsappMessage = getString(R.string.whatsapp_message);
        youtubeChannel = getString(R.string.youtube_channel);
        telegramUser = getString(R.string.telegram_user);
        tiktokUser = getString(R.string.tiktok_user);
        twitchUser = getString(R.string.twitch_user);
        beatportUrl = getString(R.string.beatport_url);
        iosAppId = getString(R.string.ios_app_id);
        useUpButtons = getResources().getBoolean(R.bool.use_up_buttons);
        // Every field is filled before this start, so the player never reads an unset value.
        startActivity(new Intent(this, PlayerActivity.class));
        finish();
    }
}
