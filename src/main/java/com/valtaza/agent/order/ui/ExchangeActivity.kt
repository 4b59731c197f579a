/*
 * Shows a searchable, paged list of users, and a tapped row opens one of several follow-up
 * screens. The caller stores its arguments in companion fields through launch or launchVoucher
 * before the activity starts, and type then picks between a role-based brand search and a voucher
 * flow. loadData reads the search box and sends a page request to ExchangeModel. The live event
 * watched in iniObserver fills or extends the adapter and stores the response's next page. Refresh
 * clears the search box and reloads page 0, while load-more asks for the stored next page.
 */
package com.valtaza.agent.order.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.click.DebounceItemClickListener
import network.NetworkUtils2
import app.math.LoadMoreFooterView
import app.util.CommonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.ExchangeNumberActivity
import com.valtaza.agent.activity.agent.OtherCardActivity
import com.valtaza.agent.activity.kpi.EnterConcessionVoucherActivity
import com.valtaza.agent.adapter.ExchangeAdapter
import com.valtaza.agent.api.data.ActCardbagBean
import com.valtaza.agent.modules.ConcessionVoucherSubEntity
import com.valtaza.agent.modules.SupuserList
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.ExchangeModel
import kotlinx.android.synthetic.main.activity_exchange.*

class ExchangeActivity : BaseExtendActivity() {

    // Page index for the next request, where 0 means the first page. After each non-empty result
    // it is replaced by the response's next value.
    private var nextPage = 0

    private lateinit var model: ExchangeModel

    private lateinit var adapter: ExchangeAdapter

    // Overwritten in initView from CommonUtils.getExchangeTicketType. It is sent only on the brand
    // search when the role is 0.
    private var defaultId = 1

    private fun initBackButton() {
        mBackLayout.run {
            bindRxClick {
                finish()
            }
        }
    }

    private fun iniObserver() {
        model.getSupuserLiveEvent().observe(this) {
            loading?.dismissWithDelay()
            // Empty result: a first page clears the rows, and a later page ends loading more.
            if (it?.list.isNullOrEmpty()) {
                sf_exchange_list.finishRefresh()
                if (nextPage == 0) {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.loadMoreModule.loadMoreEnd()
                }

                // Load-more is re-enabled here because resetSearch turns it off for the duration
                // of a refresh.
                adapter.loadMoreModule.isEnableLoadMore = true

                return@observe
            }
            sf_exchange_list.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            it?.list?.let { list ->
                if (nextPage == 0) {
                    adapter.setList(list)
                } else {
                    adapter.addData(list)
                }
                // A page with fewer than 10 rows is treated as the last one. For example, 7 rows
                // calls loadMoreEnd and 10 rows calls loadMoreComplete.
                if (list.size < 10) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
            }

            // A null event already took the early return above, so it is non-null here. The page
            // index only advances on non-empty results.
            nextPage = it!!.next
        }
    }

