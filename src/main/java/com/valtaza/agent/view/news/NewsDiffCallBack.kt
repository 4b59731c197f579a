/*
 * Diff rules for NewsBean rows: rows are the same item when c_id matches, and unchanged when pv,
 * give and is_give all match, so other field changes trigger no rebind.
 */
package com.valtaza.agent.view.news

import androidx.recyclerview.widget.DiffUtil
import com.valtaza.agent.api.data.NewsBean

class NewsDiffCallBack: DiffUtil.ItemCallback<NewsBean>() {

    override fun areItemsTheSame(oldItem: NewsBean, newItem: NewsBean): Boolean {
        return oldItem.c_id == newItem.c_id
    }

    override fun areContentsTheSame(oldItem: NewsBean, newItem: NewsBean): Boolean {
        return oldItem.pv == newItem.pv && oldItem.give == newItem.give && oldItem.is_give == newItem.is_give
    }
}
