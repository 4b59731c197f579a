/*
 * Lists the shops that can be signed to a promotion, lets the user pick one shop or a batch, and
 * submits the choice through PromotionModule. readIntentExtras must run before initView, because
 * initView displays myLimit as it was read from the intent. Loading comes from onResume and
 * pull-to-refresh through loadSignShop. Results come back through the signShop LiveData, which
 * fills shopList. Every selection change writes isSelect into shopList and then redraws the
 * thumbnail strip, the select-all icon, the selected count and the cost from it. A successful
 * createShopPro deducts the spent award from myLimit according to signMode and reloads the list.
 */
package com.valtaza.agent.activity.kpi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.clipboard.GlideImageLoader
import app.clipboard.onClickThrottled
import callback.DialogContentCallback
import app.util.CommonUtils
import app.util.addAfterTextChangedListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ConfirmInfoBean
import com.valtaza.agent.api.data.CreateShopProRequest
import com.valtaza.agent.order.bean.ItemSignShop
import com.valtaza.agent.view.ConfirmInformationDialog
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment

class ShopSignListActivity : BaseExtendActivity() {

    private lateinit var shopAdapter: ShopAdapter
    private lateinit var promotionModule: PromotionModule

    /**
     * Stays 0 until the request carries a pro_id; while it is 0, requestSignList skips the load
     * and the details entry does nothing.
     */
    private var proId: Int = 0

    /**
     * The promotion request object; each submission overwrites its shop field with the chosen ids
     * before sending it.
     */
    private var shopProRequest: CreateShopProRequest? = null

    /**
     * Remaining budget shown in tv_my_limit_value; it is checked against the cost before each
     * submission and lowered after a successful one.
     */
    private var myLimit: Int = 0
    /**
     * Award cost per shop, computed once from the request; it stays 0 when hasMitPurchase is true.
     */
    private var unitAward: Int = 0

    private lateinit var imageAdapter: ImageAdapter

    /**
     * Confirmation content; when it is null, showConfirmDialog shows nothing and no submission
     * happens.
     */
    private var confirmInfo: ConfirmInfoBean? = null
    /**
     * Snapshot of the ids sent in a batch, kept so applySelection can deduct unitAward once per
     * shop after the server answers.
     */
    private val selectedShopIds: ArrayList<Int> = ArrayList()