    private fun initView() {
        defaultId = CommonUtils.getExchangeTicketType()
        adapter = ExchangeAdapter()
        rv_exchange_list.layoutManager = LinearLayoutManager(this)
        rv_exchange_list.adapter = adapter
        initRefresh()
        initLoadMore()

        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The tapped position indexes the activity's adapter rather than the listener's
                // adapter parameter, and each row is cast to SupuserList.
                val uid = (this@ExchangeActivity.adapter.data[position] as SupuserList).id

                // Brand flow: role 0 opens ExchangeNumberActivity, and roles 1 and 2 open
                // OtherCardActivity with the stored cardBag. Any other role does nothing and the
                // screen stays open.
                if (type == 0) {
                    when (PrefsCache.getRoleType()) {
                        0 -> {
                            ExchangeNumberActivity.start(this@ExchangeActivity, uid)
                            finish()
                            return
                        }
                        1, 2 -> {
                            OtherCardActivity.start(this@ExchangeActivity, uid, cardBag)
                            finish()
                            return
                        }
                    }
                } else {
                    // Voucher flow: the voucher, sUid and shopId stored by launchVoucher are
                    // passed in a Bundle together with the tapped row's id.
                    postBuriedClickEvent("choose_dis")
                    startActivity(Intent(
                        this@ExchangeActivity,
                        EnterConcessionVoucherActivity::class.java
                    ).apply {
                        putExtras(Bundle().apply {
                            putParcelable("entity", voucher)
                            putInt("s_uid", sUid)
                            putInt("shop_id", shopId)
                            putInt("uid", uid)
                        })
                    })
                    finish()
                }
            }
        })
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()

        search_agentBt.apply {
            bindRxClick {
                // Starts over from page 0, and loadData picks up whatever is in the search box at
                // that moment.
                loadData("", 0)
                KeyboardUtils.hideSoftInput(this@ExchangeActivity)

            }
        }
    }

    private fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadData("", nextPage)
        }
    }

    private fun createEmptyView(): View {
        // Inflated against rv_message_order for its layout params only, because attachToRoot is
        // false. The retry button inside it requests page 0 again.
        val view =
            layoutInflater.inflate(R.layout.layout_message_list_empty, rv_message_order, false)
        view.findViewById<Button>(R.id.btnAgain).bindRxClick {
            loadData("", 0)
        }

        return view
    }


    private fun initRefresh() {
        sf_exchange_list.setOnRefreshListener {
            resetSearch()
        }
    }

    private fun resetSearch() {
        // Turned off so that load-more cannot fire while page 0 is reloading. iniObserver or the
        // offline branch of loadData turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false

        search_agentEdt.text.clear()
        loadData("", 0)
    }

    private fun loadData(keyword: String, nextPage: Int) {
        // When offline, no request is sent. The refresh spinner stops, a retry empty view replaces
        // the list's empty state and a toast is shown.
        if (!NetworkUtils2.isConnected()) {
            sf_exchange_list.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.net_wrok_failure)

            return
        }
        adapter.setEmptyView(R.layout.layout_inflate)
        loading?.showWithDelay()
        // The query always comes from the search box, trimmed, at the time of the call.
        val key = search_agentEdt.text.toString().trim()
        // The parameter shadows the field. Passing 0 resets the field, and any other value leaves
        // the field as the page that gets requested.
        if (nextPage == 0) {
            this.nextPage = 0
        }
        if (type == 0) {
            val role = PrefsCache.getRoleType()
            // The role is sent along, and defaultId is included only for role 0 while other roles
            // send null.
            model.searchSupusersByBrand(
                key,
                role,
                this.nextPage,
                if (role == 0) defaultId else null
            )
        } else {
            model.searchSupusers(
                key,
                this.nextPage
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange)
        initBackButton()
        // NewInstanceFactory builds ExchangeModel through its no-argument constructor. The model
        // and adapter must both exist before the first loadData call below.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(ExchangeModel::class.java)
        initView()
        iniObserver()
        loadData("", 0)
    }

    companion object {
        /**
         * Launch arguments live in these static fields, not in the Intent. launch sets cardBag
         * and resets type to 0; voucher, sUid and shopId keep whatever the last launchVoucher
         * call stored.
         */
        private var voucher: ConcessionVoucherSubEntity? = null
        private var sUid: Int = 0
        private var shopId: Int = 0
        private var type = 0
        private var cardBag: ActCardbagBean? = null
        /**
         * Sets cardBag and forces the brand flow, while leaving any earlier voucher fields
         * untouched.
         */
        fun launch(activity: Context, bean: ActCardbagBean? = null) {
            cardBag = bean
            type = 0
            activity.startActivity(Intent(activity, ExchangeActivity::class.java))
        }

        /**
         * Stores all voucher arguments, and the caller-supplied type replaces the current one. Any
         * type other than 0 selects the voucher flow.
         */
        fun launchVoucher(
            activity: Context,
            type: Int,
            entity: ConcessionVoucherSubEntity,
            sUid: Int,
            shopId: Int
        ) {
            voucher = entity
            this.sUid = sUid
            this.type = type
            this.shopId = shopId
            activity.startActivity(Intent(activity, ExchangeActivity::class.java))
        }
    }
}
