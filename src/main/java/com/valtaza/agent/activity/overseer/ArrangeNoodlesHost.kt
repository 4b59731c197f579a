/*
 * Draws a white, rounded, two-pane block for a visit when readVivify yields a value from the
 * noodles state, and draws nothing when it yields null. The left pane is an ArrangeNoodlesContent
 * built from the same flag and noodles states, view model and activity. The right pane shows an
 * SPU list only when the visit's spu_list is non-empty. Settings-item clicks in that list go to
 * the view model's updateSettingsItem with 12 as the second argument.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color

import com.valtaza.agent.api.datamodule.VisitNoodles

import modifier.paddingBottom
import modifier.paddingHorizontal
import app.theme.Dimens
import overseer.MileMexTakeSituationViewModel
import visit2.ArrangeNoodles
import visit2.SpuList

class ArrangeNoodlesHost(
    private val noodlesState: State<VisitNoodles>,
    private val flagState: State<Boolean>,
    private val viewModel: MileMexTakeSituationViewModel,
    private val activity: OverseerStoreSituationActivity,
) {
    /**
     * Being a member extension, this can only be called from composable code where both this host
     * and a ColumnScope receiver are in scope.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        val noodles = OverseerStoreScreenContent.readVivify(noodlesState)
        if (noodles != null) {
            // Padding comes before clip and background, so the dp5 side and bottom margins stay
            // outside the white rounded card; putting background first would paint the margins
            // white too.
            ArrangeNoodles(
                modifier =
                    Modifier
                        .paddingHorizontal(horizontal = Dimens.instance.dp5)
                        .paddingBottom(Dimens.instance.dp5)
                        .clip(RoundedCornerShape(Dimens.instance.dp15))
                        .background(Color.White)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                leftContent = ArrangeNoodlesContent(flagState, noodlesState, viewModel, activity),
                rightContent = {
                    // The SPU list is shown only when the visit has SPUs
                    val noodles = OverseerStoreScreenContent.readVivify(noodlesState)!!
                    if (noodles.spu_list?.isNotEmpty() == true) {
                        // The list is read from the state again and force-unwrapped; both !! calls
                        // rely on the outer null check and the isNotEmpty test above.
                        SpuList(
                            Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .paddingBottom(Dimens.instance.dp15),
                            OverseerStoreScreenContent.readVivify(noodlesState)!!.spu_list!!,
                            onSettingsItemClick = {
                                viewModel.updateSettingsItem(it, 12)
                            }
                        )
                    }
                }
            )
        }
    }

}
