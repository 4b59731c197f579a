// Stand-in for SoulPermission (not served by the registry): only the members the app calls.
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

/** The outcome of checking (and asking for) one permission. */
public interface CheckRequestPermissionListener {
    void onPermissionOk(Permission permission);

    void onPermissionDenied(Permission permission);
}
