/*
 * Holds one table cell's text, row span, skip flag and color resource, defaulting to empty text
 * spanning one row.
 */
package app.kpi.feereceipt

import androidx.annotation.ColorRes
import com.valtaza.agent.R

data class Cell(
    val value: String = "",
    val rowSpan: Int = 1,
    val skip: Boolean = false,
    @ColorRes val color: Int = R.color.title
)
