/*
 * Keeps global watermark settings. When they are enabled with non-empty text, it inflates a
 * WaterMarkView into an activity's content area or a given container, and tags the view so that
 * repeat calls add nothing.
 */
package app.util

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valtaza.agent.R
import com.valtaza.agent.view.WaterMarkView

object WaterMarkHelper {
    /**
     * Returns the object itself, so instance and WaterMarkHelper are the same singleton.
     */
    val instance: WaterMarkHelper get() = this

    /**
     * 是否需要显示水印
     */
    var watermarkEnabled = false

    /**
     * 水印文案
     */
    var watermarkText = "水印"

    fun addWatermark(activity: Activity, container: ViewGroup? = null) {
        val targetRoot = container
            ?: activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        if (watermarkEnabled && watermarkText.isNotEmpty()) {
            // The tag check keeps one overlay per root; a view that was already added keeps its
            // old text if watermarkText changes later.
            if (targetRoot.findViewWithTag<View?>(VIEW_TAG) == null) {
                (LayoutInflater.from(activity)
                    .inflate(R.layout.watermark, null) as WaterMarkView)
                    .apply {
                        tag = VIEW_TAG
                        setMarkText(watermarkText)
                    }.also {
                        targetRoot.addView(it)
                    }
            }
        }
    }

    private const val VIEW_TAG = "view_tag"
}
