/*
 * Pairs an icon resource id and a title with an Rmb amount.
 */
package app.quarterly

/**
 * 区间金额
 */
data class ProjectAmount(
    val icon: Int,
    val title: String,
    val rmb: Rmb,
) {
    override fun toString(): String {
        return "ProjectAmount(icon=$icon, title=$title, rmb=$rmb)"
    }
}
