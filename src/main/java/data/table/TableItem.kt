/*
 * A concrete table cell whose equality and hash cover all four fields.
 */
package data.table

class TableItem(
    override var title: String,
    override var textColor: Int,
    override var textSize: Float,
    override var picture: Int? = null
) : TableCellBase() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TableItem) return false

        if (title != other.title) return false
        if (textColor != other.textColor) return false
        // compareTo treats two NaN sizes as equal and tells 0.0f apart from -0.0f. This matches
        // Float.hashCode below, so equal items always hash alike.
        if (textSize.compareTo(other.textSize) != 0) return false
        if (picture != other.picture) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + textColor
        result = 31 * result + textSize.hashCode()
        result = 31 * result + (picture?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TableItem(title=$title, textColor=$textColor, textSize=$textSize, picture=$picture)"
    }
}
