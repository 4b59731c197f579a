/*
 * Shows a ranked list of salesmen for one product, with a four-column header whose columns also
 * act as sort buttons. The arguments supply the product id and pur type, and the logged-in user id
 * comes from the prefs cache. initView wires the header clicks and pull-to-refresh to setSortType,
 * which shows loading and asks the view model for rankings. loadData observes the result event and
 * writes the totals into the header and the rows into the list. Column highlighting in both the
 * rows and the header is read from the view model's isCurrentSort, and a pur type of 3 switches
 * the second column to completed counts (sort key 4) and hides the third.
 */
package com.valtaza.agent.activity.kpi.fragment

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils.formatNum
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.viewModel.RankingOfSalesmanViewModel
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.modules.AllocationRoughlySalesman
import com.valtaza.agent.modules.OfficeAllotListReset
import com.valtaza.agent.utils.PrefsCache

class RankingOfSalesmanFragment : AbBaseFragment<RankingOfSalesmanViewModel>() {

    /**
     * Sent with every ranking request; it stays 0 when the argument is missing.
     */
    private var productId: Int = 0

    /**
     * Compared with each row's uid to highlight the current user's row; it is -1 when no login
     * bean or user info is cached, so no row matches.
     */
    private var userId: Int = 0

    /**
     * Only the value 3 changes behaviour: the second column shows completed_num with sort key 4,
     * and the third column is hidden. Any other value uses pur_num with key 1.
     */
    private var purType: Int = 0

    /**
     * 销售员适配器
     */
    private lateinit var mAdapter: BaseQuickAdapter<AllocationRoughlySalesman, BaseViewHolder>

    /**
     * Starts at 0 while the other cached totals start at -1, so until a response arrives the
     * completion header would show 0.
     */
    private var completedTotal = 0

    /**
     * Cached header totals start at -1 and are replaced only by non-negative values from a
     * response (see updateHeaders).
     */
    private var userTotal: Int = -1

    private var purTotal: Int = -1

    private var purAllottedTotal: Int = -1

