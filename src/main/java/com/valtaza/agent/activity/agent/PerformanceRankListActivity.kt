/*
 * Shows a ranking screen: a header with team name, icon and totals, a shop spinner, and a
 * PerformanceRankListFragment placed in fl_fragment. start() passes condition, isDetail and sku as
 * extras, and onCreate reads them before building the views. The view model's boardSearch result
 * fills the spinner. Choosing a shop updates the shared sku field and posts it on LiveDataBus.
 * Pull-to-refresh posts "open_box_fresh". Replies on "board_data_fresh_back" refill the header
 * through bindTeamData, and "board_data_fresh_default" switches between the content and the empty
 * view.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.delAccount.data.BoardDataTeam
import com.valtaza.agent.activity.agent.delAccount.data.BoardRankResp
import com.valtaza.agent.activity.agent.delAccount.data.BoardSearchBean
import com.valtaza.agent.activity.agent.delAccount.data.isShowAmountType
import com.valtaza.agent.activity.agent.fragment.PerformanceRankListFragment
import com.valtaza.agent.order.bean.BoardDataEven
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.network.LiveDataBus
import app.util.formatAmount
import app.util.formatBoxCount
import app.util.formatDecimalPlaces
import app.util.formatQuantity
import app.util.getBoardOutSpace
import kotlinx.android.synthetic.main.activity_performance_rank_list.*
import app.ui.spinner.SpinnerStateListener
import network.NetworkUtils2

/**
 * 排名页面
 */

class PerformanceRankListActivity : BaseExtendActivity() {

    companion object {
        /**
         * The keys written here ("curCondition", "isDetail", "sku") must match those read in
         * readIntentExtras. The title handles condition 0, 4, 7 and 100, and any other value gets
         * an empty title.
         */
        fun start(activity: Context, condition: Int, isDetail: Boolean = false, sku: String = "") {
            val intent = Intent(activity, PerformanceRankListActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("curCondition", condition)
            bundle.putBoolean("isDetail", isDetail)
            bundle.putString("sku", sku)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    /**
     * Chooses the title, the header icon and which name field is shown. It is also compared with
     * each reply's curCondition, so teams sent for another condition are ignored.
     */
    var condition = 0
    var isDetail = false

    lateinit var viewModel: ShopDataViewModel

    /**
     * Starts from the extras and is replaced by each spinner pick. It preselects the spinner entry
     * and decides between amount and box units in bindTeamData.
     */
    var sku = ""

    /**
     * Maps display name (board.value) to sku (board.key). mutableMapOf keeps insertion order, so
     * keys and values line up with spinner positions. A repeated display name overwrites the
     * earlier sku, and a null name or key is stored as "".
     */
    private val shopSkuStateMap = mutableMapOf<String, String>()

    /**
     * Read once when the activity is constructed. Later preference changes are not picked up.
     */
    var rankType = PrefsCache.getRankType()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_performance_rank_list)

        viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ShopDataViewModel::class.java]

        // Must run first, because initView uses condition, isDetail and sku for the title, the
        // header and the fragment's arguments.
        readIntentExtras()

        initView()

        setupAlbumSpinner()

        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Blanks teamName on the object from getBoardOutSpace(), which is the same source
        // bindTeamHeader reads when the screen is created.
        getBoardOutSpace().teamName = ""
    }

    private fun readIntentExtras() {
        intent.extras?.let {
            condition = it.getInt("curCondition")
            isDetail = it.getBoolean("isDetail")
            // The "" default means a missing key yields an empty string rather than null.
            sku = it.getString("sku", "")
        }
    }

