package permissionentity

// The permission classes of package permission (and permissiondata, permissionlistener), under the
// names this package's importers use.
typealias Permission = permissiondata.Permission
