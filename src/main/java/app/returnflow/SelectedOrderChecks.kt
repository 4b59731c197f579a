package app.returnflow

import io.reactivex.functions.Consumer
import app.util.CommonUtils
import com.valtaza.agent.api.data.VerifyConfirmOrder

object SelectedOrderChecks {
    // An order counts as edited once its entered quantity is above zero.
    fun isEditedOrder(order: VerifyConfirmOrder?): Boolean {
        // A null order, or text that parses to zero or less, is never edited.
        return order != null && CommonUtils.parseIntOrDefault(order.s_numEdit) > 0
    }
}

/**
 * Adapts a Kotlin lambda to the Consumer interface.
 */
class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(value: T) {
        function(value)
    }
}
