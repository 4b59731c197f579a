/*
 * Shows the details of one red-packet plan, either for one salesman or unfiltered. onCreate reads
 * the plan and salesman ids from the OutSpaceRedObj stored in LiveDataBusHelper, then asks
 * ShopDataViewModel for details. The redDetails observer fills the header views and builds a
 * two-section list, sales first and display second, for REDDetailsAdapter. The adapter must exist
 * before initView assigns it to the RecyclerView, and the observer is attached before the request
 * is sent. Tapping the plan title opens REDPlanInfoActivity with the detail id taken from the
 * latest response.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.clipboard.GlideImageLoader
import network.NetworkUtils2
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.delAccount.data.REDDetailsAdapter
import com.valtaza.agent.activity.agent.delAccount.data.REDDetailsBean
import com.valtaza.agent.activity.agent.delAccount.data.REDDetailsBubBean
import com.valtaza.agent.activity.agent.delAccount.data.REDDetailsResp
import com.valtaza.agent.order.bean.OutSpaceRedObj
import com.valtaza.agent.utils.NoScrollLinearLayoutManager
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.ShopDataViewModel
import kotlinx.android.synthetic.main.activity_red_details.*

class REDDetailsActivity : BaseExtendActivity() {

    lateinit var viewModel: ShopDataViewModel


    /** 销售员ID：*/
    private var salesmanId: Int? = null

    /** 红包计划ID：*/
    private var redId: Int = -1

    /** 红包明细ID：*/
    private var detailId: Int = -1


    // Tab positions 0 and 4 clear salesmanId, so loadREDDetails receives null instead of the
    // salesman from the bus object.
    private fun loadIds() {
        salesmanId= getRedInfo().salesmanID
        val index = PrefsCache.getTabPosition()
        if (index==0||index==4){
            salesmanId=null
        }
        redId = getRedInfo().redID
    }

    // Falls back to a fresh OutSpaceRedObj when nothing is stored under the key, so the ids then
    // come from that object's defaults.
    fun getRedInfo(): OutSpaceRedObj = LiveDataBusHelper.getValueByKey("red_activity_key", OutSpaceRedObj::class.java)?: OutSpaceRedObj()

    private fun observeData() {
        // The loading dialog is dismissed on every emission, including a null one, before the null
        // check returns.
        viewModel.redDetails.observe(this) {
            loading?.dismissWithDelay()
            if (it == null) return@observe

            it.data?.let { redResp ->
                //存储红包明细ID：
                detailId = redResp.id
                setData(redResp)
                val bubList = ArrayList<REDDetailsBubBean>()
                redResp.pur_list?.forEach { purBean ->
                    val title = purBean.sku_name + "(箱)"
                    val number = purBean.completed_num
                    val content = purBean.amount
                    bubList.add(REDDetailsBubBean(title, number, content))
                }

                val bubList2 = ArrayList<REDDetailsBubBean>()
                // A dis_relation of 0 or 1 gives one aggregate row, and 2 gives one row per
                // dis_list entry. Any other value leaves the display section empty, but the
                // section is still shown.
                when (redResp.dis_relation) {
                    0, 1 -> {
                        bubList2.add(
                            REDDetailsBubBean(
                                "陈列完成(家)",
                                redResp.dis_completed_num,
                                redResp.dis_amount
                            )
                        )
                    }

                    2 -> {
                        redResp.dis_list?.forEach { disBean ->
                            val typeName = disBean.type_name + "(家)"
                            val completedNum = disBean.completed_num
                            val disAmount = disBean.amount
                            bubList2.add(REDDetailsBubBean(typeName, completedNum, disAmount))
                        }
                    }
                }

                // The four lists are parallel and indexed through resList: index 0 is the sales
                // section and index 1 is the display section. They must keep the same length, or
                // the lookups throw.
                val beanList = ArrayList<REDDetailsBean>()
                val resList = arrayListOf(R.mipmap.ic_red_sales, R.mipmap.ic_red_display)
                val titleList = arrayListOf("销量奖励", "陈列奖励")
                // For example, a pur_money of 5 gives "(5元/箱)".
                val noteList = arrayListOf("(${redResp.pur_money}元/箱)", "(${redResp.dis_money}元/家)")
                val bubLists = arrayListOf(bubList, bubList2)
                resList.forEachIndexed { index, res ->
                    beanList.add(
                        REDDetailsBean(
                            res, titleList[index], noteList[index], bubLists[index]
                        )
                    )
                }
                adapter.setList(beanList)
            }
        }
    }

    private fun requestData() {
        // Without a network the toast is shown and nothing is requested, so the observer never
        // fires and the list stays empty.
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showShort(R.string.no_network)
            return
        }
        loading?.showWithDelay()
        viewModel.loadREDDetails(redId, salesmanId)
    }

    private lateinit var adapter: REDDetailsAdapter
    private fun initRecycler() {
        recyclerView.layoutManager = NoScrollLinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
            isSmoothScrollbarEnabled = false
            /**禁止 RecyclerView 滑动：*/
            setScrollEnabled(false)
        }
        recyclerView.adapter = adapter
    }

    private fun setData(redResp: REDDetailsResp) {
        // Null strings become empty text. With both times null, the time label reads "~".
        tv_sales_name.text = redResp.y_name ?: ""
        tv_red_name.text = redResp.title ?: ""
        tv_red_time.text = "${redResp.start_time ?: ""}~${redResp.end_time ?: ""}"
        // Status 1 means in progress and 2 means ended. Any other status passes resource id 0 to
        // the image loader.
        val resId = when (redResp.status) {
            1 -> R.mipmap.ic_red_in_progress
            2 -> R.mipmap.ic_red_has_ended
            else -> 0
        }
        GlideImageLoader.loadResIdPlain(this, resId, iv_red_state)
    }

    private fun initView() {
        /**返回：*/
        mBackLayout.bindRxClick {
            finish()
        }
        initRecycler()
        /**红包计划详情：*/
        tv_red_name.bindRxClick {
            REDPlanInfoActivity.start(this, detailId)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_red_details)
        // NewInstanceFactory creates the model through its no-argument constructor.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ShopDataViewModel::class.java]
        loadIds()
        adapter = REDDetailsAdapter()
        initView()
        observeData()
        requestData()
    }

    companion object {

        /**
         * No extras are passed. The caller must store the OutSpaceRedObj under "red_activity_key"
         * beforehand, or default ids are used.
         */
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, REDDetailsActivity::class.java))
        }
    }

}
