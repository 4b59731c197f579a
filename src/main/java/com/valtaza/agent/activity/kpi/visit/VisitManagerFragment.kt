/*
 * Shows a visit statistics screen with a title, two visit counts, a date-range label and a list of
 * menu entries that open other screens. When the view is created, it builds the VisitViewModel and
 * the adapter. It then fills the header, the tips and a date label for the current month, builds
 * the menu from the stored user type, and starts observing the visit index. Each onResume calls
 * loadData, which checks the network, shows loading and requests the index. The observer then
 * hides loading and overwrites the counts and the date label with the server's values.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.VisitManagerItem
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.utils.PrefsCache as AgentPrefs
import com.valtaza.agent.view.HeaderBar
import com.valtaza.base.BaseFragment
import app.util.DateUtils
import utils.NetworkUtils
import app.util.AppUtils
import java.util.Calendar

@Deprecated("使用 VisitManagerComposeFragment")
class VisitManagerFragment : BaseFragment() {

    companion object {}

    private lateinit var viewModel: VisitViewModel

    private lateinit var visitAdapter: VisitAdapter

    /**
     * Read once when the fragment is constructed. Only 0, 4, 7, 8, 81 and 82 produce menu entries;
     * any other value leaves the list empty.
     */
    private var visitMode = AgentPrefs.getUserType()

    /**
     * Prefixes the header title and the date-range label, e.g. "拜访管理" and "拜访数据 (3.1~3.31)".
     */
    private var visitLabel = "拜访"

    override fun getLayoutId(): Int = R.layout.fragment_kpi_statistics_view


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // NewInstanceFactory needs VisitViewModel to have a no-argument constructor; the instance
        // is scoped to this fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            VisitViewModel::class.java
        )
        visitAdapter = VisitAdapter()
        // Runs before the observer is attached, so the local month range is shown until the
        // server's dates replace it.
        setupViews()
        observeVisitIndex()
    }

    override fun onResume() {
        super.onResume()
        // Requests again on every resume, so the counts refresh when the user returns from any
        // screen opened from the menu.
        loadData()
    }

    override fun onDataRefresh() {
    }

    // 初始化视图
    private fun setupViews() {
        setupHeaderAndTips()
        populateMenu()
    }

    // 观察访问索引的变化
    private fun observeVisitIndex() {
        // Bound to viewLifecycleOwner, so updates stop once the fragment's view is destroyed.
        viewModel.visitIndexData().observe(viewLifecycleOwner) { resp ->
            baseLoading()?.hideLoading()
            resp?.let {
                val visitIndexResp = it.data
                visitIndexResp?.let {
                    requireView().findViewById<TextView>(R.id.tv_waite_visit_sum).text =
                        AppUtils.formatNum(visitIndexResp.shop_num.toString())
                    requireView().findViewById<TextView>(R.id.tv_already_visit_sum).text =
                        AppUtils.formatNum(
                            visitIndexResp.num.toString()
                        )
                    // Server dates are reformatted as "MM.dd" and then stripped of leading zeros,
                    // e.g. "03.05" becomes "3.5", matching the format updateDateRange writes.
                    val dateStart = DateUtils.formatDate(DateUtils.parseDate(visitIndexResp.start_date), "MM.dd")
                    val dateEnd = DateUtils.formatDate(DateUtils.parseDate(visitIndexResp.end_date), "MM.dd")
                    requireView().findViewById<TextView>(R.id.tv_v_tip1).text =
                        "${visitLabel}数据 (${removeLeadingZeros(dateStart)}~${removeLeadingZeros(dateEnd)})"
                }
            }
        }
    }
    // 加载数据
    private fun loadData() {
        // Without a network it shows a toast and returns before showing loading, so the screen
        // keeps whatever it last displayed.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(R.string.no_network)
            return
        }
        // 加载页面时更新 拜访 统计
        baseLoading()?.showLoading()
        viewModel.requestVisitIndex()
    }

    // 设置头和提示文字
    private fun setupHeaderAndTips() {
        requireView().findViewById<HeaderBar>(R.id.hear_view).setTitle("${visitLabel}管理")
        //时间范围显示
        updateDateRange() // 更新日期范围
        // Builds the tip as three spans: "已访" in black, the label in blue, and the unit in blue at
        // font size 12.
        SpanUtils.with(requireView().findViewById<TextView>(R.id.tv_waite_visit_tip))
            .append("已访")
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .append("客户数")
            .setForegroundColor(ColorUtils.getColor(R.color.Blue))
            .append("(家)")
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.Blue))
            .create()

        SpanUtils.with(requireView().findViewById<TextView>(R.id.tv_already_visit_tip))
            .append("已访")
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .append("客户次数")
            .setForegroundColor(ColorUtils.getColor(R.color.Blue))
            .append("(次)")
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.Blue))
            .create()
    }

    // 创建一个新的菜单项
    private fun newMenuItem(picID: Int, tag: Int, name: String): VisitManagerItem {
        return VisitManagerItem(picID, tag, name)
    }

    // 删除前导零
    private fun removeLeadingZeros(dataStr: String): String {
        // Splits on "." and parses each part as an Int, so "03.05" gives "3.5". An empty string or
        // any non-integer part throws NumberFormatException.
        val sb = StringBuilder()
        val d = dataStr.split(".")
        for (i in d.indices) {
            val indexData = d[i].toInt()
            sb.append(indexData.toString())
            if (i != d.size - 1) {
                sb.append(".")
            }
        }
        return sb.toString()
    }

    // 填充菜单
    private fun populateMenu() {
        val menu = mutableListOf<VisitManagerItem>()

        // Each entry's tag, not its position, decides the action taken in the click listener
        // below.
        when (visitMode) {
            0, 4 -> {
                val visitTxt = StringUtils.getString(R.string.string_custom_visit)
                menu.add(newMenuItem(R.mipmap.icon_visit_index_valid, 1, visitTxt))
                val visitSeaTxt = StringUtils.getString(R.string.string_custom_visit_record)
                menu.add(newMenuItem(R.mipmap.icon_visit_index_fish, 3, visitSeaTxt))
                menu.add(newMenuItem(R.mipmap.icon_visit_index_data, 2, "客户管理"))
            }

            7 -> {
                val visitTxt = StringUtils.getString(R.string.string_help_visit_manager)
                menu.add(newMenuItem(R.mipmap.icon_visit_index_valid, 4, visitTxt))
                val visitSeaTxt = StringUtils.getString(R.string.string_help_visit_record)
                menu.add(newMenuItem(R.mipmap.icon_visit_index_fish, 5, visitSeaTxt))
                val checkTxt = StringUtils.getString(R.string.customer_review)
                menu.add(newMenuItem(R.mipmap.icon_visit_index_data, 6, checkTxt))
                menu.add(newMenuItem(R.mipmap.icon_visit_index_fcd, 7, "附近店铺"))
            }

            8, 81, 82 -> {
                val visitTxt = StringUtils.getString(R.string.string_help_visit_manager)
                menu.add(newMenuItem(R.mipmap.icon_visit_index_valid, 4, visitTxt))
                val visitSeaTxt = StringUtils.getString(R.string.string_help_visit_record)
                menu.add(newMenuItem(R.mipmap.icon_visit_index_fish, 5, visitSeaTxt))
                menu.add(newMenuItem(R.mipmap.icon_visit_index_fcd, 7, "附近店铺"))
            }
        }

        val rvListViewBinding = requireView().findViewById<RecyclerView>(R.id.Rv_list_view)
        rvListViewBinding.adapter = visitAdapter
        visitAdapter.setList(menu)
        // Tags map to actions: 1 opens the shop list with its defaults, 2 passes 1, 3 and 5 both
        // pass 2, 4 opens the help manager, 6 opens the examine screen, and 7 passes 0 and -100.
        visitAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as VisitManagerItem
            when (item.tag) {
                1 -> VisitShopListActivity.start(requireContext())
                2 -> VisitShopListActivity.start(requireContext(), 1)
                3, 5 -> VisitShopListActivity.start(requireContext(), 2)
                4 -> VisitHelpManagerActivity.start(requireContext())
                6 -> startActivity(Intent(requireActivity(), VisitShopExamineActivity::class.java))
                7 -> VisitShopListActivity.start(requireContext(), 0, -100)
            }
        }
    }

    private fun updateDateRange() {
        val calendar = Calendar.getInstance()
        calendar.time = calendar.time

        // Moves the calendar to day 1 of the current month while keeping the year and month.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1)
        val monthStart = calendar.get(Calendar.MONTH) + 1
        val dayStart = 1

        // Roll does not carry into the month, so rolling day 1 back by one wraps to the last day
        // of the same month, e.g. February of a leap year gives "2.1~2.29".
        calendar.roll(Calendar.DAY_OF_MONTH, -1)
        val monthEnd = calendar.get(Calendar.MONTH) + 1
        val dayEnd = calendar.get(Calendar.DAY_OF_MONTH)

        val dateStart = "$monthStart.$dayStart"
        val dateEnd = "$monthEnd.$dayEnd"
        requireView().findViewById<TextView>(R.id.tv_v_tip1).text =
            "${visitLabel}数据 ($dateStart~$dateEnd)"
        // Logs the computed range at error level.
        LogUtils.e("start=$dateStart end=$dateEnd")
    }

    /**
     * Binds each menu item's drawable and name into item_visit_index; a null name is shown as an
     * empty string.
     */
    internal class VisitAdapter :
        BaseQuickAdapter<VisitManagerItem, BaseViewHolder>(R.layout.item_visit_index) {
        override fun convert(holder: BaseViewHolder, item: VisitManagerItem) {
            holder.setImageResource(R.id.iv_head_img, item.drawableID)
                .setText(R.id.mTvName, item.name ?: "")
        }
    }
}
