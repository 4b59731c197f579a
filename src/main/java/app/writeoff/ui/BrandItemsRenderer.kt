/*
 * Renders one brand row of a lazy list by position, drawing the brand at that index as a checkbox
 * item; the index must be within brands.
 */
package app.writeoff.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.valtaza.agent.activity.writeOff.viewModels.ScantToStoreWriteOffViewModel
import com.valtaza.agent.api.data.BrandItem

class BrandItemsRenderer(
    private val brands: List<BrandItem>,
    private val model: ScantToStoreWriteOffViewModel
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Each callback is a new handler bound to model and this index; for remarks the handler
        // object itself is passed as the function.
        toStoreBrandCheckBoxItem(
            sku = brands[index],
            onRemarks = ItemTextChangeHandler(model, index),
            onCheck = ItemCheckedHandler(model, index)::onItemChecked,
            onValueChange = ItemTextEditHandler(model, index)::onItemTextEdited
        )
    }
}
