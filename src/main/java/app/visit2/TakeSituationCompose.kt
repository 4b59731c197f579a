/*
 * Compose building blocks for the visit screens: rounded white containers that stack two slot
 * lambdas, a card table of SnakeModel rows, a collapsible section, a list of SPU items grouped by
 * spu_no, and helpers that find or build a table row for a product type. A table goes
 * ColumnSnakeTextCompose, then RowSnakeTextCompose per row, then SnakeTextCompose per cell. An
 * accepted edit climbs back through the callbacks with its column and row index. The table data
 * itself stays with the caller; the composables keep only local UI state: each text field's input
 * and each section's expanded flag. The row helpers match rows by the display name in their first
 * cell, not by the raw type string.
 */
package app.visit2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import app.theme.ColorPalette
import app.theme.Dimens
import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import modifier.HorSpacerLine
import modifier.paddingHorizontal
import modifier.paddingVertical
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.TextSizes
import com.valtaza.agent.activity.kpi.visit.model.ToReview
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import appeal.ui.BasicTextFieldPlaceholder
import app.util.getRegexF
import androidx.compose.material.Divider
import app.util.AppUtils2
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu

/**
 * Stacks adapterVisit above adapterCoVisit. The default chain pads before clipping, so that
 * padding is an outer margin around the rounded white area, and the second horizontal padding,
 * applied after the background, insets the slots inside it. Passing any modifier drops this whole
 * chain.
 */
@Composable
fun ArrangeNoodlesCollaborativeVisitsCompose(
    modifier: Modifier = Modifier
        .paddingHorizontal(Dimens.instance.dp5)
        .paddingVertical(Dimens.instance.dp5)
        .clip(RoundedCornerShape(Dimens.instance.dp15))
        .background(Color.White)
        .paddingHorizontal(Dimens.instance.dp15)
        .fillMaxWidth()
        .wrapContentHeight(),
    adapterVisit: @Composable ColumnScope.() -> Unit,
    adapterCoVisit: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = modifier) {
        adapterVisit()
        adapterCoVisit()
    }
}

/**
 * Same container and modifier chain as the collaborative variant, with adapter composed above
 * content.
 */
@Composable
fun ArrangeNoodlesCompose(
    modifier: Modifier = Modifier
        .paddingHorizontal(Dimens.instance.dp5)
        .paddingVertical(Dimens.instance.dp5)
        .clip(RoundedCornerShape(Dimens.instance.dp15))
        .background(Color.White)
        .paddingHorizontal(Dimens.instance.dp15)
        .fillMaxWidth()
        .wrapContentHeight(),
    adapter: @Composable ColumnScope.() -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = modifier) {
        adapter()
        content()
    }
}

/**
 * The callback's first argument gets the column index and the second the row index; for example,
 * an accepted edit in column 2 of row 0 calls function(2, 0, value).
 */
@Composable
fun ColumnSnakeTextCompose(
    modifier: Modifier = Modifier,
    list: List<List<SnakeModel>>,
    function: (headLabelIndex: Int, raceIndex: Int, value: String) -> Unit = { _, _, _ -> },
) {
    Card(
        modifier = modifier, shape = RoundedCornerShape(Dimens.instance.dp15),
        backgroundColor = Color.White,
        elevation = Dimens.instance.dp3,
    ) {
        Column(modifier = Modifier
            .background(ColorPalette.instance.argb4294967295)
            .padding(horizontal = Dimens.instance.dp10, vertical = Dimens.instance.dp5)
            .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            list.forEachIndexed { rIndex, values ->
                // The last row finishes input, every other row moves on to the next one
                val imeAction = when (list.size - 1) {
                    rIndex -> {
                        ImeAction.Done
                    }
                    else -> {
                        ImeAction.Next
                    }
                }
                RowSnakeTextCompose(list = values,
                    imeAction = imeAction
                ) { cIndex, value ->
                    function.invoke(cIndex, rIndex, value)
                }

                // Thin separator lines go only between rows; with three rows, lines follow rows 0
                // and 1 and none follows the last.
                if (rIndex != (list.size - 1)) {
                    HorSpacerLine(height = Dimens.instance.dp0_3,
                        color = ColorPalette.instance.argb4294375158)
                }
            }

        }
    }
}

/**
 * Passing any modifier replaces the whole default chain, so the caller loses the rounded clip,
 * background and full width unless it supplies them again.
 * While enable is false the content stays closed, whatever the header toggles.
 */
