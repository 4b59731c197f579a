/*
 * Fills the store-association dialog layout. It always sets the title. When a shop record is
 * present, it also builds three label-and-value lines, for shop name, paper number and associated
 * store type, and wires the cancel button. The confirm button is set up in every case. Each line
 * is built with SpanUtils: a hint-coloured label and a main-coloured value, both at 14dp, written
 * into the text view. The store-type value is looked up in the owner dialog's storeTypes list, so
 * the order of that list decides which label each type number shows. The window, show and dismiss
 * hooks do nothing.
 */
package com.valtaza.agent.activity.statistics.dialog

import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import callback.ClickCallback
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ShopPaperBean
import com.valtaza.base.dialog.BaseDialogFragment
import app.clipboard.onClickThrottled
import callback.DialogContentCallback

class ContentBinder(
    private val title: String?,
    private val bean: ShopPaperBean?,
    private val owner: AssociatedStoreDialog,
    private val confirmBtnAction: Pair<CharSequence, ClickCallback>?,
) : DialogContentCallback {
    override fun bindContent(mdf: BaseDialogFragment?, view: View?) {
        view ?: return
        view.findViewById<AppCompatTextView>(R.id.titleTv).text = title
        // Without a shop record the three info lines keep their layout text, and the cancel button
        // gets no listener.
        if (bean != null) {
            view.findViewById<AppCompatTextView>(R.id.shopNameTv).apply {
                // A null shop_name is shown as an empty value, so the label still appears on its
                // own.
                val shopSpan = SpanUtils.with(this)
                    .append(StringUtils.getString(R.string.act_biz_analytics_shop_name))
                    .setForegroundColor(ColorUtils.getColor(R.color.colorTextHint))
                    .setFontSize(14, true)
                shopSpan.append(bean.shop_name ?: "")
                    .setForegroundColor(ColorUtils.getColor(R.color.colorTextMain))
                    .setFontSize(14, true)
                    .create()
            }
            view.findViewById<AppCompatTextView>(R.id.paperNoTv).apply {
                SpanUtils.with(this)
                    .append(StringUtils.getString(R.string.act_biz_analytics_paper_no))
                    .setForegroundColor(ColorUtils.getColor(R.color.colorTextHint))
                    .setFontSize(14, true)
                    .append(bean.paper_id.toString())
                    .setForegroundColor(ColorUtils.getColor(R.color.colorTextMain))
                    .setFontSize(14, true)
                    .create()
            }
            view.findViewById<AppCompatTextView>(R.id.relateStoreTv).apply {
                // 需要先判断是否存在，否则可能角标越界
                val shopType: String? = if ((bean.type ?: 1) in 1..owner.storeTypes.size) {
                    owner.storeTypes[(bean.type ?: 1) - 1].text
                } else {
                    StringUtils.getString(R.string.unknown)
                }
                SpanUtils.with(this)
                    .append(StringUtils.getString(R.string.act_biz_analytics_has_store))
                    .setForegroundColor(ColorUtils.getColor(R.color.colorTextHint))
                    .setFontSize(14, true)
                    .append(shopType.orEmpty())
                    .setForegroundColor(ColorUtils.getColor(R.color.colorTextMain))
                    .setFontSize(14, true)
                    .create()
            }

            // Cancel only dismisses, with repeated taps throttled, and never runs the confirm
            // callback.
            view.findViewById<View>(R.id.cancelBtn).onClickThrottled {
                owner.dismiss()
            }
        }
        view.findViewById<AppCompatTextView>(R.id.confirmBtn).apply {
            // With no action given, the button shows the standard confirm string.
            text = confirmBtnAction?.first ?: StringUtils.getString(R.string.confirm)
            setOnClickListener {
                onConfirmClick(confirmBtnAction, owner, it)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.shop_relate_dialog_day_content

    override fun getStyleId(): Int = com.valtaza.network.R.style.CommonContentDialogStyle

    override fun onWindowReady(win: Window?) {
    }

    override fun onShow(mdf: BaseDialogFragment?) {
    }

    override fun onDismiss(mdf: BaseDialogFragment?) {
    }

    companion object {
        /**
         * Runs the action's callback with the clicked view and an empty string. It then dismisses
         * the dialog, whether or not an action or callback was supplied.
         */
        fun onConfirmClick(action: Pair<CharSequence, ClickCallback>?,
                           dialog: AssociatedStoreDialog,
                           view: View) {
            action?.let {
                it.second?.onClick(view, "")
            }
            dialog.dismiss()
        }
    }
}
