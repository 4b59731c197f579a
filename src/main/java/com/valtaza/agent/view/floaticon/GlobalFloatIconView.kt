/*
 * A draggable floating icon docks to the left or right edge of its parent and moves between
 * hidden, collapsed (45% showing at the edge) and expanded (fully inside the parent) states. A
 * click asks ReviewSection.clickResult for the next state and whether to call the navigate
 * listener. Entering the expanded state schedules autoHideRunnable, which asks
 * ReviewSection.autoHideState for a new state after 3.5 s. The touch listener uses the touch slop
 * to tell a drag from a tap, moves the icon during a drag and snaps it to the nearer edge on
 * release. Every position change goes through moveTo, which clamps to the parent bounds and
 * reports the side and y to the placement listener unless the icon is hidden.
 */
package com.valtaza.agent.view.floaticon

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.floaticon.DockSide
import app.floaticon.FloatIconVisibility
import app.floaticon.ReviewSection
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.agent.R

class GlobalFloatIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    companion object {}

    private val autoHideDelayMillis: Long = 3_500L
    /**
     * Distance in pixels a pointer may move before the gesture counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Read by the click handler, auto-hide, snapping and placement reporting.
     */
    private var state: FloatIconVisibility = FloatIconVisibility.HIDDEN
    private var dockSide: DockSide = DockSide.RIGHT

    private var onNavigate: (() -> Unit)? = null
    private var onPlacementChanged: ((DockSide, Float) -> Unit)? = null

    /**
     * Raw values are screen coordinates, while startX/startY are the view's position in its
     * parent. Adding the raw delta to the start position keeps the icon under the finger.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    private var startX = 0f
    private var startY = 0f
    private var isDragging = false

    val isHidden: Boolean
        get() = state == FloatIconVisibility.HIDDEN

    /**
     * Only the expanded paths schedule this runnable (setState and snapToEdge). setState, dockTo
     * and detaching remove it.
     */
    private val autoHideRunnable = Runnable {
        setState(ReviewSection.autoHideState(state), animate = true)
    }

    init {
        isClickable = true
        isFocusable = true
        background = createBackgroundDrawable()

        val imageView = AppCompatImageView(context).apply {
            setImageResource(R.mipmap.icon_ai_robot)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            (drawable as? BitmapDrawable)?.isFilterBitmap = true
        }
        addView(
            imageView,
            LayoutParams(
                SizeUtils.dp2px(48f),
                SizeUtils.dp2px(48f),
                Gravity.CENTER,
            ),
        )

        setOnClickListener {
            val result = ReviewSection.clickResult(state)
            setState(result.nextState, animate = true)
            if (result.navigate) {
                onNavigate?.invoke()
            }
        }
        // Returning true consumes every event, so the framework never reports a click here.
        // ACTION_UP calls performClick itself when no drag happened, and that runs the click
        // listener above.
        setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downRawX = event.rawX
                    downRawY = event.rawY
                    startX = x
                    startY = y
                    isDragging = false
                }

                MotionEvent.ACTION_MOVE -> {
                    val deltaX = event.rawX - downRawX
                    val deltaY = event.rawY - downRawY
                    // Start dragging only once the pointer has moved past the touch slop
                    if (!isDragging && deltaX * deltaX + deltaY * deltaY >= touchSlop * touchSlop) {
                        isDragging = true
                        // Stops ancestors from taking the gesture once a drag has started.
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                    if (isDragging) {
                        moveTo(startX + deltaX, startY + deltaY, animate = false)
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (isDragging) {
                        isDragging = false
                        snapToEdge(animate = true)
                    } else {
                        performClick()
                    }
                }

                // A cancel that is not part of a drag produces no click.
                MotionEvent.ACTION_CANCEL -> {
                    if (isDragging) {
                        isDragging = false
                        snapToEdge(animate = true)
                    }
                }
            }
            true
        }
    }

    fun setOnNavigate(listener: () -> Unit) {
        onNavigate = listener
    }

    fun setOnPlacementChanged(listener: (DockSide, Float) -> Unit) {
        onPlacementChanged = listener
    }

    /**
     * Sets COLLAPSED directly instead of going through setState. The position is applied in a
     * posted block, after pending layout.
     */
    fun dockTo(dockSide: DockSide, y: Float) {
        this.dockSide = dockSide
        state = FloatIconVisibility.COLLAPSED
        removeCallbacks(autoHideRunnable)
        visibility = VISIBLE
        post {
            val targetY = y.coerceIn(0f, getMaxY())
            moveTo(getCollapsedX(), targetY, animate = false)
        }
    }

    fun collapse() {
        setState(FloatIconVisibility.COLLAPSED, animate = false)
    }

    /**
     * The state is stored and any pending auto-hide is cleared first, so a stale timer can't
     * override the new state. HIDDEN stops a running animation and hides the icon at once without
     * moving it or reporting placement.
     */
    fun setState(nextState: FloatIconVisibility, animate: Boolean) {
        state = nextState
        removeCallbacks(autoHideRunnable)
        when (nextState) {
            FloatIconVisibility.HIDDEN -> {
                animate().cancel()
                visibility = GONE
            }

            FloatIconVisibility.COLLAPSED -> {
                visibility = VISIBLE
                post {
                    applyState(nextState, animate)
                }
            }

            FloatIconVisibility.EXPANDED -> {
                visibility = VISIBLE
                post {
                    applyState(nextState, animate)
                    // The timer is posted in the same block as the first applyState call, so the
                    // 3.5 s count starts there even if applyState has reposted itself.
                    postDelayed(autoHideRunnable, autoHideDelayMillis)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(autoHideRunnable)
        super.onDetachedFromWindow()
    }

    private fun applyState(nextState: FloatIconVisibility, animate: Boolean) {
        // Retry after layout while sizes are still unknown
        if (width == 0 || height == 0 || getParentWidth() == 0 || getParentHeight() == 0) {
            post { applyState(nextState, animate) }
            return
        }

        val targetX = when (nextState) {
            FloatIconVisibility.HIDDEN -> x
            FloatIconVisibility.COLLAPSED -> getCollapsedX()
            FloatIconVisibility.EXPANDED -> getExpandedX()
        }
        moveTo(targetX, y.coerceIn(0f, getMaxY()), animate)
    }

    private fun snapToEdge(animate: Boolean) {
        // Unlike applyState, skips the snap entirely when sizes are unknown.
        if (width == 0 || height == 0 || getParentWidth() == 0 || getParentHeight() == 0) {
            return
        }

        val centerX = x + width / 2f
        // With a parent 1080 wide and an icon 200 wide at x = 400, the center is 500 < 540, so the
        // icon docks LEFT and a collapsed icon goes to x = -110.
        dockSide = if (centerX < getParentWidth() / 2f) DockSide.LEFT else DockSide.RIGHT
        val targetX = when (state) {
            FloatIconVisibility.HIDDEN -> x
            FloatIconVisibility.COLLAPSED -> getCollapsedX()
            FloatIconVisibility.EXPANDED -> getExpandedX()
        }
        moveTo(targetX, y.coerceIn(0f, getMaxY()), animate)
        // Dragging an expanded icon restarts the auto-hide countdown.
        if (state == FloatIconVisibility.EXPANDED) {
            removeCallbacks(autoHideRunnable)
            postDelayed(autoHideRunnable, autoHideDelayMillis)
        }
    }

    private fun moveTo(nextX: Float, nextY: Float, animate: Boolean) {
        // x stays between -0.55·width and parentWidth - 0.45·width, so the icon is never pushed
        // more than 55% off either side.
        val clampedX = nextX.coerceIn(getHiddenLeftX(), getRightEdgeX())
        val clampedY = nextY.coerceIn(0f, getMaxY())
        if (animate) {
            // Animated moves take 180 ms, but placement is reported at once with the target
            // values, not when the animation ends.
            animate().x(clampedX).y(clampedY).setDuration(180L).start()
        } else {
            animate().cancel()
            x = clampedX
            y = clampedY
        }
        notifyPlacementChanged(dockSide, clampedY)
    }

    private fun notifyPlacementChanged(dockSide: DockSide, y: Float) {
        if (state == FloatIconVisibility.HIDDEN) {
            return
        }
        onPlacementChanged?.invoke(dockSide, y)
    }

    private fun getCollapsedX(): Float {
        return when (dockSide) {
            DockSide.LEFT -> getHiddenLeftX()
            DockSide.RIGHT -> getRightEdgeX()
        }
    }

    private fun getExpandedX(): Float {
        return when (dockSide) {
            DockSide.LEFT -> 0f
            // Parent 1080, icon 200 gives 880, flush with the right edge; 0 when the icon is wider
            // than the parent.
            DockSide.RIGHT -> (getParentWidth() - width).coerceAtLeast(0).toFloat()
        }
    }

    // Collapsed on the left, only 45% of the icon stays visible
    private fun getHiddenLeftX(): Float {
        // Width 200 gives -110, leaving 90 px (45%) on screen.
        return -(width * 0.55f)
    }

    // Collapsed on the right, only 45% of the icon stays visible
    private fun getRightEdgeX(): Float {
        // Parent 1080, icon 200 gives 990, leaving 90 px on screen; clamped at 0 for a very narrow
        // parent.
        return (getParentWidth() - width * 0.45f).coerceAtLeast(0f)
    }

    private fun getMaxY(): Float {
        // Parent 1920 tall, icon 200 gives 1720; 0 when the icon is taller than the parent.
        return (getParentHeight() - height).coerceAtLeast(0).toFloat()
    }

    private fun getParentWidth(): Int {
        // Falls back to the icon's own width when the parent is not a View.
        return (parent as? View)?.width ?: width
    }

    private fun getParentHeight(): Int {
        return (parent as? View)?.height ?: height
    }

    private fun createBackgroundDrawable(): GradientDrawable {
        // Rounded 24dp white rectangle with a thin translucent dark outline, drawn behind the 48dp
        // image.
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = SizeUtils.dp2px(24f).toFloat()
            setColor(0xFFFFFFFF.toInt())
            setStroke(SizeUtils.dp2px(0.5f), Color.parseColor("#22000000"))
        }
    }
}
