/*
 * Groups promotion, activity and offline-sign requests as Retrofit POST methods, each returning an
 * RxJava Single that sends its request on subscription. getAct and getActList return typed beans;
 * every other method returns ResponWrap<Any> that the caller must unpack. The five store/promote
 * data-list calls each take their own request type, so their bodies are built independently.
 */
package app.remote.api

import com.valtaza.agent.api.data.EventBean
import com.valtaza.agent.api.data.EventDataReq
import com.valtaza.agent.api.data.EventManDataReq
import com.valtaza.agent.api.data.EventOfficeDataReq
import com.valtaza.agent.api.data.EventShopDataReq
import com.valtaza.agent.api.data.FeeReceiptHistoryParameter
import com.valtaza.agent.api.data.FeeReceiptProListParameter
import com.valtaza.agent.api.data.FeeReceiptProShopParameter
import com.valtaza.agent.api.data.FeeReceiptShopProParameter
import com.valtaza.agent.api.data.FeeReceiptUpdateDocParameter
import com.valtaza.agent.api.data.MealDataReq
import com.valtaza.agent.api.data.RequestDetailsBean
import com.valtaza.agent.api.data.RequestEventBean
import com.valtaza.agent.api.data.RespEventBean
import com.valtaza.network.ResponWrap

import retrofit2.http.Body
import retrofit2.http.POST

import io.reactivex.Single

interface PromoteApi {
    /**
     * 购买赠送的活动数据
     */
    @POST("store/promote/getProData")
    fun getProData(@Body body: MealDataReq): Single<ResponWrap<Any>>

    /**
     * 省公司
     */
    @POST("store/promote/getProDataList")
    fun getProDataList(@Body body: EventDataReq): Single<ResponWrap<Any>>

    /**
     * 经销商
     */
    @POST("store/promote/getShopProDataList")
    fun getShopProDataList(@Body body: EventShopDataReq): Single<ResponWrap<Any>>

    /**
     * 业务员
     */
    @POST("store/promote/getUserProDataList")
    fun getUserProDataList(@Body body: EventManDataReq): Single<ResponWrap<Any>>

    /**
     * 分公司office
     */
    @POST("store/promote/getOfficeProDataList")
    fun getOfficeProDataList(@Body body: EventOfficeDataReq): Single<ResponWrap<Any>>

    /**
     * 活动详情
     */
    @POST("api2/act/getAct")
    fun getAct(@Body body: RequestDetailsBean): Single<ResponWrap<EventBean>>

    /**
     * Unlike the store paths, this one sits under api2/act next to getAct. It returns a
     * RespEventBean that the converter fills directly.
     */
    @POST("api2/act/getActList")
    fun getActList(@Body body: RequestEventBean): Single<ResponWrap<RespEventBean>>

    /**
     * 项目管理
     */
    @POST("store/offlinesign/getOptions")
    fun getOptions(): Single<ResponWrap<Any>>

    /**
     * The offlinesign paths from here on start with a slash, unlike getOptions just above.
     * Retrofit therefore resolves them from the host root and drops any path segment of the base
     * URL.
     */
    @POST("/store/offlinesign/getProList")
    fun getProList(@Body body: FeeReceiptProListParameter): Single<ResponWrap<Any>>

    @POST("/store/offlinesign/getProShop")
    fun getProShop(@Body body: FeeReceiptHistoryParameter): Single<ResponWrap<Any>>

    @POST("/store/offlinesign/getProShopList")
    fun getProShopList(@Body body: FeeReceiptProShopParameter): Single<ResponWrap<Any>>

    @POST("/store/offlinesign/getShopProList")
    fun getShopProList(@Body body: FeeReceiptShopProParameter): Single<ResponWrap<Any>>

    /**
     * updateDoc takes a FeeReceipt request type like the calls above it, but posts to
     * /sfa/visit/updateDoc, a different root path.
     */
    @POST("/sfa/visit/updateDoc")
    fun updateDoc(@Body body: FeeReceiptUpdateDocParameter): Single<ResponWrap<Any>>
}
