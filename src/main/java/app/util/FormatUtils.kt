package app.util

/** The date and count formatting of the ranking screens. */
object FormatUtils {
    fun twoDigitString(v: Int): String = CommonUtils.twoDigitString(v)
    fun weekOfMonth(year: Int, month: Int, day: Int): Int = CommonUtils.weekOfMonth(year, month, day)
    fun formatBoxNum(v: String?): String = CommonUtils.formatNumber(v)
}
