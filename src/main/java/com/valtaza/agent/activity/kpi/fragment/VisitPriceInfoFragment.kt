/*
 * Shows the goods price list for one shop id and links to a price-editing screen. onViewCreated
 * builds a fragment-scoped view model and adapter, reads the id from arguments, binds views and
 * subscribes to the SKU list event. Each onResume asks the view model to reload, so coming back
 * from the editor refreshes the list.
 */
package com.valtaza.agent.activity.kpi.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.clipboard.onClickThrottled
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.secondarypage.PriceEditSettingActivity
import com.valtaza.agent.activity.secondarypage.viewModels.PriceEditSettingViewModel
import com.valtaza.agent.adapter.CustomerGoodsAdapter
import com.valtaza.base.BaseFragment

class VisitPriceInfoFragment : BaseFragment() {
    lateinit var goodsModule: PriceEditSettingViewModel

    lateinit var adapter: CustomerGoodsAdapter
    // Views looked up by id, kept until clearViewCache()
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Returns the cached view for this id, or finds it in the current root and stores it. If there
     * is no root yet or the id is absent, the non-local return gives null before getOrPut stores
     * anything, so a later call tries again. A cached view of another type also gives null,
     * through the safe cast.
     */
    private fun <T : View> Int.findViewCached(): T? {
        return viewCache.getOrPut(this) {
            view?.findViewById<T?>(this) ?: return null
        } as? T
    }

    /**
     * Stays -1 when the arguments have no "_key_sid" entry.
     */
    private var sid: Int = -1

    override fun getLayoutId(): Int = R.layout.fragment_kpi_visit_price

    override fun onFirstVisible() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.d("onDestroyView: -------->")
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first one. onViewCreated always runs before
        // onResume, so goodsModule is already set here.
        goodsModule.loadSkuList(sid)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        goodsModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[PriceEditSettingViewModel::class.java]
        adapter = CustomerGoodsAdapter()
        loadArguments()
        initViews()
        observeData()
    }

    private fun loadArguments() {
        arguments?.apply {
            sid = getInt("_key_sid", -1)
        }
    }

    private fun observeData() {
        goodsModule.getSkuListEvent().observe(viewLifecycleOwner, Observer {
            // A null event hides the price-setting entry and returns early, which leaves the
            // adapter's current rows in place.
            if (it == null) {
                (R.id.tv_customer_price_setting).findViewCached<AppCompatTextView>()?.visibility = View.GONE
                return@Observer
            } else {
                (R.id.tv_customer_price_setting).findViewCached<AppCompatTextView>()?.visibility = if (!it.sku_list.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
            // An empty or null sku_list has already hidden the entry, but it is still passed to
            // the adapter.
            adapter.setList(it.sku_list)
        })
    }

    private fun initViews() {
        (R.id.rw_list_goods).findViewCached<RecyclerView>()?.adapter = adapter
        adapter.setEmptyView(R.layout.layout_empty)

        (R.id.tv_customer_price_setting).findViewCached<AppCompatTextView>()?.onClickThrottled(block = PriceSettingClickListener())
    }

    /**
     * Opens the price editor for this shop. sid is read at click time and sent as a one-element
     * int array under "_key_sid".
     */
    private inner class PriceSettingClickListener : (AppCompatTextView) -> Unit {
        override fun invoke(textView: AppCompatTextView) {
            startActivity(Intent(requireContext(), PriceEditSettingActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putIntArray("_key_sid", intArrayOf(sid))
                putExtras(bundle)
            })
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
