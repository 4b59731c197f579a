package app.writeoff.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valtaza.agent.api.data.Product
import com.valtaza.agent.api.data.ProductSku

/** A label over its value, each in its own style (a SKU's short name over its unused count). */
@Composable
fun LabelValueText(label: String, value: String, labelStyle: TextStyle, valueStyle: TextStyle) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(text = label, style = labelStyle)
        Text(text = value, style = valueStyle)
    }
}

/** The label rows of the one-click return screens. */
object LabelPair {
    /** A product group of the shop's coupon bag: its SKUs with their unused counts; a click opens it. */
    @Composable
    fun ProductItem(product: Product, onClick: () -> Unit) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(8.dp))
                .clickable { onClick() }
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(text = product.group, fontSize = 14.sp, color = Color(0xFF333333))
            product.sku_list.forEach { SkuLabel(Modifier.fillMaxWidth(), it, false) }
            Text(text = product.unused.toString(), fontSize = 16.sp, color = Color(0xFFE3001B))
        }
    }

    /** One SKU: its name and unused count, with a divider under it when showLine is set. */
    @Composable
    fun SkuLabel(modifier: Modifier = Modifier, item: ProductSku, showLine: Boolean = true) {
        Column(modifier = modifier) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(text = item.sku_name, fontSize = 13.sp, color = Color(0xFF666666), modifier = Modifier.weight(1f))
                Text(text = "${item.unused}${item.unit.orEmpty()}", fontSize = 13.sp, color = Color(0xFF333333))
            }
            if (showLine) HorizontalDivider(modifier = Modifier.padding(top = 8.dp), color = Color(0xFFEEEEEE))
        }
    }
}
