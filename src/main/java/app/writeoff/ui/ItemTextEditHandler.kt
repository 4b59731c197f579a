/*
 * Sends an edited number field to the view model as an InputNumber event carrying row index, item
 * index and text.
 */
package app.writeoff.ui

import app.returnflow.WriteOffEvent
import com.valtaza.agent.activity.writeOff.viewModels.ScantToStoreWriteOffViewModel

class ItemTextEditHandler(
    private val model: ScantToStoreWriteOffViewModel,
    private val index: Int
) {
    fun onItemTextEdited(text: String, itemIndex: Int) {
        model.handleAction(WriteOffEvent.InputNumber(index, itemIndex, text))
    }
}
