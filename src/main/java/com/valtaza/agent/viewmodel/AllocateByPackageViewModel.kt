/*
 * Backs an allocation screen that loads office users, recalculates one user's office and agent
 * counts, and submits the chosen numbers to the server. fetchOfficeUsers fills userList.
 * adjustItemNum reads that list to find the edited user and reports recalculated counts through a
 * callback on the main thread. createProUser turns either that list or a supplied Allocate into
 * request rows and sends them. Server results reach observers through the single-shot message and
 * userList events, with toasts shown directly.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import allocation.compose.Allocate
import app.repository.AgentApiClient
import app.util.orDefault
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.CreateProUserRequestParameters
import com.valtaza.agent.modules.OfficeUser
import com.valtaza.agent.modules.OfficeUserRequestParameters
import com.valtaza.agent.modules.OfficeUserResult
import com.valtaza.agent.modules.UserParameters
import com.valtaza.base.utils.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

class AllocateByPackageViewModel : ViewModel() {

    /**
     * Holds the pending debounce coroutine from adjustItemNum, so a newer edit can cancel an older
     * one.
     */
    var job: Job? = null

    companion object {
        /**
         * Maps the digits 1 to 9 and 0 to string resources, resolved once on first access; NONE
         * mode adds no locking, so first access is expected on one thread.
         */
        private val labelMap: Map<Int, String> by lazy(LazyThreadSafetyMode.NONE) {
            mapOf(
                1 to StringUtils.getString(R.string.allocation_label_content1),
                2 to StringUtils.getString(R.string.allocation_label_content2),
                3 to StringUtils.getString(R.string.allocation_label_content3),
                4 to StringUtils.getString(R.string.allocation_label_content4),
                5 to StringUtils.getString(R.string.allocation_label_content5),
                6 to StringUtils.getString(R.string.allocation_label_content6),
                7 to StringUtils.getString(R.string.allocation_label_content7),
                8 to StringUtils.getString(R.string.allocation_label_content8),
                9 to StringUtils.getString(R.string.allocation_label_content9),
                0 to StringUtils.getString(R.string.allocation_label_content10)
            )
        }
    }


    private val repository: AgentApiClient by lazy(LazyThreadSafetyMode.NONE) {
        AgentApiClient.getInstanceLazy()
    }

    private val messageEvent: SingleLiveEvent<String> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent() }

    private val userListEvent: SingleLiveEvent<List<OfficeUser>> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent() }

    /**
     * Exposes the backing events directly, so callers can both observe and set them.
     */
    val message get() = messageEvent

    val userList get() = userListEvent

    /**
     * Builds the rows to submit, shows a toast and returns without calling block or the server
     * when there are none, and otherwise calls block and then sends the request.
     */
    fun createProUser(proId: Int,purId:Int?,disId:Int?,officeId:Int?, allocate: Allocate?, block: () -> Unit) {
        // Without an Allocate, the rows come from the last loaded office user list.
        val allocateUsers = if (allocate == null) {
            val data = userListEvent.value ?: arrayListOf()
            data.filter {
                // Keeps users with no num_change or a num_change that differs from num, so
                // unedited users are left out.
                it.num_change == null || it.num_change != it.num
            }.map {
                UserParameters(it.uid, it.num_change.orDefault())
            }

        } else {
            // With an Allocate, each user's award_list yields one row per award carrying p_no;
            // users with a null or empty award list add nothing.
            allocate.list?.map { user ->
                user.award_list?.map { award ->
                    val numChange = award.num_change.orDefault()
                    val num = award.num.orDefault()
                    UserParameters(
                        user.uid,
                        if(numChange == num) num else numChange ,
                        award.p_no
                    )
                } ?: arrayListOf()
            }?.filter {
                it.isNotEmpty()
            }?.flatten() ?: arrayListOf()
        }
        if (allocateUsers.isEmpty()) {
            ToastUtils.showShort(StringUtils.getString(R.string.please_allocate_first))
            return
        }
        // block runs only after the empty check, so it is reached just when a request will be
        // sent.
        block()
        val pa = CreateProUserRequestParameters(
            proId,
            allocateUsers,
            purId,
            disId,
            officeId
        )
        LogUtils.d("requestCreateProUser: ${GsonUtils.toJson(pa)}")
        repository.createProUser(pa).subscribe({
            // Only code "1" passes the server's msg into message; other codes and errors notify
            // observers through call().
            if (it.code == "1") {
                ToastUtils.showShort(it.msg)
                message.value = it.msg
            } else {
                ToastUtils.showShort(it.msg)
                message.call()
            }
        }, {
            message.call()
            it.printStackTrace()
        })
    }


    fun fetchOfficeUsers(value: OfficeUserRequestParameters) {
        repository.getOfficeUserList(value).subscribe({
            if (it.code == "1") {
                // Re-serializing data and parsing it as OfficeUserResult converts the untyped
                // payload into typed users.
                val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), OfficeUserResult::class.java)
                userList.value = result.list
            } else {
                ToastUtils.showLong(it.msg)
                userList.call()
            }
        }, {
            userList.call()
            it.printStackTrace()
        })

    }

    /**
     * Debounces edits by 500 ms and keeps office plus agent equal to maxOffice plus maxAgent in
     * every branch.
     */
    fun adjustItemNum(item: OfficeUser, total: Int, maxOffice: Int, maxAgent: Int, block: (itemSize: Int, officeSize: Int,agentSize:Int) -> Unit) {
        // Cancel the pending recalculation so only the latest change is applied after the delay
        job?.cancel("nothing")
        job = viewModelScope.launch(Dispatchers.IO) {
            delay(500)
            // Scans for the edited user by uid and stops at the first match.
            userList.value?.forEach {
                if (item.uid == it.uid) {
                    // With no office quota, block receives the user's num_change, zero office and
                    // the unchanged agent count.
                    if (maxOffice == 0) {
                        withContext(Dispatchers.Main) {
                            block(item.num_change.orDefault(), 0,maxAgent)
                        }
                    } else {
                        // A positive difference moves that many from office to agent. For example,
                        // total 10, num_change 7, maxOffice 5 and maxAgent 2 give difference 3 and
                        // call block(10, 2, 5).
                        val createPackageNum = total - item.num_change.orDefault()
                        if (createPackageNum > 0) {
                            val officeNum = maxOffice - createPackageNum
                            val agentNum = maxAgent + createPackageNum
                            if (officeNum >= 0) {
                                withContext(Dispatchers.Main) {
                                    block(total, officeNum,agentNum)
                                }
                            } else {
                                // When office would go negative, total is capped at num_change
                                // plus maxOffice. For example, with maxOffice 2 the call becomes
                                // block(9, 0, 4).
                                val total = item.num_change.orDefault() + maxOffice
                                withContext(Dispatchers.Main) {
                                    block(total, 0,maxOffice + maxAgent)
                                }
                            }
                        } else if (createPackageNum < 0) {
                            // A negative difference moves its size from agent to office. When no
                            // negative count results, block gets the given total.
                            val officeNum = maxOffice + abs(createPackageNum)
                            val agentNum = maxAgent - abs(createPackageNum)
                            if (agentNum >= 0) {
                                withContext(Dispatchers.Main) {
                                    block(total, officeNum,agentNum)
                                }
                            } else {
                                // When agent would go negative, total drops to num_change minus
                                // maxAgent. For example, total 4, num_change 7, maxOffice 5 and
                                // maxAgent 2 give block(5, 7, 0).
                                val total = item.num_change.orDefault() - maxAgent
                                withContext(Dispatchers.Main) {
                                    block(total, maxOffice + maxAgent,0)
                                }
                            }
                        }
                    }
                    // A difference of zero calls no callback, and the loop still ends here.
                    return@launch
                } else {
                    // Users that do not match are only logged.
                    LogUtils.d("loadItemNumChange: 返回继续 ${item.num_change}")
                }
            }
        }
    }
}
