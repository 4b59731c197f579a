/*
 * Builds two cards for a write-off return confirmation screen in Jetpack Compose.
 * DeliveryAddressItemCompose shows a Dealer as a framed white card with its name, a contact line,
 * and an address and distance line when condition is non-zero, topped by one corner badge. With a
 * null dealer it shows a prompt row instead. ReturnInputCompose shows one SKU row: a thumbnail,
 * the available quantity and a stepper field, and it passes filtered edits back as a copied
 * SkuBrandItem together with its list position. Neither composable keeps state, so the caller must
 * feed the updated dealer or item back in for any change to appear.
 */
package app.writeoff.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import app.compose.checkbox.SubscriptCompose
import app.theme.Dimens
import app.theme.TextSizes
import app.util.CommonUtils.formatFenToYuan
import app.util.CommonUtils.isNull
import app.util.CommonUtils.maskPhone
import app.util.CommonUtils.toIntOrDefault
import app.util.regexF
import appeal.ui.AddSubAppCompatEditViewCompose
import com.valtaza.agent.R
import com.valtaza.agent.api.data.Dealer
import com.valtaza.agent.api.data.SkuBrandItem
import modifier.HeightSpacer
import modifier.LoadHttpImage
import modifier.WidthSpacer
import modifier.click
import modifier.intrinsicMinHeight
import modifier.paddingTop
import modifier.paddingVertical

/**
 * Renders the return-contact card. A tap anywhere on the inner white area calls onClick, whether
 * or not a dealer is set, while a tap on the phone line calls onCallPhoneNumber with the dealer.
 * Passing a null dealer shows only the selection prompt.
 */
