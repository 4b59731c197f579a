/*
 * Declares the text, color, size and optional picture that every table cell carries.
 */
package data.table

abstract class TableCellBase {
    abstract var title: String
    abstract var textColor: Int
    abstract var textSize: Float
    abstract var picture: Int?
}
