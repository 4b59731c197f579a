/*
 * Shows a list of store library products from StoreLibsViewModel, filters it by keywords sent back
 * from SearchActivity, and on an item tap fetches that product's scan-bar data to open
 * GoodEditActivity. initData wires the views and starts the first load, while loadData2 registers
 * the observers for the keyword bus, the list result and the scan-bar result. Each request shows
 * the loading indicator first, and the matching observer dismisses it. When GoodEditActivity
 * returns RESULT_OK, its "_pro_id" extra is passed to the view model's removeByPNo.
 */
package com.valtaza.agent.activity.newStore

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.modle.StoreLibsViewModel
import com.valtaza.agent.activity.statistics.SearchActivity
import com.valtaza.agent.api.data.SearchKeyWordBean
import com.valtaza.agent.api.data.StoreLib
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.view.BarCodeStartDialog
import com.valtaza.base.view.SimpleActionBar
import app.clipboard.GlideImageLoader

class StoreLibsActivity : AbBaseActivity<StoreLibsViewModel>(), SimpleActionBar.SimpleActionBarBackListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_store_libs
    }

    private var adapter: BaseQuickAdapter<StoreLib, BaseViewHolder>? = null

    override fun initData() {
        super.initData()
        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        findViewById<AppCompatTextView>(R.id.tvSearch).onRxClick {
            // The value 14 is the search type that the keyword observer in loadData2 accepts, so
            // both places must use the same number.
            SearchActivity.start(this, 14)
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).apply {
            // A pull-to-refresh drops any active keyword and resets the search hint before
            // reloading, so refreshing always discards the current filter.
            setOnRefreshListener {
                keyWord = ""
                this@StoreLibsActivity.findViewById<AppCompatTextView>(R.id.tvSearch).text =
                    StringUtils.getString(R.string.find_product)
                loadList()
            }
        }
        object :
            BaseQuickAdapter<StoreLib, BaseViewHolder>(R.layout.store_lib_item) {
            override fun convert(holder: BaseViewHolder, item: StoreLib) {
                holder.setText(R.id.tvProductName, item.ProductName)
                    .setText(R.id.tvType, StringUtils.getString(R.string.category, item.type))
                GlideImageLoader.loadUrlWithPlaceholder(
                    context,
                    item.icon,
                    holder.getView<ImageView>(R.id.ivProduct),
                    listener = null
                )
            }
        }.also {
            adapter = it
            // The lambda's own adapter parameter shadows the field here. The item's p_no may be
            // null, and loadProduct turns it into an empty string.
            it.setOnItemClickListener { adapter, view, position ->
                loadProduct((adapter.data[position] as StoreLib).p_no)
            }
        }.also {
            findViewById<RecyclerView>(R.id.recyclerView).apply {
                layoutManager = LinearLayoutManager(context)
                // Inside this apply, adapter resolves to RecyclerView.adapter, not the activity
                // field, which was already set above.
                adapter = it
            }
        }
        loadList()

    }

    override fun preInit() {
        super.preInit()
    }

    private var keyWord = ""

    override fun loadData2() {
        super.loadData2()
        LiveDataBusHelper.observeKey(
            this,
            "search_keyword",
            SearchKeyWordBean::class.java
        ) {
            // Keyword events posted for any other search type are ignored.
            if (it.search_type != 14) return@observeKey
            findViewById<TextView>(R.id.tvSearch).text =
                if (it.keyWord.isEmpty()) StringUtils.getString(R.string.find_product) else it.keyWord
            keyWord = it.keyWord
            // An empty keyword is still passed to filterByName; only the hint text falls back to
            // the default string.
            keyWord.search()
        }
        viewModel?.apply {
            getStoreLibs().observe(this@StoreLibsActivity) {
                // The indicator and the refresh animation are stopped before the null check, so
                // they end even when the result is null.
                loading?.dismissWithDelay()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                it ?: return@observe
                adapter?.run {
                    setList(it.list)
                    // The empty view is set only after setList leaves no data, and isUseEmpty
                    // stays true for later lists.
                    if (data.isEmpty()) {
                        showEmptyView()
                    }
                }

            }
            scanBarResult.observe(this@StoreLibsActivity) {
                loading?.dismissWithDelay()
                // A null scan result is treated as a failure: a retry toast is shown and the whole
                // activity closes.
                if (it == null) {
                    ToastUtils.showShort(StringUtils.getString(R.string.retry))
                    finish()
                    return@observe
                }
                when (it.code) {
                    "1" -> {
                        // Code "1" with data opens the editor, passing the whole data object as
                        // "bar_code_bean". If data is null, the message dialog is shown instead.
                        it.data?.apply data@{
                            Intent(this@StoreLibsActivity, GoodEditActivity::class.java).apply {
                                Bundle().apply {
                                    putString("_title", StringUtils.getString(R.string.add_sku_title))
                                    putString("_pro_id", sku?.p_no ?: "")
                                    putParcelable("bar_code_bean", this@data)
                                }.also(::putExtras)
                            }.also {
                                // requestCode here is the companion value, which onActivityResult
                                // checks again.
                                startActivityForResult(it, requestCode)
                            }
                        } ?: showBarCodeDialog(0, it.msg)
                    }
                    "0" -> {
                        showBarCodeDialog(0, it.msg)
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * @barCodeName: 若存在条码的商品名称
     * @imgUrl: 若有同款的商品图片地址
     */
    private fun showBarCodeDialog(start: Int, barCodeName: String? = null, imgUrl: String? = null) {
        // The confirm callback only dismisses the dialog. The class's simple name is used as the
        // fragment tag.
        BarCodeStartDialog(
            start,
            barCodeName,
            imgUrl
        ).apply {
            setConfirmCallback {
                dismiss()
            }
        }.apply {
            show(supportFragmentManager, StoreLibsActivity::class.java.simpleName)
        }
    }

    private fun String.search() {
        viewModel?.filterByName(this)
    }

    /**
     * 根据pno 加载 数据
     */
    private fun loadProduct(pNo: String?) {
        loading?.showWithDelay()
        viewModel?.fetchScanBar(pNo.orEmpty())
    }

    /**
     * 加载列表
     */
    private fun loadList() {
        loading?.showWithDelay()
        viewModel?.loadStoreLibs()
    }

    private fun showEmptyView() {
        adapter?.isUseEmpty = true
        adapter?.setEmptyView(R.layout.empty_view)
        // Tapping the empty layout reloads the list, but only while a view model exists.
        adapter?.emptyLayout?.onRxClick {
            viewModel?.let {
                loadList()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Check which request we're responding to
        // Make sure the request was successful
        if (Activity.RESULT_OK == resultCode && requestCode == Companion.requestCode) {
            data?.extras?.apply {
                val proId = getString("_pro_id", "")
                viewModel?.removeByPNo(proId)
            }
        }
    }

    override fun onBack(v: View) {
        finish()
    }

    companion object {
        /**
         * The single request code shared by startActivityForResult and onActivityResult, starting
         * at 1000.
         */
        private var requestCode = 1000
    }
}
