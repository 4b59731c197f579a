package dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.returnflow.UnboundSalespersonDialogState
import com.valtaza.agent.R

/**
 * Shown when a written-off order waits for review: the left button closes the screen, the right
 * one goes back home. Neither button nor an outside tap is left out: dismissing counts as left.
 */
@Composable
fun ConfirmDialog(onBtnLeft: () -> Unit, onBtnRight: () -> Unit) {
    AlertDialog(
        onDismissRequest = onBtnLeft,
        text = { Text(stringResource(R.string.write_off_audit_tip)) },
        dismissButton = { TextButton(onClick = onBtnLeft) { Text(stringResource(R.string.write_off_audit_done)) } },
        confirmButton = { TextButton(onClick = onBtnRight) { Text(stringResource(R.string.write_off_audit_home)) } },
    )
}

/**
 * The server refused the order because the shop has no salesperson: shows its message and tip.
 * Refresh closes the dialog; the contact button, offered only when the state can be contacted,
 * calls the director.
 */
@Composable
fun UnboundSalespersonDialog(state: UnboundSalespersonDialogState, onRefresh: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onRefresh,
        title = { Text(state.message) },
        text = { Text(state.contactTip) },
        dismissButton = { TextButton(onClick = onRefresh) { Text(stringResource(R.string.write_off_unbound_refresh)) } },
        confirmButton = {
            if (state.contactable) {
                TextButton(onClick = onConfirm) { Text(stringResource(R.string.write_off_unbound_contact)) }
            }
        },
    )
}