    private fun initView() {
        mBackLayout.clickWithDebounce {
            //finish当前列表
            finish()
        }

        updateTitle() //标题

        bindTeamHeader() //团队头部

        //手动刷新/ 默认视图
        dealer_order_swipeLayout.setOnRefreshListener {
            //发送排名刷新
            LiveDataBus.post("open_box_fresh", Int::class.java, 1)
        }
        // finishRefresh stops the pull-to-refresh state on every reply. A reply with no team
        // leaves the header as it was.
        LiveDataBus.observe(this, "board_data_fresh_back", BoardRankResp::class.java) {
            dealer_order_swipeLayout.finishRefresh()

            it.team?.let { team ->
                bindTeamData(team)
            }
        }
        // true shows the totals and the fragment; false hides both and shows defaultView with its
        // tip text replaced.
        LiveDataBus.observe(this, "board_data_fresh_default", Boolean::class.java) { isShow ->
            CL_total_data.isVisible = isShow
            fl_fragment.isVisible = isShow
            defaultView.isVisible = !isShow

            //更新缺省图
            findViewById<View>(R.id.defaultView).findViewById<AppCompatTextView>(R.id.tv_tips).text = "暂无数据~"
        }

        //传给fragment数据
        FragmentUtils.add(
            supportFragmentManager,
            PerformanceRankListFragment.newInstance(condition, isDetail, sku),
            R.id.fl_fragment
        )
    }


    private fun setupAlbumSpinner() {
        viewModel.boardSearch.observe(this) { resp ->

            loading?.dismissWithDelay()

            // loading is dismissed before this check, so a null response still hides it.
            resp ?: return@observe
            //获取得到的数据，并且处理好映射关系
            resp.data?.let { list ->
                populateShopSpinner(list.filterNotNull())
                // Because both map views iterate in insertion order, the index of sku among the
                // values equals its spinner position. For values [A, B, C] and sku B, the index is
                // 1. An sku not in the map gives -1, which is assigned as is.
                val index = shopSkuStateMap.values.indexOf(sku)
                spinner_shop_target.selectedIndex = index
            }
        }
    }

    private fun populateShopSpinner(dataList: List<BoardSearchBean>) {
        // Cleared first, so a later response does not keep shops from an earlier one.
        shopSkuStateMap.clear()
        dataList.forEach { board ->
            shopSkuStateMap[board.value ?: ""] = board.key ?: ""
        }

        spinner_shop_target.attachDataSource(shopSkuStateMap.keys.toList(), true)
        spinner_shop_target.setOnSpinnerItemSelectedListener { spinnerView, _, i, _ ->
            val selectedShopName = spinnerView.getItemAtPosition(i) as String
            sku = shopSkuStateMap[selectedShopName].orEmpty()

            LogUtils.e("====$selectedShopName == $sku")
            // condition is sent along with sku so receivers can tell which ranking the choice
            // belongs to.
            LiveDataBus.post("board_data_sku_even", BoardDataEven::class.java, BoardDataEven(sku, condition))
        }

        //spinner展开/收起时切换背景
        spinner_shop_target.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                spinner_shop_target.background =
                    AppCompatResources.getDrawable(this@PerformanceRankListActivity, R.drawable.bg_spinner_up)
            }

