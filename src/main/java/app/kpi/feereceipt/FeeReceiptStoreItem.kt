/*
 * Renders one tappable store card from a ProShopModel. The card shows a header row with the shop
 * name, ID and offline-sign status, then a grade tag, a divider and the address. The model's
 * desColorByStatus and desByGrade supply the status colour and the grade label, and any tap on the
 * card calls onClick.
 */
package app.kpi.feereceipt

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ProShopModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import modifier.HeightSpacer
import modifier.HorSpacerLine
import modifier.click
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingTop

@Composable
fun FeeReceiptStoreItem(
    model: ProShopModel, onClick: () -> Unit = {}) {
    // Clipping comes before the background so the white fill is drawn with rounded corners. The
    // padding comes after the background, so the white area reaches the card edges and the content
    // sits inside it.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(Dimens.dp10))
            .click { onClick() }
            .background(Color.White)
            .fillMaxWidth()
            .paddingHorizontal(Dimens.dp15)
            .paddingTop(Dimens.dp20)
            .paddingBottom(Dimens.dp15),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the name whatever width the status text leaves, so a long name is
            // cut to one line with an ellipsis instead of pushing the status out. For example,
            // "North Hall" with ID 12 reads "North Hall(ID:12)".
            Text(
                style = TextStyle(
                    color = colorResource(R.color.app_black),
                    fontSize = TextSizes.sp16,
                    fontWeight = FontWeight.Bold
                ),
                text = model.shop_name + "(ID:" + model.shop_id + ")",
                maxLines = 1, overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )
            // A null sign name renders as empty text, so the row keeps its shape.
            Text(
                text = model.offline_sign_name ?: "",
                style = TextStyle(
                    color = colorResource(model.desColorByStatus()),
                    fontSize = TextSizes.sp14
                )
            )
        }
        HeightSpacer(Dimens.dp6)
        // The tag wraps its text width and is clipped before the gradient is drawn, so its corners
        // stay rounded.
        Text(
            style = TextStyle(
                color = colorResource(R.color.app_white),
                fontSize = TextSizes.sp11,
            ),
            text = model.desByGrade(),
            modifier = Modifier
                .clip(RoundedCornerShape(Dimens.dp2))
                .background(
                    brush = Brush.linearGradient(
                        listOf(
                            ColorPalette.gradeTagStart,
                            ColorPalette.gradeTagEnd
                        )
                    )
                )
                .padding(horizontal = Dimens.dp7, vertical = Dimens.dp3)
        )
        HeightSpacer(Dimens.dp6)
        HorSpacerLine(Dimens.dp0_5, ColorPalette.divider)
        HeightSpacer(Dimens.dp6)
        // A null address shows as empty text, but the spacers and divider above it still take
        // space.
        Text(
            text = model.address ?: "",
            style = TextStyle(
                color = colorResource(R.color.app_text_level3),
                fontSize = TextSizes.sp11
            )
        )
    }
}
