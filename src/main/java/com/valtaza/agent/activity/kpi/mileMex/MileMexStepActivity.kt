/*
 * Shows the ordered steps of a home visit and opens the screen for whichever step is tapped.
 * onCreate copies the visit ids, coordinates and time window from the launching intent into
 * fields, then sets the Compose content. On the ON_CREATE lifecycle event, LayoutCompose fills in
 * missing coordinates from the cached location, hands the fields to MileMexStepViewModel, loads
 * the step items and starts observing. The view model's state supplies the toolbar title, an
 * optional cancel action and the step rows. The fields must be set before setContent, because the
 * ON_CREATE handler reads them.
 */
package com.valtaza.agent.activity.kpi.mileMex

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.base.BaseActivity
import modifier.click
import modifier.click
import app.theme.AppTheme
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.visit2.MileMexStepState
import app.visit2.MileMexStepViewModel
import app.visit2.RowMileMexStepItemCompose
import appeal.ui.toolBarWithActions

/**
 * 入户访问步骤页面，点击步骤进入对应的具体页面
 */
class MileMexStepActivity : BaseActivity() {

    /**
     * Stays 0 when the intent has no extras or lacks the key; it is passed to both
     * updateVisitParameter and loadStepItems.
     */
    private var sid: Int = 0
    private var mVisitID: Int = 0
    private var mCoVisitID: Int = 0
    /**
     * If this is null, an empty Bundle is passed to the view model instead.
     */
    private var mExtras: Bundle? = null // 页面传入的参数，传给 ViewModel
    /**
     * Passed unchanged to loadStepItems; an empty string means the extra was missing.
     */
    private var visitStartTime: String = ""
    private var visitEndTime: String = ""

    /**
     * An empty string means no coordinate was supplied, which triggers the cached-location
     * fallback in ON_CREATE.
     */
    private var mLat: String = ""
    private var mLng: String = ""

