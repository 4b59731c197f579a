/*
 * Loads a store's details and a paged goods list through StoreRepository, and runs a picture
 * check, publishing each outcome on a SingleLiveEvent for the screen to observe. Every request
 * subscribes directly, and its disposable goes into one CompositeDisposable that onCleared clears.
 * When a load fails, the matching event is signalled through call() instead of receiving a parsed
 * value. getResetInfo reads the last published store info, so it returns something only after
 * loadStoreInfo has succeeded.
 */
package com.valtaza.agent.view.fragment.shop.viewModels

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.bean.GoodListRequest
import com.valtaza.agent.api.data.CiticInfoBean
import com.valtaza.agent.modules.EditStoreInfoReset
import com.valtaza.agent.modules.GoodsListDef
import com.valtaza.agent.modules.StoreInfoResult
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.StoreRepository

class EditShopViewModel : ViewModel() {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access must not race across threads.
     */
    private val apiService by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.getLazyInstance() }

    /**
     * Collects every request subscription so that onCleared can dispose them together.
     */
    private val clearActions = CompositeDisposable()

    //初始加载的数据
    private val _storeInfo by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<StoreInfoResult?>() }
    val storeInfo: SingleLiveEvent<StoreInfoResult?> get() = _storeInfo

    //商品列表数据
    private val _goodsList by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<GoodsListDef>() }
    val goodsList: SingleLiveEvent<GoodsListDef> get() = _goodsList

    //检测的结果字段
    val checkState by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Boolean>() }
    val auditState by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<CiticInfoBean>() }

    //重置门店信息
    fun getResetInfo(): EditStoreInfoReset? {
        // Stays null until a successful loadStoreInfo sets a value.
        val value = storeInfo.value
        if (value == null) return null
        return EditStoreInfoReset(value.id, value.signs_url, value.info)
    }

    fun loadGoodsList(
        sid: Int,
        keyword: String? = null,
        isShelf: Int? = null,
        isRec: Int = 0,
        next: Int = 1,
        limit: Int = 10
    ) {
        // With the defaults, loadGoodsList(5) asks for sid "5", page 1, 10 items, isRec 0.
        apiService.getList(GoodListRequest(sid.toString(), keyword, isShelf, isRec, next, limit))
            .subscribe({ wrap ->
                val msg = wrap.msg
                if (wrap.code == "1") {
                    // wrap.data is written back to JSON and parsed again to turn it into a
                    // GoodsListDef.
                    goodsList.value = GsonUtils.fromJson(GsonUtils.toJson(wrap.data), GoodsListDef::class.java)
                } else {
                    //失败
                    goodsList.call()
                    // The no-data hint is not toasted, so an empty result stays silent.
                    if (!msg.isNullOrEmpty() && msg != StringUtils.getString(R.string.noData_hint)) {
                        ToastUtils.showShort(msg)
                    }
                }
            }, { it.printStackTrace(); goodsList.call() }).also { clearActions.add(it) }
    }

    //加载门店详情
    fun loadStoreInfo(sid: Int) {
        // Success publishes the parsed StoreInfoResult; a non-"1" code or a stream error calls
        // storeInfo instead.
        apiService.getStoreInfo().subscribe({ wrap ->
            if (wrap.code == "1") {
                val value = GsonUtils.fromJson(GsonUtils.toJson(wrap.data), StoreInfoResult::class.java)
                storeInfo.value = value
            } else {
                storeInfo.call()
            }
        }, { it.printStackTrace(); storeInfo.call() }).also { clearActions.add(it) }
    }

    //检图
    fun checkPic() {
        // A stream error only prints the stack trace and leaves checkState unchanged.
        apiService.syncToZx().subscribe({ wrap ->
            val msg = wrap.msg
            if (wrap.code == "1") {
                checkState.value = true
            } else {
                //失败
                val bean: CiticInfoBean? = GsonUtils.fromJson(GsonUtils.toJson(wrap.data), CiticInfoBean::class.java)
                // Only a parsed payload updates auditState and the cached info, carrying the
                // server message in rsp_msg.
                if (bean != null) {
                    bean.rsp_msg = msg
                    auditState.value = bean
                    PrefsCache.setCiticInfo(bean)
                }
                // When data is present, auditState is filled before checkState turns false, so an
                // observer of checkState can read this result.
                checkState.value = false
            }
            // The message is toasted on success and on failure alike.
            if (!msg.isNullOrEmpty()) {
                ToastUtils.showShort(msg)
            }
        }, { it.printStackTrace() }).also { clearActions.add(it) }
    }

    override fun onCleared() {
        // clear disposes all held requests when the ViewModel is destroyed.
        clearActions.clear()
        super.onCleared()
    }
}
