/*
 * Shows the goods passed in the shopList argument as a list in a transparent dialog 75% of the
 * screen wide and 45% tall. onViewCreated must create the adapter before setupList, because the
 * lateinit field is read there; setupList attaches it to the RecyclerView and then fills it from
 * the arguments. Each row shows the goods icon, name and attribute line.
 */
package com.valtaza.agent.activity.kpi

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils2
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ShopGoodsListBean
import kotlin.math.roundToInt
import app.clipboard.GlideImageLoader

class ShopDisplayDialog : DialogFragment() {
    private lateinit var adapter: ItemShopDisplayAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_shop_display, window?.findViewById<ViewGroup>(android.R.id.content), false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.75).roundToInt(), (ScreenUtils.getScreenHeight() * 0.45).roundToInt())
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ItemShopDisplayAdapter()
        setupList()
    }

    private fun setupList() {
        requireView().findViewById<RecyclerView>(R.id.RV_item_shop_display).apply {
            // Inside apply, a plain adapter would mean RecyclerView.adapter, so the dialog's field
            // is qualified with this@ShopDisplayDialog.
            adapter = this@ShopDisplayDialog.adapter
        }
        arguments?.getParcelableArrayList<ShopGoodsListBean>("shopList")?.let {
            // A missing or empty list leaves the adapter with no rows.
            if (it.isNotEmpty()) adapter.setList(it)
        }
    }

    internal class ItemShopDisplayAdapter :
        BaseQuickAdapter<ShopGoodsListBean, BaseViewHolder>(R.layout.item_shop_display) {

        /**
         * Called for each row; a null icon URL is passed on as an empty string.
         */
        override fun convert(
            holder: BaseViewHolder,
            item: ShopGoodsListBean
        ) {
            // загружаем иконку через GlideImageLoader
            (item.icon ?: "").let { url ->
                GlideImageLoader.loadRoundedUrlWithDefault(
                    context,
                    url,
                    holder.getView<ImageView>(R.id.iv_shop_image),
                    4
                )
            }
            holder.setText(R.id.tv_shop_name, item.name)
            bindAttrText(holder, item)
        }

        /** Показываем атрибуты товара */
        private fun bindAttrText(helper: BaseViewHolder, item: ShopGoodsListBean) {
            // The text is the toString of what AppUtils2.joinSkuNames returns for attr_str.
            helper.setText(R.id.tv_shop_attr, AppUtils2.joinSkuNames(item.attr_str).toString())
        }
    }
}
