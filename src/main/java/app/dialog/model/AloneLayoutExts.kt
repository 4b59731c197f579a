/*
 * Renders dialog content as rows of title and value labels with Jetpack Compose.
 * AloneLayoutCompose stacks each GroupAloneDialogItem through AloneItemCompose, which picks one of
 * two layouts from isTitleLine, and each label is drawn by AloneLabelCompose.
 * DiscountLayoutCompose is a separate entry point that puts a weighted title beside a column of
 * DiscountLabelCompose rows, each on a rounded gradient card. Spacing, colors and shapes come from
 * the Dimens, ColorPalette and ShapeTheme instances, and none of these composables keeps state of
 * its own.
 */
package app.dialog.model

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme

/**
 * Chooses between a stacked layout and a single row using state.isTitleLine. In both layouts an
 * empty title draws no Text, and a null or empty list draws no labels.
 */
@Composable
fun AloneItemCompose(
    modifier: Modifier = Modifier,
    state: GroupAloneDialogItem
) {
    if (state.isTitleLine) {
        // Title on its own line, labels below in one row split by thin dividers
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp6)
        ) {
            if (state.title.isNotEmpty()) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = state.title,
                    style = state.style
                )
            }
            state.list?.let { list ->
                if (list.isNotEmpty()) {
                    // With IntrinsicSize.Min, the row's height is set by its children's minimum
                    // intrinsic heights rather than by the incoming constraints, so the
                    // fixed-height dividers sit centred against the labels.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(intrinsicSize = IntrinsicSize.Min),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp5),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        list.forEachIndexed { index, item ->
                            AloneLabelCompose(
                                modifier = Modifier
                                    .wrapContentWidth()
                                    .height(intrinsicSize = IntrinsicSize.Min),
                                state = item
                            )

                            // Dividers go only between labels, never after the last one. With
                            // three labels, indices 0 and 1 each get a divider, which gives two in
                            // total.
                            if (index != list.lastIndex) {
                                Spacer(
                                    modifier = Modifier
                                        .width(Dimens.instance.dp0_5)
                                        .height(Dimens.instance.dp10)
                                        .background(ColorPalette.instance.argb4290361785)
                                )
                            }
                        }
                    }
                }
            }
        }
    } else {
        // Title and labels share a single row
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (state.title.isNotEmpty()) {
                // The title and every label all take weight 1f, so they share the row width
                // equally. A title with two labels gives each a third of the width, and with an
                // empty title the labels split the whole row.
                Text(
                    modifier = Modifier.weight(1f),
                    text = state.title,
                    style = state.style
                )
            }
            state.list?.forEach {
                AloneLabelCompose(
                    modifier = Modifier.weight(1f),
                    state = it
                )
            }
        }
    }
}

/**
 * Draws the title and value side by side. Only the value is limited to one line and ellipsized, so
 * a long value is cut off once the title has taken its width.
 */
@Composable
fun AloneLabelCompose(
    modifier: Modifier = Modifier,
    state: AloneDialogItem
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp1)
    ) {
        Text(
            text = state.title,
            style = state.titleStyle
        )
        Text(
            text = state.text,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = state.textStyle
        )
    }
}

/**
 * Each group fills the width and is spaced dp12 from the next. An empty list produces an empty
 * Column.
 */
@Composable
fun AloneLayoutCompose(
    modifier: Modifier = Modifier,
    list: List<GroupAloneDialogItem>
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(space = Dimens.instance.dp12),
        horizontalAlignment = Alignment.Start
    ) {
        list.forEach {
            AloneItemCompose(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(intrinsicSize = IntrinsicSize.Min),
                state = it
            )
        }
    }
}

/**
 * Right-aligns a title and value pair. The value has no weight, so the Row measures it first at
 * its content size. The weighted title then fills whatever width is left and aligns its text to
 * the end, which keeps the title right next to the value.
 */
@Composable
fun DiscountLabelCompose(
    modifier: Modifier = Modifier,
    state: AloneDialogItem
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp12, Alignment.End)
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = state.title,
            textAlign = TextAlign.End,
            style = state.titleStyle
        )

        Text(
            modifier = Modifier.wrapContentSize(),
            text = state.text,
            textAlign = TextAlign.End,
            style = state.textStyle
        )
    }
}

/**
 * Splits the width between the title and the label column by titleWeight and listWeight, after the
 * dp10 gap. For example, weights 1 and 2 give the title one third of the remaining width. If the
 * list is null or empty, only the weighted title is placed and it takes the full width.
 */
@Composable
fun DiscountLayoutCompose(
    modifier: Modifier = Modifier, state: GroupAloneDialogItem
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp10, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.weight(state.titleWeight),
            text = state.title,
            style = state.style
        )

        state.list?.let {
            if (it.isNotEmpty()) {
                Column(
                    modifier = Modifier.weight(state.listWeight),
                    verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp12),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Modifier order matters here. clip comes before background, so the gradient
                    // is cut to shape10's rounded corners, and padding comes after background, so
                    // the gradient also covers the padded area around the texts.
                    it.forEach { item ->
                        // Each label sits on a rounded horizontal gradient background
                        DiscountLabelCompose(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(ShapeTheme.shape10)
                                .background(
                                    Brush.horizontalGradient(
                                        listOf(
                                            ColorPalette.instance.whiteAlias,
                                            ColorPalette.instance.argb4294963691
                                        )
                                    )
                                )
                                .padding(
                                    horizontal = Dimens.instance.dp10,
                                    vertical = Dimens.instance.dp11
                                ),
                            state = item
                        )
                    }
                }
            }
        }
    }
}
