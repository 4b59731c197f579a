/*
 * Builds the Compose pieces for the visit screens: photo grids with add and delete tiles,
 * expandable review header rows, and per-SKU visit settings inputs. Each SKU record is turned by
 * toUpLoadImgAISpuDeformation into three titled groups of SettingsItemModel rows. The value of
 * each row comes from formatNumOrDefault, with a blank or "0" fallback chosen by the record's edit
 * status. visitSettingsListItem draws a header of product names and hands the same list to
 * visitSettingsItem, which pairs records from the two halves of the list and renders their groups
 * side by side through columnDoubleSettingsInput. AggregateNewCompose stacks DisplayItem sections,
 * each with a photoAdapter grid and optional snake-text inputs, and reports edits with the section
 * index put first.
 */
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
import app.util.AppUtils2
import modifier.paddingBottom
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import app.theme.TextSizes
import modifier.HeightSpacer
import modifier.click
import modifier.paddingHorizontal
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.annotation.DrawableRes
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.activity.kpi.visit.model.ToReview
import app.telemetry.iconText
import app.telemetry.iconTextSpans
import androidx.compose.foundation.layout.Spacer
import app.telemetry.columnDoubleSettingsInput
import modifier.paddingTop
import modifier.paddingVertical

/**
 * Group order and type codes are fixed: the price reminder group holds types 0 to 2, the second
 * group holds types 3 and 4, and the auxiliary tools group holds type 5. Code that reads groups or
 * rows by position relies on this layout. Every row copies spu_no and the edit status, and turns a
 * null sku_no into an empty string. Titles are read through StringUtils, not through composition
 * resources.
 */
@Composable
fun UpLoadImgDeliveryProviderAISpu.toUpLoadImgAISpuDeformation():List<UpLoadImgAISpuDeformation>{
    // catModelDefValue is evaluated for each row and depends only on editStatus. A count that
    // orDefault leaves at zero or below becomes the empty string for an editable record and "0"
    // for a locked one.
    return listOf(UpLoadImgAISpuDeformation(
        title =StringUtils.getString(R.string.price_reminder),
        list =mutableListOf(
            SettingsItemModel(title = StringUtils.getString(R.string.price_tag), value = price_tag_num.formatNumOrDefault(catModelDefValue()), type = 0, spuNo = spu_no, skuNo = sku_no?:"", itemType = VivifyItemType.JQ, edit = editStatus),
            SettingsItemModel(title = StringUtils.getString(R.string.explosive_label), value = explosive_num.formatNumOrDefault(catModelDefValue()), type = 1, spuNo = spu_no, skuNo = sku_no?:"", itemType = VivifyItemType.BZQ, edit = editStatus),
            SettingsItemModel(title = StringUtils.getString(R.string.stackhead_price_tag), value = stack_num.formatNumOrDefault(catModelDefValue()), type = 2, spuNo = spu_no, skuNo = sku_no?:"", itemType = VivifyItemType.DTJQ, edit = editStatus)
        )
    ), UpLoadImgAISpuDeformation(
        title =StringUtils.getString(R.string.guangxuan_class),
        list =mutableListOf(
            SettingsItemModel(title = StringUtils.getString(R.string.poster), value = poster_num.formatNumOrDefault(catModelDefValue()), type = 3, spuNo = spu_no, skuNo = sku_no?:"", itemType = VivifyItemType.HB, edit = editStatus),
            SettingsItemModel(title = StringUtils.getString(R.string.fence), value = fence_num.formatNumOrDefault(catModelDefValue()), type = 4, spuNo = spu_no, skuNo = sku_no?:"", itemType = VivifyItemType.WD, edit = editStatus)
        )
    ), UpLoadImgAISpuDeformation(
        title = StringUtils.getString(R.string.auxiliary_tools),
        list =mutableListOf(
            SettingsItemModel(title = StringUtils.getString(R.string.types_of_auxiliary_tools), value = tool_num.formatNumOrDefault(catModelDefValue()), type = 5, spuNo = spu_no, skuNo = sku_no?:"", itemType = VivifyItemType.TOOLS, edit = editStatus)
        )
    ))
}