@Composable
fun dropDownTakeItem(
    title: String,
    @DrawableRes iconRes: Int = 0,
    highlighted: Boolean = false,
    review: ToReview? = null,
    initialExpanded: Boolean = false,
    enable: Boolean = true,
    modifier: Modifier = Modifier
        .clip(RoundedCornerShape(Dimens.cornerRadius))
        .background(colorResource(R.color.color_F4F5F7))
        .fillMaxWidth()
        .wrapContentHeight(),
    onClick: () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit
) {
    Column(modifier) {
        // remember has no key, so the flag is seeded from initialExpanded only on first
        // composition; later changes to initialExpanded do not move it.
        var expanded by remember { mutableStateOf(initialExpanded) }

        // Header row; tapping it toggles the expanded state
        reviewIconRow(
            title,
            iconRes,
            expanded,
            highlighted,
            review,
            { expanded = !expanded },
            onClick
        )

        // Dropdown content under the row
        AnimatedVisibility(
            visible = expanded && enable,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            content()
        }
    }
}

/**
 * Bold 14sp title in the color_000018 resource; the caller's modifier controls placement.
 */
@Composable
fun labelTitle(title: String, modifier: Modifier= Modifier,) {
    Text(
        modifier = modifier,
        text = title,
        style = TextStyle(
            color = colorResource(R.color.color_000018),
            fontSize = TextSizes.sp14,
            fontWeight = FontWeight.Bold
        )
    )
}

/**
 * The first cell takes weight 1.4 and every other cell and filler takes 1; with two cells and
 * minCount 3, one filler is added, the total weight is 3.4, and the first cell gets 1.4/3.4 of the
 * width.
 */
@Composable
fun RowSnakeTextCompose(
    list: List<SnakeModel>,
    minCount: Int = 3,
    imeAction: ImeAction = ImeAction.Default,
    function: (Int, String) -> Unit = { _, _ -> },
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .paddingVertical(Dimens.instance.dp2),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Each cell's edit is forwarded with that cell's index in the row, which
        // ColumnSnakeTextCompose pairs with the row index.
        list.forEachIndexed { idx, it ->
            SnakeTextCompose(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(if (idx == 0) 1.4f else 1f),
                model = it,
                imeAction = imeAction,
                function = {
                    function(idx, it)
                },
            )
        }
        // Fill the remaining slots so the row keeps at least minCount columns
        var restCount = minCount - list.size
        // When the row already has minCount or more cells, restCount is zero or negative, the
        // range is empty and no filler is added.
        for (a in 0..restCount - 1) {
            Spacer(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(1f),
            )
        }
    }
}
/**
 * Editable models render a bordered numeric field at least dp73 wide; other models render their
 * text read-only with the same vertical padding.
 */
@Composable
fun SnakeTextCompose(
    modifier: Modifier = Modifier,
    model: SnakeModel,
    verticalPadding: Dp = Dimens.instance.dp8,
    imeAction: ImeAction = ImeAction.Default,
    function: (String) -> Unit = {},
) {
    if (model.edit) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center,
        ) {
            // Keyed on model.text, so local input survives recomposition but is reset to the
            // model's value whenever the caller supplies a different text.
            var inputText by remember(model.text) { mutableStateOf(model.text) }
            BasicTextFieldPlaceholder(
                modifier = Modifier
                    .clip(RoundedCornerShape(Dimens.instance.dp5))
                    .border(
                        width = Dimens.instance.dp0_5,
                        color = ColorPalette.instance.getGray(),
                        shape = RoundedCornerShape(Dimens.instance.dp5)
                    )
                    .paddingVertical(verticalPadding)
                    .widthIn(min = Dimens.instance.dp73)
                    .wrapContentHeight(),
                value = inputText,
                onValueChange = { newText ->
                    // Accept only input the pattern matches and shorter than 10 characters
                    if (getRegexF().containsMatchIn(newText)) {
                        // Rejected input leaves inputText unchanged, so the field keeps showing
                        // its previous value and the callback is not called.
                        if (newText.length < 10) {
                            inputText = newText
                            // The callback only ever receives text that passed both checks.
                            function(inputText)
                        }
                    }
                },
                placeholder = {
                    Text(
                        text = model.hint,
                        modifier = Modifier.matchParentSize(),
                        style = model.textStyle.copy(
                            color = ColorPalette.instance.getGray(),
                        ),
                    )
                },
                textStyle = model.textStyle,
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = KeyboardType.Number,
                    imeAction = imeAction,
                ),
            )
        }
    } else {
        // The vertical padding is chained after the caller's modifier, so it sits inside any size
        // or weight the caller set.
        Text(
            modifier = modifier
                .then(Modifier.paddingVertical(verticalPadding)),
            text = model.text,
            style = model.textStyle,
        )
    }
}

