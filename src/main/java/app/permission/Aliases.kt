package app.permission

// The permission classes of package permission (and permissiondata, permissionlistener), under the
// names this package's importers use.
typealias PermissionRequest = permission.PermissionRequest
typealias PermissionCallback = permission.PermissionCallback
typealias PermissionResult = permission.PermissionCallback
typealias PermissionRationale = permission.PermissionRationale
typealias PermissionManager = permission.PermissionManager
