/*
 * Keeps one WebSocket connection open for as long as this Android service lives, logs in with
 * device details and hands each server message to EventBus. Connecting, sending and closing run
 * one at a time on a single-thread executor via post(), while the heartbeat runs on the main
 * looper and sends "1" every 30 seconds. A failed send, or a send with no open client, calls
 * connect() again, so the heartbeat also acts as the retry timer. The shared client field is
 * guarded by lock, and socket callbacks use isCurrentActive so that a replaced client cannot start
 * a reconnect.
 */
package com.valtaza.agent.service;


import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.valtaza.agent.api.data.SocketMsgBean;
import com.valtaza.agent.api.data.SystemStrEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import storage.SpHelper;

import java.io.IOException;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.SSLContext;

import org.java_websocket.enums.ReadyState;

import org.greenrobot.eventbus.ThreadMode;

import org.java_websocket.handshake.ServerHandshake;

public class WebSocketClientService extends Service {
    private final LocalBinder binder = new LocalBinder();

    /**
     * Created only once per service lifetime, on the first successful open, and cleared only in
     * onDestroy, so reconnects reuse the same listener.
     */
    private JavaScreenListener screenListener; // 保存屏幕监听器的全局引用

    /**
     * Written only while holding lock. Readers copy it under lock and then use the copy, because
     * socket callbacks, the executor and the main thread all touch it.
     */
    private JWebSocketClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();

    private final RetryController retryController = new RetryController();
    /**
     * Because there is only one worker thread, doConnect's blocking connect holds up every queued
     * send until the connection attempt finishes.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Set at the start of onDestroy. The connect, send and heartbeat paths read it so that nothing
     * new is scheduled or published after teardown.
     */
    private volatile boolean destroyed = false;

    /**
     * Runs on the main thread. It reschedules itself after each send, so exactly one tick is
     * pending every 30 seconds until onDestroy removes it.
     */
    private final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (destroyed) return;

