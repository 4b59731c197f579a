// Stand-in for SoulPermission (not served by the registry): only the members the app calls.
package com.qw.soul.permission;

import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import com.blankj.utilcode.util.Utils;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;

/**
 * Checks a permission and answers through the listener. This stand-in asks no one: a permission
 * not granted already is reported denied.
 */
public class SoulPermission {
    private static final SoulPermission INSTANCE = new SoulPermission();

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    public void checkAndRequestPermission(String permission, CheckRequestPermissionListener listener) {
        int result = ContextCompat.checkSelfPermission(Utils.getApp(), permission);
        Permission bean = new Permission(permission, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionOk(bean);
        } else {
            listener.onPermissionDenied(bean);
        }
    }
}
