/*
 * Shows a full-width dialog pinned to the bottom that summarises a withdrawal: the cash amount,
 * how many related orders it covers and their total. The RelationOrderTotal comes from the
 * arguments under relationKey, and showTotals renders it as two styled spans once the view exists.
 * The caller registers a confirm callback through setOnConfirm. The confirm button runs that
 * callback and then dismisses, while cancel only dismisses.
 */
package com.valtaza.agent.order.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.RelationOrderTotal

import app.util.formatAmount
import app.util.CommonUtils.stringOrDefault
import viewext.throttleClick

/**
 * 关联订单提现金额的提示弹窗
 */
class AgentRelationOrderTipDialog : DialogFragment() {

    companion object {}

    /**
     * Stays null until setOnConfirm is called, and while it is null, confirming just dismisses the
     * dialog.
     */
    private var onConfirm: ((Any) -> Unit)? = null
    private val viewCache = mutableMapOf<Int, View>()

    // Looks up a view in the fragment's root view and caches it; null while there is no root view
    private fun <T : View> requireViewById(@IdRes id: Int): T? {
        var found = viewCache[id]
        if (found == null) {
            found = view?.findViewById<View>(id) ?: return null
            viewCache[id] = found
        }
        @Suppress("UNCHECKED_CAST")
        return found as T
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_agent_relation_order_tip, window?.findViewById(android.R.id.content), false)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Full width, anchored to the bottom, and shown with the BottomDialogSlideAnim window
        // animation.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.BottomDialogSlideAnim)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadArguments()
        setupButtons()
    }

    private fun loadArguments() {
        // If there are no arguments or no parcel under relationKey, showTotals is skipped and both
        // text views keep their layout text.
        arguments?.getParcelable<RelationOrderTotal>("relationKey")?.let {
            showTotals(it)
        }
    }


    private fun setupButtons() {

        requireViewById<Button>(R.id.bt_confirm)!!.throttleClick {
            // The callback always receives an empty string, so it signals the tap rather than
            // carrying data.
            onConfirm?.invoke("")
            dismiss()
        }

        requireViewById<Button>(R.id.bt_cancel)!!.throttleClick { dismiss() }
    }

    fun setOnConfirm(block: (Any) -> Unit) {
        onConfirm = block
    }


    /**
     * Builds each line with SpanUtils, whose create() sets the styled text on the given TextView.
     * It reads views through the cached lookup, so it needs the root view to exist, as it does
     * when called from loadArguments.
     */
    fun showTotals(total: RelationOrderTotal) {
        // The line is a gray 18dp label, then a red 18dp currency unit, then the cash amount in
        // red 23dp bold.
        SpanUtils.with(requireViewById<TextView>(R.id.tv_withdraw_amount))
                .append("提现金额:")
                .setForegroundColor(ColorUtils.getColor(R.color.color_636363))
                .setFontSize(SizeUtils.dp2px(18f))

                .append(StringUtils.getString(R.string.unit_yuan_red))
                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                .setFontSize(SizeUtils.dp2px(18f))

                .append(total.cash_amount.toString().formatAmount())
                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                .setFontSize(SizeUtils.dp2px(23f))
                .setBold()
                .create()

        // The line starts with the order count in red 20dp, then a gray label. For an order_count
        // of 3 it reads 3笔订单, 合计: followed by the unit and the order total. stringOrDefault is
        // given "0" as the fallback for order_amount.
        SpanUtils.with(requireViewById<TextView>(R.id.tv_total_withdraw_amount))
                .append(total.order_count.toString())
                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                .setFontSize(SizeUtils.dp2px(20f))

                .append("笔订单, 合计:")
                .setForegroundColor(ColorUtils.getColor(R.color.color_636363))
                .setFontSize(SizeUtils.dp2px(18f))

                .append(StringUtils.getString(R.string.unit_yuan_red))
                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                .setFontSize(SizeUtils.dp2px(18f))

                .append(stringOrDefault(total.order_amount, "0").formatAmount())
                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                .setFontSize(SizeUtils.dp2px(23f))
                .setBold()
                .create()

    }


}
