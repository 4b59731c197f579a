package com.valtaza.agent.activity.newStore.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @param sort 排序
 * @param is_shelf 上下架：0=下架 1=上架
 * @param is_del 是否删除：0=不删除 1=删除
 */
@Parcelize
data class ModifySKU (
    var gid: String,
    var sku_id: Int,
    var moq: Int,
    var add_num: Int,
    var stock: String,
    var price: String,
    var sort: Int,
    var is_shelf: Int = 0,
    var is_del: Int = 1,
): Parcelable
