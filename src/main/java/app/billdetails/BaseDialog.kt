/*
 * Wraps a Compose Dialog around caller content, aligned top-start, and runs that content with the
 * model's possibly null data as its receiver.
 */
package app.billdetails

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog

object BaseDialog {
@Composable
fun <T> showDialog(
    modifier: Modifier = Modifier,
    model: DialogResult<T>,
    onDismissRequest: () -> Unit,
    content: @Composable T?.() -> Unit
) {
    // Dismissing only calls onDismissRequest; the dialog goes away once a later composition reads
    // show as false.
    if (model.show) {
        Dialog(
            onDismissRequest = onDismissRequest,
        ) {
            Box(
                modifier = modifier,
                contentAlignment = Alignment.TopStart
            ) {
                content(model.data)
            }
        }
    }
}
}
