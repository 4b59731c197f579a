/*
 * Describes one shortcut entry: a drawable resource icon, a title, an optional tag, a description
 * and a tint, with viewId defaulting to -1.
 */
package com.valtaza.agent.modules

import androidx.annotation.DrawableRes

data class FrequentlyUsedApplications(
        @DrawableRes
        var icon: Int,
        var title:String,
        var tag: Any?=null,
        var des:String? = null,
        var viewId:Int = -1,
        var tintColor: Int? = null
)
