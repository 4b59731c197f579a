/*
 * Shows one shop's promotion task for a single activity. The shop and activity ids come from the
 * launching intent, a load is requested from PromotionModule, and the observed result drives
 * bindShop. bindShop fills the header, the result badges and two lists. List taps lead either to a
 * display-record screen, gated by the activity status saved during binding, or to a purchase
 * dialog. readIntentExtras must run before initView, because initView starts the load with shopId
 * and actId.
 */
package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.officeDirector.dialog.PurchaseDialog
import com.valtaza.agent.adapter.DisIndexAdapter
import com.valtaza.agent.adapter.PurDisListAdapter
import com.valtaza.agent.api.data.DisIndexBean
import com.valtaza.agent.api.data.PurDisTaskListBean
import com.valtaza.agent.api.data.PurIndexBean
import com.valtaza.agent.api.data.ShopProIndexBean
import com.valtaza.agent.modules.PurUserPro
import com.valtaza.agent.view.HeaderBar
import com.valtaza.agent.viewmodel.PromotionModule
import app.clipboard.GlideImageLoader
import callback.DisIdCallback
import callback.PurDisCallback

class DistributorShopTaskActivity : BaseExtendActivity() {

    private lateinit var viewModel: PromotionModule
    /**
     * Stays 0 when the intent carries no "shop_id" extra; it is also forwarded to the
     * display-record screen.
     */
    private var shopId = 0
    private var actId = 0
    /**
     * Kept from the last bind so setupPurList can read the award count from its pro.total branch.
     */
    private var shopBean: ShopProIndexBean? = null
    private lateinit var purDisAdapter: PurDisListAdapter
    private lateinit var disAdapter: DisIndexAdapter
    /**
     * Copied from act.status in bindShop; openDisplayRecord switches on it, so taps reflect the
     * most recently bound data.
     */
    private var status = 0
    private var flowStatus = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_distributor_shop_task)
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[PromotionModule::class.java]
        // Must come before initView, otherwise the load would be requested with both ids still 0.
        readIntentExtras()
        initView()
        iniObserver()
    }

    private fun initView() {
        findViewById<HeaderBar>(R.id.header_shop_promotions_bar).setTitle("店铺终端联盟任务列表")
        findViewById<FrameLayout>(R.id.mBackLayout).clickWithTrigger { finish() }
        findViewById<AppCompatTextView>(R.id.TvViewSigning).visibility = View.INVISIBLE
        findViewById<AppCompatTextView>(R.id.tv_behalf_of_the_store_btn).visibility = View.GONE
        // The response arrives through the observer registered in iniObserver, not as a return
        // value.
        viewModel.loadShopProIndexAct(shopId, actId)
    }

    private fun iniObserver() {
        // A null response is ignored. Code "1" with non-null data binds the screen, code "0" shows
        // the server message, and any other code does nothing.
        viewModel.getShopProIndexByAct().observe(this, Observer { res ->
            res ?: return@Observer
            when (res.code) {
                "1" -> res.data?.run {
                    bindShop(this)
                }

                "0" -> ToastUtils.showLong(res.msg)
            }
        })
    }

    /**
     * Without extras both ids keep their default of 0.
     */
    private fun readIntentExtras() {
        intent.extras?.apply {
            shopId = getInt("shop_id", 0)
            actId = getInt("act_id", 0)
        }
    }

    /**
     * Renders the loaded shop. Everything after the act check depends on act being present.
     */
    private fun bindShop(mBean: ShopProIndexBean) {
        shopBean = mBean
        // With no picture the logo view keeps whatever it showed before.
        mBean.picture?.apply {
            val imgAvatar = findViewById<ImageView>(R.id.img_shop_logo_images)
            GlideImageLoader.loadRoundedUrlWithDefault(this@DistributorShopTaskActivity, this, imgAvatar, 16)
        }
        findViewById<AppCompatTextView>(R.id.tv_shop_task_name).text = mBean.name
        // Joins province, city, area, town and addr with no separator, so "A", "B", "C", "D", "E"
        // shows as "ABCDE".
        findViewById<AppCompatTextView>(R.id.tv_shop_pro_address).text = "${mBean.province}${mBean.city}${mBean.area}${mBean.town}${mBean.addr}"
        // A null act stops binding here, leaving the cycle text, badges and lists as they were.
        val mp = mBean.act ?: return
        findViewById<AppCompatTextView>(R.id.tv_items_kpi_event_flow_type).visibility = View.GONE
        // Each dash in the start and end times becomes a dot before both are placed into the
        // promotion_cycle string.
        findViewById<AppCompatTextView>(R.id.tv_promotion_cycle).text =
            StringUtils.getString(R.string.promotion_cycle,
                mp.start_time?.replace("-","."),
                mp.end_time?.replace("-",".")
            )
        // Removes any drawables set on the cycle text view in the layout.
        findViewById<AppCompatTextView>(R.id.tv_promotion_cycle).setCompoundDrawables(
            null,
            null,
            null,
            null
        )
        status = mp.status
        flowStatus = mp.flow_status
        // Only status 3 shows the top results panel; other statuses hide it. If total is null
        // under status 3, the panel's visibility is left unchanged.
        if (mp.status == 3) {
            mp.total?.run {
                findViewById<ConstraintLayout>(R.id.LL_top_view).visibility = View.VISIBLE
                // -1 gives the pending style with grey text, 0 the unqualified style with red, and
                // 1 the qualified style with green. Any other value leaves the first badge as it
                // was.
                when (this.pur_target) {
                    -1 -> {
                        findViewById<LinearLayoutCompat>(R.id.lin_shop_result_01).setBackgroundResource(
                            R.drawable.shape_shop_result_pending
                        )
                        findViewById<AppCompatTextView>(R.id.tv_shop_result_pur).setTextColor(
                            ColorUtils.getColor(R.color.color_666666)
                        )
                        findViewById<AppCompatTextView>(R.id.tv_shop_result_pur).text =
                            StringUtils.getString(R.string.shop_result_pending)
                    }

                    0 -> {
                        findViewById<LinearLayoutCompat>(R.id.lin_shop_result_01).setBackgroundResource(
                            R.drawable.shape_shop_result_unqualified
                        )
                        findViewById<AppCompatTextView>(R.id.tv_shop_result_pur).setTextColor(
                            ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b)
                        )
                        findViewById<AppCompatTextView>(R.id.tv_shop_result_pur).text =
                            StringUtils.getString(R.string.shop_result_unqualified)
                    }

                    1 -> {
                        findViewById<LinearLayoutCompat>(R.id.lin_shop_result_01).setBackgroundResource(
                            R.drawable.shape_shop_result_qualified
                        )
                        findViewById<AppCompatTextView>(R.id.tv_shop_result_pur).setTextColor(
                            ColorUtils.getColor(R.color.C00AF29)
                        )
                        findViewById<AppCompatTextView>(R.id.tv_shop_result_pur).text =
                            StringUtils.getString(R.string.shop_result_qualified)
                    }

                }
                // Same three-way mapping as pur_target, applied to the second badge.
                when (this.dis_target) {
                    -1 -> {
                        findViewById<LinearLayoutCompat>(R.id.lin_shop_result_02).setBackgroundResource(
                            R.drawable.shape_shop_result_pending
                        )
                        findViewById<AppCompatTextView>(R.id.tv_shop_result_dis).setTextColor(
                            ColorUtils.getColor(R.color.color_666666)
                        )
                        findViewById<AppCompatTextView>(R.id.tv_shop_result_dis).text =
                            StringUtils.getString(R.string.shop_result_pending)
                    }

                    0 -> {
                        findViewById<LinearLayoutCompat>(R.id.lin_shop_result_02).setBackgroundResource(
                            R.drawable.shape_shop_result_unqualified
                        )
                        findViewById<AppCompatTextView>(R.id.tv_shop_result_dis).setTextColor(
                            ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b)
                        )
                        findViewById<AppCompatTextView>(R.id.tv_shop_result_dis).text =
                            StringUtils.getString(R.string.shop_result_unqualified)
                    }

                    1 -> {
                        findViewById<LinearLayoutCompat>(R.id.lin_shop_result_02).setBackgroundResource(
                            R.drawable.shape_shop_result_qualified
                        )
                        findViewById<AppCompatTextView>(R.id.tv_shop_result_dis).setTextColor(
                            ColorUtils.getColor(R.color.C00AF29)
                        )
                        findViewById<AppCompatTextView>(R.id.tv_shop_result_dis).text =
                            StringUtils.getString(R.string.shop_result_qualified)
                    }

                }
                // Puts award_num into the award_box_num template.
                findViewById<AppCompatTextView>(R.id.tv_shop_result_num).text =
                    StringUtils.getString(R.string.award_box_num, this.award_num)
            }
        } else {
            findViewById<ConstraintLayout>(R.id.LL_top_view).visibility = View.GONE
        }

        // A null or empty list hides the view and creates no adapter, so purDisAdapter stays
        // uninitialised in that case.
        if ((mp.pur_dis_list?.size ?: 0) > 0) {
            findViewById<RecyclerView>(R.id.rw_list_order_pur).visibility = View.VISIBLE
            mp.pur_dis_list?.run {
                setupPurList(this, mp.status, mp.pro_status)
            }
        } else {
            findViewById<RecyclerView>(R.id.rw_list_order_pur).visibility = View.GONE
        }
        // Same rule as the purchase list. When it is skipped, disAdapter is never initialised.
        if ((mp.dis_list?.size ?: 0) > 0) {
            findViewById<RecyclerView>(R.id.rw_list_order_dis).visibility = View.VISIBLE
            mp.dis_list?.run {
                setupDisList(this, mp.status, mp.pro_status)
            }
        } else {
            findViewById<RecyclerView>(R.id.rw_list_order_dis).visibility = View.GONE
        }
    }

    /**
     * Builds a fresh adapter on every bind, replacing any earlier one, and routes item clicks to
     * openDisplayRecord.
     */
    private fun setupDisList(
        mPur: List<DisIndexBean>,
        actStatus: Int,
        pro_status: Int
    ) {
        disAdapter = DisIndexAdapter(
            object : DisIdCallback {
                override fun onDisClick(disId: Int) {
                    openDisplayRecord(disId)
                }
            },
            3,
            pro_status
        )
        findViewById<RecyclerView>(R.id.rw_list_order_dis).apply {
            layoutManager = LinearLayoutManager(this@DistributorShopTaskActivity)
            adapter = disAdapter
            // The list is handed over after the adapter is attached to the RecyclerView.
            disAdapter.setList(mPur)
        }
    }

    /**
     * Purchase-list counterpart of setupDisList. Its callback sends display selections to
     * openDisplayRecord and "go" clicks to showPurchaseDialog.
     */
    private fun setupPurList(
        mPur: List<PurDisTaskListBean>,
        actStatus: Int,
        pro_status: Int
    ) {
        // The last argument is the award count from shopBean.pro.total, falling back to 0 when
        // shopBean, pro or total is null.
        purDisAdapter = PurDisListAdapter(
            object : PurDisCallback {
                override fun onDisSelected(disId: Int) {
                    openDisplayRecord(disId)
                }

                override fun onGoClick(value: PurIndexBean) {
                    showPurchaseDialog(value)
                }

            },
            3,
            pro_status,
            shopBean?.pro?.total?.award_num ?: 0
        )
        findViewById<RecyclerView>(R.id.rw_list_order_pur).apply {
            layoutManager = LinearLayoutManager(this@DistributorShopTaskActivity)
            adapter = purDisAdapter
            purDisAdapter.setList(mPur)
        }
    }

    private fun showPurchaseDialog(value: PurIndexBean) {
        val filter = value.goods_rep_list?.filter { it.pur_id == value.pur_id }
        // Fills PurUserPro from the clicked item. A null pur_name or s_type becomes an empty
        // string, and every field the item lacks is passed as 0 or null.
        val purchaseInfo =
            PurUserPro(
                value.pur_id,
                value.pur_name ?: "",
                value.t_type,
                value.s_type ?: "",
                0,
                value.need_num,
                value.pur_award_num,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                null,
                value.goods_list
            )
        filter?.map {

        }
        // The dialog gets null as its third argument and is shown at once; nothing here reads a
        // result back from it.
        PurchaseDialog()
            .showPurchaseInfoDialog(this, purchaseInfo, null)
            .show()
    }


    /**
     * Uses the status saved by the last bindShop, not a value carried by the clicked item.
     */
    private fun openDisplayRecord(disId: Int) {
        when (status) {
            0 -> {
                // Status 0 only shows a toast and never opens the record screen.
                ToastUtils.showLong(StringUtils.getString(R.string.status_unsubmitted))
            }

            // Statuses 1 to 3 open ShopDisplayRecordEndActivity with the shop id, the clicked
            // display id and isDisPlayEnd set to true. Any other status does nothing.
            1, 2, 3 -> {
                Intent(this, ShopDisplayRecordEndActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putInt("shop_id", shopId)
                        putInt("dis_id", disId)
                        putBoolean("isDisPlayEnd", true)
                    })
                }.run {
                    startActivity(this)
                }
            }
        }
    }
}
