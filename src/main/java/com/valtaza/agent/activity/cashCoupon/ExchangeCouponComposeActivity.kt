/*
 * Builds a Compose screen for exchanging credit for a coupon. onCreate turns off system-window
 * fitting, wraps the content in MainTheme with a dark-mode flag captured at first composition, and
 * then renders ExchangeCouponContent. That content is built with this activity and then invoked,
 * so it can reach the composable building blocks here and the view model. The building blocks are
 * a header row, a quantity input with reduce and add buttons around a number field, a confirm
 * button and a success dialog. Each block only draws the values it is given and reports user
 * actions through callbacks, so the caller owns all state changes.
 */
package com.valtaza.agent.activity.cashCoupon

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.core.view.WindowCompat
import com.valtaza.agent.R
import com.valtaza.agent.activity.cashCoupon.viewModel.ExchangeCouponComposeViewModel
import com.valtaza.base.BaseActivity
import app.coupon.CouponResult
import app.coupon.InputData
import modifier.HeightSpacer
import modifier.LoadHttpImage
import modifier.VerSpacerLine
import modifier.WidthSpacer
import modifier.click
import modifier.paddingStart
import modifier.paddingVertical
import app.theme.Dimens
import app.theme.MainTheme
import app.theme.TextSizes
import appeal.ui.hintTextField

/**
 * 兑换券页面
 */
