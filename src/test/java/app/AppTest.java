/*
 * Drives the app through Robolectric. Every test starts at the launcher, so the settings fields
 * are filled as on a device, then opens PlayerActivity and works on the now-playing page:
 * clicking, reading texts, and checking started intents, dialogs, broadcasts and toasts. The
 * before step makes the shadow media player answer for the stream URL and records the last player
 * created. Tests change static settings between launch and open, because launch reloads them from
 * resources.
 */
package app;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.material.tabs.TabLayout;
import com.pixelider.radio.activities.PlayerActivity;
import com.pixelider.radio.activities.SplashScreenActivity;
import com.pixelider.radio.customviews.PlayPauseButton;
import com.pixelider.radio.fragments.WebViewActivity;
import com.pixelider.radio.fragments.iDEAVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;

import app.ui.HomeFragment;
import app.ui.NowPlayingFragment;
import bluetooth.BluetoothInfoSender;
import in.miradio.ideapp.ritmodivino.R;

/** Each job, from the launcher on, as a person uses the app. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the shadow's create listener, so it holds the most recently created player.
     */
    private MediaPlayer mediaPlayer;
    private ActivityController<PlayerActivity> player;
    private HomeFragment home;
    private NowPlayingFragment nowPlaying;
    private View page;

    @Before
    public void serveStream() {
        // Every test gets a working stream. A test that adds an exception for the same source, as
        // one does, makes setDataSource throw instead.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context.getString(R.string.stream_url)),
                new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((created, shadow) -> mediaPlayer = created);
    }

    /** Taps the launcher, which loads the settings and finishes; returns what it opens. */
    static Intent launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Taken from the package manager, so the manifest's launcher entry is exercised rather
        // than a hand-built intent.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        // The splash must finish after starting the player; its started intent is returned without
        // being run.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private void open(Intent intent) {
        // Checks that the launcher really leads to PlayerActivity before building it with that
        // intent.
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // Lets fragment transactions and the prepared callback run, so the page exists and the
        // stream is in its opened state.
        idle();
        // Takes the first fragment at each level: HomeFragment in the activity, then its first
        // child fragment as the now-playing page.
        home = (HomeFragment) player.get().getSupportFragmentManager().getFragments().get(0);
        nowPlaying = (NowPlayingFragment) home.getChildFragmentManager().getFragments().get(0);
        page = nowPlaying.requireView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
        // Gives the next start recorded on the player, or null if the click started none. Reading
        // it removes it, so each click sees only its own start.
        return shadowOf(player.get()).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensPlayerScreenWithTheSettings() {
        Intent next = launch();
        // Set after launch, which would otherwise reload it; the empty chat link is expected to
        // hide btnChat.
        SplashScreenActivity.chatUrl = "";
        open(next);

        TabLayout tabs = home.requireView().findViewById(R.id.homeActivityTab);
        assertEquals(1, tabs.getTabCount());
        assertEquals(context.getString(R.string.tab_now_playing), tabs.getTabAt(0).getText().toString());
        assertEquals(LinearLayout.SHOW_DIVIDER_MIDDLE, ((LinearLayout) tabs.getChildAt(0)).getShowDividers());
        assertEquals(context.getString(R.string.radio_name), text(page, R.id.radioTitle));
        assertEquals(Typeface.BOLD, ((TextView) page.findViewById(R.id.labelNowPlaying)).getTypeface().getStyle());
        for (int id : new int[] {R.id.btnCom, R.id.btnDia, R.id.btnWeb, R.id.btnFacebook, R.id.btnTwitter,
                R.id.btnInsta, R.id.btnWhats, R.id.btnYoutube, R.id.btnTelegram, R.id.btnStreaming,
                R.id.btnBeatport, R.id.btnTiktok, R.id.btnTwitch}) {
            assertEquals(VISIBLE, page.findViewById(id).getVisibility());
        }
        // Under the default settings the up variants of share and about stay hidden, as does the
        // chat button emptied above.
        for (int id : new int[] {R.id.btnChat, R.id.btnComUp, R.id.btnDiaUp}) {
            assertEquals(GONE, page.findViewById(id).getVisibility());
        }
    }

    @Test
    public void streamPlaysOnOpenAndPausesAndResumes() {
        open(launch());
        PlayPauseButton button = page.findViewById(R.id.play_pause_view);
        // mediaPlayer was filled during open by the create listener; opening the page has already
        // started the stream.
        ShadowMediaPlayer stream = shadowOf(mediaPlayer);
        assertEquals(DataSource.toDataSource(context.getString(R.string.stream_url)), stream.getDataSource());
        assertEquals(State.STARTED, stream.getState());
        assertTrue(button.isPlaying());
        assertEquals(context.getString(R.string.playing), text(page, R.id.playPauseText));

        button.performClick();
        assertEquals(State.PAUSED, stream.getState());
        assertEquals(context.getString(R.string.paused), text(page, R.id.playPauseText));
        // Pausing an already paused stream changes nothing, because only buttons showing playing
        // get clicked.
        home.pausePlayback();
        assertEquals(State.PAUSED, stream.getState());
        home.resumePlayback();
        assertEquals(State.STARTED, stream.getState());
        assertEquals(context.getString(R.string.playing), text(page, R.id.playPauseText));
        // Likewise a second resume leaves the stream started instead of toggling it.
        home.resumePlayback();
        assertEquals(State.STARTED, stream.getState());
        home.pausePlayback();
        assertEquals(State.PAUSED, stream.getState());
        assertFalse(button.isPlaying());

        // Destroying the activity releases the player, which the shadow reports as END.
        player.destroy();
        assertEquals(State.END, stream.getState());
    }

    @Test
    public void streamThatCannotBeOpenedLeavesTheButtonPaused() {
        // This exception overrides the answer from the before step, so setDataSource throws
        // IOException and the activity returns before flipping the button.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context.getString(R.string.stream_url)),
                new IOException("unreachable"));
        open(launch());
        assertFalse(((PlayPauseButton) page.findViewById(R.id.play_pause_view)).isPlaying());
        assertEquals(context.getString(R.string.paused), text(page, R.id.playPauseText));
    }

    @Test
    public void trackInfoIsShownAndSentToBluetooth() {
        open(launch());
        // One call must both update the page texts and broadcast the metadata; idle lets posted UI
        // work run first.
        home.updateNowPlaying("Canción", "Artista");
        idle();
        assertEquals("Canción", text(page, R.id.radioTrack));
        assertEquals("Artista", text(page, R.id.radioArtist));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked, so broadcasts sent earlier during open do not
        // matter.
        Intent meta = sent.get(sent.size() - 1);
        assertEquals(BluetoothInfoSender.ACTION_META_CHANGED, meta.getAction());
        assertEquals("Canción", meta.getStringExtra("track"));
        assertEquals("Artista", meta.getStringExtra("artist"));

        // INVISIBLE rather than GONE, so the layout keeps the view's space.
        nowPlaying.hideRunningTime();
        assertEquals(INVISIBLE, page.findViewById(R.id.running_time).getVisibility());
    }

    @Test
    public void volumeBarAndMusicVolumeFollowEachOther() {
        open(launch());
        AudioManager audio = context.getSystemService(AudioManager.class);
        SeekBar bar = page.findViewById(R.id.volumebar);
        // The bar's range equals the music stream's maximum, so each step of progress is one
        // volume step.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());

        // Moving the bar sets the stream volume one to one, e.g. progress 3 gives volume 3.
        bar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // The change is announced by notifying the settings URI by hand; idle lets the observer's
        // update reach the bar.
        context.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        idle();
        assertEquals(7, bar.getProgress());

        // After pause the bar no longer follows: it stays at 7 when the volume drops to 2, until
        // updateVolumeBar reads the volume again.
        player.pause();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        context.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        idle();
        assertEquals(7, bar.getProgress());
        nowPlaying.updateVolumeBar();
        assertEquals(2, bar.getProgress());
    }

    @Test
    public void shareSendsTheIconAndTextFromEitherButton() throws Exception {
        open(launch());
        // Share starts a chooser that wraps the actual send intent.
        Intent chooser = click(page, R.id.btnCom);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String name = context.getString(R.string.radio_name);
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains(name));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(name));
        // With the default settings the text has no iOS link, and the package id must be followed
        // by a space.
        assertFalse(send.getStringExtra(Intent.EXTRA_TEXT).contains("apps.apple.com"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=in.miradio.ideapp.ritmodivino "));
        // The receiving app can only read the icon through this read grant.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri icon = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("in.miradio.ideapp.ritmodivino.fileprovider", icon.getAuthority());
        // The icon is served through the app's file provider and decodes at 96 pixels wide, so the
        // file behind the URI exists.
        assertEquals(96, BitmapFactory.decodeStream(context.getContentResolver().openInputStream(icon)).getWidth());

        // FileProvider keeps its roots for the whole run, so the up buttons are tried in this test.
        Intent next = launch();
        // Both are set after launch; a non-empty iosAppId adds an iOS link built from it to the
        // shared text.
        SplashScreenActivity.useUpButtons = true;
        SplashScreenActivity.iosAppId = "123";
        open(next);
        assertEquals(GONE, page.findViewById(R.id.btnCom).getVisibility());
        assertEquals(GONE, page.findViewById(R.id.btnDia).getVisibility());
        send = click(page, R.id.btnComUp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://apps.apple.com/us/app/123"));
        click(page, R.id.btnDiaUp);
        // The up about button opens the about dialog just as the lower one does.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutDialogOpensWebsiteAndMail() {
        open(launch());
        click(page, R.id.btnDia);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.about_text), text(dialog, R.id.about));
        assertEquals(context.getString(R.string.website_url), text(dialog, R.id.aboutLinkTextView));
        assertEquals(context.getString(R.string.contact_email), text(dialog, R.id.aboutContactTextView));

        // Clicks go through the dialog's content view, because the dialog's views are not in the
        // activity's tree.
        Intent web = click(dialog.findViewById(android.R.id.content), R.id.aboutLinkTextView);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(context.getString(R.string.website_url), web.getStringExtra("url"));

        Intent mailto = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // With no app for mailto the contact click starts nothing. Once one is registered, the
        // same click sends ACTION_SENDTO with the address and a subject naming the station.
        assertNull(click(dialog.findViewById(android.R.id.content), R.id.aboutContactTextView));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "org.example.mail.Compose";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(mailto, mailApp);
        Intent mail = click(dialog.findViewById(android.R.id.content), R.id.aboutContactTextView);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(context.getString(R.string.contact_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(context.getString(R.string.radio_name)));

        dialog.findViewById(R.id.dialogButton).performClick();
        // The dialog's own button dismisses it.
        assertFalse(dialog.isShowing());

        // An empty website leaves its line blank and its click inert, while the contact line still
        // shows.
        SplashScreenActivity.websiteUrl = "";
        click(page, R.id.btnDia);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("", text(dialog, R.id.aboutLinkTextView));
        assertEquals(context.getString(R.string.contact_email), text(dialog, R.id.aboutContactTextView));
        assertNull(click(dialog.findViewById(android.R.id.content), R.id.aboutLinkTextView));
    }

    @Test
    public void linksOpenWebPageVideoAndApps() {
        open(launch());
        Intent web = click(page, R.id.btnChat);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Building the started activity proves the web view loads the chat link.
        WebViewActivity webPage = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView webView = (WebView) ((ViewGroup) webPage.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(context.getString(R.string.chat_url), shadowOf(webView).getLastLoadedUrl());

        Intent video = click(page, R.id.btnStreaming);
        assertEquals(iDEAVideoPlayer.class.getName(), video.getComponent().getClassName());
        iDEAVideoPlayer videoPlayer = Robolectric.buildActivity(iDEAVideoPlayer.class, video).setup().get();
        VideoView videoView = (VideoView) ((ViewGroup) videoPlayer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(context.getString(R.string.video_url), shadowOf(videoView).getVideoURIString());

        // Without the app installed the profile opens in WebViewActivity. Once the package exists,
        // the same click targets that package with its own URI scheme.
        Intent instagramWeb = click(page, R.id.btnInsta);
        assertEquals(WebViewActivity.class.getName(), instagramWeb.getComponent().getClassName());
        assertEquals("https://instagram.com/radioejemplo", instagramWeb.getStringExtra("url"));
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(context.getPackageManager()).installPackage(instagram);
        Intent instagramApp = click(page, R.id.btnInsta);
        assertEquals("com.instagram.android", instagramApp.getPackage());
        assertEquals("instagram://user?username=radioejemplo", instagramApp.getDataString());

        // With the messaging app missing, the click starts nothing and a toast explains why.
        assertNull(click(page, R.id.btnTelegram));
        assertEquals("Debes instalar la aplicación de Telegram", ShadowToast.getTextOfLatestToast());
    }
}
