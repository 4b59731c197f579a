/*
 * Builds the scrollable placing-order screen as a callable composable with five parts: a toolbar,
 * a card for entering the amount with a line showing the available amount, a banner item, and a
 * block of label/value items. All changing values come from State objects collected from g through
 * property references. These are read through the companion helpers, so every read happens during
 * composition. User actions go back through small callable objects built from g, or from the
 * activity for the toolbar.
 */
package com.valtaza.agent.activity.virtualOrder

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import com.valtaza.agent.R
import app.billdetails.OrderViewModel
import app.billdetails.PayDetailLambdas
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.util.normalizeAmount
import appeal.ui.InputText
import appeal.ui.settingBaseItem
import appeal.ui.toolBarWithActions
import app.state.collectState
import modifier.HeightSpacer
import modifier.HorSpacerLine
import modifier.click
import modifier.paddingVertical

/** Scaffold content of the placing-order screen: amount input, banner and order detail pairs. */
class LauncherComposable(private val activity:PlacingOrderActivity,private val g: OrderViewModel) {


    @Composable
    operator fun invoke(paddingValues:PaddingValues){
        val dimens = Dimens
        val colors= ColorPalette
        val textSizes= TextSizes
        // The outer column puts dp10 of space between the toolbar, the amount card, the banner and
        // the pairs block.
        Column(
            modifier = Modifier.padding(paddingValues).fillMaxSize().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(dimens.dp10)
        ) {
            // The onSearch slot receives FinishAction(activity). It is the only handler here built
            // from the activity rather than from g.
            toolBarWithActions(
                stringResource(R.string.recharge_order),
                onSearch = FinishAction(activity)
            )
            // This white card, padded by dp20, holds the heading, the entry row, the divider and
            // the available-amount line.
            Column(
                modifier=Modifier.fillMaxWidth().background(colors.whiteAlias).padding(dimens.dp20),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                Text(
                    text = stringResource(R.string.how_much_recharge),
                    style = TextStyle(
                        color=colors.argb4278190104,
                        fontSize = textSizes.sp16,
                        fontWeight=FontWeight.Bold
                    )
                )
                HeightSpacer(dimens.dp10)
                // InputText takes weight(1f), so it fills whatever width is left between the
                // currency label and the retry text.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(dimens.dp5)
                ){
                    Text(
                        text = stringResource(R.string.rmb),
                        style = TextStyle(
                            color=colors.argb4278190104,
                            fontSize = textSizes.sp30,
                            fontWeight=FontWeight.Bold
                        )
                    )
                    // The field keeps no local text. Its value is re-read from the collected state
                    // on each composition and passed through normalizeAmount. Edits are handed to
                    // AmountInputHandler(g), so the shown text changes only when that state
                    // changes.
                    InputText(
                        modifier=Modifier.weight(1f).paddingVertical(dimens.dp5),
                        value = readText(g.collectState(InputAvailableAmountProperty.instance())).normalizeAmount(),
                        placeholderTextStyle = TextStyle(
                            color=colors.hintText,
                            fontSize = textSizes.sp16,
                        ),
                        placeholder=stringResource(R.string.littleThanOneThousand),
                        keyboardOptions = KeyboardOptions.Default.copy(keyboardType =  KeyboardType.Number),
                        handler= AmountInputHandler(g),
                        matcher = AmountValidator.VALID_INPUT_MATCHER,
                        textStyle =TextStyle(
                            color=colors.argb4278190104,
                            fontSize = textSizes.sp16,
                        )

                    )
                    // The retry label becomes clickable through the click modifier, which runs
                    // RetryAction(g).
                    Text(
                        modifier=Modifier.click(action= RetryAction(g)),
                        text = stringResource(R.string.retry),
                        style = TextStyle(
                            color=colors.argb4289243304,
                            fontSize = textSizes.sp14,
                            fontWeight = FontWeight.Normal
                        )
                    )
                }
                HorSpacerLine(dimens.dividerThickness, colors.dividerColor)
                HeightSpacer(dimens.dp10)
                // This state is collected inside the card and read only in the annotated string
                // below.
                val availableAmountState= g.collectState(AvailableAmountProperty.instance())
                // The text is made of two spans: a label in the hint colour, then the amount in
                // bold, both at sp14.
                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color=colors.hintText,
                                fontSize = textSizes.sp14
                            )
                        ){
                            append(stringResource(R.string.can_recharge_max))

                        }
                        withStyle(
                            SpanStyle(
                                color=colors.argb4294120982,
                                fontSize = textSizes.sp14,
                                fontWeight = FontWeight.Bold
                            )
                        ){
                            // The amount string is appended unchanged with a fixed suffix
                            // character, so a state of "500" shows as 500 followed by that
                            // character.
                            append(readAmount(availableAmountState)+"\u5143")
                        }

                    }
                    ,
                )
            }

            // The banner item uses the same white background and dp20 padding as the amount card.
            // Its title comes from PayDetailLambdas.detailTitle and its content from
            // BannerContent(g).
            settingBaseItem(
                title = PayDetailLambdas.detailTitle,
                content = BannerContent(g),
                modifier = Modifier.fillMaxWidth().background(colors.whiteAlias).padding(dimens.dp20),
                contentArrangement = Arrangement.spacedBy(dimens.dp15)
            )
            Column(
                modifier=Modifier.fillMaxWidth().background(colors.whiteAlias).padding(dimens.dp20),
                verticalArrangement = Arrangement.spacedBy(dimens.dp15)
            ){
                val pairsProperty=g.collectState(PairsProperty.instance())
                // Each pair becomes one settingBaseItem, built from PairTitle(it) and
                // PairValue(it), in list order. For example, two pairs give two items spaced dp15
                // apart. An empty list draws nothing, leaving only the padded white column.
                if(readPairs(pairsProperty).isNotEmpty())readPairs(pairsProperty).forEach {
                    settingBaseItem(
                        title = PairTitle(it),
                        content = PairValue(it),
                        modifier = Modifier.fillMaxWidth(),
                        contentArrangement = Arrangement.Start
                    )
                }

            }
        }
    }
    /**
     * These helpers only return State.value. Because they are called inside the composable, each
     * read subscribes the screen to recompose when that state changes.
     */
    companion object{
        fun readText(l:State<String>):String{
            return l.value
        }
        fun readAmount(l:State<String>):String{
            return l.value
        }
        fun readPairs(l:State<List<Pair<String,String>>>):List<Pair<String,String>>{
            return l.value
        }
    }
}
