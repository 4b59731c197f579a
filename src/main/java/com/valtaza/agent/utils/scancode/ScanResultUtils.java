package com.valtaza.agent.utils.scancode;
import android.content.Context;
import android.os.Vibrator;

/** What the scan screen does when a code is read. */
public final class ScanResultUtils {
    private ScanResultUtils() {
    }

    /** Vibrates for millis (needs android.permission.VIBRATE). */
    public static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }
}
