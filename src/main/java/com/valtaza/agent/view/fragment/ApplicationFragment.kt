/*
 * Home dashboard that shows order counters and opens the order-list and lottery screens.
 * onViewCreated creates HomeViewModel, sets up the entry clicks and observes homeLiveData.
 * onResume then reloads home data while the fragment is visible, showing a loading indicator that
 * the observer dismisses. A response with code "1" is published on LiveDataBus under "homeInfo"
 * and rendered. A "0" shows its msg in a toast, and a "-1" shows a re-login toast.
 */
package com.valtaza.agent.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.LotteryActivity
import com.valtaza.agent.activity.agent.OrderListActivity
import com.valtaza.agent.modules.HomeBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import kotlinx.android.synthetic.main.fragment_application.*
import app.clipboard.ToastHelper
import app.util.AnalyticsKeys

class ApplicationFragment : BaseFragment() {

    private lateinit var homeModel: HomeViewModel

    override fun getLayoutId() = R.layout.fragment_application

    override fun onFirstVisible() {
    }

    override fun onResume() {
        super.onResume()
        // homeModel is already set here because onViewCreated runs before onResume. The isVisible
        // check skips reloading while the fragment is hidden.
        if (isVisible) {
            loading?.showWithDelay()
            homeModel.loadHome()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        homeModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                HomeViewModel::class.java
        )

        setupEntryClicks()
        observeHomeData()
    }

    private fun observeHomeData() {
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed. The loading
        // indicator is dismissed for every response, including a null one or one with an unknown
        // code.
        homeModel.homeLiveData.observe(viewLifecycleOwner) { ServerData ->
            loading?.dismissWithDelay()
            when (ServerData?.code) {
                "1" -> {
                    // Publishing comes before updateHome, so other listeners on "homeInfo" get the
                    // same bean that the counters show.
                    ServerData.data?.let { home ->
                        LiveDataBus.getInstance().with("homeInfo", HomeBean::class.java).value = home
                        updateHome(home)
                    }
                }
                "0" -> {
                    if (!ServerData.msg.isNullOrEmpty()) {
                        ToastUtils.showLong(ServerData.msg)
                    }
                }
                "-1" -> {
                    ToastHelper.show(context, "重新登录")
                }
                else -> Unit
            }
        }
    }

    fun updateHome(homeData: HomeBean?) {
        // A null homeData makes the template render the text "null" in these five counters.
        tv_pending_number.text = "${homeData?.t_check_num}"
        tv_distributor_number.text = "${homeData?.t_delivery_num}"
        tv_written_off_number.text = "${homeData?.t_verify_num}"
        tv_order_ok_number.text = "${homeData?.t_completed_num}"
        tv_all_order_ok.text = "${homeData?.t_num}"

        // The user type decides which extra counter is filled: 1, 2, 6 and 9 write ticket_num into
        // tv_cation_number, and 3 writes t_ticket_completed_num into tv_received_number. Any other
        // value fills neither.
        when (PrefsCache.getUser()) {
            1, 2 -> {
                tv_cation_number.text = "${homeData!!.ticket_num}"
            }
            3 -> {
                tv_received_number.text = "${homeData?.t_ticket_completed_num}"
            }
            6, 9 -> {
                tv_cation_number.text = "${homeData!!.ticket_num}"
            }
        }


        // The activity card is shown only when some tickets are unlocked. For example, 5 tickets
        // with 3 locked shows the card with 2, while 3 with 3 locked hides it.
        if (homeData!!.hd_ticket_num - homeData.hd_ticket_lock_num > 0) {
            cons_application_activity.visibility = View.VISIBLE
            tv_activity_number.text =
                    "${homeData.hd_ticket_num - homeData.hd_ticket_lock_num}"
        } else {
            cons_application_activity.visibility = View.GONE
        }
    }


    private fun setupEntryClicks() {
        // Uses the same user-type grouping as updateHome: 3 sees the delivery entry, and 1, 2, 6
        // and 9 see the agent entry. Other values leave both at their layout defaults.
        when (PrefsCache.getUser()) {
            1, 2 -> {
                cons_application_agent.visibility = View.VISIBLE
                cons_application_delivery.visibility = View.GONE
            }
            3 -> {
                cons_application_agent.visibility = View.GONE
                cons_application_delivery.visibility = View.VISIBLE
            }
            6, 9 -> {
                cons_application_agent.visibility = View.VISIBLE
                cons_application_delivery.visibility = View.GONE
            }
        }

        tv_cation_exchange.onRxClick {
            val intent = Intent(activity, LotteryActivity::class.java)
            val bundle = Bundle()
            // LotteryActivity is opened with lottery_type 0 here and 2 for the activity entry
            // below.
            bundle.putInt("lottery_type", 0)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        //活动
        tv_activity_exchange.onRxClick {
            val intent = Intent(activity, LotteryActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("lottery_type", 2)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        //进入全部订单列表页
        rel_all_order.onRxClick {
            context?.let {
                // The second argument runs from 0 to 4 across the five order rows, and the third
                // is 0 for each of them. Navigation is skipped when the fragment has no context.
                OrderListActivity.start(it, 0, 0)
            }
            AnalyticsKeys().logEvent(context, AnalyticsKeys().relAllOrder)
        }

        //待确认订单列表
        rel_pending.onRxClick {
            context?.let {
                OrderListActivity.start(it, 1, 0)
            }
            AnalyticsKeys().logEvent(context, AnalyticsKeys().relPending)
        }

        //待配送订单列表
        rel_distributor.onRxClick {
            context?.let {
                OrderListActivity.start(it, 2, 0)
            }
        }

        //待核销订单列表
        rel_written_off.onRxClick {
            context?.let {
                OrderListActivity.start(it, 3, 0)
            }
            AnalyticsKeys().logEvent(context, AnalyticsKeys().relWrittenOff)
        }

        //已完成订单
        rel_order_ok.onRxClick {
            context?.let {
                OrderListActivity.start(it, 4, 0)
            }
            AnalyticsKeys().logEvent(context, AnalyticsKeys().relOrderOk)
        }
    }
}
