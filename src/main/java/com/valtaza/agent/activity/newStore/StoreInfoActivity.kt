/*
 * Shows one store's goods as a paged, searchable list and, depending on how the screen was opened,
 * lets the user pick a product's SKU to start a proxy order. handleIntent fills pageType, storeId,
 * shopOrDis and actingOrderType from the extras. These fields steer both the list request and
 * which SKU loader a tapped row calls. Search, pull-to-refresh, load-more and the empty-view retry
 * all go through loadStoreInfo, and the storeInfo observer in loadData2 merges each page into the
 * adapter using the shared nextPage counter. SKU results open ProductSkuDialog, whose selection
 * starts ActingOrderActivity and closes this screen; certification results open
 * CertificationDialog.
 */
package com.valtaza.agent.activity.newStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.actingorders.ActingOrderActivity
import com.valtaza.agent.activity.certification.citic.CIReviewProgressActivity
import com.valtaza.agent.activity.certification.citic.CITICMergeActivity
import com.valtaza.agent.activity.newStore.dialog.ProductSkuDialog
import com.valtaza.agent.activity.newStore.modle.ProductDetailsViewModel
import com.valtaza.agent.activity.newStore.modle.StoreInfoViewModel
import com.valtaza.agent.api.data.CiticInfoBean
import com.valtaza.agent.api.data.OrderPurList
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.EditStoreInfoReset
import com.valtaza.agent.modules.GoodInfoReset
import com.valtaza.agent.modules.GoodsEntity
import com.valtaza.agent.modules.SkuOptionsReset
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CertificationDialog
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.base.view.SimpleActionBar
import app.text.watcher.SimpleTextWatcher
import app.adapter.click.DebounceItemClickListener
import sku.AttributeGroup
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.clipboard.GlideImageLoader
import network.NetworkUtils2
import modifier.click

class StoreInfoActivity : AbBaseActivity<StoreInfoViewModel>(), SimpleActionBar.SimpleActionBarListener {

    /**
     * Read from the "type" extra, default 1. Value 2 hides the menu, shows the recommended title
     * and makes rows open SKU selection. requestData receives 0 for 2 and 1 for any other value.
     */
    private var pageType: Int = 1
    /**
     * When 0, both SKU loaders get the org id from PrefsCache, otherwise null; it is also sent to
     * requestData.
     */
    private var shopOrDis: Int = 0
    /**
     * handleIntent sets this from "store_id" with -1 as the default, and -1 makes loadStoreInfo
     * show a toast and finish. Stays null only when there are no extras, in which case
     * requestStoreDis gets 0 and requestData gets the string "null".
     */
    private var storeId: Int? = null
    /**
     * 0 routes SKU loading through loadSkuOptionsByUser with the cached shop user id; any other
     * value uses loadSkuOptions.
     */
    private var actingOrderType: Int = 0
    /**
     * Passed to ProductSkuDialog as skuProList; null when the extra is absent.
     */
    private var purList: java.util.ArrayList<OrderPurList>? = null
    /**
     * Overwritten from PrefsCache in preInit, so the 2 here only holds until then. Mode 3 hides
     * the menu on page 1, and on page 2 it hides the option button and disables row taps.
     */
    private var displayMode: Int = 2


