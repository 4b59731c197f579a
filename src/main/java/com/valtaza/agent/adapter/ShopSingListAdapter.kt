/*
 * Shows one SingBean per row of a load-more list: a signing label picked from sign_state, then a
 * container filled with three identical fixed-text lines. Both the label text and the container
 * are reset on each bind, so a reused row never keeps what an earlier item set.
 */
package com.valtaza.agent.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.SingBean

class ShopSingListAdapter : BaseQuickAdapter<SingBean, BaseViewHolder>(R.layout.item_shop_sing_list),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: SingBean) {
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only sign_state 2 and 4 set a label; any other value clears tv_sign_up_mark.
        when (item.sign_state) {
            2 -> helper.setText(R.id.tv_sign_up_mark, "已签约：")
            4 -> helper.setText(R.id.tv_sign_up_mark, "未签约：")
            else -> helper.setText(R.id.tv_sign_up_mark, "")
        }
        val linerContainer = helper.getView<LinearLayout>(R.id.container_sing_list)
        // Clearing first matters because holders are reused: without it every rebind would add
        // three more TextViews next to the ones already there.
        linerContainer.removeAllViews()
        for (i in 0 until 3) {
            val textView = TextView(context)
            textView.layoutParams = layoutParams
            textView.text = "深圳市9月份促销活动"
            textView.textSize = 12f
            linerContainer.addView(textView,layoutParams)
        }

    }

}