@Composable
fun DeliveryAddressItemCompose(dealer: Dealer?, onCallPhoneNumber: (Dealer) -> Unit, onClick: () -> Unit) {
    // IntrinsicSize.Min gives this Box the height of its content, so the nested fillMaxSize boxes
    // size to the card's text rather than to unbounded space.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
    ) {
        // Modifiers apply from the outside in. The first 10dp padding leaves room for the shadow
        // inside this Box's bounds. The shadow, clip and border share the 21dp corner, and the
        // last 5dp padding leaves a grey ring between the white border and the inner white card.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(Dimens.dp10)
                .shadow(
                    Dimens.dp10,
                    RoundedCornerShape(Dimens.dp21)
                )
                .clip(RoundedCornerShape(Dimens.dp21))
                .background(colorResource(R.color.color_f2f2f2))
                .border(Dimens.dp1_5, Color.White, RoundedCornerShape(Dimens.dp21))
                .padding(Dimens.dp5),
        ) {
            // This inner card is the tappable area for onClick. contentAlignment Center centres
            // whichever child is shown: the dealer column, or the shorter prompt row.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(Dimens.dp15))
                    .click { onClick() }
                    .fillMaxSize()
                    .background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                // also returns the dealer itself, so the elvis branch below runs only when dealer
                // is null. Inside the lambda, the shadowing parameter is the non-null dealer.
                dealer?.also { dealer ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min)
                            .padding(Dimens.dp13),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Header row. The weighted Spacer at its end takes the remaining width, so
                        // the name and edit icon stay pinned to the start.
                        Row(
                            modifier = Modifier
                                .paddingTop(Dimens.dp6)
                                .fillMaxWidth()
                                .height(IntrinsicSize.Min),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Row(
                                modifier = Modifier.wrapContentSize(),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The dealer name is kept to one line and ends in an ellipsis when
                                // too long.
                                Text(
                                    text = dealer.name,
                                    style = TextStyle(
                                        color = colorResource(R.color.brown_4c2205),
                                        fontSize = TextSizes.sp16,
                                        fontWeight = FontWeight.Bold,
                                    ),
                                    modifier = Modifier.wrapContentSize(),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                Image(
                                    painter = painterResource(R.drawable.ic_write_off_select_information_modification),
                                    contentDescription = "",
                                    modifier = Modifier.size(Dimens.dp13)
                                )
                            }
                            // weight(1f) absorbs all free width in the header row. Without it, the
                            // start arrangement would still hold, but the row would not fill the
                            // width.
                            Spacer(
                                modifier = Modifier.weight(
                                    1f
                                )
                            )
                        }
                        HeightSpacer(Dimens.dp10)
                        // This phone line has its own click, separate from the card's onClick. It
                        // hands the same non-null dealer to onCallPhoneNumber.
                        Row(
                            modifier = Modifier
                                .wrapContentSize()
                                .clip(RoundedCornerShape(Dimens.dp4))
                                .click {
                                    onCallPhoneNumber.invoke(dealer)
                                },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The string gets two arguments. The first is dealer.name when
                            // condition is 0 and dealer.contact otherwise; the second is maskPhone
                            // applied to mobile. For example, with condition 0 the name from the
                            // header appears again on this line.
                            Text(
                                text = stringResource(
                                    id = R.string.write_off_return_goods_contract_phone,
                                    if (dealer.condition == 0) dealer.name else dealer
                                        .contact, maskPhone(dealer.mobile)
                                ),
                                style = TextStyle(
                                    color = colorResource(R.color.brown_813d00),
                                    fontSize = TextSizes.sp14,
                                    fontWeight = FontWeight.Bold
                                ),
                                modifier = Modifier.wrapContentSize(),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            WidthSpacer(Dimens.dp10)
                            Image(
                                painter = painterResource(id = R.drawable.ic_write_off_return_confirm_contact),
                                contentDescription = "",
                                modifier = Modifier.size(Dimens.dp13)
                            )
                        }
                        // Only a dealer with a non-zero condition gets the address row. With
                        // condition 0 the card shows just the name and contact lines.
                        if (dealer.condition != 0) {
                            HeightSpacer(Dimens.dp5)
                            Row(
                                modifier = Modifier.intrinsicMinHeight(),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The address takes all width the distance text leaves free. It
                                // has no maxLines, so long addresses wrap onto more lines and grow
                                // the card.
                                Text(
                                    text = dealer.address,
                                    style = TextStyle(
                                        color = colorResource(R.color.brown_cb6f00),
                                        fontSize = TextSizes.sp12
                                    ),
                                    modifier = Modifier
                                        .weight(1f)
                                        .wrapContentHeight(),
                                )

                                // Distance appears only when isNull reports the value as present.
                                // It is passed through formatFenToYuan before it fills the
                                // master_info_distance string.
                                if (!isNull(dealer.distance)) {
                                    Text(
                                        text = stringResource(
                                            id = R.string.master_info_distance,
                                            formatFenToYuan(dealer.distance)
                                        ),
                                        style = TextStyle(
                                            color = colorResource(com.valtaza.network.R.color.black),
                                            fontSize = TextSizes.sp14,
                                            fontWeight = FontWeight.Bold
                                        ),
                                        modifier = Modifier.wrapContentSize(),
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1
                                    )
                                }
                            }
                        }
                    }
                    when {
                        // when picks only the first match, so at most one badge appears. A dealer
                        // with both is_verify == 1 and is_def == 1 gets only the write_off_short
                        // badge, and a dealer with neither gets none. The badge is declared after
                        // the Column, so it draws above it.
                        dealer.is_verify == 1 -> {
                            SubscriptCompose(
                                title = stringResource(id = R.string.write_off_short)
                            )
                        }
                        // The default badge shows only for dealers that are not verified, and it
                        // uses the e3001b colour resource as its background.
                        dealer.is_def == 1 -> {
                            SubscriptCompose(
                                title = stringResource(id =
                                R.string.write_off_default), backgroundColor = colorResource(com.valtaza.network.R.color.color_e3001b)
                            )
                        }
                    }
                } ?: let {
                    // No dealer chosen yet: prompt to pick a return contact
                    Row(
                        modifier = Modifier
                            .wrapContentSize()
                            .paddingVertical(Dimens.dp20),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(id = R.string.write_off_select_return_contact),
                            style = TextStyle(
                                color = colorResource(R.color.brown_cb6f00),
                                fontSize = TextSizes.sp14
                            ),
                        )
                        WidthSpacer(Dimens.dp6)
                        // Unlike the 13dp icons in the dealer layout, this image has no size
                        // modifier, so it draws at the drawable's own size.
                        Image(
                            painter = painterResource(R.drawable.ic_write_off_select_information_modification),
                            contentDescription = ""
                        )
                    }
                }
            }
        }
    }
}


