/*
 * Shows a centered confirmation dialog that asks whether a number of shops should be reassigned
 * from one salesperson to another, and runs a caller-supplied action when the user confirms. The
 * names and shop count come from the fragment arguments from_sales, to_sales and shop_num. They
 * are rendered through Html.fromHtml so the names appear in blue. The action has to be registered
 * with setOnConfirm before the user taps OK; otherwise OK only dismisses the dialog.
 */
package com.valtaza.agent.activity.statistics.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.R
import app.clipboard.onClickThrottled
import kotlin.math.roundToInt

class DistributeInfoDialog : DialogFragment() {

    private var onConfirm: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_distribute_info, window?.findViewById(android.R.id.content), false)

        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The width is 85% of the screen, rounded, so a 1080 px wide screen gives 918 px, and
            // the height follows the content.
            setLayout(
                (ScreenUtils.getScreenWidth() * 0.85).roundToInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    fun setupViews() {
        arguments?.let {
            // Missing arguments fall back to an empty name and a count of 0, so the text still
            // renders.
            val fromSales = it.getString("from_sales", "")
            val toSales = it.getString("to_sales", "")
            val number = it.getInt("shop_num", 0)

            val salePersonInfo = "确定将 <font color=\"#1777FE\">${fromSales}</font> 的${number}家店铺"
            val distributeInfo = "调配给 <font color=\"#1777FE\">${toSales}</font> 吗？"

            // When there is no source salesperson name, the first line leaves the name out and
            // only states the shop count.
            val infoStr = if (fromSales.isNullOrEmpty()) {
                "确定将这 ${number}家店铺"
            } else salePersonInfo

            requireView().findViewById<TextView>(R.id.tv_sales_info).text = Html.fromHtml(infoStr)
            requireView().findViewById<TextView>(R.id.tv_dis_sales_info).text = Html.fromHtml(distributeInfo)
        }


        requireView().findViewById<AppCompatButton>(R.id.prompt_delete).onClickThrottled {
            dismiss()
        }

        requireView().findViewById<AppCompatButton>(R.id.prompt_ok).onClickThrottled {
            // The callback runs before dismiss, while the dialog is still shown.
            onConfirm?.invoke()
            dismiss()
        }

    }

    fun setOnConfirm(block: () -> Unit) {
        onConfirm = block
    }

}
