/*
 * Builds a full-width, bottom-anchored dialog that lists order delivery steps as a vertical
 * timeline. Callers use create to pass the base class's setup a DialogContentCallback, which
 * supplies the layout, the style and bindContent. bindContent wires the close icon and fills a
 * RecyclerView with the steps. isError is captured by the adapter and changes only the colours of
 * row 0.
 */
package com.valtaza.agent.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.OrderStep
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment

import callback.DialogContentCallback

import modifier.click

class OrderDeliveryInformationDialog : ABaseDialogFragment() {

    override fun adjustDialogWidth() {
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        // Multiplying by 1.0 keeps the full app screen width. The height stays whatever the window
        // attributes already hold, and BOTTOM gravity pins the dialog to the bottom edge of the
        // screen.
        val width = (ScreenUtils.getAppScreenWidth() * 1.0).toInt()
        window.setLayout(width, window.attributes.height)

        window.setGravity(Gravity.BOTTOM)
    }
    /**
     * 清空所有View引用
     */
    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Returns this so the call can be chained before showing. The list is copied with
     * toMutableList, so later changes to the caller's list do not reach the adapter.
     */
    fun create(
        context: Context,
        list: List<OrderStep>,
        isError: Boolean
    ): OrderDeliveryInformationDialog {

        setup(context, object : DialogContentCallback {

            override fun getLayoutId(): Int {
                return R.layout.dialog_order_delivery_information_layout
            }

            override fun getStyleId(): Int {
                return com.valtaza.network.R.style.CommonContentDialogStyle
            }

            override fun bindContent(
                dialog: BaseDialogFragment,
                contentView: View?
            ) {
                contentView?.apply {
                    findViewById<AppCompatImageView>(R.id.iv_close).click {
                        this@OrderDeliveryInformationDialog.dismiss()
                    }
                    findViewById<RecyclerView>(R.id.rcv).apply {
                        layoutManager = LinearLayoutManager(context)
                        adapter = object : BaseQuickAdapter<OrderStep, BaseViewHolder>(
                            R.layout.item_order_delivery_information_layout,
                            list.toMutableList()
                        ) {
                            // Row 0 gets shape_color_e81818 for view_status. Its title uses
                            // color_e81818 when isError and color_181C29 otherwise, and its
                            // description uses color_FF4E4E when isError. Every other row uses
                            // shape_color_ffd9d9 and color_999FA6 for both texts.
                            override fun convert(holder: BaseViewHolder, item: OrderStep) {
                                // The index comes from looking the item up in data rather than
                                // from the holder. With three steps, row 0 hides view_line, row 2
                                // hides view_line2 and row 1 shows both; a single step hides both
                                // lines.
                                val position = getItemPosition(item)
                                holder.setVisible(R.id.view_line, position != 0)
                                    .setVisible(R.id.view_line2, position != data.size - 1,)
                                    .setBackgroundResource(
                                        R.id.view_status,
                                        if (position != 0) R.drawable.shape_color_ffd9d9
                                        else R.drawable.shape_color_e81818
                                    )
                                    .setText(R.id.tv_title, item.title)
                                    .setTextColor(
                                        R.id.tv_title,
                                        if (isError && position == 0) ColorUtils.getColor(R.color.color_e81818)
                                        else if (!isError && position == 0) ColorUtils.getColor(R.color.color_181C29)
                                        else ColorUtils.getColor(R.color.color_999FA6)
                                    )
                                    .setText(R.id.tv_des, item.des)
                                    .setTextColor(
                                        R.id.tv_des,
                                        if (isError && position == 0) ColorUtils.getColor(R.color.color_FF4E4E)
                                        else ColorUtils.getColor(R.color.color_999FA6)
                                    )
                            }
                        }

                    }

                }
            }

            // No extra work is done on show, on window setup or on dismiss.
            override fun onShow(dialog: BaseDialogFragment) {

            }

            override fun onWindowReady(window: Window) {
            }

            override fun onDismiss(dialog: BaseDialogFragment) {

            }
        })
        return this
    }

    private val viewCache = mutableMapOf<Int, View>()
}
