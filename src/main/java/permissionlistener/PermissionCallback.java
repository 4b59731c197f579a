package permissionlistener;

import permissiondata.Permission;

/** The outcome of asking for one permission. */
public interface PermissionCallback {
    void onGranted(Permission permission);

    void onDenied(Permission permission);
}
