/*
 * Shows a paged, searchable list of DistributorInfo rows loaded through DistributorListViewModel
 * and acts on the row the user taps. preInit copies the intent extras into typeJoin, disOrShop,
 * transferOrder and mActingOrderType, and those fields choose which view-model call requestDefData
 * (page 0) and onLoadMore (pageNum) make. Every reply arrives on mListDistributorLiveData; its
 * observer either replaces or appends rows, depending on isFirstPage, and stores the server's next
 * page in pageNum. Tapping a row saves its sid and id in PrefsCache, then opens a confirm dialog
 * when typeJoin is 3, opens another screen when typeJoin is 1, and otherwise posts the row on the
 * "acting_store" bus and finishes.
 */
package com.valtaza.agent.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.StoreInfoActivity
import com.valtaza.agent.activity.secondarypage.SalesmanActivity
import com.valtaza.agent.activity.statistics.SearchActivity
import com.valtaza.agent.adapter.divider.DividerItemDecorator
import com.valtaza.agent.api.data.SearchKeyWordBean
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.DistributorInfo
import com.valtaza.agent.modules.DistributorListViewModel
import com.valtaza.agent.modules.GoodsEntity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.UniteStyleDialog
import com.valtaza.base.view.SimpleActionBar
import com.valtaza.network.LiveDataBus
import app.clipboard.GlideImageLoader
import java.io.Serializable
import app.math.LoadMoreFooterView
import app.util.CommonUtils

