// Stand-in for the Xiaomi push SDK (not served by the registry): only the members the app calls.
// No push service is reached: no register id is issued and no message arrives.
package com.xiaomi.mipush.sdk;

/** A received push message. */
public class MiPushMessage {
    private String messageId;
    private String content;
    private String title;
    private String description;

    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
