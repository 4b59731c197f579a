/*
 * Shows one shop's promotion details and lets the user revoke or approve a sign-up check for it.
 * The shop, promotion and list ids come from the intent extras, and PromotionModule is asked to
 * load the shop's promotion index. When that observed result arrives with code "1", the header
 * text and two task lists are filled in. The revoke and approve buttons each open
 * CancelCheckNoteDialog and send a CanCelSignCheckReq for the single list id, and the activity
 * closes once that result's code is "1".
 */
package com.valtaza.agent.activity.kpi

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lihang.ShadowLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.DisIndexAdapter
import com.valtaza.agent.adapter.PurDisListAdapter
import com.valtaza.agent.api.data.CanCelSignCheckReq
import com.valtaza.agent.api.data.DisIndexBean
import com.valtaza.agent.api.data.PurIndexBean
import com.valtaza.agent.api.data.PurDisTaskListBean
import com.valtaza.agent.api.data.ShopProIndexBean
import com.valtaza.agent.view.CancelCheckNoteDialog
import com.valtaza.agent.viewmodel.PromotionModule
import app.clipboard.GlideImageLoader
import callback.DisIdCallback
import callback.PurDisCallback
import viewext.throttleClick

class ShopInfoCheckOptActivity : BaseExtendActivity() {
    lateinit var mDisAdapter: DisIndexAdapter
    lateinit var mPurDisListAdapter: PurDisListAdapter

    /**
     * Starts from the "shop_id" extra and is later replaced by the loaded bean's shop_id in
     * bindShopInfo.
     */
    private var shopId:Int=0
    private var proId:Int=0
    private var shopProIndex: ShopProIndexBean?=null

    /**
     * The only id sent in both check requests; it stays 0 when the "list_id" extra is absent.
     */
    private var listId:Int=0


