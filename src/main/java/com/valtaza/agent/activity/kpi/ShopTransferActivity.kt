/*
 * Shows the people a shop can be handed over to, lets the user pick exactly one, and sends the
 * transfer request. The shop id comes from the launching intent in preInit. initData builds the
 * list, the selection handler and the two buttons, then asks the view model for the list.
 * loadData2 observes the list result, which fills the adapter without the logged-in user, and the
 * transfer result, which shows a toast and closes the screen on success. The click handler and the
 * confirm button share selectedPosition, and -1 means nothing is chosen yet.
 */
package com.valtaza.agent.activity.kpi

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ShopTransfer
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.view.SimpleActionBar

/**
 * @describe 转交
 */
class ShopTransferActivity : AbBaseActivity<PromotionModule>(), SimpleActionBar.SimpleActionBarBackListener {

    companion object {}

    /**
     * Read from the "_key_sid" extra and left at 0 when it is absent; sent as the first argument
     * of transferShop.
     */
    private var sid: Int = 0
    /**
     * Assigned in initData; the observers and the confirm button reach the list through this field
     * with null-safe calls.
     */
    private var adapter: BaseQuickAdapter<ShopTransfer, BaseViewHolder>? = null

    //选中的item位置
    private var selectedPosition: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_shop_transfer
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        super.initData()
        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        //列表
        val adapter = ShopTransferAdapter()
        adapter.addChildClickViewIds(R.id.itemLayout)
        // Tapping the row that is already selected returns at once. Otherwise every item's flag is
        // rewritten, so only one stays selected. For example, tapping row 2 while row 0 is
        // selected clears row 0, sets row 2 and stores 2.
        adapter.setOnItemChildClickListener { _, _, position ->
            if (selectedPosition == position) {
                return@setOnItemChildClickListener
            }
            //排它
            adapter.data.forEachIndexed { index, shopTransfer ->
                if (shopTransfer is ShopTransfer) {
                    //index == position ? 匹配→选中:去选中
                    shopTransfer.selected = index == position
                }
            }
            //选中的
            selectedPosition = position
            // A full refresh is used because the row that was selected before must also redraw its
            // unchecked icon.
            adapter.notifyDataSetChanged()
        }
        this.adapter = adapter
        recyclerView.adapter = adapter
        //取消
        findViewById<AppCompatTextView>(R.id.cancelTv).bindRxClick { finish() }
        //确定
        findViewById<AppCompatTextView>(R.id.determineTv).bindRxClick {
            // Any value below 0 means no row was tapped yet, so only a hint toast is shown.
            this@ShopTransferActivity.adapter?.apply {
                //判断是否选中
                if (selectedPosition < 0) {
                    ToastUtils.showShort(StringUtils.getString(R.string.text_shop_tip_5))
                    return@bindRxClick
                }
                //从列表中选出选中的tshop
                val selected = this.data[selectedPosition]
                //转交
                loading?.showWithDelay()
                // Sends the chosen person's uid together with the shop id. The outcome comes back
                // through the transferWrap observer, which also hides the loading indicator.
                viewModel?.transferShop(sid, selected.uid)
            }
        }
        //请求数据
        requestData()
    }

    override fun onBack(view: View) {
        finish()
    }

    override fun preInit() {
        super.preInit()
        intent.extras?.let {
            sid = it.getInt("_key_sid", 0)
        }
    }

    /**
     * Registers both observers on this activity, so results are only delivered while it is active.
     */
    override fun loadData2() {
        super.loadData2()
        viewModel?.let { viewModel ->
            //人员列表
            viewModel.shopTransferResult.observe(this) { result ->
                //关闭菊花
                loading?.dismissWithDelay()
                //检查数据
                if (result == null) {
                    // A null result and an empty list both end with the empty layout, and the
                    // adapter's old data is left as it is.
                    setupEmptyView()
                    return@observe
                }
                //检查列表
                if (result.list.isNullOrEmpty()) {
                    setupEmptyView()
                    return@observe
                }
                //需要过滤自己
                val loginBean = PrefsCache.loginBean
                // When there is no login info, selfUid is 0, and only entries whose uid is 0 are
                // dropped.
                val selfUid = loginBean?.user_info?.id ?: 0
                //填充
                adapter?.apply {
                    //可能包含自己(过滤)
                    setList(result.list!!.filter { it.uid != selfUid })
                }
            }
            //转店结果
            viewModel.transferWrap.observe(this) { result ->
                loading?.dismissWithDelay()
                if (result == null) {
                    ToastUtils.showShort(StringUtils.getString(R.string.net_error))
                    return@observe
                }
                // Only the code "1" counts as success. The code is posted under
                // "sore_transfer_callback" on the LiveData bus before the screen closes.
                if (result.code == "1") {//code==1 转店成功
                    ToastUtils.showShort(result.msg)
                    LiveDataBusHelper.setKeyValue("sore_transfer_callback", String::class.java, result.code)
                    finish()
                } else {
                    // Shows the server message, or the generic cp_error text when that message is
                    // null or empty.
                    val msg = result.msg
                    ToastUtils.showShort(msg.isNullOrEmpty().let {
                        when (it) {
                            true -> StringUtils.getString(R.string.cp_error)
                            else -> result.msg
                        }
                    })
                }
            }
        }
    }

    /**
     * 请求数据
     */
    private fun requestData() {
        // This indicator is hidden in the shopTransferResult observer.
        loading?.showWithDelay()
        viewModel?.loadTransferResult()
    }

    /**
     * The empty layout is only enabled here, so it never appears before a result has been checked.
     */
    private fun setupEmptyView() {
        adapter?.apply {
            isUseEmpty = true
            setEmptyView(R.layout.ui_data_empty)
        }
    }

}
