package com.valtaza.agent.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

/**
 * One row's piece of a vertical timeline: a marker in the middle, a line segment above it (to the
 * previous row) and one below it (to the next). The row's line type decides which segments show:
 * the first row has no start line, the last no end line, a single row neither.
 */
class TimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        const val NORMAL = 0
        const val START = 1
        const val END = 2
        const val ONLYONE = 3

        /** The line type of the row at [position] in a list of [totalSize] rows. */
        fun getTimeLineViewType(position: Int, totalSize: Int): Int = when {
            totalSize == 1 -> ONLYONE
            position == 0 -> START
            position == totalSize - 1 -> END
            else -> NORMAL
        }
    }

    private var marker: Drawable? = null
    private val markerSize = (20 * resources.displayMetrics.density).toInt()
    private val startPaint = Paint().apply { color = Color.GRAY; strokeWidth = 2 * resources.displayMetrics.density }
    private val endPaint = Paint().apply { color = Color.GRAY; strokeWidth = 2 * resources.displayMetrics.density }
    private var showStartLine = true
    private var showEndLine = true

    fun setMarker(marker: Drawable?) {
        this.marker = marker
        invalidate()
    }

    fun setStartLineColor(color: Int, viewType: Int) {
        startPaint.color = color
        showStartLine = viewType != START && viewType != ONLYONE
        invalidate()
    }

    fun setEndLineColor(color: Int, viewType: Int) {
        endPaint.color = color
        showEndLine = viewType != END && viewType != ONLYONE
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize(markerSize + paddingLeft + paddingRight, widthMeasureSpec)
        val height = resolveSize(markerSize + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val top = (height - markerSize) / 2f
        if (showStartLine) canvas.drawLine(cx, 0f, cx, top, startPaint)
        if (showEndLine) canvas.drawLine(cx, top + markerSize, cx, height.toFloat(), endPaint)
        marker?.let {
            it.setBounds((cx - markerSize / 2f).toInt(), top.toInt(), (cx + markerSize / 2f).toInt(), (top + markerSize).toInt())
            it.draw(canvas)
        }
    }
}
