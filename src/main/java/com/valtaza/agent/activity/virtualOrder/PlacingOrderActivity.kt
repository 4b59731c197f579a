/*
 * Builds the order-placing screen in Compose from one Mavericks view model and its
 * PlacingOrderState. The amount field shows inputAvailableAmount and passes an edit to the view
 * model only if AmountValidator accepts it. Tapping the balance text triggers a balance refresh.
 * The submit bar is enabled by canSubmit and calls loadBuildOrder, whose callback opens the bill
 * details screen with ids from the result and closes this one. A loading dialog follows the
 * state's loading flag.
 */
package com.valtaza.agent.activity.virtualOrder

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material.TextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.billdetails.OrderViewModel
import app.billdetails.PlacingOrderState
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import modifier.LoadingDialog
import modifier.click
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.util.orDefault
import app.util.orNumberDefault

class PlacingOrderActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // One view model serves the whole screen, and every state read and action below goes
        // through it.
        val viewModel: OrderViewModel = mavericksViewModel<OrderViewModel, PlacingOrderState>()
        val activity = this
        Scaffold(modifier = Modifier
            .navigationBarsPadding()
            .fillMaxSize(), bottomBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = ColorPalette.whiteAlias)
                    .padding(Dimens.pagePadding),
            ){
                // Drives both the click guard and the button color, so the two always agree.
                val isEnable by viewModel.collectAsState(PlacingOrderState::canSubmit)
                Text(
                    text = stringResource(id = R.string.submit),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(CircleShape)
                        .click(enabled = isEnable) {
                            // The lambda receives the built order, and its relationId and itemType
                            // become the extras for the details screen.
                            viewModel.loadBuildOrder {
                                // jump to bill details page
                                val intent = Intent(activity, BillDetailsVirtualActivity::class.java)
                                val bundle = Bundle()
                                // Both values pass through orDefault or orNumberDefault, so the
                                // bundle gets a String under _pro_id and an Int under _key_type.
                                bundle.putString("_pro_id", it.relationId.orDefault())
                                bundle.putInt("_key_type", it.itemType.orNumberDefault())
                                ActivityUtils.startActivity(intent.putExtras(bundle))
                                // Finishing after the start takes this form off the back stack, so
                                // going back from bill details skips it.
                                activity.finish()
                            }
                        }
                        .background(if (isEnable) ColorPalette.buttonEnabled else ColorPalette.buttonDisabled)
                        .padding(
                            vertical = Dimens.dp13
                        ),
                    style = TextStyle(
                        color = ColorPalette.whiteAlias,
                        fontSize = TextSizes.sp12,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                    ),
                )

            }
        }, backgroundColor = ColorPalette.pageBackground
            ) {  contentPadding ->
            val inputAvailableAmount by viewModel.collectAsState(InputAvailableAmountProperty.INPUT_AVAILABLE_AMOUNT)
            val availableAmount by viewModel.collectAsState(AvailableAmountProperty.AVAILABLE_AMOUNT)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(contentPadding),
            ){
                // The field is controlled by state: it shows inputAvailableAmount, and a null
                // amount shows as an empty field.
                TextField(
                    value = inputAvailableAmount ?: "",
                    onValueChange = { input ->
                        if (AmountValidator.VALID_INPUT_MATCHER(input)) {
                            // The field changes only if setSearchText updates
                            // inputAvailableAmount.
                            AmountInputHandler(viewModel)(input)
                        }
                    },
                )
                // Tapping the balance text runs RetryAction, which calls refreshBalance.
                Text(
                    text = availableAmount,
                    modifier = Modifier
                        .clickable(onClick = RetryAction(viewModel)),
                )
            }

        }
        val isLoading by viewModel.collectAsState(PlacingOrderState::loading)
        LoadingDialog(isLoading) {
            viewModel.onResume()
        }
    }
}
