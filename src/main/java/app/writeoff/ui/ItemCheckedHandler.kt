/*
 * Turns a checkbox toggle into a CheckBoxItem event for the view model, pairing the bound row
 * index with the item index.
 */
package app.writeoff.ui

import app.returnflow.WriteOffEvent
import com.valtaza.agent.activity.writeOff.viewModels.ScantToStoreWriteOffViewModel

class ItemCheckedHandler(
    private val model: ScantToStoreWriteOffViewModel,
    private val index: Int
) {
    fun onItemChecked(checked: Boolean, itemIndex: Int) {
        model.handleAction(WriteOffEvent.CheckBoxItem(index, itemIndex, checked))
    }
}
