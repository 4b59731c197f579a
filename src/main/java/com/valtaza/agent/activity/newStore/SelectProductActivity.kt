/*
 * Lists products with checkboxes and hands the ones the user picks back to the caller through the
 * LiveData bus. start packs the preselected ids and the result key into the intent, preInit reads
 * them back, and initView2 sets up the list and asks the view model to load the goods, passing
 * those ids. The view model's products and selectedCount streams drive the adapter and the action
 * bar menu. Tapping the menu publishes the selected goods under the key and closes the screen.
 */
package com.valtaza.agent.activity.newStore

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.buried.BuriedEventFactory
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.bean.SelectProductBean
import com.valtaza.agent.activity.newStore.modle.SelectProductViewModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.base.view.SimpleActionBar

class SelectProductActivity : AbBaseActivity<SelectProductViewModel>(),
    SimpleActionBar.SimpleActionBarListener {

    private var adapter: BaseQuickAdapter<SelectProductBean, BaseViewHolder>? = null

    /**
     * Ids the caller marked as already chosen; null when start received null, since no "list"
     * extra is written then.
     */
    private var selectedIds: List<Int>? = null

    private var typeFlag: Int = -1

    /** 选择商品后发出结果所用的事件key */
    private var liveEventKey: String = ""

    /**
     * The "live_key" extra is always written, so the default key given here is used whenever the
     * caller passes none.
     */
    companion object {
        /**
         * @param activity Activity
         * @param selectedIds 商品id列表
         * @param liveEventKey 选择结果回传所用的key
         */
        fun start(
            activity: Activity,
            selectedIds: List<Int>?,
            liveEventKey: String = "_create_store_select_product_list"
        ) {
            val intent = Intent(activity, SelectProductActivity::class.java)
            val bundle = Bundle()
            if (selectedIds != null) {
                bundle.putIntegerArrayList("list", ArrayList(selectedIds))
            }
            bundle.putString("live_key", liveEventKey)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_product
    }

    override fun initView2() {
        super.initView2()

        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        findViewById<SimpleActionBar>(R.id.simpleActionBar).setMenuText(
            getString(
                R.string.action_bar_menu_des_count,
                viewModel?.selectedCount?.value.toString()
            )
        )

        adapter = SelectProductAdapter().apply {
            setOnItemClickListener { _, _, position ->
                postBuriedClickEvent("item")

                // Only the view model changes here; the row redraws when the products observer in
                // loadData2 passes the updated list to the adapter.
                viewModel?.toggleSelection(position)
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SelectProductActivity.adapter
        }
        viewModel?.loadGoods(selectedIds)
    }

    override fun preInit() {
        super.preInit()
        val bundle = intent.extras
        if (bundle != null) {
            selectedIds = bundle.getIntegerArrayList("list")
            liveEventKey = bundle.getString("live_key", "_create_store_select_product_list")
            LogUtils.d("initParameter: $selectedIds")
        }
    }

    override fun loadData2() {
        super.loadData2()
        viewModel?.products?.observe(this) {
            LogUtils.d("initObservable: $it")
            adapter?.setList(it)
        }
        viewModel?.selectedCount?.observe(this) {
            // Caps the shown count, e.g. 12 selected shows "10+" while 7 shows "7"; with 0
            // selected the menu is disabled.
            val menuText = if (it > 10) {
                getString(R.string.action_bar_menu_des_count, "10+")
            } else {
                getString(R.string.action_bar_menu_des_count, it.toString())
            }
            findViewById<SimpleActionBar>(R.id.simpleActionBar).also { v ->
                v.setMenuText(menuText)
                v.setMenuTextEnable(it > 0)
            }
        }
    }

    override fun onBack(view: View) {
        finish()
    }

    override fun onClickMenu(view: View) {
        postBuriedClickEvent(BuriedEventFactory.getClickKey(view.id))
        viewModel?.also { model ->
            val list = model.getSelectedGoods().toMutableList()
            LogUtils.d("onClickMenu: liveBusKey = $liveEventKey, List= ${GsonUtils.toJson(list)}")
            LiveDataBusHelper.setKeyValue(
                liveEventKey,
                MutableList::class.java,
                list
            )
        }
        finish()
    }
}
