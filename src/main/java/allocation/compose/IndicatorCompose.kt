/*
 * Renders a list of Award rows as allocation editors: each row shows a label and the award name, a
 * minus button, a number field and a plus button that edit user_pur_num_change, and a summary line
 * with three counts. Neither composable keeps state of its own, and the amount shown is always
 * read from the Award passed in. Every edit is reported upward as new text plus a change equal to
 * the previous amount minus the new one. IndicatorCompose adds the group id and the row's list
 * position in front of what each row reports.
 */
package allocation.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import app.util.booleanOrDefault
import app.util.displayText
import app.util.intOr
import app.util.CommonUtils.intOrDefault
import app.util.CommonUtils.intToStringOr
import app.dialog.model.AloneDialogItem
import app.dialog.model.AloneLabelCompose
import androidx.compose.material3.VerticalDivider
import com.valtaza.agent.modules.Award
import java.math.BigDecimal
import modifier.click
import modifier.paddingHorizontal

/**
 * One row is emitted per Award, and its list position becomes the row index. Style and validator
 * are forwarded to every row, while timeout, buttonStyle and keyboardOptions keep the row
 * defaults. The fourth value sent upward is the row's change amount, though the inner lambda names
 * it indicatorGroupId. For example, with groupId 2, row 1, a previous amount of 5 and typed "3",
 * the call is onValueChange(2, 1, "3", 2).
 */
@Composable
public fun IndicatorCompose(modifier: Modifier=Modifier,
                      state: List<Award>,
                      groupId:Int=0,
                      style: TextStyle= TextStyle(
                          color = ColorPalette.instance.argb4278190080,
                          fontSize = TextSizes.instance.sp18,
                          textAlign = TextAlign.Center
                      ),
                      validator: (String) -> Boolean= { true },
                      onValueChange:(Int,Int,String,Int)->Unit){
    // Rows are stacked top to bottom with a fixed dp15 gap between them.
    Column(modifier=modifier, verticalArrangement= Arrangement.spacedBy(Dimens.instance.dp15),
        horizontalAlignment = Alignment.Start) {
        state.forEachIndexed { index, award ->
            IndicatorItemCompose(modifier=Modifier.fillMaxWidth(), state=award,index=index,inputStyle=style,validator=validator) { rowIndex, text, indicatorGroupId ->
                onValueChange(groupId, rowIndex, text, indicatorGroupId)
            }
        }
    }
}

