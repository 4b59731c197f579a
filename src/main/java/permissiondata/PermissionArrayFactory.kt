package permissiondata

import permission.PermissionManager

/** The current state of each named permission, in the order given. */
object PermissionArrayFactory {
    @JvmStatic
    fun create(vararg names: String): Array<Permission> = PermissionManager.getInstance().checkPermissions(*names)

    @JvmStatic
    fun of(vararg names: String): Array<Permission> = create(*names)
}
