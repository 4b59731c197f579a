/*
 * A String callback that sends each remarks change to the view model as a Remarks event with the
 * bound row index.
 */
package app.writeoff.ui

import app.returnflow.WriteOffEvent
import com.valtaza.agent.activity.writeOff.viewModels.ScantToStoreWriteOffViewModel

class ItemTextChangeHandler(
    private val model: ScantToStoreWriteOffViewModel,
    private val index: Int
) : (String) -> Unit {
    override fun invoke(it: String) {
        model.handleAction(WriteOffEvent.Remarks(index, it))
    }
}
