/*
 * Wraps the agent API client for the shop, ranking, invite, box-opening and RED screens. Each load
 * method subscribes to one repository call and turns the response data into a concrete bean by
 * re-serialising it with Gson and parsing it again. The result goes into a ResponWrap and is
 * posted to a SingleLiveEvent field that the screen observes. Subscriptions from the load methods
 * go into one CompositeDisposable, which onCleared empties. Some events are filled by more than
 * one method, such as relShopBean, so an observer sees whichever response arrives last.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.valtaza.agent.activity.agent.delAccount.data.BoardDataResp
import com.valtaza.agent.activity.agent.delAccount.data.BoardRankReq
import com.valtaza.agent.activity.agent.delAccount.data.BoardRankResp
import com.valtaza.agent.activity.agent.delAccount.data.BoardSearchBean
import com.valtaza.agent.activity.agent.delAccount.data.REDDetailsReq
import com.valtaza.agent.activity.agent.delAccount.data.REDDetailsResp
import com.valtaza.agent.activity.agent.delAccount.data.REDListReq
import com.valtaza.agent.activity.agent.delAccount.data.REDListResp
import com.valtaza.agent.activity.agent.delAccount.data.REDOfficeRankListReq
import com.valtaza.agent.activity.agent.delAccount.data.REDPlanResp
import com.valtaza.agent.activity.agent.delAccount.data.REDRankListResp
import com.valtaza.agent.api.data.AnnualBoxDataBean
import com.valtaza.agent.api.data.AssociateShopBean
import com.valtaza.agent.api.data.BoxStoreResp
import com.valtaza.agent.api.data.ChartTrendData
import com.valtaza.agent.api.data.InviteResp
import com.valtaza.agent.api.data.InviteTopResp
import com.valtaza.agent.api.data.JustDeployRes
import com.valtaza.agent.api.data.JustResp
import com.valtaza.agent.api.data.MyDataTopResp
import com.valtaza.agent.api.data.MyShopTopResp
import com.valtaza.agent.api.data.MyTeamTopResp
import com.valtaza.agent.api.data.OutSalesList
import com.valtaza.agent.api.data.RelShopBean
import com.valtaza.agent.api.data.RelShopResp
import com.valtaza.agent.api.data.ShopDataTopResp
import com.valtaza.agent.api.data.ShopListResp
import com.valtaza.agent.modules.MyTeamLeaderBoardRequestParameters
import com.valtaza.agent.modules.MyTeamLeaderBoardResult
import com.valtaza.agent.modules.MyTeamStoreRankingRequestParameters
import com.valtaza.agent.modules.MyTeamStoreRankingResult
import com.valtaza.agent.order.bean.OpenBoxReq
import com.valtaza.agent.order.bean.OpenBoxResp
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

import app.repository.AgentApiClient

/**
 * Each load function posts at most one value per call to its own event. Code "1" posts the parsed
 * data. Code "0" posts null data with the server's code and msg. Any other code posts nothing, so
 * an observer waiting for a reply gets no update in that case. A failed request posts null.
 */
class ShopDataViewModel : ViewModel() {
    /**
     * Single client that every request method here goes through.
     */
    private val repo: AgentApiClient = AgentApiClient.getInstanceLazy()

    /**
     * Holds the subscriptions of the load methods so onCleared can dispose them together.
     * Subscriptions made by setFollowResult, setBindResult and loadJust are not added here.
     */
    private val pending = CompositeDisposable()

    //店铺列表
    val shopList = SingleLiveEvent<ResponWrap<ShopListResp>>()

    //绑定设置
    val shopBindResult = SingleLiveEvent<ResponWrap<Any>>()

    //关注结果
    val followResult = SingleLiveEvent<ResponWrap<Any>>()

    /**
     * 我的
     */
    //关联店铺
    val relShop = SingleLiveEvent<ResponWrap<RelShopResp>?>()

    //我的数据top
    val myDataTop = SingleLiveEvent<ResponWrap<MyDataTopResp>?>()

