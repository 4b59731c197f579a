package permissionlistener;

import permissiondata.Permission;

/** The outcome of asking for several permissions: all granted, or the ones refused. */
public interface MultiplePermissionCallback {
    void onGranted(Permission[] permissions);

    void onDenied(Permission[] permissions);
}
