/*
 * Hosts a Compose payment-password screen driven by a Mavericks view model, whose
 * PaymentPasswordSettingsState supplies the title, mode, input lists, SMS countdown, button text
 * and a finish flag. The activity reads an integer mode from its intent and hands it to the view
 * model when the lifecycle helper reports ON_CREATE. The view model then sets actionType, which
 * picks one of three input layouts. User edits flow back through the view model's update methods,
 * and the bottom button calls confirmPassword. The screen closes when finishState turns true or
 * the toolbar back action runs.
 */
package com.valtaza.agent.compose.activity.paymentPassword

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.base.BaseActivity
import modifier.bgColor
import androidx.compose.foundation.clickable
import modifier.getActivityByLocalContext
import modifier.paddingEnd
import modifier.paddingStart
import modifier.paddingVertical
import app.payment.PasswordSettingInputLayout
import app.payment.PayPasswordViewModel
import app.payment.PaymentPasswordSettingsState
import app.payment.SendVerificationCodeCompose
import app.payment.TabRowCompose
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.MainTheme
import app.theme.TextSizes
import appeal.ui.toolBarWithActions

/**
 * Activity shell in which all UI state lives in the view model; the only state kept here is the
 * mode passed in by the caller.
 */
class PaymentPasswordSettingsActivity : BaseActivity() {
    /**
     * Mode from the launching intent, left at 0 when there are no extras or no "_key_type" key; it
     * is only forwarded to the view model, never read by the layout.
     */
    private var keyType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets content draw behind the system bars, which is why the root column adds
        // navigationBarsPadding so the bottom button stays clear of the navigation bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val extras = intent.extras
        if (extras != null) {
            keyType = extras.getInt("_key_type", 0)
        }
        setContent {
            LayoutCompose()
        }
    }

    @Composable
    fun LayoutCompose() {
        val isDark = isSystemInDarkTheme()
        // Theme flag seeded from the system dark setting; remember keeps that first value across
        // recompositions instead of re-reading it.
        val isSelect = remember { mutableStateOf(isDark) }
        val activity = getActivityByLocalContext()

        MainTheme(isSelect.value) {
            // One view model instance serves every block below, including the lifecycle observer
            // and the finish effect.
            val viewModel: PayPasswordViewModel = mavericksViewModel()

            Column(
                modifier = Modifier.fillMaxSize()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each collectAsState subscribes to a single state property, so only readers of
                // that property recompose when it changes.
                val title by viewModel.collectAsState(PaymentPasswordSettingsState::title)
                toolBarWithActions(title, onBack = { finish() })

                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .background(ColorPalette.argb4294440951)
                        .fillMaxWidth()
                        .weight(1f)
                        .paddingVertical(Dimens.dp15),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
                    horizontalAlignment = Alignment.Start
                ) {
                    val actionType by viewModel.collectAsState(PaymentPasswordSettingsState::actionType)
                    // actionType picks the form: 0 and 2 each show one password list, and 1 shows
                    // a tab row over either a password list or SMS entry. Any other value leaves
                    // this area empty, while the button still renders.
                    when (actionType) {
                        0 -> {
                            val list by viewModel.collectAsState(PaymentPasswordSettingsState::listSets)
                            // Edits arrive as (index, text) and go to updateThirdListItem; the
                            // list shown is whatever listSets holds afterwards.
                            PasswordSettingInputLayout(list) { index, text ->
                                viewModel.updateThirdListItem(index, text)
                            }
                        }

                        1 -> {
                            val selectedTabIndex by viewModel.collectAsState(PaymentPasswordSettingsState::selectedTabIndex)
                            // The tapped index is only handed to setCountdown; the highlighted tab
                            // and the content below follow selectedTabIndex from state, so
                            // switching tabs depends on the view model updating that field.
                            TabRowCompose(
                                modifier = Modifier.fillMaxWidth()
                                    .wrapContentHeight()
                                    .paddingVertical(Dimens.dp15),
                                list = listOf(
                                    stringResource(id = R.string.pwd_initial_pwd),
                                    stringResource(id = R.string.sms_verification)
                                ),
                                currentIndex = selectedTabIndex,
                                onSelectIndex = { findIndex ->
                                    viewModel.setCountdown(findIndex)
                                }
                            )
                            when (selectedTabIndex) {
                                0 -> {
                                    val listModifys by viewModel.collectAsState(PaymentPasswordSettingsState::listModifys)
                                    PasswordSettingInputLayout(listModifys) { index, text ->
                                        viewModel.updateFirstListItem(index, text)
                                    }
                                }

                                1 -> {
                                    // countModel bundles the phone text, typed code and countdown
                                    // shown by the SMS block; typing goes to updateInputText and
                                    // the send action to requestSmsCode.
                                    val countModel by viewModel.collectAsState(PaymentPasswordSettingsState::countModel)
                                    SendVerificationCodeCompose(
                                        numberPhone = countModel.message,
                                        codeText = countModel.codeText,
                                        countdown = countModel.count,
                                        onCodeTextChange = { code ->
                                            viewModel.updateInputText(code)
                                        },
                                        onClickSendCode = {
                                            viewModel.requestSmsCode()
                                        }
                                    )
                                }
                            }
                        }

                        2 -> {
                            val listModifyLast by viewModel.collectAsState(PaymentPasswordSettingsState::listModifyLast)
                            // Same pattern as mode 0, but backed by listModifyLast and
                            // updateSecondListItem.
                            PasswordSettingInputLayout(listModifyLast) { index, text ->
                                viewModel.updateSecondListItem(index, text)
                            }
                        }
                    }

                    // The weighted spacer pushes the button toward the bottom of the column.
                    Spacer(modifier = Modifier.weight(1f).fillMaxWidth())
                    val buttonText by viewModel.collectAsState(PaymentPasswordSettingsState::buttonText)
                    val buttonEnabled by viewModel.collectAsState(PaymentPasswordSettingsState::submitEnabled)
                    // Clipping before clickable keeps the touch ripple inside the rounded shape,
                    // and the fill colour comes from bgColor given the submitEnabled flag.
                    Text(
                        text = buttonText,
                        modifier = Modifier
                            .paddingStart(Dimens.dp24)
                            .paddingEnd(Dimens.dp16)
                            .clip(RoundedCornerShape(Dimens.dp24))
                            .clickable {
                                viewModel.confirmPassword()
                            }
                            .background(bgColor(buttonEnabled))
                            .paddingVertical(Dimens.dp13)
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        style = TextStyle(
                            color = ColorPalette.argb4294967295,
                            fontSize = TextSizes.sp16,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }

            // Sends the intent mode to the view model when the helper reports ON_CREATE; other
            // events are ignored.
            OnLifecycleEventChange { event ->
                when (event) {
                    Lifecycle.Event.ON_CREATE -> {
                        viewModel.selectActionType(keyType)
                    }

                    else -> {}
                }
            }

            // 返回
            val isFinish by viewModel.collectAsState(PaymentPasswordSettingsState::finishState)
            // Keyed on isFinish, so the effect restarts whenever the flag changes and closes the
            // activity only once it is true; a false value does nothing.
            LaunchedEffect(isFinish) {
                if (isFinish) {
                    activity.finish()
                }
            }
        }
    }
}
