/*
 * Holds the state of an app-grid editor: a current list being edited, a pool of selectable items,
 * and a status code where 0 restores, 1 edits and 2 saves. toggleEditStatus drives these states.
 * Entering 1 snapshots the current list into savedItems and marks items editable. State 2 writes
 * the current list as JSON to PrefsCache and posts a bus key. State 0 puts the snapshot back.
 * addItem, removeItem and moveItem change the current list in place and then assign it again so
 * observers fire, keeping the pool's canEdit flags in step.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import app.clipboard.ToastHelper
import app.menu.AppItemProvider
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.EditAppItem
import com.valtaza.agent.modules.EditAppItemSave
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.utils.SingleLiveEvent
import kotlin.LazyThreadSafetyMode

class EditAppViewModel : ViewModel() {
    //维护当前正在编辑的list
    private val currentItemsEvent =
        lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<MutableList<EditAppItem>>() }

    //维护可供选择的已选择的list
    private val selectedItemsEvent =
        lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<MutableList<EditAppItem>>() }

    //0编辑nex状态 1编辑点击状态 2保存状态
    private val statusEvent = lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Int>() }
    /**
     * Snapshot taken when entering status 1; toMutableList copies the list but shares the item
     * objects, so a restore brings back membership and order, while canEdit flags set on the items
     * later also show in the snapshot.
     */
    private var savedItems: MutableList<EditAppItem> = mutableListOf()
    fun getStatusEvent(): SingleLiveEvent<Int> {
        return statusEvent.value
    }

    fun getSelectedItemsEvent(): SingleLiveEvent<MutableList<EditAppItem>> {
        return selectedItemsEvent.value
    }

    fun getCurrentItemsEvent(): SingleLiveEvent<MutableList<EditAppItem>> {
        return currentItemsEvent.value
    }

    /**
     * A status that was never set reads as null and so counts as not editing.
     */
    fun isEditMode(): Boolean {
        return getStatusEvent().value == 1
    }


    /**
     * Matches by the groupType and type pair; the item is removed from the current list and its
     * pool entry becomes addable again (canEdit = true).
     */
    fun removeItem(item: EditAppItem) {
        //移除当前列表
        val currentList = getCurrentItems().value
        currentList?.let {
            // Keeps at least one item; this return leaves removeItem itself, so the pool is not
            // touched either.
            if (it.size <= 1) {
                ToastHelper.show(StringUtils.getString(R.string.the_block_area_is_the_least_reserved1))
                return
            }
            val removeItem = currentList.find {
                it.groupType == item.groupType && it.type == item.type
            }
            removeItem?.let { it1 -> currentList.remove(it1) }
        }
        // Assigning the same mutated list again is what notifies observers.
        getCurrentItems().value = currentList

        //修改可供选择列表的可编辑属性
        val selectedList = getSelectedItems().value
        val find = selectedList?.find {
            it.groupType == item.groupType && it.type == item.type
        }
        find?.let { it.canEdit = true }
        getSelectedItems().value = selectedList
    }

    fun resetCurrentItems() {
        getCurrentItems().value = AppItemProvider.getSavedAppItems().toMutableList()
    }

    fun resetSelectedItems() {
        getSelectedItems().value = AppItemProvider.getDefaultAppItems().toMutableList()
    }

    /**
     * Status is published first, so observers see the new state before the list updates that
     * follow.
     */
    fun toggleEditStatus(status: Int) {
        getStatus().value = status
        when (status) {
            1 -> {
                //编辑状态
                savedItems.clear()
                val currentItemValue = getCurrentItems().value
                currentItemValue?.let {
                    savedItems = currentItemValue.toMutableList()
                }
                LogUtils.d("edit toggleEditStatus: $savedItems")
                val selectedItemsValue = getSelectedItems().value
                if (currentItemValue != null) {
                    for (item: EditAppItem in currentItemValue) {
                        item.canEdit = true
                    }
                }
                getCurrentItems().value = currentItemValue

                //修改可供选择列表的可编辑状态
                selectedItemsValue?.forEach {
                    // Pool flags are left unchanged when there is no current list.
                    if (currentItemValue == null) return@forEach
                    // Matches on type only. With current types [A, B], pool item B is set true on
                    // A, then false on B and breaks; pool item C ends true. An empty current list
                    // leaves flags unchanged.
                    for (currentItem: EditAppItem in currentItemValue) {
                        if (it.type == currentItem.type) {
                            it.canEdit = false
                            break
                        } else {
                            it.canEdit = true
                        }
                    }
                }
                getSelectedItems().value = selectedItemsValue
            }

            2 -> {
                //保存状态
                LogUtils.d("toggleEditStatus: ${getCurrentItems().value.toString()}")
                val currentItemValue = getCurrentItems().value
                if (currentItemValue != null) {
                    for (item: EditAppItem in currentItemValue) {
                        item.canEdit = false
                    }
                }
                // canEdit has just been cleared, so every saved copy stores false.
                currentItemValue?.let {
                    if (it.isEmpty()) {
                        // An empty list clears the stored value instead of saving "[]".
                        PrefsCache.clearEditAppListNex()
                    } else {
                        val saveItem = mutableListOf<EditAppItemSave>()
                        it.forEach { item ->
                            var copy = EditAppItemSave(
                                icon = item.icon,
                                text = item.text,
                                groupType = item.groupType,
                                type = item.type,
                                editIcon = item.editIcon,
                                canEdit = item.canEdit
                            )
                            saveItem.add(copy)
                        }
                        PrefsCache.setEditAppListNex(GsonUtils.toJson(saveItem))
                    }
                }
                getCurrentItems().value = currentItemValue

                //修改所有可选列表项可编辑属性为false
                val selectedItemValue = getSelectedItems().value
                if (selectedItemValue != null) {
                    for (selectItem: EditAppItem in selectedItemValue) {
                        selectItem.canEdit = false
                    }
                }
                getSelectedItems().value = selectedItemValue
                // Tells other listeners that the saved list changed after it has been written.
                LiveDataBusHelper.setKeyValue(
                    "_edit_app_save",
                    String::class.java,
                    "edit_app_list_nex"
                )
            }

            0 -> {
                //恢复状态
                val currentItem = savedItems.toMutableList()
                val selectItems = getSelectedItems().value

                //恢复当前列表状态
                currentItem?.forEach { item ->
                    item.canEdit = false
                }
                getCurrentItems().value = currentItem

                //恢复可选列表状态
                selectItems?.forEach { item ->
                    item.canEdit = false
                }
                getSelectedItems().value = selectItems
            }
        }
    }

    fun getStatus(): SingleLiveEvent<Int> {
        return getStatusEvent()
    }

    fun getSelectedItems(): SingleLiveEvent<MutableList<EditAppItem>> {
        return getSelectedItemsEvent()
    }

    fun getCurrentItems(): SingleLiveEvent<MutableList<EditAppItem>> {
        return getCurrentItemsEvent()
    }

    /**
     * Adds a copy of the item, so the pool entry and the current entry are separate objects; the
     * new entry is editable and shows the minus icon.
     */
    fun addItem(item: EditAppItem) {
        val newItem = item.copy()
        val list = getCurrentItems().value
        // With no list yet, a new one-item list is created and the size limit is not checked.
        if (list == null) {
            newItem.canEdit = true
            newItem.editIcon = "icon_edit_app_item_minus"
            getCurrentItems().value = arrayListOf(newItem)
            val selectedItems = getSelectedItems().value
            selectedItems?.firstOrNull { selectedItem ->
                selectedItem.groupType == item.groupType && selectedItem.type == item.type
            }?.canEdit = false
            getSelectedItems().value = selectedItems
        } else {
            // At most 10 items; at 10 only the toast is shown and nothing changes.
            if (list.size >= 10) {
                ToastHelper.show(StringUtils.getString(R.string.this_block_area_adds_up_to_10))
            } else {
                newItem.canEdit = true
                newItem.editIcon = "icon_edit_app_item_minus"
                list.add(newItem)
                getCurrentItems().value = list
                val selectedItems = getSelectedItems().value
                selectedItems?.firstOrNull { selectedItem ->
                    selectedItem.groupType == item.groupType && selectedItem.type == item.type
                }?.canEdit = false
                getSelectedItems().value = selectedItems
            }
        }
    }

    /**
     * Both indexes must be valid for the list, or removeAt/add throws. From [A, B, C], moving 0 to
     * 2 removes A to give [B, C], then inserts at 2 to give [B, C, A].
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        //修改编辑列表
        val currentItems = getCurrentItems().value
        currentItems?.apply {
            val removeAt = this.removeAt(fromPosition)
            this.add(toPosition, removeAt)
        }
        getCurrentItems().value = currentItems
    }

    companion object
}
