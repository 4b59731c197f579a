/*
 * Shows the attendance clock-in screen in Compose. The screen takes one AttendanceViewModel and
 * reads separate slices of its state: result, locationModel, preview and loading. When the
 * observed lifecycle event is ON_CREATE, it asks the view model to load the clock-in index and to
 * request the location. The result slice drives the user card, the shift rows and, when
 * isShowRecord is true, today's records. The location slice drives the clock-in button and the
 * address line. Tapping a button or a record image calls back into the view model, and the dialogs
 * at the bottom show whatever preview and loading state come back.
 */
package com.valtaza.agent.activity.attendance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import app.attendance.AttendanceViewModel
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.base.BaseActivity
import config.ServerUrls
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.WidthSpacer
import modifier.paddingHorizontal
import modifier.paddingVertical
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.MainTheme
import app.theme.TextSizes
import appeal.ui.toolBarWithActions

/**
 * Hosts the attendance screen; all UI is built in LayoutCompose, which onCreate installs as the
 * activity content.
 */
class AttendanceManagementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With decor fitting turned off, content can draw under the system bars, so the root
        // column adds navigationBarsPadding to keep its bottom clear of the navigation bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            LayoutCompose()
        }
    }

    @Composable
    fun LayoutCompose() {
        val isSystemDark = isSystemInDarkTheme()
        // The system dark flag is read once and kept by remember. Nothing here writes isDark, so
        // it keeps its first value for as long as this composition lives.
        val isDark by remember { mutableStateOf(isSystemDark) }
        val ctx = LocalContext.current
        MainTheme(darkTheme = isDark) {
            // This one view model instance backs every collectAsState call and callback below, so
            // loading, location, preview and camera all share the same state.
            val viewModel = mavericksViewModel<AttendanceViewModel, AttendanceManagementState>()
            // 生命周期监听
            OnLifecycleEventChange { event ->
                when (event) {
                    // Only ON_CREATE triggers work; every other event falls to the empty branch.
                    // requestLocation receives the composition context and the activity's fragment
                    // manager.
                    Lifecycle.Event.ON_CREATE -> {
                        viewModel.loadClockInIndex()
                        viewModel.requestLocation(ctx, supportFragmentManager)
                    }

                    else -> {}
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding(),
            ) {
                // Subscribing through the result property selector recomposes this block when
                // result changes, not on every state update.
                val result = viewModel.collectAsState(AttendanceManagementState::result)
                toolBarWithActions(title = stringResource(R.string.title_attendance_management)) { finish() }
                // When records are shown, the column wraps its content and scrolls. Otherwise it
                // takes the remaining height through weight(1f) and does not scroll.
                Column(
                    modifier = if (result.value.isShowRecord) {
                        Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(colorResource(R.color.backgroundColor))
                            .verticalScroll(rememberScrollState())
                            .paddingHorizontal(Dimens.dp10)
                            .paddingVertical(Dimens.dp15)
                    } else {
                        Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(colorResource(R.color.backgroundColor))
                            .paddingHorizontal(Dimens.dp10)
                            .paddingVertical(Dimens.dp15)
                    },
                ) {
                    // The user card is drawn only when userInfo is not null. Its rule text opens
                    // ProtocolActivity with the base URL plus the rule path, and its action opens
                    // MyAttendanceActivity.
                    result.value.userInfo?.let {
                        CardMyAttendanceCompose(
                            model = it,
                            onTextClick = {
                                ProtocolActivity.open(
                                    this@AttendanceManagementActivity,
                                    ServerUrls.baseUrl() + "sfa/ClockinRule/showClockRule",
                                    StringUtils.getString(R.string.clock_rule_title),
                                )
                            },
                            onActionClick = {
                                ctx.startActivity(Intent(ctx, MyAttendanceActivity::class.java))
                            },
                        )
                    }

                    HeightSpacer(Dimens.dp15)
                    Column(
                        modifier = Modifier
                            .clip(RoundedCornerShape(Dimens.dp10))
                            .background(ColorPalette.argb4294967295)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(Dimens.dp15),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Passes a mutable copy of the shift configuration, built with
                        // toMutableList on each recomposition, so the row never gets the state's
                        // own list.
                        RowCommutingCompose(list = result.value.clockInfoConfig.toMutableList())
                        HeightSpacer(Dimens.dp66)
                        val location = viewModel.collectAsState(AttendanceManagementState::locationModel)
                        // The location slice is passed to the round button. A tap casts the
                        // composition context to Activity, because openCamera takes an Activity.
                        ClockInRoundCompose(model = location.value) {
                            viewModel.openCamera(ctx as Activity)
                        }
                        HeightSpacer(Dimens.dp25)
                        Row(
                            Modifier.wrapContentSize(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The pin is left untinted while isLatLngEffective is true and is
                            // tinted red otherwise.
                            Image(
                                painterResource(R.drawable.latlon),
                                contentDescription = "",
                                colorFilter = if (location.value.isLatLngEffective()) null else ColorFilter.tint(
                                    Color.Red
                                )
                            )
                            WidthSpacer(Dimens.dp4)
                            // An empty address falls back to the effectivity string. For example,
                            // with an empty address and ineffective coordinates, the line shows a
                            // red pin and red 12sp fallback text. With a valid fix, it shows the
                            // address in grey.
                            Text(
                                text = location.value.address.ifEmpty { stringResource(R.string.effectivity_of_lng_lat) },
                                style = if (location.value.isLatLngEffective()) TextStyle(
                                    color = colorResource(R.color.colorGrey),
                                    fontSize = TextSizes.sp12,
                                ) else TextStyle(
                                    color = Color.Red,
                                    fontSize = TextSizes.sp12,
                                )
                            )
                        }
                        // The filler spacer is added only in the non-scrolling layout, where the
                        // enclosing column has a bounded share of the height. In the scrolling
                        // layout it is left out.
                        if (!result.value.isShowRecord) Spacer(Modifier.fillMaxWidth().weight(1f))
                    }
                    HeightSpacer(Dimens.dp10)
                    // Two conditions must both hold for the record card to appear: isShowRecord is
                    // true and clockInRecord is not empty. An empty list draws nothing after the
                    // 10dp spacer.
                    if (result.value.isShowRecord) {
                        if (result.value.clockInRecord.isNotEmpty()) {
                            Column(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(Dimens.dp10))
                                    .background(ColorPalette.argb4294967295)
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .padding(Dimens.dp15),
                                verticalArrangement = Arrangement.spacedBy(Dimens.dp10)
                            ) {
                                Text(
                                    text = stringResource(R.string.today_record),
                                    style = TextStyle(
                                        color = colorResource(R.color.textPrimaryColor),
                                        fontSize = TextSizes.sp14,
                                        fontWeight = FontWeight.Bold
                                    )
                                )
                                result.value.clockInRecord.forEach {
                                    // Each record item reports a tapped image URL to
                                    // showPreviewUrl. That updates the preview slice read below,
                                    // which opens the preview dialog.
                                    ClockInRecordsItemCompose(model = it) { url -> viewModel.showPreviewUrl(url) }
                                }
                            }
                        }
                    }
                }
            }
            // Collected at theme level, outside the main column, so the dialogs are composed after
            // the page content.
            val previewPictureModel =
                viewModel.collectAsState(AttendanceManagementState::preview)
            // clearPreview is passed as the dialog's dismiss callback, which resets the preview
            // state that opened it.
            PreviewPicturesDialog(model = previewPictureModel.value, viewModel::clearPreview)
            val loading =
                viewModel.collectAsState(AttendanceManagementState::loading)
            // The loading dialog follows the loading slice, and its dismiss callback asks the view
            // model to clear that flag.
            LoadingDialog(loading.value) { viewModel.clearLoading() }
        }
    }
}
