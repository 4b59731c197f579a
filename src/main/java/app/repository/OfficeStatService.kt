/*
 * Wraps the Retrofit PromoteStatApi interface for settlement and allocation statistics. Because
 * the constructor is private, the lazily created instance is the only way to obtain the service.
 * Each method maps its arguments onto OfficeStatParameter, OfficeStatSortParameter or
 * UserProParameter, or forwards a prepared body. It then applies applySchedulersOnSingle to the
 * resulting Single. All responses come back as ResponWrap<Any>.
 */
package app.repository

import app.remote.api.PromoteStatApi
import com.valtaza.agent.modules.CreateUserProParameter
import com.valtaza.agent.modules.OfficeStatParameter
import com.valtaza.agent.modules.OfficeStatSortParameter
import com.valtaza.agent.modules.UserProParameter
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import io.reactivex.Single
import kotlin.LazyThreadSafetyMode

class OfficeStatService private constructor() {
    companion object {
        /**
         * The synchronized lazy initializer plus the private constructor guarantee exactly one
         * instance per process.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OfficeStatService() }

        fun getLazyInstance(): OfficeStatService = instance
    }

    /**
     * The proxy is built once, when the single instance is constructed.
     */
    private val api: PromoteStatApi = RetrofitFactory.instance.create(PromoteStatApi::class.java)



    /**
     *  获取商品经销商获利数据
     */
    fun getOfficePro(
        pro_id: Int,
        office_id: Int?
    ): Single<ResponWrap<Any>> {
        // office_id may be null and is forwarded as is.
        val req = OfficeStatParameter(
            pro_id = pro_id,
            office_id = office_id
        )
        return api.getOfficePro(req).compose(applySchedulersOnSingle())
    }

    fun getUserPro(
        pro_id: Int,
        uid: Int
    ): Single<ResponWrap<Any>> {
        // The product and user ids are sent together in one UserProParameter.
        val req = UserProParameter(
            pro_id = pro_id,
            uid = uid
        )
        return api.getUserPro(req).compose(applySchedulersOnSingle())
    }

    /**
     *  获取商品所有经销商获利数据
     */
    fun getOfficeAllotList(
        proId: Int,
        sort:Int = 1,
        officeID: Int? = null
    ): Single<ResponWrap<Any>> {
        // This maps the camelCase parameters onto snake_case fields. With the defaults,
        // getOfficeAllotList(5) sends pro_id 5, sort 1 and office_id null.
        val req = OfficeStatSortParameter(
            pro_id = proId,
            sort = sort,
            office_id = officeID
        )
        return api.getOfficeAllotList(req).compose(applySchedulersOnSingle())
    }

    /**
     *  获取ToC价格到总部的结算数据
     */
    fun getUserStat(
        id: Int
    ): Single<ResponWrap<Any>> {
        // Only pro_id is set, taking the method's id. The other OfficeStatParameter fields keep
        // their constructor defaults.
        val req = OfficeStatParameter(
            pro_id = id
        )
        return api.getUserStat(req).compose(applySchedulersOnSingle())
    }

    /**
     *  获取上级分给下级经销商结算信息（商品）
     */
    fun getOfficeStat(
        id: Int,
        office_id: Int?
    ): Single<ResponWrap<Any>> {
        val req = OfficeStatParameter(
            pro_id = id,
            office_id = office_id
        )
        return api.getOfficeStat(req).compose(applySchedulersOnSingle())
    }

    /**
     *  获取用户拿到商品的记录统计
     */
    fun  getUserAllotPro(
        pro_id: Int
    ): Single<ResponWrap<Any>> {
        // Only the product id is supplied here.
        val req = OfficeStatParameter(
            pro_id = pro_id
        )
        return api.getUserAllotPro(req).compose(applySchedulersOnSingle())
    }

    /**
     *  获取用户商品列表
     */
    fun  getUserShopProList(
        proId: Int,
        sort:Int
    ): Single<ResponWrap<Any>> {
        // No office_id is passed, so that field keeps its default.
        val req = OfficeStatSortParameter(
            pro_id = proId,
            sort = sort
        )
        return api.getUserShopProList(req).compose(applySchedulersOnSingle())
    }

    /**
     *  获取两级经销商信息(pro_id或office_id)
     */
    fun queryRegionProOffice(
        id: Int
    ): Single<ResponWrap<Any>> {
        // The id fills the first constructor parameter positionally, and the remaining fields keep
        // their defaults.
        val req = OfficeStatParameter(id)
        // The endpoint method is named getRegionProOfficeList, not queryRegionProOffice, so search
        // by that name when tracing the call.
        return api.getRegionProOfficeList(req).compose(applySchedulersOnSingle())
    }



    /**
     * 用户采购记录
     */
    fun createUserPro(
        body: CreateUserProParameter
    ): Single<ResponWrap<Any>> {
        // The prepared body is forwarded unchanged.
        return api.createUserPro(body).compose(applySchedulersOnSingle())
    }


}
