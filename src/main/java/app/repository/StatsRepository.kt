/*
 * Wraps the statistics endpoints of DataStatApi so callers get ready-to-subscribe Singles. Each
 * method packs its loose parameters into a request object, calls the matching api method and
 * composes the result with applySchedulersOnSingle. The methods share no mutable state; all of
 * them go through the single api proxy built when the repository is constructed. Callers normally
 * reach the repository through the lazily created shared instance in the companion object.
 */
package app.repository

import app.remote.api.DataStatApi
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
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle

/**
 * 统计使用的
 */
class StatsRepository {
    /**
     * Created once per StatsRepository. Because the class still has a public constructor, every
     * extra instance builds its own proxy from RetrofitFactory.
     */
    val api: DataStatApi = RetrofitFactory.instance.create(DataStatApi::class.java)

    /**
     * TimeLimitRequest carries only the date range and period. The same request type is reused by
     * getOrderAvg, getOrderBriefing and getOrderSpu, so a change to it affects all four calls.
     */
    fun getVerifyBriefing(start_date: String, end_date: String, stat_period: String) = api.getVerifyBriefing(TimeLimitRequest(start_date, end_date, stat_period)).compose(applySchedulersOnSingle())
    fun getVerifyRank(type: Int, start_date: String, end_date: String, sort_col: String, sort_typ: String, page_index: Int, page_size: Int, stat_period: String) = api.getVerifyRank(VerifyRankRequest(type, start_date, end_date, sort_col, sort_typ, page_index, page_size, stat_period)).compose(applySchedulersOnSingle())
    fun getVerifyTicket(type: Int) = api.getVerifyTicket(VerifyTicketRequest(type)).compose(applySchedulersOnSingle())
    /**
     * Forwards to api.getVerifyTicket2, not getVerifyTicket. The extra spu_no is the only
     * difference from the call above.
     */
    fun getVerifyTicketTwo(type: Int, spu_no: String) = api.getVerifyTicket2(VerifyTicketTwoRequest(type, spu_no)).compose(applySchedulersOnSingle())

    /**
     * Takes no arguments. This and getJxsOrderTotal, getOrderTotal and getRelShopRate send no
     * request body from this side.
     */
    fun getJxsGgOrderTotal() = api.getJxsGgOrderTotal().compose(applySchedulersOnSingle())
    fun getJxsOrderTotal() = api.getJxsOrderTotal().compose(applySchedulersOnSingle())
    /**
     * A null salesman_buid is passed straight into JxsOrderUserRequest. The sorting argument here
     * is named sort_type, whereas the other rank methods use sort_typ; named-argument callers must
     * use the right spelling.
     */
    fun getJxsOrderUserRank(salesman_buid: Int?, start_date: String, end_date: String, sort_col: String, sort_type:String, page_index: Int, page_size: Int, stat_period: String) = api.getJxsOrderUserRank(JxsOrderUserRequest(salesman_buid, start_date, end_date, sort_col, sort_type, page_index, page_size, stat_period)).compose(applySchedulersOnSingle())

    fun getOrderAvg(start_date: String, end_date: String, stat_period: String) = api.getOrderAvg(TimeLimitRequest(start_date, end_date, stat_period)).compose(applySchedulersOnSingle())
    fun getOrderBriefing(start_date: String, end_date: String, stat_period: String) = api.getOrderBriefing(TimeLimitRequest(start_date, end_date, stat_period)).compose(applySchedulersOnSingle())
    /**
     * Unlike most rank methods, stat_period comes first here, matching the DataDeliveryRankRequest
     * order. The first three parameters are all Strings, so a caller that swaps their positions
     * still compiles but sends the wrong values.
     */
    fun getOrderDeliverymanRank(stat_period: String, start_date: String, end_date: String, sort_col: String, sort_typ: String, page_index: Int, page_size: Int) = api.getOrderDeliverymanRank(DataDeliveryRankRequest(stat_period, start_date, end_date, sort_col, sort_typ, page_index, page_size)).compose(applySchedulersOnSingle())
    /**
     * Reuses OrderUserRankRequest and passes null in the slot where getOrderUserRank passes
     * office_rid. The office ranking is therefore the user-ranking request with that filter left
     * empty.
     */
    fun getOrderOfficeRank(start_date: String, end_date: String, sort_col: String, sort_typ: String, page_index: Int, page_size: Int, stat_period: String) = api.getOrderOfficeRank(OrderUserRankRequest(null, start_date, end_date, sort_col, sort_typ, page_index, page_size, stat_period)).compose(applySchedulersOnSingle())
    fun getOrderShopRank(salesman_buid: Int?, start_date: String, end_date: String, sort_col: String, sort_typ: String, page_index: Int, page_size: Int, stat_period: String) = api.getOrderShopRank(OrderShopRankRequest(salesman_buid, start_date, end_date, sort_col, sort_typ, page_index, page_size, stat_period)).compose(applySchedulersOnSingle())
    fun getOrderSpu(start_date: String, end_date: String, stat_period: String) = api.getOrderSpu(TimeLimitRequest(start_date, end_date, stat_period)).compose(applySchedulersOnSingle())
    fun getOrderTotal() = api.getOrderTotal().compose(applySchedulersOnSingle())

