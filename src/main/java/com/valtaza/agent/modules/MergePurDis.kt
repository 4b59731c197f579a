/*
 * Groups service entries under one service type, and can be parceled between Android components.
 */
package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MergePurDis(
    //服务类型id
    var type_id: Int,
    var type_name: String,
    //服务类型数据集合
    var list: MutableList<PurUserPro>,

    ) :
    Parcelable