/**
 * Renders one returnable SKU row with an editable return count. The count is capped by item.num,
 * and each accepted edit is reported through onValueChange with position so the caller can replace
 * that entry in its list.
 */
@Composable
fun ReturnInputCompose(item: SkuBrandItem, position: Int, onValueChange: (SkuBrandItem, Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The 5dp clip on this fixed 60x70 box rounds both the colour layer and the image inside
        // it.
        Box(modifier = Modifier
            .size(Dimens.dp60, Dimens.dp70)
            .clip(RoundedCornerShape(Dimens.dp5))
        ) {
            // Later children of a Box draw above earlier ones, so this colour layer sits under the
            // image.
            Spacer(
                modifier = Modifier
                    .matchParentSize()
                    .background(colorResource(R.color.color_f8eccc))
            )
            // Inset 9dp horizontally and 5dp vertically. ContentScale.Inside scales the icon down
            // to fit but never enlarges it.
            LoadHttpImage(
                item.sku_icon, modifier = Modifier
                    .padding(horizontal = Dimens.dp9, vertical = Dimens.dp5)
                    .matchParentSize(), scale = ContentScale.Inside
            )
        }

        WidthSpacer(width = Dimens.dp26)
        Column(
            modifier = Modifier
                .weight(1f)
                .height(IntrinsicSize.Min),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // item.num is shown here as the value, and the stepper below also uses it as the upper
            // limit for the return count.
            TextItemCompose(
                title = item.sku_short,
                value = item.num,
                titleStyle = TextStyle(
                    fontSize = TextSizes.sp12,
                    color = colorResource(com.valtaza.network.R.color.black),
                ),
                valueStyle = TextStyle(
                    fontWeight = FontWeight.Bold,
                    fontSize = TextSizes.sp16,
                    color = colorResource(R.color.brown_805400)
                )
            )
            HeightSpacer(height = Dimens.dp12)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp16),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.write_off_return_goods_number),
                    style = TextStyle(
                        color = colorResource(com.valtaza.network.R.color.black),
                        fontSize = TextSizes.sp12
                    )
                )

                // num is the current edit as an Int and drives the stepper buttons: add is enabled
                // while num < item.num and subtract while num > 0. For example, with item.num 5
                // and numEdit 5, add is disabled; with numEdit 0, subtract is disabled.
                val num = toIntOrDefault(item.numEdit)
                // The field shows numEdit as text and does not store its own value, so a rejected
                // edit leaves the previous value displayed. The numeric keyboard with Done narrows
                // typed input, but onValueChange still filters it.
                AddSubAppCompatEditViewCompose(
                    value = item.numEdit.toString(), textStyle = TextStyle(
                        fontSize = TextSizes.sp22,
                        fontWeight = FontWeight.Bold,
                        color = colorResource(com.valtaza.network.R.color.black),
                        textAlign = TextAlign.Center
                    ), textButtonStyle = TextStyle(
                        fontSize = TextSizes.sp14,
                        color = colorResource(com.valtaza.network.R.color.color_707070),
                        fontWeight = FontWeight.Bold
                    ), enableAdd = num < item.num, enableSub = num > 0,
                    lineColor = colorResource(com.valtaza.network.R.color.color_707070),
                    placeholder = "0",
                    delayTimeMills = 50L,
                    keyboardOptions = KeyboardOptions.Default.copy(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                    ),
                    onValueChange = {
                        // Accept only matching input that does not exceed the available quantity
                        if (regexF.containsMatchIn(it)) {
                            // When the regex lets an empty string through, that string counts as 0
                            // for the limit check only. Clearing the field is therefore accepted.
                            val numS = if (it.isEmpty()) "0" else it
                            // Text above the available quantity is dropped. For example, with
                            // item.num 5, "5" is accepted but "6" or "12" never reaches the
                            // caller.
                            if (numS.toInt() <= item.num) {
                                // The copy stores the raw text it, not numS, so an emptied field
                                // stays empty rather than becoming "0". The new count shows only
                                // after the caller puts this copy back at position.
                                onValueChange.invoke(item.copy(numEdit = it), position)
                            }
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(IntrinsicSize.Min))
            }
        }
    }
}
