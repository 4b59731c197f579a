/*
 * Shows a paged list of promotion messages with pull-to-refresh and load-more, and opens a detail
 * screen when an item's check button is tapped. onCreate sets the layout, gets PromotionModule,
 * builds the list and listeners in initView, then subscribes in iniObserver. Each request goes
 * through loadPromotions to requestPromotionList. The promotionList observer applies each result
 * to the adapter and the refresh layout. The shared page field carries the next-page value from
 * one response to the following load-more request.
 */
package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.officeDirector.activity.IndicatorsActivity
import com.valtaza.agent.adapter.PromotionMsgAdapter
import com.valtaza.agent.api.data.ExtendBean
import com.valtaza.agent.api.data.PromotionBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.PromotionModule
import kotlinx.android.synthetic.main.activity_promotion_message.*
import app.adapter.click.DebounceItemClickListener
import network.NetworkUtils2 as NetworkUtils
import app.math.LoadMoreFooterView
import viewext.throttleClick

class PromotionMessageActivity : BaseExtendActivity() {

  /**
   * Page value sent with each request; 0 means the first page, and after a code "1" response it
   * holds that response's next value.
   */
  private var page = 0
  private lateinit var adapter: PromotionMsgAdapter
  private lateinit var promotionModel: PromotionModule

  /**
   * next only decides whether page is reset: 0 (refresh, retry, first load) restarts at page 0,
   * any other value keeps page as it is.
   */
  fun loadPromotions(next: Int = 0) {
    val isConnected = NetworkUtils.isConnected()
    // Offline, no request is sent: the refresh stops, load-more shows as failed and the retry view
    // becomes the empty view.
    if (!isConnected) {
      sf_promotion_message_order.finishRefresh()
      adapter.loadMoreModule.isEnableLoadMore = true
      adapter.loadMoreModule.loadMoreFail()
      adapter.setEmptyView(createEmptyView())
      ToastUtils.showShort(R.string.network_error_retry)
      return
    }

    loading?.showWithDelay()
    if (next == 0) {
      page = 0
    }
    promotionModel.requestPromotionList(page)
  }

  fun createEmptyView(): View {
    // The RecyclerView is passed as parent only for layout params; false leaves attaching to the
    // adapter.
    return layoutInflater.inflate(R.layout.layout_network_error_retry, rv_promotion_message, false)
      .also { view ->
        view.findViewById<Button>(R.id.mErrorTryAgainBtn).throttleClick {
          // Retry always starts again from the first page.
          loadPromotions()
        }
      }
  }

  fun iniObserver() {
    promotionModel.promotionList.observe(this) { promotions ->
      loading?.dismissWithDelay()
      // A failed request posts null: the refresh and load-more end as for code "0".
      if (promotions == null) {
        sf_promotion_message_order.finishRefresh()
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreFail()
        return@observe
      }

      // Any code other than "1" or "0" only dismisses the loading indicator.
      when (promotions.code) {
        "1" -> {
          // An empty list on page 0 clears the list and shows the empty layout; on a later page it
          // ends load-more.
          if (promotions.data?.list.isNullOrEmpty()) {
            sf_promotion_message_order.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (page != 0) {
              adapter.loadMoreModule.loadMoreEnd()
            } else {
              adapter.data.clear()
              adapter.notifyDataSetChanged()
              adapter.setEmptyView(R.layout.layout_empty_list)
            }
            return@observe
          }

          sf_promotion_message_order.finishRefresh()
          adapter.loadMoreModule.isEnableLoadMore = true
          promotions.data?.let { res ->
            res.list?.let { promotionsList ->
              if (page == 0 || promotions.data?.let { page == it.next } == true) {
                adapter.setList(promotionsList)
              } else {
                adapter.addData(promotionsList)
              }

              // A short page is treated as the last: 7 items end load-more, 10 items allow another
              // request.
              if (promotionsList.size < 10) {
                adapter.loadMoreModule.loadMoreEnd()
              } else {
                adapter.loadMoreModule.loadMoreComplete()
              }
            }
          }
          // A missing next sets page to 0, so the next load-more asks for the first page again.
          page = promotions.data?.next ?: 0
        }
        "0" -> {
          sf_promotion_message_order.finishRefresh()
          adapter.loadMoreModule.isEnableLoadMore = true
          adapter.loadMoreModule.loadMoreFail()
          ToastUtils.showLong(promotions.msg)
        }
      }
    }
  }

  fun initView() {
    mBackLayout.throttleClick {
      finish()
    }

    adapter = PromotionMsgAdapter()
    // The footer starts in the ended state; the first code "1" or "0" response switches load-more
    // back on.
    adapter.loadMoreModule.loadMoreEnd()
    rv_promotion_message.layoutManager = LinearLayoutManager(this)
    rv_promotion_message.adapter = adapter
    sf_promotion_message_order.setOnRefreshListener {
      // Load-more stays off during a refresh so both cannot request at once; a code "1" or "0"
      // response turns it back on.
      adapter.loadMoreModule.isEnableLoadMore = false
      loadPromotions()
    }
    adapter.loadMoreModule.setOnLoadMoreListener {
      // Passes the current page so loadPromotions does not reset it.
      loadPromotions(page)
    }
    // Load-more does not trigger while the list is shorter than the screen.
    adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
      override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast requires every adapter item to be a PromotionBean.
        val data: PromotionBean = adapter.data[position] as PromotionBean
        if (view.id == R.id.btnCheck) {
          // User type 7 maps to form type 2, 81 to 3, anything else to 1.
          val formType = when (PrefsCache.getUserType()) {
            7 -> 2
            81 -> 3
            else -> 1
          }

          // The event name ends with the item type, e.g. type 1 gives "cons_message_shop_order1".
          this@PromotionMessageActivity.trackEvent("cons_message_shop_order${data.type}")
          if (data.type == 1) {
            // If extend parses to null, nothing opens.
            GsonUtils.fromJson(data.extend, ExtendBean::class.java)?.let { extend ->
              ShopDisPlayDetailActivity.LAUNCHER.start(
                this@PromotionMessageActivity,
                extend.shop_id,
                extend.dis_id,
              )
            }
          } else {
            // All types other than 1 open IndicatorsActivity with the item's pro_id and the form
            // type.
            Intent(this@PromotionMessageActivity, IndicatorsActivity::class.java).let { intent ->
              val bundle = Bundle()
              bundle.putInt("_pro_id", data.pro_id)
              bundle.putInt("_form_type", formType)
              intent.putExtras(bundle)
              this@PromotionMessageActivity.startActivity(intent)
            }
          }
        }
      }
    })

    loadPromotions()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_promotion_message)
    // NewInstanceFactory builds PromotionModule through its no-argument constructor.
    promotionModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
      PromotionModule::class.java,
    )
    initView()
    iniObserver()
  }
}
