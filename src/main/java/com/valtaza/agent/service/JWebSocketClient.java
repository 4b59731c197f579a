/*
 * Logs the open, message, close and error callbacks of a WebSocket connection under one tag, with
 * the message text, close code and reason; it sends and reconnects nothing itself.
 */
package com.valtaza.agent.service;
import com.blankj.utilcode.util.LogUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/** The app's WebSocket client: logs each socket event; subclasses add what the app does on it. */
public class JWebSocketClient extends WebSocketClient {
    private static final String TAG = "JWebSocketClient";

    public JWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        LogUtils.d(TAG, "onOpen");
    }

    @Override
    public void onMessage(String message) {
        LogUtils.d(TAG, "onMessage " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // remote is true when the server side closed the connection.
        LogUtils.d(TAG, "onClose " + code + " " + reason + " remote=" + remote);
    }

    @Override
    public void onError(Exception ex) {
        LogUtils.d(TAG, "onError " + ex);
    }
}
