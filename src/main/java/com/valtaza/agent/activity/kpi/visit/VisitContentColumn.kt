/*
 * Renders a visit's SKU entries as two stacked sections read from StoreVisitViewModel through
 * StateCollector: visit records, and co-visit records that appear only when isAssist is true. In
 * each section every SkuGroup shows an icon and title row, followed by one input row per SitpSku,
 * with thin dividers between rows and between groups. Input from visit rows is sent to
 * NoteTextCallback and input from co-visit rows to CoVisitNoteTextCallback, each bound to the view
 * model and its own SKU. Reading State values during composition means any change to either list
 * or to isAssist recomposes this content.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import app.evvonor.VisitDialogs

import app.visit.SitpSku
import app.visit.SitpSkuGroup
import app.visit.StoreVisitViewModel

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

import modifier.HeightSpacer
import modifier.HorSpacerLine

import viewstate.StateCollector

/**
 * Holds the view model that supplies both record lists, and an assist flag as Compose State so
 * that toggling it recomposes the content instead of needing a new instance.
 */
class VisitContentColumn(
    private val viewModel: StoreVisitViewModel,
    private val isAssist: State<Boolean>,
) {

    @Composable
    operator fun ColumnScope.invoke() {

        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Collected on every composition before any branch, so the visit list is read even
            // when it turns out to be empty. The State returned here is the one the private
            // helpers unwrap.
            val visitRecordsState = StateCollector.collect(viewModel, VisitInventoryAccessor.INSTANCE)

            // A null or empty list skips the whole visit section, including its horizontal
            // padding, so nothing is reserved for it.
            if (!getVisitRecords(visitRecordsState).isNullOrEmpty()) {

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = Dimens.dp15
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // The section heading is drawn only in assist mode, where it sets the visit
                    // records apart from the co-visit section below. Outside assist mode the
                    // groups start without a heading.
                    if (isAssist.value) {

                        if (!getVisitRecords(visitRecordsState).isNullOrEmpty()) {
                            Text(
                                text = "拜访记录",
                                modifier = Modifier
                                    .padding(
                                        bottom = Dimens.dp10
                                    ),
                                style = TextStyle(
                                    color = ColorPalette.argb__ff333333,
                                    fontSize = TextSizes.sp14,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                        }
                    }

                    // The non-null assertion depends on the emptiness check that guards this
                    // block. Each helper call reads the State value again instead of keeping it in
                    // a local.
                    getVisitRecords(visitRecordsState)!!.forEachIndexed { index: Int, group: SitpSkuGroup ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(
                                space = Dimens.dp3
                            ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // group.icon is passed as a drawable resource id. A null
                            // contentDescription leaves the icon out of accessibility
                            // descriptions, so only the title is announced.
                            Image(
                                painter = painterResource(id = group.icon),
                                contentDescription = null
                            )
                            Text(
                                text = group.title,
                                style = TextStyle(
                                    color = ColorPalette.argb__ff333333,
                                    fontSize = TextSizes.sp16,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                        }

                        Column(
                            modifier = Modifier
                                .fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // A new NoteTextCallback is built on each recomposition for each SKU,
                            // tying that row's input to its own SitpSku and the shared view model.
                            group.list.forEachIndexed { i: Int, d: SitpSku ->
                                VisitDialogs.InputSkuNumberCompose(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(
                                            vertical = Dimens.dp12
                                        ),
                                    d = d,
                                    callback = NoteTextCallback(
                                        viewModel = viewModel,
                                        d = d
                                    )
                                )

                                // Divider only between SKU rows, never after the last one. For a
                                // group of 3 SKUs, dividers follow indexes 0 and 1, giving 2 in
                                // total.
                                if (i != group.list.lastIndex) {
                                    HorSpacerLine(
                                        y = Dimens.dp0_5,
                                        color = ColorPalette.argb__fff5f5f5
                                    )
                                }
                            }
                        }

                        // Between groups a divider and a 15 dp gap are added, and the last group
                        // gets neither. With 2 groups, one separator appears after index 0.
                        if (index != getVisitRecords(visitRecordsState)!!.lastIndex) {
                            HorSpacerLine(
                                y = Dimens.dp0_5,
                                color = ColorPalette.argb__fff5f5f5
                            )
                            HeightSpacer(
                                height = Dimens.dp15
                            )
                        }

                    }

                }
            }

            // Collected whatever isAssist holds, so the co-visit list is observed even while its
            // section is hidden.
            val coVisitRecordsState = StateCollector.collect(viewModel, CoVisitInventoryAccessor.INSTANCE)

            // The co-visit section needs both assist mode and a non-empty list. If either fails,
            // nothing below is emitted.
            if (isAssist.value) {
                if (!getCoVisitRecords(coVisitRecordsState).isNullOrEmpty()) {

                    // The 2 dp band, thicker than the row dividers and in a different shade, is
                    // drawn only when the visit section above was rendered. This avoids a leading
                    // separator when the co-visit section comes first.
                    if (!getVisitRecords(visitRecordsState).isNullOrEmpty()) {
                        HorSpacerLine(
                            y = Dimens.dp2,
                            color = ColorPalette.argb__fff5f7f6
                        )
                    }

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = Dimens.dp15
                            ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Unlike the visit heading, this one is unconditional within the section,
                        // because the section itself already requires assist mode.
                        Text(
                            text = "协访信息",
                            modifier = Modifier
                                .padding(
                                    vertical = Dimens.dp15
                                ),
                            style = TextStyle(
                                color = ColorPalette.argb__ff333333,
                                fontSize = TextSizes.sp14,
                                fontWeight = FontWeight.Bold
                            )
                        )

                        // The assertion depends on the non-empty check of the co-visit list that
                        // opens this branch.
                        getCoVisitRecords(coVisitRecordsState)!!.forEachIndexed { index: Int, group: SitpSkuGroup ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(
                                    space = Dimens.dp3
                                ),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(
                                        id = group.icon
                                    ),
                                    contentDescription = null
                                )
                                Text(
                                    text = group.title,
                                    style = TextStyle(
                                        color = ColorPalette.argb__ff333333,
                                        fontSize = TextSizes.sp16,
                                        fontWeight = FontWeight.Bold
                                    )
                                )
                            }

                            Column(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Co-visit rows use CoVisitNoteTextCallback instead of NoteTextCallback,
                                // so their input goes through a different path from the visit rows
                                // above.
                                group.list.forEachIndexed { i: Int, d: SitpSku ->
                                    VisitDialogs.InputSkuNumberCompose(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(
                                                vertical = Dimens.dp12
                                            ),
                                        d = d,
                                        callback = CoVisitNoteTextCallback(
                                            viewModel = viewModel,
                                            d = d
                                        )
                                    )

                                    // Same rule as the visit rows: N SKUs produce N − 1 dividers.
                                    if (i != group.list.lastIndex) {
                                        HorSpacerLine(
                                            y = Dimens.dp0_5,
                                            color = ColorPalette.argb__fff5f5f5
                                        )
                                    }
                                }
                            }

                            // Same spacing rule as the visit groups: the divider and 15 dp gap
                            // appear after every co-visit group except the last.
                            if (index != getCoVisitRecords(coVisitRecordsState)!!.lastIndex) {
                                HorSpacerLine(
                                    y = Dimens.dp0_5,
                                    color = ColorPalette.argb__fff5f5f5
                                )
                                HeightSpacer(
                                    height = Dimens.dp15
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both helpers only return the State's current value. Because they run during composition,
     * that read is tracked and a change in the list triggers recomposition.
     */
    companion object {
        private fun getVisitRecords(
            collector: State<List<SitpSkuGroup>?>,
        ): List<SitpSkuGroup>? {
            return collector.value
        }

        private fun getCoVisitRecords(
            collector: State<List<SitpSkuGroup>?>,
        ): List<SitpSkuGroup>? {
            return collector.value
        }
    }
}
