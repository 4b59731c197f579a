/*
 * Builds each map app's own route-planning URI from the start and end coordinates and names, then
 * opens it with a view intent bound to that app's package. The install checks test by package
 * name, and callers should run the matching check before opening, because open does not check
 * first.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.AppUtils as BlankjAppUtils

/**
 * 第三方地图导航：检查百度、高德、腾讯地图是否已安装，并以起终点坐标打开其驾车路线
 */
class MapAppChecker {

    fun isBaiduMapInstalled(context: Context): Boolean = BlankjAppUtils.isAppInstalled(BAIDU)

    fun isGaodeMapInstalled(context: Context): Boolean = BlankjAppUtils.isAppInstalled(GAODE)

    fun isTencentMapInstalled(context: Context): Boolean = BlankjAppUtils.isAppInstalled(TENCENT)

    /**
     * The URI declares coord_type=gcj02, so both points must be given in GCJ-02 coordinates, the
     * same values passed to the other two apps.
     */
    fun openBaiduNavigation(context: Context, sLat: Double, sLng: Double, sName: String?, eLat: Double, eLng: Double, eName: String?) =
        open(context, BAIDU, "baidumap://map/direction?origin=latlng:$sLat,$sLng|name:${enc(sName)}" +
                "&destination=latlng:$eLat,$eLng|name:${enc(eName)}&coord_type=gcj02&mode=driving")

    fun openGaodeNavigation(context: Context, sLat: Double, sLng: Double, sName: String?, eLat: Double, eLng: Double, eName: String?) =
        open(context, GAODE, "amapuri://route/plan/?slat=$sLat&slon=$sLng&sname=${enc(sName)}" +
                "&dlat=$eLat&dlon=$eLng&dname=${enc(eName)}&dev=0&t=0")

    fun openTencentNavigation(context: Context, sLat: Double, sLng: Double, sName: String?, eLat: Double, eLng: Double, eName: String?) =
        open(context, TENCENT, "qqmap://map/routeplan?type=drive&from=${enc(sName)}&fromcoord=$sLat,$sLng" +
                "&to=${enc(eName)}&tocoord=$eLat,$eLng")

    /**
     * A null name becomes empty, and encoding keeps a name that contains & or | from splitting the
     * query string.
     */
    private fun enc(s: String?): String = Uri.encode(s.orEmpty())

    /**
     * With setPackage only that app can take the intent, so if it is missing startActivity throws.
     * NEW_TASK lets a non-activity context start it.
     */
    private fun open(context: Context, pkg: String, uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        private const val BAIDU = "com.baidu.BaiduMap"
        private const val GAODE = "com.autonavi.minimap"
        private const val TENCENT = "com.tencent.map"
    }
}
