/*
 * Sends statistics requests and hands each result to UI observers through one SingleLiveEvent
 * field per result. AgentApiClient serves fetchOfficeAllotList, and StatsRepository serves every
 * other fetch method. Every fetch method follows one path: it subscribes to a repository call,
 * turns the untyped data into its bean class through a Gson round trip, wraps the bean with the
 * server's code and msg, and assigns the wrapper to its event. On a stream error it fires the
 * event through call() and prints the stack trace. Most events have a single writer, but
 * redeemShopLiveData, scanDataShopLiveData and orderShopRankLiveData each have three writers, so
 * the newest response to arrive replaces the others.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.JxsOrderTotalReset
import com.valtaza.agent.api.data.jxsGgOrderTotalBean
import com.valtaza.agent.api.datamodule.OrderAvgBean
import com.valtaza.agent.api.datamodule.OrderBriefingBean
import com.valtaza.agent.api.datamodule.OrderManRankBean
import com.valtaza.agent.api.datamodule.OrderShopRankBean
import com.valtaza.agent.api.datamodule.OrderSpuBean
import com.valtaza.agent.api.datamodule.OrderTotalBean
import com.valtaza.agent.api.datamodule.OrderTrendBean
import com.valtaza.agent.api.datamodule.RedeemByDateBean
import com.valtaza.agent.api.datamodule.RedeemShopBean
import com.valtaza.agent.api.datamodule.RedeemTrendBean
import com.valtaza.agent.api.datamodule.RelShopRateBean
import com.valtaza.agent.api.datamodule.RelShopTrendBean
import com.valtaza.agent.api.datamodule.ScanByDateBean
import com.valtaza.agent.api.datamodule.ScanDataShopBean
import com.valtaza.agent.api.datamodule.ScanNewTrendBean
import com.valtaza.agent.api.datamodule.VerifyBriefingBean
import com.valtaza.agent.api.datamodule.VerifyTicketAgentBean
import com.valtaza.agent.api.datamodule.VerifyTicketBean
import com.valtaza.agent.modules.MyTeamLeaderBoardResult
import com.valtaza.agent.modules.MyTeamStoreRankingResult
import com.valtaza.agent.modules.OfficeAllotListReset
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

import app.repository.StatsRepository
import app.repository.AgentApiClient

import io.reactivex.functions.Consumer

/**
 * Requests statistics data. A response with code "1" has its data re-parsed into the bean type,
 * a response with code "0" is published without data, and any other code is ignored.
 */
