// Stand-in for the vivo push SDK (not served by the registry): only the members the app calls.
// No push service is reached: turning push on fails with a non-zero state.
package com.vivo.push;

/** Result of turning push on or off: 0 is success. */
public interface IPushActionListener {
    void onStateChanged(int state);
}