    private val promotionModule: PromotionModule by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_info_check_opt)

        // Must run before initView, because initView starts the load with the ids read here.
        readExtras()
        initView()
        iniObserver()
    }

    private fun readExtras() {
        intent.extras?.let {
            shopId = it.getInt("shop_id", 0)
            proId = it.getInt("pro_id", 0)
            listId=it.getInt("list_id",0)
        }
    }

    /**
     * Both are copied from the loaded promotion in bindShopInfo; this file only writes them.
     */
    private var flowStatus = 0
    private var proStatus: Int = 0

    fun iniObserver() {
        promotionModule.shopProIndex.observe(this, Observer {
            when {
                it == null -> return@Observer
                // Code "1" with null data is ignored, code "0" shows the server message, and any
                // other code does nothing.
                it.code == "1" -> {
                    bindShopInfo(it.data ?: return@Observer)
                }
                it.code == "0" -> {
                    ToastUtils.showLong(it.msg)
                }

                else -> {}
            }
        })

        promotionModule.cancelSignCheckResult.observe(this, Observer {
            // Dismisses the loading indicator that the dialog callback showed, even when the
            // result turns out to be empty.
            loading?.dismissWithDelay()

            if (ObjectUtils.isEmpty(it)) return@Observer

            // On success the activity finishes, but the message below is still shown as a toast.
            if (it?.code == "1"){
                finish()
            }

            if (!it?.msg.isNullOrEmpty()){
                ToastUtils.showLong(it?.msg)
            }

        })
    }


    /**
     * Stores the bean first, because setupPurList reads its award count through shopProIndex.
     */
    private fun bindShopInfo(mBean: ShopProIndexBean) {
        shopProIndex=mBean
        shopId=mBean.shop_id

        GlideImageLoader.loadUrlWithKey(this, mBean.picture, findViewById(R.id.img_shop_logo_images),6)

        findViewById<AppCompatTextView>(R.id.tv_shop_task_name).text = mBean.name
        findViewById<AppCompatTextView>(R.id.tv_shop_pro_address).text = "${mBean.province}${mBean.city}${mBean.area}${mBean.town}${mBean.addr}"

        // Both dis_list branches set this to true, so the task container is hidden only when pro
        // is null.
        var hasTask = false
        mBean.pro?.let { pro ->
            findViewById<AppCompatTextView>(R.id.tv_items_kpi_event_flow_type).text = if (pro.flow_type == 0) StringUtils.getString(R.string.event_flow_type_first) else StringUtils.getString(R.string.event_flow_type_second)
            // Hyphens in the start and end times are replaced by dots before they are formatted
            // into the cycle string.
            findViewById<AppCompatTextView>(R.id.tv_promotion_cycle).text = StringUtils.getString(R.string.promotion_cycle, pro.start_time?.replace("-", "."), pro.end_time?.replace("-", "."))
            proStatus=pro.status
            flowStatus=pro.flow_status

            // A null or empty list counts as size 0, which hides the recycler instead of binding
            // it.
            if ((pro.pur_dis_list?.size ?: 0) > 0) {
                findViewById<RecyclerView>(R.id.rw_list_order_pur).visibility = View.VISIBLE
                pro.pur_dis_list?.let { setupPurList(it, pro.status, pro.pro_status) }
            } else {
                findViewById<RecyclerView>(R.id.rw_list_order_pur).visibility = View.GONE
            }
            if ((pro.dis_list?.size ?: 0) > 0) {
                findViewById<RecyclerView>(R.id.rw_list_order_dis).visibility = View.VISIBLE
                setupDisList(pro.dis_list ?: return@let, pro.status, pro.pro_status)
                hasTask = true
            } else {
                findViewById<RecyclerView>(R.id.rw_list_order_dis).visibility = View.GONE
                hasTask = true
            }


        }

        if (!hasTask) findViewById<ConstraintLayout>(R.id.cons_pur_promotion_task).visibility = View.GONE
    }

    /**
     * Builds a fresh adapter on every bind; its click callback does nothing here.
     */
    private fun setupDisList(mPur: List<DisIndexBean>, strats: Int, pro_status: Int) {
        mDisAdapter = DisIndexAdapter(
            object : DisIdCallback {
                override fun onDisClick(disId: Int) {
                }
            }, 4, pro_status
        )

        findViewById<RecyclerView>(R.id.rw_list_order_dis).layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.rw_list_order_dis).adapter = mDisAdapter

        mDisAdapter.setList(mPur)
    }

    private fun setupPurList(mPur: List<PurDisTaskListBean>, strats: Int, pro_status: Int) {
        // Falls back to 0 when pro, total or award_num is null along the chain.
        var awardNum=shopProIndex?.pro?.total?.award_num?:0

        mPurDisListAdapter = PurDisListAdapter(object : PurDisCallback {
            override fun onDisSelected(disId: Int) {
            }

            override fun onGoClick(value: PurIndexBean) {
            }
        }, 4, pro_status, awardNum)

        findViewById<RecyclerView>(R.id.rw_list_order_pur).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rw_list_order_pur).adapter = mPurDisListAdapter
        mPurDisListAdapter.setList(mPur)
    }


    fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick { /* Handle back */
            finish()
        }

        //撤销
        findViewById<ShadowLayout>(R.id.Sl_reset_view).throttleClick {
            // Revoke opens the dialog with check_type 1 and sends status 2, while approve uses
            // check_type 2 and status 3.
            CancelCheckNoteDialog().apply {
                arguments=Bundle().apply {
                    putInt("check_type",1)
                }

                setResultCallback {
                    loading?.showWithDelay()
                    // The dialog's result value is passed as the request's third argument, and the
                    // request targets only listId.
                    var mRequestBody=CanCelSignCheckReq(listOf(listId),2,it)
                    promotionModule.checkCancelSign(mRequestBody)
                }

                show(supportFragmentManager, "check")
            }
        }

        //通过
        findViewById<ShadowLayout>(R.id.Sl_sure_view).throttleClick {
            CancelCheckNoteDialog().apply {
                arguments=Bundle().apply {
                    putInt("check_type",2)
                }

                setResultCallback {
                    loading?.showWithDelay()
                    var mRequestBody=CanCelSignCheckReq(listOf(listId),3,it)
                    promotionModule.checkCancelSign(mRequestBody)
                }

                show(supportFragmentManager, "check")
            }

        }



        // Starts the load with the shop and promotion ids read from the extras; the observers
        // registered after initView will still receive the result.
        promotionModule.loadShopProIndex(shopId, proId)


    }
}