            // This send also checks the connection: if the client is missing or closed,
            // sendMessage calls connect() instead.
            sendMessage("1"); // 心跳
            scheduleHeartbeat();
        }
    };

    // 启动服务（Activity）
    public static void start(Context context) {
        // Any exception from startService is printed and not passed on to the caller.
        try {
            Intent intent = new Intent(context, WebSocketClientService.class);
            intent.setAction("COM.TXC.AGENT.SERVICES");
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 停止服务（Activity）
    public static void stop(Context context) {
        try {
            Intent intent = new Intent(context, WebSocketClientService.class);
            intent.setAction("COM.TXC.AGENT.SERVICES");
            context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("OSH", "SERVICE onCreate");
        EventBus.getDefault().register(this);
        connect();
    }

    @Override
    public void onDestroy() {

        // Set before the lock block below. doConnect then either sees it and drops its new client,
        // or has already published that client, which the block then takes and closes.
        destroyed = true;

        retryController.cancel();
        handler.removeCallbacks(heartbeatRunnable);

        // 注销广播
        synchronized (this) {
            if (screenListener != null) {
                screenListener.unregisterReceiver();
                screenListener = null;
            }
        }

        final JWebSocketClient current;

        synchronized (lock) {
            current = client;
            client = null;
        }

        // Queued before shutdown(). The executor still runs tasks already queued at shutdown, so
        // this close runs after any in-flight connect or send.
        post(() -> closeSocket(current));

        executor.shutdown();

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    // 启动，保证唯一连接
    private void connect() {

        // Whether this returns early depends on RetryController. The other paths below call
        // reset() once an attempt finishes.
        if (!retryController.shouldRetry()) {
            return;
        }

        post(() -> {

            if (destroyed) {
                retryController.reset();
                return;
            }

            final JWebSocketClient currentClient;

            synchronized (lock) {
                currentClient = client;
            }

            // 基础逻辑一致：null 代表完全未建立连接，open 代表已经建立连接，notyetconnected 代表正在连接中
            if (currentClient == null) {
                doConnect();
                return;
            }

            ReadyState state = currentClient.getReadyState();

            // An open client only needs the heartbeat rearmed. The next tick checks the client
            // again.
            if (currentClient.isOpen()) {
                retryController.reset();
                scheduleHeartbeat();
                return;
            }

            // A client that is still connecting is left alone. Thirty seconds later the
            // heartbeat's sendMessage sees it is not open and calls connect() again.
            if (state == ReadyState.NOT_YET_CONNECTED) {
                retryController.reset();
                scheduleHeartbeat();
                return;
            }

            // Only CLOSING or CLOSED clients reach this point. They are dropped from the field and
            // replaced.
            closeClient(currentClient);
            doConnect();
        });
    }

    // 实际连接逻辑
    private void doConnect() {

        if (destroyed) {
            retryController.reset();
            return;
        }

        JWebSocketClient newClient = null;

        try {
            // The "https" prefix becomes "wss", so the client connects over TLS.
            // The Java system property agent.socket.url, when set, replaces the written address.
            String newSocketUrls = System.getProperty("agent.socket.url", "https://socket.example/ws/").replace("https", "wss");

            LogUtils.d("mSocketUrls", newSocketUrls);

            URI uri = URI.create(newSocketUrls);
            newClient = createClient(uri);

            // A plain ws:// address (a server on loopback) keeps the client's own socket.
            if ("wss".equals(uri.getScheme())) {
                SSLContext sslContext = SSLContext.getInstance("TLS");

                // 使用系统默认的证书校验
                sslContext.init(null, null, new SecureRandom());

                // Gives the client an unconnected TLS socket from the factory, which the client
                // then connects itself.
                newClient.setSocket(sslContext.getSocketFactory().createSocket());
            }

            final boolean published;
            // Publishing happens under the same lock that onDestroy uses to take the client. The
            // client is stored only if teardown has not begun.
            synchronized (lock) {
                published = !destroyed;
                if (published) {
                    client = newClient;
                }
            }

            if (!published) {
                closeSocket(newClient);
                retryController.reset();
                return;
            }

        } catch (NoSuchAlgorithmException
                 | KeyManagementException
                 | IOException e) {
            // 发生错误
            e.printStackTrace();
            retryController.reset();

            // Nothing reconnects right away after a setup failure. The heartbeat tick 30 seconds
            // later finds no client and calls connect() again.
            scheduleHeartbeat();
            return;
        } catch (Exception e) {
            e.printStackTrace();

            retryController.reset();
            scheduleHeartbeat();
            return;
        }

        try {
            // 阻塞等待连接结果
            newClient.connectBlocking();

            retryController.reset();
            scheduleHeartbeat();

        } catch (Exception e) {
            e.printStackTrace();
            // Clears the field only if it still holds this client, then closes it. The next
            // heartbeat tick then sees a null client and starts a new attempt.
            closeClient(newClient);

            retryController.reset();
            scheduleHeartbeat();
        }
    }

    private void scheduleHeartbeat() {

        if (destroyed) return;

        handler.removeCallbacks(heartbeatRunnable);
        // Removing the pending tick first keeps exactly one heartbeat queued, even when several
        // paths reschedule close together. 30 * 1000 = 30000 ms.
        handler.postDelayed(heartbeatRunnable, 30 * 1000);
    }

    // 在单线程队列中执行任务
    private void post(Runnable task) {

        // After shutdown, tasks are dropped silently, so sends and connects requested during or
        // after onDestroy are lost.
        if (executor.isShutdown()) {
            return;
        }

        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    private boolean isCurrentActive(JWebSocketClient target) {
        synchronized (lock) {
            // A callback counts only if its client is still the published one and teardown has not
            // begun. A client removed by closeClient fails this check.
            return client == target && !destroyed;
        }
    }

    private void closeSocket(JWebSocketClient target) {
        if (target == null) return;

        try {
            ReadyState state = target.getReadyState();

            // Skips clients that are already closing or closed, so closing twice does not call
            // close() again.
            if (state != ReadyState.CLOSED && state != ReadyState.CLOSING) {
                target.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void closeClient(JWebSocketClient target) {
        synchronized (lock) {
            // The identity check stops a stale close from clearing a newer client that doConnect
            // has already published.
            if (client == target) {
                client = null;
            }
        }

        closeSocket(target);
    }

    private void sendMessage(String message) {

        post(() -> {

            if (destroyed) {
                return;
            }

            final JWebSocketClient currentClient;

            synchronized (lock) {
                currentClient = client;
            }

            // 如果发送的时候远端断开
            if (currentClient == null || !currentClient.isOpen()) {
                // This connect() only queues a new task behind this one, so the message itself is
                // not resent once the connection is back.
                connect();
                return;
            }

            // 验证token
            if (SpHelper.get(config.ServerUrls.tokenKey()) == null || SpHelper.get(config.ServerUrls.tokenKey()).equals("")) {
                return;
            }

            try {
                currentClient.send(message);

                if ("1".equals(message)) {
                    LogUtils.d(
                            "JWebSocketClientService",
                            "发送消息成功 (心跳检测)"
                    );
                }

            } catch (Exception e) {
                e.printStackTrace();

                // send 失败优先 connect 自恢复
                connect();
            }
        });
    }

    // 创建 Client 同时创建接收服务端消息回调
    private JWebSocketClient createClient(URI uri) {

        return new JWebSocketClient(uri) {

            @Override
            public void onOpen(ServerHandshake handshake) {
                // The callbacks below run on the client's own thread, not the executor. Any work
                // they start goes through connect() or sendMessage(), which post to the executor.
                super.onOpen(handshake);

                // 连接已被替换或服务已销毁时到来的回调丢弃
                if (!isCurrentActive(this)) {
                    return;
                }

                retryController.reset();
                LogUtils.d("JWebSocketClientService", "websocket连接成功");

                // The login is queued on the executor, so it is sent once doConnect's blocking
                // call returns.
                sendLoginMessage();

                startScreenListener();  // 连接成功后启动屏幕监听器

                scheduleHeartbeat();
            }

            @Override
            public void onMessage(String message) {

                try {
                    // A parse failure jumps to the catch, so neither the EventBus post nor the "1"
                    // reply happens for that message.
                    SocketMsgBean socketMsgBean =
                            new Gson().fromJson(message, SocketMsgBean.class);

                    EventBus.getDefault().post(socketMsgBean);

                    LogUtils.d(
                            "JWebSocketClientService",
                            "收到的消息：" + message
                    );

                    // Each received message is answered with a heartbeat "1", sent after the
                    // EventBus post.
                    sendMessage("1");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);

                // Callbacks from replaced or torn-down clients are ignored. Otherwise, closing an
                // old client on purpose would start another connection.
                if (isCurrentActive(this)) {
                    retryController.reset();
                    WebSocketClientService.this.connect();
                }
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);

                // An error on the current client takes the same path as a close: reset and queue a
                // new connect check.
                if (isCurrentActive(this)) {
                    retryController.reset();
                    WebSocketClientService.this.connect();
                }
            }
        };
    }

    private String getAppVersionName() {

        // Stays "" if the package lookup fails.
        String versionName = "";

        try {
            PackageManager pm = getApplication().getPackageManager();
            PackageInfo packageInfo =
                    pm.getPackageInfo(getApplication().getPackageName(), 0);

            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    private void sendLoginMessage() {

        // Read without a null check. If no token is stored, the map holds null and the message is
        // later dropped by sendMessage's token check.
        String token = (String) SpHelper.get(config.ServerUrls.tokenKey());
        String brand = android.os.Build.BRAND;
        String model = DeviceUtils.getModel();
        String system = "Android" + android.os.Build.VERSION.RELEASE;
        String version = getAppVersionName();

        boolean locationEnabled = isLocationEnabled(getApplicationContext());
        boolean gpsEnabled = isGpsEnabled(getApplicationContext());
        // "1" or "0" as strings, like the other flags below, rather than JSON booleans.
        String cameraAuthorized = PermissionUtils.isGranted("CAMERA") ? "1" : "0";
        boolean wifiEnabled = NetworkUtils.getWifiEnabled();

        String gpsEnabledState = gpsEnabled ? "1" : "0";
        String networkInfo = NetworkUtils.getNetworkType().toString();
        String locationState = locationEnabled ? "1" : "0";
        String wifiEnabledState = wifiEnabled ? "1" : "0";

        Map<String, String> map = new HashMap<>();

        map.put("type", "Login-index");
        map.put("group", "4");
        map.put("token", token);
        map.put("brand", brand);
        map.put("model", model);
        map.put("system", system);
        map.put("version", version);
        // Key locationAuthorized receives whether the GPS or the network provider is on. Key
        // locationEnabled receives the GPS-only state from the line above.
        map.put("locationAuthorized", locationState);
        map.put("cameraAuthorized", cameraAuthorized);
        map.put("locationEnabled", gpsEnabledState);
        map.put("wifiEnabled", wifiEnabledState);
        map.put("NetworkInfo", networkInfo);
        // Coordinates are always sent empty from this method.
        map.put("longitude", "");
        map.put("latitude", "");

        // Built as a flat string map. For example, Gson turns it into
        // {"type":"Login-index","group":"4",...} with no guaranteed key order, because HashMap has
        // none.
        sendMessage(new Gson().toJson(map));

        // 记录Wifi状态埋点
        recordBuriedPoint("wifi_state_info", "");

        // 记录Sim状态埋点
        recordBuriedPoint("sim_state_info", "");

        // 记录连接状态埋点
        recordBuriedPoint("connect_info", "");

    }

    // 定位是否开启
    public static boolean isLocationEnabled(Context context) {

        LocationManager locationManager =
                (LocationManager) context.getSystemService(LOCATION_SERVICE);

        boolean gps =
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean network =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // True when either provider is on. For example, with GPS off and network location on, this
        // returns true while isGpsEnabled returns false.
        return gps || network;
    }

    // GPS是否开启
    public static boolean isGpsEnabled(Context context) {

        LocationManager locationManager =
                (LocationManager) context.getSystemService(LOCATION_SERVICE);

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // 记录埋点事件
    private void recordBuriedPoint(String eventType, String jsonStr) {
        // Failures to reach the view model are logged and never thrown, so a reporting error
        // cannot break the login sequence.
        try {
            com.valtaza.agent.repository.BuriedViewModel buriedViewModel =
                    com.valtaza.agent.utils.BuriedViewModelHolder.Companion.getInstance().getBuriedViewModel();

            if (buriedViewModel != null) {
                buriedViewModel.reportEvent(eventType, jsonStr);
                LogUtils.d("BuriedRepository", "Buried point inserted: " + eventType);
            } else {
                LogUtils.w("BuriedRepository", "BuriedViewModel is null, cannot insert: " + eventType);
            }
        } catch (Exception e) {
            LogUtils.e("BuriedRepository", "Failed to insert buried point: " + eventType, e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    //注意：方法名可以随意，参数SystemStrEvent 必须对应我们发送的消息类型SystemStrEvent
    public void getElectronicContract(SystemStrEvent event) {
        // Reads client without lock. It is only used for logging, and the send below takes its own
        // snapshot.
        LogUtils.d("JWebSocketClientService", "client==" + client);

        if (event != null) {
            // The event's content is sent unchanged as the message body, with the same connection
            // and token checks as any other send.
            sendMessage(event.getContent());
        }
    }

    /**
     * Carries no methods. Binding gives callers no access to the service's state.
     */
    public class LocalBinder extends Binder {
    }

    private synchronized void startScreenListener() {
        // 使用成员变量保存，以便后续注销
        if (screenListener == null && !destroyed) {
            screenListener = new JavaScreenListener(getApplicationContext());
            screenListener.setListener(new JavaScreenListener.ScreenStateListener() {
                @Override
                public void onUserPresent() {
                    LogUtils.d("解锁了");
                }

                @Override
                public void onScreenOn() {
                    LogUtils.d("屏幕打开了");

                    // Screen on and screen off both send type "User-show", with "is" set to "1" or
                    // "0". These go through sendMessage and are dropped if no token is stored.
                    Map<String, String> map = new HashMap<>();

                    map.put("type", "User-show");
                    map.put("is", "1");

                    sendMessage(new Gson().toJson(map));
                }

                @Override
                public void onScreenOff() {
                    LogUtils.d("屏幕关闭了");

                    Map<String, String> map = new HashMap<>();

                    map.put("type", "User-show");
                    map.put("is", "0");

                    sendMessage(new Gson().toJson(map));
                }
            });
        }
    }


}
