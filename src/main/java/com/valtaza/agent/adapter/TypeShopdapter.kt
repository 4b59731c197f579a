/*
 * Binds each shop to a row showing its name, its contact with a masked phone number, its address
 * and, when present, a picture loaded from its URL. LoadMoreModule adds the library's load-more
 * paging to the list.
 */
package com.valtaza.agent.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.ShopBean
import app.clipboard.loadUrl
import app.util.CommonUtils.maskPhone

class TypeShopdapter : BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.layout_item_shop),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: ShopBean) {
        helper.setText(R.id.tv_personWithTitle1, item.name)
        // The contact and the masked number share one text view, separated by two spaces.
        helper.setText(
            R.id.tv_personMobile1,
            item.contact + "  " + maskPhone(item.mobile)
        )
        helper.setText(
            R.id.tv_personWithTitle2,
            item.address
        )
        item.picture?.let { it1 ->
            val iv = helper.getView<ImageView>(R.id.tv_text_add)
            context.loadUrl(it1, iv)
        }
    }


}