// A count not above zero shows blank while the row can be edited, so the user types it, and "0"
// otherwise.
private fun UpLoadImgDeliveryProviderAISpu.catModelDefValue(): String = if (editStatus) "" else "0"

/**
 * Returns def unless the receiver, after orDefault, is above zero; only then is intToStringOr
 * asked to format it, still with def as its fallback. Negative counts therefore show the same
 * placeholder as zero.
 */
fun Int?.formatNumOrDefault(def:String): String {
    return if(orDefault()>0) intToStringOr(def) else def
}

/**
 * Renders one section per DisplayItem: a divider, the title, its photo grid and, when present, its
 * snake text groups. The default modifier carries a 15dp bottom padding, so passing any other
 * modifier drops that padding as well.
 */
@Composable
fun AggregateNewCompose(
    list:List<DisplayItem> = listOf(),
    modifier: Modifier = Modifier.fillMaxWidth().wrapContentHeight().paddingBottom(Dimens.instance.dp15),
    onTextChanged:(index:Int,showListIndex:Int,transposeIndex:Int,text:String)->Unit,
    onItemClick:(VisitItem)->Unit = {},
){
    // An empty list emits nothing at all, not even the padded column, so no stray divider or
    // spacing is left on screen.
    if(list.isNotEmpty()){
        Column(
            modifier=modifier,
            verticalArrangement=Arrangement.spacedBy(Dimens.instance.dp15),
            horizontalAlignment = Alignment.Start
        ) {
            // index is the section's position in list. It becomes the first argument of
            // onTextChanged so the caller can tell which section an edit came from.
            list.forEachIndexed { index, value ->
                Divider(
                    color = ColorPalette.instance.argb4293519849,
                    thickness = Dimens.instance.dp0_3
                )
                labelTitle(
                    title = value.title,
                    modifier = Modifier.wrapContentSize(),
                )
                // A null visitItems list becomes empty here, so no grid is drawn for that section.
                // Only onItemClick is passed on, so taps on add tiles or delete buttons in this
                // grid reach photoAdapter's do-nothing defaults.
                photoAdapter(list=value.visitItems.orEmpty(), horizontalSpacing = Dimens.instance.dp9, verticalSpacing = Dimens.instance.dp9,onItemClick=onItemClick)
                if(value.snakeGroups.isNotEmpty()){
                    // ColumnSnakeTextCompose reports a column index and a child index, which are
                    // forwarded unchanged after the section index. For example, an edit in column
                    // 1, child 2 of section 0 arrives as onTextChanged(0, 1, 2, text).
                    ColumnSnakeTextCompose(list =value.snakeGroups,modifier= Modifier.fillMaxWidth().padding(Dimens.instance.dp1), function = { columnindex, childindex, text ->
                        onTextChanged(index,columnindex,childindex,text)
                    })
                }
            }
        }
    }
}

/**
 * 照片列表
 * */
