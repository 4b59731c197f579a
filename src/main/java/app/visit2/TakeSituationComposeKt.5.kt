package app.visit2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.telemetry.columnDoubleSettingsInput
import app.theme.Dimens
import app.theme.TextSizes
import app.util.productSpecOf
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import modifier.paddingTop
import modifier.paddingVertical

//巡检/拜访记录-拜访设置-指定sku
@Composable
fun visitSettingsItem(data: List<UpLoadImgDeliveryProviderAISpu>, onTextChanged: (SettingsItemModel) -> Unit) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()) {
        // The first half of the list is paired with the second half, item by item
        val half = data.size / 2
        // For an odd size the middle entry falls into neither half. With 5 entries, half is 2:
        // entries 0 and 1 pair with 3 and 4, and entry 2 is not shown.
        val list1 = data.take(half)
        val list2 = data.takeLast(half)
        if (list1.size == list2.size) {
            list1.forEachIndexed { index, sku ->
                val l = sku.toUpLoadImgAISpuDeformation()
                // Entry index of the first half pairs with entry index of the second half. With 4
                // entries, 0 pairs with 2 and 1 pairs with 3.
                val r = list2[index].toUpLoadImgAISpuDeformation()
                // r is indexed by l's positions, so r must have at least as many groups as l.
                l.forEachIndexed { i, spu ->
                    Text(
                        text = spu.title,
                        modifier = Modifier.paddingTop(Dimens.dp7),
                        style = TextStyle(
                            color = colorResource(id = R.color.black_2D333E),
                            fontSize = TextSizes.sp14,
                            fontWeight = FontWeight.Bold
                        ),
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The first-half values go in the left column and the second-half values
                        // in the right. Edits from both are reported through onTextChanged.
                        columnDoubleSettingsInput(
                            l[i].list, r[i].list,
                            Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(),
                            onTextChanged = onTextChanged)
                    }
                    // A divider goes only between groups of one pair, never after a pair's last
                    // group.
                    if (i < l.indices.last) {
                        Divider(color = colorResource(id = R.color.line_4294967295), thickness = Dimens.dp0_3)
                    }
                }
            }
        }
    }
}

//拜访设置
@Composable
fun visitSettingsListItem(data: List<UpLoadImgDeliveryProviderAISpu>,
                          modifier: Modifier = Modifier,
                          onInputValue: (SettingsItemModel) -> Unit) {

    Column(modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // The weights 1:2 leave the first third of the header row empty and spread the labels
            // over the other two thirds.
            Spacer(modifier = Modifier.weight(1f))
            Row(
                modifier = Modifier.weight(2f),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // One label is shown for every entry in data, not per pair.
                data.forEach { sku ->
                    Text(
                        text = productSpecOf(sku.sku_no),
                        modifier = Modifier
                            .wrapContentSize()
                            .paddingVertical(Dimens.dp10),
                        style = TextStyle(
                            color = colorResource(id = R.color.black_2D333E),
                            fontSize = TextSizes.sp14, fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        ),
                    )
                }
            }
        }
        visitSettingsItem(data, onInputValue)
    }
}
