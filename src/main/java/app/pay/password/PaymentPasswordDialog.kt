/*
 * Shows a payment-password dialog whose body switches among four views according to the InputState
 * held by a Mavericks PayPasswordViewModel, with a close icon below it.
 * PaymentPasswordDialogCompose gets the view model, collects its model field and picks a child
 * composable. It wires each child's clicks and text input back to view model methods. The child
 * composables hold only local text state and report everything through lambdas. The caller's model
 * parameter reaches the view model only when the lifecycle callback reports ON_CREATE.
 */
package app.pay.password

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.zIndex
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import appeal.ui.VerificationCodeTextField
import app.theme.Dimens
import app.theme.ColorPalette
import app.theme.TextSizes
import modifier.HeightSpacer
import modifier.clickNoEffect
import modifier.paddingTop
import modifier.paddingVertical

@Composable
fun PaymentPasswordDialogCompose(
    model: InputState,
    onDismissDialog: () -> Unit,
    onForgotPassword: () -> Unit,
    onVerifySuccess: (String) -> Unit
) {
    // mavericksViewModel scopes the instance to the current owner, so recompositions reuse the
    // same view model rather than creating a new one.
    val paymentModel: PayPasswordViewModel = mavericksViewModel()
    // Selecting only the model property means this composable recomposes when that field changes,
    // not on every change to the rest of PaymentPasswordDialogState.
    val passwordModel by paymentModel.collectAsState(PaymentPasswordDialogState::model)

    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // passwordModel is a delegated property, so Kotlin cannot smart-cast it inside the
        // branches, which is why each branch casts explicitly. Any InputState not matched here
        // falls to the empty else, leaving only the spacer and close icon.
        when(passwordModel) {
            is InputState.Hidden -> PaymentNotSettingsCompose {
                // Tapping the set-up button replaces the not-set view by moving the view model
                // into SettingsPassword built with its default arguments.
                paymentModel.setModel(InputState.SettingsPassword())
            }

            is InputState.NormalInput -> PaymentInputCompose(passwordModel as InputState.NormalInput) {
                // The caller's onVerifySuccess runs only if verifyPayPassword invokes the lambda
                // it is given, and receives the password text that the view model hands back.
                paymentModel.verifyPayPassword(it) { pass -> onVerifySuccess(pass) }
            }

            is InputState.InputError -> PaymentInputErrorCompose(
                (passwordModel as InputState.InputError).title, { paymentModel.showIdle() }, onForgotPassword
            )

            is InputState.SettingsPassword -> PaymentSettingsCompose(
                passwordModel as InputState.SettingsPassword, { paymentModel.updatePasswordText(it) },
                { paymentModel.reset() }, { paymentModel.changePayPassword(it) }
            )

            else -> { }
        }
        // The spacer and close icon sit outside the when, so they are composed for every state,
        // including the empty else case.
        HeightSpacer(Dimens.dp25)
        Image(
            painter = painterResource(id = R.drawable.ic_pay_password_close),
            contentDescription = "",
            modifier = Modifier.clickNoEffect { onDismissDialog() }
        )
    }
    // Only ON_CREATE copies the caller's model into the view model. Other lifecycle events are
    // ignored, so a later change to the model parameter is not pushed on its own.
    OnLifecycleEventChange { event ->
        if (event == Lifecycle.Event.ON_CREATE) {
            paymentModel.setModel(model)
        }
    }
}

