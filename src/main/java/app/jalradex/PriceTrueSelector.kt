/*
 * A photo card laid out as a Column: the caller's header first, then an add slot or the photo,
 * chosen by whether imageUrl is empty. Coil's AsyncImage loads the photo from its url. A dark
 * caption band over its lower left lists createTime, address, name and shop_name, skipping any
 * that are null or empty.
 */
package app.jalradex

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import coil.compose.AsyncImage
import com.valtaza.agent.R
import com.valtaza.agent.api.data.PriceTrueModel
import modifier.click

/**
 * A photo card: the header the caller passes, then the photo of priceTrueModel with its time,
 * place, person and shop written over it. Tapping the photo hands its url to onImagePathChanged
 * (the callers open a preview); without a photo the card shows an add slot that runs onPickPhoto,
 * and with no onPickPhoto the slot stays inert (read-only cards).
 */
@Composable
fun PriceTrueSelector(
    priceTrueModel: PriceTrueModel?,
    signInLambda: @Composable () -> Unit,
    onImagePathChanged: (String) -> Unit,
    onPickPhoto: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(ShapeTheme.shape3)
            .background(ColorPalette.argb4294967295)
            .padding(vertical = Dimens.dp15),
        verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
    ) {
        // The header is drawn even when priceTrueModel is null.
        signInLambda()
        val url = priceTrueModel?.imageUrl
        // A null model and an empty url both lead to the add slot.
        if (url.isNullOrEmpty()) {
            Box(
                modifier = Modifier
                    .padding(horizontal = Dimens.dp10)
                    .size(Dimens.dp100)
                    .click(enabled = onPickPhoto != null) { onPickPhoto?.invoke() },
                contentAlignment = Alignment.Center
            ) {
                Image(painterResource(R.mipmap.icon_add_photo), contentDescription = null)
            }
        } else {
            // Clipping the Box also clips its children, so the caption band gets the same rounded
            // corners as the photo.
            Box(
                modifier = Modifier
                    .padding(horizontal = Dimens.dp10)
                    .fillMaxWidth()
                    .clip(ShapeTheme.shape3)
                    .click { onImagePathChanged(url) }
            ) {
                // FillWidth scales the photo to the card's width, and the height follows the
                // photo's aspect ratio.
                AsyncImage(
                    model = url,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth,
                )
                // The list order is the caption order, top to bottom. For example, a model with an
                // empty address and a null name shows two lines: the time, then the shop.
                val lines = listOfNotNull(
                    priceTrueModel?.createTime,
                    priceTrueModel?.address,
                    priceTrueModel?.name,
                    priceTrueModel?.shop_name
                ).filter { it.isNotEmpty() }
                // When every field is empty, no band is drawn, so the photo shows bare.
                if (lines.isNotEmpty()) {
                    Column(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .background(Color.Black.copy(alpha = 0.4f))
                            .padding(Dimens.dp5)
                    ) {
                        // White text on a 40% black band, one line per field.
                        lines.forEach { Text(it, color = Color.White, fontSize = TextSizes.sp12) }
                    }
                }
            }
        }
    }
}