class ExchangeCouponComposeActivity : BaseActivity() {
    /**
     * Created lazily by the viewModels() delegate and scoped to this activity, so the same
     * instance survives configuration changes and is shared by both accessors at the end of the
     * class.
     */
    private val viewModel: ExchangeCouponComposeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With decor fitting turned off, the content draws behind the status and navigation bars,
        // so any insets must be handled inside the composed content.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // Read once per composition, and the remember on the next line keeps only the first
            // value it sees.
            val systemDarkTheme = isSystemInDarkTheme()
            // This state is never written in this class, so the theme keeps whatever the system
            // reported when the composition was first created.
            val isDarkTheme = remember { mutableStateOf(systemDarkTheme) }
            MainTheme(darkTheme = isDarkTheme.value) {
                // The activity itself is passed to the content, so the content can call back
                // into it.
                ExchangeCouponContent(activity = this)()
            }
        }
    }

    /**
     * Lays out a fixed-size image on the left and a title and value column on the right. The value
     * is formatted into the str_value_in_store string rather than shown raw.
     */
    @Composable
    fun HeaderInfoCompose(imageUrl: String, title: String, value: String) {
        // The Min intrinsic height makes the row as tall as its tallest child, which is what lets
        // the text column spread over the image's height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            val dimensions = Dimens
            val textSize = TextSizes

            LoadHttpImage(
                any = imageUrl,
                modifier = Modifier
                    .size(dimensions.dp44, dimensions.dp66)
                    .paddingStart(dimensions.dp8)
            )
            WidthSpacer(width = dimensions.dp15)
            // weight(1f) gives the column all the width left after the image and the 15dp spacer.
            // SpaceAround then spreads the title and value over the row height.
            Column(
                Modifier
                    .weight(1f).height(IntrinsicSize.Min),
                verticalArrangement = Arrangement.SpaceAround,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    style = TextStyle(
                        color = colorResource(com.valtaza.network.R.color.black),
                        fontSize = textSize.sp28,
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(
                    text = stringResource(R.string.str_value_in_store, value),
                    style = TextStyle(
                        color = colorResource(R.color.color_666666),
                        fontSize = textSize.sp16,
                    )
                )
            }
        }
    }

    /**
     * Draws one quantity input: a title with the available credit, a bordered stepper, and a
     * remaining-credit line. Every user action goes through onChange(input, step, text). Step -1
     * comes from reduce, 1 from add, and 0 from typing, so the caller decides how to apply each
     * case and produce the next InputData.
     */
    @Composable
    fun InputCompose(
        input: InputData,
        onChange: (InputData, Int, String) -> Unit
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val dimensions = Dimens
            val textSize = TextSizes

            Row(
                Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = input.displayTitle,
                    modifier = Modifier
                        .weight(1f)
                        .height(IntrinsicSize.Min),
                    style = TextStyle(
                        color = colorResource(R.color.color_666666),
                        fontSize = textSize.sp14
                    )
                )
                Text(
                    text = stringResource(R.string.str_my_credit, input.availableCredit),
                    style = TextStyle(
                        color = colorResource(R.color.color_999999),
                        fontSize = textSize.sp14,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            HeightSpacer(height = dimensions.dp10)
            // clip comes before border and both use the same 5dp radius, so the content and the
            // 0.5dp outline share the same rounded corners.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(dimensions.dp5))
                    .border(
                        dimensions.dp0_5, colorResource(R.color.color_cccccc),
                        RoundedCornerShape(dimensions.dp5)
                    )
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Reduce is clickable only while input.hasSelection is true. It sends step -1 with
                // the current text unchanged, so the caller does the subtraction.
                Text(
                    text = stringResource(R.string.str_reduce),
                    modifier = Modifier
                        .click(
                            duration = 50L,
                            enabled = input.hasSelection,
                            onClick = { onChange(input, -1, input.numberText) }
                        )
                        .wrapContentWidth()
                        .fillMaxHeight()
                        .padding(horizontal = dimensions.dp23, vertical = dimensions.dp8),
                    style = TextStyle(
                        color = colorResource(com.valtaza.network.R.color.color_707070),
                        fontSize = textSize.sp24,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                )

                // Thin vertical dividers separate the two buttons from the number field.
                VerSpacerLine(
                    width = dimensions.dp0_5,
                    color = colorResource(R.color.color_cccccc)
                )

                // weight(1f) makes the field take all the width between the two fixed-padding
                // buttons.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    // The field shows input.numberText and forwards every edit as step 0 with the
                    // raw new text. It therefore only changes on screen once the caller passes
                    // back an updated InputData. The keyboard is set to numbers with a Done
                    // action.
                    hintTextField(
                        text = input.numberText,
                        onValueChange = { onChange(input, 0, it) },
                        hint = "0",
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .paddingVertical(dimensions.dp8)
                            .align(Alignment.Center),
                        textStyle = TextStyle(
                            color = colorResource(com.valtaza.network.R.color.black),
                            fontSize = textSize.sp24,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        ),
                        keyboardOptions = KeyboardOptions.Default.copy(
                            imeAction = ImeAction.Done,
                            keyboardType = KeyboardType.Number
                        )
                    )
                }

                VerSpacerLine(
                    width = dimensions.dp0_5,
                    color = colorResource(R.color.color_cccccc)
                )

                // Add is clickable only while input.canRedeem is true. It sends step 1 with the
                // current text, leaving the caller to increase the amount and check the limits.
                Text(
                    text = stringResource(R.string.str_add),
                    modifier = Modifier
                        .click(
                            duration = 50L,
                            enabled = input.canRedeem,
                            onClick = { onChange(input, 1, input.numberText) }
                            )
                        .wrapContentWidth()
                        .fillMaxHeight()
                        .padding(horizontal = dimensions.dp23, vertical = dimensions.dp8),
                    style = TextStyle(
                        color = colorResource(com.valtaza.network.R.color.color_707070),
                        fontSize = textSize.sp24,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                )
            }

            HeightSpacer(height = dimensions.dp10)
            // The hint and the remaining-credit value sit side by side with no spacer, so any gap
            // between them has to come from the strings themselves.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = input.remainingHint,
                    style = TextStyle(
                        color = colorResource(R.color.color_666666),
                        fontSize = textSize.sp12
                    )
                )
                Text(
                    text = input.remainingCredit,
                    style = TextStyle(
                        color = colorResource(com.valtaza.network.R.color.black),
                        fontSize = textSize.sp14
                    )
                )
            }
        }
    }

    /**
     * Draws a full-width pill-shaped confirm button. When enabled is false, the click is disabled
     * and the fill switches to the grey color resource.
     */
    @Composable
    fun ConfirmBtnCompose(
        enabled: Boolean,
        text: String,
        onClick: () -> Unit
    ) {
        val dimensions = Dimens
        val textSize = TextSizes
        // The modifier order matters here. clip comes first so the background is drawn with 24dp
        // rounded corners, and the vertical padding comes after the background so the fill also
        // covers the padded area.
        Text(
            text = text,
            modifier = Modifier
                .clip(RoundedCornerShape(dimensions.dp24))
                .click(
                    enabled = enabled,
                    onClick = { onClick() }
                )
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .background(color = if (enabled) colorResource(com.valtaza.network.R.color.color_e3001b) else colorResource(R.color.color_B2B2B2))
                .paddingVertical(dimensions.dp13),
            style = TextStyle(
                color = colorResource(R.color.white),
                fontSize = textSize.sp16,
                textAlign = TextAlign.Center
            )
        )
    }

    /**
     * Shows the success dialog only while result.first is true. The second value may be null and
     * is passed through untouched inside the pair. When first turns false, the Dialog leaves the
     * composition and closes.
     */
    @Composable
    fun RedemptionSuccessfulDialogCompose(
        result: Pair<Boolean, CouponResult?>,
        onDismissRequest: () -> Unit,
        onConfirms: () -> Unit
    ) {
        if (result.first) {
            // onDismissRequest handles back presses and outside taps, while onConfirms is what the
            // dialog content calls. This lets the two exits be handled differently.
            Dialog(
                onDismissRequest = onDismissRequest,
            ) {
                RedemptionSuccessfulDialogContent(pair = result, onDismiss = onConfirms)
            }
        }
    }

    /**
     * Returns the same lazily created instance as the companion accessor.
     */
    fun getViewModelOf(): ExchangeCouponComposeViewModel = viewModel

    /**
     * The companion can read the private viewModel property because it is declared inside the
     * class.
     */
    companion object {
        /** The screen's view model, for the action classes built around it. */
        fun getViewModelOf(activity: ExchangeCouponComposeActivity): ExchangeCouponComposeViewModel = activity.viewModel
    }
}