    /**
     * Built on first access. Each row binds name, price range, icon and brokerage, and the
     * load-more module drives paging.
     */
    private val adapter by lazy {
        object : BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.item_store_info_layout), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: GoodsEntity) {
                holder.setText(R.id.itemStoreInfoName, item.name)
                holder.setText(
                    R.id.itemStoreInfoPrice,
                    StringUtils.getString(R.string.store_goods_item_price, item.min, item.max)
                ).getView<AppCompatTextView>(R.id.itemStoreInfoOptionProducts).let {
                    // Page 1 always hides the option button. Page 2 hides it only in display mode
                    // 3. Other page types leave the recycled visibility unchanged.
                    when (pageType) {
                        1 -> {
                            it.isGone = true
                        }
                        2 -> {
                            it.isGone = displayMode == 3
                        }
                    }
                }
                // A null icon cancels any pending load and clears the image view.
                val icon = item.icon
                if (icon != null) {
                    GlideImageLoader.loadRoundedUrlWithDefault(
                        this@StoreInfoActivity,
                        icon,
                        holder.getView(R.id.itemStoreInfoLogo),
                        15
                    )
                } else {
                    Glide.with(this@StoreInfoActivity).clear(holder.getView<View>(R.id.itemStoreInfoLogo))
                    holder.setImageDrawable(R.id.itemStoreInfoLogo, null)
                }
                // Writing an empty string, not skipping the call, keeps a recycled row from
                // showing the previous item's brokerage.
                if(item.isBrokerageEmpty()){
                    holder.setText(R.id.itemStoreInfoBrokerage, "")
                } else {
                    holder.setText(R.id.itemStoreInfoBrokerage, item.brokerage2Text())
                }
            }
        }.also {
            // Both ids must be registered for the child click listener below to receive taps on
            // them.
            it.addChildClickViewIds(R.id.itemStoreInfoOptionProducts, R.id.storeInfoItemLayout)
            it.setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    when (view.id) {
                        R.id.itemStoreInfoOptionProducts -> {
                            //创建订单 进行选规格
                            postBuriedClickEvent("dis_shopplace")
                            val goodsEntity = adapter.data[position] as GoodsEntity
                            // Integer.parseInt throws NumberFormatException if the cached shop
                            // user id or org id is not numeric. The result arrives through
                            // getSkuOptionsEvent, observed in loadData2.
                            if (actingOrderType == 0) {
                                productDetailsViewModel?.loadSkuOptionsByUser(
                                    goodsEntity.gid.toString(),
                                    Integer.parseInt(PrefsCache.getShopBUid()),
                                    if (shopOrDis == 0) {
                                        Integer.parseInt(PrefsCache.getOrgId())
                                    } else {
                                        null
                                    }
                                )
                            } else {
                                productDetailsViewModel?.loadSkuOptions(
                                    goodsEntity.gid.toString(),
                                    if (shopOrDis == 0) {
                                        Integer.parseInt(PrefsCache.getOrgId())
                                    } else {
                                        null
                                    }
                                )
                            }
                        }
                        R.id.storeInfoItemLayout -> {
                            // Same condition that makes the option button visible, so on page 1 or
                            // in display mode 3 a row tap does nothing.
                            if (pageType == 2 && displayMode != 3) {
                                postBuriedClickEvent("dis_shopplace")
                                val goodsEntity = adapter.data[position] as GoodsEntity
                                if (actingOrderType == 0) {
                                    productDetailsViewModel?.loadSkuOptionsByUser(
                                        goodsEntity.gid.toString(),
                                        Integer.parseInt(PrefsCache.getShopBUid()),
                                        if (shopOrDis == 0) {
                                            Integer.parseInt(PrefsCache.getOrgId())
                                        } else {
                                            null
                                        }
                                    )
                                } else {
                                    productDetailsViewModel?.loadSkuOptions(
                                        goodsEntity.gid.toString(),
                                        if (shopOrDis == 0) {
                                            Integer.parseInt(PrefsCache.getOrgId())
                                        } else {
                                            null
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            })
        }
    }


    /**
     * Page number sent to requestData. It is reset to 1 for fresh loads and replaced by the
     * response's next value after each non-empty page.
     */
    private var nextPage = 1

    /**
     * Holds the pending delayed search so the next keystroke can cancel it.
     */
    var searchJob: Job? = null
    private var searchKeyword: String? = null

    private var skuDialog: ProductSkuDialog? = null
    private var productDetailsViewModel: ProductDetailsViewModel? = null

    /**
     * Mirrors the loaded store's signs_url, or empty when it is absent.
     */
    var storeSignsUrl: String = ""

    private val requestOptions =
        RequestOptions().error(R.mipmap.icon_redbull_pic_bg).placeholder(R.mipmap.icon_redbull_pic_bg)

    override fun getLayoutId(): Int = R.layout.activity_store_info

    /**
     * Sets displayMode and the intent-derived fields that the view setup and list requests branch
     * on.
     */
    override fun preInit() {
        super.preInit()
        displayMode = PrefsCache.getDisplayMode()
        handleIntent(intent)
    }

    override fun initView2() {
        super.initView2()

        findViewById<EditText>(R.id.search_goods_edt).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // debounce: cancel the pending search and start a new delayed one
                    searchJob?.cancel()
                    // The keyword is stored before the delay, and the search runs 800 ms after the
                    // last change. For example, typing "a" then "ab" within 800 ms cancels the
                    // first job, so only one request with "ab" is sent. loadStoreInfo is called
                    // with next = 1, so each search restarts at page 1.
                    searchJob = lifecycleScope.launch(Dispatchers.Main) {
                        searchKeyword = s.toString()
                        delay(800)
                        loadStoreInfo()
                    }
                }
            }


        })

        productDetailsViewModel = newViewModel(this, ProductDetailsViewModel::class.java)

        // certificationViewModel is lateinit and must be assigned before loadData2 observes
        // citicInfoEvent.
        certificationViewModel = newViewModel(this, CertificationViewModel::class.java)

        //处理售卖模式逻辑
        when (pageType) {
            1 -> {
                if (displayMode == 3) {
                    findViewById<SimpleActionBar>(R.id.storeInfoSimpleActionBar).setVisibilityTextMenu(false)
                } else {
                    findViewById<SimpleActionBar>(R.id.storeInfoSimpleActionBar).setMenuText(
                        getString(
                            R.string.setting
                        )
                    )
                    findViewById<AppCompatTextView>(R.id.storeInfoRecommendedProductsTitle).isGone = true
                }
            }
            2 -> {
                findViewById<SimpleActionBar>(R.id.storeInfoSimpleActionBar).setVisibilityTextMenu(false)
                findViewById<AppCompatTextView>(R.id.storeInfoRecommendedProductsTitle).isVisible = true


            }
        }


        // The adapter's load-more module needs the adapter attached to this RecyclerView before
        // paging can trigger.
        findViewById<RecyclerView>(R.id.storeInfoRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@StoreInfoActivity.adapter
        }
        findViewById<SmartRefreshLayout>(R.id.sf_store_info_layout).setOnRefreshListener {
            onRefresh(it)
        }

        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }


        // A storeId of -1 skips the header request, since loadStoreInfo will finish the screen
        // anyway; null falls back to store 0.
        if (storeId != null && storeId == -1) {
        } else {
            viewModel?.requestStoreDis(storeId ?: 0)
        }
        loadStoreInfo()
    }

    /**
     * Re-reads the extras and reloads page 1. The page-type view setup and the header request from
     * initView2 are not repeated here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent?.let {
            handleIntent(it)
            loadStoreInfo()
        }
    }

    override fun loadData2() {
        super.loadData2()
        findViewById<SimpleActionBar>(R.id.storeInfoSimpleActionBar).setSimpleActionBarListener(this)
        viewModel?.apply {
            // Example: the first load has nextPage 1, so setList replaces the rows, and a response
            // with next 2 sets nextPage to 2. Load-more then asks for page 2. If that response has
            // next 3, nextPage (2) differs from it, so addData appends. Fewer than 10 items, the
            // page size passed to requestData, ends load-more.
            storeInfo.observe(this@StoreInfoActivity, Observer {
                if (it != null) {
                    // An empty page returns before nextPage is updated and leaves the adapter data
                    // unchanged. Load-more is marked ended only past page 1.
                    if (it.list.isNullOrEmpty()) {
                        findViewById<SmartRefreshLayout>(R.id.sf_store_info_layout).finishRefresh()
                        adapter.loadMoreModule.isEnableLoadMore = true
                        if (nextPage != 1) adapter.loadMoreModule.loadMoreEnd()
                        return@Observer
                    }

                    if (it.list != null) {
                        findViewById<SmartRefreshLayout>(R.id.sf_store_info_layout).finishRefresh()
                        adapter.loadMoreModule.isEnableLoadMore = true
                        if (nextPage == 1 || nextPage == it.next) {
                            adapter.setList(it.list)
                        } else {
                            adapter.addData(it.list!!)
                        }
                        if (it.list!!.size < 10) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }

                    nextPage = it.next
                } else {
                    // A null result stops the refresh spinner and ends load-more without changing
                    // the rows.
                    findViewById<SmartRefreshLayout>(R.id.sf_store_info_layout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    adapter.loadMoreModule.loadMoreEnd()
                    LogUtils.d("initViewObservable: 3 ----1")
                }
            })
            // Fills the header. The logo is loaded only when signs_url is non-null, while
            // storeSignsUrl falls back to an empty string.
            storeDisInfo.observe(this@StoreInfoActivity, Observer {
                if (it != null) {
                    it.signs_url?.let { o ->
                        findViewById<AppCompatImageView>(R.id.storeInfoLogo).apply {
                            GlideImageLoader.loadRoundedUrlWithDefault(this@StoreInfoActivity, o, this, 8)
                        }
                    }
                    storeSignsUrl = it.signs_url ?: ""
                    findViewById<AppCompatTextView>(R.id.storeInfoName).text = it.shop_name
                    findViewById<AppCompatTextView>(R.id.storeInfoDes).text = it.info
                }
            })
        }

        // Each SKU options result opens the SKU dialog with the current good info, the attribute
        // groups and the SKU attribute ids built by the same view model.
        productDetailsViewModel?.let {
            it.getSkuOptionsEvent().observe(this@StoreInfoActivity, Observer { skuOptions ->
                if (skuOptions != null) {
                    this.productDetailsViewModel?.let { viewModel ->
                        val buildAttributes = viewModel.buildAttributeGroups()
                        val skuAttrIds = viewModel.getSkuAttrIds()
                        showProductSkuDialog(viewModel.getGoodInfoEvent().value, skuOptions,
                            buildAttributes, skuAttrIds)
                    }

                }
            })
        }

        // Code "1" caches the returned data and shows the dialog with it. Code "0" shows the
        // dialog with no data. Any other code is ignored.
        certificationViewModel.citicInfoEvent.observe(this){ it ->
            when(it.code){
                "1" ->{
                    it.data?.let {
                        PrefsCache.setCiticInfo(it)
                    }
                    this.showCertificationDialog(it.data)
                }
                "0" ->{
                    this.showCertificationDialog()
                }
            }

        }


    }

    private lateinit var certificationViewModel: CertificationViewModel



    /**
     * Maps the bean to a dialog status: null or a nonzero status gives 0, and status 0 gives 2. On
     * confirm, status 2 opens CIReviewProgressActivity with citic_code "0" and the response
     * message. Otherwise it opens CITICMergeActivity with edit_or_fill 0 when the dialog reports
     * 0, and 1 for any other value.
     */
    fun showCertificationDialog(ciTicInfo:CiticInfoBean? = null){
        val dialogStatus =   if (ciTicInfo == null){
            0
        }else if (ciTicInfo?.status == 0){
            2
        }else{
            0
        }
        val certificationDialog = CertificationDialog(dialogStatus)

        certificationDialog.setOnConfirmListener {
            val editOrFill = if (it == 0){
                0
            }else{
                1
            }
            if (dialogStatus == 2){
                startActivity(Intent(this,CIReviewProgressActivity::class.java).apply {
                    val bundle = Bundle()
                    bundle.putString("citic_code", "0")
                    bundle.putString("citic_msg", ciTicInfo?.rsp_msg)
                    putExtras(bundle)
                })
            }else{
                startActivity(Intent(this,CITICMergeActivity::class.java).apply {
                    val bundle = Bundle()
                    bundle.putInt("edit_or_fill", editOrFill)
                    putExtras(bundle)
                })

            }
        }
        certificationDialog.show(supportFragmentManager,"certification_dialog")
    }


    private fun handleIntent(intent: Intent) {
        // Without extras every field keeps its previous value. The cast throws ClassCastException
        // if pur_list_bean is some other Serializable type.
        intent.extras?.let { bundle ->
            pageType = bundle.getInt("type", 1)
            storeId = bundle.getInt("store_id", -1)
            shopOrDis = bundle.getInt("shop_or_dis", 0)
            actingOrderType = bundle.getInt("acting_order_type", 0)
            LogUtils.d("getBundle: mShopOrDis = $shopOrDis, mActingOrderType => $actingOrderType")
            bundle.getSerializable("pur_list_bean")?.let { purList = it as ArrayList<OrderPurList> }
        }
    }


    /**
     * Inflated against the RecyclerView without attaching it, so the adapter can own it. The retry
     * button reloads page 1.
     */
    private fun createEmptyView(): View {
        val view = layoutInflater.inflate(
            R.layout.layout_empty_store_info_view, findViewById<RecyclerView>(R.id.storeInfoRecyclerView), false
        )
        view.findViewById<Button>(R.id.layoutEmptyStoreInfoButton).click {
            loadStoreInfo()
        }
        return view
    }

    /**
     * The next argument is only compared with 1: a value of 1 resets nextPage, and the request
     * always sends nextPage. The shopOrDis parameter shadows the field and defaults to it.
     */
    private fun loadStoreInfo(next: Int = 1, shopOrDis: Int = this.shopOrDis) {

        // When offline, the method returns before nextPage is touched, so a later retry resumes
        // where it left off.
        if (!NetworkUtils2.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.sf_store_info_layout).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.error_network)
            return
        }

        if (next == 1) {
            nextPage = 1
        }

        // Any storeId except -1 is requested, including null; -1 shows an error toast and closes
        // the screen.
        if (storeId == null || storeId != -1) {
            viewModel?.requestData(
                storeId.toString(),
                nextPage,
                10,
                searchKeyword,
                //0 是分销,1是门店
                if (pageType == 2) {
                    0
                } else {
                    1
                },
                shopOrDis,
                actingOrderType
            )
        } else {
            LogUtils.d("initData: mStoreId = $storeId")
            ToastUtils.showShort(R.string.store_info_error)
            finish()
        }
    }

    /**
     * Returns early if a previous dialog is still showing, so repeated taps don't stack dialogs.
     */
    private fun showProductSkuDialog(
        goodInfoReset: GoodInfoReset?,
        skuOptions: SkuOptionsReset,
        attributeGroups: List<AttributeGroup>?,
        ruleList: List<String>?,
    ) {
        if (skuDialog?.isVisible == true) return
        skuDialog = ProductSkuDialog()
        skuDialog?.apply {
            show(this@StoreInfoActivity.supportFragmentManager, "productDetails")
            setData(skuOptions, attributeGroups, ruleList, skuProList = purList)
            // The chosen SKU is copied with a gid fallback. For example, if skuOptions.gid is 0
            // and the first sku_list entry has gid 57, then 57 is used; an empty list gives 0. The
            // goods name follows the same source.
            setSelectCallback { it ->
                this@StoreInfoActivity.startActivity(Intent(this@StoreInfoActivity,ActingOrderActivity::class.java).apply {
                    val bundle = Bundle()
                    bundle.putInt("place_order_type", 1)
                    bundle.putParcelable("sku_attribute",it?.let {
                        it.copy(
                            gid = if (skuOptions.gid != 0) skuOptions.gid else skuOptions.sku_list.firstOrNull()?.gid?:0,
                            goods_name = if (skuOptions.gid != 0) skuOptions.goods_name else skuOptions.sku_list.firstOrNull()?.goods_name,
                        )
                    })



                    // Taken from the header text, so it is empty if the store info never loaded.
                    bundle.putString("acting_shop_name",findViewById<AppCompatTextView>(R.id.storeInfoName).text.toString())

                    putExtras(bundle)
                })

                skuDialog?.dismiss()
                // The dialog is dismissed and this screen is finished, so going back from the
                // order screen skips this list.
                finish()
            }

        }


    }

    /**
     * Disabling load-more keeps a page-2 request from firing while page 1 reloads; the storeInfo
     * observer re-enables it.
     */
    private fun onRefresh(r: RefreshLayout) {
        adapter.loadMoreModule.isEnableLoadMore = false
        loadStoreInfo()
    }

    private fun onLoadMore() {
        loadStoreInfo(nextPage, shopOrDis)
    }

    override fun onBack(v: View) {
        finish()
    }

    /**
     * Page 1 opens EditStoreInfoActivity with type 12 and a snapshot of the loaded store, which is
     * null if the header hasn't loaded. Page 2 only shows a toast. In display mode 3 the menu is
     * hidden, so this isn't reached from page 1.
     */
    override fun onClickMenu(v: View) {
        when (pageType) {
            1 -> {
                val intent = Intent(this,EditStoreInfoActivity::class.java)
                val editStoreInfoReset = viewModel?.storeDisInfo?.value?.let { EditStoreInfoReset(it.id, it.signs_url, it.info) }
                val bundle = Bundle()
                bundle.putInt("type", 12)
                bundle.putSerializable("store",editStoreInfoReset)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            2 -> {
                ToastUtils.showShort("搜索")
            }
        }

    }


}
