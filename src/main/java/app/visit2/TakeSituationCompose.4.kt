package app.visit2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import app.theme.ColorPalette
import app.theme.Dimens
import app.util.AppUtils2
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import modifier.paddingHorizontal

@Composable
fun SpuList(
    modifier: Modifier = Modifier,
    list: List<UpLoadImgDeliveryProviderAISpu>,
    horizontalPadding: Dp = Dimens.instance.dp15,
    showDivider: Boolean = true,
    onInputText: (SettingsItemModel) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (showDivider) {
            Divider(
                modifier = Modifier.paddingHorizontal(horizontalPadding),
                color = ColorPalette.instance.argb4293519849,
                thickness = Dimens.instance.dp0_3
            )
        }
        Column(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // groupBy keeps groups in the order each spu_no first appears in list, so the
            // on-screen order follows the input and not the spu_no values.
            val grouped = list.groupBy { it.spu_no }
            grouped.values.forEachIndexed { index, aiPager ->
                val newList = aiPager.sortedBy { it.sku_no }
                visitSettingsListItem(newList, Modifier.paddingHorizontal(horizontalPadding), onInputText)

                // The thick divider goes only between groups. An empty list draws no groups and no
                // dividers.
                if (index < grouped.size - 1) { // 如果不是最后一项，添加分隔线
                    Divider(color = colorResource(id = R.color.color6b6b6b), thickness = Dimens.instance.dp2)
                }
            }
        }
    }
}

/**
 * build row data for the given product type
 */
fun List<List<SnakeModel>>.buildSnakeRow(
    type:String,normalStyle:TextStyle,
    edit:Boolean = false,
    maxCount:Int = 3
):List<SnakeModel>
{
    val realType = AppUtils2.productNameOf(type)
    // The match is on the first cell's display name, not the raw type. Empty rows are skipped, so
    // list[0] cannot throw, and the first matching row wins.
    return firstOrNull { list -> list.isNotEmpty() && list[0].text == realType } ?: if(maxCount == 2)
    {

        // With maxCount 2 the fallback is the name plus one value cell. That cell is blank and
        // editable in edit mode so the user types the value, and "0" otherwise.
        listOf(SnakeModel(normalStyle,realType,productType = type),
            SnakeModel(normalStyle,if(edit) "" else "0",isEditable = edit,productType = type), )
    } else
    {
        // Any other maxCount gives the name plus two read-only "0" cells.
        listOf(SnakeModel(normalStyle,realType,productType = type),
            SnakeModel(normalStyle,"0",productType = type),
            SnakeModel(normalStyle,"0",productType = type))
    }
}

 fun List<List<SnakeModel>>.buildSnakeRowLoop(
    type: String, normalStyle: TextStyle,
    edit: Boolean,
    maxCount: Int
): List<SnakeModel> {
    val realType = AppUtils2.productNameOf(type)
    var targetList: List<SnakeModel>? = null
    for (list in this) {
        if (list.isNotEmpty() && list[0].text == realType) {
            targetList = list
            break
        }
    }
    // The fallback row always has three cells: name, "0", and a last cell that is blank and
    // editable when edit is true.
    return targetList ?: if (maxCount == 2) {
        listOf(
            SnakeModel(normalStyle, realType, productType = type),
            SnakeModel(normalStyle, "0", productType = type),
            SnakeModel(
                normalStyle,
                if (edit) "" else "0",
                isEditable = edit,
                productType = type
            ),
        )
    } else {
        listOf(
            SnakeModel(normalStyle, realType, productType = type),
            SnakeModel(normalStyle, "0", productType = type),
            SnakeModel(
                normalStyle,
                if (edit) "" else "0",
                isEditable = edit,
                productType = type
            ),
        )
    }
}