class DistributorListActivity : AbBaseActivity<DistributorListViewModel>(),
    SimpleActionBar.SimpleActionBarListener {
    var purListBean: Serializable? = null

    override fun getLayoutId(): Int {
        return R.layout.acting_store_main
    }

    override fun preInit() {
        super.preInit()
        parseBundle(intent)
    }

    /**
     * Page sent by onLoadMore. It changes only through setPageNum, which takes the next value from
     * each reply, or 0 after a failed first page.
     */
    private var pageNum = 1
    /**
     * While true, the next non-null reply replaces all rows instead of appending to them. Refresh,
     * search and the empty-view retry set it back to true.
     */
    var isFirstPage = true

    override fun initViewObservable() {
        super.initViewObservable()

        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)

        // Each reply, whether it succeeded or not, first stops the pull-to-refresh spinner and the
        // loading dialog, so neither stays on screen after a failure.
        viewModel?.mListDistributorLiveData?.observe(this, { reset ->
            findViewById<SmartRefreshLayout>(R.id.distributorListSmartRefreshLayout)
                .finishRefresh()
            loading?.dismissWithDelay()

            // A null result leaves the rows as they are and re-arms load-more so the user can
            // scroll to retry. After a failed first page the retry asks for page 0 again, and its
            // result replaces the old rows.
            if (reset == null) {
                adapter?.loadMoreModule?.isEnableLoadMore = true
                adapter?.loadMoreModule?.loadMoreComplete()
                if (isFirstPage) {
                    setPageNum(0)
                }
                return@observe
            }
            // The page for the next load-more comes from the reply's next field rather than being
            // counted here.
            setPageNum(reset.next)
            // Row updates are skipped while the adapter has not been created, but pageNum is still
            // updated.
            if (adapter != null) {
                adapter?.loadMoreModule?.isEnableLoadMore = true
                if (isFirstPage) {
                    isFirstPage = false
                    adapter?.setList(reset.list)
                } else {
                    adapter?.addData(reset.list)
                }

                if (reset.list == null || reset.list.isEmpty()) {
                    adapter?.loadMoreModule?.loadMoreEnd()
                } else {
                    // A page with fewer than 10 rows is treated as the last one. For example, 7
                    // rows call loadMoreEnd and stop further scroll loads, while 10 rows call
                    // loadMoreComplete and let the next scroll call onLoadMore.
                    if (reset.list.size < 10) {
                        adapter?.loadMoreModule?.loadMoreEnd()
                    } else {
                        adapter?.loadMoreModule?.loadMoreComplete()
                    }
                }

                // The empty view is checked against all rows in the adapter, so an empty later
                // page leaves earlier rows on screen.
                if (adapter?.data?.isEmpty() == true) {
                    showEmptyView()
                }
            }
        })

        // The screen closes when this value is null or empty; any other value is only logged.
        viewModel?.activityLiveData?.observe(this, {
            LogUtils.d("initViewObservable status: $it")
            if (it.isNullOrEmpty()) {
                finish()
            }
        })
    }

    /**
     * Reads the launch extras. Missing keys fall back to type_join 1, dis_or_shop 0,
     * transfer_order -1 and acting_order_type 0, which match the field initializers used when
     * there are no extras at all.
     */
    private fun parseBundle(intent: Intent) {
        val bundle = intent.extras
        if (null != bundle) {
            typeJoin = bundle.getInt("type_join", 1)
            disOrShop = bundle.getInt("dis_or_shop", 0)
            transferOrder = bundle.getInt("transfer_order", -1)
            purListBean = bundle.getSerializable("pur_list_bean")
            mActingOrderType = bundle.getInt("acting_order_type", 0)
            LogUtils.d("getBundle: acting_order_type=$mActingOrderType")
        }
    }


    /**
     * Always asks for page 0 and shows the loading dialog. typeJoin 3 goes to
     * getRequestOrderUserList with transferOrder whatever the user type. For the four listed user
     * types, disOrShop and mActingOrderType choose one of three calls. Other user types get
     * getRequestOrderUserList without transferOrder.
     */
    private fun requestDefData() {
        loading?.show()
        LogUtils.d("requestDefData  $typeJoin  mDisShop==$disOrShop mActingOrderType=$mActingOrderType")
        if (typeJoin == 3) {
            viewModel?.getRequestOrderUserList(searchKeyword, 0, transferOrder)
        } else {
            // The user type is read from PrefsCache on every call, so a change there takes effect
            // on the next request.
            if (PrefsCache.getUserType() == 305 || PrefsCache.getUserType() == 4 || PrefsCache.getUserType() == 5 || PrefsCache.getUserType() == 0) {
                when (disOrShop) {
                    0 -> {
                        //商店
                        if (mActingOrderType == 0) {

                            viewModel?.getSupUserListForSid(
                                0,
                                PrefsCache.getUserId(),
                                searchKeyword
                            )
                        } else if (mActingOrderType == 1) {
                            viewModel?.getSupSFAUserList(
                                0,
                                PrefsCache.getUserId(),
                                searchKeyword
                            )
                        }

                    }
                    1 -> {
                        //人员
                        if (mActingOrderType == 0) {
                            viewModel?.getSupUserListForUid(
                                0,
                                PrefsCache.getUserId(),
                                searchKeyword
                            )
                        } else if (mActingOrderType == 1) {
                            // In the personnel branch the user id is passed as the fourth argument
                            // with null as the second, unlike the shop branch, which passes it
                            // second.
                            viewModel?.getSupSFAUserList(
                                0,
                                null,
                                searchKeyword,
                                PrefsCache.getUserId()
                            )
                        }

                    }
                }
            } else {
                viewModel?.getRequestOrderUserList(searchKeyword, 0)
            }

        }

    }

    /**
     * Typed as the library base class. It is filled in initData, and the list observer checks it
     * before touching rows.
     */
    private var adapter: BaseMultiItemQuickAdapter<DistributorInfo, BaseViewHolder>? = null

    override fun initData() {
        super.initData()

        adapter = DistributorAdapter()

        // Load-more is switched off during a refresh so a scroll cannot start a page request
        // alongside it; the observer switches it back on. The keyword is cleared, so a refresh
        // always shows the unfiltered list.
        findViewById<SmartRefreshLayout>(R.id.distributorListSmartRefreshLayout).setOnRefreshListener {
            adapter?.loadMoreModule?.isEnableLoadMore = false
            searchKeyword = ""
            isFirstPage = true
            requestDefData()
        }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DistributorListActivity.adapter
            addItemDecoration(DividerItemDecorator(ResourceUtils.getDrawable(R.drawable.divider_item_distributor_color)))
            this@DistributorListActivity.adapter?.apply {
                loadMoreModule.setOnLoadMoreListener { onLoadMore() }
                // Keeps load-more from firing when the first page does not fill the screen.
                loadMoreModule.isEnableLoadMoreIfNotFullPage = false
                loadMoreModule.loadMoreView = LoadMoreFooterView()
                // Rows are matched by id and then compared with ==, which together decide how the
                // diff callback updates changed rows.
                this.setDiffCallback(object : DiffUtil.ItemCallback<DistributorInfo>() {
                    override fun areItemsTheSame(
                        oldItem: DistributorInfo,
                        newItem: DistributorInfo
                    ): Boolean = oldItem.id == newItem.id

                    override fun areContentsTheSame(
                        oldItem: DistributorInfo,
                        newItem: DistributorInfo
                    ): Boolean = oldItem == newItem
                })
                // The sid (0 when null) and the id as a string are stored in PrefsCache before any
                // branch, so every path that follows sees the tapped row in the prefs.
                setOnItemClickListener { baseQuickAdapter, _, i ->
                    val distributorInfo = baseQuickAdapter.data[i] as DistributorInfo
                    PrefsCache.setShopSid(distributorInfo.sid ?: 0)
                    PrefsCache.setShopBUid(distributorInfo.id.toString())
                    LogUtils.d("setHawkShopSid+++++++" + distributorInfo.sid)
                    if (typeJoin == 3) {
                        // The dialog title depends on condition: 0 and 4 each have their own
                        // string, and every other value shares a third one.
                        val nTitleContent = when (distributorInfo.condition) {
                            0 -> StringUtils.getString(R.string.buried33)
                            4 -> StringUtils.getString(R.string.buried35)
                            else -> StringUtils.getString(R.string.buried34)
                        }

                        val dialog =
                            UniteStyleDialog(
                                nTitleContent,
                                distributorInfo.name,
                                true,
                                StringUtils.getString(R.string.confirm),
                                StringUtils.getString(R.string.cancel)
                            )
                        dialog.show(supportFragmentManager, "transfer_order_dialog")
                        // Pressing the confirm button hands the row and the dialog to
                        // TransferOrderClickHandler, which carries out the action.
                        dialog.setRightClickListener(
                            TransferOrderClickHandler(
                                this@DistributorListActivity,
                                distributorInfo,
                                dialog
                            ))

                        dialog.setTitleSize(TypedValue.COMPLEX_UNIT_SP, 26f)
                        dialog.setTitleColor(Color.BLACK)
                        dialog.setImageUrl(distributorInfo.signs_url)
                        dialog.setContentBold(true)
                        dialog.setContentColor(ColorUtils.getColor(R.color.hintColor))

                    } else {
                        // Rows with condition 0 or 4 open SalesmanActivity with the whole row when
                        // typeJoin is 1. Other rows open StoreInfoActivity with only the store id.
                        if (distributorInfo.condition == 0 || distributorInfo.condition == 4) {

                            if (typeJoin == 1) {
                                val intent = Intent(
                                    this@DistributorListActivity,
                                    SalesmanActivity::class.java
                                )
                                val bundle = Bundle()
                                bundle.putSerializable("distributor_info", distributorInfo)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            } else {
                                // Only this selection path records the "dis_item" event before
                                // posting the row back and finishing.
                                trackEvent("dis_item")
                                LiveDataBus.getInstance().with("acting_store", DistributorInfo::class.java)
                                    .setValue(distributorInfo)
                                finish()
                            }


                        } else {
                            if (typeJoin == 1) {
                                //进入门店预览
                                val intent = Intent(
                                    this@DistributorListActivity,
                                    StoreInfoActivity::class.java
                                )

                                val bundle = Bundle()
                                bundle.putInt("type", 2) //门店预览类型
                                // A null sid is sent as store id 0.
                                bundle.putInt("store_id", distributorInfo.sid ?: 0)
                                intent.putExtras(bundle)

                                startActivity(intent)
                            } else {
                                // When typeJoin is neither 1 nor 3, the screen acts as a picker:
                                // the chosen row goes to "acting_store" listeners and the screen
                                // closes.
                                LiveDataBus.getInstance().with("acting_store", DistributorInfo::class.java)
                                    .setValue(distributorInfo)
                                finish()
                            }

                        }
                    }
                }
            }
        }

        // Only events with search_type 1 are handled, matching the type passed to
        // SearchActivity.start in onClickMenu. An empty keyword is ignored, so clearing a search
        // requires a pull-to-refresh.
        LiveDataBus.getInstance().with("search_keyword", SearchKeyWordBean::class.java)
            .observe(this, Observer {
                if (it.search_type != 1) {
                    return@Observer
                }

                if (it.keyWord.isNotEmpty()) {
                    searchKeyword = it.keyWord
                    isFirstPage = true
                    // The search restarts from the first page, so the filtered rows replace the
                    // current list.
                    requestDefData()
                }
            })

        // The first load runs once, after the adapter, listeners and bus observer are all in
        // place.
        requestDefData()
    }

    /**
     * Also called with 0 by the observer to retry a failed first page.
     */
    fun setPageNum(next: Int) {
        pageNum = next
    }

    /**
     * Makes the same choice of calls as requestDefData but asks for pageNum and does not show the
     * loading dialog, since the footer shows progress.
     */
    private fun onLoadMore() {
        if (typeJoin == 3) {
            viewModel?.getRequestOrderUserList(searchKeyword, pageNum, transferOrder)
        } else {
            // The user-type check lists the same four values as requestDefData in a different
            // order, so both methods reach the same branches.
            if (PrefsCache.getUserType() == 0 || PrefsCache.getUserType() == 305 || PrefsCache.getUserType() == 4 || PrefsCache.getUserType() == 5) {
                when (disOrShop) {
                    0 -> {
                        if (mActingOrderType == 0) {
                            viewModel?.getSupUserListForSid(
                                pageNum,
                                PrefsCache.getUserId(),
                                searchKeyword
                            )
                        } else if (mActingOrderType == 1) {
                            viewModel?.getSupSFAUserList(
                                pageNum,
                                PrefsCache.getUserId(),
                                searchKeyword
                            )
                        }

                    }
                    1 -> {
                        if (mActingOrderType == 0) {
                            viewModel?.getSupUserListForUid(
                                pageNum,
                                PrefsCache.getUserId(),
                                searchKeyword
                            )
                        } else if (mActingOrderType == 1) {
                            viewModel?.getSupSFAUserList(
                                pageNum,
                                null,
                                searchKeyword,
                                PrefsCache.getUserId()
                            )
                        }

                    }
                }
            } else {
                viewModel?.getRequestOrderUserList(searchKeyword, pageNum)
            }

        }
    }

    override fun onBack(view: View) {
        finish()
    }

    /**
     * The keyword typed in SearchActivity comes back through the "search_keyword" bus observed in
     * initData.
     */
    override fun onClickMenu(view: View) {
        trackEvent("dis_search")
        SearchActivity.start(this, 1)
    }

    var typeJoin = 1        // type_join=1 预览，=3 转单，其他为选择
    var disOrShop = 0     // dis_or_shop=0 检索商店，=1检索人
    /**
     * 0 selects the getSupUserListForSid/ForUid calls and 1 selects getSupSFAUserList. Any other
     * value issues no request for the listed user types.
     */
    var mActingOrderType = 0

    /**
     * Sent only with typeJoin 3 requests.
     */
    var transferOrder = -1

    /**
     * Sent with every request. The search bus sets it, refresh clears it, and load-more and the
     * empty-view retry keep it.
     */
    var searchKeyword: String = ""

    /**
     * Tapping the empty layout reloads page 0 with the current keyword, replacing the list.
     */
    private fun showEmptyView() {
        val pageEmptyView = R.layout.distributor_list_page_empty
        adapter?.isUseEmpty = true
        adapter?.setEmptyView(pageEmptyView)
        adapter?.emptyLayout?.bindRxClick {
            viewModel?.let {
                isFirstPage = true
                requestDefData()
            }
        }
    }

    /**
     * Picks one of three row layouts from DistributorInfo.itemType: 0 shows contact and masked
     * phone, 1 shows a shop with images and goods previews, and 2 shows a person with sign, masked
     * phone and goods previews.
     */
    inner class DistributorAdapter :
        BaseMultiItemQuickAdapter<DistributorInfo, BaseViewHolder>(), LoadMoreModule {

        init {
            addItemType(0, R.layout.distributor_list_pos_item)
            addItemType(1, R.layout.distributor_list_shop_item)
            addItemType(2, R.layout.distributor_list_man_item)
        }

        override fun convert(holder: BaseViewHolder, item: DistributorInfo) {
            when (item.itemType) {
                0 -> {
                    holder.setText(R.id.posNameTextView, item.name)
                    holder.setText(R.id.posContactTextView, item.contact)
                    holder.setText(
                        R.id.posPhoneTextView,
                        CommonUtils.maskPhone(item.mobile)
                    )
                }

                1 -> {
                    // The shop image uses 5-pixel rounded corners set as this request's default
                    // options; the sign image uses the shared mSignRoundOption.
                    Glide.with(context)
                        .applyDefaultRequestOptions(
                            RequestOptions.bitmapTransform(
                                RoundedCorners(
                                    5
                                )
                            )
                        )
                        .load(item.img)
                        .into(holder.getView<ImageView>(R.id.imageView))
                    Glide.with(context)
                        .applyDefaultRequestOptions(
                            mSignRoundOption
                        )
                        .load(item.signs_url).into(holder.getView<ImageView>(R.id.xSignImageView))

                    holder.setText(R.id.shopNameTextView, item.name)
                    holder.setText(R.id.addressTextView, item.info)
                    // The level text and background are set only when the view model returns a
                    // format for this condition.
                    viewModel?.getDistributorLevelFormat(item.condition)
                        ?.let {
                            holder.setText(R.id.levelTextView, it.des)
                            holder.setBackgroundResource(R.id.levelTextView, it.background)
                        }

                    // 清空产品显示
                    for (index in 0..2) {
                        (holder.getView<AppCompatImageView>(ResourceUtils.getIdByName("itemPreview" + index))).apply {
                            // All three previews are cleared first because holders are reused
                            // between rows; otherwise a row with fewer goods could show icons left
                            // from an earlier row.
                            setImageDrawable(null)
                        }
                    }

                    // 显示产品
                    item.goods_list?.let {
                        // At most three goods are shown. With 5 goods, icons 0 to 2 load into
                        // itemPreview0 to itemPreview2 and the loop stops at index 3. The view ids
                        // are looked up by name.
                        for (i in it.indices) {
                            if (i > 2) {
                                break
                            }
                            holder.getView<ImageView>(ResourceUtils.getIdByName("itemPreview" + i))
                                .apply {
                                    val goods: GoodsEntity = it[i]
                                    Glide.with(this@DistributorAdapter.context)
                                        .applyDefaultRequestOptions(mGoodsRoundOption)
                                        .load(goods.icon).into(this)
                                }
                        }
                    }
                }

                2 -> {
                    // The person's sign is loaded with 6-pixel corners and shows sign_placeholder
                    // until it is ready.
                    GlideImageLoader.loadRoundImage(
                        context,
                        item.signs_url,
                        holder.getView<ImageView>(R.id.xSignImageView),
                        6,
                        R.drawable.sign_placeholder
                    )

                    holder.setText(R.id.shopNameTextView, item.name)
                    holder.setText(R.id.addressTextView, item.info)
                    holder.setText(R.id.phoneTextView, CommonUtils.maskPhone(item.mobile))
                    viewModel?.getDistributorLevelFormat(item.condition)
                        ?.let {
                            holder.setText(R.id.levelTextView, it.des)
                            holder.setBackgroundResource(R.id.levelTextView, it.background)
                        }

                    // 清空产品显示
                    for (index in 0..2) {
                        (holder.getView<AppCompatImageView>(ResourceUtils.getIdByName("itemPreview" + index))).apply {
                            setImageDrawable(null)
                        }
                    }

                    // 显示产品
                    val goodsList = item.goods_list
                    // The preview strip is hidden when goods_list is null or empty and shown
                    // otherwise. Type 1 rows never change its visibility.
                    if (goodsList != null) {
                        if (goodsList.isEmpty()) {
                            holder.setGone(R.id.goodsPreviewLayout, true)
                        } else {
                            holder.setVisible(R.id.goodsPreviewLayout, true)
                        }
                        for (i in goodsList.indices) {
                            if (i > 2) {
                                break
                            }
                            val previewView =
                                holder.getView<AppCompatImageView>(ResourceUtils.getIdByName("itemPreview" + i))
                            val goods: GoodsEntity = goodsList[i]
                            Glide.with(context)
                                .applyDefaultRequestOptions(mGoodsRoundOption)
                                .load(goods.icon)
                                .into(previewView)
                        }
                    } else {
                        holder.setGone(R.id.goodsPreviewLayout, true)
                    }
                }
            }
        }
    }

    /**
     * The sign and goods options use the same drawable as placeholder and error image, with corner
     * radii of 5 and 6.
     */
    private val mSignRoundOption = RequestOptions().placeholder(R.drawable.x_sign).error(R.drawable.x_sign)
        .transform(RoundedCorners(5))
    private val mGoodsRoundOption =
        RequestOptions().placeholder(R.drawable.default_goods).error(R.drawable.default_goods)
            .transform(RoundedCorners(6))

    companion object {
        // Launches with no extras, so parseBundle leaves every mode field at its default,
        // including typeJoin 1.
        fun start(activity: Activity) {
            activity.startActivity(
                Intent(
                    activity,
                    DistributorListActivity::class.java
                )
            )
        }
    }
}
