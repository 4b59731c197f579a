package messagesettings

import android.Manifest
import android.os.Build
import app.mvi.ScreenPresenter
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.R
import com.valtaza.agent.modules.PermissionItemModel
import permission.PermissionRequest

/**
 * Lists the system permissions the app asks for, each with whether it is granted now. A tap on
 * any row opens the app's page in the system settings, where they are switched.
 */
class PermissionViewModel(state: PermissionState) : ScreenPresenter<PermissionState>(state) {

    /** Reads the grant state again, so a return from the system settings shows the change. */
    override fun onResume() {
        setState { copy(listItems = loadPermissionGroups()) }
    }

    fun onItemClick() {
        Utils.getApp().startActivity(
            IntentUtils.getLaunchAppDetailsSettingsIntent(Utils.getApp().packageName, true)
        )
    }

    private fun item(icon: Int, name: Int, desc: Int, vararg permissions: String): PermissionItemModel {
        val request = PermissionRequest.getInstance()
        return PermissionItemModel(
            icon, StringUtils.getString(name), StringUtils.getString(desc),
            permissions.all { request.isGranted(it) }, permissions.toList()
        )
    }

    private fun loadPermissionGroups(): List<List<PermissionItemModel>> {
        val location = listOf(
            item(0, R.string.permission_item_location, R.string.permission_item_location_desc,
                Manifest.permission.ACCESS_FINE_LOCATION)
        )
        val media = mutableListOf(
            item(0, R.string.permission_item_camera, R.string.permission_item_camera_desc, Manifest.permission.CAMERA)
        )
        // From API 33 on, pictures are picked without the storage permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            media.add(
                item(0, R.string.permission_item_storage, R.string.permission_item_storage_desc,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        }
        val groups = mutableListOf(location, media.toList())
        // Notifications need a runtime permission only from API 33 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            groups.add(
                listOf(
                    item(R.mipmap.ic_noti, R.string.permission_notice_name, R.string.permission_notice_desc_purpose,
                        Manifest.permission.POST_NOTIFICATIONS)
                )
            )
        }
        return groups.toList()
    }
}
