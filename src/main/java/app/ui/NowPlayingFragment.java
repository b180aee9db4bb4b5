package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.jgabrielfreitas.core.BlurImageView;
import com.pixelider.radio.activities.SplashScreenActivity;
import com.pixelider.radio.customviews.PlayPauseButton;
import com.pixelider.radio.fragments.WebViewActivity;
import com.pixelider.radio.fragments.iDEAVideoPlayer;

import listeners.PlayPauseListener;
import bluetooth.BluetoothInfoSender;
import in.miradio.ideapp.ritmodivino.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Page showing the current track, a volume bar tied to STREAM_MUSIC and one button per link set in
 * SplashScreenActivity. A button whose value is null or empty is hidden, so its handler always
 * gets a non-empty value.
 */
public class NowPlayingFragment extends Fragment {
    private PlayPauseButton playPauseButton;
    private SeekBar volumeBar;
    private AudioManager audioManager;
    private TextView volumeLabel;
    private TextView nowPlayingLabel;
    private TextView playPauseLabel;
    private TextView runningTimeText;
    private TextView trackText;
    private TextView artistText;
    private PlayPauseListener playbackListener;
    private ImageView logoImage;
    private BlurImageView blurBackground;
    private BluetoothInfoSender bluetoothSender;
    private ProgressBar coverProgress;
    /**
     * Built per instance from the runtime class name.
     */
    private final String logTag = "DBG " + getClass().getSimpleName();
    private ContentObserver volumeObserver;
    private AudioManager volumeAudioManager;
    private View invisibleLayout;
    /**
     * Set in onCreateView. The open* helpers and shareApp read it, so they can only run once the
     * view exists, as button clicks ensure.
     */
    private Context hostContext;

    public static NowPlayingFragment newInstance() {
        return new NowPlayingFragment();
    }

    // Inicia la aplicación de Instagram si está instalada, si no, abre la página web.
    private void openInstagram(String username) {
        // Used only for the package lookup.
        if (isAppInstalled(hostContext.getApplicationContext(), "com.instagram.android")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.instagram.android");
            // The value is joined as is, so it must be a bare username with nothing that needs URL
            // encoding.
            intent.setData(Uri.parse("instagram://user?username="+username));
            this.startActivity(intent);
        } else {
            // The fallback page opens in the in-app WebViewActivity, not an external browser.
            openWebView("https://instagram.com/"+username);
        }
    }

    // Inicia la aplicación de Telegram o indica al usuario que debe instalarla.
    private void openTelegram(String username) {
        // Unlike the other networks there is no web fallback here. Without the app the user only
        // gets a toast.
        if (isAppInstalled(hostContext.getApplicationContext(), "org.telegram.messenger")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("org.telegram.messenger");
            intent.setData(Uri.parse("tg://resolve?domain="+username));
            this.startActivity(intent);
        } else {
            // Mostrar mensaje indicando que se debe instalar la aplicación.
            Toast.makeText(hostContext, "Debes instalar la aplicación de Telegram",Toast.LENGTH_SHORT).show();
        }
    }

    // Comprueba si la aplicación de Facebook está instalada y la inicia, si no, abre la página web.
    private void openFacebook(String uri, String url) {
        if (isAppInstalled(hostContext.getApplicationContext(), "com.facebook.katana")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.facebook.katana");
            intent.setData(Uri.parse("fb://"+uri));
            this.startActivity(intent);
        } else {
            openWebView("https://www.facebook.com/"+url);
        }
    }

    // Comprueba si la aplicación de Twitter está instalada y la inicia, si no, abre la página web.
    private void openTwitter(String username) {
        if (isAppInstalled(hostContext.getApplicationContext(), "com.twitter.android")){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.twitter.android");
            intent.setData(Uri.parse("twitter://user?screen_name="+username));
            this.startActivity(intent);
        } else {
            openWebView("https://twitter.com/"+username);
        }
    }

    // Comprueba si la aplicación de Youtube está instalada y la inicia, si no, abre la página web asociada.
    private void openYoutube(String channel) {
        if (isAppInstalled(hostContext.getApplicationContext(), "com.google.android.youtube")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.youtube");
            // The app gets an https address and setPackage sends it straight to that app instead
            // of a browser.
            intent.setData(Uri.parse("https://www.youtube.com/"+channel));
            this.startActivity(intent);
        } else {
            openWebView("https://youtube.com/"+channel);
        }
    }

