/*
 * Renders the add-asset form from AddAssetViewModel state. The picked asset's code, name and shop
 * appear as read-only rows, the deposit is an editable field, and a photo row starts the camera
 * picker. Edits go back only through updateAmount and pickImage; nothing here calls submit.
 */
package asset

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import modifier.click
import theme.AppSpacing

/**
 * What an added asset is bound with (AssetAddInfoReq): the asset picked in the sheet and its
 * shop, the deposit typed here and a photo taken here.
 */
@Composable
fun AddAssetForm(modifier: Modifier = Modifier) {
    val viewModel: AddAssetViewModel = mavericksViewModel()
    // The state is collected on every change, so each row recomposes from the latest asset, amount
    // and image path.
    val state = viewModel.collectAsState().value
    // The cast needs the composable hosted directly in an Activity context. A wrapped context
    // would throw a ClassCastException here.
    val activity = LocalContext.current as Activity
    Column(modifier) {
        // Until an asset is picked the code row shows the prompt, and the name and shop rows show
        // empty text.
        FormRow("资产编号") { Text(state.asset?.asset_code ?: "请选择资产") }
        FormRow("资产名称") { Text(state.asset?.asset_name.orEmpty()) }
        FormRow("门店") { Text(state.asset?.shop_name.orEmpty()) }
        FormRow("押金") {
            // The field accepts any text. The Decimal keyboard only suggests digits, and the
            // amount is checked later with toFloatOrNull in submit.
            BasicTextField(
                value = state.amount,
                onValueChange = viewModel::updateAmount,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth().background(Color(0xFFF5F5F5)),
            )
        }
        FormRow("照片") {
            // The label changes once imagePath is set. Tapping it again picks a new photo that
            // replaces the old path.
            Text(if (state.imagePath.isEmpty()) "拍照" else "已拍照", Modifier.click { viewModel.pickImage(activity) })
        }
    }
}

@Composable
private fun FormRow(label: String, content: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = AppSpacing.contentPadding)) {
        Text(label, Modifier.padding(end = AppSpacing.itemSpacing))
        content()
    }
}
