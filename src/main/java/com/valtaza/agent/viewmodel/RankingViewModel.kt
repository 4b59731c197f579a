/*
 * Loads one page of rankings from one of two endpoints and posts each result to its own
 * single-shot event. isTeam selects team shop ranking or the leader board. The date helpers build
 * "MM.dd" labels and current-month bounds. The cached user partition, together with a requested
 * partition, decides whether rankings are available.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import app.repository.AgentApiClient
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.MyTeamLeaderBoardRequestParameters
import com.valtaza.agent.modules.MyTeamLeaderBoardResult
import com.valtaza.agent.modules.MyTeamStoreRankingRequestParameters
import com.valtaza.agent.modules.MyTeamStoreRankingResult
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.utils.SingleLiveEvent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class RankingViewModel : ViewModel() {
    private val apiService = AgentApiClient.getInstanceLazy()

    /**
     * With the defaults, today is formatted as month and day, so March 5 gives "03.05".
     */
    fun formatDate(date: Date = Date(), format: SimpleDateFormat = SimpleDateFormat("MM.dd")): String {
        return TimeUtils.date2String(date, format)
    }
    /**
     * Only the day is changed, so the time of day is kept: called at 14:30 on the 17th, it returns
     * the 1st of the same month at 14:30.
     */
    fun monthStartDate(): Date {
        val calendar = Calendar.getInstance()
        calendar[Calendar.DAY_OF_MONTH] = 1
        return calendar.time
    }

    fun monthEndDate(): Date {
        val calendar = Calendar.getInstance()
        // getActualMaximum follows the current month's length, for example 29 for February in a
        // leap year.
        calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        return calendar.time
    }
    /**
     * LazyThreadSafetyMode.NONE does no locking, so these events should be created and read on one
     * thread.
     */
    val leaderBoardEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<MyTeamLeaderBoardResult>() }

    val storeRankingEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<MyTeamStoreRankingResult>() }

    fun getLeaderBoardLiveData(): SingleLiveEvent<MyTeamLeaderBoardResult> = leaderBoardEvent

    fun getStoreRankingLiveData(): SingleLiveEvent<MyTeamStoreRankingResult> = storeRankingEvent

    /**
     * PrefsCache.getUser() is read once, on first access, and kept for this ViewModel's lifetime.
     */
    private val userPartition by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getUser() }
    fun getPartition() : Int = userPartition

    /**
     * Own partitions 0, 4 and 5 always pass. Partitions 7, 8, 81 and 82 pass only when the
     * requested partition is 6, so own 7 with 6 gives true, and own 7 with 5 gives false.
     */
    fun isRankingEnabled(partition: Int): Boolean =
        getPartition() == 0 || getPartition() == 4 || getPartition() == 5
            || (partition == 6 && (getPartition() == 7 || getPartition() == 8
                || getPartition() == 81 || getPartition() == 82))

    fun loadRanking(
        isTeam: Boolean, start_date: String, end_date: String, sort_col: String,
        partition: Int, page_index: Int, stat_period: String, sort_type: Int = 1, page_size: Int = 20
    ) {
        // The team request takes no partition; only the leader board request sends it.
        if (isTeam) {
            apiService.getTeamShopRank(
                MyTeamStoreRankingRequestParameters(
                    start_date, end_date, sort_col, sort_type, stat_period, page_index, page_size
                )
            ).subscribe({
                if (it.code == "1") {
                    GsonUtils.fromJson(GsonUtils.toJson(it.data), MyTeamStoreRankingResult::class.java)
                        .run {
                            getStoreRankingLiveData().value = this
                        }
                } else {
                    // call() fires the store ranking event without a parsed result before the
                    // toast shows the server message.
                    getStoreRankingLiveData().call()
                    ToastUtils.showShort(it.msg)
                }
            }, {
                // Errors are only logged here. No event is posted, so observers get nothing,
                // unlike the non-"1" code path.
                it.printStackTrace()
            })
        } else {
            // The leader board request sends partition ahead of the shared date, sort and paging
            // fields.
            apiService.getMyTeamRank(
                MyTeamLeaderBoardRequestParameters(
                    partition, start_date, end_date, sort_col, sort_type, stat_period, page_index, page_size
                )
            ).subscribe({
                if (it.code == "1") {
                    GsonUtils.fromJson(GsonUtils.toJson(it.data), MyTeamLeaderBoardResult::class.java)
                        .run {
                            getLeaderBoardLiveData().value = this
                        }
                } else {
                    getLeaderBoardLiveData().call()
                    ToastUtils.showShort(it.msg)
                }
            }, {
                it.printStackTrace()
            })
        }

    }
}
