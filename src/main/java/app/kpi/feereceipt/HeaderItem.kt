/*
 * Immutable header data: a title, a unit defaulting to empty, and a weight defaulting to 1.
 */
package app.kpi.feereceipt

data class HeaderItem(val title: String, val unit: String = "", val weight: Float = 1f)