    // Muestra el diálogo "Acerca de" con opciones para enviar un correo o visitar la página web.
    private void showAboutDialog(){
        // requireContext throws if the fragment is no longer attached.
        final Dialog dialog = new Dialog(this.requireContext());
        String email =  SplashScreenActivity.contactEmail;
        dialog.setTitle(R.string.about_us);
        dialog.setContentView(R.layout.dialog);
        TextView textAbout = dialog.findViewById(R.id.about);
        String about = SplashScreenActivity.aboutText;
        textAbout.setText(about);
        Button dialogButton = dialog.findViewById(R.id.dialogButton);
        TextView textContact = dialog.findViewById(R.id.aboutContactTextView);
        TextView textWeb = dialog.findViewById(R.id.aboutLinkTextView);
        String link = SplashScreenActivity.websiteUrl;
        // With a website both texts are filled. Without one, only the e-mail is shown if it is
        // non-null. If both are missing the texts keep their layout defaults.
        if(link!= null && !link.isEmpty()){
            textWeb.setText(SplashScreenActivity.websiteUrl);
            textContact.setText(SplashScreenActivity.contactEmail);
        } else if(email != null)
            textContact.setText(SplashScreenActivity.contactEmail);
        // Both listeners are attached even when the text is empty. Each handler checks its value
        // again, so a click on an empty entry does nothing.
        textWeb.setOnClickListener(this::onAboutLinkClick);
        textContact.setOnClickListener(this::onAboutContactClick);
        dialogButton.setOnClickListener((View v)->dismissDialog(dialog, v));
        dialog.show();
    }

