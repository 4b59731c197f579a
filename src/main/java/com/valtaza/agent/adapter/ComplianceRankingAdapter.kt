/*
 * Renders a ranking row for each OpenBoxBean. The top three adapter positions show medal drawables
 * with no text, and later positions show a "top" string with the 1-based rank. The branch label is
 * a span of either customerName or officeName, chosen by the cached user type, followed by the
 * open-box rate as a percentage. A proportion text and a progress bar reflect the same rate and
 * counts. The rank comes from the holder position, so the list must already be in ranking order.
 */
package com.valtaza.agent.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.order.bean.OpenBoxBean
import com.valtaza.agent.utils.PrefsCache

class ComplianceRankingAdapter :
    BaseQuickAdapter<OpenBoxBean, BaseViewHolder>(R.layout.item_compliance_ranking),
    LoadMoreModule {
    private val secondPosition = 1
    private val thirdPosition = 2
    private var firstPosition = 0
    override fun convert(holder: BaseViewHolder, item: OpenBoxBean) {
        // The rank follows adapterPosition, not a field of the item, so sorting and any header
        // views change which row gets each medal.
        when (holder.adapterPosition) {
            firstPosition -> {
                holder.getView<AppCompatTextView>(R.id.txt_compliance_ranking).apply {
                    text = ""
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.mipmap.first_red),
                        null,
                        null,
                        null
                    )
                }
            }
            secondPosition -> {
                holder.getView<AppCompatTextView>(R.id.txt_compliance_ranking).apply {
                    text = ""
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.mipmap.second_red),
                        null,
                        null,
                        null
                    )
                }
            }
            thirdPosition -> {
                holder.getView<AppCompatTextView>(R.id.txt_compliance_ranking).apply {
                    text = ""
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.mipmap.third_red),
                        null,
                        null,
                        null
                    )
                }
            }
            else -> {
                // Positions beyond the third clear the drawable that a recycled medal row may
                // still hold; for example, position 3 passes 4 to R.string.top.
                holder.getView<AppCompatTextView>(R.id.txt_compliance_ranking).apply {
                    text = StringUtils.getString(R.string.top, holder.adapterPosition + 1)
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }
        }

        // User types 0 and 4 show the customer name and every other type shows the office name; a
        // null name becomes an empty string, so the span still builds.
        val sb: String = when (PrefsCache.getUserType()) {
            0, 4 -> {
                item.customerName ?: ""
            }
            else -> {
                item.officeName ?: ""
            }
        }
        // openBoxRate is a fraction: 0.4567 × 100 is formatted to two decimals as "45.67", shown
        // as " 45.67%" in bold black 13sp after the 11sp name.
        val ddd = NumberUtils.format(item.openBoxRate * 100, 2)
        SpanUtils.with(holder.getView(R.id.txt_branch_name))
            .append(sb).setForegroundColor(
                ColorUtils.getColor(R.color.txc_text_color_27)
            )
            .setFontSize(11, true)
            .append(" $ddd%").setForegroundColor(
                ColorUtils.getColor(com.valtaza.network.R.color.black)
            )
            .setFontSize(13, true)
            .setBold()
            .create()
        // For example, totalBoxNum 12 and targetNum 30 give "12/30(箱)".
        holder.setText(
            R.id.txt_proportion,
            item.totalBoxNum.toString() + "/" + item.targetNum + "(箱)"
        )
        // The progress drops the decimals of the same percentage, so 45.67 becomes 45; a rate
        // above 1 gives more than 100.
        holder.getView<ContentLoadingProgressBar>(R.id.progress_bar).progress =
            (item.openBoxRate * 100).toInt()
    }
}