/**
 * Items are grouped by spu_no, and groupBy keeps groups in order of their first appearance; each
 * group is sorted by sku_no before it is passed to visitSettingsListItem with the horizontal inset
 * and onInputText.
 */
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
        // Optional top divider, inset on both sides by horizontalPadding.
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
            val grouped = list.groupBy { it.spu_no }
            grouped.values.forEachIndexed { index, aiPager ->
                val newList = aiPager.sortedBy { it.sku_no }
                visitSettingsListItem(newList, Modifier.paddingHorizontal(horizontalPadding), onInputText)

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
    // Returns the first existing row whose first cell equals the product name for type. Only when
    // none matches does it build a new row: with maxCount 2 it has two cells, the name and a value
    // that is empty and editable when edit is true, else "0"; with any other maxCount it has three
    // cells, the name, "0" and "0", and edit is not used.
    val realType = AppUtils2.productNameOf(type)
    return firstOrNull { list -> list.isNotEmpty() && list[0].text == realType } ?: if(maxCount == 2)
    {

        listOf(SnakeModel(normalStyle,realType,sku = type),
            SnakeModel(normalStyle,if(edit) "" else "0",edit = edit,sku = type), )
    } else
    {
        listOf(SnakeModel(normalStyle,realType,sku = type),
            SnakeModel(normalStyle,"0",sku = type),
            SnakeModel(normalStyle,"0",sku = type))
    }
}

 /**
  * Same lookup as buildSnakeRow written as a loop. Both fallback branches build the same three
  * cells whatever maxCount is: the name, "0", and a last cell that is empty and editable when edit
  * is true, else "0".
  */
 fun List<List<SnakeModel>>.buildSnakeRowLoop(
    type: String, normalStyle: TextStyle,
    edit: Boolean,
    maxCount: Int
): List<SnakeModel> {
    val realType = AppUtils2.productNameOf(type)
    var targetList: List<SnakeModel>? = null
    for (list in this) {
        // Empty rows are skipped, and the first match wins, so later rows with the same name are
        // never returned.
        if (list.isNotEmpty() && list[0].text == realType) {
            targetList = list
            break
        }
    }
    return targetList ?: if (maxCount == 2) {
        listOf(
            SnakeModel(normalStyle, realType, sku = type),
            SnakeModel(normalStyle, "0", sku = type),
            SnakeModel(
                normalStyle,
                if (edit) "" else "0",
                edit = edit,
                sku = type
            ),
        )
    } else {
        listOf(
            SnakeModel(normalStyle, realType, sku = type),
            SnakeModel(normalStyle, "0", sku = type),
            SnakeModel(
                normalStyle,
                if (edit) "" else "0",
                edit = edit,
                sku = type
            ),
        )
    }
}

/**
 * The filler row for [type] when no row of this table names it yet, else null (the row is there).
 */
fun List<List<SnakeModel>>.missingSkuRow(type: String, normalStyle: TextStyle): List<SnakeModel>? {
    // Types that map to the same product name count as the same row, because matching is by that
    // name and not by the type string.
    val realType = AppUtils2.productNameOf(type)
    // The any check already rules out a match, so buildSnakeRow always builds a new row here, with
    // the default maxCount of 3: name, "0", "0".
    return if (any { it.isNotEmpty() && it[0].text == realType }) null else buildSnakeRow(type, normalStyle)
}

/**
 * As [missingSkuRow], for the stacked-box table, whose last cell is editable when [edit] is true.
 */
fun List<List<SnakeModel>>.missingStackedSkuRow(
    type: String, normalStyle: TextStyle,
    edit: Boolean,
    maxCount: Int
): List<SnakeModel>? {
    val realType = AppUtils2.productNameOf(type)
    // After the any check, buildSnakeRowLoop always takes its fallback branch, so a non-null
    // result is a new three-cell row.
    return if (any { it.isNotEmpty() && it[0].text == realType }) null else buildSnakeRowLoop(type, normalStyle, edit, maxCount)
}