class DataNewViewModule : ViewModel() {
    /**
     * Source for every fetch method except fetchOrderAllotList's sibling fetchOfficeAllotList.
     * Declared var, so reassigning it redirects later calls only; a request that is already
     * subscribed still completes against the old instance.
     */
    var orderService: StatsRepository = StatsRepository.getInstanceLazy()
    /**
     * Used only by fetchOfficeAllotList.
     */
    var officeService: AgentApiClient = AgentApiClient.getInstanceLazy()
    /**
     * Observers attach to the event instance held when they subscribe. These are vars, so
     * replacing one would detach existing observers from every later result.
     */
    var orderTotalLiveData: SingleLiveEvent<ResponWrap<OrderTotalBean>> = SingleLiveEvent()
    var orderBriefingLiveData: SingleLiveEvent<ResponWrap<OrderBriefingBean>> = SingleLiveEvent()
    var orderTrendLiveData: SingleLiveEvent<ResponWrap<OrderTrendBean>> = SingleLiveEvent()
    var orderAvgLiveData: SingleLiveEvent<ResponWrap<OrderAvgBean>> = SingleLiveEvent()
    var orderManRankLiveData: SingleLiveEvent<ResponWrap<OrderManRankBean>> = SingleLiveEvent()
    /**
     * Shared by fetchOrderShopRankByOffice, fetchOrderShopRankBySalesman and fetchOrderShopRank.
     * After overlapping calls, the response that returns last is the one an observer is left with,
     * and nothing in the value says which query produced it.
     */
    var orderShopRankLiveData: SingleLiveEvent<ResponWrap<OrderShopRankBean>> = SingleLiveEvent()
    /**
     * Written only by fetchOrderShopRankByType, so its results never mix with the three writers of
     * orderShopRankLiveData even though both hold OrderShopRankBean.
     */
    var orderShopRankAltLiveData: SingleLiveEvent<ResponWrap<OrderShopRankBean>> = SingleLiveEvent()
    var orderSpuLiveData: SingleLiveEvent<ResponWrap<OrderSpuBean>> = SingleLiveEvent()
    var scanNewTrendLiveData: SingleLiveEvent<ResponWrap<ScanNewTrendBean>> = SingleLiveEvent()
    /**
     * Shared by fetchScanDataShopByOffice, fetchScanDataShopBySalesman and fetchScanDataShop; the
     * same last-arrival rule applies as for orderShopRankLiveData.
     */
    var scanDataShopLiveData: SingleLiveEvent<ResponWrap<ScanDataShopBean>> = SingleLiveEvent()
    var scanByDateLiveData: SingleLiveEvent<ResponWrap<ScanByDateBean>> = SingleLiveEvent()
    var relShopTrendLiveData: SingleLiveEvent<ResponWrap<RelShopTrendBean>> = SingleLiveEvent()
    var verifyTicketLiveData: SingleLiveEvent<ResponWrap<VerifyTicketBean>> = SingleLiveEvent()
    var verifyBriefingLiveData: SingleLiveEvent<ResponWrap<VerifyBriefingBean>> = SingleLiveEvent()
    /**
     * Written only by fetchScanDataShopByType, which keeps it apart from the three writers of
     * scanDataShopLiveData.
     */
    var scanDataShopByTypeLiveData: SingleLiveEvent<ResponWrap<ScanDataShopBean>> = SingleLiveEvent()
    var verifyTicketAgentLiveData: SingleLiveEvent<ResponWrap<VerifyTicketAgentBean>> = SingleLiveEvent()
    var redeemTrendLiveData: SingleLiveEvent<ResponWrap<RedeemTrendBean>> = SingleLiveEvent()
    /**
     * Shared by fetchRedeemShopByOffice, fetchRedeemShopBySalesman and fetchRedeemShop.
     */
    var redeemShopLiveData: SingleLiveEvent<ResponWrap<RedeemShopBean>> = SingleLiveEvent()
    var redeemByDateLiveData: SingleLiveEvent<ResponWrap<RedeemByDateBean>> = SingleLiveEvent()
    var relShopRateLiveData: SingleLiveEvent<ResponWrap<RelShopRateBean>> = SingleLiveEvent()
    var myTeamLeaderBoardLiveData: SingleLiveEvent<ResponWrap<MyTeamLeaderBoardResult>> = SingleLiveEvent()
    var myTeamStoreRankingLiveData: SingleLiveEvent<ResponWrap<MyTeamStoreRankingResult>> = SingleLiveEvent()
    /**
     * Fed through officeService, not orderService, but handled with the same code rules.
     */
    var officeAllotListLiveData: SingleLiveEvent<ResponWrap<OfficeAllotListReset>> = SingleLiveEvent()
    var jxsOrderTotalLiveData: SingleLiveEvent<ResponWrap<JxsOrderTotalReset>> = SingleLiveEvent()
    var jxsGgOrderTotalLiveData: SingleLiveEvent<ResponWrap<jxsGgOrderTotalBean>> = SingleLiveEvent()

