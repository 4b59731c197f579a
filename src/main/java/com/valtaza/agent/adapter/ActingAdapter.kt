/*
 * Binds shopping rows of SkuAttribute items, showing the title, attribute name, stored total, a
 * rounded icon and a quantity stepper. mMounth selects how the unit price is shown and, together
 * with the cached user type, whether the pay group is visible. Each quantity change in the stepper
 * recomputes unit price times quantity, writes the result back into the item and posts it on the
 * adapter_change LiveDataBus channel, so observers of that channel receive the new row total.
 */
package com.valtaza.agent.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.SkuAttribute
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.AdditionSubtractionInputView
import com.valtaza.network.LiveDataBus
import app.util.formatPrice
import app.clipboard.GlideImageLoader

class ActingAdapter(var mMounth: Int
) : BaseQuickAdapter<SkuAttribute, BaseViewHolder>(R.layout.dg_shop_item), LoadMoreModule {
    init {
        // Clicks on the stepper, delete icon and change button are reported through the adapter's
        // child-click listener.
        addChildClickViewIds(R.id.aask_siv)
        addChildClickViewIds(R.id.aiv_delete)
        addChildClickViewIds(R.id.avt_change)

    }

    override fun convert(holder: BaseViewHolder, item: SkuAttribute) {

        holder.setText(R.id.act_tv_title, item.goods_name)
        // Falls back to the plain name when the joined full attribute name is null or empty.
        holder.setText(
            R.id.atv_type_name,
            if (item.joinFullAttributeName.isNullOrEmpty()) item.name else item.joinFullAttributeName
        )

        val formatPrice = item.item_all_price?.formatPrice()
        LogUtils.d("mAllPrice== $formatPrice")
        holder.setText(
            R.id.avt_allprice,
            StringUtils.getString(R.string.total_price, formatPrice)
        )
        GlideImageLoader.loadRoundedUrlWithDefault(
            context,
            item.icon,
            holder.getView<ImageView>(R.id.biv_picture),
            4
        )

        // The pay group is hidden when the user type is 0 or in mode 2.
        holder.getView<Group>(R.id.arvg_pay).visibility =
            if (PrefsCache.getUser() == 0 || mMounth == 2) View.GONE else View.VISIBLE
        // The holder is recycled, so the stepper's tag keeps the listener added by the previous
        // bind; if it stayed attached, a change would also update the earlier item.
        holder.getView<AdditionSubtractionInputView>(R.id.aask_siv).apply {
            //移除旧的监听
            if (tag is AdditionSubtractionInputView.NumberChangeListener) {
                removeListener(tag as AdditionSubtractionInputView.NumberChangeListener)
            }

            // Minimum, step and current value are set before the new listener is attached, so
            // these calls cannot reach it.
            setMinValue(item.moq)
            setInterval(item.add_num)
            setNumber(item.select_num)
            // Modes 0 and 1 show a unit price, preferring price_changed when it is non-empty; an
            // empty price or mode 2 shows the price-to-be-determined text; any other mode leaves
            // the title text unchanged.
            when (mMounth) {
                0, 1 -> {
                    item.run {
                        if (item.price.isNotEmpty()) {
                            if (item.price_changed.isNullOrEmpty()) {
                                setSubText("")
                                setTitleText(StringUtils.getString(R.string.cny, item.price.formatPrice()))
                            } else {
                                setSubText("")
                                setTitleText(StringUtils.getString(R.string.cny, item.price_changed!!.formatPrice()))
                            }
                        } else {
                            setTitleText(StringUtils.getString(R.string.string_price_determined))
                        }
                    }

                }
                2 -> {
                    setTitleText(StringUtils.getString(R.string.string_price_determined))
                }
            }
            val listen = object : AdditionSubtractionInputView.NumberChangeListener {
                override fun onNumberChanged(view: View, number: Int) {
                    // A quantity of 0 is ignored, so the item and the shown total keep their last
                    // values.
                    if (number != 0) {
                        // BigDecimal keeps the decimal exact: an edit price of "12.50" and
                        // quantity 3 give "37.50". The lambda passed to getEditPrice returns its
                        // first argument.
                        val value = java.math.BigDecimal(item.getEditPrice { s, s2 -> s }).multiply(java.math.BigDecimal.valueOf(number.toLong())).toString()
                        holder.setText(
                            R.id.avt_allprice,
                            StringUtils.getString(R.string.total_price, value.formatPrice())
                        )
                        item.select_num = number
                        item.item_all_price = value//设置选择总价
                        LiveDataBus.getInstance().with("adapter_change", String::class.java)
                            .setValue(value)
                    }
                }
            }
            addListener(listen)
            tag = listen
        }

    }

    /**
     * Uses the base adapter's view types, so rows are recycled and the load-more footer keeps its own type.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }
}
