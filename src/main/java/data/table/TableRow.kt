/*
 * Describes one table row as an ordered list of cells plus paddings in pixels, compared by value.
 */
package data.table

import com.blankj.utilcode.util.SizeUtils

/**
 * The top and bottom defaults convert 12dp and 10dp to pixels each time a row is built, giving 24
 * and 20 at density 2. Left and right default to 0.
 */
class TableRow(
        var list: List<TableCellBase>,
        var paddingTop: Int = SizeUtils.dp2px(12F),
        var paddingBottom: Int = SizeUtils.dp2px(10F),
        var paddingLeft : Int = 0,
        var paddingRight: Int = 0) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TableRow) return false

        // List equality compares the cells pairwise and in order, so it depends on each cell's own
        // equals.
        if (list != other.list) return false
        if (paddingTop != other.paddingTop) return false
        if (paddingBottom != other.paddingBottom) return false
        if (paddingLeft != other.paddingLeft) return false
        if (paddingRight != other.paddingRight) return false

        return true
    }

    override fun hashCode(): Int {
        var result = list.hashCode()
        result = 31 * result + paddingTop
        result = 31 * result + paddingBottom
        result = 31 * result + paddingLeft
        result = 31 * result + paddingRight
        return result
    }


    override fun toString(): String {
        return "TableRow(list=$list, paddingTop=$paddingTop, paddingBottom=$paddingBottom, paddingLeft=$paddingLeft, paddingRight=$paddingRight)"
    }


}
