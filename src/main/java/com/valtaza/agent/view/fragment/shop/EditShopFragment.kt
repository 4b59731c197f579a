/*
 * Shows one store's header and a paged, searchable list of its goods on two tabs. It also raises
 * prompts about payment channels and signing. beforeInit reads the store id and the cached store
 * status, and initView wires the buttons, search box, pull-to-refresh and load-more list. loadData
 * observes the view model's store info, goods pages and check state, the certification view model,
 * and event-bus keys for store switches and unread counts. storeId, tabType, searchKeyword,
 * firstPage and nextPage are shared between loadGoods, which sends each request, and the goodsList
 * observer, which decides how each response lands in the list.
 */
package com.valtaza.agent.view.fragment.shop

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.MyMsgActivity
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.dialog.MigrationPay
import com.valtaza.agent.activity.certification.citic.CIReviewProgressActivity
import com.valtaza.agent.activity.certification.citic.CITICMergeActivity
import com.valtaza.agent.activity.newStore.EditStoreInfoActivity
import com.valtaza.agent.activity.newStore.GoodInfoActivity
import com.valtaza.agent.activity.newStore.GoodsShelfActivity
import com.valtaza.agent.activity.newStore.StoreLibsActivity
import com.valtaza.agent.api.data.CiticInfoBean
import com.valtaza.agent.api.data.NoticeUnreadNumBean
import com.valtaza.agent.api.data.StoreDisReset
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.modules.GoodsEntity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CertificationDialog
import com.valtaza.agent.view.CustomerServeLayout
import com.valtaza.agent.view.SelectTextView
import com.valtaza.agent.view.SelectTextView.OnTabSelectListener
import com.valtaza.agent.view.fragment.shop.viewModels.EditShopViewModel
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.bumptech.glide.load.resource.bitmap.FitCenter
import app.clipboard.loadUrlWithTransform
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.util.AppUtils2
import app.util.Quadruple as Four
import app.util.LiveDataBusHelper
import app.util.addAfterTextChangedListener
import app.math.LoadMoreFooterView

/**
 * Also serves as the tab listener for the SelectTextView, so tab switches arrive in onTabSelected.
 */
class EditShopFragment : AbBaseFragment<EditShopViewModel>(), OnTabSelectListener {

    /**
     * Selected tab index, 0 for goods and 1 for retail; loadGoods turns tab 0 into isShelf 1 and
     * tab 1 into isShelf 0.
     */
    private var tabType = 0
    /**
     * Stays null until initView builds it, so the observers and helpers reach it through safe
     * calls.
     */
    private var goodsAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>? = null

    /**
     * Holds null rather than an empty string when the search box is cleared, and loadGoods uses it
     * as its default keyword.
     */
    private var searchKeyword: String? = null

    /**
     * Created in initView; its citicInfoEvent is observed in loadData.
     */
    private var certificationViewModel: CertificationViewModel? = null

    //是否支持在线支付
    private var zxPayEnabled = false

    /**
     * Kept so that showCertificationDialog can skip opening a second dialog while one is still
     * showing.
     */
    private var certificationDialog: CertificationDialog? = null

    //当前门店状态
    private var storeStatus = -1

    //上一个页面
    private var fromType = -1

    //门店id
    private var storeId = -1

    //分页参数
    private var firstPage: Boolean = true
    /**
     * Page number taken from the last response's next field; load-more requests this page.
     */
    private var nextPage = 1


    override fun getLayoutId(): Int = R.layout.fragment_edit_shop