    //我的团队数据排名
    val teamLeaderBoard = SingleLiveEvent<ResponWrap<MyTeamLeaderBoardResult>?>()

    //我的团队门店排名
    val teamStoreRanking = SingleLiveEvent<ResponWrap<MyTeamStoreRankingResult>?>()

    //我的-排名
    val myTeamTop = SingleLiveEvent<ResponWrap<MyTeamTopResp>>()

    //我的-客户排名
    val myShopTop = SingleLiveEvent<ResponWrap<MyShopTopResp>>()

    //我的-客户数排名
    val shopDataTop = SingleLiveEvent<ResponWrap<ShopDataTopResp>?>()

    //趋势分析
    val chartTrend = SingleLiveEvent<ResponWrap<ChartTrendData>?>()

    //关联店铺Bean
    val relShopBean = SingleLiveEvent<ResponWrap<RelShopBean>>()

    //相关客户
    val associateShop = SingleLiveEvent<ResponWrap<AssociateShopBean>>()

    //客户列表
    val boxStoreList = SingleLiveEvent<ResponWrap<BoxStoreResp?>?>()

    //客户列表按办公室
    val boxStoreByOffice = SingleLiveEvent<ResponWrap<BoxStoreResp?>>()

    //客户列表
    val boxStore = SingleLiveEvent<ResponWrap<BoxStoreResp?>>()

    /**
     * Receives pages from loadJustDeploy: the parsed JustDeployRes on code "1", or null data with
     * code and msg on code "0".
     */
    val justDeploy = SingleLiveEvent<ResponWrap<JustDeployRes?>>()

    /**
     * Fed only by loadJust, which always posts null data and carries just the server's code and
     * msg.
     */
    val just = SingleLiveEvent<ResponWrap<JustResp?>>()

    //员工列表
    val outSales = SingleLiveEvent<ResponWrap<OutSalesList?>>()

    //邀请数据
    val invite = SingleLiveEvent<ResponWrap<InviteResp?>?>()

    //开箱详情
    val openBox = SingleLiveEvent<ResponWrap<OpenBoxResp?>?>()

    //开箱数据
    val annualBox = SingleLiveEvent<ResponWrap<AnnualBoxDataBean?>>()

    //邀请排名
    val inviteTop = SingleLiveEvent<ResponWrap<InviteTopResp?>?>()

    //残业找黑
    val redList = SingleLiveEvent<ResponWrap<REDListResp?>?>()

    //残业找黑排行榜
    val redRankList = SingleLiveEvent<ResponWrap<REDRankListResp?>?>()

    //残业找黑详情
    val redDetails = SingleLiveEvent<ResponWrap<REDDetailsResp?>?>()

    //任务单
    val redPlan = SingleLiveEvent<ResponWrap<REDPlanResp?>?>()

    //排行榜
    val boardData = SingleLiveEvent<ResponWrap<BoardDataResp?>?>()

    /**
     * 办公室销量信息
     */
    val boardSearch = SingleLiveEvent<ResponWrap<List<BoardSearchBean?>?>?>()

    /**
     * 输入框查询
     */
    val boardRankByCondition = SingleLiveEvent<ResponWrap<BoardRankResp?>?>()

    /**
     * 业绩达成
     */
    val boardRankLeader = SingleLiveEvent<ResponWrap<BoardRankResp?>?>()

    /**
     * x牌销量榜
     */
    val boardRankX = SingleLiveEvent<ResponWrap<BoardRankResp?>?>()

