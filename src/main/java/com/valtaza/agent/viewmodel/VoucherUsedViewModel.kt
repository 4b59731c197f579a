/*
 * Loads paged vouchers, sending type 1 or 2 to the card-bag endpoint and any other type to the
 * lottery endpoint, and publishes each page through its own single-shot event. Both paths share
 * nextCursor, which a successful page overwrites with the server's next value, so a later call
 * that omits next resumes from there. Every subscription is held in pendingCancels until
 * onCleared.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.ActCardbagBean
import com.valtaza.agent.api.data.LotteryData
import com.valtaza.agent.api.data.VoucherLotteryColloer
import com.valtaza.agent.api.data.VoucherLotteryVouReset
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.AgentRepository

class VoucherUsedViewModel : ViewModel() {

    var repository = AgentRepository.lazyInstance

    /**
     * This is the default for next, so its value is read when each call is made: after a page that
     * returned next = 20, a bare loadVouchers(type = 1) asks for cursor 20.
     */
    private var nextCursor = 0

    private val pendingCancels = CompositeDisposable()

    /** 暴露的 LiveData 数据 */
    val cardbagLiveData = SingleLiveEvent<List<ActCardbagBean>>()
    val lotteryLiveData = SingleLiveEvent<List<LotteryData>>()

    /**
     * [type] 1、2 查询卡包卷，其他值查询抽奖卷
     * [status] 使用状态
     * [brand] 卷来源
     * */
    fun loadVouchers(
        type: Int = 0,
        next: Int = nextCursor,
        status: Int = 0,
        brand: Int = 1,
        time: String? = null
    ) {
        // This is stored before the request, so if the reply fails or has an unhandled code, the
        // cursor stays at the requested value.
        nextCursor = next
        if (type == 1 || type == 2) {
            val request = repository.getActCardbagExList(type, status, next)
                .subscribe({ data ->
                    val result = data as ResponWrap<*>  // 确保 data 是 ResponWrap 类型
                    when (result.code) {
                        "1" -> {
                            // result.data has no static type, so it is serialized back to JSON and
                            // parsed into the typed bean.
                            val content =
                                GsonUtils.fromJson(
                                    GsonUtils.toJson(result.data),
                                    VoucherLotteryColloer::class.java
                                )
                            nextCursor = content.next
                            cardbagLiveData.setValue(content.list)
                        }

                        "0" -> {
                            // Code 0 fires the event through call() with no list, while any other
                            // code produces no emission at all.
                            cardbagLiveData.call()
                        }
                    }
                }, { throwable ->
                    throwable.printStackTrace()
                })
            // The subscription is kept so that onCleared can dispose a request that is still in
            // flight when the ViewModel goes away.
            pendingCancels.add(request)

        } else {
            val request = repository.getLotteryVoucherList(type, next, status, brand, time)
                .subscribe({ data ->
                    val result = data as ResponWrap<*>
                    when (result.code) {
                        "1" -> {
                            val content =
                                GsonUtils.fromJson(
                                    GsonUtils.toJson(result.data),
                                    VoucherLotteryVouReset::class.java
                                )
                            nextCursor = content.next
                            lotteryLiveData.setValue(content.list)
                        }

                        "0" -> {
                            lotteryLiveData.call()
                        }
                    }
                }, { throwable ->
                    throwable.printStackTrace()
                })
            pendingCancels.add(request)
        }
    }

    /**
     * This forwards every argument to loadVouchers unchanged, and next still defaults to the
     * current cursor, so it re-requests from the stored cursor unless next is passed.
     */
    fun refreshVouchers(
        type: Int = 0,
        next: Int = nextCursor,
        status: Int = 0,
        brand: Int = 1,
        time: String? = null
    ) {
        loadVouchers(type, next, status, brand, time)
    }

    override fun onCleared() {
        pendingCancels.clear()
        super.onCleared()
    }

    companion object

}
