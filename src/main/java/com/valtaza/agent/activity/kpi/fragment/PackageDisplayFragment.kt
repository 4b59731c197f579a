/*
 * Renders the display list from the activity-shared promotion data and keeps its checks exclusive
 * with the purchase side. Each userShopPro emission runs initView, which shows the list or an
 * empty view. Checking a display item, or a click the adapter reports through its
 * PositionClickListener, runs resetSelection. That clears the choices in pur_dis_list and posts
 * choose_purchase_change so PackagePurchaseFragment redraws, and a choose_display_start event
 * redraws this list in turn. Views are found once per id through getCachedView.
 */
package com.valtaza.agent.activity.kpi.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.adapter.DisplayAdapter
import com.valtaza.agent.api.data.DisIndependentDisplayBean
import com.valtaza.agent.api.data.NewPurDisBean
import com.valtaza.agent.api.data.UserShopProNewBean
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import listener.PositionClickListener

@Suppress("DEPRECATION")
class PackageDisplayFragment : BaseFragment(){
    /**
     * Stays 0 when arguments or the whether_operable key are missing; passed to every new
     * DisplayAdapter.
     */
    private var operable = 0//是否可以操作

    /**
     * Activity-scoped, so PackagePurchaseFragment on the same activity shares this PromotionModule
     * and its userShopPro data; the lazy mode takes no lock, so first access belongs on the main
     * thread.
     */
    private val promotionModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(
            PromotionModule::class.java)
    }

    private lateinit var displayAdapter: DisplayAdapter

    override fun getLayoutId() = R.layout.kpi_activity_rebate_display_layout

    companion object {
        fun create(operable: Int): PackageDisplayFragment {
            val fragment = PackageDisplayFragment()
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
        // Runs before observeData because the observer may call initView at once, and initView
        // passes operable to the adapter.
        setOperable()//设置是否可操作
        observeData()
    }

    override fun onFirstVisible() {}

    private val shopObserver: Observer<UserShopProNewBean> = Observer { bean ->
        val disList = bean.dis_list
        if (disList != null) {
            initView(disList,bean.pro.type,bean.pro.relation)
        } else {
            // No display list: initView builds the adapter and shows the empty view with it.
            initView(emptyList(),bean.pro.type,bean.pro.relation)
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


    /**
     * Without removal the forever observer would keep calling into this fragment from the shared
     * view model.
     */
    override fun onDestroy() {
        super.onDestroy()
        promotionModel.userShopPro.removeObserver(shopObserver)
    }
    /**
     * Builds a fresh DisplayAdapter on each emission; type 5 picks the package title, any other
     * type the plain display title.
     */
    private fun initView(
        disList: List<DisIndependentDisplayBean>,
        type: Int,
        relation: String?
    ) {
        (getCachedView(R.id.TvSetMealTitle) as AppCompatTextView).text = if (type == 5) {
            StringUtils.getString(R.string.kpi_display_package_title)
        } else {
            StringUtils.getString(R.string.kpi_display_title)
        }
        displayAdapter =
            DisplayAdapter(object : PositionClickListener {
                override fun onClick(position: Int) {
                    resetSelection()//重置所有已勾选的
                }

            },type,operable)
        (getCachedView(R.id.displayRecyclerView) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (getCachedView(R.id.displayRecyclerView) as RecyclerView).adapter = displayAdapter//设置单独陈列表
        // The observer passes an empty list for a missing one, and a served list can be empty.
        if (disList.isNullOrEmpty()) {
            //无数据时展示空状态
            showEmptyView()
        } else {
            // A null or empty relation hides the affiliate name line.
            if (relation.isNullOrEmpty()){
                (getCachedView(R.id.tv_dis_affiliate_package_name) as AppCompatTextView).visibility = View.GONE
            }else{
                (getCachedView(R.id.tv_dis_affiliate_package_name) as AppCompatTextView).visibility = View.VISIBLE
                (getCachedView(R.id.tv_dis_affiliate_package_name) as AppCompatTextView).text = StringUtils.getString(R.string.kpi_purchase_affiliate_name, relation)
            }
            displayAdapter.setList(disList)
            displayAdapter.setOnItemChildClickListener(object : DebounceItemClickListener(){
                override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>,view: View, position: Int) {
                    val data: List<Any?> = adapter.data
                    when (view.id) {
                        R.id.dis_item_cl -> {
                            for ((index, any) in data.withIndex()) {
                                if(any is DisIndependentDisplayBean) {
                                    if (index == position) {
                                        any.`is_selected` = any.`is_selected`.xor(1)//取反 0 1
                                        // Only a change to checked clears the purchase side: 0 xor
                                        // 1 = 1 runs resetSelection, while 1 xor 1 = 0 changes
                                        // nothing else.
                                        if (any.`is_selected` == 1){
                                            resetSelection()//重置其他已选的
                                        }
                                    }
                                }
                            }
                            // Redraws only the clicked row; other display rows keep their
                            // is_selected.
                            displayAdapter.notifyItemChanged(position)
                        }
                    }
                }

            })
        }
    }

    /**
     * Clears purchase choices in the shared value by group type_id: 2 clears is_selected and
     * is_selected_dis, 3 clears nested dis_list entries or is_selected_dis, 4 clears is_selected,
     * and other ids stay as they are. Each list entry is cast to NewPurDisBean, so any other type
     * throws ClassCastException.
     */
    private fun resetSelection() {
        promotionModel.userShopPro.value?.pur_dis_list?.forEach{
            it.list.forEach { any ->
                val purchase = any as NewPurDisBean
                when(it.type_id){
                    2 -> {
                        purchase.`is_selected` = 0
                        purchase.`is_selected_dis` = 0
                    }
                    // Here it is the NewPurDisBean, not the group: with no dis, its dis_list
                    // entries are cleared, otherwise only is_selected_dis.
                    3 -> purchase.let{
                        if(it.dis==null){
                            it.dis_list?.forEach { bean ->
                                bean.`is_selected` = 0
                            }
                        }else {
                            it.`is_selected_dis` = 0
                        }
                    }
                    4 -> purchase.`is_selected` = 0
                }
            }
        }

        // PackagePurchaseFragment redraws its list on this key.
        LiveDataBusHelper.setKeyValue("choose_purchase_change", Boolean::class.java, true)
    }
    private fun observeData() {
        promotionModel.userShopPro.observeForever(shopObserver)
        // The isInitialized check skips events before the first initView.
        LiveDataBus.getInstance().with("choose_display_start", Boolean::class.java).observe(this){
            if (::displayAdapter.isInitialized) {
                displayAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Needs displayAdapter set; hides the ConsDisTitle header and has the adapter show the empty
     * layout with a 16sp hint.
     */
    private fun showEmptyView() {
        (getCachedView(R.id.ConsDisTitle) as ConstraintLayout).visibility = View.GONE
        displayAdapter.isUseEmpty = true
        val emptyView = ViewUtils.layoutId2View(R.layout.layout_kpi_empty_view)
        emptyView.findViewById<AppCompatTextView>(R.id.mTvTips).apply {
            text = StringUtils.getString(R.string.kpi_comon_empty_display_tip)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(ColorUtils.getColor(R.color.support))
        }
        displayAdapter.setEmptyView(emptyView)
    }

    private val viewCache: MutableMap<Int, View?> = linkedMapOf()

    //按 id 缓存已查找到的视图
    fun getCachedView(resId: Int): View? {
        // A miss searches the current fragment view and caches only non-null results, so with no
        // view it returns null and caches nothing.
        return viewCache[resId] ?: view?.findViewById<View>(resId)?.also { viewCache[resId] = it }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
