/*
 * Builds two Compose pieces: a dialog for picking competitor products and a date-selection header
 * that sits above a wheel picker. The dialog renders each CompetModel as a CompetitorSelectionItem
 * and reports taps only as a list index through onSelect, so the caller owns the checked flags and
 * must change them for the marks to update. RowDialogButton supplies the cancel and confirm pair,
 * with confirm gated on the list's state. DateSelection keeps a remembered Calendar that
 * WheelTimeRow overwrites through onTime and that the confirm tap hands to onConfirm.
 */
package compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.util.AppUtils2
import com.valtaza.agent.api.datamodule.CompetModel
import com.valtaza.network.R
import modifier.HeightSpacer
import modifier.click
import modifier.clickNoEffect
import modifier.paddingHorizontal
import modifier.paddingVertical
import timechoice.wheel.WheelTimeRow
import java.util.Calendar

/**
 * Nothing is composed while show is false, so hiding the dialog is the caller's job; back presses
 * and outside taps only call onDismissRequest.
 */
@Composable
fun showCompetitorSelectionDialog(
    show:Boolean,
    list:List<CompetModel>,
    onSelect:(Int)->Unit,
    onDismissRequest:()->Unit,
    onConfirm:()->Unit)
{
    if (show){
        Dialog(onDismissRequest=onDismissRequest){
            Column(modifier= Modifier
                .clip(RoundedCornerShape(Dimens.instance.dp10))
                .background(Color.White)
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start=Dimens.instance.dp28,
                    top=Dimens.instance.dp35,
                    end=Dimens.instance.dp28,
                    bottom=Dimens.instance.dp28
                )
            ){
                Text(text=stringResource(R.string.tip_competitor_selection),
                     style=TextStyle(
                         color=colorResource(R.color.color_2C2C2C),
                         fontSize=TextSizes.instance.sp18,
                     )
                )
                HeightSpacer(Dimens.instance.dp29)
                Column(modifier=Modifier.run{ fillMaxWidth().wrapContentHeight() },
                       verticalArrangement=Arrangement.spacedBy(Dimens.instance.dp24)
                ){
                    // The index given to onSelect is the position in the list as passed on this
                    // composition, so reordering the list changes which model an index refers to.
                    list.forEachIndexed(){ index,bean->
                        CompetitorSelectionItem(
                            title=AppUtils2.nullToEmpty(bean.product_name),
                            checked=bean.checked,
                            enabled=bean.enabled,
                            onClick={
                                onSelect(index)
                            })
                    }
                }
                HeightSpacer(Dimens.instance.dp31)
                // Confirm is enabled only if some item is both enabled and checked. For example,
                // one checked but disabled item plus one unchecked enabled item gives false, and
                // an empty list also gives false.
                val anyChecked=list.any {
                    it.enabled && it.checked
                }
                // Cancel reuses onDismissRequest, so both dismissal paths run the same caller
                // code.
                RowDialogButton(enabled=anyChecked,onCancel=onDismissRequest,onConfirm=onConfirm)
            }
        }
    }
}


/**
 * A single selectable row. When enabled is false the click is passed to clickNoEffect as disabled,
 * and only the icon shows the state.
 */
@Composable
fun CompetitorSelectionItem(title:String,checked:Boolean=false, enabled:Boolean=true, onClick:()->Unit={}){
    Row(modifier=Modifier.wrapContentSize().clickNoEffect(enabled=enabled,onClick=onClick),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        horizontalArrangement=Arrangement.spacedBy(Dimens.instance.dp8)
    ){
        // Icon choice: enabled and checked uses check_green, and disabled and checked uses
        // check_grey_green. Unchecked uses check_grey in both cases, so unchecked rows look the
        // same whether enabled or not.
        val painter=if (enabled){
            if (checked){
                painterResource(R.drawable.check_green)
            }else{
                painterResource(R.drawable.check_grey)
            }
        }else{
            if (checked){
                painterResource(R.drawable.check_grey_green)
            }else{
                painterResource(R.drawable.check_grey)
            }
        }
        // The empty contentDescription gives the icon no spoken label of its own.
        Image(painter=painter,contentDescription="")
        Text(text=title,
             style=TextStyle(
                 color=colorResource(R.color.color_2C2C2C),
                 fontSize=TextSizes.instance.sp16,
             )
        )
    }
}

/**
 * The default style calls colorResource, which works because default values of a composable's
 * parameters are evaluated inside the composition.
 */
@Composable
fun DateSelectionButton(text:String
                        ,style:TextStyle=TextStyle(color=colorResource(R.color.black)
                                                   ,fontSize=TextSizes.instance.sp14
                        )
                        ,modifier: Modifier=Modifier
){
    Text(text=text,modifier=modifier,style=style)
}

