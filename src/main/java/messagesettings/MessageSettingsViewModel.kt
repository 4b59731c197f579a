/*
 * Drives the message settings screen by building notice toggles from the cached login data,
 * sending toggle changes to the server and keeping that cache in step with the result. The visible
 * notice types are filtered by userType and shouldHidePromotion. Toggling needs hasOpenItem;
 * otherwise the permission guide dialog opens, and clearPermissionFlag closes it. While an update
 * request runs, loading is true; it returns to false 100 ms after the reply or error. A rejected
 * or failed update rebuilds the list from the cache, which undoes the optimistic toggle.
 */
package messagesettings

import kotlinx.coroutines.Dispatchers
import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import app.mvi.ScreenPresenter
import app.util.orDef
import app.util.shouldHidePromotion
import app.util.showShortToast
import app.util.toBool
import app.util.toJsonOrNull
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.NoticeStatusBody
import com.valtaza.agent.modules.ExtendModel
import com.valtaza.agent.modules.NoticeItemModel
import com.valtaza.agent.modules.NoticeType
import com.valtaza.agent.modules.PermissionItemModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.network.ResponWrap
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import permission.PermissionRequest
import app.repository.StoreRepository

@SuppressLint("CheckResult")
class MessageSettingsViewModel(state: MessageSettingsActivityState) : ScreenPresenter<MessageSettingsActivityState>(state) {

    /**
     * LazyThreadSafetyMode.NONE means the first access takes no lock, so the repository instance
     * is built without synchronization.
     */
    val apiService: StoreRepository by lazy(LazyThreadSafetyMode.NONE) {
        StoreRepository.getLazyInstance()
    }

    fun showPermissionGuide() {
        setState {
            copy(noticeDialog = noticeDialog.copy(show = true))
        }
    }

    fun openAppSettings() {
        val intent = IntentUtils.getLaunchAppDetailsSettingsIntent(
            Utils.getApp().packageName,
            true
        )
        Utils.getApp().startActivity(intent)
    }

    /**
     * index must be inside listNotice, or list[index] throws. The new value is shown at once,
     * before the server replies.
     */
    fun toggleNoticeItem(index: Int, open: Boolean) {
        withState { prev ->
            val list = prev.listNotice.toMutableList()
            val item = list[index]
            if (prev.hasOpenItem) {
                setState {
                    // The copied list is changed inside the reducer, so the list in prev is never
                    // mutated.
                    list[index] = item.copy(open = open)
                    copy(listNotice = list.toList())
                }
                // The item's original type is sent, so a failed request can restore the cached
                // value through queryNoticeList.
                settingNoticeStatus(item.type, open)
            } else showPermissionGuide()
        }
    }

    /**
     * Clears the loading flag. settingNoticeStatus also calls this after its request finishes.
     */
    override fun onResume() {
        setState {
            copy(loading = false)
        }
    }

    /**
     * Sets loading to true. settingNoticeStatus calls this before sending its request.
     */
    override fun onPause() {
        setState {
            copy(loading = true)
        }
    }

    fun clearPermissionFlag() {
        setState(ClearPermissionFlag)
    }

    // 加载各权限详情
    fun loadPermissionItems() {
        setState(LoadPermissionItems)
    }

    /**
     * Hides the guide dialog only when asked to, and opens the system app details page in both
     * cases.
     */
    fun closeDialogAndOpenSettings(isHideDialog: Boolean) {
        if (isHideDialog) {
            clearPermissionFlag()
        }
        openAppSettings()
    }

    /**
     * Rebuilds listNotice from the cached login data rather than the current toggles, so any
     * unsaved toggle is dropped.
     */
    fun queryNoticeList() {
        val loginBean = PrefsCache.loginBean
        val extend = loginBean?.user_info?.extend
        LogUtils.d("MessageSettingsActivityVM=>queryNoticeList: extend = ${extend.toJsonOrNull()}")
        setState {
            val state = this
            val list = NoticeType.ofList().toMutableList()
            // 根据 userType 移除不显示的通知类型
            when (state.userType) {
                1, 2, 6, 301, 302 -> list.remove(NoticeType.PromotionNotice)
                3, 303, 304 -> {
                    list.remove(NoticeType.PromotionNotice)
                    list.remove(NoticeType.SystemNotice)
                }
                7, 8, 81, 82, 83, 84 -> list.remove(NoticeType.OrderNotice)
                9 -> {
                    list.remove(NoticeType.OrderNotice)
                    list.remove(NoticeType.PromotionNotice)
                }
            }
            // This can also remove Promotion for a user type that would otherwise keep it. A
            // repeated remove of the same type is a no-op.
            if (shouldHidePromotion()) {
                list.remove(NoticeType.PromotionNotice)
            }
            val noticeList = list.map { type ->
                LogUtils.d("MessageSettingsActivityVM=>queryNoticeList: des= ${type.des}, type= ${type.type}")
                var open = false
                // Without hasOpenItem, every item is shown closed, whatever the cache holds.
                if (state.hasOpenItem) {
                    open = when (type.type) {
                        NoticeType.OrderNotice.type -> extend?.order_notice_status.toBool(true)
                        NoticeType.OtherNotice.type -> extend?.other_notice_status.toBool(true)
                        NoticeType.PromotionNotice.type -> extend?.pro_notice_status.toBool(true)
                        NoticeType.SystemNotice.type -> extend?.system_notice_status.toBool(true)
                        else -> false
                    }
                }
                NoticeItemModel(type.des, type.type, open)
            }
            state.copy(listNotice = noticeList)
        }
    }