@Composable
fun photoAdapter(
    list: List<VisitItem> = listOf(),
    columns: Int = 5,
    horizontalSpacing: Dp = Dimens.instance.dp0,
    verticalSpacing: Dp = Dimens.instance.dp0,
    modifier: Modifier = Modifier.fillMaxWidth().wrapContentHeight(),
    onItemClick: (VisitItem) -> Unit = {},
    onAddClick: () -> Unit = {},
    onDeleteClick: (VisitItem) -> Unit = {}
) {

    // Lays the items out row by row in a fixed number of columns, and draws nothing for an empty
    // list. columns must be positive, because chunked throws for zero or less.
    if (list.isNotEmpty()) {
        // BoxWithConstraints exposes maxWidth, and the cell size is taken from it. Every cell is
        // square, and a full row exactly fills the available width.
        BoxWithConstraints(modifier = modifier) {
            // For example, a 345dp wide grid with 9dp spacing and five columns gives (345 − 9 × 4)
            // / 5 = 61.8dp per cell.
            val dimensions = Dimens.instance
            //计算item的宽度
            val itemWidth = (maxWidth - horizontalSpacing * (columns - 1)) / columns

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.spacedBy(verticalSpacing),
                horizontalAlignment = Alignment.Start
            ) {
                // chunked leaves a shorter last row: seven items in five columns give rows of five
                // and two. spacedBy packs the short row to the start, so its cells line up under
                // the first columns.
                val chunk = list.chunked(columns)

                chunk.forEach { items ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
                        verticalAlignment = Alignment.Top
                    ) {

                        // Each item is either an add placeholder, when defData is set, or a real
                        // photo with an optional delete button beneath it.
                        items.forEach { item ->
                            //占位项
                            if (item.defData) {
                                // Placeholder items draw an add tile instead of a photo, and a tap
                                // calls onAddClick, not onItemClick. clip comes before background,
                                // so the grey fill follows the 6dp rounded corners.
                                Box(
                                    modifier = Modifier
                                        .clip(
                                            RoundedCornerShape(
                                                dimensions.dp6
                                            )
                                        )
                                        .click(onClick = {
                                            onAddClick()
                                        })
                                        .background(ColorPalette.instance.argb4293914607)
                                        .size(itemWidth),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Image(
                                        painter = painterResource(
                                            R.drawable.iv_add_diamond
                                        ), contentDescription = ""
                                    )

                                }
                            } else {
                                // A real photo sits in a column that is exactly one cell wide, so
                                // the optional delete button below it is as wide as the photo.
                                Column(
                                    modifier = Modifier
                                        .width(itemWidth),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // The modifier passed here replaces PhotoAdapterItemCompose's
                                    // default, so the rounded clip and the square itemWidth size
                                    // are set again at this point. click gets enabled = false when
                                    // previewNotSupported is set, so such items are not meant to
                                    // reach onItemClick.
                                    PhotoAdapterItemCompose(
                                        modifier = Modifier
                                            .clip(
                                                RoundedCornerShape(
                                                    dimensions.dp6
                                                )
                                            )
                                            .click(
                                                enabled = !item.previewNotSupported,
                                                onClick = {
                                                    onItemClick(item)
                                                }
                                            )
                                            .size(itemWidth),
                                        content = PhotoItemContent(item)
                                    )


                                    /**
                                     * 是否启用删除按钮
                                     * */
                                    if (item.delEnable) {
                                        // The 5dp gap is added only together with the delete
                                        // button. A photo without one keeps its column exactly one
                                        // cell high.
                                        HeightSpacer(dimensions.dp5)

                                        Box(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .paddingHorizontal(dimensions.dp5),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // The border comes before the vertical 3dp padding in
                                            // the chain, so the outline wraps the padded text and
                                            // forms a pill. The 5dp side inset comes from the
                                            // surrounding Box.
                                            Text(
                                                text = stringResource(R.string.delete),
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .clip(CircleShape)
                                                    .border(
                                                        dimensions.dp0_5,
                                                        ColorPalette.instance.argb4292411419,
                                                        CircleShape
                                                    )
                                                    .click(onClick = {
                                                        onDeleteClick(item)
                                                    })
                                                    .padding(
                                                        vertical = dimensions.dp3
                                                    ),
                                                style = TextStyle(
                                                    color = ColorPalette.instance.argb4292411419,
                                                    fontSize = TextSizes.instance.sp9,
                                                    textAlign = TextAlign.Center
                                                )
                                            )
                                        }

                                    }

                                }
                            }

                        }
                    }
                }

            }
        }
    }

}

