package app.overseer

import app.util.getRegexC
import app.theme.Dimens
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp

// optIndex：当前选中的选项index，有可能同时选中多个
// optStyle: 选项样式，自定义图片样式
// isEnable: 是否可输
data class OptionItem(
    val title: String,
    val type: Int = -1,
    val isEnable: Boolean = true,
    val isMandatory: Boolean = false,
    val mandatoryTally: String = "*",
    val list: List<OptItem>? = null,
    val index: Int = -1,
    val optIndex: List<Int>? = null,
    val isMultipleChoice: Boolean = false,
    val optStyle: SelectionState = SelectionState.Unselected,
    val des: String? = null,
    val desField: String? = null,
    val desType: TerminalType = TerminalType.NormalType,
    val desFilterRegex: Regex? = getRegexC(),
    val desKeyboardType: KeyboardType = KeyboardType.Text,
    val desHint: String = "",
    val showDes: Boolean = false,
    val optImageStyle: OptionImageStyle = OptionImageStyle.DefaultImageStyle,
    val intervalOfTitle: Dp = Dimens.getDp10,
    val intervalOfOpt: Dp = Dimens.getDp0,
    val intervalOfDes: Dp = Dimens.getDp10,
    val menu: String? = null,
    val field: String? = null,
    val reason: String? = null,
    val reasonField: String? = null,
    val reasonType: TerminalType = TerminalType.NormalType,
    val reasonFilterRegex: Regex? = getRegexC(),
    val reasonKeyboardType: KeyboardType = KeyboardType.Text,
    val reasonHint: String = "",
    val showReason: Boolean = false,
    val isEmptyTitle: Boolean = false,
    val layout: OptionLayout = OptionLayout.Row,
    val allowAppend: Boolean = false,
) {
    // String form keeps the "Opt" label
    override fun toString(): String =
        "Opt(title=$title, type=$type, isEnable=$isEnable, isMandatory=$isMandatory, mandatoryTally=$mandatoryTally" +
            ", list=$list, index=$index, optIndex=$optIndex, isMultipleChoice=$isMultipleChoice, optStyle=$optStyle" +
            ", des=$des, desField=$desField, desType=$desType, desFilterRegex=$desFilterRegex" +
            ", desKeyboardType=$desKeyboardType, desHint=$desHint, showDes=$showDes, optImageStyle=$optImageStyle" +
            ", intervalOfTitle=$intervalOfTitle, intervalOfOpt=$intervalOfOpt, intervalOfDes=$intervalOfDes" +
            ", menu=$menu, field=$field, reason=$reason, reasonField=$reasonField, reasonType=$reasonType" +
            ", reasonFilterRegex=$reasonFilterRegex, reasonKeyboardType=$reasonKeyboardType" +
            ", reasonHint=$reasonHint, showReason=$showReason, isEmptyTitle=$isEmptyTitle, layout=$layout, allowAppend=$allowAppend)"
}