    /**
     * Every later lookup goes through requireView(), so this must run once the fragment's view
     * exists.
     */
    override fun initView() {
        super.initView()

        //初始化渠道状态
        certificationViewModel = newViewModel(this, CertificationViewModel::class.java)

        requireView().findViewById<SelectTextView>(R.id.selectTextView)
            .setOnSelectTextListener(this) //Tab切换
        //在线客服
        requireView().findViewById<CustomerServeLayout>(R.id.headerCustomerServe)
            .setModel(AppUtils2.createCustomerServiceCard(""))
            .setOnModelClick {
                startCustomerService()
            }

        //消息
        requireView().findViewById<AppCompatImageView>(R.id.header_msg).onRxClick {
            openMessageActivity()
        }

        //编辑门店 ,门店状态停业不能操作
        requireView().findViewById<AppCompatTextView>(R.id.editStoreBtn).onRxClick {
            // The shelf screen receives the current store id and the raw tab index, 0 or 1.
            val intent = Intent(requireContext(), GoodsShelfActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("_key_sid", storeId)
            bundle.putInt("_key_type", tabType)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // Hidden for statuses 3, 303 and 305. This is read once from the status cached in
        // beforeInit, so a later status change does not update it here.
        requireView().findViewById<AppCompatTextView>(R.id.editStoreBtn).isVisible =
            !isStoreStatusClosed()

        //商品列表
        val adapter = object :
            BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.item_goods_item),
            LoadMoreModule {

            // Price text fills the store_price format with item.min and item.max, and the SKU line
            // uses sku_num. The icon is loaded only when it is non-null, with 15 and a FitCenter
            // crop.
            override fun convert(holder: BaseViewHolder, item: GoodsEntity) {
                holder.setText(R.id.itemGoodsName, item.name)
                    .setText(
                        R.id.itemGoodPrice,
                        StringUtils.getString(R.string.store_price, item.min, item.max)
                    )
                    .setText(R.id.itemGoodSkuCount, StringUtils.getString(R.string.sku, item.sku_num))
                item.icon?.let {
                    requireContext().loadUrlWithTransform(
                        it,
                        holder.getView<ImageView>(R.id.itemGoodIcon),
                        15,
                        crop = FitCenter()
                    )
                }
            }
        }
        // With isEnableLoadMoreIfNotFullPage off, a first page too short to fill the screen does
        // not start a load-more request by itself.
        adapter.loadMoreModule.apply {
            setOnLoadMoreListener {
                onLoadMoreGoods()
            }
            isEnableLoadMoreIfNotFullPage = false
            loadMoreView = LoadMoreFooterView()
        }
        adapter.setOnItemClickListener { _adapter, _, position ->
            onGoodsItemClick(_adapter, position)
        }

        goodsAdapter = adapter
        // Vertical list with a one-line divider drawable between rows.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            val layoutManager = LinearLayoutManager(requireContext())
            val dividerItem = DividerItemDecoration(requireContext(), layoutManager.orientation)
            dividerItem.setDrawable(ResourceUtils.getDrawable(R.drawable.divider_line_e_height_1))
            addItemDecoration(dividerItem)
            this.layoutManager = layoutManager
            this.adapter = adapter
        }

        //下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener {
                onRefreshGoods(it)
            }

