/*
 * Describes one menu row by its icon, label, arrow and text color resources, plus an optional tag
 * and right-side text.
 */
package com.valtaza.agent.modules

import com.valtaza.agent.R
import androidx.annotation.AnyRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.blankj.utilcode.util.ColorUtils

/**
 * When omitted, the arrow icon and text color take defaults and rightText is empty.
 */
data class MeItem(
    @AnyRes val id: Int? = null,
    /**
     * 图标
     */
    @DrawableRes var icon: Int,

    /**
     * 文字
     */
    @StringRes var text: Int,

    @DrawableRes var arrowIcon: Int = R.mipmap.icon_me_fragment_arrow,

    @ColorInt var textColor: Int = ColorUtils.getColor(R.color.color_000018),

    var tag: Any? = null,
    var rightText: String = ""
)
