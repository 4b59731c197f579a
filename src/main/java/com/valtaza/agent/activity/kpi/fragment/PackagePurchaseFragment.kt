/*
 * Renders the purchase groups from the activity-shared promotion data as a list whose group
 * headers expand or collapse on click. Each userShopPro emission rebuilds the adapter through
 * initView, or shows the empty view when pur_dis_list is null. A true choose_purchase_start event
 * clears every display selection in dis_list and posts choose_display_start so
 * PackageDisplayFragment redraws. choose_purchase_change, posted by that fragment's
 * resetSelection, redraws this list. The observer is attached forever in onViewCreated and
 * detached in onDestroy.
 */
package com.valtaza.agent.activity.kpi.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.adapter.PurchaseTypeAdapter
import com.valtaza.agent.api.data.PurDisListBean
import com.valtaza.agent.api.data.UserShopProNewBean
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus

@Suppress("DEPRECATION")
class PackagePurchaseFragment : BaseFragment() {
    private var operable = 0//是否可以操作

    /**
     * Activity-scoped, so it is the same PromotionModule instance PackageDisplayFragment uses.
     */
    private val promotionModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(
            PromotionModule::class.java)
    }
    private lateinit var purchaseAdapter: PurchaseTypeAdapter

    override fun getLayoutId() = R.layout.kpi_activity_package_distribution_fragment

    private var mode = 1
    companion object {
        fun create(operable: Int): PackagePurchaseFragment {
            val fragment = PackagePurchaseFragment()
            val args = Bundle()
            args.putInt(
                "whether_operable",
                operable
            )
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must precede observeData, since the observer may run initView at once and pass operable
        // to the adapter.
        setOperable()//设置是否可操作
        observeData()
    }

    override fun onFirstVisible() {}

    /**
     * Fires for every userShopPro value until onDestroy; the null branch calls showEmptyView,
     * which needs purchaseAdapter already set by an earlier initView.
     */
    private val shopObserver: Observer<UserShopProNewBean> = Observer { bean ->
        val purDisList = bean.pur_dis_list
        val relation = bean.pro?.relation
        if (purDisList != null) {
            initView(purDisList,relation)
        } else {
            showEmptyView()
        }
    }

    /**--------------------------------------
     * 根据传入参数设置是否可以操作
    --------------------------------------*/
    private fun setOperable() {
        val arg = arguments
        arg?.let {
            operable = it.getInt("whether_operable", 0)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        promotionModel.userShopPro.removeObserver(shopObserver)
    }

    /**
     * Rebuilds the adapter on each emission, attaching the header listener before the list or
     * empty view is set.
     */
    private fun initView(
        purDisList: List<PurDisListBean>,
        relation: String?
    ) {
        LogUtils.d("zhangsan initView")
        purchaseAdapter = PurchaseTypeAdapter(relation,operable)
        (getCachedView(R.id.rw_list_purchase_new) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (getCachedView(R.id.rw_list_purchase_new) as RecyclerView).adapter = purchaseAdapter
        purchaseAdapter.setOnItemChildClickListener(object : DebounceItemClickListener(500L){
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>,view: View, position: Int) {
                when(view.id){
                    R.id.cl_type_header->{
                        // Only the group at the clicked position flips chase_start, e.g. 0 becomes
                        // 1 and 1 becomes 0; other groups keep their state.
                        for ((index,any) in purchaseAdapter.data.withIndex()){
                            val purchaseBean = any as PurDisListBean
                            if (position == index){
                                purchaseBean.chase_start = purchaseBean.chase_start.xor(1)//取反 0 1
                            }
                        }
                        // Redraws every row, though only one group changed.
                        purchaseAdapter.notifyDataSetChanged()
                    }
                }
            }

        })
        // An empty list gets the empty view; null was already handled by the observer.
        if (purDisList.isNullOrEmpty()) {
            showEmptyView()
        } else {
            purchaseAdapter.setList(purDisList)
        }
    }

    private fun observeData() {
        promotionModel.userShopPro.observeForever(shopObserver)

        LiveDataBus.getInstance().with("choose_purchase_start", Boolean::class.java).observe(this){
            // False events are ignored.
            if (it) {
                // Clears is_selected on every display item, and on its nested dis_list entries
                // only when dis_award_type is 0.
                promotionModel.userShopPro.value?.dis_list?.forEach { bean ->
                    bean.`is_selected` = 0
                    if (bean.dis_award_type == 0) {
                        bean.dis_list?.forEach { dis ->
                            dis.`is_selected` = 0
                        }
                    }
                }
                // PackageDisplayFragment redraws on this key so the cleared checks disappear.
                LiveDataBusHelper.setKeyValue("choose_display_start", Boolean::class.java, true)
            }
        }
        LiveDataBus.getInstance().with("choose_purchase_change", Boolean::class.java).observe(this){
            // Skips events arriving before the first initView.
            if (::purchaseAdapter.isInitialized) {
                purchaseAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Uses the same empty layout and hint text as PackageDisplayFragment, shown by the adapter
     * once isUseEmpty is set.
     */
    private fun showEmptyView() {
        purchaseAdapter.isUseEmpty = true
        val emptyView = ViewUtils.layoutId2View(R.layout.layout_kpi_empty_view)
        emptyView.findViewById<AppCompatTextView>(R.id.mTvTips).apply {
            text = StringUtils.getString(R.string.kpi_comon_empty_display_tip)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(ColorUtils.getColor(R.color.support))
        }
        purchaseAdapter.setEmptyView(emptyView)
    }

    private val viewCache: MutableMap<Int, View?> = linkedMapOf()

    //按 id 缓存已查找到的视图
    fun getCachedView(resId: Int): View? {
        // Same lookup rule as in PackageDisplayFragment: a cached hit, else a search of the
        // current view, caching only non-null results.
        return viewCache[resId] ?: view?.findViewById<View>(resId)?.also { viewCache[resId] = it }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