        //查询商品
        requireView().findViewById<AppCompatTextView>(R.id.searchGoods).onRxClick {
            //打开输入框
            requireView().findViewById<LinearLayoutCompat>(R.id.searchLinearLayout).visibility =
                View.VISIBLE
            // Opening search swaps the add/scan bar for the search row; cancelSearch swaps them
            // back.
            requireView().findViewById<ConstraintLayout>(R.id.addScantLayout).visibility =
                View.GONE
        }
        //自动搜索
        val edit = requireView().findViewById<AppCompatEditText>(R.id.searchEditText)
        // Each text change sends a fresh page-1 request with the new keyword, so typing two
        // characters sends two requests.
        edit.addAfterTextChangedListener {
            val keyword = if (it.isEmpty()) null else it
            searchKeyword = keyword
            loadGoods()
        }
        requireView().findViewById<AppCompatTextView>(R.id.cancelSearch).onRxClick {
            requireView().findViewById<LinearLayoutCompat>(R.id.searchLinearLayout).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.addScantLayout).visibility =
                View.VISIBLE
            // Clearing the box also empties the text the listener above reads its keyword from.
            requireView().findViewById<AppCompatEditText>(R.id.searchEditText).setText("")
        }

        //新增商品
        requireView().findViewById<AppCompatTextView>(R.id.addGoods).onRxClick {
            // Adding goods goes through the camera-permission check before the scanner opens.
            checkCameraPermissionAndScan()
        }
        //商品库
        requireView().findViewById<AppCompatTextView>(R.id.libsGoods).onRxClick {
            startActivity(Intent(requireActivity(), StoreLibsActivity::class.java))
        }

        // Same closed-status rule as editStoreBtn: statuses 3, 303 and 305 hide both buttons.
        requireView().findViewById<AppCompatTextView>(R.id.addGoods).isVisible =
            !isStoreStatusClosed()
        requireView().findViewById<AppCompatTextView>(R.id.libsGoods).isVisible =
            !isStoreStatusClosed()
    }

    /**
     * Missing arguments leave fromType and storeId at -1, and the store status comes from the
     * local cache, not from the server.
     */
    override fun beforeInit() {
        super.beforeInit()

        arguments?.let {
            fromType = it.getInt("type_from", -1)
            storeId = it.getInt("sid", -1)
        }

        //缓存的门店状态
        storeStatus = PrefsCache.userStatus()

    }

    override fun loadData() {
        super.loadData()

        viewModel?.let { model ->
            //店铺数据
            model.storeInfo.observe(viewLifecycleOwner) {
                // The loader is dismissed whatever the result. A null result then leaves the
                // header as it was.
                loading?.dismissWithDelay()
                if (it == null) {
                    return@observe
                }
                //店铺logo
                requireContext().loadUrlWithTransform(
                    it.signs_url,
                    requireView().findViewById<AppCompatImageView>(R.id.storeLogoIv),
                    8
                )
                //店铺名称
                SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.storeNameTv))
                    .append(it.shop_name)
                    .setFontSize(18, true).setBold()
                    .setForegroundColor(ColorUtils.getColor(R.color.text_c013))
                    .apply {
                        // The edit icon and its click span are appended only for stores that are
                        // not closed. A click opens the edit screen with type 13, the reset info
                        // from the view model, and the zx_pay flag that handleStoreDisReset last
                        // set.
                        if (!isStoreStatusClosed()) {
                            appendSpace(8)
                                .appendImage(R.mipmap.main_editor, 2)
                                .setClickSpan(object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        //打开编辑门店页面
                                        val intent = Intent(
                                            requireContext(),
                                            EditStoreInfoActivity::class.java
                                        )
                                        val bundle = Bundle()
                                        bundle.putInt("type", 13)
                                        bundle.putString(
                                            "_title",
                                            StringUtils.getString(R.string.title_merchant_edit)
                                        )
                                        bundle.putSerializable(
                                            "store",
                                            viewModel?.getResetInfo()
                                        )
                                        LogUtils.d("onClick: mZxPay = $zxPayEnabled")
                                        bundle.putBoolean("zx_pay", zxPayEnabled)
                                        intent.putExtras(bundle)
                                        startActivity(intent)
                                    }
                                })
                        }
                    }
                    .create()
                //店铺描述
                requireView().findViewById<AppCompatTextView>(R.id.storeDesTv)?.text = it.info
            }
            //加载“商品”
            model.goodsList.observe(viewLifecycleOwner) {
                // The refresh spinner is finished on both success and failure.
                loading?.dismissWithDelay()

                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .finishRefresh()
                // A null page counts as a failed load. Paging is ended so the footer does not stay
                // spinning, and on the first page the list is emptied and the empty view shown.
                // firstPage is cleared either way.
                if (it == null) {
                    goodsAdapter?.let { _adapter ->
                        //加载失败
                        //这里需要处理结尾更新停在loading状态
                        _adapter.loadMoreModule.isEnableLoadMore = true
                        _adapter.loadMoreModule.loadMoreEnd()
                        if (firstPage) {
                            _adapter.setList(null)
                            showEmptyView()
                        }
                    }

                    firstPage = false
                    return@observe
                }
                // Saved so the next load-more asks for the page the server named.
                nextPage = it.next
                goodsAdapter?.let { _adapter ->
                    //这里需要处理结尾更新停在loading状态
                    _adapter.loadMoreModule.isEnableLoadMore = true
                    // firstPage was set by loadGoods for a page-1 request. A first page replaces
                    // the list and later pages append to it.
                    if (firstPage) {
                        firstPage = false
                        //加载第一页数据
                        _adapter.setList(it.list)
                    } else {
                        //加载第n页他数据
                        _adapter.addData(it.list)
                    }
                    // A short page ends paging. With limit 20, a page of 12 calls loadMoreEnd,
                    // while a full page of 20 calls loadMoreComplete and allows another request.
                    if (it.list.size < it.limit) {
                        _adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        _adapter.loadMoreModule.loadMoreComplete()
                    }
                    // Also covers a successful first page that came back with no items.
                    if (_adapter.data.isEmpty()) {
                        //空数据
                        showEmptyView()
                    }
                }
            }
            //签约状态
            model.checkState.observe(viewLifecycleOwner) {
                loading?.dismissWithDelay()
                if (it == null) {
                    return@observe
                }
                // The dialog opens only when the check is false and the status is not 3. A null
                // auditState value gives dialog type 0 and a non-null one type 2.
                if (it.not() && storeStatus != 3) {
                    //没签约
                    showCertificationDialog(model.auditState.value)
                }
            }
        }

        certificationViewModel?.citicInfoEvent?.observe(viewLifecycleOwner) {
            if (it == null) {
                return@observe
            }

            // Code "1" caches any returned info and shows a type 2 dialog when data is present, or
            // type 0 when it is null. Code "0" shows type 0, and any other code shows nothing.
            if (it.code == "1") {
                //有
                if (it.data != null) {
                    // 存储起来
                    PrefsCache.setCiticInfo(it.data!!)
                }
                showCertificationDialog(it.data)
            } else if (it.code == "0") {
                //没有
                showCertificationDialog()
            }

        }

        //切换门店
        LiveDataBusHelper.observeKey<Four<*, *, *, *>>(
            viewLifecycleOwner,
            Four::class.java.simpleName,
            Four::class.java
        ) { pair ->
            LogUtils.d("initViewObservable: 数据信息 -> " + GsonUtils.toJson(pair))
            // The second element of the event holds the new store id. The store info and page 1 of
            // the goods, with the current keyword, are both reloaded for it.
            storeId = pair.second as Int
            //重新拉取门店详情
            viewModel?.loadStoreInfo(storeId)

            // 进行数据请求
            loadGoods()

            // Restricted statuses (3, 302, 303) and a null four slot both skip the
            // payment-migration and channel checks.
            if (!isRestrictedStatus() && pair.four != null) {
                //初始化渠道
                handleStoreDisReset(pair.four as StoreDisReset)
            }
        }

        //消息
        LiveDataBusHelper.observeKey<NoticeUnreadNumBean>(
            viewLifecycleOwner,
            NoticeUnreadNumBean::class.java.simpleName,
            NoticeUnreadNumBean::class.java
        ) {
            // Zero hides the badge. 5 shows "5", and any count above 99, such as 150, shows "99+".
            requireView().findViewById<AppCompatTextView>(R.id.header_msg_number).apply {
                isVisible = it.order_unread != 0
                text = if (it.order_unread <= 99) it.order_unread.toString() else "99+"
            }
        }

    }

    override fun onFirstVisible() {
    }

    /**
     * tabType is assigned before loadGoods runs, because loadGoods computes its isShelf default
     * from tabType. Tab 0 gets isShelf 1 and tab 1 gets isShelf 0.
     */
    override fun onTabSelected(view: View, position: Int) {
        tabType = position
        when (position) {
            // The add and library buttons come back only for stores that are not closed, and the
            // edit button's label changes to the goods shelf text.
            0 -> {
                //重新拉取门店商品
                requireView().findViewById<AppCompatTextView>(R.id.addGoods).apply {
                    isVisible = !isStoreStatusClosed()
                }
                requireView().findViewById<AppCompatTextView>(R.id.libsGoods).apply {
                    isVisible = !isStoreStatusClosed()
                }
                requireView().findViewById<AppCompatTextView>(R.id.editStoreBtn).text =
                    StringUtils.getString(R.string.store_goods_upper_lower_shelf)

                loadGoods()
            }
            // The retail tab always hides adding and the goods library, whatever the store status.
            1 -> {
                //重新拉取门店零售商品
                requireView().findViewById<AppCompatTextView>(R.id.addGoods).visibility =
                    View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.libsGoods).visibility =
                    View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.editStoreBtn).text =
                    StringUtils.getString(R.string.store_upper_lower_shelf)

                loadGoods()
            }
        }
    }

    /**
     * 展示签约提醒弹窗
     */
    private fun showCertificationDialog(citicInfo: CiticInfoBean? = null) {
        // No info gives type 0, which leads to the merge screen; any info gives type 2, which
        // leads to the review-progress screen.
        val dialogType = if (citicInfo == null) 0 else 2

        // Returns early while an earlier dialog is still on screen, so repeated events do not
        // stack dialogs.
        if (certificationDialog?.dialog?.isShowing == true) {
            return
        }

        certificationDialog = CertificationDialog(dialogType)
        certificationDialog?.setOnConfirmListener {
            postBuriedClickEvent("dialog_confirm")

            // Any non-zero confirm value becomes 1 and zero stays 0. This is passed to the merge
            // screen as edit_or_fill.
            val i = if (it != 0) 1 else 0
            if (dialogType == 2) {
                //去审核页
                val intent = Intent(requireContext(), CIReviewProgressActivity::class.java)
                val bundle = Bundle()
                // The review screen gets citic_code "0" together with the server's rsp_msg, which
                // is null when there is no info.
                bundle.putString("citic_code", "0")
                bundle.putString("citic_msg", citicInfo?.rsp_msg)
                intent.putExtras(bundle)
                startActivity(intent)
            } else {
                //去升级
                val intent = Intent(requireContext(), CITICMergeActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("edit_or_fill", i)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        certificationDialog?.show(childFragmentManager, "certification_dialog")


    }

    /**
     * 开启客服中心
     */
    private fun startCustomerService() {
        startActivity(AppUtils2.buildCustomerCenterIntent())
    }

    /**
     * 申请相机权限后扫码
     */
    private fun checkCameraPermissionAndScan() {
        // Asks for the camera with request code 1024 and a custom rationale built from the store
        // camera strings.
        PermissionRequest.create()
            .requestCode(1024)
            .permission(Manifest.permission.CAMERA)
            .showRationale(true) //需要自定义弹框文案
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permissions_dialog_title_native_store_camera),
                    StringUtils.getString(R.string.permissions_dialog_description_native_store_camera)
                )
            )
            .callback(object : PermissionCallback() {
                // Only a granted permission opens the scanner; the other callbacks below only log.
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("dev_log", "权限已通过")

                    //扫码
                    EnvelopeScanActivity.launchForScan(requireActivity(), null, 1)
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("dev_log", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("dev_log", "弹出默认的权限详情设置提示弹出框")
                }

                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("dev_log", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }
            })
            .request()
    }

    /**
     * top-right message
     *
     * **/
    private fun openMessageActivity() {
        val intent = Intent(requireContext(), MyMsgActivity::class.java)
        startActivity(intent)
    }

    /**
     * 门店状态是否受限
     **/
    private fun isRestrictedStatus(): Boolean {
        // Covers 3, 302 and 303 and gates the channel checks on store switch. It differs from
        // isStoreStatusClosed: 302 skips the checks but leaves the buttons, while 305 hides the
        // buttons but does not skip the checks.
        return storeStatus == 3 ||
                storeStatus == 303 ||
                storeStatus == 302
    }

    /**
     * 第一个Tab
     **/
    private fun isTabTypeDefault(): Boolean {
        return tabType == 0
    }

    /**
     * 隐藏虚拟键盘
     */
    override fun onPause() {
        // Hides the soft keyboard when the fragment pauses, which can happen while the search box
        // is focused.
        super.onPause()
        val isVisibility =
            KeyboardUtils.isSoftInputVisible(requireActivity())
        if (isVisibility) {
            KeyboardUtils.hideSoftInput(requireActivity())
        }
    }


    /**
     * 是否是被禁用的
     */
    private fun isStoreStatusClosed(): Boolean {
        // Covers 3, 303 and 305 and decides whether the add, library and edit controls appear.
        return storeStatus == 3 ||
                storeStatus == 303 ||
                storeStatus == 305
    }

    /**
     * 迁移
     */
    private fun handleStoreDisReset(it: StoreDisReset) {
        // Online pay counts as enabled when either id is present. lsid without zxid shows the
        // migration dialog, whose action shows the loader and calls checkPic. No zxid and no lsid
        // runs checkCertification. A present zxid does nothing further.
        zxPayEnabled = it.lsid != null || it.zxid != null
        if (it.lsid != null && it.zxid == null) {
            MigrationPay().show(
                requireContext(),
                StringUtils.getString(R.string.zx_pay_dear_partner),
                StringUtils.getString(R.string.zx_pay_define),
                emptyArray()
            ) {
                //重新检查签约状态
                loading?.showWithDelay()
                viewModel?.checkPic()
            }.showDialog()
        } else if (it.zxid == null) {
            checkCertification()
        }
    }

    /**
     * 验证渠道
     */
    private fun checkCertification() {
        // Status 3 never triggers the channel lookup. Otherwise the lookup runs only while this
        // fragment's view model exists.
        if (storeStatus == 3) {
            return
        }
        if (viewModel != null) {
            certificationViewModel?.loadCiticInfo()
        }

    }


    /**
     * Keeps the current keyword and asks for nextPage. With nextPage 3, page 3 is appended; if
     * nextPage is 1, loadGoods resets firstPage and the list is replaced.
     */
    private fun reloadGoods() {
        loadGoods(
            keyword = searchKeyword, //大当前搜索的关键词
            next = nextPage //根据这个判断上一次刷新的时候加载到哪一页了
        )
    }

    /**
     * 加载门店“商品”或者“零售”
     *
     * @param keyword 搜索的关键词
     * @param next 刷新加载的数据页码
     * @param isShelf 是否是第一个Tab
     * @param isRec 推荐状态 非必传
     * **/
    private fun loadGoods(
        keyword: String? = searchKeyword,
        next: Int = 1,
        isShelf: Int? = if (isTabTypeDefault()) 1 else 0,
        isRec: Int = 0
    ) {
        // Only a page-1 request resets firstPage, which tells the goodsList observer to replace
        // the list rather than append.
        if (next == 1) {
            //重新加载第一页
            firstPage = true
        }
        viewModel?.loadGoodsList(storeId, keyword, isShelf, isRec, next)
    }

    /**
     * 显示无数据时列表默认的提示信息
     * */
    private fun showEmptyView() {
        // Without an adapter nothing happens. Otherwise a fresh empty view with a transparent
        // background is inflated on each call.
        val _adapter = goodsAdapter ?: return
        _adapter.isUseEmpty = true
        val view = ViewUtils.layoutId2View(R.layout.empty_no_data)
        view.setBackgroundColor(Color.TRANSPARENT)
        _adapter.setEmptyView(view)
    }

    /**
     * 下拉刷新
     *
     * */
    private fun onRefreshGoods(refreshLayout: RefreshLayout) {
        // Load-more is switched off during the refresh, and the goodsList observer switches it
        // back on when the response arrives.
        goodsAdapter?.loadMoreModule?.isEnableLoadMore = false
        loadGoods()
    }

    /**
     * loadmore
     */
    private fun onLoadMoreGoods() {
        reloadGoods()
    }

    /**
     * enter
     */
    private fun onGoodsItemClick(_adapter: BaseQuickAdapter<*, *>, position: Int) {
        postBuriedClickEvent("item")
        // The row's data is checked to be a GoodsEntity before use. The detail screen gets the gid
        // as a string and _key_type 1 on tab 0 or 0 on tab 1.
        val item = _adapter.data[position]
        if (item is GoodsEntity) {
            val intent = Intent(requireContext(), GoodInfoActivity::class.java)
            val bundle = Bundle()
            bundle.putString("_gid", item.gid.toString())
            bundle.putInt("_key_type", if (isTabTypeDefault()) 1 else 0)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }


}
