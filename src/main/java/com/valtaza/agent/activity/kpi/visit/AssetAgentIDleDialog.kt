/*
 * Shows a bottom-sheet dialog with a searchable, paged list of asset shops and hands the shop the
 * user taps to a caller-supplied callback. onViewCreated reads an int argument into shopType,
 * builds the adapter and views, observes the ViewModel's asset-shop LiveData, then asks for page
 * 1. loadShops builds a VisitAssetShopReq from the search text, pageIndex and shopType, and sends
 * it to the ViewModel. ShopListCallback either replaces or appends rows depending on pageIndex,
 * then stores the response's next value in pageIndex. Call setOnShopSelected before the user taps
 * a row, or the choice is dropped.
 */
package com.valtaza.agent.activity.kpi.visit

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.util.formatAddress
import app.util.CommonUtils.nullToDefaultInt
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AssetShopInfo
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopResp
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.base.BaseLoading
import com.valtaza.network.ResponWrap
import app.text.watcher.SimpleTextWatcher
import kotlin.math.roundToInt
import network.NetworkUtils2
import app.clipboard.setOnClick

/**
 * 选择配送商
 */
class AssetAgentIDleDialog : DialogFragment() {
	/**
	 * Null until onViewCreated creates it, so every call goes through ?.
	 */
	var loading: BaseLoading? = null
		private set
	/**
	 * Int read from the arguments under ARGUMENT_KEY; it is the last field of every request.
	 */
	private var shopType = 0
	
	// 选中店铺后的回调函数
	private var onShopSelected: ((shop: AssetShopInfo) -> Unit)? = null
	
	// 声明 ViewModel
	private lateinit var viewModel: VisitViewModel
	/**
	 * Trimmed search text sent with the latest request; clearSearchInput resets it to empty.
	 */
	private var keyword: String = ""
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val window = dialog!!.window!!
		val view = inflater.inflate(R.layout.dialog_agent_assets_idle, window.findViewById(android.R.id.content), false)

		window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		window.setGravity(Gravity.BOTTOM)
		// Full width, 70% of screen height, rounded: a 2000 px screen gives a 1400 px window.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (ScreenUtils.getScreenHeight() * 0.7).roundToInt())
		window.setWindowAnimations(R.style.dialog_bottom_anim)

