/*
 * Success callback: when code is "1" it posts the response unchanged; otherwise it posts a new
 * ResponWrap with null first argument, keeping the code and msg.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.valtaza.network.ResponWrap

class ResponseHandler(private val model: StoreInfoTakePictureViewModel) : ((ResponWrap<Any>) -> Unit) {
    override fun invoke(wrap: ResponWrap<Any>) {
        if (wrap.code == "1") {
            model.responseEvent.postValue(wrap)
        } else {
            model.responseEvent.postValue(ResponWrap<Any>(null, wrap.code, wrap.msg))
        }
    }
}
