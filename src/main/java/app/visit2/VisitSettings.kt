/*
 * Renders two visit settings blocks: one competitor product with its photos, quantity, production
 * date and on-sale quantity, and one inventory group with an input row per stock item. Neither
 * composable keeps state of its own; every change goes out through a callback, and the caller must
 * pass updated data back in before the screen shows it. The competitor block reports edits as a
 * copied model, while the inventory block reports only an item index and the raw text. Each
 * model's edit flag decides whether rows accept input, whether the remove icon appears and whether
 * the date picker opens.
 */
package app.visit2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import app.theme.Dimens
import app.theme.TextSizes
import app.telemetry.iconPainterText
import app.telemetry.settingsInput
import app.telemetry.settingsInputDate
import app.util.formatDateStrict
import app.util.formatNum
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.CompetModel
import com.valtaza.agent.api.datamodule.StockItemModel
import modifier.HeightSpacer
import modifier.click
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingTop
import modifier.paddingVertical

/**
 * 竞品设置
 * @param data 信息
 * @param onPreviewPictures 预览事件
 * @param onTakePhoto 拍照选择
 * @param onProductionRemoved 删除当前竞品
 * @param onProductionDateClick 修改生产日期
 * @param onProductionEdit 修改竞品信息
 * */
@Composable
fun CompetitorsSettingsCompose(
    data: CompetModel,
    onProductionRemoved: (CompetModel) -> Unit,
    onProductionDateClick: (CompetModel) -> Unit,
    onProductionEdit: (CompetModel) -> Unit,
    modifier: Modifier = Modifier,
    onPreviewPictures: (String) -> Unit,
    onTakePhoto: () -> Unit,
) {
    // Children stack in a fixed order: name row, photo grid, then three input rows, each separated
    // from the one above by a thin white divider.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween pushes the remove icon to the far end of the row, opposite the product
        // name; a null name is shown as empty text.
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            //产品名称
            Text(
                text = data.product_name ?: "",
                style = TextStyle(
                    color = colorResource(R.color.colorText1),
                    fontSize = TextSizes.instance.sp14,
                )
            )
            // Read-only entries get no remove icon, so onProductionRemoved can only fire for
            // editable data, and it receives the current model unchanged.
            if (data.edit) {
                //支持编辑时，显示删除按钮
                Image(
                    modifier = Modifier.click {
                        //删除回调
                        onProductionRemoved(data)
                    },
                    painter = painterResource(id = R.drawable.warn_icon),
                    contentDescription = ""
                )
            }
        }
        //图片信息
        photoAdapter(
            list = data.picture ?: listOf(),
            onItemClick = { onPreviewPictures(it.img_url) },
            onAddClick = onTakePhoto,
            modifier = Modifier.fillMaxWidth()
                .wrapContentHeight()
                .paddingVertical(Dimens.instance.dp15),
            horizontalSpacing = Dimens.instance.dp10, verticalSpacing = Dimens.instance.dp10
        )
        // The quantity row below sends a copy of data with only num replaced; clearing the field
        // sends num as null rather than 0, so an empty field and a zero stay distinct.
        Divider(thickness = Dimens.instance.dp0_3, color = colorResource(id = R.color.white))
        //数量
        settingsInput(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .paddingTop(Dimens.instance.dp14)
                .paddingBottom(Dimens.instance.dp11),
            title = stringResource(R.string.app_number),
            text = data.num.formatNum(),
            editable = data.edit,
            onTextChanged = {
                onProductionEdit(
                    data.copy(
                        num = if (it.isEmpty()) null else it.toInt()
                    )
                )
            }
        )
        // Tapping the date row passes the current model, not a new date; choosing the date and
        // sending back an updated model is left to the caller.
        Divider(thickness = Dimens.instance.dp0_3, color = colorResource(id = R.color.white))
        //生产日期
        settingsInputDate(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .paddingTop(Dimens.instance.dp14)
                .paddingBottom(Dimens.instance.dp11),
            title = stringResource(R.string.app_produce_date),
            text = formatDateStrict(data.make_date ?: "").let {
                // Only an empty formatted result is replaced; any non-empty result is shown as it
                // stands.
                when {
                    it.isEmpty() -> {
                        // Example: with make_date null and edit false the row shows the not-set
                        // label, while with edit true it shows an empty field waiting for the
                        // picker.
                        if (data.edit) "" else stringResource(R.string.app_no_setting)
                    }

                    else -> it
                }
            },
            //输入框状态
            showPicker = data.edit,
            onProductionDateClick = {
                onProductionDateClick(data)
            }
        )
        // The on-sale row works like the quantity row but replaces only sale_num, again turning an
        // empty field into null.
        Divider(thickness = Dimens.instance.dp0_3, color = colorResource(id = R.color.white))
        //在售数量
        settingsInput(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .paddingTop(Dimens.instance.dp14)
                .paddingBottom(Dimens.instance.dp11),
            title = stringResource(R.string.app_on_sale),
            text = data.sale_num.formatNum(),
            editable = data.edit,
            onTextChanged = {
                onProductionEdit(
                    data.copy(
                        sale_num = if (it.isEmpty()) null else it.toInt()
                    )
                )
            }
        )
    }
}

/**
 * 库存设置
 * */
@Composable
fun InventorySettingsCompose(
    res: Int,
    title: String,
    list: List<StockItemModel>,
    modifier: Modifier = Modifier,
    onInputValue: (index: Int, value: String) -> Unit
) {
    // Laid out as an icon title, a small gap, then one input row per stock item in list order; an
    // empty list leaves only the title and gap.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //标题
        iconPainterText(
            icon = painterResource(id = res),
            text = title,
            style = TextStyle(
                color = colorResource(id = R.color.colorText1),
                fontSize = TextSizes.instance.sp14,
            ),
            spacing = Dimens.instance.dp3,
            modifier = Modifier
        )
        //设置一定的距离
        HeightSpacer(Dimens.instance.dp5)
        // The index handed to onInputValue is the item's position in this list, and the text is
        // passed unparsed, so the caller must map it back to the right item and convert it.
        list.forEachIndexed { index, stockItemModel ->
            settingsInput(
                modifier = Modifier.fillMaxWidth()
                    .wrapContentHeight()
                    .paddingVertical(Dimens.instance.dp11)
                    .paddingHorizontal(Dimens.instance.dp3),
                title = stockItemModel.nameDes,
                text = stockItemModel.num.formatNum(),
                //状态
                editable = stockItemModel.edit,
                onTextChanged = {
                    onInputValue(index, it)
                }
            )
            // Dividers go only between rows: with three items, indices 0 and 1 get one each and
            // index 2 none, giving two dividers.
            if (index != list.lastIndex) {
                Divider(
                    thickness = Dimens.instance.dp0_3,
                    color = colorResource(id = R.color.white)
                )
            }
        }
    }
}
