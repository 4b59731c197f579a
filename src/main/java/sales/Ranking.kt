/*
 * Holds one mutable ranking row: icon, name, two box strings and a percentage.
 */
package sales

data class Ranking(
    var icon: String,
    var name: String,
    var box: String,
    var boxOther: String,
    var percentage: Float
)
