// Stand-in for the vivo push SDK (not served by the registry): only the members the app calls.
// No push service is reached: turning push on fails with a non-zero state.
package com.vivo.push.listener;

/** Result of a query such as the register id. */
public interface IPushQueryActionListener {
    void onSuccess(String result);
    void onFail(Integer errorCode);
}
