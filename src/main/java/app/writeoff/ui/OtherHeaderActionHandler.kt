package app.writeoff.ui

import com.valtaza.agent.activity.writeOff.viewModels.ScantToStoreWriteOffViewModel
import app.returnflow.WriteOffEvent

// Header action: sends the cancel event to the view model
class OtherHeaderActionHandler(private val model: ScantToStoreWriteOffViewModel) {
    operator fun invoke() {
        // This is the same event the header refresh control sends.
        model.handleAction(WriteOffEvent.Cancel)
    }
}
