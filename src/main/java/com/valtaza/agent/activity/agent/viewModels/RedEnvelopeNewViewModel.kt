/*
 * Fetches agent function data for the red envelope screen and re-emits it as a typed ResponWrap on
 * resultEvent, keeping the server code and message with it.
 */
package com.valtaza.agent.activity.agent.viewModels

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.order.bean.FunctionBean
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.AgentOrderRepository

class RedEnvelopeNewViewModel : ViewModel() {
    var api = AgentOrderRepository.getInstance()
    var resultEvent = SingleLiveEvent<ResponWrap<FunctionBean>>() // 返回的数据

    fun loadRedEnvelope() {
        api.fetchAgentData().subscribe({
                if (it.code == "1") {
                    // A JSON round trip turns the untyped payload into a FunctionBean.
                    var data = GsonUtils.fromJson(GsonUtils.toJson(it.data), FunctionBean::class.java)
                    resultEvent.value = ResponWrap<FunctionBean>(
                        data, it.code, it.msg
                    )
                } else {
                    // Other codes still emit a wrapper with null data, so observers can read code
                    // and msg.
                    resultEvent.value = ResponWrap<FunctionBean>(null, it.code, it.msg)
                }
            }, {
                // Errors fire call() rather than a wrapper, so no code or msg reaches observers on
                // this path.
                resultEvent.call()
                it.printStackTrace()
            })
    }

}
