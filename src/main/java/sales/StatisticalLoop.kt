/*
 * Mutable counts of all, box and finished-box items, with a percentage.
 */
package sales

data class StatisticalLoop(
    var all: Int,
    var box: Int,
    var boxFinished: Int,
    var percentage: Float
)
