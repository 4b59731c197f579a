package app.evvonor

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.VisitingStatisticsModel
import com.valtaza.agent.modules.SelectDayTypeItem
import modifier.HorSpacerLine
import modifier.click
import modifier.intrinsicMinHeight
import modifier.paddingBottom
import modifier.paddingTop
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

/**
 * Draws the items of list in one row as tappable labels and reports the tapped position through
 * onSelect. It keeps no selection state of its own, so the caller must rebuild list with new
 * isSelect flags for the highlight to move. unselectedStyle defaults to a copy of style with only
 * the color changed, so a custom style also sets the size of unselected labels.
 */
@Composable
fun SelectDayTypeCompose(
    list: List<SelectDayTypeItem>,
    style: TextStyle = TextStyle(
        fontSize = TextSizes.sp10,
        color = ColorPalette.argb_47_97_28_126
    ),
    unselectedStyle: TextStyle = style.copy(color = ColorPalette.argb_44_88_91_88),
    onSelect: (Int) -> Unit,
) {
    // IntrinsicSize.Min makes the row as tall as its tallest label, and centering vertically lines
    // the thin dividers up with the text.
    Row(
        Modifier.wrapContentWidth().height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp5),
        verticalAlignment = Alignment.CenterVertically
    ) {
        list.forEachIndexed { index, it ->
            val text = it.title
            // Each label gets the selected or the unselected style from its own isSelect flag, so
            // any number of items, or none, may look selected.
            androidx.compose.material3.Text(text,
                Modifier.click {
                    // Passes the position in list, not the item, so for lists from
                    // createSelectDayTypeItems 0 means today, 1 week and 2 month.
                    onSelect.invoke(index)
                },
                style = if (it.isSelect) style else unselectedStyle)
            // A divider is drawn only between neighbours: three items give two dividers, one item
            // gives none, and an empty list draws nothing.
            if (index != list.lastIndex)
                Spacer(
                    modifier = Modifier
                        .width(Dimens.dp0_5)
                        .height(Dimens.dp8)
                        .background(ColorPalette.argb_44_88_91_88)
                )
        }
    }
}

/**
 * Shows an image centered above a title. The default modifier gives full width, rounded corners, a
 * white background and top and bottom padding, and passing any other modifier replaces all of that
 * rather than adding to it.
 */
@Composable
fun VisitRoundItemCompose(iconRes: Int, title: String,
                          style:TextStyle= TextStyle(fontSize = TextSizes.sp14, color = colorResource(id = R.color.black)),
                          modifier: Modifier =
                              Modifier
                                  .fillMaxWidth()
                                  .wrapContentHeight()
                                  .clip(RoundedCornerShape(Dimens.dp15))
                                  .background(Color.White)
                                  .paddingTop(Dimens.dp15)
                                  .paddingBottom( Dimens.dp13)) {
    Column(
        modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Dimens.dp12)
    ) {
        // wrapContentSize lets the image take its painter's own size instead of stretching to the
        // column width.
        Image(
            painterResource(id = iconRes),
            contentDescription = "",
            modifier = Modifier.wrapContentSize()
        )
        Text(text = title, style =style)
    }
}

/**
 * Stacks one statistics row per inner list, top to bottom in list order, with a horizontal line
 * between rows.
 */
@Composable
fun VisitingStatisticsColumnCompose(list: List<List<VisitingStatisticsModel>>) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(), verticalArrangement = Arrangement.spacedBy(Dimens.dp15), horizontalAlignment = Alignment.Start) {
        // let only rebinds the same list as it, so the lastIndex check below refers to the same
        // list being iterated.
        list.let {
            it.forEachIndexed { index, mutableList ->
                VisitingStatisticsRowCompose(
                    mutableList
                )
                // The line goes only between rows, so n rows give n - 1 lines and a single row has
                // none.
                if (index != list.lastIndex) HorSpacerLine(
                    Dimens.dp0_5,
                    colorResource(id = R.color.argb_240_250_250_250)
                )
            }
        }
    }
}

@Composable
fun VisitingStatisticsRowCompose(list: List<VisitingStatisticsModel>) {
    // With three or more cells, SpaceBetween pins the first and last cells to the row edges. With
    // one or two cells, SpaceAround puts equal space on both sides of each cell, so a lone cell
    // ends up centered.
    Row(
        Modifier.intrinsicMinHeight(),
        horizontalArrangement = if (list.size > 2) Arrangement.SpaceBetween else Arrangement.SpaceAround,
        verticalAlignment = Alignment.Top
    ) {
        // The model's fields are passed by position and must keep the order number,
        // numberTextStyle, list, numberSuffix, numberSuffixTextStyle.
        list.forEach {itm->
            VisitingStatisticsItemCompose(
                itm.number,
                itm.numberTextStyle,
                itm.list,
                itm.numberSuffix,
                itm.numberSuffixTextStyle,
                modifier = Modifier.wrapContentSize()
            )
        }
    }
}

/**
 * Shows one statistic: a number with an optional suffix on the first line, and a row of labels
 * under it, each label with its own TextStyle.
 */
@Composable
fun VisitingStatisticsItemCompose(
    number: String,
    numberTextStyle: SpanStyle = SpanStyle(
        fontSize = TextSizes.sp18,
        color = colorResource(id = com.valtaza.network.R.color.black),
        fontWeight = FontWeight.Bold
    ),
    list: List<Pair<String, TextStyle>>,
    numberSuffix: String = "",
    numberSuffixTextStyle: SpanStyle = SpanStyle(
        fontSize = TextSizes.sp14,
        color = colorResource(id = R.color.argb_255_153_153_155)
    ),
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Dimens.dp5)
    ) {
        // Number and suffix go into one annotated string so they render as a single Text with two
        // styles. For example, number "12" with suffix "h" shows "12h", with the "h" in the suffix
        // style.
        val string=buildAnnotatedString {
            withStyle(numberTextStyle) { append(number) }
            // An empty suffix appends nothing, so with the default the number appears alone.
            if (numberSuffix.isNotEmpty())
            withStyle(numberSuffixTextStyle){ append(numberSuffix) }
        }
        Text(string)

        Row(
            modifier = Modifier.wrapContentSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Labels are laid out side by side in list order with no spacing between them, and an
            // empty list leaves an empty row under the number.
            list.forEach {
                Text(it.first, style = it.second)
            }
        }
    }
}

/**
 * Builds the today / week / month options, marking the one whose type equals [defType] as selected.
 */
fun createSelectDayTypeItems(defType: String = PeriodType.DayPeriod.type): List<SelectDayTypeItem> {
    // The selected flag comes from comparing defType with each option's type. With defType =
    // PeriodType.WeekPeriod.type, only the second item is marked. If defType matches none of the three,
    // nothing is selected.
    return listOf(
        SelectDayTypeItem(
            StringUtils.getString(R.string.select_today),
            PeriodType.DayPeriod.type,
            defType == PeriodType.DayPeriod.type
        ),
        SelectDayTypeItem(
            StringUtils.getString(R.string.select_week),
            PeriodType.WeekPeriod.type,
            defType == PeriodType.WeekPeriod.type
        ),
        SelectDayTypeItem(
            StringUtils.getString(R.string.select_month),
            PeriodType.MonthPeriod.type,
            defType == PeriodType.MonthPeriod.type
        ),
    )
}
