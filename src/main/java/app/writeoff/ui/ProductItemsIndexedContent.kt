/*
 * Renders one product row by index and turns its remark, checkbox and number edits into
 * WriteOffEvent actions on the view model.
 */
package app.writeoff.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.valtaza.agent.activity.writeOff.viewModels.ScantToStoreWriteOffViewModel
import com.valtaza.agent.api.data.Product
import app.returnflow.WriteOffEvent

// Compose lambda for product items
class ProductItemsIndexedContent(
    private val products: List<Product>,
    private val model: ScantToStoreWriteOffViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within products, or an IndexOutOfBoundsException is thrown.
        val product = products[index]
        // Events carry the row index plus the inner position i from the item, so checking entry 1
        // of row 2 sends CheckBoxItem(2, 1, true).
        toStoreProductCheckBoxItem(
            sku = product,
            onRemarks = { value ->
                model.handleAction(WriteOffEvent.Remarks(index, value.toString()))
            },
            onCheck = { isChecked: Boolean, i: Int ->
                model.handleAction(WriteOffEvent.CheckBoxItem(index, i, isChecked))
            },
            onValueChange = { text, i: Int ->
                model.handleAction(WriteOffEvent.InputNumber(index, i, text.toString()))
            },
        )
    }
}
