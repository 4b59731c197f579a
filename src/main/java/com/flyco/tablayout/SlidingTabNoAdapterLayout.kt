package com.flyco.tablayout

import android.content.Context
import android.util.AttributeSet

/** Title tabs with no pager behind them, as SlidingTabExLayout. */
open class SlidingTabNoAdapterLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SlidingTabExLayout(context, attrs, defStyleAttr)
