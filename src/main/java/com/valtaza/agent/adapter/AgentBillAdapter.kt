/*
 * Binds a ranked list of DuserBean sales rows, showing a rank badge or number, the formatted
 * money, the name, and a progress bar with each row's share of the total passed to the
 * constructor.
 */
package com.valtaza.agent.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DuserBean
import java.text.DecimalFormat

class AgentBillAdapter(
    total: Double
) : BaseQuickAdapter<DuserBean, BaseViewHolder>(R.layout.dg_sale_item),
    LoadMoreModule {
    /**
     * Groups thousands and keeps two decimals, so 1234567.5 becomes "1,234,567.50" and 0.5 becomes
     * "0.50".
     */
    private val moneyFormat = DecimalFormat("###,###,##0.00")
    private var total: Double? = total

    override fun convert(helper: BaseViewHolder, item: DuserBean) {
        // The top three positions show medal images 1 to 3 and hide the number; later positions
        // hide the image and show the 1-based rank, so position 3 shows "4". Both views are set in
        // every branch because the holder is recycled.
        when (helper.adapterPosition) {
            0 -> {
                helper.getView<TextView>(R.id.asi_tv_position).visibility =
                    View.GONE
                helper.getView<ImageView>(R.id.asi_iv_position).visibility =
                    View.VISIBLE
                helper.setBackgroundResource(
                    R.id.asi_iv_position,
                    R.drawable.iv_position_1
                )
            }

            1 -> {
                helper.getView<TextView>(R.id.asi_tv_position).visibility =
                    View.GONE
                helper.getView<ImageView>(R.id.asi_iv_position).visibility =
                    View.VISIBLE
                helper.setBackgroundResource(
                    R.id.asi_iv_position,
                    R.drawable.iv_position_2
                )
            }

            2 -> {
                helper.getView<TextView>(R.id.asi_tv_position).visibility =
                    View.GONE
                helper.getView<ImageView>(R.id.asi_iv_position).visibility =
                    View.VISIBLE
                helper.setBackgroundResource(
                    R.id.asi_iv_position,
                    R.drawable.iv_position_3
                )
            }

            else -> {
                helper.getView<TextView>(R.id.asi_tv_position).visibility =
                    View.VISIBLE
                helper.getView<ImageView>(R.id.asi_iv_position).visibility =
                    View.GONE
                helper.setText(
                    R.id.asi_tv_position, (helper.adapterPosition + 1).toString()
                )
            }
        }
        helper.setText(
            R.id.asi_tv_value, "¥" + moneyFormat.format(item.money)
        )
        helper.setText(R.id.asi_tv_title, item.name)

        // Share of the total as a fraction: money 25 of a total of 200 gives 0.125, shown as
        // progress 12 because toInt truncates. A zero total gives Infinity or NaN instead of an
        // exception, which toInt turns into Int.MAX_VALUE or 0.
        val percent =
            total?.let { item.money / it }
        if (percent != null) {
            helper.getView<ContentLoadingProgressBar>(
                R.id.asi_progress
            )
                .progress =
                (percent * 100).toInt()
        }
    }


}
