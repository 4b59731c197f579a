// Stand-in for the JPush Android SDK (not served by the registry): only the members the app calls.
// No push service is reached; nothing arrives unless a test or the app hands it in.
package cn.jpush.android.api;

import java.util.Set;

/** The result of a tag, alias or mobile-number operation. */
public class JPushMessage {
    private String alias;
    private Set<String> tags;
    private String checkTag;
    private String mobileNumber;
    private int errorCode;
    private int sequence;
    private boolean tagCheckStateResult;

    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public Set<String> getTags() { return tags; }
    public void setTags(Set<String> tags) { this.tags = tags; }
    public String getCheckTag() { return checkTag; }
    public void setCheckTag(String checkTag) { this.checkTag = checkTag; }
    public String getMobileNumber() { return mobileNumber; }
    public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public int getSequence() { return sequence; }
    public void setSequence(int sequence) { this.sequence = sequence; }
    public boolean getTagCheckStateResult() { return tagCheckStateResult; }
    public void setTagCheckStateResult(boolean result) { this.tagCheckStateResult = result; }
}
