/*
 * Three white, rounded sections of the lost-visit form: reason chips, a photo slot with its record
 * details, and a note field. Each section reads one data model and reports user input through
 * callbacks, leaving state changes to the caller. The enable flag of the reason and note models
 * gates input.
 */
package evvonor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.hintTextField
import coil.compose.AsyncImage
import com.valtaza.agent.api.data.NoteModel
import com.valtaza.agent.api.data.PriceTrueModel
import com.valtaza.agent.api.data.Reason
import modifier.click

/**
 * A getter, so each section builds its own modifier chain from the same full-width, clipped,
 * padded white card.
 */
private val sectionModifier
    get() = Modifier.fillMaxWidth().clip(ShapeTheme.shape3).background(ColorPalette.argb4294967295)
        .padding(horizontal = Dimens.dp10, vertical = Dimens.dp15)
private val labelStyle = TextStyle(color = ColorPalette.textColor, fontSize = TextSizes.sp14)

/**
 * The loss reasons to choose from; the chosen one (data.text) is marked. A tap reports the reason's
 * position and text while the section is enabled.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun reasonItem(data: Reason, onReasonChange: (String, String) -> Unit) {
    Column(sectionModifier, verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
        Text("失访原因", style = labelStyle)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(Dimens.dp10), verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
            // Chips wrap onto new rows 10 dp apart. A chip is marked by comparing its text with
            // data.text, so equal texts would all be marked.
            data.reasonList.forEachIndexed { index, reason ->
                val chosen = reason == data.text
                // While data.enable is false, taps do nothing; otherwise the callback gets the
                // index as a string and the reason text.
                Text(
                    reason,
                    style = labelStyle.copy(color = if (chosen) ColorPalette.red else ColorPalette.textColor),
                    modifier = Modifier
                        .border(Dimens.dp0_5, if (chosen) ColorPalette.red else ColorPalette.hintColor, ShapeTheme.shape3)
                        .click(enabled = data.enable) { onReasonChange(index.toString(), reason) }
                        .padding(horizontal = Dimens.dp10, vertical = Dimens.dp5)
                )
            }
        }
    }
}

/**
 * The loss photo: without a picture a tap takes one (onTakePicture); with one, a tap shows it
 * (onPictureChange). A record's time, address and names are listed under the photo.
 */
@Composable
fun lossTakePicture(data: PriceTrueModel, onPictureChange: () -> Unit, onTakePicture: () -> Unit) {
    Column(sectionModifier, verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
        Text("拍照", style = labelStyle)
        val path = data.imageUrl
        // Both null and empty paths show the "+" tile that starts a photo.
        if (path.isNullOrEmpty()) {
            Text(
                "+",
                style = labelStyle.copy(fontSize = TextSizes.sp24),
                modifier = Modifier.border(Dimens.dp0_5, ColorPalette.hintColor, ShapeTheme.shape3)
                    .click { onTakePicture() }.padding(horizontal = Dimens.dp30, vertical = Dimens.dp20)
            )
        } else {
            // Crop fills the 80 dp square; tapping the photo calls onPictureChange.
            AsyncImage(
                model = path,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(Dimens.dp80).clip(ShapeTheme.shape3).click { onPictureChange() }
            )
        }
        // Null values are dropped first, then empty strings. The remaining ones show in fixed
        // order: time, address, name, shop name.
        listOfNotNull(data.createTime, data.address, data.name, data.shop_name)
            .filter { it.isNotEmpty() }
            .forEach { Text(it, style = labelStyle.copy(color = ColorPalette.hintColor, fontSize = TextSizes.sp12)) }
    }
}

/** The optional note; typed text is reported while the section is enabled. */
@Composable
fun lostNote(data: NoteModel, onNoteChange: (String) -> Unit) {
    Column(sectionModifier, verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
        Text("备注", style = labelStyle)
        // The field always shows data.text, so while disabled, typing is dropped and the text
        // stays as it is.
        hintTextField(
            text = data.text,
            onValueChange = { if (data.enable) onNoteChange(it) },
            modifier = Modifier.fillMaxWidth(),
            hint = "请输入备注（选填）",
            textStyle = labelStyle,
            hintStyle = labelStyle.copy(color = ColorPalette.hintColor),
        )
    }
}
