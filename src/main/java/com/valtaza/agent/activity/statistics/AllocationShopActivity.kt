/*
 * Shows a paged, position-ranked list of salesmen with their received-shop counts, plus header
 * totals, and opens a per-salesman screen when a row is tapped. preInit reads the intent extras
 * and registers with EventBus, and initView2 builds the list adapter and starts the first fetch
 * through loadPage. The result LiveData observed in loadData2 then replaces or appends list rows
 * and sets the load-more footer state. The firstPage flag, set by loadPage and cleared by the
 * observer, decides whether a result replaces or extends the list. An AllocationShopEvent triggers
 * a fresh load, and onDestroy unregisters from EventBus.
 */
package com.valtaza.agent.activity.statistics

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.math.LoadMoreFooterView
import app.shop.AllocationShopEvent
import app.util.AppUtils2
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ReceiveStoreSituation
import com.valtaza.agent.api.data.ReceiveStoreSituationResult
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.viewmodel.AllocationShopViewModel
import com.valtaza.base.view.SimpleActionBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.bumptech.glide.request.RequestOptions

/**
 * @see AllocationShopViewModel
 */
class AllocationShopActivity : AbBaseActivity<AllocationShopViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {

    /**
     * When true, the tips text is visible and row taps pass 1 instead of 0 to
     * DeploymentStoreActivity.launch.
     */
    private var edit = false
    private var adapter: BaseQuickAdapter<ReceiveStoreSituation, BaseViewHolder>? = null
    /**
     * Set to true by loadPage(0) and cleared by the observer on the next result, including a null
     * result, so only that result goes through setList and later ones go through addData.
     */
    private var firstPage = true
    /**
     * Stays -1 only when the intent has no extras; with extras present but no "_obj" key it
     * becomes 0.
     */
    private var objectId = -1
    private var page = 1
    private var title = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_allocation_shop
    }

    override fun preInit() {
        super.preInit()
        AppUtils2.checkActivity(this)
        intent.extras?.let {
            title = it.getString("_title", StringUtils.getString(R.string.allocation_shop))
            objectId = it.getInt("_obj", 0)
            edit = it.getBoolean("_edit", false)
        }
        // EventBus throws if the same subscriber registers twice, so any earlier registration is
        // removed first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        EventBus.getDefault().register(this)
    }

    override fun initView2() {
        super.initView2()
        AppUtils2.refreshUserPhone(this)

        if (edit) {
            findViewById<AppCompatTextView>(R.id.allocationShopTips).visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE, so the tips view still takes up its layout space.
            findViewById<AppCompatTextView>(R.id.allocationShopTips).visibility = View.INVISIBLE
        }

        val barTitle: SimpleActionBar = findViewById(R.id.simpleActionBar)
        barTitle.setTextTitle(title)
        barTitle.setSimpleActionBarListener(this)

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            // Load-more is switched off during a pull-to-refresh so the footer cannot start a
            // second fetch, and the result observer switches it back on.
            adapter?.loadMoreModule?.isEnableLoadMore = false
            loadPage()
        }

        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        val llm = LinearLayoutManager(this)
        recyclerView.layoutManager = llm
        adapter = object : BaseQuickAdapter<ReceiveStoreSituation, BaseViewHolder>(R.layout.content_receive_store_situation_item),
            LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: ReceiveStoreSituation) {
                //1.1数据
                val pos = getItemPosition(item)
                //1.2背景色
                holder.setBackgroundColor(
                    R.id.allocationShopItem,
                    if (pos % 2 == 0) ColorUtils.getColor(R.color.X0_9) else ColorUtils.getColor(R.color.X0_4)
                )
                //1.3排名
                holder.setVisible(R.id.allocationShopItemRank1, pos <= 2)
                holder.setVisible(R.id.allocationShopItemRank2, pos > 2)
                // The first three rows show medal images, and the rest show a text rank one above
                // the index. For example, position 3 shows "4".
                if (pos <= 2) {
                    when (pos) {
                        0 -> holder.setImageResource(R.id.allocationShopItemRank1, R.mipmap.img_num_1)
                        1 -> holder.setImageResource(R.id.allocationShopItemRank1, R.mipmap.img_num_2)
                        2 -> holder.setImageResource(R.id.allocationShopItemRank1, R.mipmap.img_num_3)
                    }
                } else {
                    holder.setText(R.id.allocationShopItemRank2, (pos + 1).toString())
                }
                //1.4头像
                val imageView = holder.getView<AppCompatImageView>(R.id.allocationShopItemIv)
                // Every row loads the same default drawable, circle-cropped, so the avatar does
                // not depend on the item.
                Glide.with(this@AllocationShopActivity).applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                    .load(ResourceUtils.getDrawable(R.drawable.ic_user_default))
                    .into(imageView)
                //1.5名称
                holder.setText(R.id.allocationShopItemTv2, item.salesmanName)
                //1.6数量
                holder.setText(
                    R.id.allocationShopItemTv3,
                    StringUtils.getString(R.string.goods_info_7, item.receiveShopNum)
                )
            }
        }

        adapter?.let {
            it.loadMoreModule.setOnLoadMoreListener { reloadPage() }
            // With this off, the footer does not trigger a load when the rows do not fill the
            // screen.
            it.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            it.loadMoreModule.loadMoreView = LoadMoreFooterView()
            it.setOnItemClickListener { _, _, i ->
                val item = it.data[i]
                DeploymentStoreActivity.launch(
                    this, item.salesmanId, item.salesmanName, if (edit) 1 else 0
                )
            }
            recyclerView.adapter = it
        }
        // Passes the default next of 0, which marks the coming result as the first page.
        loadPage()
    }

    override fun loadData2() {
        super.loadData2()
        getViewModel()?.apply {
            result.observe(
                this@AllocationShopActivity,
                { it: ReceiveStoreSituationResult? ->
                    loading?.dismissWithDelay()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    // A null result still ends the refresh and re-enables load-more, and it clears
                    // firstPage so that a later result appends instead of replacing.
                    if (it == null) {
                        adapter?.loadMoreModule?.isEnableLoadMore = true
                        adapter?.loadMoreModule?.loadMoreComplete()
                        firstPage = false
                        return@observe
                    }
                    val total = it.total
                    // When total is null, both header texts keep whatever they showed before.
                    if (total != null) {
                        findViewById<AppCompatTextView>(R.id.allocationShopItemHead1).text =
                            StringUtils.getString(
                                R.string.goods_info_13,
                                total.salesmanNum
                            )
                        findViewById<AppCompatTextView>(R.id.allocationShopItemHead2).text =
                            StringUtils.getString(R.string.goods_info_7, total.receiveShopNum)
                    }
                    if (adapter != null) {
                        adapter!!.loadMoreModule.isEnableLoadMore = true
                        if (firstPage) {
                            firstPage = false
                            adapter!!.setList(it.list)
                        } else {
                            adapter!!.addData(it.list)
                        }
                        // If the page is empty or shorter than limit, the footer ends. For
                        // example, with limit 20, a page of 12 ends loading and a page of 20
                        // allows another load.
                        if (it.list == null || it.list.isEmpty()) {
                            adapter!!.loadMoreModule.loadMoreEnd()
                        } else {
                            if (it.list.size < it.limit) {
                                adapter!!.loadMoreModule.loadMoreEnd()
                            } else {
                                adapter!!.loadMoreModule.loadMoreComplete()
                            }
                        }
                        // Checked after the merge, so the empty view appears only when no rows
                        // exist at all, not merely when one page came back empty.
                        if (adapter!!.data.isEmpty()) {
                            showEmpty()
                        }
                    }
                }
            )
        }
    }

    /**
     * A nonzero next leaves firstPage unchanged, so that result is appended. Both paths show the
     * delayed loading indicator.
     */
    fun loadPage(next: Int = 0) {
        if (next == 0) firstPage = true
        loading?.showWithDelay()
        getViewModel()?.fetchStoreSituation(objectId, page, next)
    }

    /**
     * Used by the load-more listener. It shows no loading indicator and leaves firstPage as it is,
     * so its result is added after the existing rows.
     */
    fun reloadPage() {
        getViewModel()?.fetchStoreSituation(objectId, page)
    }

    fun showEmpty() {
        adapter?.let {
            // isUseEmpty must be true for the adapter to display the empty view set on the next
            // lines.
            it.isUseEmpty = true
            val view: View = ViewUtils.layoutId2View(R.layout.content_empty_1)
            it.setEmptyView(view)
        }
    }

    override fun onBack(v: View) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in preInit so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivery lets loadPage touch views and the loading indicator directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: AllocationShopEvent) {
        loadPage()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, including each return to this screen.
        WaterMarkHelper.addWatermark(this)
    }

    companion object
}
