/*
 * Wraps the Retrofit PromoteApi interface for event, purchase-statistics and document calls,
 * reached through one lazily created shared instance. Each method either builds a request object
 * from its arguments or passes a ready-made body straight through. It then calls the matching
 * endpoint and applies applySchedulersOnSingle to the returned Single. The only state is the api
 * proxy, which is built once per EventService object. Most calls return ResponWrap<Any>, so
 * callers must interpret the payload themselves.
 */
package app.repository

import app.remote.api.PromoteApi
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
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import io.reactivex.Single
import kotlin.LazyThreadSafetyMode

class EventService {
    companion object {
        /**
         * This is created on first access under a synchronized lock, so concurrent first callers
         * all get the same object. The constructor is still public, so other instances with their
         * own api proxy can be made.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EventService() }

        /**
         * This is an alias that returns the same object as instance.
         */
        fun getLazyInstance(): EventService = instance
    }

    /**
     * The proxy is built through RetrofitFactory.instance when EventService is constructed.
     * Creating the service therefore requires RetrofitFactory to be usable at that point.
     */
    private val api: PromoteApi  = RetrofitFactory.instance.create(PromoteApi::class.java)

    fun getActList(
        next: Int,
        keyword: String,
        issues: Int,
        limit: Int = 10
    ): Single<ResponWrap<RespEventBean>> {
        // Arguments are passed positionally in the order next, limit, keyword, issues, which
        // differs from the method's own order. If the RequestEventBean constructor is reordered,
        // the Int values would be swapped silently. For example, getActList(0, "x", 3) sends 0,
        // 10, "x", 3.
        val req = RequestEventBean(next, limit, keyword, issues)
        return api.getActList(req).compose(applySchedulersOnSingle())
    }

    /**
     * The payload type is Any, so its shape is left to the caller.
     */
    fun getOptions(): Single<ResponWrap<Any>> {
        return api.getOptions().compose(applySchedulersOnSingle())
    }

    fun getActDetails(id: Int): Single<ResponWrap<EventBean>> {
        // The id is wrapped in a body object because the endpoint takes a request bean, not a bare
        // number.
        val req = RequestDetailsBean(id)
        return api.getAct(req).compose(applySchedulersOnSingle())
    }

    /**
     * 获取采购商品(商品)
     */
    fun getProData(pro_id: Int): Single<ResponWrap<Any>> {
        // The product id is sent inside a MealDataReq.
        val req = MealDataReq(pro_id)
        return api.getProData(req).compose(applySchedulersOnSingle())
    }

    /**
     * 获取采购商品(商品)
     */
    fun getProDataList(
        body: EventDataReq
    ): Single<ResponWrap<Any>> {
        // The body is forwarded unchanged. Filling its fields is the caller's job.
        return api.getProDataList(body).compose(applySchedulersOnSingle())
    }

    /**
     *  获取单个下单企业采购统计记录
     */
    fun getProShop(
        body: FeeReceiptHistoryParameter
    ): Single<ResponWrap<Any>> {
        return api.getProShop(body).compose(applySchedulersOnSingle())
    }

    /**
     * 按企业获取采购商品(采购单)
     */
    fun getProShopList(
        body: FeeReceiptProShopParameter
    ): Single<ResponWrap<Any>> {
        return api.getProShopList(body).compose(applySchedulersOnSingle())
    }

    /**
     *  获取单个下单企业采购统计记录
     */
    fun getProList(
        body: FeeReceiptProListParameter
    ): Single<ResponWrap<Any>> {
        return api.getProList(body).compose(applySchedulersOnSingle())
    }

    /**
     * 按商品（采购商）汇总，采购数据列表
     */
    fun getShopProDataList(
        sort_field: String,
        sort_type: Int,
        next: Int,
        pro_id: Int,
        office_id: Int?,
        uid: Int,
        pur_id: Int?,
        dis_id: Int?,
        p_no: String?
    ): Single<ResponWrap<Any>> {
        // All nine values are passed positionally, and the nullable office_id, pur_id, dis_id and
        // p_no are forwarded as given. The argument order must match the EventShopDataReq
        // constructor exactly.
        val req = EventShopDataReq(
            sort_field,
            sort_type,
            next,
            pro_id,
            office_id,
            uid,
            pur_id,
            dis_id,
            p_no
        )
        // The result is composed with the shared scheduler transformer, as in every other call
        // here.
        return api.getShopProDataList(req).compose(applySchedulersOnSingle())
    }

    /**
     * 按商品（采购商）汇总，采购数据列表
     */
    fun getShopProList(
        body: FeeReceiptShopProParameter
    ): Single<ResponWrap<Any>> {
        return api.getShopProList(body).compose(applySchedulersOnSingle())
    }

    /**
     *    更换单据
     */
    fun updateDoc(
        body: FeeReceiptUpdateDocParameter
    ): Single<ResponWrap<Any>> {
        return api.updateDoc(body).compose(applySchedulersOnSingle())
    }

    /**
     * 按经销商商品汇总，采购数据列表
     */
    fun getOfficeProDataList(
        sort_field: String,
        sort_type: Int,
        next: Int,
        pro_id: Int,
        pur_id: Int?,
        dis_id: Int?,
        p_no: String?
    ): Single<ResponWrap<Any>> {
        // This uses the same sort and paging arguments as the shop list but without office_id or
        // uid. The fields are again positional and must match the EventOfficeDataReq order.
        val req = EventOfficeDataReq(
            sort_field,
            sort_type,
            next,
            pro_id,
            pur_id,
            dis_id,
            p_no,
        )
        return api.getOfficeProDataList(req).compose(applySchedulersOnSingle())
    }

    /**
     * 按用户统计汇总，采购数据列表
     */
    fun getUserProDataList(
        sort_field: String,
        sort_type: Int,
        next: Int,
        pro_id: Int,
        office_id: Int?,
        pur_id: Int?,
        dis_id: Int?,
        p_no: String?
    ): Single<ResponWrap<Any>> {
        // This matches the shop variant except that uid is absent, with office_id kept as an
        // optional filter.
        val req = EventManDataReq(
            sort_field,
            sort_type,
            next,
            pro_id,
            office_id,
            pur_id,
            dis_id,
            p_no,
        )
        // The request goes to the per-user summary endpoint.
        return api.getUserProDataList(req).compose(applySchedulersOnSingle())
    }

}
