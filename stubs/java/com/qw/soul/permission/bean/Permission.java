// Stand-in for SoulPermission (not served by the registry): only the members the app calls.
package com.qw.soul.permission.bean;

import android.content.pm.PackageManager;

/** A permission and whether it is granted. */
public class Permission {
    public final String permissionName;
    public final int grantResult;

    public Permission(String permissionName, int grantResult) {
        this.permissionName = permissionName;
        this.grantResult = grantResult;
    }

    public boolean isGranted() {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }
}