    /**
     * Records which kind of submission produced the last result: 1 for a single shop, 2 for a
     * batch, -1 after a manual refresh; applySelection deducts only for 1 and 2.
     */
    private var signMode: Int = -1
    /**
     * Full list from the last load; the adapter may hold a search-filtered subset of the same
     * items, so selection state is always read from here.
     */
    private val shopList: ArrayList<ItemSignShop> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_sign_list)

        promotionModule =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[PromotionModule::class.java]

        shopAdapter = ShopAdapter()
        imageAdapter = ImageAdapter()

        readIntentExtras()
        initView()
        setupClickListeners()
        observeViewModel()
    }

    /**
     * Reloads on every resume, which also covers the first start and any return from the details
     * screen.
     */
    override fun onResume() {
        super.onResume()
        requestSignList()
    }

    // ============================================================
    // 初始化阶段
    // ============================================================

    private fun readIntentExtras() {
        // All three extras are optional; a missing key leaves the default (null or 0).
        intent.extras?.let { extras ->
            shopProRequest = extras.getParcelable("create_shop_pro_bean")
            myLimit = extras.getInt("my_limit_key")
            confirmInfo = extras.getParcelable("confirm_info_bean")
        }
        shopProRequest?.let { proId = it.pro_id }

        // When any purchase entry has a non-empty mit, the limit row is hidden and unitAward stays
        // 0, so every cost check compares myLimit with 0.
        if (hasMitPurchase()) {
            findViewById<Group>(R.id.my_limit_group).visibility = View.GONE
            findViewById<View>(R.id.view_line).visibility = View.INVISIBLE
        } else {
            findViewById<View>(R.id.view_line).visibility = View.VISIBLE
            findViewById<Group>(R.id.my_limit_group).visibility = View.VISIBLE
            unitAward = calcAwardTotal()
        }
    }

    private fun setupClickListeners() {
        bindRxClick(findViewById<FrameLayout>(R.id.mBackLayout)) { finish() }

        bindRxClick(findViewById<FrameLayout>(R.id.mShopSingLayout)) {
            // Guards against opening the details screen before a valid promotion id is known.
            if (proId < 1) return@bindRxClick

            val intent = Intent(this, ShopSignListDetailsActivity::class.java)
            // Forwards this screen's extras with "_pro_id" added, so the details screen receives
            // the same request data.
            this@ShopSignListActivity.intent.extras?.let { extras ->
                extras.putInt("_pro_id", proId)
                intent.putExtras(extras)
            }
            startActivity(intent)
        }

        bindRxClick(findViewById<TextView>(R.id.tv_cancel_sign_bt)) {
            // adapter.data may be only the search-filtered rows, so cancelling clears just the
            // visible shops before the flags are copied into shopList.
            val tempList = shopAdapter.data
            tempList.forEach { it.isSelect = false }

            syncShopSelection(tempList)
            updateImageList(shopList)
            shopAdapter.notifyDataSetChanged()
            updateSelectAllState(tempList)
            updateSelectLimit(shopList)
        }

        bindRxClick(findViewById<TextView>(R.id.tv_to_sign_bt)) {
            val shopIds = collectSelectedIds(shopList)
            LogUtils.e("====" + shopIds.size)

            // Batch cost is shop count times unit award, e.g. 3 shops at 50 give 150; with myLimit
            // 100 the info dialog opens and nothing is sent.
            val cost = shopIds.size * unitAward
            if (myLimit < cost) {
                ShopSignInfoDialog().showDialog(this@ShopSignListActivity).show()
                return@bindRxClick
            }

            // Nothing happens without a request object; an empty selection shows a toast instead
            // of the dialog.
            shopProRequest?.let { pro ->
                if (shopIds.isEmpty()) {
                    ToastUtils.showLong(StringUtils.getString(R.string.signshop_list_msg_4))
                } else {
                    // The ids are stored before confirmation so applySelection can later deduct 3
                    // × unitAward for a three-shop batch.
                    selectedShopIds.clear()
                    selectedShopIds.addAll(shopIds)

                    // The request is sent only after the user confirms; signMode 2 marks the later
                    // result as a batch.
                    showConfirmDialog {
                        signMode = 2
                        pro.shop = shopIds
                        loading?.showWithDelay()
                        promotionModule.createShopPro(pro)
                    }
                }
            }
        }

        bindRxClick(findViewById<ImageView>(R.id.iv_all_select_bt)) {
            // Works on the visible rows: if any visible row is unselected, all visible rows become
            // selected; otherwise all are deselected.
            val tempList = shopAdapter.data
            val selectedCount = tempList.count { it.isSelect }
            val toSelectAll = selectedCount < tempList.size

            tempList.forEach { it.isSelect = toSelectAll }

            syncShopSelection(tempList)
            updateImageList(shopList)
            shopAdapter.notifyDataSetChanged()
            updateSelectAllState(tempList)
            updateSelectLimit(shopList)
        }

        shopAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ItemSignShop
            // Toggles the tapped shop, then clears the search box; an empty query matches every
            // shop because contains("") is true.
            item.isSelect = !item.isSelect
            onSelectionChanged(item)
            findViewById<EditText>(R.id.search_Edt).text.clear()
            findViewById<EditText>(R.id.search_Edt).selectAll()
        }

        shopAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.data[position] as ItemSignShop
                when (view.id) {
                    R.id.tv_item_sign_bt -> {
                        // A single signing needs at least one unit of award in the remaining
                        // limit.
                        if (myLimit < unitAward) {
                            ShopSignInfoDialog().showDialog(this@ShopSignListActivity).show()
                            return
                        }
                        showConfirmDialog {
                            shopProRequest?.let { pro ->
                                if (ObjectUtils.isEmpty(pro.shop)) {
                                    // The request is narrowed to just this shop whether or not it
                                    // already held a list.
                                    pro.shop = mutableListOf(item.shop_id)
                                } else {
                                    pro.shop = mutableListOf(item.shop_id)
                                }
                                signMode = 1
                                promotionModule.createShopPro(pro)
                            }
                        }
                    }
                }
            }
        })

        // Tapping a thumbnail in the selected strip deselects that shop everywhere.
        imageAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ItemSignShop
            item.isSelect = false
            onSelectionChanged(item)
        }

        // Filters shopList by substring of phone or name; shops with null fields fail that check,
        // and the adapter gets a new list while shopList is left as it was.
        findViewById<EditText>(R.id.search_Edt).addAfterTextChangedListener { input ->
            val filtered = ArrayList<ItemSignShop>()

            shopList.forEach { shop ->
                val matchPhone = shop.mobile?.contains(input) ?: false
                val matchName = shop.shop_name?.contains(input) ?: false
                if (matchPhone || matchName) {
                    filtered.add(shop)
                }
            }
            shopAdapter.setList(filtered)
        }
    }

    private fun observeViewModel() {
        // Loading and refresh indicators are stopped before the null check, so they also end when
        // the response is empty.
        promotionModule.signShop.observe(this) { resp ->
            loading?.dismissWithDelay()
            findViewById<SmartRefreshLayout>(R.id.all_sing_batch_srl)
                .finishRefresh()

            if (resp == null || ObjectUtils.isEmpty(resp)) return@observe

            if (resp.data?.list.isNullOrEmpty()) {
                shopAdapter.setEmptyView(R.layout.layout_order_empty)
            }

            // shopList is replaced only when the list is non-null, while the adapter is always
            // given the response list.
            resp.data?.list?.let { list ->
                shopList.clear()
                shopList.addAll(list)
            }
            shopAdapter.setList(resp.data?.list)
            // A new list invalidates any earlier selection, thumbnails and search text.
            clearSelection()
        }

        promotionModule.shopProCreateResult.observe(this) { resp ->
            loading?.dismissWithDelay()
            if (ObjectUtils.isEmpty(resp)) return@observe

            // Code "1" means success: the spent award is deducted and the list reloaded; any other
            // code only shows the server message.
            when (resp.code) {
                "1" -> {
                    applySelection(emptyList())
                    requestSignList()
                }

                "0" -> {}
            }
            if (resp.msg.isNullOrEmpty().not()) {
                ToastUtils.showLong(resp.msg)
            }
        }
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.RV_Shop_Sign_List).apply {
            adapter = shopAdapter
        }

        findViewById<TextView>(R.id.tv_my_limit_value).text =
            CommonUtils.formatQuantity(myLimit.toString())

        // A manual refresh resets signMode so a later result does not deduct again.
        findViewById<SmartRefreshLayout>(R.id.all_sing_batch_srl).setOnRefreshListener {
            signMode = -1
            requestSignList()
        }

        // The selected-shop thumbnails scroll horizontally beneath the list.
        findViewById<RecyclerView>(R.id.RV_iv_list).apply {
            adapter = imageAdapter
            val layoutManager = LinearLayoutManager(this@ShopSignListActivity)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            this.layoutManager = layoutManager
        }
    }

    // ============================================================
    // 选择 & 埋点 逻辑
    // ============================================================

    /**
     * 把当前列表里被选中的 shop_id 收集到一个新 list 里返回
     */
    private fun collectSelectedIds(source: List<ItemSignShop>): MutableList<Int> {
        val ids = ArrayList<Int>()
        source.forEach { item ->
            if (item.isSelect) ids.add(item.shop_id)
        }
        return ids
    }

    /**
     * The icon shows "all selected" only when every row of the given list is selected; an empty
     * list gives 0 and so the unselected icon.
     */
    private fun updateSelectAllState(list: List<ItemSignShop>) {
        val allSelected = list.count { it.isSelect }
        if (allSelected == 0 || allSelected < list.size) {
            findViewById<ImageView>(R.id.iv_all_select_bt).setImageResource(R.drawable.icon_mine_un_select)
        } else {
            findViewById<ImageView>(R.id.iv_all_select_bt).setImageResource(R.drawable.icon_mine_select)
        }
        // The count always comes from shopList, not from the list passed in, so it stays correct
        // while a filter is active.
        findViewById<TextView>(R.id.tv_selected_num).text =
            collectSelectedIds(shopList).size.toString()
    }

    /**
     * Rebuilds the thumbnail strip from selected items; the search hint icon shows only when
     * nothing is selected.
     */
    private fun updateImageList(source: List<ItemSignShop>) {
        val tempList = ArrayList<ItemSignShop>()
        source.forEach { item ->
            if (item.isSelect) tempList.add(item)
        }
        imageAdapter.setList(tempList)
        updateSearchIcon(tempList)
    }

    /**
     * Displays the cost of the current selection, e.g. 4 selected at 25 each shows 100.
     */
    private fun updateSelectLimit(source: List<ItemSignShop>) {
        val count = source.count { it.isSelect }
        findViewById<TextView>(R.id.tv_select_limit_value).text =
            CommonUtils.formatQuantity((count * unitAward).toString())
    }

    /**
     * Copies isSelect by matching shop_id from the given rows into shopList; shops missing from
     * source keep their flag.
     */
    private fun syncShopSelection(source: List<ItemSignShop>) {
        shopList.forEach { shop ->
            source.forEach { tempShop ->
                if (shop.shop_id == tempShop.shop_id) {
                    shop.isSelect = tempShop.isSelect
                }
            }
        }
    }

    /**
     * Single-item path: updates shopList first, because every refresh step after it reads
     * selection from there.
     */
    private fun onSelectionChanged(item: ItemSignShop) {
        shopList.forEach { shop ->
            if (item.shop_id == shop.shop_id) shop.isSelect = item.isSelect
        }
        updateImageList(shopList)
        updateSelectLimit(shopList)
        updateSelectAllState(shopAdapter.data)
        shopAdapter.notifyDataSetChanged()
    }

    private fun updateSearchIcon(list: List<ItemSignShop>) {
        // The hint drawable needs explicit bounds, because setCompoundDrawables draws nothing
        // without them.
        val rightIcon = AppCompatResources.getDrawable(this, R.drawable.icon_shop_sign_top_tip)
        if (list.isEmpty()) {
            if (rightIcon != null) {
                rightIcon.setBounds(0, 0, rightIcon.minimumWidth, rightIcon.minimumHeight)
                findViewById<EditText>(R.id.search_Edt).setCompoundDrawables(rightIcon, null, null, null)
            }
        } else {
            findViewById<EditText>(R.id.search_Edt).setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * True when any purchase entry has a non-empty mit; a null request or null pur list gives
     * false.
     */
    private fun hasMitPurchase(): Boolean {
        val pro = shopProRequest ?: return false
        var hasPurchase = false
        pro.pur?.forEach { purchase ->
            if (purchase.mit.isNullOrEmpty().not()) hasPurchase = true
        }
        return hasPurchase
    }

    /**
     * Sums award counts with nulls as 0. For example, one purchase with pur_award_num 10,
     * dis_award_num 5 and a nested dis of 2, plus a top-level dis of 3, gives 20.
     */
    private fun calcAwardTotal(): Int {
        val pro = shopProRequest ?: return 0
        var total = 0
        pro.pur?.forEach { p ->
            total += (p.pur_award_num ?: 0) + (p.dis_award_num ?: 0)
            p.dis?.forEach { d ->
                total += d.dis_award_num ?: 0
            }
        }
        pro.dis?.forEach { d ->
            total += d.dis_award_num ?: 0
        }
        return total
    }

    /**
     * Resets only the view state and stored ids; the isSelect flags on the items are left as they
     * are.
     */
    private fun clearSelection() {
        selectedShopIds.clear()
        findViewById<EditText>(R.id.search_Edt).text.clear()

        updateSearchIcon(emptyList())
        updateImageList(emptyList())
        updateSelectAllState(emptyList())
        updateSelectLimit(emptyList())
    }

    /**
     * Called with an empty list after a successful submission, so the views reset while the
     * deduction uses the stored mode and ids.
     */
    private fun applySelection(selectList: List<ItemSignShop>) {
        updateImageList(selectList)
        updateSelectAllState(selectList)
        updateSelectLimit(selectList)

        // Batch example: myLimit 100, unitAward 20 and 3 stored ids give 40; single mode subtracts
        // 20 once.
        myLimit = when (signMode) {
            1 -> myLimit - unitAward
            2 -> myLimit - unitAward * selectedShopIds.size
            else -> myLimit
        }
        findViewById<TextView>(R.id.tv_my_limit_value).text =
            CommonUtils.formatQuantity(myLimit.toString())

        clearSelection()
    }

    /**
     * Loading is shown before the id check, and it is dismissed by the signShop observer.
     */
    private fun requestSignList() {
        loading?.showWithDelay()
        if (proId > 0) {
            promotionModule.loadSignShop(proId)
        }
    }

    /**
     * The action runs only when the user confirms; a click event is posted first and the dialog is
     * dismissed afterwards.
     */
    private fun showConfirmDialog(onConfirmed: () -> Unit) {
        confirmInfo?.let { info ->
            ConfirmInformationDialog.newInstance(info, 1)
                .let { dialog ->
                    dialog.setOnConfirm {
                        postBuriedClickEvent("dialog_confirm")
                        onConfirmed()
                        dialog.dismiss()
                    }
                    dialog.show(supportFragmentManager, "confirm_info")
                }
        }
    }

    // ============================================================
    // Inner RecyclerView Adapters
    // ============================================================

    class ShopAdapter : BaseQuickAdapter<ItemSignShop, BaseViewHolder>(
        R.layout.item_shop_bottom_sign_rv
    ) {

        init {
            // Registers the per-row sign button so its taps reach the item-child click listener
            // rather than the row click.
            addChildClickViewIds(R.id.tv_item_sign_bt)
        }

        override fun convert(helper: BaseViewHolder, item: ItemSignShop) {
            helper.setText(
                R.id.tv_item_sign_shop_name,
                item.shop_name ?: ""
            ).setText(
                R.id.tv_item_shop_id,
                "店铺ID:" + item.shop_id
            ).setText(
                R.id.tv_item_shop_phone,
                "电话:" + CommonUtils.maskPhone(item.mobile)
            )

            // A null picture clears the image so a recycled row does not keep the previous shop's
            // image.
            if (item.picture == null) helper.setImageDrawable(R.id.Src_order_Src, null)
            item.picture?.let {
                GlideImageLoader.loadRoundedUrlWithDefault(
                    context, it,
                    helper.getView(R.id.Src_order_Src), 4
                )
            }

            if (item.isSelect) {
                helper.setImageResource(R.id.Check_order_sign_Src, R.drawable.icon_mine_select)
            } else {
                helper.setImageResource(R.id.Check_order_sign_Src, R.drawable.icon_mine_un_select)
            }
        }
    }

    class ImageAdapter : BaseQuickAdapter<ItemSignShop, BaseViewHolder>(
        R.layout.layout_signed_item
    ) {
        override fun convert(helper: BaseViewHolder, item: ItemSignShop) {
            if (item.picture == null) helper.setImageDrawable(R.id.Src_order_Src, null)
            item.picture?.let {
                GlideImageLoader.loadRoundedUrlWithDefault(
                    context, it,
                    helper.getView(R.id.Src_order_Src), 4
                )
            }
        }
    }

    /**
     * Informs the user that the limit is too low; showDialog configures the fragment and returns
     * it so the caller can chain show().
     */
    class ShopSignInfoDialog : ABaseDialogFragment() {

        fun showDialog(context: Context): ShopSignInfoDialog {
            this.setup(context, object : DialogContentCallback {
                override fun getLayoutId(): Int = R.layout.dialog_shop_sign_layout

                override fun getStyleId(): Int = com.valtaza.network.R.style.CommonContentDialogStyle

                override fun onDismiss(dialog: BaseDialogFragment) {

                }

                override fun onWindowReady(window: Window?) {

                }

                override fun onShow(dialog: BaseDialogFragment) {

                }

                // Only the acknowledge button is wired; it dismisses the dialog with a throttled
                // click.
                override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {
                    contentView?.let { root ->
                        root.findViewById<TextView>(R.id.tv_dialog_know).onClickThrottled {
                            this@ShopSignInfoDialog.dismiss()
                        }
                    }
                }
            })
            return this
        }
    }

    companion object
}
