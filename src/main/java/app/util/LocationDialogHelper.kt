/*
 * Groups dialog-driven helpers for a screen: opening the phone dialer through a call-number or
 * confirmation dialog, adding thousands grouping to a number string, asking for runtime
 * permissions through a permission dialog, and offering three map apps for navigation to a target
 * point. Each method builds its own dialogs, shows them on the passed FragmentManager and keeps no
 * state between calls. Permission handling runs checkPermissions, then filterPending, then shows
 * the dialog and waits for a result on the bus key "permission_key".
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.compose.ui.dialog.CallNumberDialog
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.view.NavigationDialog
import com.valtaza.agent.view.PermissionDialog
import com.valtaza.agent.view.PromptDialog
import com.valtaza.network.LiveDataBus

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException

import permission.PermissionManager
import permissiondata.Permission

class LocationDialogHelper {
    /**
     * Passes no virtual info, so dialPhoneVia always takes the confirmation-dialog path.
     */
    fun dialPhone(context: Context, supportFragmentManager: FragmentManager, telPhone: String) {
        dialPhoneVia(context, supportFragmentManager, telPhone, null)
    }

    /** 拨打电话入口：有虚拟号信息时显示呼叫弹窗，否则显示确认弹窗 */
    fun dialPhoneVia(
        context: Context,
        supportFragmentManager: FragmentManager,
        telPhone: String,
        virtual: DialogVirtualModel?,
    ) {
        // With virtual info, the call dialog chooses the number and hands it to this callback;
        // ACTION_DIAL only opens the dialer with the number filled in and places no call.
        if (virtual != null) {
            CallNumberDialog().show(context, virtual) { _, number ->
                val intent = Intent(Intent.ACTION_DIAL)
                val data: Uri = Uri.parse("tel:$number")
                intent.data = data
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }.show(supportFragmentManager, LocationDialogHelper::class.simpleName)
        } else {
            // The prompt shows the masked number, while the confirm action dials the full telPhone
            // and then dismisses the dialog.
            val promptDialog =
                PromptDialog.newInstance("拨打电话", "是否拨打${AppUtils2.maskPhone(telPhone)}电话？", virtual = virtual)
            promptDialog.setOnConfirm {
                val intent = Intent(Intent.ACTION_DIAL)
                val data: Uri = Uri.parse("tel:$telPhone")
                intent.data = data
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                promptDialog.dismiss()
            }
            promptDialog.show(supportFragmentManager, "write")
        }
    }

    /**
     * Parses with the default-locale NumberFormat and reprints with grouping and no decimals, so
     * "1234567" gives "1,234,567" and "1234.56" gives "1,235".
     */
    fun formatNumber(num: String?): String {
        if (num.isNullOrEmpty()) return ""

        val nf: NumberFormat = NumberFormat.getInstance()
        val df = DecimalFormat("#,###")
        var result = ""
        // Parsing stops at the first character it cannot read, so "12ab" gives "12"; text that
        // starts unreadable throws ParseException and the method returns an empty string.
        try {
            result = df.format(nf.parse(num))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return result
    }

    fun requestPermissions(
        activity: Activity,
        owner: LifecycleOwner,
        supportFragmentManager: FragmentManager?,
        vararg argsPermission: String
    ) {
        // 获取权限列表
        val permissionList = PermissionManager.getInstance()
            .checkPermissions(*argsPermission)

        // 记录权限列表的第一项
        LogUtils.e("permissionList==${permissionList[0]}")

        // 过滤掉已经授予的权限
        val pending = filterPending(permissionList)

        // 如果没有待处理的权限，直接结束
        if (pending.isEmpty()) return

        // 筛选出需要显示的权限
        val permissionString = mutableListOf<String>()

        // Only pending permissions that are not popup-blocked decide whether the dialog appears,
        // but the dialog receives the names of every pending permission, blocked or not.
        val permissions = pending.filterNot { it.isPopupBlocked() }
            .map { it.name }

        permissionString += permissions
        if (!permissionString.isNullOrEmpty()) {
            val permissionDialog = PermissionDialog()
            val bundle = Bundle()

            bundle.putStringArrayList(
                "permission_list_key",
                ArrayList(pending.map { it.name })
            )
            permissionDialog.arguments = bundle
            // Without a FragmentManager the dialog is never shown, yet the result observer below
            // is still registered.
            supportFragmentManager?.let {
                permissionDialog.show(it, "")
            }

            // 监听权限申请结果
            LiveDataBusHelper.observeKey(
                owner,
                "permission_key",
                String::class.java,
                object : Observer<String> {
                    // The value itself is not read: any result string closes the dialog and then
                    // removes the "permission_key" entry from LiveDataBus.
                    override fun onChanged(it: String) {
                        // 关闭权限弹窗
                        permissionDialog.dismiss()
                        // 清除权限监听
                        LiveDataBus.removeEven("permission_key")
                    }

                }
            )
        }
    }

    /**
     * 过滤掉已经授予的权限
     */
    fun filterPending(list: Array<Permission>): Array<Permission> {
        // Keeps the input order and returns a new array; an empty input gives an empty array.
        val result = mutableListOf<Permission>()
        for (item in list) {
            if (!item.isGranted()) {
                result += item
            }
        }
        return result.toTypedArray()
    }

    fun showNavigationDialog(
        context: Context?,
        supportFragmentManager: FragmentManager,
        f_address: String,
        f_lng: String,
        f_lat: String
    ) {
        val locationHelper = LocationHelper(context, supportFragmentManager)
        // The start point stays at 0.0, 0.0 with no address until a cached or fresh location fills
        // it.
        var nowLatitude = 0.0
        var nowLongitude = 0.0
        var address: String? = null

        // 优先使用内存缓存，没有缓存时发起定位
        val cachedLocation = LocationHelper.getCachedLocationInfo()
        // Without a cached location, a request is started whose callback writes into these locals;
        // the click handlers below capture the same variables, so they read whatever has been
        // stored by the time a button is pressed.
        if (cachedLocation == null) {
            locationHelper.requestLocation {
                LogUtils.d("腾讯地图 经度：${locationHelper.currentLocation?.longitude}  纬度：${locationHelper.currentLocation?.latitude}")
                // Coordinates are copied only when both pass hasValue; an empty address falls back
                // to the text for the current position.
                if (AppUtils2.hasValue(locationHelper.currentLocation?.latitude) && AppUtils2.hasValue(locationHelper.currentLocation?.longitude)
                ) {
                    nowLatitude = locationHelper.currentLocation?.latitude!!
                    nowLongitude = locationHelper.currentLocation?.longitude!!
                    address = locationHelper.currentLocation?.address
                }
                if (address.isNullOrEmpty() || address == null) {
                    address = "当前位置"
                }
            }
        } else {
            nowLatitude = cachedLocation.lat
            nowLongitude = cachedLocation.lng
            address = cachedLocation.address
            if (address.isNullOrEmpty()) {
                address = "当前位置"
            }
        }



        // These checks come after the location lookup has begun: without fine location permission,
        // or with an empty destination coordinate, the method returns and shows no dialog.
        if (!PermissionUtils.isGranted(android.Manifest.permission.ACCESS_FINE_LOCATION)) return
        if (f_lng.isNullOrEmpty() || f_lat.isNullOrEmpty()) return
        NavigationDialog()
            .apply {
                // Each button checks that its map app is installed, then opens navigation from the
                // current point and address to f_lat, f_lng and f_address; otherwise it shows a
                // not-installed toast, and a null context makes it do nothing.
                setOnPrimaryClick {
                    if (context != null) {
                        if (MapAppChecker().isBaiduMapInstalled(context)) {
                            // Destination strings are parsed only at click time, so a non-numeric
                            // coordinate throws NumberFormatException on the press rather than
                            // when the dialog opens.
                            val endLng = f_lng.toDouble()
                            MapAppChecker().openBaiduNavigation(
                                context,
                                nowLatitude,
                                nowLongitude,
                                address,
                                f_lat.toDouble(),
                                endLng,
                                f_address
                            )
                        } else {
                            ToastUtils.showShort("尚未安装百度地图")
                        }

                    }

                }
                setOnSecondaryClick {
                    if (context != null) {
                        if (MapAppChecker().isGaodeMapInstalled(context)) {
                            val endLng = f_lng.toDouble()
                            MapAppChecker().openGaodeNavigation(
                                context,
                                nowLatitude,
                                nowLongitude,
                                address,
                                f_lat.toDouble(),
                                endLng,
                                f_address
                            )
                        } else {
                            ToastUtils.showShort("尚未安装高德地图")
                        }

                    }
                }
                // Same pattern as the other two buttons, for the third map app.
                setOnTertiaryClick {
                    if (context != null) {
                        if (MapAppChecker().isTencentMapInstalled(context)) {
                            val endLng = f_lng.toDouble()
                            MapAppChecker().openTencentNavigation(
                                context,
                                nowLatitude,
                                nowLongitude,
                                address,
                                f_lat.toDouble(),
                                endLng,
                                f_address
                            )
                        } else {
                            ToastUtils.showShort("尚未安装腾讯地图")
                        }
                    }

                }
            }.show(supportFragmentManager, "navigation")
    }

}
