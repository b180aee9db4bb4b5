/*
 * Broadcasts the current title and artist under the music metadata action. It keeps the
 * application context, so a sender that outlives an activity does not hold that activity.
 */
package bluetooth;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the playing track to connected Bluetooth devices such as car stereos, through the music
 * metadata broadcast that Bluetooth and media apps listen to.
 */
public class BluetoothInfoSender {
    public static final String ACTION_META_CHANGED = "com.android.music.metachanged";
    private final Context context;

    public BluetoothInfoSender(Context context) {
        this.context = context.getApplicationContext();
    }

    public void sendTrackInfo(String title, String artist) {
        Intent intent = new Intent(ACTION_META_CHANGED);
        intent.putExtra("track", title);
        intent.putExtra("artist", artist);
        context.sendBroadcast(intent);
    }
}
