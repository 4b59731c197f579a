/*
 * Renders a grid of sales performance cells. SalesFeaturesGirdCompose lays out each inner list as
 * one row and passes every entry to SalesFeaturesItemCompose. Each cell shows a title, an optional
 * tip icon and a figure string. Tapping the icon toggles a remembered flag that opens a dropdown
 * holding the hover text. A launched effect clears that flag two seconds after it turns true, and
 * each cell keeps its own flag, so tips open and close independently.
 */
package app.dealer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import app.ui.dropdown.CustomizeDropdownMenu
import com.valtaza.agent.modules.TodaySalesPerformance
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds
import modifier.WidthSpacer
import modifier.click
import modifier.paddingTop
import com.valtaza.agent.R

/**
 * The outer list gives rows and each inner list gives the cells of one row, so row widths can
 * differ: a row of three entries splits its width into thirds, while a row of two splits it into
 * halves.
 */
@Composable
fun SalesFeaturesGirdCompose(
    modifier: Modifier = Modifier,
    list: List<List<TodaySalesPerformance>>
) {
    Column(
        modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
        horizontalAlignment = Alignment.Start
    ) {
        list.forEach { item ->
            Row(
                Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // An empty inner list still adds a zero-height row, and that row still takes a
                // 10dp gap from the column's spacing.
                item.forEach {
                    SalesFeaturesItemCompose(
                        modifier = Modifier.weight(1f),
                        item = it
                    )
                }
            }
        }
    }
}

@Composable
fun SalesFeaturesItemCompose(modifier: Modifier = Modifier, item: TodaySalesPerformance) {
    Column(
        modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.dp4),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // When isEmpty is true the column draws nothing, but its weighted width stays reserved, so
        // the other cells in the row keep their positions.
        if (item.isEmpty.not()) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    item.title,
                    style = TextStyle(
                        color = ColorPalette.secondary,
                        fontSize = TextSizes.sp12,
                        fontWeight = FontWeight.W400
                    ),
                )
                WidthSpacer(Dimens.dp2)
                // Both null and an empty string skip the icon and the dropdown, leaving only the
                // title.
                if (!item.hover.isNullOrEmpty()) {
                    // The state is remembered at this call site inside the condition, so if hover
                    // becomes empty and later returns, the flag starts again at false.
                    var readFlag by remember { mutableStateOf(false) }
                    Box(
                        Modifier.wrapContentSize().click {
                            readFlag = readFlag.not()
                        }.paddingTop(Dimens.dp2),
                        contentAlignment = Alignment.Center
                    ) {
                        // hover tips icon
                        Image(
                            painterResource(R.mipmap.icon_home_hover),
                            "",
                            modifier = Modifier.size(Dimens.dp12),
                        )
                        // The menu is shown only while readFlag is true, so toggling on dismiss
                        // always closes it.
                        CustomizeDropdownMenu(
                            expanded = readFlag,
                            onDismissRequest = {
                                readFlag = readFlag.not()
                            },
                            modifier = Modifier.wrapContentSize(),
                            shape = ShapeTheme.shape2,
                            contentOffset = DpOffset(Dimens.dp0, Dimens.dp5)
                        ) {
                            Box(
                                Modifier.wrapContentSize().background(ColorPalette.textLight)
                                    .padding(Dimens.dp5),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text(
                                    item.hover ?: "",
                                    style = TextStyle(
                                        color = ColorPalette.accent,
                                        fontSize = TextSizes.sp12,
                                        fontWeight = FontWeight.W500
                                    ),
                                )
                            }
                        }

                        // hide the tip again after two seconds
                        LaunchedEffect(readFlag) {
                            // The effect is keyed on readFlag, so every change restarts it.
                            // Turning the flag on waits two seconds and then closes the tip.
                            // Turning it off cancels any pending wait, so reopening a tip within
                            // the window gets a fresh full two seconds.
                            if (readFlag) {
                                delay(2.seconds)
                                readFlag = false
                            }
                        }
                    }
                }
            }
            // numberStr is shown as given, 4dp below the title row.
            Text(
                item.numberStr,
                style = TextStyle(
                    color = ColorPalette.textContent,
                    fontSize = TextSizes.sp18,
                    fontWeight = FontWeight.W500
                ),
            )
        }
    }
}
