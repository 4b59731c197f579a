/*
 * Loads a user's allocation settings for one pro id and uid, keeps them in resetEvent, and later
 * turns the edited values into a create request whose outcome is posted to resultEvent.
 * createUserPro does nothing until loadUserPro has put a value into resetEvent, so the load must
 * succeed first. Consumable items are handled in one of two modes: an unmerged mode, keyed on each
 * item's allotted number, and a merged mode, keyed on each item's award entries. Every
 * subscription is added to disposables, which onCleared clears.
 */
package com.valtaza.agent.activity.officeDirector.activity

import androidx.lifecycle.ViewModel
import io.reactivex.functions.Consumer
import io.reactivex.disposables.CompositeDisposable
import app.repository.OfficeStatService
import app.util.toIntOrDefault
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.CreateUserProParameter
import com.valtaza.agent.modules.Dis
import com.valtaza.agent.modules.Pur
import com.valtaza.agent.modules.PurUserPro
import com.valtaza.agent.modules.UserProReset
import com.valtaza.base.utils.SingleLiveEvent

class EditIndicatorsViewModel : ViewModel() {
    var api = OfficeStatService.getLazyInstance()
    val resetEvent = SingleLiveEvent<UserProReset>()
    val resultEvent = SingleLiveEvent<Int>()
    private val disposables = CompositeDisposable()

    fun loadUserPro(proId: Int, uid: Int) {
        disposables.add(api.getUserPro(proId, uid)
                .subscribe(Consumer {
                    // Only codes "1" and "0" are handled; any other code leaves resetEvent and the
                    // screen unchanged.
                    when (it.code) {
                        "1" -> {
                            // The response data is serialized and parsed again so that whatever
                            // type data has becomes a UserProReset.
                            val userPro = GsonUtils.fromJson(GsonUtils.toJson(it.data), UserProReset::class.java)
                            resetEvent.value = userPro
                        }
                        "0" -> {
                            resetEvent.clear()
                            ToastUtils.showShort(it.msg)
                        }
                    }
                }, Consumer {
                    resetEvent.clear()
                    // A toast is shown only when the error has a non-empty message; the stack
                    // trace is printed in every case.
                    it.message?.takeIf { m -> m.isNotEmpty() }?.let { m -> ToastUtils.showShort(m) }
                    it.printStackTrace()
                }))
    }

    fun createUserPro() {
        // If nothing has been loaded yet, this returns without a toast or a request.
        val userPro = resetEvent.value ?: return
        //用户配置分配数量
        //如果是合并消耗品模式
        //判断是修改了未合并状态的数量还是合并时修改的数量
        //修改未合并的消耗品,赠送数量不用关注，
        val purDisList = userPro.pur_dis_list
        //判断是否存在未合并的消耗品
        val unMergerPur = purDisList.find {
            // Unmerged mode is chosen if any item in any group has a null or empty award_list. For
            // example, groups [[award_list=[a]], [award_list=null]] select unmerged mode for the
            // whole request.
            it.list.any {
                it.award_list.isNullOrEmpty()
            }
        } != null
        //获取修改过的消耗品,通过award_list 和 消耗品本身的数量来判断,如果没有award_list 那就根据配置的消耗品数量和编辑的数量进行判断
        var tempPurList: List<PurUserPro> = if (unMergerPur) {
            purDisList.flatMap { it.list }
                    .filter {
                        it.user_pur_num != it.user_pur_allotted_num_change
                    }
        } else {
            //已经合并的消耗品
            purDisList.flatMap { it.list }
                    .filter {
                        // An item counts as changed if any of its awards differs; an item whose
                        // award_list is null counts as unchanged.
                        it.award_list?.any {
                            it.user_pur_num != it.user_pur_num_change
                        } ?: false
                    }
        }
        val tempDisList = userPro.dis_list
                .filter {
                    it.user_dis_num != it.user_dis_allotted_num_change
                }

        LogUtils.d("createUserPro: tempPurList size = ${tempPurList.size}, tempDisList size ${tempDisList.size}")
        // The filtered lists only decide whether anything was edited. If both are empty, the user
        // is told nothing was modified and no request is made.
        if (tempPurList.isEmpty() && tempDisList.isEmpty()) {
            ToastUtils.showShort(StringUtils.getString(R.string.validation_non_modify_number))
            return
        }
        // The request carries every item, not just the changed ones. Unmerged mode sends one Pur
        // per item, using its edited allotted number.
        val finalPurList: List<Pur> = if (unMergerPur) {
            purDisList
                    .flatMap { it.list }
                    .map {
                        Pur(it.pur_id.toIntOrDefault(), it.user_pur_allotted_num_change.toIntOrDefault())
                    }
        } else {
            // Merged mode sends one Pur per award with its p_no, so an item with no award_list
            // contributes nothing.
            purDisList
                    .flatMap { it.list }
                    .flatMap { purUserPro ->
                        purUserPro.award_list?.map { award ->
                            Pur(award.pur_id.toIntOrDefault(), award.user_pur_num_change.toIntOrDefault(), award.p_no)
                        } ?: listOf()
                    }
        }


        // Every dis entry is sent with its edited number, whether or not it changed.
        val finalDisList = userPro.dis_list.map {
            Dis(it.dis_id, it.user_dis_allotted_num_change)
        }
        LogUtils.d("createUserPro: ${GsonUtils.toJson(finalPurList)}, ${GsonUtils.toJson(finalDisList)}")
        val userProPar = CreateUserProParameter(
            userPro.pro_id,
            userPro.uid,
            finalPurList,
            finalDisList
        )
        // Code "1" posts 1 and any other code posts 0, and both show the server message. A failed
        // call clears resultEvent and shows no toast.
        disposables.add(api.createUserPro(userProPar).subscribe(Consumer {
            when (it.code) {
                "1" -> {
                    resultEvent.value = 1
                    ToastUtils.showShort(it.msg)
                }
                else -> {
                    resultEvent.value = 0
                    ToastUtils.showShort(it.msg)
                }
            }

        }, Consumer {
            resultEvent.clear()
            it.printStackTrace()
        }))
    }

    override fun onCleared() {
        // This disposes all pending subscriptions, so their callbacks cannot run after the
        // ViewModel is cleared.
        disposables.clear()
        super.onCleared()
    }

    companion object {
        val chineseDigits = lazy(LazyThreadSafetyMode.NONE) {
            mapOf(
                    1 to "一",
                    2 to "二",
                    3 to "三",
                    4 to "四",
                    5 to "五",
                    6 to "六",
                    7 to "七",
                    8 to "八",
                    9 to "九",
                    0 to "零"
            )
        }
    }
}
