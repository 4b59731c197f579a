package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @param shopId             转单点id
 * @param boxNum             柜子图标数量
 * @param exNum              转单点图标数量
 * @param expire_time        有效期时间戳
 * @param distance           距离
 * @param contact            联系人
 * @param shop_name          转单点名称
 * @param signs_url          logo图标url
 * @param address            转单点地址
 * @param mobile             联系电话
 * @param l_longitude        经度
 * @param l_latitude         纬度
 * @param hnBoxNum           河马铁盒子图标数据
 * @param zmBoxNum           自贩柜子图标数据
 */
@Parcelize
data class AssociatedStoreData(
        var shopId: Int,
        var boxNum: Int,
        var exNum: Int,
        var expire_time: Long = 0L,
        var expire_time_show: Long = 0L,
        var distance: Int,
        var contact: String?,
        var shop_name: String?,
        var signs_url: String?,
        var address:String?,
        var mobile: String?,
        var l_longitude: Float, // 经度
        var l_latitude: Float, // 纬度
        var hnBoxNum: Int,
        var zmBoxNum: Int,
        var select_view: Boolean = false
) : Parcelable
