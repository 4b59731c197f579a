package permission

/** The title and message of the dialog that explains why permissions are asked for. */
data class PermissionRationale(val title: String, val message: String)
