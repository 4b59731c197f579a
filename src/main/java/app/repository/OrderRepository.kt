/*
 * Exposes two order-data queries on OrderDataApi as suspend functions returning ResponWrap
 * directly, with no scheduler step. The companion hands out one shared instance, though the public
 * constructor allows others.
 */
package app.repository

import com.valtaza.agent.order.bean.OrderDataRankReq
import com.valtaza.agent.order.bean.OrderDataReq
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory

import app.remote.api.OrderDataApi

class OrderRepository {

    var api: OrderDataApi

    init {
        api = RetrofitFactory.instance.create(OrderDataApi::class.java)
    }

    suspend fun getOrderDataRank(body: OrderDataRankReq): ResponWrap<Any> {
        return api.getUserOrderRank(body)
    }

    suspend fun getOrderData(body: OrderDataReq): ResponWrap<Any> {
        return api.getUserOrderTotal(body)
    }

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OrderRepository() }

        fun getInstance(): OrderRepository {
            return instanceLazy.value
        }

        /**
         * This is the property form of getInstance, and both give the same object.
         */
        val lazyInstance: OrderRepository get() = instanceLazy.value
    }
}
