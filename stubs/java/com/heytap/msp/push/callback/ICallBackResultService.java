// Stand-in for the OPPO (Heytap) push SDK (not served by the registry): only the members the app calls.
// No push service is reached: no register id is issued.
package com.heytap.msp.push.callback;

/** Results of the push client's calls. */
public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID, String packageName, String miniPackageName);
    void onUnRegister(int responseCode, String packageName, String miniPackageName);
    void onSetPushTime(int responseCode, String pushTime);
    void onGetPushStatus(int responseCode, int status);
    void onGetNotificationStatus(int responseCode, int status);
    void onError(int errorCode, String message, String packageName, String miniPackageName);
}
