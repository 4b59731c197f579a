package app.visit2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.UpLoadImgAISpuDeformation
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.activity.kpi.visit.model.VivifyItemType
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu
import com.valtaza.agent.api.datamodule.VisitItem

import app.theme.ColorPalette
import app.theme.Dimens
import app.util.intToStringOr
import app.util.orDefault
import modifier.paddingBottom

@Composable
fun UpLoadImgDeliveryProviderAISpu.toUpLoadImgAISpuDeformation():List<UpLoadImgAISpuDeformation>{
    // index runs 0 to 5 across all three groups instead of restarting per group, so it stays
    // unique within the returned list; a null sku_no becomes "", and every item carries the same
    // editStatus.
    return listOf(UpLoadImgAISpuDeformation(
        title =StringUtils.getString(R.string.price_reminder),
        items =listOf(
            SettingsItemModel(title = StringUtils.getString(R.string.price_tag), central = price_tag_num.formatNumOrDefault(catModelDefValue()), type = VivifyItemType.JQ, spu = spu_no, sku = sku_no?:"", index = 0, info = editStatus),
            SettingsItemModel(title = StringUtils.getString(R.string.explosive_label), central = explosive_num.formatNumOrDefault(catModelDefValue()), type = VivifyItemType.BZQ, spu = spu_no, sku = sku_no?:"", index = 1, info = editStatus),
            SettingsItemModel(title = StringUtils.getString(R.string.stackhead_price_tag), central = stack_num.formatNumOrDefault(catModelDefValue()), type = VivifyItemType.DTJQ, spu = spu_no, sku = sku_no?:"", index = 2, info = editStatus)
        )
    ), UpLoadImgAISpuDeformation(
        title =StringUtils.getString(R.string.guangxuan_class),
        items =listOf(
            SettingsItemModel(title = StringUtils.getString(R.string.poster), central = poster_num.formatNumOrDefault(catModelDefValue()), type = VivifyItemType.HB, spu = spu_no, sku = sku_no?:"", index = 3, info = editStatus),
            SettingsItemModel(title = StringUtils.getString(R.string.fence), central = fence_num.formatNumOrDefault(catModelDefValue()), type = VivifyItemType.WD, spu = spu_no, sku = sku_no?:"", index = 4, info = editStatus)
        )
    ), UpLoadImgAISpuDeformation(
        title = StringUtils.getString(R.string.auxiliary_tools),
        items =listOf(
            SettingsItemModel(title = StringUtils.getString(R.string.types_of_auxiliary_tools), central = tool_num.formatNumOrDefault(catModelDefValue()), type = VivifyItemType.TOOLS, spu = spu_no, sku = sku_no?:"", index = 5, info = editStatus)
        )
    ))
}

/**
 * Counts that are not above zero after orDefault() show def; only positive counts go through
 * intToStringOr(def).
 */
fun Int?.formatNumOrDefault(def:String): String {
    return if(orDefault()>0) intToStringOr(def) else def
}

@Composable
fun AggregateNewCompose(
    list:List<DisplayItem> = listOf(),
    modifier: Modifier = Modifier.fillMaxWidth().wrapContentHeight().paddingBottom(Dimens.instance.dp15),
    onTextChanged:(index:Int,showListIndex:Int,transposeIndex:Int,text:String)->Unit,
    onItemClick:(VisitItem)->Unit = {},
){
    // An empty list emits nothing, so the modifier's bottom padding is not applied either.
    if(list.isNotEmpty()){
        Column(
            modifier=modifier,
            verticalArrangement=Arrangement.spacedBy(Dimens.instance.dp15),
            horizontalAlignment = Alignment.Start
        ) {
            // A divider is drawn before every section, including the first one.
            list.forEachIndexed { index, value ->
                Divider(
                    color = ColorPalette.instance.argb4293519849,
                    thickness = Dimens.instance.dp0_3
                )
                labelTitle(
                    text = value.title,
                    modifier = Modifier.wrapContentSize(),
                )
                photoAdapter(list=value.visitItems, horizontalPadding = Dimens.instance.dp9, verticalPadding = Dimens.instance.dp9,onItemClick=onItemClick)
                // Sections without snake groups show only the title and photos.
                if(value.snakeGroups.isNotEmpty()){
                    // The outer list index is passed first, so the caller can tell which section
                    // the column and child indices belong to.
                    ColumnSnakeText(groups =value.snakeGroups,modifier= Modifier.fillMaxWidth().padding(Dimens.instance.dp1), onChange = { columnindex, childindex, text ->
                        onTextChanged(index,columnindex,childindex,text)
                    })
                }
            }
        }
    }
}
