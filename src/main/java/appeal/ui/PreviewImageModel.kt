/*
 * Holds the dialog's state; the defaults give a closed dialog with an empty path.
 */
package appeal.ui

data class PreviewImageModel(
    val open: Boolean = false,
    val path: String = "",
)
