/*
 * Draws the player screen without a device. It registers an answer for the stream URL with the
 * shadow media player and reuses the tests' launcher path. It then fixes the window at 720 by
 * 1280, walks the view tree for texts and saves a PNG. Native graphics mode makes the canvas draw
 * real pixels into the picture.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pixelider.radio.activities.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.OutputStream;

import in.miradio.ideapp.ritmodivino.R;

/**
 * The README's start command, not part of the test suite: opens the app from its launcher, as a
 * phone does, prints the texts on the player screen and draws it to target/player-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The phone's part: the station's stream answers.
        Context context = RuntimeEnvironment.getApplication();
        // Without media info for this source the shadow player rejects setDataSource, so the
        // stream is registered before the activity is built.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context.getString(R.string.stream_url)),
                new ShadowMediaPlayer.MediaInfo());
        Activity player = Robolectric.buildActivity(PlayerActivity.class, AppTest.launch()).setup().get();
        // Runs queued main-thread work, such as fragment transactions and the prepared callback,
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = player.getWindow().getDecorView();
        // A fixed size makes the printed layout and the picture independent of the emulated
        // display.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        System.out.println("Title: " + player.getTitle());
        printTexts(screen);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream does not create folders, so target must already exist.
        try (OutputStream file = new FileOutputStream("target/player-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("Screen drawn to target/player-screen.png");
    }

    private static void printTexts(View view) {
        // Returning here also skips a hidden view's children, so the text list matches what the
        // picture shows.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as buttons are printed too, labelled by their class name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
