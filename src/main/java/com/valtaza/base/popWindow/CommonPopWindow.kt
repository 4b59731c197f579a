/*
 * Wraps a PopupWindow whose content, size, focus, outside touch, dismiss callback and animation
 * are gathered in the nested builder and applied once, when create() runs the private constructor.
 * After that, the window can be shown below an anchor or at a gravity position, and dismissed. The
 * show methods return the wrapper so calls can be chained.
 */
package com.valtaza.base.popWindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * PopupWindow built through [PopupWindowBuilder]: content view, size, outside touch and a dismiss
 * callback; shown under an anchor or at a position of the window.
 */
class CommonPopWindow private constructor(builder: PopupWindowBuilder) {

    /**
     * Gives the property getter the JVM name popupWindow(), so it doesn't clash with the explicit
     * getPopupWindow() below.
     */
    @get:JvmName("popupWindow")
    val popupWindow: PopupWindow = PopupWindow(builder.contentView, builder.width, builder.height, builder.focusable).apply {
        // A transparent drawable gives the window a background without painting anything over the
        // content.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = builder.outsideTouchable
        // The builder's lambda is wrapped in a listener only when one was set.
        builder.onDismiss?.let { block -> setOnDismissListener { block() } }
        // Left unset, the window keeps the platform's default animation.
        builder.animationStyle?.let { animationStyle = it }
    }

    val contentView: View? get() = popupWindow.contentView

    fun getPopupWindow(): PopupWindow = popupWindow

    fun showAsDropDown(anchor: View, xOff: Int = 0, yOff: Int = 0): CommonPopWindow {
        popupWindow.showAsDropDown(anchor, xOff, yOff)
        return this
    }

    fun showAtLocation(parent: View, gravity: Int = Gravity.CENTER, x: Int = 0, y: Int = 0): CommonPopWindow {
        popupWindow.showAtLocation(parent, gravity, x, y)
        return this
    }

    fun isShowing(): Boolean = popupWindow.isShowing

    /**
     * Dismissing only while showing makes repeated calls harmless.
     */
    fun dismiss() {
        if (popupWindow.isShowing) popupWindow.dismiss()
    }

    fun dismissPopup() = dismiss()

    /**
     * Defaults: wrap-content on both axes, focusable and outside-touchable. A content view is
     * expected to be set before create().
     */
    class PopupWindowBuilder(val context: Context) {
        internal var contentView: View? = null
        internal var width: Int = ViewGroup.LayoutParams.WRAP_CONTENT
        internal var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
        internal var focusable: Boolean = true
        internal var outsideTouchable: Boolean = true
        internal var onDismiss: (() -> Unit)? = null
        internal var animationStyle: Int? = null

        fun setView(view: View?): PopupWindowBuilder = apply { contentView = view }
        // Inflated with no parent, so the root's layout_width and layout_height are dropped; the
        // window size comes from size().
        fun setView(layoutId: Int): PopupWindowBuilder = setView(View.inflate(context, layoutId, null))
        fun setContentView(view: View?): PopupWindowBuilder = setView(view)
        fun size(width: Int, height: Int): PopupWindowBuilder = apply { this.width = width; this.height = height }
        fun setFocusable(focusable: Boolean): PopupWindowBuilder = apply { this.focusable = focusable }
        fun setOutsideTouchable(touchable: Boolean): PopupWindowBuilder = apply { outsideTouchable = touchable }
        fun setOnDismissListener(block: () -> Unit): PopupWindowBuilder = apply { onDismiss = block }
        fun setOnDismissListener(listener: PopupWindow.OnDismissListener): PopupWindowBuilder =
            apply { onDismiss = { listener.onDismiss() } }
        fun setOnDismiss(block: () -> Unit): PopupWindowBuilder = setOnDismissListener(block)
        fun setAnimationStyle(style: Int): PopupWindowBuilder = apply { animationStyle = style }
        // Reads the builder's fields once; changes to the builder afterwards don't reach the
        // created window.
        fun create(): CommonPopWindow = CommonPopWindow(this)
        fun build(): CommonPopWindow = create()
    }
}
