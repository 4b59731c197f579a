/*
 * Holds a screen's list of visit options and switches the account to the chosen one. On creation
 * it marks each option whose type list contains the cached login level. selectItem moves the
 * selection, and querySwitchCondition sends the chosen value to the server. On success it replaces
 * the cached login, condition fields, token and online type, then reports true. onPause sets the
 * loading flag and onResume clears it, and the switch flow calls both around its request.
 */
package app.coupons

import android.annotation.SuppressLint
import app.repository.AgentApiClient
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.activity.agent.delAccount.data.SwitchConditionBody
import com.valtaza.agent.activity.universal.HomeActivity
import com.valtaza.agent.modules.LoginBean
import com.valtaza.agent.utils.PrefsCache
import config.ServerUrls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.mvi.ScreenPresenter
import storage.SpHelper
import app.util.showShortToast

@SuppressLint("CheckResult")
class SwitchVisitsFunViewModel(state: SwitchVisitsFunState) : ScreenPresenter<SwitchVisitsFunState>(state) {

    /**
     * Created on first use without synchronization, so that first access is expected on a single
     * thread.
     */
    private val stateHolder by lazy(LazyThreadSafetyMode.NONE) { AgentApiClient.instance }

    init {
        setState {
            // With no cached login the level is null, so no option matches and every option starts
            // unselected.
            val loginBean = PrefsCache.getLoginBean()
            val level = loginBean?.user_info?.level
            LogUtils.d("SwitchVisitsFunViewModel=>level: $level")
            copy(list = list.toMutableList().apply {
                for (i in indices) {
                    val it = this[i]
                    when (it) {
                        is VisitOption.Visit -> set(i, it.copy(selected = it.type.any { l -> l == level }))
                        is VisitOption.CollaborativeVisits -> set(
                            i,
                            it.copy(selected = it.type.any { l -> l == level })
                        )
                        else -> {}
                    }
                }
            })
        }
    }

    override fun onResume() {
        setState {
            copy(loading = false)
        }
    }

    override fun onPause() {
        setState {
            copy(loading = true)
        }
    }

    /**
     * Takes the first selected option; if none is selected it returns without ever calling
     * onBlock.
     */
    fun querySwitchCondition(onBlock: (switchSuccess: Boolean) -> Unit) {
        withState { state ->
            val selected = state.list.firstOrNull { item -> item.selected }
            LogUtils.d("SwitchVisitsFunViewModel=>querySwitchCondition: value = ${selected?.value}")
            if (selected == null) return@withState
            // With no cached login the level is -1, so any option value other than -1 goes on to a
            // server request.
            val level: Int = PrefsCache.getLoginBean()?.user_info?.level ?: -1
            LogUtils.d("SwitchVisitsFunViewModel=>querySwitchCondition: level = $level")
            // Choosing the level the account already has reports false without contacting the
            // server.
            if (level == selected.value) {
                onBlock(false)
                return@withState
            }
            // Shows the loading state; each outcome below clears it again through onResume.
            onPause()
            stateHolder.switchCondition(SwitchConditionBody(selected.value))
                .subscribe(
                    { wrap ->
                        if (wrap.code == "1") {
                            // Closes the home screen before the cached login is replaced, so it
                            // can be reopened with the new account data.
                            ActivityUtils.finishActivity(HomeActivity::class.java)
                            // Serializes wrap.data back to JSON and parses it, turning the untyped
                            // payload into a LoginBean.
                            val bean: LoginBean = GsonUtils.fromJson(GsonUtils.toJson(wrap.data), LoginBean::class.java)
                            PrefsCache.setLoginBean(bean)
                            val userInfo = bean.user_info
                            if (userInfo != null) {
                                PrefsCache.setUser(userInfo.condition)
                                PrefsCache.setContionZm(userInfo.condition_zm)
                            }
                            SpHelper.saveToken(ServerUrls.baseUrl(), bean.token)
                            // An absent operate_order is stored as 0.
                            PrefsCache.setOnLineType(bean.user_info?.operate_order ?: 0)
                            // Short pause before leaving the loading state and reporting success on the main thread
                            viewModelScope.launch(Dispatchers.IO) {
                                delay(300)
                                onResume()
                                withContext(Dispatchers.Main) {
                                    onBlock(true)
                                }
                            }
                        } else {
                            // A response code other than "1" leaves onBlock uncalled and shows the
                            // server message instead.
                            onResume()
                            showShortToast(wrap.msg)
                        }
                    },
                    { error ->
                        onResume()
                        // A failed request only clears loading and logs the error; the caller gets
                        // no callback.
                        error.printStackTrace()
                    })
        }
    }

    /**
     * Marks only the Visit or CollaborativeVisits entry at index as selected and clears the rest;
     * an out-of-range index clears all of them.
     */
    fun selectItem(index: Int) {
        setState {
            copy(list = list.toMutableList().apply {
                forEachIndexed { i, item ->
                    val selected = i == index
                    set(
                        i, when (item) {
                            is VisitOption.Visit -> item.copy(selected = selected)
                            is VisitOption.CollaborativeVisits -> item.copy(selected = selected)
                            else -> item
                        }
                    )
                }
            })
        }
    }

}
