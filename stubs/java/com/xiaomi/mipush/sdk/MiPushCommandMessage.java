// Stand-in for the Xiaomi push SDK (not served by the registry): only the members the app calls.
// No push service is reached: no register id is issued and no message arrives.
package com.xiaomi.mipush.sdk;

import java.util.List;

/** The result of a command such as registration. */
public class MiPushCommandMessage {
    private String command;
    private long resultCode;
    private String reason;
    private List<String> commandArguments;

    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }
    public long getResultCode() { return resultCode; }
    public void setResultCode(long resultCode) { this.resultCode = resultCode; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
    public List<String> getCommandArguments() { return commandArguments; }
    public void setCommandArguments(List<String> commandArguments) { this.commandArguments = commandArguments; }
}