    /**
     * g牌销量榜
     */
    val boardRankG = SingleLiveEvent<ResponWrap<BoardRankResp?>?>()
    /**
     * Sends type + 1 to the server, so type 0 goes out as 1. This shares relShopBean with
     * loadRelShopBeanByDate, which reads a different report endpoint, so the observer cannot tell
     * which call a value came from.
     */
    fun loadRelShopBean(type: Int, end_date: String) {
        repo.getShopReport(type + 1, end_date).subscribe({
            if (it.code == "1") {
                // Serialising it.data and parsing it back turns whatever shape the repository
                // decoded into a RelShopBean. The same round trip is used in every load method
                // below.
                val json = GsonUtils.toJson(it.data)
                val bean = GsonUtils.fromJson(json, RelShopBean::class.java)
                relShopBean.value = ResponWrap(bean, it.code, it.msg)
            } else if (it.code == "0") {
                relShopBean.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            // Clears the whole wrapper instead of posting code and msg. This is the same error
            // handling as loadRelShopBeanByDate, loadChartTrend, loadMyDataTop and
            // loadShopDataTop, while most other methods use call().
            relShopBean.setValue(null)
            it.printStackTrace()


        }).also { pending.add(it) }
    }
    /**
     * 排行榜数据
     */
    fun loadBoardData(time: String?) {
        // A null time is passed to the repository as it is.
        repo.getBoardData(time).subscribe({
            if (it.code == "1") {
                boardData.value = ResponWrap(
                    GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        BoardDataResp::class.java
                    ), it.code, it.msg
                )
            } else if (it.code == "0") {
                boardData.value = ResponWrap(null, it.code, it.msg)
            }

        }, {
            boardData.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    /**
     * 业绩达成
     */
    fun loadBoardRankLeader(body: BoardRankReq) {
        // Uses the same endpoint as loadBoardRankByCondition with condition 7, but posts to its
        // own event, so both lists can be loaded without overwriting each other.
        repo.getFdealerFinishRank(body).subscribe({
            if (it.code == "1") {
                boardRankLeader.value = ResponWrap(
                    GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        BoardRankResp::class.java
                    ), it.code, it.msg
                )
            } else if (it.code == "0") {
                boardRankLeader.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            boardRankLeader.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    /**
     * 排行榜-输入框查询
     */
    fun loadBoardRankByCondition(body: BoardRankReq, curCondition: Int) {
        // Picks the ranking endpoint from the condition code. 0 selects the salesman ranking, 7
        // the fdealer ranking, and 100 or any other value the shop ranking. For example,
        // curCondition 3 falls to the else branch and queries getShopFinishRank with the same
        // body.
        val observable = when (curCondition) {
            0 -> repo.getSalesmanFinishRank(body)
            7 -> repo.getFdealerFinishRank(body)
            100 -> repo.getShopFinishRank(body)
            else -> {
                repo.getShopFinishRank(body)
            }
        }
        // All three endpoints are parsed into BoardRankResp, so their responses must share that
        // shape.
        observable.subscribe({
            if (it.code == "1") {
                boardRankByCondition.value = ResponWrap(
                    GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        BoardRankResp::class.java
                    ), it.code, it.msg
                )
            } else if (it.code == "0") {
                boardRankByCondition.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            boardRankByCondition.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    /**
     * 排行榜
     */
    fun loadBoxStoreList(sort: Int, next: Int) {
        // Posts to boxStore, not boxStoreList. boxStoreList is filled only by
        // loadBoxStoreByCondition.
        repo.getOfficeRankXList(sort, next).subscribe({
            if (it.code == "1") {
                boxStore.value =
                    ResponWrap(
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            BoxStoreResp::class.java
                        ), it.code, it.msg
                    )
            } else if (it.code == "0") {
                boxStore.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            boxStore.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    /**
     * 排行榜
     */
    fun loadOfficeSales() {
        repo.getSkuSearchInfo().subscribe({
            if (it.code == "1") {
                // A TypeToken is needed because a plain class literal cannot carry the List
                // element type after erasure. Without it the elements would not be parsed as
                // BoardSearchBean.
                boardSearch.value =
                    ResponWrap(
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            object :
                                TypeToken<List<BoardSearchBean>>(){}.type
                        ), it.code, it.msg
                    )
            } else if (it.code == "0") {
                boardSearch.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            boardSearch.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    /**
     * Takes no arguments, so the repository decides whose user list comes back. The parsed
     * OutSalesList goes to outSales.
     */
    fun loadOutSales() {
        repo.getUserInfoList().subscribe({
            if (it.code == "1") {
                val bean =
                    GsonUtils.fromJson(GsonUtils.toJson(it.data), OutSalesList::class.java)
                outSales.value = ResponWrap(bean, it.code, it.msg)
            } else if (it.code == "0") {
                outSales.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            outSales.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    /**
     * The repository takes type first, so the arguments are reordered. A call (uid, office_id,
     * next, keyword, type) becomes getOutSideShopList(type, uid, office_id, next, keyword).
     */
    fun loadJustDeploy(uid: Int?, office_id: Int?, next: Int, keyword: String, type: Int) {
        repo.getOutSideShopList(type, uid, office_id, next, keyword)
            .subscribe({
                if (it.code == "1") {
                    val json = GsonUtils.toJson(it.data)
                    val res = GsonUtils.fromJson(json, JustDeployRes::class.java)
                    justDeploy.value = ResponWrap(res, it.code, it.msg)
                } else if (it.code == "0") {
                    justDeploy.value = ResponWrap(null, it.code, it.msg)
                }
            }, {
                justDeploy.call()
                it.printStackTrace()
            }).also { pending.add(it) }
    }

    /**
     * 邀请数据
     */
    fun loadInvite() {
        // Takes no arguments and posts the parsed InviteResp to invite.
        repo.getInviteShopStat().subscribe({
            if (it.code == "1") {
                val json = GsonUtils.toJson(it.data)
                invite.value = ResponWrap(
                    GsonUtils.fromJson(json, InviteResp::class.java),
                    it.code,
                    it.msg
                )
            } else if (it.code == "0") {
                invite.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            invite.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    fun loadBoxStoreByOffice(sort: Int, office_id: Int, next: Int) {
        // The repository expects office_id before sort, so the caller's (sort, office_id, next) is
        // passed as (office_id, sort, next).
        repo.getUserRankByOffice(office_id, sort, next).subscribe({
            if (it.code == "1") {
                val json = GsonUtils.toJson(it.data)
                val bean = GsonUtils.fromJson(json, BoxStoreResp::class.java)
                boxStoreByOffice.value = ResponWrap(bean, it.code, it.msg)
            } else if (it.code == "0") {
                boxStoreByOffice.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            boxStoreByOffice.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    fun loadREDDetails(redID: Int, uid: Int?) {
        // Packs both ids into one request body. uid may be null and goes into the body unchanged.
        repo.getRedDetails(REDDetailsReq(redID, uid)).subscribe({
            if (it.code == "1") {
                redDetails.value = ResponWrap(
                    GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        REDDetailsResp::class.java
                    ), it.code, it.msg
                )
            } else if (it.code == "0") {
                redDetails.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            redDetails.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    fun loadInviteTop() {
        // Takes no arguments and posts the parsed InviteTopResp to inviteTop.
        repo.getInviteTop().subscribe({
            if (it.code == "1") {
                val json = GsonUtils.toJson(it.data)
                inviteTop.value = ResponWrap(
                    GsonUtils.fromJson(json, InviteTopResp::class.java),
                    it.code,
                    it.msg
                )
            } else if (it.code == "0") {
                inviteTop.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            inviteTop.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    /**
     * Posts the raw response without parsing and without checking its code, so callers must check
     * the code themselves. A failed request posts null.
     */
    @SuppressLint("CheckResult")
    fun setFollowResult(shopId: Int, follow: Int) {
        repo.setShopFollow(shopId, follow).subscribe({
            followResult.value = it
        }, {
            followResult.setValue(null)
        })
    }

    fun loadREDPlan(planID: Int) {
        // planID is passed straight to the KPI-details endpoint, and the data is parsed as
        // REDPlanResp.
        repo.getRedKpiDetails(planID).subscribe({
            if (it.code == "1") {
                redPlan.value = ResponWrap(
                    GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        REDPlanResp::class.java
                    ), it.code, it.msg
                )
            } else if (it.code == "0") {
                redPlan.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            redPlan.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    /**
     * Same pattern as setFollowResult: the raw response is posted for any code, and a failed
     * request posts null.
     */
    @SuppressLint("CheckResult")
    fun setBindResult(shopId: Int, shopType: Int) {
        repo.setShopType(shopId, shopType).subscribe({
            shopBindResult.value = it
        }, {
            shopBindResult.setValue(null)
        })
    }


    fun loadREDList(body: REDListReq) {
        // The request body is forwarded unchanged, and the data is parsed as REDListResp.
        repo.getRedListData(body).subscribe({
            if (it.code == "1") {
                redList.value = ResponWrap(
                    GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        REDListResp::class.java
                    ), it.code, it.msg
                )
            } else if (it.code == "0") {
                redList.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            redList.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    fun loadREDRankList(body: REDOfficeRankListReq) {
        // A positive office_id loads the user ranking inside that office. A null, zero or negative
        // office_id loads the ranking of offices. For example, office_id 12 calls
        // getREDUserRankList, and null becomes 0 and calls getREDOfficeRankList.
        val observable = if ((body.office_id ?: 0) > 0) {
            repo.getREDUserRankList(body)
        } else {
            repo.getREDOfficeRankList(body)
        }
        // Both endpoints are parsed into REDRankListResp and posted to the same event.
        observable.subscribe({
            if (it.code == "1") {
                redRankList.value = ResponWrap(
                    GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        REDRankListResp::class.java
                    ), it.code, it.msg
                )
            } else if (it.code == "0") {
                redRankList.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            redRankList.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }


    fun loadRelShopList(
        sort_col: String,
        page_index: Int,
        page_size: Int,
        jumpType: Int,
        invert: Int?,
        start_date: String?,
        end_date: String?,
        search: String?,
        follow: Int?
    ) {
        // Every filter is forwarded in the same order it was received. Nullable filters are passed
        // through as null.
        repo.getRelShopList(
            sort_col,
            page_index,
            page_size,
            jumpType,
            invert,
            start_date,
            end_date,
            search,
            follow
        ).subscribe({
            if (it.code == "1") {
                val json = GsonUtils.toJson(it.data)
                relShop.value = ResponWrap(
                    GsonUtils.fromJson(json, RelShopResp::class.java),
                    it.code,
                    it.msg
                )
            } else if (it.code == "0") {
                relShop.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            relShop.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    /**
     * 根据选择时间加载图表折线数据
     */
    fun loadRelShopBeanByDate(type: Int, end_date: String) {
        // Like loadRelShopBean, this adds 1 to type, but it reads getRelShopReport. It also writes
        // the same relShopBean event.
        repo.getRelShopReport(type + 1, end_date).subscribe({
            if (it.code == "1") {
                val json = GsonUtils.toJson(it.data)
                val bean = GsonUtils.fromJson(json, RelShopBean::class.java)
                relShopBean.value = ResponWrap(bean, it.code, it.msg)
            } else if (it.code == "0") {
                relShopBean.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            relShopBean.setValue(null)
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    fun loadBoardRankX(body: BoardRankReq) {
        // Uses the salesman ranking endpoint, the same one loadBoardRankByCondition picks for
        // condition 0.
        repo.getSalesmanFinishRank(body).subscribe({
            if (it.code == "1") {
                boardRankX.value = ResponWrap(
                    GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        BoardRankResp::class.java
                    ), it.code, it.msg
                )
            } else if (it.code == "0") {
                boardRankX.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            boardRankX.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    @SuppressLint("CheckResult")
    fun loadChartTrend(date_range: String) {
        // date_range is forwarded unchanged, and the data is parsed into ChartTrendData.
        repo.getMyDataByDate(date_range).subscribe({
            if (it.code == "1") {
                val json = GsonUtils.toJson(it.data)
                val data = GsonUtils.fromJson(json, ChartTrendData::class.java)
                chartTrend.value = ResponWrap(data, it.code, it.msg)
            } else if (it.code == "0") {
                chartTrend.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            chartTrend.setValue(null)
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    @SuppressLint("CheckResult")
    fun loadMyDataTop(type: Int, next: Int, sort: Int, limit: Int = 10) {
        // The repository expects sort before next, so (type, next, sort) is passed as (type, sort,
        // next). limit defaults to 10 rows.
        repo.getMyDataTop(type, sort, next, limit).subscribe({
            if (it.code == "1") {
                val json = GsonUtils.toJson(it.data)
                val resp = GsonUtils.fromJson(json, MyDataTopResp::class.java)
                myDataTop.value = ResponWrap(resp, it.code, it.msg)
            } else if (it.code == "0") {
                myDataTop.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            // Failures here are not printed, unlike most load methods.
            myDataTop.setValue(null)
        }).also { pending.add(it) }
    }

    @SuppressLint("CheckResult")
    fun loadShopDataTop(next: Int, sort: Int, limit: Int = 10) {
        // The parameters are passed as (sort, next, limit). limit defaults to 10.
        repo.getShopDataTop(sort, next, limit).subscribe({
            if (it.code == "1") {
                val json = GsonUtils.toJson(it.data)
                val resp = GsonUtils.fromJson(json, ShopDataTopResp::class.java)
                shopDataTop.value = ResponWrap(resp, it.code, it.msg)
            } else if (it.code == "0") {
                shopDataTop.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            shopDataTop.setValue(null)
        }).also { pending.add(it) }
    }




    fun loadJust(list: List<Int>, uid: Int) {
        // Ignores any data and posts code and msg for every response, including codes other than
        // "0" and "1". The caller therefore always gets a reply to check.
        repo.adjustShopList(list, uid).subscribe({
            just.value = ResponWrap<JustResp?>(null, it.code, it.msg)
        }, {
            just.call()
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun loadMyTeamTop(
        otherArea: Int,
        sort_type: Int,
        partition: Int,
        next: Int,
        type: Int,
        end_date: String = "",
        order_type: Int = 1,
        limit: Int = 20
    ) {
        // The defaults are order_type 1 and limit 20. All eight values are forwarded in the order
        // the method declares them.
        repo.getMyRank(otherArea, sort_type, partition, next, type, end_date, order_type, limit)
            .subscribe({
                if (it.code == "1") {
                    val json = GsonUtils.toJson(it.data)
                    val resp = GsonUtils.fromJson(json, MyTeamTopResp::class.java)
                    myTeamTop.value = ResponWrap(resp, it.code, it.msg)
                } else if (it.code == "0") {
                    myTeamTop.value = ResponWrap(null, it.code, it.msg)
                }
            }, {
                // Failures are not printed, the same as loadTeamLeaderBoard, loadTeamStoreRanking
                // and loadMyShopTop.
                myTeamTop.call()

            }).also { pending.add(it) }
    }

    fun loadBoardRankG(body: BoardRankReq) {
        // Uses the shop ranking endpoint, the same one loadBoardRankByCondition picks for
        // condition 100 and for unknown conditions.
        repo.getShopFinishRank(body).subscribe({
            if (it.code == "1") {
                boardRankG.value = ResponWrap(
                    GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        BoardRankResp::class.java
                    ), it.code, it.msg
                )
            } else if (it.code == "0") {
                boardRankG.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            boardRankG.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    fun loadAnnualBox(office_rid: Int?, salesman_buid: Int?) {
        // Either id may be null and is passed as it is. The data is parsed into AnnualBoxDataBean.
        repo.getAnnualBoxData(office_rid, salesman_buid).subscribe({
            if (it.code == "1") {
                val bean =
                    GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        AnnualBoxDataBean::class.java
                    )
                annualBox.value = ResponWrap(bean, it.code, it.msg)
            } else if (it.code == "0") {
                annualBox.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            annualBox.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    fun loadTeamLeaderBoard(value: MyTeamLeaderBoardRequestParameters) {
        // The parameter object is sent as the request, and the data is parsed into
        // MyTeamLeaderBoardResult.
        repo.getMyTeamRank(value).subscribe({
            if (it.code == "1") {
                val data = GsonUtils.toJson(it.data)
                val result =
                    GsonUtils.fromJson(data, MyTeamLeaderBoardResult::class.java)
                teamLeaderBoard.value = ResponWrap(result, it.code, it.msg)
            } else if (it.code == "0") {
                teamLeaderBoard.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            teamLeaderBoard.call()

        }).also { pending.add(it) }
    }


    fun loadOpenBox(data: OpenBoxReq) {
        // Despite the event name, this reads the annual box rank endpoint, and its data is parsed
        // as OpenBoxResp.
        repo.getAnnualBoxDataRank(data).subscribe({
            if (it.code == "1") {
                openBox.value =
                    ResponWrap(
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            OpenBoxResp::class.java
                        ), it.code, it.msg
                    )
            } else if (it.code == "0") {
                openBox.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            openBox.call()
            it.printStackTrace()

        }).also { pending.add(it) }
    }


    fun loadTeamStoreRanking(value: MyTeamStoreRankingRequestParameters) {
        // Mirrors loadTeamLeaderBoard, but reads the team shop ranking into
        // MyTeamStoreRankingResult.
        repo.getTeamShopRank(value).subscribe({
            if (it.code == "1") {
                val data = GsonUtils.toJson(it.data)
                val result =
                    GsonUtils.fromJson(data, MyTeamStoreRankingResult::class.java)
                teamStoreRanking.value = ResponWrap(result, it.code, it.msg)
            } else if (it.code == "0") {
                teamStoreRanking.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            teamStoreRanking.call()

        }).also { pending.add(it) }
    }


    @SuppressLint("CheckResult")
    fun loadMyShopTop(
        otherArea: Int,
        sort_type: Int,
        next: Int,
        type: Int,
        end_date: String = "",
        order_type: Int = 1,
        limit: Int = 20
    ) {
        // Same as loadMyTeamTop without the partition argument. The remaining values are forwarded
        // in declaration order.
        repo.getMyShopRank(otherArea, sort_type, next, type, end_date, order_type, limit)
            .subscribe({
                if (it.code == "1") {
                    val json = GsonUtils.toJson(it.data)
                    val resp = GsonUtils.fromJson(json, MyShopTopResp::class.java)
                    myShopTop.value = ResponWrap(resp, it.code, it.msg)
                } else if (it.code == "0") {
                    myShopTop.value = ResponWrap(null, it.code, it.msg)
                }
            }, {
                myShopTop.call()

            }).also { pending.add(it) }
    }

    fun loadBoxStoreByCondition(
        sort: Int,
        hx: Int,
        uid: Int,
        achieve: Int,
        next: Int,
        keyword: String?,
        qr: String?
    ) {
        // The repository takes uid first, so (sort, hx, uid, ...) is reordered to (uid, sort, hx,
        // achieve, next, keyword, qr). keyword and qr may be null.
        repo.getShopRankIdList(uid, sort, hx, achieve, next, keyword, qr).subscribe({
            if (it.code == "1") {
                val json = GsonUtils.toJson(it.data)
                val bean = GsonUtils.fromJson(json, BoxStoreResp::class.java)
                boxStoreList.value = ResponWrap(bean, it.code, it.msg)
            } else if (it.code == "0") {
                boxStoreList.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            boxStoreList.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }


    /**
     * @param shopId 当前id
     */
    fun loadAssociateShop(shopId: Int) {
        // Posts the parsed AssociateShopBean for the given shop id to associateShop.
        repo.getAssociateShop(shopId).subscribe({
            if (it.code == "1") {
                val json = GsonUtils.toJson(it.data)
                val bean = GsonUtils.fromJson(json, AssociateShopBean::class.java)
                associateShop.value = ResponWrap(bean, it.code, it.msg)
            } else if (it.code == "0") {
                associateShop.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            associateShop.call()
            it.printStackTrace()
        }).also { pending.add(it) }
    }

    override fun onCleared() {
        // clear() disposes every tracked subscription, so responses that arrive later no longer
        // post to these events. The container also stays usable.
        pending.clear()
        super.onCleared()
    }
}
