/*
 * Holds one salesman's ranking row, pairing the order and in-row counts each with its own rate,
 * plus an allocation index.
 */
package sales

data class SalesmanRankingDetails(
    var icon: String,
    var name: String,
    var allocationIndex: Int,
    var order: Int,
    var orderRate: Float,
    var inRow: Int,
    var inRowRate: Float
) {
    override fun toString(): String = "SalesmanRankingDetailsItem(icon=$icon, name=$name, allocationIndex=$allocationIndex, order=$order, orderRate=$orderRate, inRow=$inRow, inRowRate=$inRowRate)"
}
