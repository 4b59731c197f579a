/*
 * Provides ticket and coupon list requests over the Retrofit AgentService interface through one
 * lazily created shared TicketService. Each method wraps its arguments in a request object, calls
 * the matching endpoint and applies applySchedulersOnSingle.
 */
package app.repository

import app.remote.api.AgentService
import com.valtaza.agent.api.data.ActTickRequest
import com.valtaza.agent.api.data.ShopHrTicketListRequest
import com.valtaza.agent.api.data.TicketRequest
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import io.reactivex.Single
import kotlin.LazyThreadSafetyMode

class TicketService {
    companion object {
        /**
         * This is initialized once under a synchronized lock. The constructor is public, so extra
         * instances remain possible.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TicketService() }

        /**
         * Unlike the other services here, this alias is a property rather than a getLazyInstance
         * function.
         */
        val lazyInstance: TicketService get() = instance
    }

    private val api: AgentService  = RetrofitFactory.instance.create(AgentService::class.java)


    /**
     *  获取企业某个活动参与的普通用户列表
     */
    fun getUserActTicketList(
        f_uid: Int,
        next: Int,
        limit: Int
    ): Single<ResponWrap<Any>> {
        // f_uid, next and limit are passed positionally. The same ActTickRequest type is reused by
        // getUserHrTicketList.
        val req = ActTickRequest(f_uid, next, limit)
        return api.getUserActTicketList(req).compose(applySchedulersOnSingle())
    }

    /**
     *   获取普通用户参与的某个活动参与的企业列表
     */
    fun getShopActTicketList(
        f_uid: Int,
        next: Int,
        limit: Int
    ): Single<ResponWrap<Any>> {
        // This uses TicketRequest instead of ActTickRequest, though the three arguments are the
        // same.
        val req = TicketRequest(f_uid, next, limit)
        return api.getShopActTicketList(req).compose(applySchedulersOnSingle())
    }

    /**
     * 企业员工扫描获取符合领取的券码列表
     */
    fun getShopHrTicketList(
        shop_id: Int
    ): Single<ResponWrap<Any>> {
        // Only the shop id is sent, with no paging values.
        val req = ShopHrTicketListRequest(shop_id)
        return api.getShopHrTicketList(req).compose(applySchedulersOnSingle())
    }

    /**
     * 企业员工查询发放活动的人数/码数
     */
    fun getUserHrTicketList(
        f_uid: Int,
        next: Int,
        limit: Int
    ): Single<ResponWrap<Any>> {
        // The request is built exactly as in getUserActTicketList but sent to a different
        // endpoint.
        val req = ActTickRequest(f_uid, next, limit)
        return api.getUserHrTicketList(req).compose(applySchedulersOnSingle())
    }
}
