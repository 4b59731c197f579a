package com.flyco.tablayout

import android.content.Context
import android.util.AttributeSet
import com.valtaza.agent.modules.TabEntity

/** Title tabs with no pager behind them: setViewTotal gives the titles, a tap selects one. */
open class SlidingTabExLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CommonTabLayout(context, attrs, defStyleAttr) {

    init {
        setIconVisible(false)
    }

    fun setViewTotal(titles: Array<String>) = setViewTotal(titles.asList())

    fun setViewTotal(titles: List<String>) {
        setTabData(titles.mapTo(ArrayList()) { TabEntity(it, 0, 0) })
    }
}
