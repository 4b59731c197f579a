/*
 * Shows order counts and a received-number total for the signed-in user, and opens the order list
 * on tile taps. Once the view exists, onViewCreated creates the HomeViewModel, sets the title and
 * click handlers, then observes home data. Each visible resume, and each "SalesManRefresh" bus
 * event, calls loadHome. A success result is republished on the "homeInfo" bus channel and written
 * into the count views.
 */
package com.valtaza.agent.view.fragment

import app.util.AnalyticsKeys
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.OrderListActivity
import com.valtaza.agent.modules.HomeBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap

/**
 * 已收罐
 */
class ReceivedFragment : BaseFragment() {
    /**
     * Views keyed by resource id, so each lookup runs findViewById once until clearViewCache
     * empties the map.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private fun <T : View> findViewCached(
        id: Int,
    ): T? {
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) {
            // When the view is not created yet or the id is absent, the function returns null and
            // nothing is cached, so a later call tries the lookup again.
            view?.findViewById<T>(id) ?: return null
        } as T?
    }

    override fun getLayoutId(): Int = R.layout.fragment_received
    private lateinit var homeModel: HomeViewModel

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onFirstVisible() {
    }

    override fun onResume() {
        super.onResume()
        // The check skips loading while the fragment is hidden. This depends on onViewCreated
        // having already set homeModel.
        if (this.isVisible) {
            loading?.showWithDelay()
            homeModel.loadHome()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        homeModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(HomeViewModel::class.java)
        bindActions()
        observeData()

    }

    private fun observeData() {
        // Each result dismisses the loading indicator first. Codes other than "1", "0" and "-1",
        // or a null wrapper, change nothing else.
        homeModel.homeLiveData.observe(viewLifecycleOwner, object : Observer<ResponWrap<HomeBean>?> {
            override fun onChanged(wrap: ResponWrap<HomeBean>?) {
                loading?.dismissWithDelay()
                when (wrap?.code) {
                    "1" -> {
                        wrap?.data?.let {
                            // Publishes the same HomeBean to other observers of the "homeInfo" bus
                            // key before this fragment updates its own counts.
                            LiveDataBus.instance.with("homeInfo", HomeBean::class.java).value = it
                            updateCounts(it)
                        }
                    }


                    "0" -> {
                        if (!wrap?.msg.isNullOrEmpty()) {
                            ToastUtils.showLong(wrap?.msg)
                        }
                    }

                    "-1" -> {
                        ToastUtils.showLong("重新登录")
                    }

                }

            }

        })

        // Any string posted on this key triggers a reload; the value itself is ignored.
        LiveDataBus.instance.with("SalesManRefresh", String::class.java)
            .observe(viewLifecycleOwner, object : Observer<String> {
                override fun onChanged(it: String) {
                    homeModel.loadHome()
                    LogUtils.d("===application==LiveDataBus")

                }
            })
    }


    private fun bindActions() {

        val user = PrefsCache.user()

        // The card title depends on the user role from PrefsCache. Roles not listed keep the
        // layout's own title.
        when (user) {

            1,2 -> {
                findViewCached<TextView>(R.id.tv_cation_title)!!.text="已核销罐数"
            }
            3 -> {
                findViewCached<TextView>(R.id.tv_cation_title)!!.text="已配送罐数"


            }
            6,9 -> {
                findViewCached<TextView>(R.id.tv_cation_title)!!.text="已核销罐数"
            }
        }

        // 订单列表类型：待核销1 待配送2 已核销3 已完成4 全部0

        findViewCached<RelativeLayout>(R.id.rel_received_pending)!!.bindClickAction {
            // The first argument is the list type from the comment above; every tile passes 1 as
            // the second argument.
            context?.let { context ->
                OrderListActivity.start(context, 1, 1)


            }
            AnalyticsKeys().logEvent(context, AnalyticsKeys().relReceivedPending)

        }

        findViewCached<RelativeLayout>(R.id.rel_received_distributor)!!.bindClickAction {
            context?.let { context ->
                OrderListActivity.start(context, 2, 1)

            }
        }
        findViewCached<RelativeLayout>(R.id.rel_received_written_off)!!.bindClickAction {
            context?.let { context ->
                OrderListActivity.start(context, 3, 1)
            }
            AnalyticsKeys().logEvent(context, AnalyticsKeys().relReceivedWrittenOff)
        }
        findViewCached<RelativeLayout>(R.id.rel_received_order_ok)!!.bindClickAction {
            context?.let { context ->
                OrderListActivity.start(context, 4, 1)
            }
            AnalyticsKeys().logEvent(context, AnalyticsKeys().relReceivedOrderOk)
        }
        findViewCached<RelativeLayout>(R.id.rel_received_all_order)!!.bindClickAction {
            context?.let { context ->
                OrderListActivity.start(context, 0, 1)


            }
            AnalyticsKeys().logEvent(context, AnalyticsKeys().relReceivedAllOrder)
        }
    }

    /**
     * Called only from the success branch, so data is non-null there. The five counts are shown as
     * their string forms.
     */
    private fun updateCounts(data: HomeBean?) {
        findViewCached<TextView>(R.id.tv_pending_number)!!.text = "${data?.o_check_num}"
        findViewCached<TextView>(R.id.tv_distributor_number)!!.text = "${data?.o_delivery_num}"
        findViewCached<TextView>(R.id.tv_written_off_number)!!.text = "${data?.o_verify_num}"
        findViewCached<TextView>(R.id.tv_order_ok_number)!!.text = "${data?.o_completed_num}"
        findViewCached<TextView>(R.id.tv_all_order_ok)!!.text = "${data?.o_num}"

        val user = PrefsCache.user()

        // Role 3 shows ticket_num alone. Roles 1, 2, 6 and 9 show the sum of three fields, for
        // example 5 + 2 + 1 shows "8". Other roles leave the view unchanged.
        when (user) {
            3 -> {
                findViewCached<TextView>(R.id.tv_received_number)!!.text =
                    "${data?.ticket_num}"
            }

            1, 2, 6, 9 -> {
                findViewCached<TextView>(R.id.tv_received_number)!!.text =
                    "${data!!.ticket_num + data.ticket_ex_num + data!!.hd_ticket_num}"
            }
        }


    }




}
