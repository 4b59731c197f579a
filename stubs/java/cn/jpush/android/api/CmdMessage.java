// Stand-in for the JPush Android SDK (not served by the registry): only the members the app calls.
// No push service is reached; nothing arrives unless a test or the app hands it in.
package cn.jpush.android.api;

/** The result of an SDK command. */
public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
