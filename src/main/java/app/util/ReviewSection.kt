/*
 * An ImageSpan that centres its drawable on the middle of the text line rather than sitting it on
 * the baseline. The line's metrics grow when the icon is taller than the text.
 */
package app.util

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** 文字中的小图标：图标与所在行的文字竖直居中 */
class ReviewSection(drawable: Drawable) : ImageSpan(drawable) {

    /**
     * Example: ascent -30 and descent 10 give a height of 40 and a centre of -10. A 60px icon
     * makes ascent min(-30, -40) = -40 and descent max(10, 20) = 20. The width is bounds.right, so
     * the drawable's bounds must be set first.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val bounds = drawable.bounds
        if (fm != null) {
            val textFm = paint.fontMetricsInt
            val textHeight = textFm.descent - textFm.ascent
            val center = textFm.ascent + textHeight / 2
            fm.ascent = minOf(textFm.ascent, center - bounds.height() / 2)
            fm.descent = maxOf(textFm.descent, center + bounds.height() / 2)
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return bounds.right
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val d = drawable
        val fm = paint.fontMetricsInt
        // y is the baseline. Adding (descent + ascent) / 2 reaches the text's middle, and
        // subtracting half the icon height gives the icon's top.
        val transY = y + (fm.descent + fm.ascent) / 2 - d.bounds.height() / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
