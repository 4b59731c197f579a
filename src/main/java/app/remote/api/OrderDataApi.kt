/*
 * Coroutine order endpoints: each suspend call returns ResponWrap directly and throws on HTTP or
 * network failure instead of emitting an error.
 */
package app.remote.api

import com.valtaza.agent.order.bean.OrderDataRankReq
import com.valtaza.agent.order.bean.OrderDataReq
import com.valtaza.network.ResponWrap

import retrofit2.http.Body
import retrofit2.http.POST

interface OrderDataApi {

    @POST("store/data/getUserOrderTotal")
    suspend fun getUserOrderTotal(
        @Body data: OrderDataReq
    ): ResponWrap<Any>

    @POST("store/data/getUserOrderRank")
    suspend fun getUserOrderRank(
        @Body data: OrderDataRankReq
    ): ResponWrap<Any>

}