    /**
     * The argument order is stat_period, start_date, end_date. The same OrderTrendRequest type
     * also serves getRedeemTrend and getRelShopTrend.
     */
    fun getOrderTrend(stat_period: String, start_date: String, end_date: String) = api.getOrderTrend(OrderTrendRequest(stat_period, start_date, end_date)).compose(applySchedulersOnSingle())
    fun getOrderUserRank(office_rid: Int?, start_date: String, end_date: String, sort_col: String, sort_typ: String, page_index: Int, page_size: Int, stat_period: String) = api.getOrderUserRank(OrderUserRankRequest(office_rid, start_date, end_date, sort_col, sort_typ, page_index, page_size, stat_period)).compose(applySchedulersOnSingle())

    /**
     * proId may be null and is forwarded unchanged inside LeadDataTotalParameter.
     */
    fun getProTotal(proId: Int?) = api.getProTotal(LeadDataTotalParameter(proId)).compose(applySchedulersOnSingle())
    /**
     * Pages by date only. RedeemByDateRequest has no sort column or direction, unlike the rank
     * requests.
     */
    fun getRedeemByDate(start_date: String,end_date: String,page_index:Int,page_size:Int,stat_period:String) = api.getRedeemByDate(
        RedeemByDateRequest(start_date,end_date,page_index,page_size,stat_period)
    ).compose(applySchedulersOnSingle())
    fun getRedeemOfficeRank(start_date: String, end_date: String, sort_col: String, sort_typ: String, page_index: Int, page_size: Int, stat_period: String) = api.getRedeemOfficeRank(RedeemOfficeRankRequest(start_date, end_date, sort_col, sort_typ, page_index, page_size, stat_period)).compose(applySchedulersOnSingle())
    fun getRedeemShopRank(salesman_buid: Int?, start_date: String, end_date: String, sort_col: String, sort_typ: String, page_index: Int, page_size: Int, stat_period: String) = api.getRedeemShopRank(RedeemShopRankRequest(salesman_buid, start_date, end_date, sort_col, sort_typ, page_index, page_size, stat_period)).compose(applySchedulersOnSingle())
    fun getRedeemTrend(stat_period: String, start_date: String, end_date: String) = api.getRedeemTrend(OrderTrendRequest(stat_period, start_date, end_date)).compose(applySchedulersOnSingle())
    fun getRedeemUserRank(office_rid: Int?, start_date: String, end_date: String, sort_col: String, sort_typ: String, page_index: Int, page_size: Int, stat_period: String) = api.getRedeemUserRank(RedeemUserRankRequest(office_rid, start_date, end_date, sort_col, sort_typ, page_index, page_size, stat_period)).compose(applySchedulersOnSingle())
    fun getRelShopRate() = api.getRelShopRate().compose(applySchedulersOnSingle())
    fun getRelShopTrend(stat_period: String, start_date: String, end_date: String) = api.getRelShopTrend(OrderTrendRequest(stat_period, start_date, end_date)).compose(applySchedulersOnSingle())
    fun getScanByDate(start_date: String, end_date: String, page_index:Int, page_size:Int, stat_period:String) = api.getScanByDate(ScanByDateRequest(start_date, end_date, page_index, page_size, stat_period)).compose(applySchedulersOnSingle())
    fun getScanOfficeRank(start_date: String, end_date: String, sort_col: String, sort_typ: String, page_index: Int, page_size: Int, stat_period: String) = api.getScanOfficeRank(ScanOfficeRankRequest(start_date, end_date, sort_col, sort_typ, page_index, page_size, stat_period)).compose(applySchedulersOnSingle())
    fun getScanShopRank(salesman_buid: Int?, start_date: String, end_date: String, sort_col: String, sort_typ: String, page_index: Int, page_size: Int, stat_period: String) = api.getScanShopRank(ScanShopRankRequest(salesman_buid, start_date, end_date, sort_col, sort_typ, page_index, page_size, stat_period)).compose(applySchedulersOnSingle())
    /**
     * Uses its own ScanTrendRequest, but takes arguments in the same order as the
     * OrderTrendRequest-based trend calls.
     */
    fun getScanTrend(stat_period: String, start_date: String, end_date: String) = api.getScanTrend(ScanTrendRequest(stat_period, start_date, end_date)).compose(applySchedulersOnSingle())
    fun getScanUserRank(office_rid: Int?, start_date: String, end_date: String, sort_col: String, sort_typ: String, page_index: Int, page_size: Int, stat_period: String) = api.getScanUserRank(ScanUserRankRequest(office_rid, start_date, end_date, sort_col, sort_typ, page_index, page_size, stat_period)).compose(applySchedulersOnSingle())

    companion object{
        // A Kotlin property named instance gets a JVM getter called getInstance(), which would
        // clash with the explicit getInstance() below. Renaming the getter to sharedInstance
        // avoids that platform declaration clash.
        @get:JvmName("sharedInstance")
        val instance: StatsRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            StatsRepository()
        }

        // Returns the same object as instance. It gives Java callers the conventional
        // getInstance() name.
        fun getInstance(): StatsRepository = instance

        // Also returns the shared instance; it triggers the same lazy initialisation as
        // getInstance.
        fun getInstanceLazy(): StatsRepository = instance
    }
}
