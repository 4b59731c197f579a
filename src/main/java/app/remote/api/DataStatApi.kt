/*
 * Describes statistics requests to the server as a Retrofit interface, where each method is bound
 * to one POST path under store/data. A method takes at most one request object, which the
 * converter on the Retrofit instance serializes as the body. Every result is an untyped
 * ResponWrap<Any>, so callers must read the payload's shape themselves. The methods share no state
 * and need no order of calls. Each returned Single performs its request only when subscribed.
 */
package app.remote.api

import com.valtaza.agent.api.datamodule.DataDeliveryRankRequest
import com.valtaza.agent.api.datamodule.JxsOrderUserRequest
import com.valtaza.agent.api.datamodule.OrderShopRankRequest
import com.valtaza.agent.api.datamodule.OrderTrendRequest
import com.valtaza.agent.api.datamodule.OrderUserRankRequest
import com.valtaza.agent.api.datamodule.RedeemByDateRequest
import com.valtaza.agent.api.datamodule.RedeemOfficeRankRequest
import com.valtaza.agent.api.datamodule.RedeemShopRankRequest
import com.valtaza.agent.api.datamodule.RedeemUserRankRequest
import com.valtaza.agent.api.datamodule.ScanByDateRequest
import com.valtaza.agent.api.datamodule.ScanOfficeRankRequest
import com.valtaza.agent.api.datamodule.ScanShopRankRequest
import com.valtaza.agent.api.datamodule.ScanTrendRequest
import com.valtaza.agent.api.datamodule.ScanUserRankRequest
import com.valtaza.agent.api.datamodule.TimeLimitRequest
import com.valtaza.agent.api.datamodule.VerifyRankRequest
import com.valtaza.agent.api.datamodule.VerifyTicketRequest
import com.valtaza.agent.api.datamodule.VerifyTicketTwoRequest
import com.valtaza.agent.modules.LeadDataTotalParameter
import com.valtaza.network.ResponWrap

import retrofit2.http.Body
import retrofit2.http.POST

import io.reactivex.Single

interface DataStatApi {

    /**
     * 下单统计
     */
    @POST("store/data/getOrderTotal")
    fun getOrderTotal(): Single<ResponWrap<Any>>

    /**
     * The same TimeLimitRequest type feeds getOrderBriefing, getOrderAvg, getOrderSpu and
     * getVerifyBriefing, so a field added to it reaches all four request bodies.
     */
    @POST("store/data/getOrderBriefing")
    fun getOrderBriefing(@Body body: TimeLimitRequest): Single<ResponWrap<Any>>

    @POST("store/data/getOrderAvg")
    fun getOrderAvg(@Body body: TimeLimitRequest): Single<ResponWrap<Any>>

    @POST("store/data/getOrderSpu")
    fun getOrderSpu(@Body body: TimeLimitRequest): Single<ResponWrap<Any>>

    /**
     * OrderTrendRequest is shared by getOrderTrend, getRedeemTrend and getRelShopTrend; the three
     * calls differ only in their path.
     */
    @POST("store/data/getOrderTrend")
    fun getOrderTrend(@Body body: OrderTrendRequest): Single<ResponWrap<Any>>

    @POST("store/data/getOrderShopRank")
    fun getOrderShopRank(@Body body: OrderShopRankRequest): Single<ResponWrap<Any>>

    @POST("store/data/getOrderUserRank")
    fun getOrderUserRank(@Body body: OrderUserRankRequest): Single<ResponWrap<Any>>

    /**
     * getOrderOfficeRank reuses OrderUserRankRequest rather than a type of its own, so its body
     * carries the same fields as getOrderUserRank's.
     */
    @POST("store/data/getOrderOfficeRank")
    fun getOrderOfficeRank(@Body body: OrderUserRankRequest): Single<ResponWrap<Any>>

    @POST("store/data/getOrderDeliverymanRank")
    fun getOrderDeliverymanRank(@Body body: DataDeliveryRankRequest): Single<ResponWrap<Any>>

    /**
     *研销统计
     */
    @POST("store/data/getJxsOrderTotal")
    fun getJxsOrderTotal(): Single<ResponWrap<Any>>


    /**
     *研销统计
     */
    @POST("store/data/getJxsGgOrderTotal")
    fun getJxsGgOrderTotal(): Single<ResponWrap<Any>>

    @POST("store/data/getJxsOrderUserRank")
    fun getJxsOrderUserRank(@Body body: JxsOrderUserRequest): Single<ResponWrap<Any>>


    /**
     * 券包核销统计
     */
    @POST("store/data/getVerifyTicket")
    fun getVerifyTicket(@Body body: VerifyTicketRequest): Single<ResponWrap<Any>>


    @POST("store/data/getVerifyTicket2")
    fun getVerifyTicket2(@Body body: VerifyTicketTwoRequest): Single<ResponWrap<Any>>

    @POST("store/data/getVerifyBriefing")
    fun getVerifyBriefing(@Body body: TimeLimitRequest): Single<ResponWrap<Any>>

    @POST("store/data/getVerifyRank")
    fun getVerifyRank(@Body body: VerifyRankRequest): Single<ResponWrap<Any>>

    /**
     * 引流计划统计
     */
    @POST("store/data/getProTotal")
    fun getProTotal(@Body body: LeadDataTotalParameter): Single<ResponWrap<Any>>

    /**
     * This path starts with a slash, which Retrofit resolves from the host root instead of
     * appending it to the base URL's path. With a base path of /v1/, this call reaches
     * /store/data/getScanTrend, while its neighbours reach /v1/store/data/... The two forms agree
     * only when the base URL has no path.
     */
    @POST("/store/data/getScanTrend")
    fun getScanTrend(@Body body: ScanTrendRequest): Single<ResponWrap<Any>>

    @POST("store/data/getScanShopRank")
    fun getScanShopRank(@Body body: ScanShopRankRequest): Single<ResponWrap<Any>>

    @POST("store/data/getScanUserRank")
    fun getScanUserRank(@Body body: ScanUserRankRequest): Single<ResponWrap<Any>>

    @POST("store/data/getScanOfficeRank")
    fun getScanOfficeRank(@Body body: ScanOfficeRankRequest): Single<ResponWrap<Any>>

    @POST("store/data/getScanByDate")
    fun getScanByDate(@Body body: ScanByDateRequest): Single<ResponWrap<Any>>

    @POST("store/data/getRedeemByDate")
    fun getRedeemByDate(@Body body: RedeemByDateRequest): Single<ResponWrap<Any>>

    @POST("store/data/getRedeemTrend")
    fun getRedeemTrend(@Body body: OrderTrendRequest): Single<ResponWrap<Any>>

    @POST("store/data/getRedeemShopRank")
    fun getRedeemShopRank(@Body body: RedeemShopRankRequest): Single<ResponWrap<Any>>

    @POST("store/data/getRedeemUserRank")
    fun getRedeemUserRank(@Body body: RedeemUserRankRequest): Single<ResponWrap<Any>>

    @POST("store/data/getRedeemOfficeRank")
    fun getRedeemOfficeRank(@Body body: RedeemOfficeRankRequest): Single<ResponWrap<Any>>


    /**
     *股东统计
     */
    @POST("store/data/getRelShopTrend")
    fun getRelShopTrend(@Body body: OrderTrendRequest): Single<ResponWrap<Any>>

    /**
     * Like getOrderTotal, getJxsOrderTotal and getJxsGgOrderTotal, this call takes no arguments.
     * Every subscription therefore posts to the same path with an empty body.
     */
    @POST("store/data/getRelShopRate")
    fun getRelShopRate(): Single<ResponWrap<Any>>
}