    private var purCompletedTotal: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_rangking
    }

    override fun beforeInit() {
        super.beforeInit()
        // The user id must be read before rows bind, because convert compares it with item.uid to
        // pick the highlight colour.
        userId = PrefsCache.getLoginBean()?.user_info?.id ?: -1
        readArguments()
    }

    override fun initView() {
        super.initView()
        // This relies on purType already being set; if it is still 0, the third header column
        // stays visible.
        hideThirdHeader()
        val secondV: AppCompatTextView = requireView().findViewById(R.id.headStoreSecond)
        // The second column's sort key depends on purType, so it must match the key checked in
        // convert and updateHeaders, or the highlighted column will not match the sort just
        // requested.
        secondV.onRxClick {
            if (purType == 3) {
                // 核销奖励排序 第二列点击为完成率 key=4
                setSortType(4)
            } else {
                // 其他为总件数 第二列点击为总件数 key=1
                setSortType(1)
            }
        }

        // 第三列点击 key=2
        val thirdV: AppCompatTextView = requireView().findViewById(R.id.headStoreThird)
        thirdV.onRxClick { setSortType(2) }

        // 第四列点击 key=3
        val fourthV: AppCompatTextView = requireView().findViewById(R.id.headStoreFourth)
        fourthV.onRxClick { setSortType(3) }

        val smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        smartRefreshLayout.setOnRefreshListener {
            // Pull-to-refresh reloads with the view model's current sort type and falls back to
            // key 2 if the view model is null. In that case setSortType returns at once and the
            // refresh indicator is not finished here.
            setSortType(viewModel?.sortType ?: 2)
        }
        // 实例化适配器
        mAdapter = object : BaseQuickAdapter<AllocationRoughlySalesman, BaseViewHolder>(R.layout.adapter_ranking_salesman) {
            override fun convert(holder: BaseViewHolder, item: AllocationRoughlySalesman) {
                holder.setVisible(R.id.completedRateLabel, false)
                // The rank shown comes from the item's index in the adapter data, not from a field
                // of the item. Index 0 gets the first-place icon, and index 5 shows the text "6".
                val position = getItemPosition(item)
                // The current user's row always gets teal_700. Other rows alternate white on even
                // indexes and gray3 on odd ones, so rows re-bound after a list change recolour by
                // their new index.
                if (userId == item.uid) {
                    // 如果是自己
                    holder.setBackgroundColor(com.valtaza.network.R.id.rootLayout, ColorUtils.getColor(R.color.teal_700))
                } else {
                    // 根据position设置背景色
                    val colorId = if (position % 2 == 0) R.color.white else R.color.gray3
                    holder.setBackgroundColor(com.valtaza.network.R.id.rootLayout, ColorUtils.getColor(colorId))
                }

                Glide.with(this@RankingOfSalesmanFragment)
                    .load(item.picture)
                    .placeholder(com.valtaza.network.R.mipmap.ic_launcher)
                    .into(holder.getView<ImageView>(R.id.civSalesmanIcon))

                // 是否显示排行图标
                holder.setVisible(R.id.ivRankingIcon, position <= 2)
                holder.setVisible(R.id.tvRankingText, position > 2)
                if (position <= 2) {
                    when (position) {
                        0 -> holder.setImageResource(R.id.ivRankingIcon, R.mipmap.icon_ranking_first)
                        1 -> holder.setImageResource(R.id.ivRankingIcon, R.mipmap.icon_ranking_second)
                        2 -> holder.setImageResource(R.id.ivRankingIcon, R.mipmap.icon_ranking_third)
                    }
                } else {
                    holder.setText(R.id.tvRankingText, (position + 1).toString())
                }
                // 姓名
                holder.setText(R.id.tvName, item.name)

                // 核销奖励排序 第二列点击为完成率 key=4
                val secondIsCurrent: Boolean
                // With purType 3 the second cell shows completed_num and is highlighted when key 4
                // is active. Otherwise it shows pur_num and uses key 1, matching the header click
                // mapping.
                if (purType == 3) {
                    // 核销奖励排序 第二列数据为完成率
                    secondIsCurrent = viewModel?.isCurrentSort(4) ?: false
                    holder.setText(R.id.pendingAllocation, formatNum(item.completed_num.toString()))
                        .setTextColor(R.id.pendingAllocation, if (secondIsCurrent) {
                            ColorUtils.getColor(R.color.brand_color)
                        } else {
                            ColorUtils.getColor(R.color.text_black1)
                        })
                } else {
                    // 其他为总件数 第二列点击为总件数 key=1
                    secondIsCurrent = viewModel?.isCurrentSort(1) ?: false
                    holder.setText(R.id.pendingAllocation, formatNum(item.pur_num.toString()))
                        .setTextColor(R.id.pendingAllocation, if (secondIsCurrent) {
                            ColorUtils.getColor(R.color.brand_color)
                        } else {
                            ColorUtils.getColor(R.color.text_black1)
                        })
                }

                // 第三列 key=2
                if (purType == 3) {
                    // 核销奖励排序 隐藏辅销列
                    holder.setGone(R.id.pendingAllocationAidSales, true)
                } else {
                    // setGone(false) must be called explicitly because holders are recycled; a
                    // holder bound under purType 3 would otherwise keep the cell hidden.
                    holder.setGone(R.id.pendingAllocationAidSales, false)
                    val isCurrent = viewModel?.isCurrentSort(2) ?: false
                    holder.setText(R.id.pendingAllocationAidSales, formatNum(item.pur_allotted_num.toString()))
                        .setTextColor(R.id.pendingAllocationAidSales, if (isCurrent) {
                            ColorUtils.getColor(R.color.brand_color)
                        } else {
                            ColorUtils.getColor(R.color.text_black1)
                        })
                }

                // 第四列 key=3
                val current = viewModel?.isCurrentSort(3) ?: false
                holder.setText(R.id.completedAllocation, formatNum(item.pur_completed_num.toString()))
                    .setTextColor(R.id.completedAllocation, if (current) {
                        ColorUtils.getColor(R.color.brand_color)
                    } else {
                        ColorUtils.getColor(R.color.text_black1)
                    })
            }
        }
        // 创建列表布局
        val rwRankingLv: RecyclerView = requireView().findViewById(R.id.rw_ranking_list)
        rwRankingLv.layoutManager = LinearLayoutManager(rwRankingLv.context)
        // 设置适配器
        rwRankingLv.adapter = mAdapter

        // Requests the initial load sorted by the fourth column (key 3), so that column is
        // highlighted once the response arrives.
        setSortType(3)

    }

    private fun setSortType(sortType: Int) {
        // Without a view model no loading dialog is shown and no request is made, so the call does
        // nothing.
        if (viewModel == null)return
        loading?.showWithDelay()
        viewModel?.loadRanking(productId, sortType)
    }

    override fun loadData() {
        super.loadData()
        // Each response first ends the refresh animation and loading dialog, then updates the
        // header totals, and only then replaces the list.
        viewModel?.rankingLiveEvent?.observe(this, object : Observer<OfficeAllotListReset> {
            override fun onChanged(response: OfficeAllotListReset) {
                val rfl: SmartRefreshLayout = requireView().findViewById(R.id.smartRefreshLayout)
                rfl.finishRefresh()

                loading?.dismissWithDelay()

                val total = response.total
                updateHeaders(
                    userTotal = total.user_num,
                    purTotal = total.pur_num,
                    purAllottedTotal = total.pur_allotted_num,
                    purCompletedTotal = total.pur_completed_num,
                    completedTotal = total.completed_num
                )

                // An empty list gets a transparent empty view. A non-empty list gets the "no more"
                // footer view, which is set again on each non-empty response.
                mAdapter.setList(response.list)
                if (response.list.isEmpty()) {
                    val view: View = ViewUtils.layoutId2View(R.layout.layout_empty_view)
                    view.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                    mAdapter.setEmptyView(view)
                } else {
                    val view: View = ViewUtils.layoutId2View(R.layout.layout_ranking_not_more_item)
                    mAdapter.setFooterView(view)
                }
            }
        })
    }

    /**
     * First caches each total, then redraws the four header cells. A negative argument keeps the
     * previously cached value; for example, if the first response gives user_num 12 and a later
     * one gives -1, the header still shows 12.
     */
    private fun updateHeaders(
        userTotal: Int,
        purTotal: Int,
        purAllottedTotal: Int,
        purCompletedTotal: Int,
        completedTotal: Int) {
        if (userTotal >= 0) {
            this.userTotal = userTotal
        }
        if (purTotal >= 0) {
            this.purTotal = purTotal
        }
        if (purAllottedTotal >= 0) {
            this.purAllottedTotal = purAllottedTotal
        }
        if (purCompletedTotal >= 0) {
            this.purCompletedTotal = purCompletedTotal
        }
        if (completedTotal >= 0) {
            this.completedTotal = completedTotal
        }
        // The totals above are cached even when the view model is null, but the header is not
        // redrawn, because highlighting needs isCurrentSort.
        if (viewModel == null) {
            return
        }
        // 总人数
        SpanUtils.with(requireView().findViewById(R.id.headStoreOne))
            .appendLine(StringUtils.getString(R.string.text_salesman_people, this.userTotal))
            .setForegroundColor(ColorUtils.getColor(R.color.text_black3))
            .setFontSize(10, true)
            .append(StringUtils.getString(R.string.text_people))
            .setForegroundColor(ColorUtils.getColor(R.color.text_black3))
            .setFontSize(12, true)
            .create()

        val secondIsCurrent: Boolean
        // The same purType choice of key 4 or 1 as in convert, so the header and rows highlight
        // the same column.
        if (purType == 3) {
            // 核销奖励排序 第二列点击为完成率 key=4
            secondIsCurrent = viewModel?.isCurrentSort(4) ?: false
        } else {
            // 其他为总件数 第二列点击为总件数 key=1
            secondIsCurrent = viewModel?.isCurrentSort(1) ?: false
        }
        // 第二列
        SpanUtils.with(requireView().findViewById(R.id.headStoreSecond))
            .appendLine(StringUtils.getString(if (purType == 3) R.string.text_salesman_completion_rate else R.string.text_salesman_total, if (purType == 3) this.completedTotal else this.purTotal))
            .setForegroundColor(ColorUtils.getColor(R.color.text_black3))
            .setFontSize(10, true)
            .append(
                StringUtils.getString(
                R.string.text_king_text,
                StringUtils.getString(if (purType == 3) R.string.text_completion_amount else R.string.text_total_amount)
            ))
            .setForegroundColor(if (secondIsCurrent) { ColorUtils.getColor(R.color.angel_qin_insbj) } else {ColorUtils.getColor(R.color.text_black3)})
            .setFontSize(12, true)
            .appendImage(R.mipmap.ic_arrow, 2)
            .create()
        // The indicator is set to INVISIBLE rather than GONE when inactive, so the header layout
        // keeps its size while the sort changes.
        requireView().findViewById<AppCompatImageView>(R.id.headerSelectSecond).visibility = if (secondIsCurrent) View.VISIBLE else View.INVISIBLE

        // 辅销 已辅销进件数
        val thirdIsCurrent = viewModel?.isCurrentSort(2) ?: false
        SpanUtils.with(requireView().findViewById(R.id.headStoreThird))
            .appendLine(StringUtils.getString(R.string.text_salesman_assist_marketing, this.purAllottedTotal))
            .setForegroundColor(ColorUtils.getColor(R.color.text_black3))
            .setFontSize(10, true)
            .append(StringUtils.getString(R.string.text_king_text, StringUtils.getString(R.string.text_allocated)))
            .setForegroundColor(if (thirdIsCurrent) { ColorUtils.getColor(R.color.angel_qin_insbj) } else { ColorUtils.getColor(R.color.text_black3) })
            .setFontSize(12, true)
            .appendImage(R.mipmap.ic_arrow, 2)
            .create()
        // Under purType 3 this cell was hidden by hideThirdHeader. Setting it to INVISIBLE when
        // inactive does not bring it back, but setting it to VISIBLE when key 2 is active would.
        requireView().findViewById<AppCompatImageView>(R.id.headerSelectThird).visibility = if (thirdIsCurrent) View.VISIBLE else View.INVISIBLE

        // 核销排序状态
        val fourthIsCurrent = viewModel?.isCurrentSort(3) ?: false
        // 核销 已核销进件数
        SpanUtils.with(requireView().findViewById(R.id.headStoreFourth))
            .appendLine(StringUtils.getString(R.string.text_salesman_assist_marketing, this.purCompletedTotal))
            .setForegroundColor(ColorUtils.getColor(R.color.text_black3))
            .setFontSize(10, true)
            .append(StringUtils.getString(
                R.string.text_king_text,
                StringUtils.getString(if (purType == 3) R.string.text_final_verification else R.string.text_king)
            ))
            .setForegroundColor(if (fourthIsCurrent) { ColorUtils.getColor(R.color.angel_qin_insbj) } else { ColorUtils.getColor(R.color.text_black3) })
            .setFontSize(12, true)
            .appendImage(R.mipmap.ic_arrow, 2)
            .create()
        requireView().findViewById<AppCompatImageView>(R.id.headerSelectFourth).visibility = if (fourthIsCurrent) View.VISIBLE else View.INVISIBLE
    }

    override fun onFirstVisible() {
    }

    private fun hideThirdHeader() {
        // Hides both the third header text and its sort indicator, matching the setGone on the
        // third cell in each row.
        if (purType == 3) {
            // 核销奖励 隐藏第三列
            requireView().findViewById<AppCompatTextView>(R.id.headStoreThird).visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.headerSelectThird).visibility = View.GONE
        }
    }

    private fun readArguments() {
        arguments?.let {
            // Both values keep their previous values when there are no arguments. pur_type
            // defaults to 0, so behaviour for purType 3 is off.
            productId = it.getInt("_pro_id", 0)
            purType = it.getInt("pur_type")
        }
    }
}
