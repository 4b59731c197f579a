/*
 * Order actions: LoadInit carries grouped orders, Determine carries latitude and longitude as
 * strings, and CancelWriteOff carries a list of ints.
 */
package app.order.state

import app.state.FloatIconState
import com.valtaza.agent.api.data.VerifyConfirmOrder

sealed class OrderAction : FloatIconState {

    data class LoadInit(val list: List<List<VerifyConfirmOrder>>) : OrderAction()

    data class Determine(val lat: String, val lng: String) : OrderAction()

    data class CancelWriteOff(val list: List<Int>) : OrderAction()
}
