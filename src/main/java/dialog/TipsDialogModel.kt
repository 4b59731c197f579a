package dialog

/**
 * Title and message of a tips dialog shown by app.util.showTipsDialog.
 */
data class TipsDialogModel(
    val title: String,
    val content: String,
)
