/*
 * Tells the list's diffing which rows are the same shop (equal shopId) and whether a row must be
 * redrawn, which happens only when shopType or follow has changed.
 */
package com.valtaza.agent.activity.statistics

import androidx.recyclerview.widget.DiffUtil
import com.valtaza.agent.api.data.ListRelData

class ShopTypeDiffCallBack : DiffUtil.ItemCallback<ListRelData>() {

    override fun areContentsTheSame(oldItem: ListRelData, newItem: ListRelData): Boolean {
        //类型或关注发生变化时
        if (oldItem.shopType != newItem.shopType
            || oldItem.follow != newItem.follow
        ) return false
        return true
    }

    override fun areItemsTheSame(oldItem: ListRelData, newItem: ListRelData): Boolean {
        return oldItem.shopId == newItem.shopId
    }
}
