/*
 * A ViewGroup lays its children in one horizontal row and moves the whole row with scrollTo, so
 * the menu slides in from the right edge. onMeasure sizes the row child to the parent spec and
 * adds the natural widths of the other children into menuWidth. onLayout places all children left
 * to right. onInterceptTouchEvent claims a gesture once it has moved past the touch slop, and
 * onTouchEvent follows the finger and then snaps. menuWidth, downX, lastX and dragging are shared
 * by these methods.
 */
package com.valtaza.agent.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs

/**
 * List row with a side menu: the first child is the row, the children after it lie to its right
 * and are revealed by swiping left. A release past half the menu width opens it, otherwise it
 * closes. [setSwipeEnable] turns swiping off (and closes an open menu).
 */
class SwipeMenuLayoutEx @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * The distance in pixels a press must travel sideways before it counts as a swipe.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var swipeEnable = true
    private var menuWidth = 0
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false

    fun setSwipeEnable(enable: Boolean) {
        swipeEnable = enable
        if (!enable) scrollTo(0, 0)
    }

    fun isSwipeEnable(): Boolean = swipeEnable

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        var width = 0
        // Reset on each pass so only the visible menu children add to the width.
        menuWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                width = child.measuredWidth
            } else {
                // An UNSPECIFIED width lets each menu child take its natural width, unbounded by
                // the row.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec)
                menuWidth += child.measuredWidth
            }
            height = maxOf(height, child.measuredHeight)
        }
        // The measured width is the row child's alone, so the menu lies outside the bounds and
        // shows only when scrolled.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            // The row child is stretched to this view's full width, so it fills the visible area
            // at scrollX 0.
            val childWidth = if (i == 0) measuredWidth else child.measuredWidth
            // Children are laid at the top with their measured height; shorter children are
            // neither stretched nor centred.
            child.layout(left, 0, left + childWidth, child.measuredHeight)
            left += childWidth
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With swiping off or no visible menu child, touches go to the children unchanged.
        if (!swipeEnable || menuWidth == 0) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                dragging = false
            }
            // Only horizontal distance is tested, so a diagonal drag past the slop is also
            // claimed; disallowing interception keeps ancestors from taking the rest of the
            // gesture.
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeEnable || menuWidth == 0) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                lastX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                // Moving the finger left raises scrollX, clamped to 0..menuWidth; for example
                // scrollX 50, lastX 300 and x 280 give 70. toInt drops fractional pixels.
                val target = (scrollX + (lastX - event.x)).toInt().coerceIn(0, menuWidth)
                scrollTo(target, 0)
                lastX = event.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The menu opens only past half its width: with menuWidth 200, release at 101
                // opens to 200, but at 100 it closes to 0.
                scrollTo(if (scrollX > menuWidth / 2) menuWidth else 0, 0)
                dragging = false
            }
        }
        // Consuming every event keeps the rest of the gesture coming here, even when the press
        // lands on empty space.
        return true
    }
}
