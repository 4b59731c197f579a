/*
 * Renders the detail section for one Pro. It shows the project title and period rows, a
 * purchase-reward table and a price-reduction table, and then a signature heading above a
 * three-column photo grid. Each table appears only when its list has entries. The sheet visibility
 * state decides whether the photos are editable: when the sheet is visible, photos can be deleted
 * and an add slot is appended. The photo grid's click, add and delete handlers are separate
 * function objects built from the presenter, the activity and the index.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.Pro
import com.valtaza.agent.api.datamodule.VisitItem
import app.kpi.feereceipt.FeeReceiptPresenter
import feereceipt.feeReceiptTable
import feereceipt.settingIconItem
import feereceipt.settingsContent
import modifier.HeightSpacer
import modifier.HorSpacerLine
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingTop
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.visit2.photoAdapter

/**
 * The index is passed unchanged to the purchase table rows and to the add and delete photo
 * handlers, so it must match the Pro being shown.
 */
class ProDetailContent(
    private val pro: Pro,
    private val viewModel: FeeReceiptPresenter,
    private val index: Int,
    private val sheetVisibleState: State<Boolean>,
    private val activity: FeeReceiptActivity,
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .paddingHorizontal(Dimens.dp10),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //项目信息
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .paddingHorizontal(Dimens.dp5),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                settingsContent(stringResource(id =R.string.fee_receipt_fee_project ), pro.title)
                HorSpacerLine(height = Dimens.dp0_5, color = ColorPalette.colorDivide)
                settingsContent(stringResource(id = R.string.fee_receipt_fee_period), pro.timeRangeDes())
            }

            //采购奖励
            if(!pro.pur_list.isNullOrEmpty()){
                settingIconItem(imgId =R.drawable.icon_feereceipt_alertdialog ,
                    text = StringUtils.getString(R.string.purchase_rewards),
                    modifier =Modifier
                        .paddingTop(Dimens.dp4)
                        .paddingBottom(Dimens.dp14)
                        .paddingHorizontal(Dimens.dp5)
                        .wrapContentSize()
                )

                //表格
                feeReceiptTable(headerListContent = { PurHeaderListContent(viewModel).content() } ,
                    itemListContent = { PurItemContent(pro ,viewModel, index)() } )
            }
            //降价
            if(!pro.dis_list.isNullOrEmpty()){
                settingIconItem(imgId =R.drawable.icon_discount,
                    text = stringResource(id = R.string.downpricing_list),
                    modifier =Modifier
                        .paddingTop(Dimens.sectionGap)
                        .paddingBottom(Dimens.dp14)
                        .paddingHorizontal(Dimens.dp5)
                        .wrapContentSize()
                )

                //表格
                feeReceiptTable(headerListContent = { DisHeaderListContent(viewModel).content() } ,
                    itemListContent = { FeeReceiptTableLambda(pro)() } )
            }

            //签名
            HeightSpacer(height = Dimens.sectionGap)
            Text(
                text = stringResource(id =  R.string.my_signature),
                style = TextStyle(
                    color = colorResource(id = R.color.color_333333),
                    fontSize = TextSizes.sp16,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            )

            HeightSpacer(height = Dimens.dp15)
            //  签名照片
            val sheetVisible = sheetVisibleState.value

            // A null image list counts as empty, and only the first three images are kept. Missing
            // URLs become empty strings, and deleting is allowed only while the sheet is visible.
            // For example, five images give three items.
            val list = (pro.sign_image_list ?: emptyList()).take(3).map {
                VisitItem(
                    id = it.image_id,
                    img_url = it.img_url ?: "",
                    thumb_url = it.thumb_url ?: "",
                    delEnable = sheetVisible,
                    visit_id = it.visit_id
                )
            }.toMutableList()
            // 未满三张且可编辑时追加“添加”占位项
            if (list.size < 3 && sheetVisible) {
                // With one image and the sheet visible, this makes two items: the photo and this
                // add slot. With the sheet hidden, only the photo is shown.
                list.add(VisitItem(defData = true, previewNotSupported = true))
            }
            // New handler objects are created on every recomposition. Item clicks go through the
            // activity, while add and delete also carry the presenter and the index.
            photoAdapter(
                list = list.toList() ,
                columns =  3,
                horizontalSpacing = Dimens.dp20,
                onItemClick = BigPicClickLambda(activity) ,
                onAddClick = PickPhotoLambda(viewModel, activity, index) ,
                onDeleteClick = PhotoValueLambda(viewModel, index)
           )

            HeightSpacer(height = Dimens.dp15)
        }

    }


}
