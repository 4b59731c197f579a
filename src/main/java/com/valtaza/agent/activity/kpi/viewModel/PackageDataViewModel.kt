/*
 * Fetches the UserProReset for one pro_id from EventService and publishes it on resetResult.
 * resetResult is another name for resetLiveEvent.
 */
package com.valtaza.agent.activity.kpi.viewModel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.UserProReset
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.EventService

class PackageDataViewModel : ViewModel() {
    private var api = EventService.instance

    val resetLiveEvent: SingleLiveEvent<UserProReset> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<UserProReset>() }

    fun loadProReset(pro_id: Int): Unit {
        api.getProData(pro_id).subscribe({

            // Code "1" carries data. Code "0" fires an empty event and shows the server message.
            // Any other code fires an empty event silently.
            when (it.code) {
                "1" -> {
                    // it.data is turned back into JSON and parsed again so the untyped payload
                    // becomes a UserProReset.
                    val resp =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), UserProReset::class.java)
                    resetResult.value = resp
                }

                "0" -> {

                    resetResult.call()
                    ToastUtils.showShort(it.msg)
                }

                else -> {

                    resetResult.call()
                }
            }

        }, {
            // Transport errors also fire an empty event, so observers always get a callback.
            resetResult.call()
            it.printStackTrace()
        })
    }
    val resetResult: SingleLiveEvent<UserProReset>
    get() = resetLiveEvent
}
