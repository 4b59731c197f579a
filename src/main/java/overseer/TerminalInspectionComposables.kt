/*
 * Provides the cards and dialogs of the terminal inspection screen. Each piece draws what it is
 * given and reports taps and text through callbacks, leaving the caller to update the data. The
 * only local state is the set of products ticked in newProductDialog. Each dialog composes only
 * while its DialogResult has show set, so the caller closes one by clearing that flag. confirmRow
 * supplies the cancel and confirm pair shared by the photo-delete and abnormal dialogs.
 */
package overseer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import app.billdetails.DialogResult
import app.overseer.Abnormal
import app.overseer.HeaderActionItem
import app.overseer.OptionItem
import app.overseer.SkuInfo
import app.overseer.SkuOption
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.visit2.photoAdapter
import appeal.ui.hintTextField
import com.valtaza.agent.api.data.DeleteListImgParOverseer
import com.valtaza.agent.api.data.OverseerSku
import com.valtaza.agent.api.datamodule.VisitItem
import modifier.click

/**
 * These are file-wide base styles; callers change colour or alignment through copy instead of
 * defining new ones.
 */
private val bodyStyle = TextStyle(color = ColorPalette.textColor, fontSize = TextSizes.sp14)
private val hintStyle = TextStyle(color = ColorPalette.hintColor, fontSize = TextSizes.sp14)

/** A header action of the factory card: its icon (when it has one) and its name. */
@Composable
fun horItemCompose(modifier: Modifier = Modifier, item: HeaderActionItem) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Dimens.dp4)) {
        // An item without an icon shows its name alone. The icon is decorative, so it has no
        // content description.
        item.icon?.let { Image(painterResource(it), contentDescription = null, modifier = Modifier.size(Dimens.dp14)) }
        Text(item.name, style = bodyStyle.copy(color = Color.White))
    }
}

/**
 * One SKU card: name and number, one row per field (an editable field takes typed text that its
 * regex accepts, a field without unit or value opens its choices through onOptionSelect), the
 * photos, and a save button while the card is editable.
 */
@Composable
fun skuBox(
    modifier: Modifier = Modifier,
    sku: SkuInfo,
    onOptionSelect: (Int, SkuOption) -> Unit,
    onSubmit: () -> Unit,
    onTextInput: (String, Int, SkuOption) -> Unit,
    onDelete: (VisitItem) -> Unit,
    onChooseFile: () -> Unit,
    onShowImage: (VisitItem) -> Unit,
) {
    // The caller's modifier comes first, so the 15dp padding lies inside whatever size or
    // background it sets.
    Column(modifier = modifier.padding(Dimens.dp15), verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
        // A missing name or number becomes empty, but the separating space is still there.
        Text("${sku.skuName.orEmpty()} ${sku.skuNo.orEmpty()}", style = bodyStyle)
        sku.detail.forEachIndexed { index, option ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(option.name, style = bodyStyle, modifier = Modifier.weight(1f))
                // A field takes typing only while both the card and the field are in edit mode;
                // otherwise its value is shown as plain text.
                if (sku.isEditModel && option.isEditModel) {
                    // A field without a regex accepts every input. With one, the whole text must
                    // match, so a digits-only regex drops typed letters, and clearing the box is
                    // kept only if the empty string matches. The caller gets text, position and
                    // option and must write the value back.
                    hintTextField(
                        text = option.value.orEmpty(),
                        onValueChange = { text -> if (option.regex?.matches(text) != false) onTextInput(text, index, option) },
                        modifier = Modifier.weight(1f)
                            .border(Dimens.dp0_5, ColorPalette.hintColor, RoundedCornerShape(Dimens.dp4))
                            .padding(Dimens.dp5),
                        textStyle = bodyStyle,
                        hintStyle = hintStyle,
                        keyboardOptions = KeyboardOptions(keyboardType = option.inputType),
                    )
                } else {
                    // The value is tappable only while the card is in edit mode, and a tap passes
                    // position and option to onOptionSelect.
                    Text(
                        option.value.orEmpty(),
                        style = bodyStyle,
                        modifier = Modifier.weight(1f).click(enabled = sku.isEditModel) { onOptionSelect(index, option) }
                    )
                }
                // The unit follows the value whenever it is set, in both modes.
                option.unit?.let { Text(it, style = bodyStyle, modifier = Modifier.padding(start = Dimens.dp5)) }
            }
        }
        val photos = sku.visitItems.orEmpty()
        // In edit mode with fewer photos than maxImageCount, an extra VisitItem(defData = true) is
        // appended. For example, a maximum of 3 with 2 photos gives 3 entries, while 3 photos
        // gives none extra.
        photoAdapter(
            list = if (sku.isEditModel && photos.size < sku.maxImageCount) photos + VisitItem(defData = true) else photos,
            horizontalSpacing = Dimens.dp9,
            verticalSpacing = Dimens.dp9,
            onItemClick = onShowImage,
            onAddClick = onChooseFile,
            onDeleteClick = onDelete,
        )
        // The save button exists only in edit mode and calls onSubmit with no data, so the caller
        // saves from its own copy of the card.
        if (sku.isEditModel) {
            Text(
                "保存",
                style = bodyStyle.copy(color = Color.White, textAlign = TextAlign.Center),
                modifier = Modifier.fillMaxWidth().background(ColorPalette.red, RoundedCornerShape(Dimens.dp4))
                    .click { onSubmit() }.padding(Dimens.dp8)
            )
        }
    }
}

