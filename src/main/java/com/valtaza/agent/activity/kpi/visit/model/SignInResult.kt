/*
 * Holds one shop-visit sign-in record with ids, string coordinates, address parts and notes;
 * @Parcelize generates the Parcelable code so it can be passed in a Bundle.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * The last four fields default to null, so callers may omit them.
 */
@Parcelize
data class SignInResult(
    val id: Int, // 表单id
    var shop_id: Int, // 门店id
    var img_url: String,
    var lat: String, // 签到纬度
    var lng: String, // 签到经度
    var province: String,
    var city: String,
    var area: String,
    var town: String,
    var address: String,
    var shop_name: String,
    var name: String,
    var type: Int,
    var visit_id: Int, // 拜访ID
    var create_time: String?,
    var note: String?,

    var b_uid: String?,

    val distance: String?,
    /** 服务为谁签到名称  */
    val b_name: String?,
    // 车牌logo
    val plate_img: String? = null,
    // 车牌号码
    val plate_no: String? = null,
    val visit_mode: Int? = null,
    val mit_team_id: Int? = null
) : Parcelable