@Composable
fun DateSelection(onCancel:()->Unit,onConfirm:(Calendar)->Unit){
    // getInstance runs on every recomposition, but remember keeps only the first result, so the
    // starting value is the time of first composition.
    val calendar = Calendar.getInstance()
    val calendarValue = remember {
        mutableStateOf(calendar)
    }
    Column(modifier= Modifier.run{ fillMaxWidth().wrapContentHeight() }){
        Row(modifier= Modifier.run{ fillMaxWidth().wrapContentHeight() },
            horizontalArrangement= Arrangement.SpaceBetween,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ){
            val cancelText = stringResource(R.string.tip_cancel)
            DateSelectionButton(text=cancelText
                                ,modifier=Modifier.run{
                                    wrapContentSize()
                                        .clickNoEffect(onClick=onCancel)
                                        .paddingHorizontal(Dimens.instance.dp25)
                                        .paddingVertical(Dimens.instance.dp23)
                                }
            )
            // The title is a fixed literal rather than a string resource, so it is not localised
            // with the buttons.
            Text(text="生产日期"
                 ,style=TextStyle(color=colorResource(R.color.color_707070)
                                  ,fontSize=TextSizes.instance.sp14
                 )
            )
            val confirmText = stringResource(R.string.tip_confirm)
            DateSelectionButton(text=confirmText
                                ,modifier=Modifier.run{
                                    // The state is read at tap time, so onConfirm gets the last
                                    // Calendar reported by the wheel, or the initial one if the
                                    // wheel never reported.
                                    wrapContentSize()
                                        .clickNoEffect(
                                            onClick={
                                                onConfirm(getCalendarValue(calendarValue))
                                            }
                                        )
                                        .paddingHorizontal(Dimens.instance.dp25)
                                        .paddingVertical(Dimens.instance.dp23)
                                }
            )
        }
        Divider(modifier=Modifier.paddingHorizontal(Dimens.instance.dp2),
                thickness=Dimens.instance.dp0_5,
                color=ColorPalette.instance.dividerColor
        )
        HeightSpacer(Dimens.instance.dp20)
        // Each onTime call replaces the whole Calendar in the state rather than changing fields of
        // the old one.
        WheelTimeRow(onTime={
            setCalendarValue(calendarValue,it)
        })
    }
}

/**
 * Reads the current value without the composable reading it during composition, so the header does
 * not subscribe to wheel changes.
 */
private fun getCalendarValue(mutableState: MutableState<Calendar>) = mutableState.value

private fun setCalendarValue(mutableState: MutableState<Calendar>, value: Calendar) {
    mutableState.value = value
}

/**
 * Two buttons share the row width equally through weight(1f), with a dp25 gap between them. Cancel
 * is always clickable, while confirm follows enabled.
 */
@Composable
fun RowDialogButton(enabled: Boolean=true
                    ,onCancel:()->Unit,onConfirm:()->Unit){
    Row(modifier=Modifier.run{ fillMaxWidth().wrapContentHeight() },
        horizontalArrangement=Arrangement.spacedBy(Dimens.instance.dp25),
        verticalAlignment=androidx.compose.ui.Alignment.Top
    ){
        Text(text=stringResource(id=R.string.tip_cancel),
             modifier=Modifier.run{
                 // clip comes before click and border so the outline follows the rounded shape,
                 // and padding comes last so the vertical space lies inside the border.
                 weight(1f)
                     .wrapContentHeight()
                     .clip(RoundedCornerShape(Dimens.instance.dp20))
                     .click(block=onCancel)
                     .border(Dimens.instance.dp0_5,
                             colorResource(R.color.color_41B700),
                             RoundedCornerShape(Dimens.instance.dp20)
                     )
                     .paddingVertical(Dimens.instance.dp12)
             }
             ,style=TextStyle(
                 color=colorResource(R.color.color_41B700),
                 fontSize=TextSizes.instance.sp16,
                 textAlign=TextAlign.Center
             )
        )
        Text(text=stringResource(id=R.string.tip_confirm),
             modifier=Modifier.run{
                 // clip precedes background so the fill is rounded. When disabled, the same color
                 // is drawn at 0.3 alpha and the click is turned off.
                 weight(1f)
                     .wrapContentHeight()
                     .clip(RoundedCornerShape(Dimens.instance.dp20))
                     .background(if(enabled){
                         colorResource(R.color.color_05CA9D)
                     }else{
                         colorResource(R.color.color_05CA9D).copy(alpha=0.3f)
                     })
                     .click(enabled=enabled,block=onConfirm)
                     .paddingVertical(Dimens.instance.dp12)
             }
             ,style=TextStyle(
                 color=colorResource(R.color.white),
                 fontSize=TextSizes.instance.sp16,
                 textAlign=TextAlign.Center
             )
        )
    }
}
