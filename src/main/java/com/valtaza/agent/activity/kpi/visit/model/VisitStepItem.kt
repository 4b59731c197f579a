/*
 * Holds the display settings and completion flag of one visit step: a suffix title plus an
 * optional prefix marker, whose text, colors and sizes default to resource values resolved
 * whenever an instance is built.
 */
package com.valtaza.agent.activity.kpi.visit.model

import androidx.annotation.ColorInt
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.network.R

data class VisitStepItem(
    // 必填项
    var suffixTitle:String,

    var any:Any? = null,
    // 后缀标题文字颜色
    @ColorInt
    var suffixTextColor:Int = ColorUtils.getColor(R.color.color_000018),
    // 后缀标题文字大小
    var suffixTextSize:Int = 16,

    // 前缀标题 是否显示"*"必填项
    var showPrefixTitle:Boolean =  true,
    var prefixTitle:String = StringUtils.getString(R.string.asterisk),
    // 前缀标题文字颜色
    @ColorInt
    var prefixTextColor:Int = ColorUtils.getColor(R.color.color_e3001b),
    // 前缀标题文字大小
    var prefixTextSize:Int = 14,

    // 是否完成  默认false
    var complete:Boolean = false,
    val step:Int
){
    fun isCompleted():Boolean{
        return this.complete
    }

    /**
     * Showing the prefix marker also marks the step as required, so hiding the marker makes the
     * step optional.
     */
    fun isRequiredOpt():Boolean{
        return this.showPrefixTitle
    }
}
