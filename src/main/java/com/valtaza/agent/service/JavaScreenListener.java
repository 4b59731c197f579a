/*
 * Forwards the screen-on, screen-off and user-present broadcasts to one ScreenStateListener
 * through a receiver registered on the given context. setListener registers the receiver on its
 * first call only and later just swaps the listener; unregisterReceiver removes it and clears the
 * listener, so a later setListener registers again.
 */
package com.valtaza.agent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells a listener when the screen turns on or off and when the user unlocks it. */
public class JavaScreenListener {
    private final Context context;
    private ScreenStateListener listener;
    private BroadcastReceiver receiver;

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    public JavaScreenListener(Context context) {
        this.context = context;
    }

    /** Sets the listener and starts listening (once). */
    public void setListener(ScreenStateListener listener) {
        this.listener = listener;
        // A receiver that is already registered is kept, so a second call does not register twice.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The listener is read at each broadcast, so a swapped listener is used at once
                // and a cleared one drops the event.
                ScreenStateListener current = JavaScreenListener.this.listener;
                if (current == null) {
                    return;
                }
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    current.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    current.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    current.onUserPresent();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            // Unregistering matches the one registration, and receiver is cleared so a second call
            // does nothing.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        listener = null;
    }
}
