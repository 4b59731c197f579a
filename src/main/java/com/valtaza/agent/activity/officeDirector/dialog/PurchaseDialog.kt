/*
 * Builds two dialogs on one dialog fragment. The first edits a purchase count and checks it
 * against a lower bound taken from the user record and an upper bound passed in. The second shows
 * a read-only list of purchased goods followed by replenishment rows. Each show method passes an
 * anonymous DialogContentCallback to initDialog, which supplies the layout and style and receives
 * the inflated view in bindContent. The window, show and dismiss hooks are left empty, and the
 * click handlers close the dialog with dismiss().
 */
package com.valtaza.agent.activity.officeDirector.dialog

import android.content.Context
import android.view.View
import android.view.Window
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import qc.PurByDialog
import app.util.getEditTextString
import app.util.isEditTextEmpty
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.modules.OfficeUser
import com.valtaza.agent.modules.PurUserPro
import com.valtaza.agent.modules.RepGoods
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R as NetworkR
import app.clipboard.GlideImageLoader
import app.clipboard.onClickThrottled
import callback.DialogContentCallback

/**
 * Holds no fields of its own; each show method configures the inherited dialog and returns this so
 * the caller can keep chaining on the same fragment.
 */
class PurchaseDialog : ABaseDialogFragment() {



    /**
     * 修改采购次数
     */
    fun showQuantityDialog(
        context: Context,
        user: OfficeUser?,
        maxValue: Int,
        @StringRes resID: Int,
        block: (Int) -> Unit
    ): PurchaseDialog {
        // The accepted count runs from the user's allotted_num plus lock_num up to maxValue, and
        // resID is the caller's string for the remaining line, formatted with that same sum.
        initDialog(context, object : DialogContentCallback {
            override fun getLayoutId(): Int = R.layout.dialog_quantity

            override fun getStyleId(): Int = NetworkR.style.CommonContentDialogStyle

            override fun onWindowReady(window: Window?) {
            }

            override fun onShow(dialog: BaseDialogFragment) {

            }

            override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {
                contentView?.apply {
                    val tvName: AppCompatTextView = contentView.findViewById(R.id.tvName)
                    val tvRemaining: AppCompatTextView = contentView.findViewById(R.id.tvRemaining)
                    val tvStock: AppCompatTextView = contentView.findViewById(R.id.tvStock)
                    val etBuy: AppCompatEditText = contentView.findViewById(R.id.etBuy)
                    val btnCancel: AppCompatTextView = findViewById(R.id.btnCancel)
                    val btnConfirm: AppCompatTextView = findViewById(R.id.btnConfirm)
                    // Lower bound of the accepted range; it stays 0 when user is null, and then
                    // the labels and input keep their layout defaults.
                    var value = 0
                    user?.let {
                        tvName.text = StringUtils.getString(R.string.tvPurchaseName, user.name)
                        tvRemaining.text =
                            StringUtils.getString(resID, user.allotted_num + user.lock_num)
                        tvStock.text = StringUtils.getString(R.string.tvStock, user.num)
                        etBuy.setText(user.num_change.toString())
                        // Example: allotted_num 3 and lock_num 2 give 5, so with maxValue 10 the
                        // entries 5 through 10 are accepted. The prefilled num_change is not
                        // checked here and can fall outside that range.
                        value = user.allotted_num + user.lock_num
                    }
                    btnCancel.onClickThrottled {
                        dismiss()
                    }
                    btnConfirm.onClickThrottled {
                        when {
                            // An empty field reuses the below-remaining toast with the lower bound
                            // rather than a separate message.
                            etBuy.isEditTextEmpty() -> ToastUtils.showShort(
                                StringUtils.getString(
                                    R.string.toastPurchaseThanRemaining,
                                    value
                                )
                            )

                            // The range is inclusive at both ends. If maxValue is below value the
                            // range is empty and every entry is rejected; for value 5 and maxValue
                            // 3, entering 4 hits the first branch below and shows the estimated
                            // toast.
                            etBuy.getEditTextString().toInt() !in value..maxValue -> {
                                when {
                                    etBuy.getEditTextString().toInt() > maxValue -> {
                                        ToastUtils.showShort(
                                            StringUtils.getString(
                                                R.string.toastPurchaseThanEstimated, maxValue
                                            )
                                        )
                                    }

                                    // Checked only after the upper bound, so an entry that fails
                                    // both checks shows only the estimated toast.
                                    etBuy.getEditTextString().toInt() < value -> {
                                        ToastUtils.showShort(
                                            StringUtils.getString(
                                                R.string.toastPurchaseThanRemaining, value
                                            )
                                        )
                                    }

                                    else -> ToastUtils.showShort("输入错误")
                                }
                            }

                            else -> {
                                // The callback gets the parsed count before the dialog closes, so
                                // it runs while the dialog is still showing.
                                block(etBuy.getEditTextString().toInt())
                                dismiss()
                            }
                        }
                    }
                }
            }

            override fun onDismiss(dialog: BaseDialogFragment) {
            }

        })
        return this
    }

