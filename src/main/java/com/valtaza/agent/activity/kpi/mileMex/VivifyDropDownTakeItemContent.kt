/*
 * Renders, in Compose, a dropdown card for a capture item whenever the noodles state holds a
 * value. The card's photo section shows an optional title and the item's image grid. Image taps
 * and the add tile go to the view model's dialogs. Its lower section lists SPUs, and their text
 * input goes to showSettingsItem.
 */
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

import app.theme.Dimens
import app.visit2.ArrangeNoodlesCompose
import app.visit2.SpuList
import milemex.MileMexVisitViewModel
import app.visit2.labelTitle
import app.visit2.photoAdapter

import com.valtaza.agent.api.datamodule.VisitNoodles

import modifier.HeightSpacer
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical

/**
 * 下拉拍摄项内容：拍照图片列表与SPU列表
 */
class VivifyDropDownTakeItemContent(
    private val noodlesState: State<VisitNoodles?>,
    private val flagState: State<Boolean>,
    private val viewModel: MileMexVisitViewModel,
    private val activity: MileMexTakeSituationActivity
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        val noodles = noodlesState.value
        // With a null value nothing is emitted, so the card stays absent until the state is
        // filled.
        if (noodles != null) {
            // Padding comes before clip and background in the chain, so the white 15dp-rounded
            // card sits 5dp in from the left, right and bottom; adapter holds the photo section
            // and content the SPU section.
            ArrangeNoodlesCompose(modifier = Modifier
                .paddingHorizontal(Dimens.dp5)
                .paddingBottom(Dimens.dp5)
                .clip(RoundedCornerShape(Dimens.dp15))
                .background(Color.White)
                .fillMaxWidth()
                .wrapContentHeight(), adapter = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .paddingHorizontal(Dimens.dp15)
                        .paddingVertical(Dimens.dp15),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // When flagState is true, a title and a 10dp gap come before the photos; when
                    // false, the grid starts at the top.
                    if (flagState.value) {
                        labelTitle(title = stringResource(R.string.str_6010))
                        HeightSpacer(Dimens.dp10)
                    }
                    // A null item_images becomes an empty list, so the grid still renders, with
                    // 9dp spacing both ways.
                    photoAdapter(
                        list = noodlesState.value!!.item_images.orEmpty(),
                        horizontalSpacing = Dimens.dp9, verticalSpacing = Dimens.dp9,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        onItemClick = {
                            viewModel.showBigPicDialog(activity.supportFragmentManager, it)
                        },
                        onAddClick = {
                            viewModel.showCallDialog(activity) {
                                // The path handed back by the call dialog is submitted with the
                                // same code 13 that FilePickerAction uses.
                                viewModel.submitImageFile(it,13,activity.supportFragmentManager)
                            }
                        }
                    )
                }
            }, content = {
                if (!noodlesState.value!!.spu_list.isNullOrEmpty()) {
                    // Shown only when spu_list is non-null and non-empty, which covers the !!
                    // below; each text input is passed to showSettingsItem.
                    SpuList(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .paddingBottom(Dimens.dp15),
                        list = noodlesState.value!!.spu_list!!,
                        onInputText = { viewModel.showSettingsItem(it) }
                    )
                }
            })
        }
    }
}
