/*
 * Shows a screen where the user picks one entry from a list held in a Mavericks view model and
 * then confirms the choice. The composable reads three separate slices of SwitchVisitsFunState:
 * `list`, `hasSelectedItem` and `loading`. Tapping an entry reports its index to `selectItem`,
 * which updates that state and recomposes the screen. Confirming calls `querySwitchCondition`,
 * whose Boolean callback decides whether HomeActivity is opened before this activity finishes. A
 * loading dialog is layered over the content while `loading` is true.
 */
package com.valtaza.agent.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.HomeActivity
import com.valtaza.agent.base.AbBaseComposeActivity
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.click
import modifier.paddingBottom
import modifier.paddingHorizontal
import app.coupons.SwitchVisitsFunState
import app.coupons.SwitchVisitsFunViewModel

/** 功能切换页面 */
class SwitchVisitsFunActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // Obtained through Mavericks rather than constructed directly, so recompositions reuse one
        // view model instead of making a new one on each pass.
        val mViewModel: SwitchVisitsFunViewModel = mavericksViewModel()

        Scaffold(modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()) {
            // Only the bottom inset from the Scaffold's padding values is applied, because the
            // toolbar is drawn inside this column rather than passed as a Scaffold top bar.
            Column(
                Modifier
                    .fillMaxSize()
                    .paddingBottom(it.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title is empty, and the trailing lambda closes the screen with `finish()`
                // without setting a result.
                toolBarWithActions(
                    title = ""
                ) {
                    finish()
                }
                HeightSpacer(Dimens.dp16)
                // Holds the heading and the list of choices, indented from both screen edges.
                Column(
                    modifier = Modifier.fillMaxWidth().paddingHorizontal(Dimens.dp25),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "请选择需要操作的功能",
                        style = TextStyle(
                            color = ColorPalette.argb4278190104,
                            fontSize = TextSizes.sp18,
                            fontWeight = FontWeight.Bold
                        ),
                    )

                    HeightSpacer(height = Dimens.titleGap)

                    // `spacedBy` inserts the gap only between entries, not before the first or
                    // after the last.
                    Column(
                        Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp36),
                        horizontalAlignment = Alignment.Start
                    ) {
                        val list by mViewModel.collectAsState(SwitchVisitsFunState::list)
                        // A selection is reported by its position in the current list, not by the
                        // item itself. Tapping an entry that is already selected still calls
                        // `selectItem` with its index.
                        list.forEachIndexed { index, it ->
                                val style: TextStyle = if (it.selected) TextStyle(
                                    color = ColorPalette.argb4294967295,
                                    fontSize = TextSizes.sp18,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                ) else TextStyle(
                                    color = ColorPalette.argb4278190080,
                                    fontSize = TextSizes.sp18,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                )

                                // 根据是否是选中条目设置文字modifier
                                val textModifier = if (it.selected) {
                                    // Clipping comes before `click` so the touch feedback follows
                                    // the rounded shape. Padding comes last, so the vertical
                                    // padding lies inside the clickable and filled area. The
                                    // selected entry gets a solid fill and no border.
                                    Modifier
                                        .fillMaxWidth()
                                        .clip(ShapeTheme.shape11)
                                        .click { mViewModel.selectItem(index) }
                                        .background(ColorPalette.argb4280647678)
                                        .padding(vertical = Dimens.dp12)
                                } else {
                                    // An unselected entry has no fill. It gets a thin outline
                                    // drawn with the same shape used for clipping, so the border
                                    // follows the rounded corners.
                                    Modifier
                                        .fillMaxWidth()
                                        .clip(ShapeTheme.shape11)
                                        .click { mViewModel.selectItem(index) }
                                        .border(
                                            width = Dimens.dp0_5,
                                            color = ColorPalette.argb4285229931,
                                            shape = ShapeTheme.shape11
                                        )
                                        .padding(vertical = Dimens.dp12)
                                }

                                // `des` is the label shown for each entry, centred by the chosen
                                // style.
                                Text(
                                    text = it.des,
                                    modifier = textModifier,
                                    style = style
                                )
                            }
                    }
                }

                // A fixed gap separates the list from the confirm button. The button therefore
                // sits below the list rather than being pinned to the bottom of the screen.
                HeightSpacer(height = Dimens.dp120)

                Column(
                    modifier = Modifier.fillMaxWidth().paddingHorizontal(Dimens.dp20),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Read separately from `list`, so the button reacts only to changes in
                    // `hasSelectedItem`.
                    val hasSelectedItem by mViewModel.collectAsState(SwitchVisitsFunState::hasSelectedItem)
                    // The button's `enabled` flag and its background colour both come from
                    // `hasSelectedItem`. This way the button's look and its clickability change
                    // together.
                    Text(
                        text = stringResource(id = R.string.mine_sure),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(CircleShape)
                            .click(enabled = hasSelectedItem) {
                                // The callback receives a Boolean. For example, `true` opens
                                // HomeActivity and then closes this screen, while `false` only
                                // closes this screen and returns to whatever was beneath it.
                                mViewModel.querySwitchCondition {
                                    if (it) HomeActivity.start(this@SwitchVisitsFunActivity)
                                    // Runs whichever way the Boolean comes out, so the screen
                                    // always closes once the query calls back.
                                    finish()
                                }
                            }
                            .background(
                                if (hasSelectedItem) ColorPalette.argb4278237799 else ColorPalette.argb4286241711
                            )
                            .padding(vertical = Dimens.dp12),
                        style = TextStyle(
                            color = ColorPalette.argb4294967295,
                            fontSize = TextSizes.sp18,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }

        // Collected outside the Scaffold, so the dialog is composed on top of the whole screen
        // rather than inside the content column.
        val loading by mViewModel.collectAsState(SwitchVisitsFunState::loading)
        LoadingDialog(loading) {
            // The lambda passed to LoadingDialog calls the view model's `onResume`.
            mViewModel.onResume()
        }
    }
}
