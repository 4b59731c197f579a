package com.flyco.tablayout

import android.content.Context
import android.util.AttributeSet

/** The library's SlidingTabLayout (tabs over a ViewPager, with message dots), under this name. */
open class SlidingTabExMsgLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SlidingTabLayout(context, attrs, defStyleAttr)
