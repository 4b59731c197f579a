/*
 * Renders one shop activity record as a white rounded card. Each nullable text field shown falls
 * back to an empty string, and awarded_num falls back to 0, so a sparse record still draws every
 * row. label is the shared small grey style that the status and task button recolour with copy.
 */
package shop.history.presenter

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.api.data.ShopActHistory
import modifier.click

/**
 * One activity a shop took part in: title and status, type, period and awards. A tap on the card
 * runs onClick, a tap on its task button runs onTaskClick.
 */
@Composable
fun ShopHistoryCard(
    modifier: Modifier = Modifier,
    item: ShopActHistory,
    onClick: () -> Unit,
    onTaskClick: () -> Unit,
) {
    val label = TextStyle(color = ColorPalette.DescriptionTextColor, fontSize = TextSizes.sp12)
    // The outer padding comes before clip, so it spaces the card from its surroundings. The
    // padding after click lies inside the white, tappable area.
    Column(
        modifier = modifier
            .padding(horizontal = Dimens.dp10)
            .clip(RoundedCornerShape(Dimens.dp8))
            .background(Color.White)
            .click(onClick = onClick)
            .padding(Dimens.dp12),
        verticalArrangement = Arrangement.spacedBy(Dimens.dp6)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weighted title takes the width left after the status text and ellipsizes on one
            // line, so a long title never pushes the status off the card.
            Text(
                item.title.orEmpty(),
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(color = ColorPalette.textColor, fontSize = TextSizes.sp14, fontWeight = FontWeight.Bold)
            )
            Text(item.status_text.orEmpty(), style = label.copy(color = ColorPalette.accentColor))
        }
        Text("活动类型：${item.type_name.orEmpty()}", style = label)
        Text("活动时间：${item.start_time.orEmpty()} ~ ${item.end_time.orEmpty()}", style = label)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight pushes the task button to the right edge, and a null award count reads as
            // 0.
            Text("已获奖励：${item.awarded_num ?: 0}", modifier = Modifier.weight(1f), style = label)
            // The border uses the same CircleShape as the clip, which gives an outlined pill. The
            // padding after click keeps that space tappable.
            Text(
                "查看任务",
                modifier = Modifier
                    .clip(CircleShape)
                    .border(Dimens.dp1, ColorPalette.accentColor, CircleShape)
                    .click(onClick = onTaskClick)
                    .padding(horizontal = Dimens.dp12, vertical = Dimens.dp4),
                style = label.copy(color = ColorPalette.accentColor)
            )
        }
    }
}
