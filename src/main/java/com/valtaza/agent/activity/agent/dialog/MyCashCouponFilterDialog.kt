/*
 * A full-width dialog anchored to the bottom of the screen that shows coupon-type entries in a
 * grid. create passes setupDialog a callback that binds the close icon and the grid. When an item
 * is tapped, its type goes to onClickSelect, and the Boolean that comes back decides whether the
 * dialog closes. adjustDialogWidth replaces the base sizing step, so the window spans the app
 * screen width, keeps its current height and sits at the bottom.
 */
package com.valtaza.agent.activity.agent.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.DialogContentCallback
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.modules.ABaseMyCashCoupon
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R
import app.clipboard.onClickThrottled

/**
 * 说明：筛选代金券类型元素
 */
class MyCashCouponFilterDialog<T: ABaseMyCashCoupon>() : ABaseDialogFragment() {

    /**
     * Returns early if there is no dialog or no window yet. Otherwise the width is the app screen
     * width times 1.0, so a 1080 px screen gives 1080 px, and the height attribute already on the
     * window is kept.
     */
    override fun adjustDialogWidth() {
        dialog ?: return
        dialog!!.window ?: return
        // 设置宽度为全屏宽度
        dialog!!.window!!.setLayout(
            (ScreenUtils.getAppScreenWidth() * 1.0).toInt(),  // 宽度为全屏宽度
            dialog!!.window!!.attributes.height  // 高度沿用当前值
        )
        // 设置 Dialog 靠下
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
    }

    /**
     * spanCount sets the number of grid columns and defaults to 3. list goes straight to the
     * adapter. The method returns this so it can be chained with showing the dialog.
     */
    fun create(context: Context, list: MutableList<T>, spanCount: Int = 3, onClickSelect: (Int?) -> Boolean): MyCashCouponFilterDialog<T> {
        setupDialog(context, object : DialogContentCallback {
            override fun getLayoutId(): Int = R.layout.dia_my_cash_coupon_filter

            override fun getStyleId(): Int = R.style.CommonContentDialogStyle

            override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {
                contentView?.let { view ->
                    view.findViewById<AppCompatImageView>(R.id.img_close).run {
                        onClickThrottled {
                            this@MyCashCouponFilterDialog.dismiss()
                        }
                    }
                    view.findViewById<RecyclerView>(R.id.recycler_view).let { recyclerView ->
                        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
                        val adapter = CashCouponAdapter(list)
                        // The tapped item is cast to ABaseMyCashCoupon and its possibly null type
                        // is passed to onClickSelect. If the callback returns true, the dialog is
                        // dismissed. If it returns false, the dialog stays open so the user can
                        // pick again.
                        adapter.setOnItemClickListener { adapter1, recyclerViewOnItemView, position ->
                            val pos = adapter1.getItem(position) as ABaseMyCashCoupon
                            if (onClickSelect.invoke(pos.type))
                                dismiss()
                        }
                        recyclerView.adapter = adapter
                    }
                }
            }

            override fun onShow(dialog: BaseDialogFragment) { }

            override fun onDismiss(dialog: BaseDialogFragment) { }

            override fun onWindowReady(window: Window?) { }
        })
        return this
    }

    /**
     * Each grid cell uses item_dia_my_cash_coupon_filter and shows the coupon's icon resource next
     * to its title.
     */
    class CashCouponAdapter<T: ABaseMyCashCoupon>(list: MutableList<T>): BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_dia_my_cash_coupon_filter, list) {

        /**
         * The setters are chained on the same holder: the image comes from iconResource and the
         * text from title.
         */
        override fun convert(holder: BaseViewHolder, item: T) {
            holder.setImageResource(R.id.image_view, item.iconResource)
                .setText(R.id.content_view, item.title)
        }
    }
}
