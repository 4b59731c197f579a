/*
 * Draws a list of promoting records and the filter bar above it. The content composable shows one
 * card per record and reports the tapped record through the caller's callback. When the list is
 * empty, it shows a single centered placeholder instead. The filter composable shows a search
 * field and a province picker. The caller holds the search text and the province name and passes
 * them in; edits and taps go back out through callbacks. Sizes and colors come from the shared
 * Dimens, ColorPalette and TextSizes instances.
 */
package app.promoting.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import appeal.ui.BasicTextFieldPlaceholder
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingRecordListItem
import modifier.clickNoEffect

object SomeonePromotingListRecordUi {
    @Composable
    fun SomeonePromotingListRecordContent(
        list: List<SomeonePromotingRecordListItem>,
        click: (SomeonePromotingRecordListItem) -> Unit
    ) {
        val dimens = Dimens.instance
        // Content padding has no top value, so the first card sits flush against whatever is
        // placed above the list, while the last card keeps a dp12 gap at the bottom.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
            contentPadding = PaddingValues(
                start = dimens.dp16,
                end = dimens.dp16,
                bottom = dimens.dp12
            ),
                verticalArrangement =
                    if (list.isEmpty()) {
                        // Centering only matters for the empty case, where it places the lone
                        // placeholder item in the middle of the full-size column; with records,
                        // cards are stacked from the top with dp10 gaps.
                        Arrangement.Center
                    } else {
                        Arrangement.spacedBy(dimens.dp10)
                    }
                ,
        ) {
            if (list.isEmpty()) {
                // The empty branch adds exactly one item, whose content is the shared
                // ListRecordComposables.itemLambda.
                item(content = ListRecordComposables.itemLambda)
            } else {
                // Each card receives a no-argument lambda that captures its own record, so the
                // outer click callback gets the exact record tapped. No key is given, so items are
                // tracked by position.
                items(list) { data ->
                    SomeonePromotingListRecordCard(data, click = { click.invoke(data) })
                }
            }
        }
    }

    /**
     * Renders one record as a card: a one-line title, a thin divider, a two-line address and the
     * sign-in time line.
     */
    @Composable
    private fun SomeonePromotingListRecordCard(
        item: SomeonePromotingRecordListItem,
        click: () -> Unit
    ) {
        val colors = ColorPalette.instance
        val dimens = Dimens.instance
        val textSizes = TextSizes.instance
        Card(
            modifier = Modifier.fillMaxWidth().clickNoEffect(onClick = click),
            shape = RoundedCornerShape(dimens.dp8),
            backgroundColor = colors.whiteAlias(),
            elevation = dimens.dp4,
        ) {
            Column(
                Modifier
                    .padding(horizontal = dimens.dp14, vertical = dimens.dp14),
                Arrangement.Top,
                Alignment.Start
            ) {
                // The title is shop_name, or empty when null, followed by " (ID:n)" only when
                // shop_id is non-null, with shop_id passed through toInt(). A null name with a
                // present id gives the id part alone, leading space included. If both are null,
                // the title is empty.
                Text(
                    text = buildString {
                        append(item.shop_name ?: "")
                        item.shop_id?.let {
                            append(" (ID:${it.toInt()})")
                        }
                    },
                    style = TextStyle(
                        color = colors.titleColor(),
                        fontSize = textSizes.sp16,
                        fontWeight = FontWeight.Bold,
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Divider(
                    modifier = Modifier
                        .padding(top = dimens.dp10),
                    color = colors.dividerColor(),
                    thickness = dimens.dp0_5,
                )

                Spacer(modifier = Modifier.height(dimens.dp10))
                // The address falls back in order: address when it is not blank, otherwise addr as
                // is, even if blank, otherwise empty. For example, address "  " with addr null
                // gives "".
                Text(
                    text = item.address?.takeIf {
                        it.isNotBlank()
                    } ?: item.addr ?: "",
                    style = TextStyle(
                        fontSize = textSizes.sp11,
                        color = colors.addressColor(),
                    ),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(modifier = Modifier.height(dimens.dp6))
                // A missing or blank sign_in_time is replaced by the not_sign_in string. Either
                // value is then inserted as the format argument of the sign-in time template.
                Text(
                    text = stringResource(
                        id = R.string.someone_promoting_record_list_sign_in_time,
                        item.sign_in_time?.takeIf { it.isNotBlank() }
                            ?: stringResource(id = R.string.not_sign_in)
                    ),
                    style = TextStyle(
                        color = colors.signInTimeColor(),
                        fontSize = textSizes.sp10,
                    ),
                )
            }
        }
    }

    /**
     * Lays out the search pill and the province pill side by side with weights 1.7 and 1.0. The
     * search pill therefore gets 1.7/2.7 of the width left after the dp10 gap.
     */
    @Composable
    fun SomeonePromotingListRecordFilters(
        searchText: String,
        provinceName: String,
        onSearchChange: (String) -> Unit,
        provinceClick: () -> Unit
    ) {
        val colors = ColorPalette.instance
        val dimens = Dimens.instance
        val textSizes = TextSizes.instance
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimens.dp16, vertical = dimens.dp10),
            horizontalArrangement = Arrangement.spacedBy(dimens.dp10),
            verticalAlignment = Alignment.Top
        ) {
            Row(
                modifier = Modifier
                    .weight(1.7f)
                    .clip(CircleShape)
                    .background(color = colors.whiteAlias())
                    .padding(horizontal = dimens.dp14),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The state is rebuilt whenever the caller passes a new searchText. Typing only
                // calls onSearchChange and never writes stateText, so the field shows a change
                // only after the caller passes the updated text back in.
                val stateText = remember(searchText) {
                    mutableStateOf(searchText)
                }
                BasicTextFieldPlaceholder(
                    value = stateText.value,
                    onValueChange = onSearchChange,
                    placeholder = ListRecordComposables.titleLambda,
                    modifier = Modifier
                        .weight(1.0f)
                        .padding(vertical = dimens.dp9),
                    textStyle = TextStyle(
                        color = colors.textColor(),
                        fontSize = textSizes.sp12,
                    ),
                    singleLine = true,
                )
                // This is a decorative icon with a null contentDescription, so accessibility
                // services skip it.
                Image(
                    painter = painterResource(id = R.mipmap.ic_market_bow),
                    contentDescription = null
                )
            }

            // clickNoEffect comes after clip and before the padding modifiers, so the whole
            // rounded pill is tappable, including its padded area.
            Row(
                modifier = Modifier
                        .weight(1.0f)
                        .clip(CircleShape).clickNoEffect(onClick = provinceClick,).background(color = colors.whiteAlias())
                    .padding(vertical = dimens.dp9)
                    .padding(start = dimens.dp14, end = dimens.dp12),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Only an empty provinceName falls back to the default province label. A non-empty
                // value made of spaces is shown as is.
                val showProvince = provinceName.ifEmpty {
                    stringResource(id = R.string.market_filter_province)
                }
                // 选择之后的显示的
                Text(
                    text = showProvince,
                    modifier = Modifier.weight(1.0f),
                    style = TextStyle(
                        color = colors.textColor(),
                        fontSize = textSizes.sp12,
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // This is a decorative dropdown arrow with no contentDescription. Taps on it reach
                // provinceClick through the parent row.
                Image(
                    painter = painterResource(id = R.mipmap.ic_arrow_down),
                    contentDescription = null
                )
            }
        }
    }
}