    /**
     * Takes no arguments, so each call repeats the same request and replaces whatever
     * relShopRateLiveData held before.
     */
    fun fetchRelShopRate() {
        // The first consumer receives every response the server returned, whatever its code. Under
        // RxJava 2, the second consumer also runs when the first one throws. For example, data
        // whose shape Gson cannot read into the bean raises an exception that ends up there and
        // fires call().
        this.orderService.getRelShopRate().subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            // Plain string equality: values such as " 1" or "01" match neither branch and are
            // dropped.
            if (code == "1") {
                // result.data is typed Any, so it is written back to JSON and then read into
                // RelShopRateBean. JSON keys the bean lacks are discarded, and bean fields missing
                // from the JSON stay unset.
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), RelShopRateBean::class.java)
                relShopRateLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                // The event is still delivered, with code and msg but a null bean, so observers
                // must null-check data.
                relShopRateLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            relShopRateLiveData.call()
            // No ResponWrap is built on failure, so an observer reached through call() has no code
            // or msg to read.
            error.printStackTrace()
        })
    }

    /**
     * Arguments go to getOrderAvg in the order received. All three are String, so swapping
     * startDate and statPeriod still compiles. Compare fetchRedeemTrend, which takes statPeriod
     * first.
     */
    fun fetchOrderAvg(startDate: String, endDate: String, statPeriod: String) {
        this.orderService.getOrderAvg(startDate, endDate, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                // If result.data is null, toJson gives the text "null" and fromJson returns null.
                // So even a code "1" event can carry a null bean.
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), OrderAvgBean::class.java)
                orderAvgLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                orderAvgLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            orderAvgLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * officeRid is nullable and passed to getRedeemUserRank unchanged; what a null means is
     * decided by the repository. The result goes to the shared redeemShopLiveData.
     */
    fun fetchRedeemShopByOffice(officeRid: Int?, startDate: String, endDate: String, sortCol: String, sortTyp: String, pageIndex: Int, pageSize: Int, statPeriod: String) {
        this.orderService.getRedeemUserRank(officeRid, startDate, endDate, sortCol, sortTyp, pageIndex, pageSize, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), RedeemShopBean::class.java)
                // Replaces any result left by fetchRedeemShopBySalesman or fetchRedeemShop. A
                // screen that issues more than one of these must remember which query it sent
                // last.
                redeemShopLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                redeemShopLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            redeemShopLiveData.call()
            // printStackTrace only writes to standard error. The observer learns of the failure
            // only through the call() above.
            error.printStackTrace()
        })
    }

    /**
     * The only request routed through officeService. pageSize defaults to 10, so
     * fetchOfficeAllotList(5, 0, 1) sends pageSize 10.
     */
    fun fetchOfficeAllotList(proId: Int, sort: Int, pageIndex: Int, pageSize: Int = 10) {
        this.officeService.getOfficeAllotList(proId, sort, pageIndex, pageSize).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val reset = GsonUtils.fromJson(GsonUtils.toJson(result.data), OfficeAllotListReset::class.java)
                // Same round trip as the other methods, but the target class is
                // OfficeAllotListReset.
                officeAllotListLiveData.value = ResponWrap(reset, result.code, result.msg)
            } else if (code == "0") {
                officeAllotListLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            officeAllotListLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Takes statPeriod first, as getRedeemTrend does, whereas fetchRedeemByDate puts the dates
     * first. All are String, so a caller that mixes the two orders gets no compiler error.
     */
    fun fetchRedeemTrend(statPeriod: String, startDate: String, endDate: String) {
        this.orderService.getRedeemTrend(statPeriod, startDate, endDate).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), RedeemTrendBean::class.java)
                // Each call overwrites the trend held by the event, so only the most recent
                // successful or code "0" response remains.
                redeemTrendLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                redeemTrendLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            redeemTrendLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Takes salesmanBuid and calls getJxsOrderUserRank. Its sortType argument fills the slot the
     * sibling methods name sortTyp.
     */
    fun fetchOrderShopRankByType(salesmanBuid: Int?, startDate: String, endDate: String, sortCol: String, sortType: String, pageIndex: Int, pageSize: Int, statPeriod: String) {
        this.orderService.getJxsOrderUserRank(salesmanBuid, startDate, endDate, sortCol, sortType, pageIndex, pageSize, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), OrderShopRankBean::class.java)
                // The only writer of orderShopRankAltLiveData, so this observer never sees results
                // from the other shop-rank methods.
                orderShopRankAltLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                orderShopRankAltLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            orderShopRankAltLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Same parameter layout as fetchRedeemShopByOffice, but keyed by salesmanBuid and sent to
     * getRedeemShopRank. Both publish RedeemShopBean to one event.
     */
    fun fetchRedeemShopBySalesman(salesmanBuid: Int?, startDate: String, endDate: String, sortCol: String, sortTyp: String, pageIndex: Int, pageSize: Int, statPeriod: String) {
        this.orderService.getRedeemShopRank(salesmanBuid, startDate, endDate, sortCol, sortTyp, pageIndex, pageSize, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), RedeemShopBean::class.java)
                redeemShopLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                // A code "0" here also clears the bean seen by observers of the by-office and
                // unscoped redeem queries, because they share the event.
                redeemShopLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            redeemShopLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * No arguments. The result is parsed into JxsOrderTotalReset and kept in its own event, apart
     * from fetchJxsGgOrderTotal.
     */
    fun fetchJxsOrderTotal() {
        this.orderService.getJxsOrderTotal().subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val reset = GsonUtils.fromJson(GsonUtils.toJson(result.data), JxsOrderTotalReset::class.java)
                jxsOrderTotalLiveData.value = ResponWrap(reset, result.code, result.msg)
            } else if (code == "0") {
                // A null reset here means code "0". A null reset under code "1" comes from null
                // data, as described for fetchOrderAvg.
                jxsOrderTotalLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            jxsOrderTotalLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * No office or salesman argument. It calls getRedeemOfficeRank and shares redeemShopLiveData
     * with the two scoped variants.
     */
    fun fetchRedeemShop(startDate: String, endDate: String, sortCol: String, sortTyp: String, pageIndex: Int, pageSize: Int, statPeriod: String) {
        this.orderService.getRedeemOfficeRank(startDate, endDate, sortCol, sortTyp, pageIndex, pageSize, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            // Example: call this for page 1, then fetchRedeemShopBySalesman, before either
            // returns. redeemShopLiveData ends with whichever response arrives second.
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), RedeemShopBean::class.java)
                redeemShopLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                redeemShopLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            redeemShopLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Forwards type and spuNo to getVerifyTicketTwo. The result goes to verifyTicketAgentLiveData,
     * not verifyTicketLiveData, so this method and fetchVerifyTicket never overwrite each other.
     */
    fun fetchVerifyTicketAgent(type: Int, spuNo: String) {
        this.orderService.getVerifyTicketTwo(type, spuNo).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), VerifyTicketAgentBean::class.java)
                verifyTicketAgentLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                verifyTicketAgentLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            verifyTicketAgentLiveData.call()
            // Stack trace printed after call(), so observers are notified before the trace is
            // written.
            error.printStackTrace()
        })
    }

    /**
     * No arguments. The result is parsed into jxsGgOrderTotalBean and kept apart from
     * fetchJxsOrderTotal's event.
     */
    fun fetchJxsGgOrderTotal() {
        this.orderService.getJxsGgOrderTotal().subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), jxsGgOrderTotalBean::class.java)
                jxsGgOrderTotalLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                jxsGgOrderTotalLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            jxsGgOrderTotalLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Sends only type to getVerifyTicket. Repeated calls with different type values share one
     * event, so the latest response replaces earlier ones.
     */
    fun fetchVerifyTicket(type: Int) {
        this.orderService.getVerifyTicket(type).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), VerifyTicketBean::class.java)
                verifyTicketLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                verifyTicketLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            verifyTicketLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Dates first and statPeriod last, with pageIndex and pageSize between them, the same layout
     * fetchScanByDate uses.
     */
    fun fetchRedeemByDate(startDate: String, endDate: String, pageIndex: Int, pageSize: Int, statPeriod: String) {
        this.orderService.getRedeemByDate(startDate, endDate, pageIndex, pageSize, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), RedeemByDateBean::class.java)
                redeemByDateLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                redeemByDateLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            redeemByDateLiveData.call()
            // The event fires without a wrapper here, so an observer handling paged results cannot
            // read which page failed.
            error.printStackTrace()
        })
    }

    /**
     * Calls getOrderUserRank with the nullable officeRid. It writes orderShopRankLiveData, which
     * fetchOrderShopRankBySalesman and fetchOrderShopRank also write, but fetchOrderShopRankByType
     * does not.
     */
    fun fetchOrderShopRankByOffice(officeRid: Int?, startDate: String, endDate: String, sortCol: String, sortTyp: String, pageIndex: Int, pageSize: Int, statPeriod: String) {
        this.orderService.getOrderUserRank(officeRid, startDate, endDate, sortCol, sortTyp, pageIndex, pageSize, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), OrderShopRankBean::class.java)
                orderShopRankLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                orderShopRankLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            orderShopRankLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Calls getVerifyRank with a type code in place of an office or salesman id. It publishes to
     * scanDataShopByTypeLiveData, so it never overwrites the three scanDataShopLiveData results.
     */
    fun fetchScanDataShopByType(type: Int, startDate: String, endDate: String, sortCol: String, sortTyp: String, pageIndex: Int, pageSize: Int, statPeriod: String) {
        this.orderService.getVerifyRank(type, startDate, endDate, sortCol, sortTyp, pageIndex, pageSize, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), ScanDataShopBean::class.java)
                scanDataShopByTypeLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                scanDataShopByTypeLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            scanDataShopByTypeLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * statPeriod comes first here, as in fetchRedeemTrend, fetchScanNewTrend and
     * fetchRelShopTrend. The briefing, average and spu methods put it last.
     */
    fun fetchOrderTrend(statPeriod: String, startDate: String, endDate: String) {
        this.orderService.getOrderTrend(statPeriod, startDate, endDate).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), OrderTrendBean::class.java)
                orderTrendLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                orderTrendLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            orderTrendLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Dates first, statPeriod last, the same as fetchOrderBriefing. The two still publish to
     * separate events.
     */
    fun fetchVerifyBriefing(startDate: String, endDate: String, statPeriod: String) {
        this.orderService.getVerifyBriefing(startDate, endDate, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), VerifyBriefingBean::class.java)
                verifyBriefingLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                verifyBriefingLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            verifyBriefingLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Calls getScanUserRank with officeRid and writes the scanDataShopLiveData event shared with
     * the by-salesman and unscoped scan queries.
     */
    fun fetchScanDataShopByOffice(officeRid: Int?, startDate: String, endDate: String, sortCol: String, sortTyp: String, pageIndex: Int, pageSize: Int, statPeriod: String) {
        this.orderService.getScanUserRank(officeRid, startDate, endDate, sortCol, sortTyp, pageIndex, pageSize, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), ScanDataShopBean::class.java)
                scanDataShopLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                scanDataShopLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            scanDataShopLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * No arguments, so repeated calls only refresh orderTotalLiveData.
     */
    fun fetchOrderTotal() {
        this.orderService.getOrderTotal().subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            // Any code other than "1" or "0" leaves the event unchanged and fires nothing. A
            // caller waiting on this event gets no callback for such a response.
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), OrderTotalBean::class.java)
                orderTotalLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                orderTotalLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            orderTotalLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Calls getScanTrend and parses the result into ScanNewTrendBean.
     */
    fun fetchScanNewTrend(statPeriod: String, startDate: String, endDate: String) {
        this.orderService.getScanTrend(statPeriod, startDate, endDate).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), ScanNewTrendBean::class.java)
                scanNewTrendLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                scanNewTrendLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            scanNewTrendLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Calls getOrderSpu, passing the dates before statPeriod in the order received.
     */
    fun fetchOrderSpu(startDate: String, endDate: String, statPeriod: String) {
        this.orderService.getOrderSpu(startDate, endDate, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), OrderSpuBean::class.java)
                orderSpuLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                orderSpuLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            orderSpuLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Calls getScanShopRank keyed by salesmanBuid. Its result overwrites whatever the by-office or
     * unscoped scan query last left in scanDataShopLiveData.
     */
    fun fetchScanDataShopBySalesman(salesmanBuid: Int?, startDate: String, endDate: String, sortCol: String, sortTyp: String, pageIndex: Int, pageSize: Int, statPeriod: String) {
        this.orderService.getScanShopRank(salesmanBuid, startDate, endDate, sortCol, sortTyp, pageIndex, pageSize, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), ScanDataShopBean::class.java)
                scanDataShopLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                scanDataShopLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            scanDataShopLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Calls getOrderShopRank keyed by salesmanBuid and writes the shared orderShopRankLiveData.
     */
    fun fetchOrderShopRankBySalesman(salesmanBuid: Int?, startDate: String, endDate: String, sortCol: String, sortTyp: String, pageIndex: Int, pageSize: Int, statPeriod: String) {
        this.orderService.getOrderShopRank(salesmanBuid, startDate, endDate, sortCol, sortTyp, pageIndex, pageSize, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), OrderShopRankBean::class.java)
                orderShopRankLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                orderShopRankLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            orderShopRankLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * No office or salesman scope; calls getScanOfficeRank. Its result goes to the shared
     * scanDataShopLiveData.
     */
    fun fetchScanDataShop(startDate: String, endDate: String, sortCol: String, sortTyp: String, pageIndex: Int, pageSize: Int, statPeriod: String) {
        this.orderService.getScanOfficeRank(startDate, endDate, sortCol, sortTyp, pageIndex, pageSize, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), ScanDataShopBean::class.java)
                scanDataShopLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                scanDataShopLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            scanDataShopLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Unscoped variant calling getOrderOfficeRank. Its result goes to the same event as the
     * by-office and by-salesman order rank queries.
     */
    fun fetchOrderShopRank(startDate: String, endDate: String, sortCol: String, sortTyp: String, pageIndex: Int, pageSize: Int, statPeriod: String) {
        this.orderService.getOrderOfficeRank(startDate, endDate, sortCol, sortTyp, pageIndex, pageSize, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), OrderShopRankBean::class.java)
                orderShopRankLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                orderShopRankLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            orderShopRankLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Same parameter layout as fetchRedeemByDate, but calls getScanByDate and parses into
     * ScanByDateBean.
     */
    fun fetchScanByDate(startDate: String, endDate: String, pageIndex: Int, pageSize: Int, statPeriod: String) {
        this.orderService.getScanByDate(startDate, endDate, pageIndex, pageSize, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), ScanByDateBean::class.java)
                scanByDateLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                scanByDateLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            scanByDateLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Unlike the other rank methods, statPeriod comes first and the paging arguments end the list.
     * This matches the order getOrderDeliverymanRank receives.
     */
    fun fetchOrderManRank(statPeriod: String, startDate: String, endDate: String, sortCol: String, sortTyp: String, pageIndex: Int, pageSize: Int) {
        this.orderService.getOrderDeliverymanRank(statPeriod, startDate, endDate, sortCol, sortTyp, pageIndex, pageSize).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), OrderManRankBean::class.java)
                orderManRankLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                orderManRankLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            orderManRankLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Calls getRelShopTrend. It shares the trend argument order but writes its own event, separate
     * from fetchRelShopRate.
     */
    fun fetchRelShopTrend(statPeriod: String, startDate: String, endDate: String) {
        this.orderService.getRelShopTrend(statPeriod, startDate, endDate).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), RelShopTrendBean::class.java)
                relShopTrendLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                relShopTrendLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            relShopTrendLiveData.call()
            error.printStackTrace()
        })
    }

    /**
     * Calls getOrderBriefing with the dates first and statPeriod last.
     */
    fun fetchOrderBriefing(startDate: String, endDate: String, statPeriod: String) {
        this.orderService.getOrderBriefing(startDate, endDate, statPeriod).subscribe(Consumer { result: ResponWrap<Any> ->
            val code = result.code
            if (code == "1") {
                val bean = GsonUtils.fromJson(GsonUtils.toJson(result.data), OrderBriefingBean::class.java)
                orderBriefingLiveData.value = ResponWrap(bean, result.code, result.msg)
            } else if (code == "0") {
                orderBriefingLiveData.value = ResponWrap(null, result.code, result.msg)
            }
        }, Consumer { error: Throwable ->
            orderBriefingLiveData.call()
            // Same failure handling as every other fetch method: call() on the event, then the
            // stack trace.
            error.printStackTrace()
        })
    }
}
