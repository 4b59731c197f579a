package app.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

/**
 * The marker over a trend chart's selected point: its layout's first text view shows the value,
 * with thousands grouping, and the marker sits centred above the point.
 */
class ChartMarkerView2(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    private val valueView: TextView? = firstTextView(this)

    override fun refreshContent(e: Entry, highlight: Highlight) {
        valueView?.text = CommonUtils.formatNumber(e.y)
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF = MPPointF(-(width / 2f), -height.toFloat())

    private fun firstTextView(view: View): TextView? {
        if (view is TextView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                firstTextView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
