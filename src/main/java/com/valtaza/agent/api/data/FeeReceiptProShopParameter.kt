package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * pro_id, lat and lng have no defaults and must always be supplied; coordinates are strings.
 */
@Parcelize
data class FeeReceiptProShopParameter(
    val pro_id: Int,//是 int	计划id
    val lat: String,//是	String	纬度
    val lng: String,//是	String	经度
    val offline_sign: Int? = null,//否	int 离线标识
    val keyword: String? = null,//否	String	关键字
    val office_id: Int? = null,//否	int	科室id
    val uid: Int? = null,//否 int 人员id

    val next: Int = 1,//否	int	第几页，默认值:1
    val limit: Int = 10,//否	int	每页显示条数，默认值:10
) : Parcelable
