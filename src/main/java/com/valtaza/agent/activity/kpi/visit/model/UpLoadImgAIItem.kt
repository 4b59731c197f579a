/*
 * Holds one uploaded image with its shop details, AI result fields and SPU list, made parcelable
 * through Parcelize's generated constructor-based code.
 */
package com.valtaza.agent.activity.kpi.visit.model

import kotlinx.parcelize.Parcelize

@Parcelize
data class UpLoadImgAIItem constructor(
    val id: String?,
    var ai_status: Int,
    var img_url: String,
    var thumb_url: String?,
    var shop_name: String,
    var name: String,
    var address: String,
    var create_time: String,
    val ai_item: Int?,
    var spu_list: List<UpLoadImgAISpu>?,
    val red_ai_status: Int?,
    val red_status: Int?,
    var ai_cause: String? = "",
    var red_ai_cause: String? = ""
) : CommonData()
