/*
 * Shows the visit detail's SPU list only when spu_list is non-empty. Settings-item clicks go to
 * updateSettingsItem with 13, where ArrangeNoodlesHost passes 12.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.valtaza.agent.api.datamodule.VisitNoodles

import modifier.paddingBottom
import app.theme.Dimens
import overseer.MileMexTakeSituationViewModel
import visit2.SpuList

class VivifySpuListContent(
    private val noodlesState: State<VisitNoodles>,
    private val viewModel: MileMexTakeSituationViewModel,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // readVivifyDetail must return non-null, or this !! throws; the state is read again for
        // the list argument, whose spu_list!! is covered by the isNotEmpty test.
        val noodles = OverseerStoreScreenContent.readVivifyDetail(noodlesState)!!
        if (noodles.spu_list?.isNotEmpty() == true) {
            SpuList(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .paddingBottom(Dimens.instance.dp15),
                OverseerStoreScreenContent.readVivifyDetail(noodlesState)!!.spu_list!!,
                onSettingsItemClick = {
                    viewModel.updateSettingsItem(it,13)
                }
            )
        }
    }

}