    /**
     * Shows the goods of one purchase record plus an optional replenishment section in a
     * multi-type list; repGoods may be null, and then the section and its header are left out.
     */
    fun showPurchaseInfoDialog(
        context: Context,
        valueItem: PurUserPro,
        repGoods: List<RepGoods>?
    ): PurchaseDialog {
        initDialog(context, object : DialogContentCallback {
            override fun getLayoutId(): Int = R.layout.dialog_purchase

            override fun getStyleId(): Int = NetworkR.style.CommonContentDialogStyle

            override fun onWindowReady(window: Window?) {
            }

            override fun onShow(dialog: BaseDialogFragment) {

            }

            override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {
                contentView?.apply {
                    val tvTitle: AppCompatTextView = findViewById(R.id.tvTitle)
                    val tvName: AppCompatTextView = findViewById(R.id.tvPurName)
                    val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
                    val btnClose: AppCompatImageView = findViewById(R.id.btnClose)
                    tvName.text = StringUtils.getString(R.string.tvBuyName, valueItem.pur_name)
                    // Rows are added in display order: all goods rows as type 0, then at most one
                    // type 2 header, then one type 1 row per replenishment entry.
                    val items: ArrayList<PurByDialog> = arrayListOf<PurByDialog>()
                    valueItem.goods_list?.forEach {
                        val list = arrayListOf<String>()
                        // Each attribute entry adds its last element, and the results are joined
                        // with single spaces into the SKU text. For example, entries ending in red
                        // and XL give "red XL".
                        it.attr_str?.forEach { item ->
                            list.add(item.last())
                        }
                        val name = list.joinToString(
                            " ",
                        )
                        items.add(PurByDialog(0, it.icon, it.name, name))
                    }
                    // A non-null repGoods adds the header even when it is empty, so the header can
                    // appear with no rows under it.
                    repGoods?.let { items.add(PurByDialog(2, "", "", "")) }
                    repGoods?.forEach {
                        // Type 0 is labelled as a normal replenishment and any other type as
                        // urgent. The SKU is left blank, and rep_icon carries the status image
                        // used only by type 1 rows.
                        items.add(
                            PurByDialog(
                                1,
                                it.s_icon,
                                if (it.type == 0) StringUtils.getString(R.string.tvReplenish) else StringUtils.getString(
                                    R.string.tvUrgentReplenishment
                                ),
                                "",
                                rep_icon = it.r_s_icon
                            )
                        )
                    }
                    // A vertical list; the divider decoration uses the same orientation and a
                    // custom drawable in place of the default one.
                    recyclerView.layoutManager = LinearLayoutManager(context)
                    val dividerItemDecoration = DividerItemDecoration(context, RecyclerView.VERTICAL)
                    dividerItemDecoration.setDrawable(
                        ResourceUtils.getDrawable(
                            R.drawable.common_driver,

                            ),
                    )
                    recyclerView.addItemDecoration(dividerItemDecoration)
                    recyclerView.adapter = object :
                        BaseMultiItemQuickAdapter<PurByDialog, BaseViewHolder>(items) {
                        // These type codes must match the integers passed to PurByDialog above;
                        // each one selects the row layout that convert binds.
                        init {
                            addItemType(0, R.layout.item_buy)
                            addItemType(2, R.layout.item_warning)
                            addItemType(1, R.layout.item_buy_rep)
                        }

                        // Type 2 rows bind nothing because the warning layout is static; types 0
                        // and 1 both load the row icon from item.icon.
                        override fun convert(holder: BaseViewHolder, item: PurByDialog) {
                            when (item.itemType) {
                                0 -> {
                                    val iv: AppCompatImageView = holder.getView(R.id.iv)
                                    GlideImageLoader.loadUrlPlain(
                                        context,
                                        item.icon,
                                        iv
                                    )
                                    holder
                                        .setText(R.id.tvGoodsName, item.shop_name)
                                        .setText(R.id.tvGoodsSku, item.shop_sku)
                                }

                                1 -> {

                                    val iv: AppCompatImageView = holder.getView(R.id.iv)
                                    GlideImageLoader.loadUrlPlain(
                                        context,
                                        item.icon,
                                        iv
                                    )
                                    // Only type 1 rows were built with rep_icon, taken from each
                                    // entry's r_s_icon, so this branch is the only place it is
                                    // read.
                                    val ivStatus: AppCompatImageView = holder.getView(R.id.ivStatus)
                                    GlideImageLoader.loadUrlPlain(
                                        context,
                                        item.rep_icon!!,
                                        ivStatus
                                    )
                                    holder
                                        .setText(R.id.tvState, item.shop_name)
                                }

                                else -> {}
                            }
                        }
                    }
                    // The image button is the only way this dialog closes itself; unlike the
                    // quantity dialog, it has no confirm action and returns no result.
                    btnClose.onClickThrottled {
                        dismiss()
                    }
                }
            }

            override fun onDismiss(dialog: BaseDialogFragment) {
            }

        })
        return this
    }
}
