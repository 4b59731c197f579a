/*
 * Renders one inspection question from an OptionItem. It reports every edit upward through
 * callbacks instead of changing the item, so the caller must store each change and recompose for
 * taps or typed text to appear. From top to bottom it draws: an optional title row, the option
 * chips (wrapping or stacked), a reason box under each selected option that wants one, then the
 * item's description and reason boxes. Text fields forward input only while the item is enabled
 * and the matching filter passes. A rejected keystroke therefore leaves the field unchanged.
 */
package overseer

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import app.overseer.OptItem
import app.overseer.OptionItem
import app.overseer.OptionLayout
import app.overseer.TerminalType
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.hintTextField

/**
 * One question of the terminal inspection: its title (with the mandatory mark), its options, the
 * reason box of each selected option that asks for one, and the item's own description and reason
 * boxes. Typed text is passed on only when the matching filter accepts it. An AdvancedType reason
 * box has a scan entry that hands the current reason to onOptionTextFieldSubmit. Tapping the menu text
 * reports the item's field through onMessageChanged.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun optCompose(
    modifier: Modifier = Modifier,
    item: OptionItem,
    desPatternFilter: (String) -> Boolean = { true },
    reasonPatternFilter: (String) -> Boolean = { true },
    onOptDesTextChange: (String, String?, Int) -> Unit = { _, _, _ -> },
    onOptionTextFieldSubmit: (String?) -> Unit = {},
    onMessageChanged: (String?) -> Unit = {},
    onTextChanged: (String, String?) -> Unit = { _, _ -> },
    onOptChanged: (Int, String?, String?) -> Unit = { _, _, _ -> },
    onItemSelected: (Int, OptItem) -> Unit = { _, _ -> },
) {
    // These styles are shared by every text and field of the question; the hint style differs only
    // in colour.
    val textStyle = TextStyle(color = ColorPalette.textColor, fontSize = TextSizes.sp14)
    val hintStyle = TextStyle(color = ColorPalette.hintColor, fontSize = TextSizes.sp14)
    // One bordered, full-width box look is reused by all three kinds of text field below.
    val boxModifier = Modifier.fillMaxWidth()
        .border(Dimens.dp0_5, ColorPalette.hintColor, RoundedCornerShape(Dimens.dp4))
        .padding(Dimens.dp10)
    // intervalOfTitle sets the gap between every part of the question, not only below the title.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(item.intervalOfTitle)) {
        if (!item.isEmptyTitle) {
            Row {
                // The red mandatory tally is drawn before the title only for mandatory items.
                if (item.isMandatory) {
                    Text(item.mandatoryTally, style = textStyle.copy(color = ColorPalette.red))
                }
                Text(item.title, style = textStyle)
                // The menu text appears only when menu is set; a tap passes item.field, which may
                // itself be null.
                item.menu?.let { menu ->
                    Text(
                        menu,
                        style = textStyle.copy(color = ColorPalette.red),
                        modifier = Modifier.padding(start = Dimens.dp10).clickable { onMessageChanged(item.field) }
                    )
                }
            }
        }
        // A null list counts as no options, so neither the chips nor the option reason boxes draw
        // anything.
        val options = item.list.orEmpty()
        // This is kept as a lambda so the same chips can go into either a FlowRow or a Column. A
        // chip is clickable only when both the item and the option are enabled. It reports its
        // list position and option, and whether it becomes selected is decided by the caller.
        val optionContent: @Composable () -> Unit = {
            options.forEachIndexed { index, opt ->
                Text(
                    opt.name,
                    style = textStyle.copy(color = if (opt.isSelected) ColorPalette.red else ColorPalette.textColor),
                    modifier = Modifier
                        .border(Dimens.dp0_5, if (opt.isSelected) ColorPalette.red else ColorPalette.hintColor, RoundedCornerShape(Dimens.dp4))
                        .clickable(enabled = item.isEnable && opt.isEnable) { onItemSelected(index, opt) }
                        .padding(horizontal = Dimens.dp10, vertical = Dimens.dp5)
                )
            }
        }
        // Any layout other than OptionLayout.Column wraps the chips across lines, with 10dp gaps
        // in both directions.
        if (item.layout != OptionLayout.Column) {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(Dimens.dp10), verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
                optionContent()
            }
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) { optionContent() }
        }
        // A selected option that asks for a reason gets its own box.
        options.forEachIndexed { index, opt ->
            if (opt.isSelected && opt.showReason) {
                // The box shows opt.reason and reports through onOptChanged with the option's
                // index and field, so typed text shows only once the caller writes it back.
                hintTextField(
                    text = opt.reason.orEmpty(),
                    onValueChange = { text -> if (item.isEnable && reasonPatternFilter(text)) onOptChanged(index, opt.field, text) },
                    modifier = boxModifier,
                    hint = opt.reasonHint,
                    textStyle = textStyle,
                    hintStyle = hintStyle,
                    keyboardOptions = KeyboardOptions(keyboardType = opt.reasonKeyboardType),
                )
            }
        }
        if (item.showDes) {
            // Description input is checked by desPatternFilter, not the reason filter. It goes out
            // with desField and the item's own index.
            hintTextField(
                text = item.des.orEmpty(),
                onValueChange = { text -> if (item.isEnable && desPatternFilter(text)) onOptDesTextChange(text, item.desField, item.index) },
                modifier = boxModifier,
                hint = item.desHint,
                textStyle = textStyle,
                hintStyle = hintStyle,
                keyboardOptions = KeyboardOptions(keyboardType = item.desKeyboardType),
            )
        }
        if (item.showReason) {
            // The item's reason box uses the same reasonPatternFilter as the option boxes, but
            // reports through onTextChanged with reasonField.
            hintTextField(
                text = item.reason.orEmpty(),
                onValueChange = { text -> if (item.isEnable && reasonPatternFilter(text)) onTextChanged(text, item.reasonField) },
                modifier = boxModifier,
                hint = item.reasonHint,
                textStyle = textStyle,
                hintStyle = hintStyle,
                keyboardOptions = KeyboardOptions(keyboardType = item.reasonKeyboardType),
            )
            // The scan entry appears only for AdvancedType and only when showReason holds, because
            // it sits inside that branch. It hands over the reason as it stands, which may be
            // null.
            if (item.reasonType == TerminalType.AdvancedType) {
                Text(
                    "扫码",
                    style = textStyle.copy(color = ColorPalette.red),
                    modifier = Modifier.clickable(enabled = item.isEnable) { onOptionTextFieldSubmit(item.reason) }
                )
            }
        }
    }
}
