/*
 * Draws each transfer candidate as one row. The check icon's selected state follows item.selected,
 * and name and mobile are formatted into text_shop_tip_4.
 */
package com.valtaza.agent.activity.kpi

import androidx.appcompat.widget.AppCompatImageView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ShopTransfer

class ShopTransferAdapter : BaseQuickAdapter<ShopTransfer, BaseViewHolder>(R.layout.item_shop_transfer) {

    override fun convert(holder: BaseViewHolder, item: ShopTransfer) {
        // The row's check icon is drawn from this flag, so the activity changes the flags and then
        // refreshes.
        holder.getView<AppCompatImageView>(R.id.checkIv).isSelected = item.selected
        holder.setText(
            R.id.nameTv, StringUtils.getString(
                R.string.text_shop_tip_4,
                item.name.orEmpty(),
                item.mobile.orEmpty()
            )
        )
    }

}
