/*
 * Loads the logged-in shop's product library and barcode-scan results, and hands each to observers
 * as a single-shot live event. loadStoreLibs fetches the list, keeps a full copy in allLibs and
 * publishes it. filterByName republishes a name-filtered subset of that copy, and removeByPNo
 * drops items by code from both the shown list and the copy. fetchScanBar re-decodes the
 * repository payload into ScanBarBean before posting it. Server code "1" counts as success, and
 * failures fire call() on the matching event.
 */
package com.valtaza.agent.activity.newStore.modle

import android.os.Build
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.ScanBarBean
import com.valtaza.agent.api.data.StoreLib
import com.valtaza.agent.api.data.StoreLibRequest
import com.valtaza.agent.api.data.StoreLibResult
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.util.orDefault
import app.repository.AgentRepository
import app.repository.StoreRepository

class StoreLibsViewModel : ViewModel() {

    /**
     * NONE skips locking, so first access is expected from a single thread, like the UI thread
     * that drives these methods.
     */
    private val storeRepository: StoreRepository by lazy(LazyThreadSafetyMode.NONE) {
        StoreRepository.getLazyInstance()
    }
    
    private val agentRepository: AgentRepository by lazy(LazyThreadSafetyMode.NONE) {
        AgentRepository.getInstanceLazy()
    }

    /**
     * Read once on first use, so a later login change is not seen by this instance; a missing
     * login bean or id falls back to orDefault's value.
     */
    private val shopId: Int by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getLoginBean()?.user_info?.id.orDefault() }

    // 商品库列表
    private val storeLibResult: SingleLiveEvent<StoreLibResult> by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent()
    }
    
    // 扫描结果事件
    val scanBarResult = SingleLiveEvent<ResponWrap<ScanBarBean?>?>()

    // The whole list last loaded, which each keyword filters afresh
    private var allLibs: List<StoreLib> = emptyList()

    fun getStoreLibs(): SingleLiveEvent<StoreLibResult> = storeLibResult
      
    /**
     * 根据关键词过滤商品库列表
     */
    fun filterByName(text: String) {
        // An empty keyword reloads from the server, which also resets allLibs, so locally removed
        // items return if the server still lists them.
        if (text.isEmpty()) {
           loadStoreLibs()
        } else {
            // Filters the whole list last loaded (less the items removed since), not the server
            // list, so a shorter keyword brings back what a longer one hid.
            val list = allLibs
            // contains is case-sensitive and items with a null ProductName never match, e.g. "Tea"
            // matches "Green Tea" but not "green tea".
            val filtered = list.filter { it.ProductName?.contains(text) == true }.toMutableList()
            // 构建新的 StoreLibResult 实例
            val newResult = StoreLibResult(filtered)
            storeLibResult.value = newResult
        }
    }

    /**
     * 根据商品编码移除列表项
     */
    fun removeByPNo(pNo: String) {
       if (pNo.length > 0) {
            // Starts from the list currently shown, so removing while filtered keeps the filter;
            // with nothing loaded yet the result is an empty list.
            val list = storeLibResult.value?.list?.toMutableList() ?: emptyList()
            val newList = list.toMutableList()
            // removeIf exists only from API 24; the iterator branch gives the same result on older
            // devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                newList.removeIf { it.p_no == pNo }
            } else {
                val iterator = newList.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (pNo == item.p_no) {
                        iterator.remove()
                        // This loop removes every item with this code.
                    }
                }
            }
            // Also removed from the full copy so a later keyword filter cannot bring the item
            // back.
            allLibs = allLibs.filter { it.p_no != pNo }
            // 构建新的 StoreLibResult 实例
            val newResult = StoreLibResult(newList)
            storeLibResult.value = newResult
        }
    }
    
    // 扫描商品条码
    fun fetchScanBar(pNo: String) {
        // Only codes "1" and "0" post a value; any other code leaves scanBarResult unchanged,
        // while a stream error fires call().
        agentRepository.getScanbar(pNo).subscribe(
            { responWrap ->
                // 扫描成功
                if (responWrap.code == "1") {
                    // Serializing and re-parsing turns the untyped data into a ScanBarBean; a
                    // parse failure falls to the catch, which posts null data with the same code
                    // and message.
                    val toJson = GsonUtils.toJson(responWrap.data)
                    try {
                        // 使用Gson提供的fromJson方法将json字符串解析为ScanBarBean对象
                        val wrap = if (toJson.isNullOrEmpty()) {
                            ResponWrap<ScanBarBean?>(null as ScanBarBean?, responWrap.code, responWrap.msg)
                        } else {
                            val fromJson = GsonUtils.fromJson(toJson, ScanBarBean::class.java)
                            ResponWrap<ScanBarBean?>(fromJson, responWrap.code, responWrap.msg)
                        }
                        scanBarResult.value = wrap
                    } catch (e: Exception) {
                        scanBarResult.value = ResponWrap<ScanBarBean?>(null as ScanBarBean?, responWrap.code, responWrap.msg)
                        e.printStackTrace()
                    }
                } else if (responWrap.code == "0") {
                    // 扫描失败
                    scanBarResult.value = ResponWrap<ScanBarBean?>(null as ScanBarBean?, responWrap.code, responWrap.msg)
                }
            },
            { e ->
              scanBarResult.call()
                e.printStackTrace()
            }
        )
    }
    
    // 加载商品列表
    fun loadStoreLibs() {
        val request = StoreLibRequest(shopId, null, null)
        storeRepository.getStoreLibList(request).subscribe(
            { responWrap ->
                if (responWrap.code == "1") {
                    val json = GsonUtils.toJson(responWrap.data)
                    val result = GsonUtils.fromJson(json, StoreLibResult::class.java)
                    // A null parse result leaves allLibs empty and posts null to observers.
                    allLibs = result?.list.orEmpty()
                    storeLibResult.value = result
                } else {
                    // Failure codes fire an empty event, and show a toast only when the server
                    // sent a non-empty message.
                    storeLibResult.call()
                    if (!responWrap.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(responWrap.msg)
                    }
                }
            },
            { throwable ->
                storeLibResult.call()
                throwable.printStackTrace()
            }
        )
    }
}
