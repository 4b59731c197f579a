package com.valtaza.agent.utils.scancode;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Closes a scan screen left idle for five minutes, so the camera is not kept open; shutdown stops it. */
public final class ScanController {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public ScanController(Activity activity) {
        finishTask = activity::finish;
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
