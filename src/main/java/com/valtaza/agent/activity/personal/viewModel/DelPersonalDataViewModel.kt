/*
 * Runs two repository calls for the personal-data deletion screen and reports each outcome through
 * a one-shot event that the screen observes. loadRedpacketSum feeds redpacketSumEvent and
 * deletePersonalData feeds stringEvent. Every subscription is kept in one CompositeDisposable,
 * which onCleared clears.
 */
package com.valtaza.agent.activity.personal.viewModel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.RedpacketSumBean
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.AgentRepository
import kotlin.LazyThreadSafetyMode

/**
 * 删除个人资料  viewModel
 */
@StabilityInferred(parameters = 0)
class DelPersonalDataViewModel : ViewModel() {
    private val api= AgentRepository.getInstanceLazy()
    /**
     * Each event is built by its factory object below on first access, without locking, as
     * LazyThreadSafetyMode.NONE specifies.
     */
    private val redpacketSumEventLazy = lazy(LazyThreadSafetyMode.NONE, SumEventFactory)
    private val stringEventLazy = lazy(LazyThreadSafetyMode.NONE, StringEventFactory)
    val redpacketSumEvent: SingleLiveEvent<RedpacketSumBean> by redpacketSumEventLazy
    val stringEvent: SingleLiveEvent<String> by stringEventLazy
    private val disposables = CompositeDisposable()

    fun loadRedpacketSum(){
        val disposable = api.redPacketSum().subscribe({
            // Only code "1" delivers the bean; any other code, and any error below, signals
            // observers through call() instead.
            if(it.code=="1"){
                redpacketSumEvent.value=it.data
            }else{
                redpacketSumEvent.call()
            }
        },{
            it.printStackTrace()
            redpacketSumEvent.call()
        })
        disposables.add(disposable)
    }

    fun deletePersonalData(){
        val disposable = api.delMemInfo().subscribe({
            // A null code is sent as "0", but the toast appears only when the server code is
            // literally "0", not when it is null.
            stringEvent.value = it.code ?: "0"
            if (it.code == "0") {
                ToastUtils.showShort(it.msg)
            }
        },{
            stringEvent.call()
            it.printStackTrace()
        })
        disposables.add(disposable)
    }

    override fun onCleared() {
        // Clearing disposes every pending subscription, so no event is set by a request that
        // finishes after the ViewModel is cleared.
        disposables.clear()
        super.onCleared()
    }

    object SumEventFactory : Function0<SingleLiveEvent<RedpacketSumBean>> {
        override fun invoke(): SingleLiveEvent<RedpacketSumBean> {
            return SingleLiveEvent()
        }
    }

    object StringEventFactory : Function0<SingleLiveEvent<String>> {

        override fun invoke(): SingleLiveEvent<String> {
            return SingleLiveEvent()
        }
    }
}
