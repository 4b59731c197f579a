/*
 * Shows one store's details (picture, name, id, masked contact phone, address), then fetches its
 * recent order, activity list and SKU price list through two view models and renders each result
 * as its observer fires. The store comes from companion fields that launch fills before starting
 * the screen, so launch must run first and every later step reads customerBean from there.
 * onCreate builds the view models, initView fills the views, wires the clicks and starts the order
 * and activity loads, then observeViewModels subscribes, and onResume reloads the SKU list. Two
 * title tabs swap which panel is visible and which title is bold.
 */
package com.valtaza.agent.activity.newStore

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.LocationDialogHelper
import app.util.CommonUtils.isOfflineMode
import app.util.CommonUtils.maskPhone
import app.util.toDecimal
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.alliance.TerminalAllianceActivity
import com.valtaza.agent.activity.kpi.DistributorShopTaskActivity
import com.valtaza.agent.activity.secondarypage.PriceEditSettingActivity
import com.valtaza.agent.activity.secondarypage.viewModels.PriceEditSettingViewModel
import com.valtaza.agent.adapter.CustomerGoodsAdapter
import com.valtaza.agent.adapter.SignUpDistributorAdapter
import com.valtaza.agent.api.data.CustomerBean
import com.valtaza.agent.api.data.ShopActList
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import app.adapter.click.DebounceItemClickListener
import app.clipboard.GlideImageLoader
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

class StoreDetailsActivity : BaseExtendActivity() {

    /**
     * Supplies the recent order and the store's activity list; it must exist before initView,
     * which calls its load methods.
     */
    lateinit var dataModule: NewOrderViewModel
    /**
     * Supplies the store's SKU price list, reloaded from onResume.
     */
    lateinit var goodsModule: PriceEditSettingViewModel
    /**
     * Assigned in initView, which runs before observeViewModels, so the SKU observer never touches
     * it uninitialized.
     */
    lateinit var adapter: CustomerGoodsAdapter
    /**
     * Nullable and assigned inside initView, so the activity-list observer only reaches it through
     * a safe call.
     */
    var signUpAdapter: SignUpDistributorAdapter? = null

    companion object {
        /**
         * Holds the store across all instances of this screen; the intent carries no extras, so
         * every read in the class goes through this field and must handle null.
         */
        var customerBean: CustomerBean? = null

        var shopSid = 0

        /**
         * Stores item and moduleType in the companion before starting the activity, which is how
         * the new screen learns which store to show.
         */
        fun launch(activity: Context, item: CustomerBean, moduleType: Int) {
            customerBean = item
            shopSid = moduleType
            activity.startActivity(Intent(activity, StoreDetailsActivity::class.java))
        }
    }