    /**
     * A reusable reducer passed to setState that only clears the dialog's show flag.
     */
    private object ClearPermissionFlag: (MessageSettingsActivityState) -> MessageSettingsActivityState {
        override fun invoke(state: MessageSettingsActivityState): MessageSettingsActivityState {
            return state.copy(noticeDialog = state.noticeDialog.copy(show = false))
        }
    }

    fun settingNoticeStatus(type: Int, open: Boolean) {
        onPause()
        // Shadows the Int parameter, so type from here on is the NoticeType.
        val type = NoticeType.ofType(type)
        apiService.updateNoticeStatus(
            NoticeStatusBody(type.paramType, open.orDef())
        )
            .subscribe({ wrap: ResponWrap<Any> ->
                if (wrap.code == "1") {
                    val loginBean = PrefsCache.loginBean
                    val userInfo = loginBean?.user_info
                    // Without a cached extend, the update starts from a default ExtendModel, so
                    // only the toggled field is set.
                    val extend = (userInfo?.extend) ?: ExtendModel()
                    val model = when (type) {
                        NoticeType.OrderNotice -> extend.copy(order_notice_status = open.orDef())
                        NoticeType.OtherNotice -> extend.copy(other_notice_status = open.orDef())
                        NoticeType.PromotionNotice -> extend.copy(pro_notice_status = open.orDef())
                        NoticeType.SystemNotice -> extend.copy(system_notice_status = open.orDef())
                        else -> extend
                    }
                    // With no cached login, the accepted value is logged and not stored, so the
                    // next queryNoticeList shows the old state.
                    if (loginBean != null) {
                        loginBean.user_info = userInfo?.copy(extend = model)
                        PrefsCache.setLoginBean(loginBean)
                    } else {
                        LogUtils.d("MessageSettingsActivityVM=>settingNoticeStatus: userInfo is NULL")
                    }
                }
                else {
                    showShortToast(wrap.msg)
                    queryNoticeList()
                }
                // This runs on both the success and the rejection path, and clears loading after
                // 100 ms.
                viewModelScope.launch(Dispatchers.IO) {
                    delay(100L)
                    onResume()
                }
            }) { e ->
                viewModelScope.launch(Dispatchers.IO) {
                    delay(100L)
                    onResume()
                }
                // On a network or parse error, the list is rebuilt from the cache to undo the
                // toggle.
                queryNoticeList()
                e.printStackTrace()
            }
    }

    /**
     * Reducer that replaces listItems. Below API 33 the list is empty, so no permission rows are
     * shown.
     */
    private object LoadPermissionItems: (MessageSettingsActivityState) -> MessageSettingsActivityState {
        override fun invoke(state: MessageSettingsActivityState): MessageSettingsActivityState {
            val list = mutableListOf<PermissionItemModel>()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//这里表示Build.VERSION.SDK_INT>=33才有通知权限限制
                val name = StringUtils.getString(R.string.permission_notice_name)
                val purpose = StringUtils.getString(R.string.permission_notice_desc_purpose)
                // The grant state is read each time this reducer runs, so calling
                // loadPermissionItems again refreshes it.
                val allow: Boolean =
                    PermissionRequest.getInstance().isGranted(Manifest.permission.POST_NOTIFICATIONS)
                val permission: List<String> = listOf(Manifest.permission.POST_NOTIFICATIONS)
                list.add(
                    PermissionItemModel(R.mipmap.ic_noti, name, purpose, allow, permission)
                )
            }
            return state.copy(listItems = list.toList())
        }
    }

}
