/*
 * Renders the body of one asset card in Compose and picks its layout from a Boolean that
 * StateCollector reads out of the view model. When the flag is true, the card shows divided
 * sections: one photo row for co_img_list and one for img_list, each under its own header. When it
 * is false, the card shows only the img_list photo row. Both layouts then list result.checks as
 * check rows and end with a remark field. That field's text lives in a remembered MutableState
 * seeded from result.note, and each layout wires its own handler objects, all built from the same
 * viewModel, activity and result.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import app.evvonor.AssetViewModel
import app.evvonor.AssetColumnLambdas
import app.evvonor.checkLayoutYes
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.visit2.photoAdapter
import appeal.ui.BasicTextFieldPlaceholder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.AssetResult
import viewstate.StateCollector
import modifier.HeightSpacer
import modifier.HorSpacerLine
import modifier.paddingHorizontal
import modifier.paddingStart
import modifier.paddingVertical

/**
 * Holds the inputs for one card. The view model and activity go to every click and edit handler,
 * result supplies the photos, checks and note, and state feeds the visibleState of whichever
 * remark field is shown.
 */
class AssetColumnContent(
    private val viewModel: AssetViewModel,
    private val result: AssetResult,
    private val activity: TakePhotoAssetActivity,
    private val state: State<Boolean>
) {
    /**
     * Builds the whole card in one full-width column with 5 dp side padding, so every branch below
     * inherits that inset.
     */
    @Composable
    fun invoke(columnScope: ColumnScope) {
        val dimens = Dimens
        val colors = ColorPalette
        val textSizes = TextSizes
        Column(
            Modifier
                .fillMaxWidth()
                .paddingHorizontal(dimens.dp5)
                , Arrangement.Top, Alignment.Start
        ) {
            // The collected State is read during composition through isSelectedState. A change of
            // the flag therefore recomposes this column and swaps the whole branch, not just one
            // part of it.
            if (isSelectedState(StateCollector.collectAsState(viewModel, AssistDefensePropertyRef.assistDefenseRef))) {
                HorSpacerLine(dimens.dp0_5,colors.argb4294111986)
                HeightSpacer(dimens.dp15)
                Text(
                    text = stringResource(R.string.theKind), style = TextStyle(
                        color = colors.argb4288914088,
                        fontSize = textSizes.sp12
                    )
                )
                HeightSpacer(dimens.dp8)
                // Photo row for co_img_list. Opening a picture goes to VisitItemDetailOpener and
                // picking one goes to AssetPhotoLauncher, which are separate from the handlers of
                // the img_list row below.
                photoAdapter(
                    result.co_img_list, copyMode = 0,
                    widthDp = dimens.dp9, heightDp = dimens.dp9,
                    modifier = Modifier
                        .fillMaxWidth()
                        .paddingVertical(dimens.dp5),
                    pathDetail = VisitItemDetailOpener(
                        viewModel,
                        activity
                    ),
                    selectImg = AssetPhotoLauncher(viewModel, activity, result)
                )
                HeightSpacer(dimens.dp7)
                HorSpacerLine(dimens.dp0_5,colors.argb4294111986)
                HeightSpacer(dimens.dp7)
                Text(
                    text = stringResource(R.string.requiredAccessories), style = TextStyle(
                        color = colors.argb4288914088,
                        fontSize = textSizes.sp12
                    )
                )
                HeightSpacer(dimens.dp8)
                // Same photo row layout as above, but bound to img_list and to the Alt handlers,
                // so each list keeps its own open and pick actions.
                photoAdapter(
                    result.img_list, copyMode = 0,
                    widthDp = dimens.dp9, heightDp = dimens.dp9,
                    modifier = Modifier
                        .fillMaxWidth()
                        .paddingVertical(dimens.dp5),
                    pathDetail = VisitItemDetailOpenerAlt(viewModel, activity),
                    selectImg = AssetPhotoLauncherAlt(viewModel, activity, result)
                )

                HeightSpacer(dimens.dp7)
                HorSpacerLine(dimens.dp0_5,colors.argb4294111986)
                HeightSpacer(dimens.dp7)


                // A null checks list skips the loop and an empty one draws nothing, which leaves
                // only the remark row. Each check row is followed by its own divider, so the last
                // row also gets one. Each toggle handler receives the check item itself.
                result.checks?.forEach { it ->
                    checkLayoutYes(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White)
                            .paddingVertical(dimens.dp15)
                            .paddingStart(dimens.dp5),
                        title = it.title,
                        selected = it.select,
                        modelEnable = it.enable,
                        onSelect = CheckListItemToggleHandler(
                            viewModel,
                            it
                        )
                    )
                    HorSpacerLine(dimens.dp0_5,colors.argb4294111986)
                }
                // Label and field share one row. Modifier.weight(1f) gives the text field all the
                // width left after the label and the 8 dp gap.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .paddingHorizontal(dimens.dp5)
                        .paddingVertical(dimens.dp15),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(dimens.dp8)
                ) {
                    Text(
                        text = stringResource(R.string.remark), style = TextStyle(
                            color = colors.argb4282795333,
                            fontSize = textSizes.sp14
                        )
                    )
                    // Seeded from result.note, with null shown as an empty string. Because
                    // remember has no key, a later change of result.note does not reset the text
                    // while this branch stays on screen.
                    val remark = remember { mutableStateOf(result.note ?: "") }
                    // The field is controlled: it shows remark's value, so typed text appears only
                    // once AssetRemarkInputHandler, which receives the same MutableState and
                    // result, writes that state.
                    BasicTextFieldPlaceholder(
                        value = getNoteValue(remark),
                        onValueChange = AssetRemarkInputHandler(
                            viewModel,
                            result, remark)
                        ,
                        modifier = Modifier.weight(1f),
                        visibleState = TakePhotoAssetActivity.isVisible(state),
                        emptyPlaceholder =  AssetColumnLambdas.emptyContentOne ,
                        textStyle = TextStyle(
                            color = colors.argb4278190104,
                            fontSize = textSizes.sp14
                        ),
                    )

                }
            } else {

                // Else branch: a single photo row for img_list with the Third handlers, and no
                // header or divider above it.
                photoAdapter(
                    result.img_list, copyMode = 0,
                    widthDp = dimens.dp9, heightDp = dimens.dp9,
                    modifier = Modifier
                        .fillMaxWidth()
                        .paddingVertical(dimens.dp5),
                    pathDetail = VisitItemDetailOpenerThird(viewModel, activity),
                    selectImg = AssetPhotoLauncherThird(viewModel, activity, result)
                )
                HeightSpacer(dimens.dp15)

                // Same check rows as in the true branch, but toggles go to
                // CheckListItemToggleHandlerAlt.
                result.checks?.forEach { it ->
                    checkLayoutYes(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White)
                            .paddingVertical(dimens.dp15)
                            .paddingStart(dimens.dp5),
                        title = it.title,
                        selected = it.select,
                        modelEnable = it.enable,
                        onSelect = CheckListItemToggleHandlerAlt(
                            viewModel,
                            it
                        )
                    )
                    HorSpacerLine(dimens.dp0_5,colors.argb4294111986)
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .paddingHorizontal(dimens.dp5)
                        .paddingVertical(dimens.dp15),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(dimens.dp8)
                ) {
                    Text(
                        text = stringResource(R.string.remark), style = TextStyle(
                            color = colors.argb4282795333,
                            fontSize = textSizes.sp14
                        )
                    )
                    // This is a separate remember slot from the true branch. Flipping the flag
                    // discards the state of the branch being left, and the new field starts again
                    // from result.note.
                    val remark = remember { mutableStateOf(result.note ?: "") }
                    // Reads through getTitleValue and edits through AssetTextChangeHandler, where
                    // the true branch uses getNoteValue and AssetRemarkInputHandler. Both getters
                    // return the same state.value.
                    BasicTextFieldPlaceholder(
                        value = getTitleValue(remark),
                        emptyPlaceholder = AssetColumnLambdas.emptyContentTwo,
                        onValueChange = AssetTextChangeHandler(
                            viewModel,
                            result, remark),
                        modifier = Modifier.weight(1f),
                        visibleState = TakePhotoAssetActivity.isVisible(state),
                        textStyle = TextStyle(
                            color = colors.argb4278190104,
                            fontSize = textSizes.sp14
                        ),
                    )

                }
            }
        }

    }

    /**
     * Thin accessors around Compose state. Reading value inside a composable registers the read,
     * so the caller recomposes whenever the value changes.
     */
    companion object {
        /**
         * Delegates to setNoteValue. applyTitleUpdate does the same through setTitleValue, and
         * both setters assign value in the same way.
         */
        fun applyNoteUpdate(state: MutableState<String>, value: String) {
            setNoteValue(state, value)
        }

        fun applyTitleUpdate(state: MutableState<String>, value: String) {
            setTitleValue(state, value)
        }

        /**
         * Called during composition, so the flag read here is tracked and drives the branch choice
         * in invoke.
         */
        fun isSelectedState(state: State<Boolean>) = state.value

        fun getNoteValue(state: MutableState<String>) = state.value

        /**
         * The assignment inside run makes the function return Unit. Writing value schedules
         * recomposition of every composable that read this state.
         */
        fun setNoteValue(state: MutableState<String>, value: String) = run { state.value = value }

        fun getTitleValue(state: MutableState<String>) = state.value

        fun setTitleValue(state: MutableState<String>, value: String) = run { state.value = value }
    }
}
