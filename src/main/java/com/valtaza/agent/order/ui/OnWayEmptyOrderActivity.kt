/*
 * Shows a fixed empty-state screen for orders in transit: a toolbar with a back action above a
 * centered image and message. start launches it from any Context with a plain intent that carries
 * no extras.
 */
package com.valtaza.agent.order.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import modifier.HeightSpacer
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithActions

class OnWayEmptyOrderActivity : AbBaseComposeActivity() {
    companion object {
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, OnWayEmptyOrderActivity::class.java))
        }
    }

    @Composable
    override fun OnLauncherCompose() {
        // navigationBarsPadding keeps the content above the system navigation bar, and the
        // innerPadding from the Scaffold is applied to the column.
        Scaffold(modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
            ) {
                // Back records the order_board_entry_panel event before finishing the activity.
                toolBarWithActions(title = "在途订单", onBack = {
                    trackEvent("order_board_entry_panel")
                    finish()
                })
                // weight(1f) gives this column all the height left under the toolbar, so the
                // centered arrangement places the image and text in the middle of that space.
                Column(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // No content description is given, so accessibility services treat the image
                    // as decorative.
                    Image(painterResource(R.mipmap.icon_no_any_order), null)
                    HeightSpacer(Dimens.dp10)
                    Text(text = "没有在途的订单哦", style = TextStyle(
                        color = ColorPalette.textColor, fontSize = TextSizes.sp16, fontWeight = FontWeight.Bold)
                    )
                }
            }
        }
    }

}
