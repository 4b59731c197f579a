/*
 * Drives the overseer screen. On creation it stores the user type from PrefsCache in state.
 * Selecting a visit type records the chosen day type and then queries the repository again.
 * ZeroType selections query terminal data, OneType selections query access detail, and
 * refreshVisibility sends both queries for any other type. Each reply with code "1" is converted
 * into a typed result and written to state; other codes show the message as a toast, and thrown
 * errors are only printed.
 */
package overseer

import app.evvonor.VisitType
import android.annotation.SuppressLint
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.activity.kpi.visit.model.SelectBody
import com.valtaza.agent.api.data.OverseerDataAccessResult
import com.valtaza.agent.api.data.OverseerDataResult
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.network.ResponWrap
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository
import app.util.showShortToast

@SuppressLint("CheckResult")
class OverseerViewModel(state: OverseerManagerState) :
    ScreenPresenter<OverseerManagerState>(state) {

    val repository by lazy(LazyThreadSafetyMode.NONE) { AgentApiRepository.getInstance() }

    init {
        setState {
            copy(userType = PrefsCache.getUserType())
        }
    }


    /**
     * vIndex must be a valid index into dayTypeItems or dayTypeAccessItems for the matching type.
     * A type other than ZeroType or OneType changes no state but still triggers refreshVisibility.
     */
    fun selectVisitType(vIndex: Int, type: VisitType) {
        if (type == VisitType.ZeroType.instance) {
            setState {
                copy(
                    dayType = dayTypeItems[vIndex].type,
                )
            }
        } else if (type == VisitType.OneType.instance) {
            setState {
                copy(
                    dayTypeAccess = dayTypeAccessItems[vIndex].type,
                )
            }
        }
        refreshVisibility(type)
    }

    /**
     * Each query is skipped only for the other type, so for example OneType sends just the access
     * query.
     */
    fun refreshVisibility(type: VisitType) {
        withState { state ->
            if (type != VisitType.OneType.instance) {
                handleOverseerData(state.dayTypeBody)
            }
            if (type != VisitType.ZeroType.instance) {
                handleOverseerAccess(state.dayTypeAccessBody)
            }
        }
    }

    private fun handleOverseerData(body: SelectBody) {
        // Round-tripping data through JSON turns the untyped payload into OverseerDataResult; when
        // the code is not "1" state keeps its previous result.
        val response: (ResponWrap<Any>) -> Unit = { resWarp ->
            if (resWarp.code == "1") {
                val result = GsonUtils.fromJson<OverseerDataResult>(
                    GsonUtils.toJson(resWarp.data),
                    OverseerDataResult::class.java
                )
                setState {
                    copy(result = result)
                }
            } else {
                resWarp.msg.showShortToast()
            }
        }
        val error: (Throwable) -> Unit = {
            it.printStackTrace()
        }
        repository.queryOverseerTerminal(body).subscribe(response, error)
    }

    private fun handleOverseerAccess(body: SelectBody) {
        val response: (ResponWrap<Any>) -> Unit = { resWarp ->
            if (resWarp.code == "1") {
                val result = GsonUtils.fromJson<OverseerDataAccessResult>(
                    GsonUtils.toJson(resWarp.data),
                    OverseerDataAccessResult::class.java
                )
                setState {
                    copy(accessResult = result)
                }
            } else {
                resWarp.msg.showShortToast()
            }
        }
        val error: (Throwable) -> Unit = {
            it.printStackTrace()
        }
        repository.queryOverseerAccessDetail(body).subscribe(response, error)
    }

}