    /**
     * Asks for fine location with request code 1024, forcing the prompt and showing a rationale;
     * only a grant leads anywhere, the other callbacks just log.
     */
    fun requestLocationPermission() {
        PermissionRequest.getInstance().requestCode(1024)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION).setForceAsk(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.location_permission_request),
                    StringUtils.getString(R.string.location_permission_scan_tip)
                )
            ).callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("store_dev", "权限已通过")
                    // Navigation opens only when the store, its address, lng and lat are all
                    // non-null; any missing value skips the dialog silently.
                    customerBean?.let {
                        it.address?.let { it1 ->
                            it.lng?.let { it2 ->
                                it.lat?.let { it3 ->
                                    LocationDialogHelper().showNavigationDialog(
                                        this@StoreDetailsActivity, supportFragmentManager,
                                        it1, it2, it3
                                    );
                                }
                            }
                        }
                    }
                }

                override fun onPermissionsDismiss(requestCode: Int, permission: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permission)
                    LogUtils.d("store_dev", "权限被拒绝")
                }

                override fun onDismissAsk(
                    requestCode: Int,
                    permission: MutableList<String>,
                    explain: Boolean
                ): Boolean {
                    LogUtils.d("store_dev", "权限被拒绝并禁止再次询问")
                    // Keeps the base class's return value, so the library's default handling of a
                    // permanent denial is unchanged.
                    return super.onDismissAsk(requestCode, permission, explain)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("store_dev", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    fun observeViewModels() {
        // Only code "1" counts as success; a success with null data draws nothing and the
        // recent-order block stays as the layout left it.
        dataModule.orderForm.observe(this) { resp ->
            if (resp.code == "1") {
                resp.data?.let { it ->
                    showRecentOrder(it);
                }
            }
        }
        // Null emissions are ignored; on success the goods section is revealed and the adapter's
        // list is replaced, and other codes leave the screen unchanged.
        dataModule.shopActList.observe(this) {
            it ?: return@observe
            if (it.code == "1") {
                findViewById<ConstraintLayout>(R.id.tv_shop_details_goods).visibility = VISIBLE
                signUpAdapter?.setList(it.data?.list)
            } else if (it.code == "0") {
            }
        }
        goodsModule.getSkuListEvent().observe(this) {
            it ?: return@observe
            it.sku_list?.let {
                // A null or empty SKU list keeps the previous rows and visibility, so a later
                // empty reload does not clear what is shown.
                if (it.isNotEmpty()) {
                    adapter.setList(it)
                    findViewById<ConstraintLayout>(R.id.tv_shop_details_goods).visibility = VISIBLE
                }
            }
        }
    }

    /**
     * Reveals the recent-order block, then writes the time as a grey label followed by the value
     * in bold black, and the products as one summary string.
     */
    fun showRecentOrder(bean: OrderFormResp) {
        var cons_recently_order = findViewById<ConstraintLayout>(R.id.cons_recently_order);
        cons_recently_order.visibility = VISIBLE
        bean.order?.create_time?.let {
            SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_recently_order_time))
                .append(StringUtils.getString(R.string.recently_order_time_label)).setForegroundColor(
                ColorUtils.getColor(R.color.color_666666)
            ).append(it).setBold()
                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black)).create()
        }
        bean.spu?.let { it ->
            if (it.isNotEmpty()) {
                // Entries are joined with no separator, e.g. short_name "A" with buy_num 2 and "B"
                // with 1 give "A*2箱B*1箱"; an empty spu list leaves the text untouched.
                var result = ""
                it.forEach {
                    result += it.short_name + "*" + it.buy_num + "箱"
                }
                findViewById<AppCompatTextView>(R.id.tv_recently_order_specification).text = result
            }
        }
    }

    /**
     * Fills the store fields, wires every click handler, sets up both lists and starts the order
     * and activity loads.
     */
    fun initView() {
        customerBean?.let { bean ->
            bean.picture?.let {
                val storeImg = findViewById<ImageView>(R.id.img_top_details_store)
                GlideImageLoader.loadUrlPlain(this, it, storeImg)
            }
            // 店名
            findViewById<TextView>(R.id.tv_shop_client_details_name).text = bean.name
            // 编号ID
            findViewById<TextView>(R.id.tv_shop_client_details_id).text =
                StringUtils.getString(R.string.shop_client_id, bean.sid)
            // 手机号码
            findViewById<TextView>(R.id.tv_shop_details_phone).text =
                StringUtils.getString(
                    R.string.shop_contact_phone,
                    bean.contact,
                    maskPhone(bean.mobile)
                )
            findViewById<TextView>(R.id.tv_shop_details_address).text =
                StringUtils.getString(R.string.shop_address_label, bean.address)
            // return@let only leaves this block, so in offline mode the invite badge and order
            // load are skipped while the click wiring and list setup below still run.
            if (isOfflineMode()) {
                LogUtils.d("store_dev", "不显示布局")
                return@let;
            }
            // A null invite_ticket counts as 0, so the badge shows only for a positive count.
            if ((bean.invite_ticket?:0) > 0) {
                findViewById<AppCompatTextView>(R.id.tv_item_effective_net).visibility = VISIBLE
            } else {
                findViewById<AppCompatTextView>(R.id.tv_item_effective_net).visibility = GONE
            }
            // A store_oid of zero or less means there is no order to fetch, so the recent-order
            // block keeps its layout visibility.
            if (bean.store_oid > 0) {
                dataModule.loadOrderForm(bean.store_oid)
            }
        }
        clickWithDebounce(findViewById<FrameLayout>(R.id.mBackLayout)) {
            finish()
        }

        // Selects the price tab: its indicator, the price-setting button and the goods list
        // appear, the alliance panel hides, and both titles are rebuilt so only this one is bold.
        clickWithDebounce(findViewById<AppCompatTextView>(R.id.tv_shop_details_price_title)) {
            findViewById<View>(R.id.shop_details_price_View).visibility = VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_customer_price_setting).visibility = VISIBLE
            findViewById<View>(R.id.TerminalAllianceView).visibility = GONE
            findViewById<RecyclerView>(R.id.rw_list_goods).visibility = VISIBLE
            findViewById<ConstraintLayout>(R.id.TerminalAlliance).visibility = GONE

            SpanUtils.with(findViewById<AppCompatTextView>(R.id.TerminalAllianceTitle))
                .append("终端联盟活动").setFontSize(14, true)
                .setForegroundColor(ColorUtils.getColor(R.color.C000018)).create()

            SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_shop_details_price_title))
                .append(StringUtils.getString(R.string.shop_details_price_title)).setFontSize(14, true)
                .setForegroundColor(ColorUtils.getColor(R.color.C000018)).setBold()
                .create();

        }

        // Mirror of the price tab: shows the alliance panel and indicator, hides the price views,
        // and bolds only the alliance title.
        clickWithDebounce(findViewById<AppCompatTextView>(R.id.TerminalAllianceTitle)) {
            findViewById<View>(R.id.shop_details_price_View).visibility = GONE
            findViewById<AppCompatTextView>(R.id.tv_customer_price_setting).visibility = GONE
            findViewById<View>(R.id.TerminalAllianceView).visibility = VISIBLE
            findViewById<RecyclerView>(R.id.rw_list_goods).visibility = GONE
            findViewById<ConstraintLayout>(R.id.TerminalAlliance).visibility = VISIBLE

            SpanUtils.with(findViewById<AppCompatTextView>(R.id.TerminalAllianceTitle)).append("终端联盟活动")
                .setFontSize(14, true)
                .setForegroundColor(ColorUtils.getColor(R.color.C000018)).setBold()
                .create();

            SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_shop_details_price_title))
                .append(StringUtils.getString(R.string.shop_details_price_title)).setFontSize(14, true)
                .setForegroundColor(ColorUtils.getColor(R.color.C000018)).create()
        }

        clickWithDebounce(findViewById<AppCompatTextView>(R.id.tv_customer_price_setting)) {
            val intent = Intent(this, PriceEditSettingActivity::class.java)
            val bundle = Bundle()
            val skuSid = ArrayList<Int>()
            customerBean?.let {
                skuSid.add(it.sid)
            }
            // The store sid is sent as a one-element int array; with no store the array is empty.
            bundle.putIntArray("_key_sid", skuSid.toIntArray());
            intent.putExtras(bundle)
            startActivity(intent)
        }

        clickWithDebounce(findViewById<ImageView>(R.id.tv_shop_name_phone)) {
            // A null condition dials the plain number; otherwise a virtual call is set up whose
            // parameter carries either the uid or the sid, picked by the sign of condition.
            if (customerBean?.condition == null) {
                customerBean?.mobile?.let {
                    LocationDialogHelper().dialPhone(
                        this@StoreDetailsActivity,
                        this@StoreDetailsActivity.supportFragmentManager,
                        it
                    )
                }
            } else {
                customerBean?.mobile?.let {
                    LocationDialogHelper().dialPhoneVia(this@StoreDetailsActivity,
                        this@StoreDetailsActivity.supportFragmentManager,
                        it,
                        DialogVirtualModel(
                            PrivateMobileParameter(
                                if (customerBean?.condition!! >= 0) customerBean?.uid?.let { it.toDecimal()?.toInt() } else null,
                                if (customerBean?.condition!! < 0) customerBean?.sid else null
                            ), true
                        )
                    )
                }
            }
        }

        clickWithDebounce(findViewById<ImageView>(R.id.img_dis_details_address)) {
            requestLocationPermission()
        }

        // Must be assigned before observeViewModels runs, because the SKU observer calls setList
        // on this lateinit field.
        adapter = CustomerGoodsAdapter()
        findViewById<RecyclerView>(R.id.rw_list_goods).adapter = adapter
        findViewById<RecyclerView>(R.id.rw_list_goods).layoutManager =
            LinearLayoutManager(this)
        // Inside run the RecyclerView is the nearest receiver, so layoutManager and adapter here
        // set the list's own properties, not the activity's adapter field.
        findViewById<RecyclerView>(R.id.rv_kpi_all_event_list).run {
            signUpAdapter = SignUpDistributorAdapter()
            layoutManager = LinearLayoutManager(context)
            adapter = signUpAdapter
            // 加载
            dataModule.loadShopActs(customerBean?.sid)
            signUpAdapter?.setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // Only taps on cl_check_info act; they open the shop task screen with the
                    // activity id and the store sid, or 0 when there is no store.
                    var item = adapter.data[position] as ShopActList
                    if (view.id == R.id.cl_check_info) {
                        val intent = Intent(
                            this@StoreDetailsActivity,
                            DistributorShopTaskActivity::class.java
                        )
                        var bundle = Bundle()
                        bundle.putInt("act_id", item.act_id)
                        bundle.putInt("shop_id", customerBean?.sid ?: 0)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            })
        }

        clickWithDebounce(findViewById<ConstraintLayout>(R.id.cons_previous_promotions)) {
            var intent = Intent(this, TerminalAllianceActivity::class.java)
            var bundle = Bundle()
            // The same "_key_sid" key used for the price screen, but here the sid goes in as a
            // single int rather than an array.
            bundle.putInt("_key_sid", customerBean?.sid ?: 0)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, which looks up every view by id.
        setContentView(R.layout.activity_store_details)
        // NewInstanceFactory builds each model through its no-argument constructor, and the
        // provider keeps one instance per activity for as long as it lives.
        dataModule = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[NewOrderViewModel::class.java]
        goodsModule = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[PriceEditSettingViewModel::class.java]
        // initView has to come first: it assigns adapter and signUpAdapter, which the observers
        // call.
        initView()
        observeViewModels()
    }


    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so coming back from the price editing screen
        // fetches the list again.
        goodsModule.loadSkuList(customerBean?.sid)
    }
}
