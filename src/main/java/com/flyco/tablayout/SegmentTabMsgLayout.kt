package com.flyco.tablayout

import android.content.Context
import android.util.AttributeSet

/** The library's SegmentTabLayout (segmented title tabs, with message dots), under this name. */
open class SegmentTabMsgLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SegmentTabLayout(context, attrs, defStyleAttr)
