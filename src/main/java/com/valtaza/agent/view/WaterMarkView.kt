/*
 * Draws the text set by setMarkText repeatedly in a grid that is rotated 30 degrees
 * counter-clockwise about the view's centre.
 */
package com.valtaza.agent.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/**
 * 水印：文字斜排铺满整个视图，不拦截触摸
 */
class WaterMarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var markText = ""

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // An alpha of 40 out of 255 makes the black text faint.
        color = Color.argb(40, 0, 0, 0)
        // The 14 sp size follows the user's font scale; at density 3 and scale 1 it is 42 px.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
    }

    fun setMarkText(text: String) {
        markText = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (markText.isEmpty()) return
        // Columns are the text width plus four text sizes apart, and rows are six sizes apart, so
        // 42 px text gives rows 252 px apart.
        val stepX = paint.measureText(markText) + paint.textSize * 4
        val stepY = paint.textSize * 6
        canvas.save()
        canvas.rotate(-30f, width / 2f, height / 2f)
        // 旋转后四角留白，铺的范围放大一倍
        var y = -height / 2f
        while (y < height * 1.5f) {
            var x = -width / 2f
            while (x < width * 1.5f) {
                canvas.drawText(markText, x, y, paint)
                x += stepX
            }
            y += stepY
        }
        // Restoring removes the rotation, so anything drawn after this is not tilted.
        canvas.restore()
    }
}
