/*
 * Lays out a delete confirmation as a column: a bold title, a message line, and a row split evenly
 * between cancel and delete. It opens no dialog and keeps no state. The caller frames it through
 * modifier and decides what each callback does. The model passes through unchanged, so the confirm
 * callback knows which picture to remove.
 */
package overseer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DeleteListImgParOverseer
import modifier.click

/**
 * Asks whether to delete the picture of [model]: cancel calls [onCancel], confirm hands the model
 * to [onConfirm].
 */
@Composable
fun confirmDeleteImage(
    modifier: Modifier,
    model: DeleteListImgParOverseer,
    onCancel: () -> Unit,
    onConfirm: (DeleteListImgParOverseer) -> Unit
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Dimens.dp15)
    ) {
        // Both texts come from string resources, so their wording lives in the resource files, not
        // here.
        Text(
            text = stringResource(R.string.delete_storeinfo_title_tip),
            style = TextStyle(
                color = ColorPalette.textBlack,
                fontSize = TextSizes.sp16,
                fontWeight = FontWeight.Bold
            )
        )
        Text(
            text = stringResource(R.string.delete_storeinfo_tip),
            style = TextStyle(color = ColorPalette.textBlack, fontSize = TextSizes.sp14)
        )
        // The row fills the width so the two weight(1f) buttons each take exactly half.
        Row(modifier = Modifier.fillMaxWidth()) {
            // Click is applied before padding, so the tap area includes the 10dp around the label.
            Text(
                text = stringResource(R.string.cancel),
                modifier = Modifier
                    .weight(1f)
                    .click { onCancel() }
                    .padding(Dimens.dp10),
                style = TextStyle(
                    color = ColorPalette.textBlack,
                    fontSize = TextSizes.sp16,
                    textAlign = TextAlign.Center
                )
            )
            // Only this button carries the model. Its primary colour sets it apart from the black
            // cancel label.
            Text(
                text = stringResource(R.string.delete_review),
                modifier = Modifier
                    .weight(1f)
                    .click { onConfirm(model) }
                    .padding(Dimens.dp10),
                style = TextStyle(
                    color = ColorPalette.primary,
                    fontSize = TextSizes.sp16,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}
