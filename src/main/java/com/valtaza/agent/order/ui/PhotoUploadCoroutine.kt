/*
 * Compresses a picked photo, gets a latitude and longitude from the cache or from a fresh location
 * request, and passes them with the shop id to the promotion module's delivery-image upload. The
 * location work and the upload run on the main dispatcher. A null Uri only shows an error toast.
 */
package com.valtaza.agent.order.ui

import android.net.Uri
import androidx.core.net.toFile
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.utils.LocationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.compressFile
import app.util.hasValue

suspend fun uploadPhotoCoroutine(imagePath: Uri?, activity: ShopOrderFormActivity) {
    if (imagePath != null) {
        activity.getLoading()?.showWithDelay()
        // Conversion and compression run on the caller's dispatcher before the switch to Main, and
        // toFile accepts only a file-scheme Uri.
        val file = imagePath.toFile()
        val newFile = file.compressFile()

        withContext(Dispatchers.Main) {

            // Fall back to the original file when compression gave nothing
            val responseFile = newFile ?: file
            val locationHelper = LocationHelper(activity, activity.supportFragmentManager)

            // A cached position skips the location request and uploads at once.
            val cachedLatLng = LocationHelper.getCachedLatLng()
            if (cachedLatLng == null) {
                // Both coordinates are read back from the helper once the request invokes this
                // lambda.
                locationHelper.requestLocation {
                    val location = locationHelper.getCurrentLocation()
                    // Here height holds the latitude and width holds the longitude.
                    val height = location?.latitude
                    val location1 = locationHelper.getCurrentLocation()
                    val width = location1?.longitude

                    if (height.hasValue() && width.hasValue()) {
                        activity.getPromotionModule()
                            .uploadDeliveryImage(
                                activity.getShopId().toString(),
                                height.toString(),
                                width.toString(),
                                responseFile
                            )
                    } else {
                        // If either coordinate is missing, there is no upload: the loading
                        // indicator is hidden and a failure toast is shown.
                        activity.getLoading()?.dismissWithDelay()
                        ToastUtils.showLong("定位失败，请重新尝试")
                    }
                }
            } else {
                activity.getPromotionModule()
                    .uploadDeliveryImage(
                        activity.getShopId().toString(),
                        cachedLatLng.latitude.toString(),
                        cachedLatLng.longitude.toString(),
                        responseFile
                    )
            }

            // The helper is stored on the activity in both branches.
            activity.setLocationHelper(locationHelper)

            LogUtils.e("pikIma path = ${responseFile.absolutePath} size = ${responseFile.length()}")
        }
    } else {
        // 图片未获取到
        withContext(Dispatchers.Main) {
            ToastUtils.showLong("图片获取失败，请重新尝试")
        }
    }
}
