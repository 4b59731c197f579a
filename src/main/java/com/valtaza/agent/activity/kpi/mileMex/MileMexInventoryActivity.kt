/*
 * Screen that reads a visit's ids from its launch intent and shows a themed Compose layout built
 * from this activity.
 */
package com.valtaza.agent.activity.kpi.mileMex

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import com.valtaza.base.BaseActivity
import app.theme.MainTheme

class MileMexInventoryActivity : BaseActivity() {

    /**
     * The -100 default only lasts when the intent has no extras; with extras but no matching key,
     * this becomes -1.
     */
    var stepVisitId: Int = -100
    var keyword: String = ""
    var remark: String = ""
    var sid: Int = -1
    var visitType: Int = 1

    @Composable
    fun LayoutCompose() {

        // The theme follows the system dark mode as it was on first composition.
        val systemDark = isSystemInDarkTheme()
        val isDark = remember { mutableStateOf(systemDark) }

        MainTheme(isDark.value) {
            // LayoutContent is built with this activity and then invoked as a composable.
            LayoutContent(this@MileMexInventoryActivity)()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Lays the window out edge to edge, so content can draw under the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Without extras, all three fields keep their declared defaults; a missing key falls back
        // to -1, -1 or 1 respectively.
        intent.extras?.let { extras ->
            sid = extras.getInt("_key_sid", -1)
            stepVisitId = extras.getInt("step_visit_id", -1)
            visitType = extras.getInt("_key_type", 1)
        }

        setContent {
            LayoutCompose()
        }
    }

}
