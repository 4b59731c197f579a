/*
 * Holds mutable profile header display data: background and label drawable ids, avatar url, name
 * texts and region.
 */
package com.valtaza.agent.modules

import androidx.annotation.DrawableRes

data class MeHeaderPersonalConfig(
    @DrawableRes
    var background: Int,
    //头像url
    var icon: String?,
    //姓名
    var name: String,
    var nameDes: String,
    var personalText: String,
    @DrawableRes var personalTextBg: Int,
    var region: String = ""
)
