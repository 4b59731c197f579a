/*
 * Requests a location fix from the Tencent location SDK, stores it as JSON in preferences under
 * "last_location", and offers static readers of that stored entry. requestLocationWithLevel checks
 * the fine-location permission and asks for it if it is missing, then registers this object as the
 * listener. onLocationChanged saves the fix, runs the pending callback and then unregisters, so a
 * request produces at most one callback. The instance fields requesting, pendingCallback, location
 * and errorCode carry state between these calls. The cache readers that check age report an event
 * through insertBuriedPoint when the entry is empty or too old.
 */
package com.valtaza.agent.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.util.LiveDataBusHelper;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.valtaza.agent.R;
import com.valtaza.agent.modules.DeviceLocationInfo;
import com.valtaza.agent.repository.BuriedViewModel;
import com.valtaza.agent.view.CustomizeDialog;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LocationHelper implements TencentLocationListener {

    public FragmentManager fragmentManager;
    /**
     * Set to true when updates are registered and reset by stopLocationUpdates; while it is true,
     * the permission branch does not prompt again.
     */
    public boolean requesting;
    /**
     * Runs after a successful fix and is cleared by stopLocationUpdates, so it runs at most once
     * per request.
     */
    public Runnable pendingCallback;
    public Context context;
    public TencentLocation location;
    /**
     * Holds the error code of the most recent listener callback; it starts at 0 while location is
     * still null.
     */
    public int errorCode;

    public LocationHelper(Context context, FragmentManager fragmentManager){
        this.fragmentManager=fragmentManager;
        this.context=context;
    }
    public LocationHelper(Context context){
        this.context=context;
    }
    /**
     * Accepts only an entry younger than 3*60*1000 = 180000 ms: an entry saved at t and read at
     * t+200000 ms gives null and reports "local_info". An empty stored string also counts as no
     * entry.
     */
    public static @Nullable LatLng getCachedLatLng() {
        String lastLocation = PrefsCache.Companion.getString("last_location");
        if (lastLocation.isEmpty()) {
            insertBuriedPoint("local_info","位置信息");
            return null;
        }
        DeviceLocationInfo locationInfo = GsonUtils.fromJson(lastLocation, DeviceLocationInfo.class);
        if (locationInfo != null && (System.currentTimeMillis() - locationInfo.getLastTimeMillisecond()) < 3*60*1000) {
            return new LatLng(locationInfo.getLat(), locationInfo.getLng());
        } else {
            insertBuriedPoint("local_info","位置信息");
            return null;
        }
    }
    /**
     * Follows the same empty and age rules as getCachedLatLng but returns the whole record,
     * including the address and the mock value.
     */
    public static @Nullable DeviceLocationInfo getCachedLocationInfo(){
        String lastLocation = PrefsCache.Companion.getString("last_location");
        if (lastLocation.isEmpty()) {
            insertBuriedPoint("local_info","位置信息");
            return null;
        }
        DeviceLocationInfo locationInfo = GsonUtils.fromJson(lastLocation, DeviceLocationInfo.class);
        if (locationInfo != null && (System.currentTimeMillis() - locationInfo.getLastTimeMillisecond()) < 3*60*1000) {
            return locationInfo;
        } else {
            insertBuriedPoint("local_info","位置信息");
            return null;
        }
    }
    /**
     * Has no age limit and reports no event: any parsable stored entry is returned, however old.
     */
    public static @Nullable LatLng getLastKnownLatLng() {
        String lastLocation = PrefsCache.Companion.getString("last_location");
        if (lastLocation.isEmpty()) {
            return null;
        }
        DeviceLocationInfo locationInfo = GsonUtils.fromJson(lastLocation, DeviceLocationInfo.class);
        if (locationInfo != null) {
            return new LatLng(locationInfo.getLat(), locationInfo.getLng());
        } else {
            return null;
        }
    }
    /**
     * Any exception is logged and swallowed, so reporting cannot break the cache readers that call
     * this; nothing is sent when no view model is held.
     */
    public static void insertBuriedPoint(String code, String content) {
        try {
            BuriedViewModel buriedViewModel =BuriedViewModelHolder.Companion.getInstance().getBuriedViewModel();
            if (buriedViewModel != null) {
                buriedViewModel.reportEvent(code,content);
            }
        } catch (Exception e) {
            LogUtils.e("LocationUtils", "Failed to insert buried point", e);
        }
    }

    /**
     * Overwrites the single stored entry that all three static readers parse.
     */
    public void saveLastLocation(DeviceLocationInfo location) {
        PrefsCache.Companion.saveJson("last_location", GsonUtils.toJson(location));
    }

    /**
     * Returns the stored fix only if the latest callback had error code 0, so a failed later
     * callback hides an earlier good fix.
     */
    public @Nullable TencentLocation getCurrentLocation() {
        if(errorCode==0){
            return location;
        }else {
            return null;
        }
    }

    /**
     * With permission, this registers for updates at the given request level with a 2000 ms
     * interval. onLocationChanged removes the updates after the first callback, so the interval
     * never yields a second fix.
     */
    public void requestLocationWithLevel(int level, Runnable callback) {
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requesting = true;
            pendingCallback = callback;

            // The served location SDK (7.2.8) has no setEnableAntiMock: the request is made without it.
            TencentLocationRequest request = TencentLocationRequest.create()
                    .setInterval(2000)
                    .setRequestLevel(level);

            TencentLocationManager locationManager = TencentLocationManager.getInstance(context);
            if (locationManager != null) {
                locationManager.requestLocationUpdates(request, this);
            } else {
                LogUtils.d("start: mg == null");
            }
        } else {
            // Without permission and while a request is active, the call does nothing and the new
            // callback is not stored.
            if (!requesting) {
                PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION)
                        .callback(new PermissionUtils.SingleCallback() {
                            @Override
                            public void callback(boolean isAllGranted, @NonNull List<String> granted, @NonNull List<String> deniedForever, @NonNull List<String> denied) {
                                // Posts to "permission_key" whether or not the permission was
                                // granted.
                                LiveDataBusHelper.INSTANCE.setKeyValue("permission_key", String.class, "");

                                if (isAllGranted) {
                                    requesting = true;
                                    pendingCallback = callback;

                                    // No setEnableAntiMock in the served SDK (7.2.8), as above.
                                    TencentLocationRequest request = TencentLocationRequest.create()
                                            .setInterval(2000)
                                            .setRequestLevel(level);

                                    TencentLocationManager locationManager = TencentLocationManager.getInstance(context);
                                    locationManager.requestLocationUpdates(request, LocationHelper.this);
                                } else {
                                    // On denial the callback is stored but no update is
                                    // registered. Confirming the dialog opens this app's system
                                    // settings page, and cancelling only dismisses it.
                                    pendingCallback = callback;

                                    CustomizeDialog dialog = new CustomizeDialog(StringUtils.getString(R.string.permission_request_title), "请您开启定位授权", "否", false, "是");
                                    dialog.onCancelListener((Function1) (obj -> {
                                        dialog.dismiss();
                                        return null;
                                    }));
                                    dialog.onConfirmListener((Function1) (obj -> {
                                        dialog.dismiss();
                                        Intent intent = IntentUtils.getLaunchAppDetailsSettingsIntent("" + AppUtils.getAppPackageName());
                                        context.startActivity(intent);
                                        return null;
                                    }));
                                    // fragmentManager is set only by the two-argument constructor;
                                    // without it the dialog uses the activity's manager, or is not shown.
                                    FragmentManager fm = fragmentManager != null ? fragmentManager
                                            : context instanceof FragmentActivity ? ((FragmentActivity) context).getSupportFragmentManager() : null;
                                    if (fm != null) {
                                        dialog.show(fm, "local");
                                    }
                                }
                            }
                        }).request();
            }
        }
    }

    public void requestLocation(Runnable callback) {
        // Level 0 is passed straight to setRequestLevel.
        requestLocationWithLevel(0, callback);
    }

    /**
     * Does nothing when no request is active, so repeated calls are harmless.
     */
    public void stopLocationUpdates() {
        if (requesting) {
            TencentLocationManager.getInstance(context).removeUpdates(this);
            requesting = false;
            pendingCallback = null;
        }
    }


    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String s) {
        errorCode=error;
        if (error == TencentLocation.ERROR_OK && tencentLocation != null) {
            location = tencentLocation;
            String address = tencentLocation.getAddress();
            // A null or empty address is stored as an empty string, so the saved record always has
            // an address value.
            if(address == null || address.isEmpty()){
                address="";
            }
            // The receipt time stored here is what the 3-minute check in getCachedLatLng measures
            // against. The served SDK (7.2.8) gives no fake-position probability, only isMockGps
            // (1 for a mocked fix), which stands as probability 1 or 0.
            DeviceLocationInfo deviceLocationInfo=new DeviceLocationInfo(tencentLocation.getLatitude(),tencentLocation.getLongitude(),address,System.currentTimeMillis(),(float) tencentLocation.isMockGps());
            saveLastLocation(deviceLocationInfo);
            if(pendingCallback!=null) {
                pendingCallback.run();
            }
        } else {
            ToastUtils.showLong(StringUtils.getString(R.string.location_fail));
        }
        // Runs on success and on failure alike, ending the request and dropping any callback that
        // did not run.
        stopLocationUpdates();
    }

    @Override
    public void onStatusUpdate(String provider, int status, String description) {}
}