            override fun onSpinnerClosed() {
                spinner_shop_target.background =
                    AppCompatResources.getDrawable(
                        this@PerformanceRankListActivity,
                        R.drawable.bg_spinner_down
                    )
            }

        })

        spinner_shop_target.popupBackG = AppCompatResources.getDrawable(this, R.drawable.bg_spinner_popup)
    }

    private fun loadData() {
        // When offline, it returns before the loading dialog and the request, so the spinner stays
        // unfilled.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showShort(R.string.toast_error_network)
            return
        }
        loading?.showWithDelay()

        viewModel.loadOfficeSales()
    }

    /**
     * Sets the first header from local data. Condition 4 and unlisted values keep the layout's own
     * icon. bindTeamData later overwrites the icon and name with reply data.
     */
    private fun bindTeamHeader() {
        val teamName = getBoardOutSpace().teamName ?: ""
        //自己的团队logo
        when (condition) {
            0 -> {
                iv_pic.setImageResource(R.mipmap.txt_rank_outlet)
            }

            7 -> {
                iv_pic.setImageResource(R.mipmap.bg_board_main_storeinfo)
            }

            100 -> {
                iv_pic.setImageResource(R.mipmap.txt_yc_icon)
            }

            else -> {}
        }

        tv_team_name.text = teamName
    }

    private fun updateTitle() {
        val title = when (condition) {
            0, 4 -> StringUtils.getString(R.string.string_board_man_rank)
            7 -> StringUtils.getString(R.string.string_board_office_rank)
            100 -> StringUtils.getString(R.string.string_board_shop_rank_rate)
            else -> ""
        }

        open_box_bar.setTitle(title)
    }

    private fun bindTeamData(obj: BoardDataTeam) {
        // Drops teams meant for another condition, since all screens share the same bus key.
        if (obj.curCondition != condition) {
            return
        }
        when (condition) {
            0 -> {
                iv_pic.setImageResource(R.mipmap.txt_rank_outlet)
                tv_team_name.text = obj.office_name ?: ""
            }

            7 -> {
                iv_pic.setImageResource(R.mipmap.bg_board_main_storeinfo)
                tv_team_name.text = obj.fdealer_name ?: ""
            }

            100 -> {
                iv_pic.setImageResource(R.mipmap.txt_yc_icon)
                tv_team_name.text = obj.name ?: ""
            }

            else -> {}
        }

        // Keyed on the stored rankType, not on condition. When it holds, the icon and name set
        // above are replaced by a rank line. For rank 3 this reads "团队排名 第3名", with 3 bold at
        // 20dp; a null rank shows "—".
        if ((rankType == 0 || rankType == 4 || rankType == 7) && isDetail == true) {
            iv_pic.setImageResource(R.mipmap.bg_item_rank)
            SpanUtils.with(tv_team_name).append("团队排名 ").append("第")
                .setForegroundColor(ColorUtils.getColor(R.color.c_ACB4CF)).setFontSize(
                    SizeUtils.dp2px(16f)
                ).append((obj.rank ?: "—").toString()).setBold().setForegroundColor(
                    ColorUtils.getColor(R.color.c_ACB4CF)
                ).setFontSize(SizeUtils.dp2px(20f)).append("名").setForegroundColor(
                    ColorUtils.getColor(R.color.c_ACB4CF)
                ).setFontSize(SizeUtils.dp2px(16f)).create()
        }

        tv_bug_shop_num.text = obj.shop_num.toString().formatQuantity()

        // SpanUtils styles the segment appended last, so only "%" gets 12dp and c_454868, while
        // the rate number keeps the view's style.
        SpanUtils.with(tv_rat_box).append(obj.total_finish_rate.toString()).append("%").setFontSize(
            SizeUtils.dp2px(12f)
        ).setForegroundColor(ColorUtils.getColor(R.color.c_454868)).create()

        // Uses the sku current at reply time, so the units follow the latest spinner choice.
        // Amounts get a 14dp "￥" prefix and formatAmount. Boxes show completed with one decimal
        // place via formatDecimalPlaces(1) and the target via formatBoxCount(0).
        if (isShowAmountType(sku ?: "")) {
            tv_complement_box_tip.text = "已完成业绩(元)"
            tv_target_box_tip.text = "目标业绩(元)"
            SpanUtils.with(tv_complement_box).append("￥").setFontSize(SizeUtils.dp2px(14f))
                .append(obj.total_finish_number.toString().formatAmount()).create()

            SpanUtils.with(tv_target_box).append("￥").setFontSize(SizeUtils.dp2px(14f))
                .append(obj.total_number.toString().formatAmount())
                .create()
        } else {
            tv_complement_box_tip.text = "已完成业绩(箱)"
            tv_target_box_tip.text = "目标业绩(箱)"
            tv_complement_box.text =
                obj.total_finish_number.toString().formatDecimalPlaces(1)
            tv_target_box.text =
                obj.total_number.toString().formatBoxCount(0)
        }


    }
}
