/*
 * Backs a product-picking screen. loadGoods fetches one page of goods from StoreRepository, wraps
 * each in a SelectProductBean that is checked when its gid is in the given list, and publishes the
 * list together with the checked count. toggleSelection flips one row and recounts, and
 * getSelectedGoods reads the checked goods back out. The init block seeds products with an empty
 * mutable list so later loads can append to it, and RxJava subscriptions are collected and cleared
 * in onCleared.
 */
package com.valtaza.agent.activity.newStore.modle

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.activity.newStore.bean.SelectProductBean
import com.valtaza.agent.modules.GoodsEntity
import com.valtaza.agent.modules.GoodsListDef
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import kotlinx.coroutines.launch
import app.repository.StoreRepository

class SelectProductViewModel : ViewModel() {
    private val repository = StoreRepository.getLazyInstance()
    private val disposables = CompositeDisposable()
    /**
     * Private backing event; products exposes this same object, so writes through either name
     * reach the same observers.
     */
    private val _products = SingleLiveEvent<MutableList<SelectProductBean>>()
    val products: SingleLiveEvent<MutableList<SelectProductBean>> = _products

    private val _selectedCount = SingleLiveEvent<Int>()
    val selectedCount: SingleLiveEvent<Int> = _selectedCount

    init {
        products.value = mutableListOf()
        _selectedCount.value = 0
    }

    /**
     * Reads the live checked flags, so toggles made since loading are reflected; an unset products
     * value yields an empty list.
     */
    fun getSelectedGoods(): List<GoodsEntity> {
        val infoList = products.value ?: emptyList()
        return infoList.filter { it.checkSelect }.map { it.goods }
    }

    /**
     * Always asks for page 1 with up to ten goods, is_shelf 0 and show 1, with null sid and
     * keyword.
     */
    fun loadGoods(selectedGids: List<Int?>?) {
        val request = repository.getStoreDetailList(
            sid = null,
            next = 1,
            limit = 10,
            is_shelf = 0,
            keyword = null,
            show = 1
        )
        disposables.add(request.subscribe(Consumer<ResponWrap<Any>> { response ->
            when (response.code) {
                "1" -> {
                    val data = GsonUtils.fromJson<GoodsListDef>(
                        GsonUtils.toJson(response.data),
                        GoodsListDef::class.java
                    )
                    val infoList = products.value
                    var count = 0
                    data.list.forEach { info ->
                        val catIds = selectedGids
                        // A null selectedGids leaves every row unchecked; otherwise a row is
                        // checked by gid, e.g. selectedGids [3, 7] over goods 3, 5, 7 checks two
                        // rows and count ends at 2.
                        val isSelected = catIds?.let { it.indexOf(info.gid) != -1 } ?: false

                        if (isSelected) {
                            count++
                        }
                        // Rows are appended to the list already held, so each call adds to what
                        // earlier calls loaded.
                        infoList?.add(
                            SelectProductBean(
                                info,
                                isSelected
                            )
                        )
                    }
                    // Reassigning the same list object republishes it so observers see the
                    // appended rows.
                    products.value = infoList
                    _selectedCount.value = count
                }

                "0" -> {
                    // Code "0" toasts only a non-empty message; other codes fall through with no
                    // effect.
                    if (!TextUtils.isEmpty(response.msg)) {
                        ToastUtils.showShort(response.msg)
                    }
                }
            }
        }, Consumer<Throwable> { throwable ->
            throwable.printStackTrace()
        }))
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * position indexes products.value; for example, if row 2 is checked, calling with 2 unchecks
     * it and the posted count drops by one.
     */
    fun toggleSelection(position: Int) {
        val info = products.value
        val currentSelection = info?.get(position)?.checkSelect
        info?.get(position)?.checkSelect = !currentSelection!!
        products.value = info

        // The count is recomputed across the whole list rather than adjusted by one, and it is
        // delivered with postValue from the coroutine.
        viewModelScope.launch {
            var count = 0
            info?.forEach { if (it.checkSelect) count++ }
            _selectedCount.postValue(count)
        }
    }
}
