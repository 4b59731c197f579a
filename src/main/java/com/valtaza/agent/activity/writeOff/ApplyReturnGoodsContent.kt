package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.constraintlayout.compose.ConstraintLayout
import app.theme.Dimens
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ProductSku
import com.valtaza.agent.api.data.ShopInfo

/**
 * Body of the return-goods dialog: the order summary card for [skuList]. While no SKU has been
 * ordered (orderSuccess below 0) it shows the details with cancel ([onDismissRequest]) and confirm
 * ([onDetermine]); afterwards the results with one close button ([onClose]).
 */
@Composable
fun ApplyReturnGoodsContent(
    skuList: List<ProductSku>,
    shopInfo: ShopInfo,
    onDismissRequest: () -> Unit,
    onClose: () -> Unit,
    onDetermine: () -> Unit
) {
    val hasPending = skuList.any { it.orderSuccess < 0 }
    val hasSuccess = skuList.any { it.orderSuccess == 1 }
    val hasFailed = skuList.any { it.orderSuccess == 0 }
    // Warning colours while anything is pending or has failed, green once every SKU succeeded.
    val colors = if (hasPending || hasFailed) {
        listOf(colorResource(R.color.color_db4340), colorResource(R.color.color_a3a3a3))
    } else {
        listOf(colorResource(R.color.color_0AA55D), colorResource(R.color.color_a3a3a3))
    }
    val gradientHeight = with(LocalDensity.current) { Dimens.dp100.toPx() }
    ConstraintLayout(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
        OrderSummaryContent(
            this, {}, colors, gradientHeight,
            showFullDetails = hasPending,
            isPartial = hasSuccess,
            isOverdue = hasFailed,
            info = shopInfo,
            productSkus = skuList,
            onFirstButtonClick = onDismissRequest,
            onSecondButtonClick = onDetermine,
            onThirdButtonClick = onClose
        )()
    }
}
