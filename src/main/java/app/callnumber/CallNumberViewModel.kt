/*
 * Stores a dialog model in state and, when it carries a private block, requests a number with that
 * block's ids. Code "1" gives an enabled result, while any other code or a stream error gives a
 * disabled one. Each subscription goes into one CompositeDisposable that onCleared disposes.
 */
package app.callnumber

import app.repository.AgentApiClient
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.modules.PrivateMobileResult
import com.airbnb.mvrx.MavericksViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 *@Description: 获取电话处理相关虚拟号码
 */
class CallNumberViewModel constructor(state: CallNumberState) :
    MavericksViewModel<CallNumberState>(state) {

    private val repository: AgentApiClient = AgentApiClient.getInstanceLazy()

    private val requests = CompositeDisposable()

    override fun onCleared() {
        requests.dispose()
        super.onCleared()
    }

    /**
     * 获取电话处理相关虚拟号码
     */
    fun updateVirtualModel(model: DialogVirtualModel) {
        setState { copy(virtual = model) }
        // withState is queued behind the setState above, so it reads the model just stored; a null
        // private block sends no request.
        withState {
            it.virtual.`private`?.let { p ->
                requestPrivateMobile(
                    p.uid,
                    p.shop_id,
                    p.oid,
                    p.mark,
                    p.point_id
                )
            }
        }
    }

    /**
     * 手机号码
     */
    private fun requestPrivateMobile(
        uid: Int?,
        shopID: Int?,
        oid: Int?,
        mark: Int?,
        pointID: Int?
    ) {
        val disposable = repository.getPrivateMobile(PrivateMobileParameter(uid, shopID, oid, mark, pointID))
            .subscribe(
                { respond ->
                    if (respond.code == "1") {
                        // The data payload is serialized and parsed back to convert it into a
                        // typed PrivateMobileResult.
                        val result = GsonUtils.fromJson(
                            GsonUtils.toJson(respond.data),
                            PrivateMobileResult::class.java
                        )
                        // enable is forced to true whatever the payload held.
                        setState { copy(result = result.copy(enable = true)) }
                    } else {
                        setState {
                            copy(
                                result = PrivateMobileResult(
                                    enable = false,
                                    msg = respond.msg ?: ""
                                )
                            )
                        }
                    }
                },
                {
                    it.printStackTrace()
                    // A stream error leaves a disabled result built from defaults.
                    setState {
                        copy(result = PrivateMobileResult(enable = false))
                    }
                }
            )
        requests.add(disposable)
    }
}