// onValueChange receives (index, new value, previous value minus new value)
@Composable
public fun IndicatorItemCompose(modifier: Modifier=Modifier,
                         state: Award,
                         index:Int=0,
                         timeout:Long=50L,
                         buttonStyle: TextStyle= TextStyle(
                             color = ColorPalette.instance.argb4286151033,
                             fontSize = TextSizes.instance.sp17
                         ),
                         inputStyle: TextStyle= TextStyle(
                             color = ColorPalette.instance.argb4278190080,
                             fontSize = TextSizes.instance.sp18,
                             textAlign = TextAlign.Center
                         ),
                         keyboardOptions: KeyboardOptions=KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
                         validator: (String) -> Boolean= { true },
                         onValueChange:(Int,String,Int)->Unit){
    val dimens=Dimens.instance
    val colors=ColorPalette.instance
    val textSizes=TextSizes.instance
    // Both flags are read once per composition. Each is used twice: it is passed to click for its
    // button, and it sets that button's text alpha.
    val reduceEnable= booleanOrDefault(state.reduceEnable)
    val addEnable=booleanOrDefault(state.addEnable)
    val shape=ShapeTheme.instance.shape8
    val dividerColor=colors.argb4290361785;
    Column(modifier=modifier,
        verticalArrangement= Arrangement.spacedBy(dimens.dp10),
        horizontalAlignment = Alignment.Start){
        // IntrinsicSize.Min caps the row at its tallest child, so the buttons' fillMaxHeight
        // matches the input height instead of growing without bound.
        Row(modifier=Modifier.fillMaxWidth().height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement= Arrangement.spacedBy(dimens.dp5)) {
            // The weights 6 and 4 split the spare width 60/40 between the text labels and the
            // stepper controls.
            Row(modifier=Modifier.weight(6f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement= Arrangement.SpaceBetween) {
                Text("分配额度（罐）", style = TextStyle(
                    color = colors.argb4287598479,
                    fontSize = textSizes.sp12,
                    fontWeight = FontWeight.Normal,
                ))
                Text(text = state.name.displayText(), style = TextStyle(
                    color = colors.argb4278190104,
                    fontSize = textSizes.sp12,
                    fontWeight = FontWeight.Normal,
                ))
            }

            // The input takes weight 1 inside this inner row, so it fills whatever width the two
            // buttons leave.
            Row(modifier=Modifier.weight(4f).height(IntrinsicSize.Min),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement= Arrangement.Center) {
                Box(modifier= Modifier.click(timeout, reduceEnable){
                    // The current change value is read through intOr with 0 as the fallback and
                    // then lowered by one. For example, 3 gives "2", which is reported with change
                    // 1.
                    val newValue=BigDecimal.valueOf(intOr(state.user_pur_num_change,0).toLong())
                        .subtract(BigDecimal.ONE)
                    // Going below zero is blocked here. At 0 the new value would be -1, so no
                    // callback fires and the amount stays unchanged.
                    if(newValue>=BigDecimal.ZERO){
                        onValueChange(index, newValue.toString(),1)
                    }
                }.wrapContentWidth()
                    .padding(horizontal = dimens.dp8, vertical = dimens.dp1).fillMaxHeight(),
                    contentAlignment = Alignment.Center) {
                    // A disabled button keeps its colour but drops to 30% opacity. An enabled one
                    // is forced to full opacity.
                    Text("-", style = buttonStyle.copy(color=if(reduceEnable)
                        buttonStyle.color.copy(alpha = 1f) else buttonStyle.color.copy(alpha=0.3f)))
                }
                // The field's text is rebuilt on every composition from user_pur_num_change, with
                // "0" as the fallback. Input is passed through the validator as filter before
                // onTextChange runs. The current amount is read here with intOrDefault, not intOr.
                InputNotStateText(Modifier.weight(1f).clip(shape).border(BorderStroke(dimens.dp0_5,
                    colors.argb4285558896), shape),
                    value = intToStringOr(state.user_pur_num_change, "0"),
                    onTextChange = {text: String ->
                        val newValue=text.let{
                            // A cleared field, or text that is not a whole number, is read as 0.
                            // The raw text is still forwarded unchanged, so the caller
                            // receives "" rather than "0". With a previous value of 5 and a
                            // cleared field, change is 5. Typing "3" gives change 2.
                            if(it.isEmpty()) "0" else it
                        }.toIntOrNull() ?: 0
                        val change=
                            intOrDefault(state.user_pur_num_change, 0) - newValue
                        onValueChange(index,text,change)
                    },
                    placeholder = "",
                    keyboardOptions=keyboardOptions,
                    textStyle=inputStyle,
                    filter = validator
                )
                // No bound is checked on this path; any click that reaches the lambda reports the
                // incremented value.
                Box(modifier= Modifier.click(timeout, addEnable){
                    val newValue=BigDecimal.valueOf(intOr(state.user_pur_num_change,0).toLong())
                        .add(BigDecimal.ONE)
                    // The change is previous minus new, so an increment always sends -1. For
                    // example, 3 becomes "4" with change -1.
                    onValueChange(index, newValue.toString(),-1)
                }.wrapContentWidth()
                    .padding(horizontal = dimens.dp8, vertical = dimens.dp1).fillMaxHeight(),
                    contentAlignment = Alignment.Center) {
                    Text("+", style = buttonStyle.copy(color=if(addEnable)
                        buttonStyle.color.copy(alpha = 1f) else buttonStyle.color.copy(alpha=0.3f)))
                }
            }
        }
        // The summary sits flush right under the editor, with dp6 horizontal padding inside it.
        Box(modifier=Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd){
            Row(modifier=Modifier.height(IntrinsicSize.Min).paddingHorizontal(dimens.dp6),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement= Arrangement.spacedBy(dimens.dp10)) {
                // The first summary figure shows user_pur_num, which stays fixed while
                // user_pur_num_change is edited. It falls back to "0" through intToStringOr.
                AloneLabelCompose(state=AloneDialogItem("原:", intToStringOr(state.user_pur_num,"0"),
                    titleStyle = TextStyle(
                        color = colors.argb4278190080,
                        fontSize = textSizes.sp10,
                        fontWeight = FontWeight.Normal,
                    ), textStyle = TextStyle(
                        color = colors.argb4293066779,
                        fontSize = textSizes.sp10,
                        fontWeight = FontWeight.Normal,
                    )))
                // The divider fills half of the row height. That height is bounded by
                // IntrinsicSize.Min on the Row, so the divider is half the height of the tallest
                // label.
                VerticalDivider(modifier=Modifier.fillMaxHeight(0.5f), color =dividerColor)
                // The middle figure shows pur_pending_num, styled in the same colour as the award
                // name above it.
                AloneLabelCompose(state=AloneDialogItem("剩余:", intToStringOr(state.pur_pending_num,"0"),
                    titleStyle = TextStyle(
                        color = colors.argb4278190080,
                        fontSize = textSizes.sp10,
                        fontWeight = FontWeight.Normal,
                    ), textStyle = TextStyle(
                        color = colors.argb4278190104,
                        fontSize = textSizes.sp10,
                        fontWeight = FontWeight.Normal,
                    )))
                VerticalDivider(modifier=Modifier.fillMaxHeight(0.5f), color =dividerColor)
                // The last figure shows pur_num, also with a "0" fallback. None of the three
                // figures is recalculated here from the edited amount.
                AloneLabelCompose(state=AloneDialogItem("总指标:", intToStringOr(state.pur_num,"0"),
                    titleStyle = TextStyle(
                        color = colors.argb4278190080,
                        fontSize = textSizes.sp10,
                        fontWeight = FontWeight.Normal,
                    ), textStyle = TextStyle(
                        color = colors.argb4281248877,
                        fontSize = textSizes.sp10,
                        fontWeight = FontWeight.Normal,
                    )))
            }

        }
    }
}
