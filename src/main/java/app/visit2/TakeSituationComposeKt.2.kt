package app.visit2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.VisitItem
import modifier.HeightSpacer
import modifier.click
import modifier.paddingHorizontal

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

    // An empty list draws nothing at all, not even the add cell, so the add placeholder has to be
    // passed in as a defData item.
    if (list.isNotEmpty()) {
        BoxWithConstraints(modifier = modifier) {
            // Cell width splits the width left after the gaps evenly, so a full row of cells and
            // gaps fills maxWidth exactly. For example, 360dp wide with 10dp spacing and 5 columns
            // gives (360 - 40) / 5 = 64dp per cell.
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
                // columns must be at least 1, because chunked throws otherwise. The last chunk may
                // hold fewer items. Its cells keep the same fixed width and start from the left
                // instead of stretching.
                val chunk = list.chunked(columns)

                // Each chunk becomes one row, and rows are separated by verticalSpacing.
                chunk.forEach { items ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
                        verticalAlignment = Alignment.Top
                    ) {

                        items.forEach { item ->
                            //占位项
                            if (item.defData) {
                                // The add cell is a square of itemWidth. Clipping before the
                                // background draws the fill with rounded corners, and tapping
                                // anywhere on it calls onAddClick.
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
                                // The column is fixed to itemWidth so the delete button below
                                // matches the photo width. Cells with a delete button are taller,
                                // and Top alignment keeps the photos in a row level.
                                Column(
                                    modifier = Modifier
                                        .width(itemWidth),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // When previewNotSupported is set, the photo is still shown
                                    // but tapping it does nothing.
                                    photoAdapterItem(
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
                                        // The delete button only appears for items with delEnable,
                                        // so cells in the same row can differ in height.
                                        HeightSpacer(dimensions.dp5)

                                        Box(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .paddingHorizontal(dimensions.dp5),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // The border and clip use the same CircleShape to make
                                            // a pill. Padding comes after click, so the padded
                                            // area is part of the tap target too.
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
