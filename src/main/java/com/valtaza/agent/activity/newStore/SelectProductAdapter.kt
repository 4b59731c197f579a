/*
 * Binds each SelectProductBean row of the product picker: the name, the SKU count and stock lines,
 * the checkbox state and the cover image.
 */
package com.valtaza.agent.activity.newStore

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.bean.SelectProductBean
import app.clipboard.loadUrlWithTransform

class SelectProductAdapter : BaseQuickAdapter<SelectProductBean, BaseViewHolder>(R.layout.item_select_product_layout) {

    override fun convert(holder: BaseViewHolder, item: SelectProductBean) {
        // The SKU count and stock numbers are turned into text and inserted into their format
        // strings, e.g. a stock of 5 fills sku_number_str with "5".
        holder.setText(R.id.itemSelectProductName, item.goods.name)
            .setText(
                R.id.itemSelectProductSubtitle, StringUtils.getString(
                    R.string.shop_sku_number_str,
                    item.goods.sku_num.toString()
                )
            )
            .setText(
                R.id.itemSelectProductStock, StringUtils.getString(
                    R.string.sku_number_str,
                    item.goods.stock.toString()
                )
            )
        // The checkbox only mirrors checkSelect; taps on the row are handled by the activity's
        // item click listener, which toggles the selection in the view model.
        holder.getView<AppCompatCheckBox>(R.id.itemSelectProductCb).isChecked = item.checkSelect
        // Loads the goods icon into the cover view with loadUrlWithTransform, passing
        // demo_store_pic as the mipmap resource argument.
        context.loadUrlWithTransform(
            item.goods.icon,
            holder.getView<ImageView>(R.id.itemSelectProductCover),
            8,
            R.mipmap.demo_store_pic
        )
    }
}
