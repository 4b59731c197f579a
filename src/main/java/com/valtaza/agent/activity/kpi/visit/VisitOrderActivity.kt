/*
 * Hosts the visit order screen: it reads the visit ids and flags from the launching intent, adds a
 * VisitContainerFragment into the frame, and wires the back, add-order and next-step buttons. The
 * extras bundle is the shared state, since every button reads its flags from it and forwards it to
 * whichever screen it opens. readExtras must run before initView, because initView builds the
 * fragment from the sid, tabIndex and distributorId fields that readExtras fills. The next button
 * picks between two sign-in style flows by role type, and jumpToVisitSign may post an EventBus
 * event instead of opening a screen.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.LinearLayoutCompat
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.actingorders.ActingOrderActivity
import com.valtaza.agent.activity.kpi.ds.JalraDexIActivity
import com.valtaza.agent.activity.kpi.ds.JalraDexOActivity
import com.valtaza.agent.activity.kpi.ds.JalraDexTakeSituationActivity
import com.valtaza.agent.api.datamodule.VisitNextEventModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.order.ui.VisitContainerFragment
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.NothingViewModel
import viewext.throttleClick
import org.greenrobot.eventbus.EventBus

/**
 * 拜访订单页面
 */
class VisitOrderActivity : AbBaseActivity<NothingViewModel>() {
    /**
     * Store id handed to the fragment; forced to 0 whenever a distributor id is present.
     */
    private var sid = 0
    private var distributorId = 0
    /**
     * Initial tab for VisitContainerFragment; stays 0 when the extra is absent.
     */
    private var tabIndex = 0
    /**
     * When 1, the next-step button is hidden for the whole screen.
     */
    private var goType = 0
    override fun getLayoutId(): Int = R.layout.activity_visit_order

    /**
     * Extras are read before the views are set up so the fragment is created with the parsed ids.
     */
    override fun initView2() {
        super.initView2()
        readExtras()
        initView()
    }

    private fun readExtras() {
        intent.extras?.let { bundle ->
            sid = bundle.getInt("_key_sid")
            tabIndex = bundle.getInt("tab_index")
            goType = bundle.getInt("go_type")
            distributorId = bundle.getInt("distributor_id")
        }
        // Only one of sid and distributorId reaches the fragment: sid=12 with distributor_id=5
        // becomes sid=0, distributorId=5.
        if (distributorId > 0) {
            sid = 0
        }
        if (goType == 1) {
            findViewById<TextView>(R.id.tv_next_order).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_next_order).visibility = View.VISIBLE
        }
        LogUtils.e("===" + intent.extras)
    }

    /**
     * Routes the next-step click for roles other than 305; nothing happens when the intent has no
     * extras.
     */
    private val jumpToVisitSign = {
        this.intent.extras?.apply {
            val jumpCodeSource = getInt("_visit_from_type", -1)
            when (jumpCodeSource) {
                // Sources 3 and 4 hand control back through an EventBus event carrying the source
                // code, and no screen is opened.
                4, 3 -> {
                    EventBus.getDefault().post(VisitNextEventModel(jumpCodeSource))
                }
                else -> {
                    val isExit = getBoolean("_visit_exit")
                    val isSignIn = getBoolean("_visit_sign_int")
                    val isJalraDexTakeOrNot = getBoolean("_visit_situation")

                    // The target depends on the sign flags: not signed in opens
                    // VisitSignInActivity, signed in with the situation flag opens
                    // VisitSignExitActivity, and signed in without it opens
                    // StoreInfoTakePictureCpActivity. An exit flag of true opens nothing.
                    if (!isExit) {
                        Intent(
                            this@VisitOrderActivity, when {
                                isSignIn -> {
                                    when {
                                        isJalraDexTakeOrNot -> {
                                            VisitSignExitActivity::class.java
                                        }
                                        else -> {
                                            StoreInfoTakePictureCpActivity::class.java
                                        }
                                    }
                                }
                                else -> {
                                    VisitSignInActivity::class.java
                                }
                            }
                        ).apply {
                            // All launching extras are forwarded so the next screen receives the
                            // same visit context.
                            val bundle = this@VisitOrderActivity.intent.extras
                            bundle?.run {
                                putExtras(bundle)
                            }
                            startActivity(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * Same three-way choice as jumpToVisitSign, but aimed at the JalraDex screens and without the
     * EventBus branch for sources 3 and 4.
     */
    private val jumpToJalraDex = {
        this.intent.extras?.apply {
            val isExit = getBoolean("_visit_exit")
            val isSignIn = getBoolean("_visit_sign_int")
            val isJalraDexTakeOrNot = getBoolean("_visit_situation")
            if (!isExit) {
                Intent(
                    this@VisitOrderActivity, when {
                        isSignIn -> {
                            when {
                                isJalraDexTakeOrNot -> {
                                    JalraDexOActivity::class.java
                                }
                                else -> {
                                    JalraDexTakeSituationActivity::class.java
                                }
                            }
                        }
                        else -> {
                            JalraDexIActivity::class.java
                        }
                    }
                ).apply {
                    val bundle = this@VisitOrderActivity.intent.extras
                    bundle?.run {
                        putExtras(bundle)
                    }
                    startActivity(this)
                }
            }
        }
    }

    private fun initView() {
        val userRoleType = PrefsCache.getRoleType()
        // The bottom button bar is shown only for role types 0, 4 and 305.
        if (userRoleType != 0 && userRoleType != 4 && userRoleType != 305) {
            findViewById<LinearLayoutCompat>(R.id.LLBottomView).visibility = View.GONE
        } else {
            findViewById<LinearLayoutCompat>(R.id.LLBottomView).visibility = View.VISIBLE
        }
        // Role 305 also gets the red next-button background, matching its separate JalraDex route.
        if (userRoleType == 305) {
            val drawable = AppCompatResources.getDrawable(this, R.drawable.identity_background_red_24)
            findViewById<TextView>(R.id.tv_next_order).background = drawable
        }
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick {
            // Publishes "1" under "sore_transfer_callback" before closing so listeners on that key
            // can react to leaving this screen.
            LiveDataBusHelper.setKeyValue(
                "sore_transfer_callback", String::class.java, "1"
            )
            finish()
        }

        findViewById<TextView>(R.id.tv_add_order).throttleClick {
            this.intent.apply {
                // Adding an order is blocked with a toast until the MIT store sign-in flag is
                // cleared.
                val isInVisitIn = this.getBooleanExtra("mit_sign_in_required", false)
                if (isInVisitIn) {
                    ToastUtils.showShort("请先完成MIT进店签到")
                    return@throttleClick
                }
            }
            Intent(this@VisitOrderActivity, ActingOrderActivity::class.java).apply {
                // The forwarded bundle is tagged with acting_order_type=1; with no extras,
                // ActingOrderActivity starts with none.
                this@VisitOrderActivity.intent.extras?.let { bundle ->
                    bundle.putInt("acting_order_type", 1)
                    putExtras(bundle)
                }
                startActivity(this)
            }
        }

        findViewById<TextView>(R.id.tv_next_order).throttleClick {
            if (PrefsCache.getRoleType() == 305) {
                jumpToJalraDex()
            } else {
                jumpToVisitSign()
            }
        }
        // The fragment is added with add rather than replace, into the R.id.mFrame container.
        val visitContainerFragment = VisitContainerFragment.create(
            sid, tabIndex, distributorId
        )
        FragmentUtils.add(
            supportFragmentManager, visitContainerFragment, R.id.mFrame
        )
    }
}