    // Envía un correo electrónico con un asunto específico.
    private void sendEmail(String[] to, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));// only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // With no app able to handle mailto, nothing happens and nothing is shown, which avoids an
        // ActivityNotFoundException.
        if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    // Abre el enlace a Beatport en un navegador externo.
    private void openBeatport() {
        String uri = SplashScreenActivity.beatportUrl;
        if(uri != ""){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        }
    }

    // Intenta abrir TikTok en versiones Lite, GO o estándar según lo que esté instalado.
    private void openTiktok(String tiktok_username) {
        // Checked in array order, so the standard app wins when more than one is installed.
        String[] tiktok_package = {"com.zhiliaoapp.musically", "com.zhiliaoapp.musically.lite", "com.zhiliaoapp.musically.go"};
        for(String appPackage: tiktok_package){
            // Verificar si la aplicación de Tiktok está instalada
            if(isAppInstalled(hostContext.getApplicationContext(),appPackage)){
                // Crear un intent para abrir la aplicación de Tiktok en un perfil específico
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage(appPackage);
                // Establecer la URL del perfil que se desea abrir
                intent.setData(Uri.parse("https://www.tiktok.com/@" + tiktok_username));
                // Abrir la aplicación de Tiktok
                startActivity(intent);
                // Returning here stops a second launch and skips the browser fallback.
                return;
            }
        }
        // Abrir el perfil de TikTok en el navegador
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tiktok.com/@" + tiktok_username));
        // No package is set, so any app that handles TikTok links can take it.
        startActivity(intent);
    }

    // Intenta abrir Twitch en la app o abre la URL en un navegador si no está instalado.
    private void openTwitch(String channel) {
        Intent intent;
        if(isAppInstalled(hostContext.getApplicationContext(),"tv.twitch.android.app")){
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("tv.twitch.android.app");
            // The value is used as the channel name in the deep link.
            intent.setData(Uri.parse("twitch://stream/"+channel));

        }
        else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitch.tv/"+channel));
        }
        startActivity(intent);
    }

    // Abre un video con el reproductor propio de la app.
    private void openVideoPlayer(String URL){
        Intent intent = new Intent(hostContext, iDEAVideoPlayer.class);
        // "url" is the extra key used here and in openWebView.
        intent.putExtra("url", URL);
        startActivity(intent);
    }

    // Inicia un WebView a partir de la URL dada.
    private void openWebView(String URL) {
        Intent intent = new Intent(hostContext, WebViewActivity.class);
        intent.putExtra("url", URL);
        startActivity(intent);
    }

    // Comprueba si una aplicación específica está instalada por su paquete.
    private static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws when the package is absent. Any exception counts as "not
            // installed".
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }


    // Se ejecuta al hacer clic en el link del "Acerca de", y abre la página web específica de la radio u organización
    private void onAboutLinkClick(View view) {
        String link = SplashScreenActivity.websiteUrl;
        if(link!= null && !link.isEmpty())
            openWebView(SplashScreenActivity.websiteUrl);
    }

    // Se ejecuta al hacer clic directamente, lo cual abre el cliente de mail con los datos de contacto del cliente.
    private void onAboutContactClick(View view) {
        String email =  SplashScreenActivity.contactEmail;
        if(email != null && !email.isEmpty()){
            String[] to = {SplashScreenActivity.contactEmail};
            String subject= "Mensaje enviado desde la APP de  " + SplashScreenActivity.radioName;
            sendEmail(to, subject);
        }
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    // Se llama al crear el fragment.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Se llama cuando la vista va a ser creada, es decir, recupera todos los elementos de la GUI, y declara los eventos y opciones del fragment.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout with this Now Playing fragment
        View view = inflater.inflate(R.layout.view_pager_now_playing_tab, container, false);

        blurBackground = view.findViewById(R.id.bgblur);
        blurBackground.setBlur(1);

        volumeBar = view.findViewById(R.id.volumebar);
        playPauseButton= view.findViewById(R.id.play_pause_view);
        playPauseLabel= view.findViewById(R.id.playPauseText);
        volumeLabel = view.findViewById(R.id.volView);
        nowPlayingLabel = view.findViewById(R.id.labelNowPlaying);
        runningTimeText = view.findViewById(R.id.running_time);
        trackText = view.findViewById(R.id.radioTrack);
        artistText = view.findViewById(R.id.radioArtist);
        logoImage = view.findViewById(R.id.radioLogo);
        // Can be null if the fragment is not attached. In that case bluetoothSender stays null and
        // updateTrackInfo skips the send.
        hostContext = getContext();
        if (hostContext != null) {
            bluetoothSender = new BluetoothInfoSender(hostContext);
            Log.d(logTag, "mBluetoothInfoSender: Context no es null");
        } else {
            Log.e(logTag, "mBluetoothInfoSender Error: Context is null");
        }
        coverProgress = view.findViewById(R.id.coverImage_progress);
        invisibleLayout = view.findViewById(R.id.invisibleLayout);
        // audioManager and volumeAudioManager both hold the audio service. updateVolumeBar fetches
        // audioManager again on each call.
        audioManager = (AudioManager)requireActivity().getSystemService(Context.AUDIO_SERVICE);
        // Load font and set for label
        Typeface labelTypeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        nowPlayingLabel.setTypeface(labelTypeface, Typeface.BOLD);


        // This must be set before the performClick below, which starts playback when the view is
        // created. playbackListener is already set because onAttach runs before onCreateView.
        playPauseButton.setOnClickListener(this::onPlayPauseClick);

        // Cargar el valor max y progress del volumen
        volumeAudioManager = (AudioManager)requireActivity().getSystemService(Context.AUDIO_SERVICE);
        // The bar range matches the stream's volume steps one to one. For example, a max of 15
        // gives positions 0 to 15.
        int max = volumeAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int progress = volumeAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeBar = view.findViewById(R.id.volumebar);
        volumeBar.setMax(max);
        volumeBar.setProgress(progress);
        // Agregar un volumenChangeListener para el volumeBar
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so a setProgress from updateVolumeBar or the observer also
                // writes the same value back. Flags 0 means no system volume panel or sound.
                volumeAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // No se requiere implementación
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // No se requiere implementación
            }
        });
        // Crear un ContentObserver para escuchar los cambios de volumen del teléfono
        Handler handler = new Handler();
        // onChange runs on this Handler's looper, the main thread where onCreateView runs, so it
        // can update the SeekBar.
        volumeObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Guards against onChange arriving before the bar or the manager exists.
                if (volumeBar != null && volumeAudioManager != null) {
                    int currentVolume = volumeAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    volumeBar.setProgress(currentVolume);
                }
            }
        };

        // Hacemos un play al inicio
        playPauseButton.performClick();

        TextView title = view.findViewById(R.id.radioTitle);
        title.setText(SplashScreenActivity.radioName);

        // useUpButtons picks which button of each pair is used. The share and about pairs are
        // switched by two separate checks.
        if(SplashScreenActivity.useUpButtons){
            // Usa btnComUp  y ocultar btnCom
            view.findViewById(R.id.btnCom).setVisibility(View.GONE);
            view.findViewById(R.id.btnComUp).setVisibility(View.VISIBLE);

            // Setup button share Up
            Button btnShareUp = view.findViewById(R.id.btnComUp);
            btnShareUp.setOnClickListener(this::onShareUpClick);
        } else  {
            // Usa btnCom y ocultar btnComUp
            view.findViewById(R.id.btnComUp).setVisibility(View.GONE);
            view.findViewById(R.id.btnCom).setVisibility(View.VISIBLE);

            // Setup button share
            Button btnShare = view.findViewById(R.id.btnCom);
            btnShare.setOnClickListener(this::onShareClick);
        }


        if (SplashScreenActivity.useUpButtons){
            // Usa btnDiaUp  y ocultar btnDia
            view.findViewById(R.id.btnDia).setVisibility(View.GONE);
            // Setup button about Up
            Button btnAboutUp = view.findViewById(R.id.btnDiaUp);
            btnAboutUp.setOnClickListener(this::onAboutUpClick);
        } else {


            // Usa btnDia y ocultar btnDiaUp
            view.findViewById(R.id.btnDiaUp).setVisibility(View.GONE);
            // Setup button about
            Button btnAbout = view.findViewById(R.id.btnDia);
            btnAbout.setOnClickListener(this::onAboutClick);
        }
        // Check url webpage, if null dont show the button
        Button btnWebpage = view.findViewById(R.id.btnWeb);
        // Each link button gets a listener only when its value is non-null and non-empty.
        // Otherwise it is set to GONE and takes no layout space.
        if(SplashScreenActivity.websiteUrl!= null && !SplashScreenActivity.websiteUrl.isEmpty())
            btnWebpage.setOnClickListener(this::onWebClick);
        else
            btnWebpage.setVisibility(View.GONE);

        // Check url facebook, if null dont show the button
        Button btnFacebook = view.findViewById(R.id.btnFacebook);
        if(SplashScreenActivity.facebookId!= null && !SplashScreenActivity.facebookId.isEmpty())
            btnFacebook.setOnClickListener(this::onFacebookClick);
        else
            btnFacebook.setVisibility(View.GONE);

        // Check url twitter, if null dont show the button
        Button btnTwitter = view.findViewById(R.id.btnTwitter);
        if(SplashScreenActivity.twitterUser!= null && !SplashScreenActivity.twitterUser.isEmpty())
            btnTwitter.setOnClickListener(this::onTwitterClick);
        else
            btnTwitter.setVisibility(View.GONE);

        // Check url insta, if null dont show the button
        Button btnInsta = view.findViewById(R.id.btnInsta);
        if(SplashScreenActivity.instagramUser!= null && !SplashScreenActivity.instagramUser.isEmpty())
            btnInsta.setOnClickListener(this::onInstagramClick);
        else
            btnInsta.setVisibility(View.GONE);

        // Check url whats, if null dont show the button
        Button btnWhats = view.findViewById(R.id.btnWhats);
        if(SplashScreenActivity.whatsappPhone!= null && !SplashScreenActivity.whatsappPhone.isEmpty())
            btnWhats.setOnClickListener(this::onWhatsappClick);
        else
            btnWhats.setVisibility(View.GONE);

        // Check url youtube, if null dont show the button
        Button btnYoutube = view.findViewById(R.id.btnYoutube);
        if(SplashScreenActivity.youtubeChannel!= null && !SplashScreenActivity.youtubeChannel.isEmpty())
            btnYoutube.setOnClickListener(this::onYoutubeClick);
        else
            btnYoutube.setVisibility(View.GONE);

        // Check url telegram, if null dont show the button
        Button btnTelegram = view.findViewById(R.id.btnTelegram);
        if(SplashScreenActivity.telegramUser!= null && !SplashScreenActivity.telegramUser.isEmpty())
            btnTelegram.setOnClickListener(this::onTelegramClick);
        else
            btnTelegram.setVisibility(View.GONE);

        // Check url video, if null dont show the button
        Button btnStream = view.findViewById(R.id.btnStreaming);
        if(SplashScreenActivity.videoUrl!= null && !SplashScreenActivity.videoUrl.isEmpty())
            btnStream.setOnClickListener(this::onStreamingClick);
        else
            btnStream.setVisibility(View.GONE);

        // Check url chat, if null dont show the button
        Button btnChat = view.findViewById(R.id.btnChat);
        if(SplashScreenActivity.chatUrl!= null && !SplashScreenActivity.chatUrl.isEmpty())
            btnChat.setOnClickListener(this::onChatClick);
        else
            btnChat.setVisibility(View.GONE);

        // Check url beatport, if null dont show the button
        Button btnBeatport = view.findViewById(R.id.btnBeatport);
        if(SplashScreenActivity.beatportUrl!= null && !SplashScreenActivity.beatportUrl.isEmpty())
            btnBeatport.setOnClickListener(this::onBeatportClick);
        else
            btnBeatport.setVisibility(View.GONE);

        // Check url tiktok, if null dont show the button
        Button btnTiktok = view.findViewById(R.id.btnTiktok);
        if(SplashScreenActivity.tiktokUser!= null && !SplashScreenActivity.tiktokUser.isEmpty())
            btnTiktok.setOnClickListener(this::onTiktokClick);
        else
            btnTiktok.setVisibility(View.GONE);

        // Check url twitch, if null dont show the button
        Button btnTwitch = view.findViewById(R.id.btnTwitch);
        if(SplashScreenActivity.twitchUser!= null && !SplashScreenActivity.twitchUser.isEmpty())
            btnTwitch.setOnClickListener(this::onTwitchClick);
        else
            btnTwitch.setVisibility(View.GONE);

        return view;
    }

    private void onBeatportClick(View v) {
        openBeatport();
    }

    private void onTiktokClick(View v) {
        openTiktok(SplashScreenActivity.tiktokUser);
    }

    /**
     * Valid only after onCreateView, since runningTimeText is null before then.
     */
    public void hideRunningTime() {
        runningTimeText.setVisibility(View.INVISIBLE);
    }


    private void onTwitchClick(View v) {
        openTwitch(SplashScreenActivity.twitchUser);
    }

    // Comparte la app
    private void onShareClick(View view) {
        shareApp();
    }

    private void onShareUpClick(View v) {
        shareApp();
    }

    // Shows an about box dialog to the user
    private void onAboutClick(View view) {
        showAboutDialog();
    }

    private void onAboutUpClick(View v) {
        showAboutDialog();
    }

    private void onWebClick(View v){
        openWebView(SplashScreenActivity.websiteUrl);
    }

    private void onFacebookClick(View v){
        // facebookId goes into the deep link and facebookUser into the web fallback.
        openFacebook(SplashScreenActivity.facebookId, SplashScreenActivity.facebookUser);
    }

    private void onYoutubeClick(View v){
        openYoutube(SplashScreenActivity.youtubeChannel);
    }

    private void onInstagramClick(View v){
        openInstagram(SplashScreenActivity.instagramUser);
    }

    private void onWhatsappClick(View v){
        openWhatsapp(SplashScreenActivity.whatsappPhone, SplashScreenActivity.whatsappMessage);
    }

    private void onTwitterClick(View v){
        openTwitter(SplashScreenActivity.twitterUser);
    }

    private void onTelegramClick(View v){
        openTelegram(SplashScreenActivity.telegramUser);
    }

    private void onStreamingClick(View v){
        openVideoPlayer(SplashScreenActivity.videoUrl);
    }

    private void onChatClick(View v){
        openWebView(SplashScreenActivity.chatUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    // Se llama al reanudar el fragment
    @Override
    public void onResume() {
        super.onResume();
        // Volume changes made elsewhere reach the bar through the system settings while resumed.
        requireContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    }

    /**
     * Writes the store icon to icono.png in the files directory, replacing any earlier copy. That
     * file is shared through FileProvider.
     */
    public void shareApp() {
        // Get the bitmap of the icon
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.playstore_icon);
        // Save the bitmap to a file in the app's private directory
        File file = new File(hostContext.getFilesDir(), "icono.png");
        try (OutputStream outputStream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            // A failed write is only logged. Sharing still goes ahead with whatever file exists at
            // that path.
            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
        }

        // Create a content URI using FileProvider for sharing
        // getUriForFile throws IllegalArgumentException unless this authority and the files
        // directory are declared for the FileProvider.
        Uri contentUri = FileProvider.getUriForFile(hostContext, "in.miradio.ideapp.ritmodivino.fileprovider", file);

        // Create an intent to share the content URI
        String title=getResources().getString(R.string.share_via);
        String subject = getResources().getString(R.string.share_subject_init);
        String subject2 = getResources().getString(R.string.share_subject_end);
        String msj = getResources().getString(R.string.share_msj);
        String pie = getResources().getString(R.string.share_footer);
        String androidtitle = getResources().getString(R.string.share_android_title);
        String via = getResources().getString(R.string.share_via_end);
        // Without an iOS id these stay " " and "", so that part of the text is only spaces. With
        // id "123" the link ends in /app/123.
        String iostitle = " ";
        String iosURL = "";
        if (SplashScreenActivity.iosAppId != null && !SplashScreenActivity.iosAppId.isEmpty()){
            iostitle = getResources().getString(R.string.share_ios_title);
            iosURL = "https://apps.apple.com/us/app/"+ SplashScreenActivity.iosAppId;
        }
        String appName = SplashScreenActivity.radioName;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject + " " + appName + " " + subject2);
        // The text reads message, name, footer, Android title, store link, iOS title and iOS link,
        // then via with no space before it.
        intent.putExtra(Intent.EXTRA_TEXT, msj + " " + appName + " " + pie + " " + androidtitle + " https://play.google.com/store/apps/details?id=" + hostContext.getPackageName() + " " + iostitle + " " + iosURL + via);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.setType("image/png");
        // Lets the receiving app read the content URI. setFlags replaces any flags set before.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title shows the chooser with the system's default heading.
        startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The phone is placed right after a literal "+", so it must hold country code and number
     * without its own plus. The message is joined without URL encoding.
     */
    void openWhatsapp(String phone, String message){
        if (isAppInstalled(hostContext.getApplicationContext(), "com.whatsapp")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.whatsapp");
                intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=+"+phone+"&text="+message));
                this.startActivity(intent);
        } else
            Toast.makeText(hostContext, "Debes instalar la aplicación de WhatsApp",Toast.LENGTH_LONG).show();

    }

    /**
     * Syncs the bar to the current music volume. requireActivity throws if the fragment is
     * detached.
     */
    public void updateVolumeBar() {
        audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
        if (volumeBar != null) {
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    // Se llama al asociar el fragment a una actividad; obtiene su PlayPauseListener y lanza una excepción si no lo implementa.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PlayPauseListener. Play and pause clicks are handed to
        // it.
        if (context instanceof PlayPauseListener) {
            playbackListener = (PlayPauseListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement PlayPauseListener");
        }
    }

    // Actualiza la pista y el artista mostrados y envía la información vía bluetooth.
    public void updateTrackInfo(final String trackTitle, final String artistName) {
        // The null checks allow calls before the view exists. The Bluetooth send happens only if a
        // sender was created in onCreateView.
        Log.d(logTag, "Updating track and artist views ");
        if (artistText != null) {
            artistText.setText(artistName);
        }
        if (trackText != null)
            trackText.setText(trackTitle);
        if (bluetoothSender != null)
            bluetoothSender.sendTrackInfo(trackTitle, artistName);
    }

    @Override
    public void onPause() {
            super.onPause();
            requireContext().getContentResolver().unregisterContentObserver(volumeObserver);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // After detach a play/pause click would dereference null, so clicks are only valid while
        // attached.
        playbackListener = null;
    }

    private void onPlayPauseClick(View view) {
        // The host owns the playback state and gets the button and label so it can update them.
        playbackListener.onPlayPauseClicked(playPauseButton, playPauseLabel);
    }
}
