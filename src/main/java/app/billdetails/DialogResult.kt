/*
 * Pairs a mutable visibility flag with optional payload data for BaseDialog.
 */
package app.billdetails

data class DialogResult<T>(
    var show: Boolean = false,
    val data: T? = null
) {
    override fun toString(): String = "BaseDialogResult(show=$show, data=$data)"
}
