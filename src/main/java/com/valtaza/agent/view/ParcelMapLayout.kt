/*
 * Wraps a map in a FrameLayout so that drags inside it are not taken over by a scrolling ancestor.
 */
package com.valtaza.agent.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * 自定义布局，用于嵌套地图的拖动的 滑动事件处理
 */
class ParcelMapLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val viewCache = mutableMapOf<Int, View>()
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // From the first touch on, the parent stops intercepting, and so do its ancestors
            // through the default ViewGroup chain. ACTION_UP turns interception back on. Actions
            // that carry pointer-index bits match neither case.
            MotionEvent.ACTION_DOWN -> {
                // 禁止父布局拦截事件
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP -> {
                // 释放TouchEvent
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