// Rounded photo cell; by default it is clipped first and then given its minimum size.
@Composable
fun PhotoAdapterItemCompose(
    modifier: Modifier = Modifier
        .clip(RoundedCornerShape(Dimens.dp6))
        .defaultMinSize(Dimens.dp58, Dimens.dp58),
    content: @Composable BoxScope.() -> Unit
) {
    // A modifier passed by the caller replaces the default clip and minimum size entirely. content
    // runs in BoxScope, so it can align its own children inside the cell.
    Box(modifier) {
        content()
    }
}

/**
 * Draws the square drawable centered in a Box that is sized only by the given modifier or by the
 * image itself.
 */
@Composable
fun PhotoTakeAdapterItemCompose(
    modifier: Modifier = Modifier
) {
    Box(modifier) {
        Image(
            painter = painterResource(id = R.drawable.square),
            contentDescription = "",
            modifier = Modifier.align(Alignment.Center)
        )
    }
}

// Expandable header row: icon and title on the left, review status and arrow on the right
@Composable
fun reviewIconRow(
    title: String, @DrawableRes iconId: Int = 0, isExpand: Boolean = false, highlight: Boolean = false, review: ToReview? = null,
    onExpand: () -> Unit,
    onApply: () -> Unit,
) {

    // End alignment pushes the tip row, which is narrower than the full-width header, to the right
    // edge. The 15dp padding surrounds both the header and the tip.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Dimens.dp15),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End,
    ) {

        // The whole header row is the tap target for onExpand. This function keeps no expanded
        // state of its own, so the caller must toggle isExpand and pass it back in.
        Row(
            modifier = Modifier
                .click { onExpand() }
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // A highlighted title is preceded by an asterisk. Both spans share the bold 16sp
            // style, and only the title span's color is switched to color_302856.
            if (highlight) {
                val style = SpanStyle(
                    color = ColorPalette.argb4292804634,
                    fontSize = TextSizes.sp16,
                    fontWeight = FontWeight.Bold,
                )
                iconTextSpans(
                    imageRes = iconId,
                    texts = listOf(
                        "*" to style,
                        title to style.copy(color = colorResource(id = R.color.color_302856)),
                    ),
                )
            } else {
                iconText(
                    imageRes = iconId,
                    text = title,
                    style = TextStyle(
                        color = colorResource(id = R.color.color_302856),
                        fontSize = TextSizes.sp16,
                        fontWeight = FontWeight.Bold,
                    ),
                    spacing = Dimens.dp6,
                )
            }

            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp6),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Only the four listed ToReview values show a status label; a null review, or any
                // value not listed, shows just the arrow. Apply alone gets a filled rounded
                // background and calls onApply. The other three differ only in text color.
                when (review) {
                    ToReview.Apply -> {
                        Text(
                            text = review.des,
                            style = TextStyle(
                                color = ColorPalette.argb4294967295,
                                fontSize = TextSizes.sp14,
                                fontWeight = FontWeight.Normal,
                            ),
                            modifier = Modifier
                                .clip(RoundedCornerShape(Dimens.dp12))
                                .click { onApply() }
                                .background(ColorPalette.argb4293066779)
                                .padding(horizontal = Dimens.dp10, vertical = Dimens.dp4)
                        )
                    }

                    ToReview.Reviewed -> {
                        Text(
                            text = review.des,
                            style = TextStyle(
                                color = ColorPalette.argb4279729668,
                                fontSize = TextSizes.sp14,
                                fontWeight = FontWeight.Normal
                            ),
                            modifier = Modifier
                                .click { }
                        )
                    }

                    ToReview.Success -> {
                        Text(
                            text = review.des,
                            style = TextStyle(
                                color = ColorPalette.argb4278235534,
                                fontSize = TextSizes.sp14,
                                fontWeight = FontWeight.Normal
                            ),
                            modifier = Modifier
                                .click { }
                        )
                    }

                    ToReview.Fail -> {
                        Text(
                            text = review.des,
                            style = TextStyle(
                                color = ColorPalette.argb4293271350,
                                fontSize = TextSizes.sp14,
                                fontWeight = FontWeight.Normal
                            ),
                            modifier = Modifier
                                .click { }
                        )
                    }
                    else -> {}
                }

                // The arrow is turned 180 degrees while expanded and left as drawn otherwise.
                Image(
                    painter = painterResource(R.drawable.bit_down_arrow),
                    contentDescription = "",
                    modifier = Modifier
                        .size(Dimens.dp18)
                        .rotate(
                            if (isExpand) 180f else 0f,
                        ),
                )
            }

        }

        // The tip line appears only when the header is expanded and the review has a non-empty
        // tip. A null review or a null tip makes the safe call yield null, which fails the == true
        // check.
        if (review?.tip?.isNotEmpty() == true && isExpand) {
            HeightSpacer(height = Dimens.dp6)

            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp2),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.bit_i),
                    contentDescription = ""
                )

                // The fallback only satisfies the nullable type; the condition above has already
                // checked that the tip is present and non-empty.
                Text(
                    text = review?.tip ?: "",
                    style = TextStyle(
                        color = ColorPalette.argb4285229931,
                        fontSize = TextSizes.sp10,
                        fontWeight = FontWeight.Normal,
                    )
                )
            }

        }

    }
}

