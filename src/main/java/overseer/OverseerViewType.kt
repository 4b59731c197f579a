/*
 * Fixed integer codes 0 to 5 for six view kinds, read through type.
 */
package overseer

sealed class OverseerViewType(val type: Int) {
    object SummaryType : OverseerViewType(0)
    object DetailType : OverseerViewType(1)
    object ChartType : OverseerViewType(2)
    object TableType : OverseerViewType(3)
    object ListType : OverseerViewType(4)
    object GridType : OverseerViewType(5)
}