@Composable
fun PaymentInputErrorCompose(title: String, onReInputClick: () -> Unit, onForgotPasswordClick: () -> Unit) {
    // clip comes before background so the white fill takes the rounded shape. There is no bottom
    // padding here, because the trailing spacer supplies the bottom gap.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(Dimens.dp15))
            .background(ColorPalette.white)
            .padding(
                start = Dimens.dp15, top = Dimens.dp65, end = Dimens.dp15
            ).fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            style = TextStyle(
                color = ColorPalette.black,
                fontSize = TextSizes.sp22,
                textAlign = TextAlign.Center,
                lineHeight = TextSizes.sp39
            )
        )
        HeightSpacer(Dimens.dp37)
        // With both buttons weighted 1f, the row splits the width left after the 25dp gap evenly.
        // For example, a 320dp row gives (320 - 25) / 2 = 147.5dp per button.
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.dp25),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth().wrapContentHeight()
        ) {
            val reInputShape = RoundedCornerShape(Dimens.dp20)
            // The click modifier comes before paddingVertical, so the padded area is also
            // tappable. The border reuses reInputShape so the outline follows the clipped corners.
            Text(
                text = stringResource(R.string.re_input),
                modifier = Modifier
                    .clip(reInputShape)
                    .border(Dimens.dp0_5, ColorPalette.outline, reInputShape)
                    .clickNoEffect { onReInputClick() }
                    .paddingVertical(Dimens.dp12)
                    .weight(1f)
                    .wrapContentHeight(),
                style = TextStyle(
                    color = ColorPalette.outline,
                    fontSize = TextSizes.sp16,
                    textAlign = TextAlign.Center
                )
            )
            // This button uses the same shape as the re-input button but a filled primary
            // background instead of an outline, and it calls the forgot-password callback.
            Text(
                text = stringResource(R.string.un_know_password),
                modifier = Modifier
                    .clip(reInputShape)
                    .background(ColorPalette.primary)
                    .clickNoEffect { onForgotPasswordClick() }
                    .paddingVertical(Dimens.dp12)
                    .weight(1f)
                    .wrapContentHeight(),
                style = TextStyle(
                    color = ColorPalette.white,
                    fontSize = TextSizes.sp16,
                    textAlign = TextAlign.Center
                )
            )
        }
        HeightSpacer(Dimens.spacerHeight)
    }
}

@Composable
fun PaymentInputCompose(model: InputState.NormalInput, onVerify: (String) -> Unit) {
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(Dimens.dp15))
            .background(ColorPalette.white)
            .padding(
                start = Dimens.dp15, top = Dimens.dp80, end = Dimens.dp15, bottom = Dimens.dp108
            ).fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = model.title,
            style = TextStyle(
                color = ColorPalette.black,
                fontSize = TextSizes.sp22,
                textAlign = TextAlign.Center,
                lineHeight = TextSizes.sp39
            )
        )
        HeightSpacer(Dimens.spacerHeight)
        // Keying remember on model.text resets the local text whenever the state supplies a
        // different value. For example, if model.text changes from "12" to "", the field shows ""
        // again; otherwise typed digits persist across recompositions.
        var inputText by remember(model.text) {
            mutableStateOf(model.text)
        }
        val modifier = Modifier.fillMaxWidth().wrapContentHeight()
        // onComplete passes the entered text straight to onVerify. Only the local state is updated on
        // each change.
        VerificationCodeTextField(
            modifier = modifier,
            text = inputText,
            onTextChanged = { inputText = it },
            onComplete = onVerify
        )
    }
}

@Composable
fun PaymentNotSettingsCompose(onSettingsClick: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth().wrapContentHeight(), contentAlignment = Alignment.TopStart) {
        // zIndex(1f) draws the icon above the card Column declared after it. Without it, the later
        // sibling would paint over the icon.
        Image(
            painter = painterResource(R.drawable.ic_pay_password_icon),
            contentDescription = "",
            modifier = Modifier.zIndex(1f).wrapContentSize().align(Alignment.TopCenter)
        )
        // The gradient end is given in pixels, so the dp value is converted with the current
        // density. For example, 20dp at density 2.0 gives endY = 40f. TileMode.Clamp then keeps
        // everything below 40px pure white.
        val gradientEndY = with(LocalDensity.current) { Dimens.horizontalPadding.toPx() }
        // paddingTop(iconOffset) moves the card down inside the Box, so the top-centered icon
        // overlaps the card's upper edge rather than sitting fully above it.
        Column(
            modifier = Modifier
                .paddingTop(Dimens.iconOffset)
                .clip(RoundedCornerShape(Dimens.dp15))
                .background(
                    Brush.verticalGradient(
                        colors = listOf(ColorPalette.gradientTop, ColorPalette.white),
                        startY = 0.0f, endY = gradientEndY,
                        tileMode = TileMode.Clamp
                    )
                )
                .fillMaxWidth().wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "\u5f53\u524d\u8fd8\u672a\u8bbe\u7f6e\u4f59\u989d\u652f\u4ed8\u5bc6\u7801\n\u8bf7\u5148\u8bbe\u7f6e\u4f59\u989d\u652f\u4ed8\u5bc6\u7801",
                modifier = Modifier.paddingTop(Dimens.titleTopPadding).wrapContentSize(),
                style = TextStyle(
                    color = ColorPalette.black,
                    fontSize = TextSizes.sp22,
                    textAlign = TextAlign.Center,
                    lineHeight = TextSizes.sp39
                )
            )
            HeightSpacer(Dimens.dp17)
            // The click modifier comes before padding, so the whole padded button area responds to
            // taps, not just the text.
            Text(
                text = stringResource(R.string.settings_immediately),
                modifier = Modifier.clip(RoundedCornerShape(Dimens.dp20))
                    .background(ColorPalette.primary)
                    .clickNoEffect { onSettingsClick() }
                    .padding(horizontal = Dimens.horizontalPadding, vertical = Dimens.dp12)
                    .wrapContentSize(),
                style = TextStyle(
                    color = ColorPalette.white,
                    fontSize = TextSizes.sp16
                )
            )
            HeightSpacer(Dimens.spacerHeight)
        }
    }
}

