/*
 * Backs a screen that creates or edits a store, holding the store description, a signature image
 * URL and a goods list. The goods list is loaded from the server in getDefGoodsList, edited
 * through removeGoodsAt and setGoodsList, and submitted in submitStore. In edit mode the first
 * loaded list is kept as selectedGoods, so that on submit the goods the user dropped can be sent
 * separately as excepts. uploadSignImage stores the returned URL into the shared storeInfoEvent
 * object, which submitStore later reads. On success submitStore fires the navigation event toward
 * the store info screen.
 */
package com.valtaza.agent.activity.newStore.modle

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.StoreInfoActivity
import com.valtaza.agent.modules.CreateEditStoreRequest
import com.valtaza.agent.modules.CreateEditStoreReset
import com.valtaza.agent.modules.EditStoreInfoReset
import com.valtaza.agent.modules.GoodsEntity
import com.valtaza.agent.modules.GoodsListDef
import com.valtaza.agent.modules.UpLoadImgBean
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import model.ModelObservable
import app.repository.StoreRepository
import java.io.File
import kotlin.reflect.KClass

class EditStoreInfoViewModel : ViewModel() {
    /**
     * Chooses the success and failure strings, turns on the excepts calculation, and allows the
     * one-time seeding of selectedGoods.
     */
    private var editMode = false
    val apiService: StoreRepository by lazy(LazyThreadSafetyMode.NONE) { StoreRepository.getInstance() }
    val goodsEvent: SingleLiveEvent<MutableList<GoodsEntity>> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent() }
    private val storeInfoEvent: SingleLiveEvent<EditStoreInfoReset> = SingleLiveEvent()
    private val messageEvent: SingleLiveEvent<String> = SingleLiveEvent()
    /**
     * Carries the target screen class, its extras and a ModelObservable for the observer to act
     * on.
     */
    private val navigateEvent: MutableLiveData<Triple<KClass<*>, Bundle, ModelObservable>> =
        MutableLiveData()
    /**
     * Snapshot of the goods as first loaded in edit mode; it is compared against the current list
     * on submit.
     */
    private val selectedGoods = mutableListOf<GoodsEntity>()

    init {
        // Starts with a placeholder object so that setInfoText and uploadSignImage always have
        // something to mutate before real info arrives.
        storeInfoEvent.value = EditStoreInfoReset(-1, null, null)
    }

    /**
     * Removes from the list in place, then reassigns the same list so observers are notified; an
     * out-of-range position throws, and a null list does nothing.
     */
    fun removeGoodsAt(position: Int) {
        goods.value?.removeAt(position)
        goods.value = goods.value
    }

    fun setInfoText(text: String?) {
        // Changes the held object without reassigning it, so observers are not notified.
        storeInfoEvent.value?.info = text
    }

    fun setGoodsList(list: MutableList<GoodsEntity>) {
        goods.value = list
    }

    /**
     * Skips null entries, so [gid 3, null] gives ["3"]; a null list gives null.
     */
    fun toGoodsIds(list: List<GoodsEntity?>?): MutableList<String>? {
        return list?.mapNotNull {
            it?.gid?.toString()
        }?.toMutableList()
    }

    private val goodsResultEvent: SingleLiveEvent<ResponWrap<GoodsListDef>> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent() }

    /**
     * When none is true, neither goods ids nor excepts are sent. An empty description stops the
     * method before any request is made.
     */
    fun submitStore(info: String?, none: Boolean) {
        val storeEntity = storeInfoEvent.value
        if (info.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.store_info)
            return
        }
        // In edit mode: ids of the originally selected goods that are no longer in the current goods
        val excepts = if (editMode && !none) {
            // Example: selected gids [1,2] and current gids [2,3] give excepts ["1"].
            selectedGoods.mapNotNull { selectedEntity ->
                goods.value?.let { current -> if (current.none { it.gid == selectedEntity.gid }) selectedEntity.gid.toString() else null }
            }.distinct().toMutableList()
        } else null
        // The signature URL comes from whatever uploadSignImage last stored.
        val goodsListIds = if (!none) toGoodsIds(goods.value) else null
        // Codes other than "1" and "0" give no feedback; request errors show the failure message.
        apiService.createEditStore(CreateEditStoreRequest(info, storeEntity?.signs_url, goodsListIds, excepts))
            .subscribe({ wrap ->
                when (wrap.code) {
                    "1" -> {
                        // Round-trips through JSON to turn the untyped data into a typed result.
                        val reset = GsonUtils.fromJson(GsonUtils.toJson(wrap.data), CreateEditStoreReset::class.java)
                        ToastUtils.showShort(
                            StringUtils.getString(if (isEditMode()) R.string.store_eidt_success else R.string.store_create_success)
                        )
                        // Sends type 1 and the new store id, using -1 when the result cannot be
                        // parsed.
                        getNavigateEvent().value = Triple(
                            StoreInfoActivity::class, Bundle().apply {
                                putInt("type", 1)
                                putInt("store_id", reset?.sid ?: -1)
                            }, ModelObservable(true)
                        )
                    }
                    "0" -> {
                        ToastUtils.showShort(
                            StringUtils.getString(if (isEditMode()) R.string.store_edit_fail else R.string.store_create_fail)
                        )
                    }
                }
            }, { e ->
                ToastUtils.showShort(
                    StringUtils.getString(if (isEditMode()) R.string.store_edit_fail else R.string.store_create_fail)
                )
                e.printStackTrace()
            })
    }

    /**
     * On code "0" or on a request error, goods.call() fires without a new list.
     */
    fun getDefGoodsList() {
        apiService.createStoreDefProduct()
            .subscribe({ wrap ->
                LogUtils.d("getDefGoodsList: $wrap")
                when (wrap.code) {
                    "1" -> {
                        val data = GsonUtils.fromJson(GsonUtils.toJson(wrap.data), GoodsListDef::class.java)
                        goods.value = data.list.toMutableList()
                        // Seeds only when selectedGoods is empty, so a later reload keeps the
                        // first snapshot that excepts is measured against.
                        if (isEditMode() && selectedGoods.size == 0) {
                            selectedGoods.addAll(data.list)
                        }
                    }
                    "0" -> goods.call()
                }
            }, { e ->
                goods.call()
                e.printStackTrace()
            })
    }

    /**
     * Same object as goodsEvent under another name.
     */
    val goods: SingleLiveEvent<MutableList<GoodsEntity>>
        get() = goodsEvent

    /**
     * A separate stream from goods, set to null when the request fails.
     */
    private val goodsListData = MutableLiveData<ResponWrap<GoodsListDef>?>()

    fun goodsListLiveData(): LiveData<ResponWrap<GoodsListDef>?> = goodsListData

    /** The goods list as the server answered it; null when no answer came. */
    fun requestGoodsList() {
        // The data stays null when the server sent none, while code and msg are passed through.
        apiService.createStoreDefProduct()
            .subscribe({ wrap ->
                goodsListData.value = ResponWrap(wrap.data?.let { GsonUtils.fromJson(GsonUtils.toJson(it), GoodsListDef::class.java) }, wrap.code, wrap.msg)
            }, { e ->
                goodsListData.value = null
                e.printStackTrace()
            })
    }

    /**
     * Reads the current goods list, not selectedGoods.
     */
    fun getSelectedGoodsIds(): MutableList<Int>? {
        return goods.value?.map { it.gid }?.toMutableList()
    }

    fun getStoreInfoEvent(): SingleLiveEvent<EditStoreInfoReset> {
        return storeInfoEvent
    }

    fun getMessageEvent(): SingleLiveEvent<String> {
        return messageEvent
    }

    /**
     * A null argument is ignored, so the held info never becomes null here.
     */
    fun setStoreInfo(infoEdit: EditStoreInfoReset?) {
        if (infoEdit != null) {
            this.storeInfoEvent.value = infoEdit
        }
    }

    fun isEditMode(): Boolean {
        return editMode
    }

    fun setEditMode(isEdit: Boolean) {
        editMode = isEdit
    }

    /**
     * Uses postValue, so it can be called from any thread and the update is delivered later on the
     * main thread.
     */
    fun postMessage(des: String?) {
        messageEvent.postValue(des)
    }

    fun resetMessage() {
        messageEvent.call()
    }

    fun getNavigateEvent(): MutableLiveData<Triple<KClass<*>, Bundle, ModelObservable>> =
        navigateEvent

    /**
     * Rejects paths that are missing or are directories. The file must be under 2 × 1024 × 1024 =
     * 2,097,152 bytes, so a file of exactly that size gets the too-big toast.
     */
    fun uploadSignImage(path: String) {
        val imageFile = File(path)
        if (!FileUtils.isFileExists(imageFile)) {
            ToastUtils.showShort(StringUtils.getString(R.string.file_not_exist))
            return
        }
        if (FileUtils.isDir(imageFile)) {
            ToastUtils.showShort(StringUtils.getString(R.string.file_type_error))
            return
        }
        if (imageFile.length() < 2 * 1024 * 1024) {
            postMessage(StringUtils.getString(R.string.store_sign_upload))
            val repository = apiService
            resetMessage()
            repository.uploadImage(imageFile)
                .subscribe({ wrap ->
                    when {
                        wrap.code == "1" -> {
                            val result = GsonUtils.fromJson(GsonUtils.toJson(wrap.data), UpLoadImgBean::class.java)
                            val info = getStoreInfoEvent().value
                            // Sets the URL on the shared info object, then reassigns it so
                            // observers are notified.
                            info?.signs_url = result.url
                            getStoreInfoEvent().value = info
                        }
                        // A "0" code with an empty message shows nothing.
                        wrap.code == "0" && !TextUtils.isEmpty(wrap.msg) -> {
                            ToastUtils.showShort(wrap.msg)
                        }
                    }
                    resetMessage()
                }, { e ->
                    resetMessage()
                    e.printStackTrace()
                })
        } else {
            ToastUtils.showShort(StringUtils.getString(R.string.bank_sign_toobig))
        }
    }
}
