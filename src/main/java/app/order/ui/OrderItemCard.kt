package app.order.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One order (or one product group) of a delivery / write-off result: the count and title, the
 * shop and order number, and for a finished order its result icon (status 1 success, 0 failure,
 * -1 not submitted yet) with the failure text.
 */
@Composable
fun OrderItemCard(
    status: Int,
    count: String,
    title: String,
    shopName: String? = null,
    orderNo: String = "",
    failDes: String? = null,
    successIcon: Int = 0,
    failIcon: Int = 0,
    titleLabel: String = "",
    orderNoLabel: String = ""
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(8.dp))
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(text = title, fontSize = 14.sp, color = Color(0xFF333333))
            Text(text = "$titleLabel$count", fontSize = 12.sp, color = Color(0xFF666666))
            if (!shopName.isNullOrEmpty()) Text(text = shopName, fontSize = 12.sp, color = Color(0xFF666666))
            if (orderNo.isNotEmpty()) Text(text = "$orderNoLabel$orderNo", fontSize = 12.sp, color = Color(0xFF999999))
            if (status == 0 && !failDes.isNullOrEmpty()) Text(text = failDes, fontSize = 12.sp, color = Color(0xFFE3001B))
        }
        val icon = when (status) {
            1 -> successIcon
            0 -> failIcon
            else -> 0
        }
        if (icon != 0) Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(40.dp))
    }
}

/**
 * The confirm-write-off dialog's form of the card: product count with its unit, title and
 * subtitle, order number, failure text, and the label shown for an order that can't be verified.
 */
@Composable
fun OrderItemCard(
    status: Int,
    productCount: String,
    productTitle: String,
    productSubTitle: String?,
    productId: String?,
    errorMsg: String?,
    buttonTitle: String,
    countUnit: String
) {
    OrderItemCard(
        status = status,
        count = productCount + countUnit,
        title = productTitle,
        shopName = productSubTitle,
        orderNo = productId.orEmpty(),
        failDes = if (status == 0) errorMsg ?: buttonTitle else errorMsg
    )
}

object OrderItemCard {
    /** The delivery screens' form of the card, with their icon and label names. */
    @Composable
    fun Item(
        status: Int,
        count: String,
        title: String,
        shopName: String? = null,
        orderNo: String = "",
        failDes: String? = null,
        iconRes: Int,
        secondaryIconRes: Int,
        countLabel: String,
        suffixLabel: String
    ) = OrderItemCard(status, count, title, shopName, orderNo, failDes, iconRes, secondaryIconRes, countLabel, suffixLabel)
}
