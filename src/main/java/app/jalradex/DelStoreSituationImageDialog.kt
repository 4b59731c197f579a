/*
 * Shows a modal yes/no dialog asking the user to confirm a deletion, drawn only while the passed
 * DelDocumentImage has show set. The two buttons only forward taps to the caller's callbacks, so
 * the caller must clear show for the dialog to go away. Nothing here changes the model itself.
 */
package app.jalradex

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DelDocumentImage
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import modifier.click
import modifier.paddingHorizontal

/**
 * The outer modifier is applied to the dialog's top column, not to the white card inside it, so
 * callers size or pad the whole content through it.
 */
@Composable
fun DelStoreSituationImageDialog(
    modifier: Modifier = Modifier,
    model: DelDocumentImage,
    onAffirm: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // Visibility depends only on model.show; when it is false nothing is composed, so the model
    // has to be updated and recomposed to open or close the dialog.
    if (model.show) {
        // A back press or outside tap also goes to onDismissRequest, the same callback as the
        // cancel button, so the caller sees one dismiss path for both.
        Dialog(
            onDismissRequest = onDismissRequest
        ) {
            // The Dimens.dp25 spacing only matters if more children are added; there is just one
            // card here now.
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.spacedBy(Dimens.dp25),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Clipping to ShapeTheme.shape3 comes before the white background, so the
                // background takes the rounded shape rather than a plain rectangle.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(ShapeTheme.shape3)
                        .background(ColorPalette.white)
                        .padding(vertical = Dimens.dp20),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The prompt text is a hard-coded literal, not a string resource like the
                    // button labels, so it does not follow the app's locale.
                    Text(
                        modifier = Modifier.padding(
                            vertical = Dimens.dp70
                        ),
                        text = "是否确定删除?",
                        style = TextStyle(
                            color = ColorPalette.textTitle,
                            fontSize = TextSizes.sp20,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    // Both buttons get weight(1f), so they split the row's width equally after the
                    // dp17 side padding and dp25 gap.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .paddingHorizontal(Dimens.dp17),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.dp25),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Cancel is an outlined pill: it is clipped and bordered with the same
                        // CircleShape so the thin black border follows the rounded ends.
                        Text(
                            modifier = Modifier
                                .weight(1f)
                                .clip(CircleShape)
                                .border(
                                    width = Dimens.dp0_5,
                                    color = ColorPalette.black,
                                    shape = CircleShape
                                )
                                .click { onDismissRequest() }
                                .padding(
                                    vertical = Dimens.dp12
                                ),
                            text = stringResource(R.string.cancel),
                            style = TextStyle(
                                color = ColorPalette.black,
                                fontSize = TextSizes.sp16,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center
                            )
                        )
                        // Confirm only calls onAffirm; it does not call onDismissRequest, so the
                        // dialog stays open until the caller hides it.
                        Text(
                            modifier = Modifier
                                .weight(1f)
                                .clip(CircleShape)
                                .click { onAffirm() }
                                .background(ColorPalette.orange)
                                .padding(
                                    vertical = Dimens.dp12
                                ),
                            text = stringResource(R.string.confirm),
                            style = TextStyle(
                                color = ColorPalette.white,
                                fontSize = TextSizes.sp16,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
            }
        }
    }
}
