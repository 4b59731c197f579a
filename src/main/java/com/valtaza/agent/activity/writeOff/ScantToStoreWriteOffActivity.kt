/*
 * Shows the to-store write-off result for the scan result passed in the Intent under "_entity",
 * picking a Compose screen by its mark. Mark 2 gets a plain screen that just closes. Other marks
 * get a view-model-driven screen whose confirm sends an unbound-salesperson event and whose back
 * returns to a home tab chosen from the cached user type.
 */
package com.valtaza.agent.activity.writeOff

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import app.returnflow.WriteOffEvent
import app.theme.AppTheme
import app.util.LiveDataBusHelper
import app.util.integerOrDefault
import app.writeoff.ui.scantToStoreScreen
import app.writeoff.ui.scantToStoreXnScreen
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.activity.universal.HomeActivity
import com.valtaza.agent.activity.writeOff.viewModels.ScantToStoreWriteOffViewModel
import com.valtaza.agent.api.data.JxsScanQr2Result
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.BaseActivity

/**
 * 扫码核销（到店核销）Activity
 * 使用 WriteOffComposables 提供的 Compose UI 和 ScantToStoreWriteOffViewModel 处理业务逻辑
 */
class ScantToStoreWriteOffActivity : BaseActivity() {

    private val viewModel: ScantToStoreWriteOffViewModel by viewModels()

    /**
     * Stays null when the Intent has no extras or no "_entity" entry, and ResultContent then
     * renders nothing.
     */
    private var scanResult: JxsScanQr2Result? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws the window edge-to-edge behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // 从 Intent 获取扫码结果
        intent.extras?.let { bundle ->
            scanResult = bundle.getParcelable("_entity")
            LogUtils.d("ScantToStoreWriteOffActivity=>onCreate: mark = ${scanResult?.mark ?: -1}")
        }

        setContent {
            val systemDark = isSystemInDarkTheme()
            // The dark flag is captured once from the system setting and remembered, so later
            // system theme changes leave it unchanged while this composition lives.
            val isDark = remember { mutableStateOf(systemDark) }
            AppTheme.MainTheme(isDark.value) {
                ResultContent()
            }
        }
    }

    @Composable
    private fun ResultContent() {
        scanResult?.let { result ->
            if (result.mark == 2) {
                scantToStoreScreen(
                    result = result,
                    onBack = { finish() }
                )
            } else {
                scantToStoreXnScreen(
                    result = result,
                    model = viewModel,
                    onBack = { navigateToHomeTab() },
                    onConfirm = {
                        viewModel.handleAction(
                            WriteOffEvent.CallUnboundSalesperson(
                                supportFragmentManager
                            )
                        )
                    },
                    onSubmitted = { finish() }
                )
            }
        }
    }

    /**
     * 跳转到首页的对应 Tab
     */
    private fun navigateToHomeTab() {
        val loginStatus = PrefsCache.getUserType()
        // User types 0 and 4 get tab 3 when operate_verify is positive, otherwise tab 2. Types 303
        // and 304 get tab 1, and every other type gets tab 2.
        val tab = when (loginStatus) {
            0, 4 -> {
                if (PrefsCache.getLoginBean()?.user_info?.operate_verify.integerOrDefault() > 0) {
                    3
                } else {
                    2
                }
            }

            303, 304 -> 1
            else -> 2
        }

        // The tab is posted wrapped in zeros before HomeActivity starts, so tab 3 is sent as
        // "030".
        LiveDataBusHelper.setKeyValue("polytechnic_navigation_tab", String::class.java, "0${tab}0")

        HomeActivity.start(this)
        // Finishing here keeps this screen off the back stack behind home.
        finish()
    }
}
