package app.math

import com.google.gson.Gson
import com.valtaza.agent.order.bean.OrderForm
import org.junit.Assert.assertEquals
import org.junit.Test

/** Which parties an order form's timeline lists, by order type and the viewer's condition. */
class OrderFormStatesTest {
    private fun form(json: String): OrderForm = Gson().fromJson(json, OrderForm::class.java)

    @Test
    fun ownOrderListsPlacerOrdererAndDeliverer() {
        val item = form("""{"type":0,"o_type":1,"name":"店主","uid":7,"sname":"便民超市","b_uid":9,"b_sname":"城南商贸"}""")
        val states = OrderFormStates.collectStates(item, 4)
        assertEquals(listOf("下单", "订货", "配送"), states.map { it.state })
        assertEquals(listOf(0, 0, -1), states.map { it.type })
    }

    @Test
    fun restrictedConditionKeepsOnlyTheMatchingSide() {
        // Under condition 1 a delivery order (o_type 2) shows the deliverer only.
        val item = form("""{"type":0,"o_type":2,"name":"店主","uid":7,"sname":"便民超市","b_uid":9,"b_sname":"城南商贸"}""")
        assertEquals(listOf("配送"), OrderFormStates.collectStates(item, 1).map { it.state })
    }

    @Test
    fun agentOrderStartsWithTheTransferUnlessTheConditionHidesIt() {
        val item = form("""{"type":1,"o_type":1,"y_uid":3,"y_name":"业务员","uid":7,"sname":"便民超市"}""")
        assertEquals(listOf("代下单", "订货"), OrderFormStates.collectStates(item, 6).map { it.state })
        assertEquals(listOf("订货"), OrderFormStates.collectStates(item, 4).map { it.state })
        assertEquals("", OrderFormStates.typeLabel(form("""{"type":5}""")))
    }
}