@Composable
fun PaymentSettingsCompose(
    model: InputState.SettingsPassword,
    onTextChanged: (String) -> Unit,
    onReInputClick: () -> Unit,
    onValidate: (String) -> Unit
) {
    // Mismatch and Valid both show a result message with a retry button instead of the input
    // field. The message comes from errorMsg, while the input view further down reads errorText.
    if (model.type == PasswordStep.Mismatch || model.type == PasswordStep.Valid) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(Dimens.dp15))
                .background(ColorPalette.white)
                .padding(
                    start = Dimens.dp15,
                    top = Dimens.dp80,
                    end = Dimens.dp15
                ).fillMaxWidth().wrapContentHeight(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = model.errorMsg,
                style = TextStyle(
                    color = ColorPalette.black,
                    fontSize = TextSizes.sp22,
                    textAlign = TextAlign.Center,
                    lineHeight = TextSizes.sp39
                )
            )
            HeightSpacer(Dimens.resultSpacerHeight)
            // The retry button calls onReInputClick, which the dialog wires to the view model's
            // reset.
            Text(
                text = stringResource(R.string.input_again),
                modifier = Modifier
                    .clip(RoundedCornerShape(Dimens.dp20))
                    .background(ColorPalette.primary)
                    .clickNoEffect { onReInputClick() }
                    .padding(horizontal = Dimens.resetButtonPadding, vertical = Dimens.dp12)
                    .wrapContentSize(),
                style = TextStyle(
                    color = ColorPalette.white,
                    fontSize = TextSizes.sp16
                )
            )
            HeightSpacer(Dimens.spacerHeight)
        }
        // Returning here stops the result branch from also composing the input column below.
        return
    }
    // The positional padding arguments are start, top, end and bottom, matching the named
    // 15/80/15/108 layout used by PaymentInputCompose.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(Dimens.dp15))
            .background(ColorPalette.white)
            .padding(Dimens.dp15, Dimens.dp80, Dimens.dp15, Dimens.dp108)
            .fillMaxWidth().wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = model.errorText,
            style = TextStyle(
                color = ColorPalette.black,
                fontSize = TextSizes.sp22,
            )
        )
        HeightSpacer(Dimens.spacerHeight)
        // Keying on model.inputText resyncs the local text whenever the view model's copy changes.
        // Each keystroke both updates the local value for immediate display and forwards it
        // through onTextChanged to updatePasswordText.
        var inputText by remember(model.inputText) {
            mutableStateOf(model.inputText)
        }
        val modifier = Modifier.fillMaxWidth().wrapContentHeight()
        // onComplete hands the full entered text to onValidate, which the view model uses to change
        // the password.
        VerificationCodeTextField(
            modifier = modifier,
            text = inputText,
            onTextChanged = {
                inputText = it
                onTextChanged(it)
            },
            onComplete = { onValidate(it) }
        )
    }
}
