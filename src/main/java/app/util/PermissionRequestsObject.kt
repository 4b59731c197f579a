package app.util

import permission.PermissionRationale

/**
 * The permission requests of PermissionRequests.kt, for the callers that name them through the
 * file (`PermissionRequests.requestCameraPermission { ... }`). Without a rationale the default
 * text of each request is shown.
 */
object PermissionRequests {

    fun requestCameraPermission(onGranted: () -> Unit) =
        app.util.requestCameraPermission(onPermissionsAccess = onGranted)

    fun requestCameraPermission(rationale: PermissionRationale, onGranted: () -> Unit) =
        app.util.requestCameraPermission(rationale, onGranted)

    fun requestLocationPermission(onGranted: () -> Unit) =
        app.util.requestLocationPermission(onPermissionsAccess = onGranted)

    fun requestLocationPermission(
        rationale: PermissionRationale,
        onDenied: () -> Unit = {},
        onGranted: () -> Unit,
    ) = app.util.requestLocationPermission(rationale, onDenied, onGranted)

    fun requestStoragePermission(onGranted: () -> Unit) =
        app.util.requestStoragePermission(onPermissionsAccess = onGranted)

    /** Picking from the album needs the same storage permission. */
    fun requestAlbumPermission(onGranted: () -> Unit) = requestStoragePermission(onGranted)
}
