/*
 * Stands in for the company's socket server that the app's WebSocketClientService connects to: a
 * plain WebSocket server on loopback (Java-WebSocket) that keeps every text the app sends.
 */
package com.valtaza.stubserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class SocketServer extends WebSocketServer {

    final List<String> received = new CopyOnWriteArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);

    /** Starts on a free port of 127.0.0.1 and returns once it listens. */
    static SocketServer listen() throws InterruptedException {
        SocketServer socket = new SocketServer();
        socket.setDaemon(true);
        socket.start();
        socket.started.await(10, TimeUnit.SECONDS);
        return socket;
    }

    private SocketServer() {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    /** ws://127.0.0.1:PORT/ws/ */
    String url() {
        return "ws://127.0.0.1:" + getPort() + "/ws/";
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        received.add(message);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}
