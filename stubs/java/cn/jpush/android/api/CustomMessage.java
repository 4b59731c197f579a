// Stand-in for the JPush Android SDK (not served by the registry): only the members the app calls.
// No push service is reached; nothing arrives unless a test or the app hands it in.
package cn.jpush.android.api;

/** A custom (pass-through) message: its text and its JSON extras. */
public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String contentType;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', contentType='" + contentType + "', extra='" + extra + "'}";
    }
}
