/*
 * Binds brand cards. Each row's checkbox mirrors item.check, and for brands 1 and 2 tv_remark
 * shows a brand icon next to a three-part styled text built around item.num. Taps on iv_card are
 * reported through the adapter's child-click listener, registered once in init.
 */
package com.valtaza.agent.adapter

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.modules.BrandListBean
import com.valtaza.network.R

class RedemptionAdapter : BaseQuickAdapter<BrandListBean, BaseViewHolder>(R.layout.item_brand_card),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.iv_card)
    }

    override fun convert(holder: BaseViewHolder, item: BrandListBean) {
        // Only brands 1 and 2 fill tv_remark. Other values clear it, so a reused view keeps nothing
        // from before.
        when (item.brand) {
            1 -> {
                val textView = holder.getView<AppCompatTextView>(R.id.tv_remark)
                val drawable: Drawable? = ResourceUtils.getDrawable(R.drawable.img_rbiu_txc)
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its minimum size first.
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                textView.setCompoundDrawables(drawable, null, null, null)
                // create() applies the spans to textView: the count string at 16sp, the others
                // string at 12sp, then appraise_all at 16sp, all in cl_card_text.
                SpanUtils.with(textView)
                    .append(StringUtils.getString(R.string.user_count_card_an, item.num.toString()))
                    .setForegroundColor(ColorUtils.getColor(R.color.cl_card_text))
                    .setFontSize(16, true)
                    .append(StringUtils.getString(R.string.others))
                    .setForegroundColor(ColorUtils.getColor(R.color.cl_card_text))
                    .setFontSize(12, true)
                    .append(StringUtils.getString(R.string.appraise_all))
                    .setForegroundColor(ColorUtils.getColor(R.color.cl_card_text))
                    .setFontSize(16, true)
                    .create()

            }

            // Same layout as brand 1, but with the other icon and count string.
            2 -> {

                val textView = holder.getView<AppCompatTextView>(R.id.tv_remark)
                val drawable: Drawable? = ResourceUtils.getDrawable(R.drawable.img_rbiu_vrc)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                textView.setCompoundDrawables(drawable, null, null, null)
                SpanUtils.with(textView)
                    .append(StringUtils.getString(R.string.user_count_card_vrc, item.num.toString()))
                    .setForegroundColor(ColorUtils.getColor(R.color.cl_card_text))
                    .setFontSize(16, true)
                    .append(StringUtils.getString(R.string.others))
                    .setForegroundColor(ColorUtils.getColor(R.color.cl_card_text))
                    .setFontSize(12, true)
                    .append(StringUtils.getString(R.string.appraise_all))
                    .setForegroundColor(ColorUtils.getColor(R.color.cl_card_text))
                    .setFontSize(16, true)
                    .create()


            }

            else -> {
                val textView = holder.getView<AppCompatTextView>(R.id.tv_remark)
                // Clears the icon as well as the text, because a reused row may still carry a
                // brand drawable.
                textView.setCompoundDrawables(null, null, null, null)
                textView.text = ""
            }

        }


        // Set on every bind so a recycled checkbox shows this item's state. This adapter only
        // reads item.check and never writes it back.
        holder.getView<AppCompatCheckBox>(R.id.cb_select).isChecked = item.check

    }
}
