/*
 * Carries a dialog's title text and an optional note.
 */
package app.billdetails

data class DialogDes(
    val title: String = "",
    val note: String? = null
)