    @Composable
    fun LayoutCompose() {
        val systemDarkTheme = isSystemInDarkTheme()
        // remember has no key, so the theme keeps the value seen on first composition and does not
        // follow later system changes.
        val mIsDarkTheme by remember { mutableStateOf(systemDarkTheme) }
        AppTheme(mIsDarkTheme) {
            val viewModel: MileMexStepViewModel = mavericksViewModel()
            // 观察步骤页面的生命周期，并执行相应的操作
            OnLifecycleEventChange { event ->
                when (event) {
                    // Only ON_CREATE does any work; the else branch ignores every other event.
                    Lifecycle.Event.ON_CREATE -> {
                        LogUtils.d("LayoutCompose: ON_CREATE， mLat => $mLat, mLng => $mLng")
                        // 未传入经纬度时使用缓存的定位
                        if (mLat.isEmpty() && mLng.isEmpty()) {
                            // A null cached location leaves both coordinates as empty strings.
                            LocationHelper.getCachedLatLng().let {
                                mLat = it?.latitude?.toString() ?: ""
                                mLng = it?.longitude?.toString() ?: ""
                            }
                        }
                        // The visit parameters are set before loadStepItems is called, and
                        // observation starts after loading.
                        viewModel.updateTitle()
                        viewModel.updateVisitParameter(
                            sid,
                            mVisitID,
                            mCoVisitID,
                            mLat,
                            mLng,
                            mExtras ?: Bundle()
                        )
                        viewModel.loadStepItems(sid, visitStartTime, visitEndTime)
                        viewModel.observeVisitStep(this@MileMexStepActivity)
                    }

                    else -> {}
                }
            }

            Column(modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()) {
                // collectAsState recomposes the toolbar whenever pageTitle changes in the state.
                val pageTitle by viewModel.collectAsState(MileMexStepState::pageTitle)

                // 创建工具栏
                toolBarWithActions(
                    pageTitle,
                    actions = {
                        val button by viewModel.collectAsState(MileMexStepState::cancelable)
                        if (button) {
                            // The action text comes from statusText and is shown only while
                            // cancelable is true.
                            val menuTitle by viewModel.collectAsState(MileMexStepState::statusText)
                            Text(
                                text = menuTitle,
                                modifier = Modifier
                                    .click {
                                        viewModel.showCancelWarning(this@MileMexStepActivity, "javaClass")
                                    }
                                    .padding(Dimens.dp20),
                                style = TextStyle(
                                    color = ColorPalette.argb4294967295,
                                    fontSize = TextSizes.sp15
                                )
                            )
                        }
                    }
                ) {
                    // The toolbar's back action closes this screen.
                    finish()
                }

                // weight(1f) gives the list all the height left below the toolbar, and
                // verticalScroll lets long step lists scroll within it.
                Column(
                    modifier = Modifier
                        .background(ColorPalette.argb1306722331)
                        .verticalScroll(rememberScrollState())
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(horizontal = Dimens.spacing, vertical = Dimens.dp8),
                    verticalArrangement = Arrangement.spacedBy(Dimens.spacing)
                ) {
                    val stepList by viewModel.collectAsState(MileMexStepState::listStep)
                    val shape = RoundedCornerShape(Dimens.dp8)
                    // The index is kept so the click handler can check the steps listed before
                    // this one.
                    stepList.forEachIndexed { idx, model ->
                        RowMileMexStepItemCompose(
                            title = model.text,
                            subtitle = model.mandatorySymbol,
                            showIcon = model.isComplete,
                            modifier = Modifier
                                .shadow(
                                    Dimens.spacing,
                                    shape,
                                    ambientColor = ColorPalette.getShadowColor(),
                                    spotColor = ColorPalette.getShadowColor()
                                )
                                .clip(shape)
                                .click {
                                    // Rows without an intent do nothing when tapped.
                                    if (model.intent == null) return@click
                                    // A mandatory step after the first one opens only if no
                                    // earlier mandatory step is incomplete. The first row and
                                    // optional steps always open. For example, with steps [A
                                    // mandatory incomplete, B optional, C mandatory], tapping C at
                                    // index 2 finds A and shows a toast, while tapping B opens it
                                    // directly.
                                    if (idx != 0 && model.isMandatory) {
                                        // 前面有未完成的必填步骤时提示
                                        val mandatory = stepList.subList(0, idx)
                                            .firstOrNull { it.isMandatory && !it.isComplete }
                                        // A null result from firstOrNull means no earlier
                                        // mandatory step is pending.
                                        if (mandatory == null) {
                                            startActivity(model.intent)
                                        } else {
                                            // The toast message is filled in with the text of the
                                            // first pending mandatory step.
                                            ToastUtils.showShort(
                                                StringUtils.getString(
                                                    R.string.access_visit_unfinished_step_tips,
                                                    mandatory.text
                                                )
                                            )
                                        }
                                    } else {
                                        startActivity(model.intent)
                                    }
                                }
                                .background(Color.White)
                        )
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The window draws behind the system bars; navigationBarsPadding on the outer Column keeps
        // the content clear of the navigation bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Every key is read with a default, so a missing key leaves 0 or an empty string.
        val extras = intent.extras
        if (extras != null) {
            mExtras = extras
            sid = extras.getInt("_key_sid", 0)
            mVisitID = extras.getInt("step_visit_id", 0)
            mCoVisitID = extras.getInt("step_visit_office_id", 0)
            mLat = extras.getString("_lat", "")
            mLng = extras.getString("_lng", "")
            visitStartTime = extras.getString("visit_start_time", "")
            visitEndTime = extras.getString("visit_end_time", "")
            LogUtils.d("onCreate: mVisitID -> $mVisitID, mCoVisitID -> $mCoVisitID")
        }

        // This is called after the fields are filled, so the ON_CREATE handler sees the values
        // from the intent.
        setContent {
            LayoutCompose()
        }
    }
}