/** The purchasers to choose from; a tap reports the chosen one. */
@Composable
fun deliveryProviderListDialog(
    modifier: Modifier = Modifier,
    dialogResult: DialogResult<List<String>>,
    onSelect: (String) -> Unit,
) {
    // Nothing is composed unless show is set.
    if (!dialogResult.show) return
    // The dismiss handler is empty, so back and outside taps do nothing; the dialog goes away only
    // when the caller clears show.
    Dialog(onDismissRequest = {}) {
        Column(modifier.background(Color.White, RoundedCornerShape(Dimens.dp7)).padding(Dimens.dp15), verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
            // Null data gives an empty card; each name reports itself when tapped.
            dialogResult.data.orEmpty().forEach { name ->
                Text(name, style = bodyStyle, modifier = Modifier.fillMaxWidth().click { onSelect(name) }.padding(Dimens.dp5))
            }
        }
    }
}

/**
 * The products that can be added: a tap ticks or unticks one that is not yet listed, confirm
 * reports each ticked product as a new SKU; the camera and scan entries recognise a product instead.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun newProductDialog(
    modifier: Modifier = Modifier,
    dialogResult: DialogResult<OptionItem>,
    onSelect: (OverseerSku) -> Unit,
    onCamera: () -> Unit,
    onScan: () -> Unit,
    onDismiss: () -> Unit = {},
) {
    // The dialog needs both the show flag and an OptionItem; if either is missing, nothing is
    // composed.
    val item = dialogResult.data
    if (!dialogResult.show || item == null) return
    // Ticks are remembered per OptionItem and sit after the early return, so a new item or a
    // hidden dialog starts again with none. Being snapshot state, each tick recomposes the chips.
    val ticked = remember(item) { mutableStateListOf<String>() }
    Dialog(onDismissRequest = onDismiss) {
        Column(modifier, verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
            Text(item.title, style = bodyStyle)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(Dimens.dp10), verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
                // A chip is red when its option is already selected or ticked here. A tap toggles
                // only the local tick, so a selected option stays red either way, and a disabled
                // option ignores taps.
                item.list.orEmpty().forEach { opt ->
                    val on = opt.isSelected || opt.field in ticked
                    Text(
                        opt.name,
                        style = bodyStyle.copy(color = if (on) ColorPalette.red else ColorPalette.textColor),
                        modifier = Modifier
                            .border(Dimens.dp0_5, if (on) ColorPalette.red else ColorPalette.hintColor, RoundedCornerShape(Dimens.dp4))
                            .click(enabled = opt.isEnable) { if (opt.field in ticked) ticked.remove(opt.field) else ticked.add(opt.field) }
                            .padding(horizontal = Dimens.dp10, vertical = Dimens.dp5)
                    )
                }
            }
            // Both recognise entries only report the tap; they neither close the dialog nor change
            // the ticks.
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.dp15)) {
                Text("拍照识别", style = bodyStyle, modifier = Modifier.click { onCamera() })
                Text("扫码识别", style = bodyStyle, modifier = Modifier.click { onScan() })
            }
            Text(
                "确定",
                style = bodyStyle.copy(color = Color.White, textAlign = TextAlign.Center),
                modifier = Modifier.fillMaxWidth().background(ColorPalette.red, RoundedCornerShape(Dimens.dp4))
                    .click {
                        // One OverseerSku with only sku_no set is sent per ticked field, in tick
                        // order, and then the dialog asks to close. With nothing ticked, confirm
                        // just closes.
                        ticked.forEach { onSelect(OverseerSku(sku_no = it)) }
                        onDismiss()
                    }.padding(Dimens.dp8)
            )
        }
    }
}

/** Asks before a photo of the list is deleted. */
@Composable
fun UploadListImgDeleteDialog(
    modifier: Modifier = Modifier,
    dialogResult: DialogResult<DeleteListImgParOverseer>,
    onDismiss: () -> Unit,
    onConfirm: (DeleteListImgParOverseer?) -> Unit,
) {
    // Nothing is composed unless show is set.
    if (!dialogResult.show) return
    Dialog(onDismissRequest = onDismiss) {
        Column(modifier, verticalArrangement = Arrangement.spacedBy(Dimens.dp15)) {
            Text("确定删除这张图片吗？", style = bodyStyle)
            // Confirm hands over dialogResult.data, which may be null, and does not close the
            // dialog itself.
            confirmRow(onDismiss) { onConfirm(dialogResult.data) }
        }
    }
}

/** The abnormal findings of a review, title and reason each; confirm goes on with them. */
@Composable
fun abnormalDialog(
    modifier: Modifier = Modifier,
    dialogResult: DialogResult<List<Abnormal>>,
    onDismiss: () -> Unit,
    onItemClick: () -> Unit,
) {
    if (!dialogResult.show) return
    Dialog(onDismissRequest = onDismiss) {
        Column(modifier, verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
            // Each finding is one row with the title directly before the reason; null data lists
            // none.
            dialogResult.data.orEmpty().forEach { abnormal ->
                Row {
                    Text(abnormal.title, style = bodyStyle)
                    Text(abnormal.reason, style = bodyStyle)
                }
            }
            // Cancel calls onDismiss; confirm calls onItemClick without passing the findings.
            confirmRow(onDismiss, onItemClick)
        }
    }
}

/**
 * Two equal halves, a plain cancel and a red confirm. Click sits before padding, so each tap area
 * includes the 8dp around its label.
 */
@Composable
private fun confirmRow(onCancel: () -> Unit, onConfirm: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Dimens.dp15)) {
        Text(
            "取消",
            style = bodyStyle.copy(textAlign = TextAlign.Center),
            modifier = Modifier.weight(1f).click { onCancel() }.padding(Dimens.dp8)
        )
        Text(
            "确定",
            style = bodyStyle.copy(color = Color.White, textAlign = TextAlign.Center),
            modifier = Modifier.weight(1f).background(ColorPalette.red, RoundedCornerShape(Dimens.dp4))
                .click { onConfirm() }.padding(Dimens.dp8)
        )
    }
}