//巡检/拜访记录-拜访设置-指定sku
@Composable
fun visitSettingsItem(data: List<UpLoadImgDeliveryProviderAISpu>, onTextChanged: (SettingsItemModel) -> Unit) {
    // Renders each pair of records as a series of titled groups of two-column inputs, and reports
    // every edited SettingsItemModel through onTextChanged.
    Column(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()) {
        // The first half of the list is paired with the second half, item by item
        val half = data.size / 2
        // take and takeLast with the same count split the list around its middle, so six records
        // pair 0 with 3, 1 with 4 and 2 with 5.
        val firstHalf = data.take(half)
        val secondHalf = data.takeLast(half)
        if (firstHalf.size == secondHalf.size) {
            // Both records of a pair are expanded into groups on every recomposition. The visible
            // group title is taken from the left record only.
            firstHalf.forEachIndexed { index, sku ->
                val left = sku.toUpLoadImgAISpuDeformation()
                val right = secondHalf[index].toUpLoadImgAISpuDeformation()
                // right is indexed by left's positions, so right must have at least as many groups
                // as left.
                left.forEachIndexed { i, spu ->
                    Text(
                        text = spu.title,
                        modifier = Modifier.paddingTop(Dimens.dp7),
                        style = TextStyle(
                            color = colorResource(id = R.color.black_2D333E),
                            fontSize = TextSizes.sp14,
                            fontWeight = FontWeight.Bold
                        ),
                    )
                    // The row fills the width, and columnDoubleSettingsInput places the left
                    // record's items beside the right record's items for the same group.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Group i of both records is passed, left record first. Edits from either
                        // side go to the same onTextChanged callback, and the SettingsItemModel it
                        // receives carries its own skuNo and type.
                        columnDoubleSettingsInput(
                            left[i].list, right[i].list,
                            Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(),
                            onTextChanged = onTextChanged)
                    }
                    // A divider separates consecutive groups. With the three groups built by
                    // toUpLoadImgAISpuDeformation, dividers follow groups 0 and 1 but not the last
                    // one.
                    if (i < left.indices.last) {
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

    // The given modifier applies only to this outer column; the header row and the paired inputs
    // below it fill its width.
    Column(modifier = modifier) {
        // In the header row, a weight of 1 against 2 leaves the first third of the width blank and
        // spreads the product names evenly over the other two thirds.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Spacer(modifier = Modifier.weight(1f))
            Row(
                modifier = Modifier.weight(2f),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // One short product name is shown per record, in list order, looked up from sku_no
                // by AppUtils2.
                data.forEach { sku ->
                    Text(
                        text = AppUtils2.productNameShortOf(sku.sku_no),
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
        // The same list is passed on unchanged, so the inputs below pair the records exactly as
        // visitSettingsItem does.
        visitSettingsItem(data, onInputValue)
    }
}