		return view
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// ViewModel 初始化
		viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VisitViewModel::class.java)
		loading = BaseLoading(requireContext())
		// Must come before setupRecyclerView and observeShops, which both use the lateinit
		// adapter.
		shopAdapter = ShopAdapter() // 在初始化时创建适配器实例
		
		// 读取传递的ID
		readArguments()
		// 设置 RecyclerView
		setupRecyclerView()
		
		// 观察 ViewModel 中的数据变化
		observeShops()
		
		// 加载数据
		loadShops()
	}
	
	private
	fun clearSearchInput() {
		// Clearing the text also fires the text watcher, which hides the delete icon as well.
		requireView().findViewById<android.widget.EditText>(R.id.search_Edt).text.clear()
		keyword = ""
		requireView().findViewById<android.widget.ImageView>(R.id.iv_search_delete).visibility = android.view.View.GONE
	}
	
	private lateinit var shopAdapter: ShopAdapter
	
	/**
	 * Page of the current request. loadShops sets it, and each response overwrites it with its
	 * next value.
	 */
	private var pageIndex = 1
	private fun readArguments() {
		// 读取传递的ID
		val idArgument = arguments?.getInt(ARGUMENT_KEY, 0)
		val id = nullToDefaultInt(idArgument)
		shopType = id // 存储ID以便后续使用
	}
	
	// 观察 ViewModel 中的 LiveData
	private fun observeShops() {
		// Bound to viewLifecycleOwner, so results stop arriving once the dialog's view is
		// destroyed.
		viewModel.assetShopEvent().observe(viewLifecycleOwner, ShopListCallback())
	}
	
	inner class ShopListCallback : (ResponWrap<VisitAssetShopResp>?) -> Unit {
		override fun invoke(event: ResponWrap<VisitAssetShopResp>?) {
			loading?.dismissWithDelay()
			
			// With no data or no list, the rows stay as they were and load-more is just ended.
			if (event?.data?.list == null) {
				shopAdapter.loadMoreModule.isEnableLoadMore = true
				shopAdapter.loadMoreModule.loadMoreEnd(false)
				return
			}
			
			shopAdapter.loadMoreModule.isEnableLoadMore = true
			
			event.data?.list?.let { newList ->
				if (pageIndex == 1) {
					// Page 1 replaces the rows, so a new search or a cleared search never mixes
					// with old results.
					shopAdapter.setList(newList)
				} else {
					shopAdapter.addData(newList)
				}
				shopAdapter.loadMoreModule.loadMoreEnd(false)
			}
			
			event.data?.let {
				// Example: a page-1 response with next = 2 leaves pageIndex at 2, so the next
				// response is appended.
				pageIndex = it.next
			}
		}
	}
	
	private fun setupRecyclerView() {
		setupViews()
		requireView().findViewById<RecyclerView>(R.id.Rv_shop_view).apply {
			adapter = shopAdapter
		}
		
		// 设置点击事件
		shopAdapter.setOnItemClickListener { adapter, _, position ->
			adapter.data[position].let { shop ->
				onShopSelected?.invoke(shop as AssetShopInfo)
				// Dismisses only after the callback has received the shop.
				dismiss()
			}
		}
		
	}
	
	/**
	 * 加载店铺
	 */
	private fun loadShops(page: Int = 1) {
		// 检查网络连接
		if (!NetworkUtils2.isNetworkAvailable()) {
			ToastUtils.showLong(R.string.tip_common_net_error)
			return
		}
		
		// Shown whenever the adapter's list is empty.
		shopAdapter.setEmptyView(R.layout.view_empty)
		pageIndex = page
		
		// Read at request time, so a search always uses the text currently in the box.
		keyword = requireView().findViewById<EditText>(R.id.search_Edt).text.toString().trim()
		
		loading?.showWithDelay()
		// 调用 ViewModel 加载数据
		val req = VisitAssetShopReq(
			keyword, null, null, pageIndex, null, shopType
		)
		// The request carries keyword, page and shopType; the other three fields are sent as null.
		viewModel.loadAssetShop(req)
	}
	
	// 初始化标题与搜索框
	private fun setupViews() {
		requireView().findViewById<TextView>(R.id.tvTitle).text = "选择配送商"
		
		requireView().findViewById<EditText>(R.id.search_Edt).hint = StringUtils.getString(R.string.tip_search_hint_assets)
		
		requireView().findViewById<EditText>(R.id.search_Edt).setOnEditorActionListener(object : TextView.OnEditorActionListener {
			var lastClickTime: Long = 0
			override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					val currentClickTime = System.currentTimeMillis()
					// Searches closer than 500 ms apart are ignored, but true is still returned so
					// the IME action is consumed.
					if (currentClickTime - lastClickTime > 500) {
						lastClickTime = currentClickTime
						loadShops()
						// 隐藏键盘
						KeyboardUtils.hideSoftInput(requireActivity())
						
					}
					return true // 表示已处理此操作
				}
				return false
			}
		})
		
		requireView().findViewById<EditText>(R.id.search_Edt).addTextChangedListener(object : SimpleTextWatcher() {
			override fun afterTextChanged(s: Editable?) {
				// The delete icon shows only while the box holds text.
				if (s.isNullOrEmpty()) {
					requireView().findViewById<android.widget.ImageView>(R.id.iv_search_delete).visibility = android.view.View.GONE
					return
				}
				requireView().findViewById<android.widget.ImageView>(R.id.iv_search_delete).visibility = android.view.View.VISIBLE
			}
		})
		
		requireView().findViewById<android.widget.ImageView>(R.id.iv_search_delete).setOnClick {
			clearSearchInput()
			// Reloads page 1 with the now-empty keyword.
			loadShops()
		}
	}
	
	// 设置选中回调的方法
	fun setOnShopSelected(callback: (shop: AssetShopInfo) -> Unit) {
		this.onShopSelected = callback
	}
	
	class ShopAdapter : BaseQuickAdapter<AssetShopInfo, BaseViewHolder>(R.layout.item_bottom_select_shop), LoadMoreModule {
		override fun convert(holder: BaseViewHolder, item: AssetShopInfo) {
			// The first setGone on line is overridden by the last one, so the divider is hidden
			// only on row 0; distance is always hidden.
			holder
				.setGone(R.id.line, true)
				.setText(R.id.tv_name, "${item.name}(ID:${item.b_uid})")
				.setText(R.id.tv_address, formatAddress(item.address))
				.setGone(R.id.tv_distance, true)
				.setGone(R.id.line, holder.adapterPosition == 0)
		}
	}
	
	companion object {
		/**
		 * Bundle key for the int that readArguments copies into shopType.
		 */
		const val ARGUMENT_KEY = "all_key"
	}
	
}
