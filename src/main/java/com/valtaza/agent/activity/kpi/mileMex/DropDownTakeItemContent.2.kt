package com.valtaza.agent.activity.kpi.mileMex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.VisitNoodles

import modifier.HeightSpacer
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical

import app.theme.Dimens

import visit.ArrangeNoodlesCompose
import visit.SpuList
import visit.VisitViewModel2
import visit.labelTitle
import visit.photoAdapter

// DropDownTakeItemCompose 的内容：拍照区域与 SPU 列表
internal class DropDownTakeItemContent(
    private val state: State<VisitNoodles?>,
    private val viewModel: VisitViewModel2,
    private val activity: MileMexTakeSituationActivity,
) {

    /**
     * Must be called inside a Column. Every read of state.value uses !!, so composing this while
     * the value is null throws.
     */
    @Composable
    fun ColumnScope.invoke() {
        // Padding comes before clip and background, so the 5dp margin stays outside the white
        // rounded card.
        ArrangeNoodlesCompose(
            modifier = Modifier
                .paddingHorizontal(Dimens.instance.Dp5)
                .paddingBottom(Dimens.instance.Dp5)
                .clip(shape = RoundedCornerShape(Dimens.instance.Dp15))
                .background(color = Color.White)
                .fillMaxWidth()
                .wrapContentHeight(),
            noodlesPhotography = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .paddingHorizontal(Dimens.instance.Dp15)
                        .paddingVertical(Dimens.instance.Dp15),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    labelTitle(stringResource(R.string.app_118))
                    HeightSpacer(height = Dimens.instance.Dp10)
                    // Builds new handler and action instances on every recomposition. Both share
                    // this viewModel and activity.
                    photoAdapter(
                        itemImages = state.value!!.item_images,
                        width = Dimens.instance.Dp9,
                        height = Dimens.instance.Dp9,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        handler = VisitItemSelectHandler(viewModel, activity),
                        action = FilePickerAction(viewModel, activity)
                    )
                }
            }
        ) {
            // Skips the SPU list when spu_list is null or empty. This check is what keeps the
            // spu_list!! below from throwing.
            if (state.value!!.spu_list.isNullOrEmpty()
                    .not()
            ) {
                SpuList(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .paddingBottom(Dimens.instance.Dp15),
                    state.value!!.spu_list!!,
                ) {
                    // Gets the tapped item's code and always sends task value 13.
                    viewModel.showSettingsItem(
                        checkCode = it, getTaskCurrent = 13
                    )
                }
            }
        }
    }
}
