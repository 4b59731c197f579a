/*
 * Shows a bottom-sheet list of cancellation reasons fetched through AllOrderViewModel. Tapping a
 * reason passes its text and the order id to the callback, then closes the dialog. onViewCreated
 * wires the recycler and adapter, registers the observer and sets the empty view before it
 * triggers the fetch, so results are observed when they arrive. The order id comes from the
 * constructor or from setOrderId.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.adapter.SelectCancelReasonAdapter
import com.valtaza.agent.viewmodel.AllOrderViewModel

class SelectCancelReasonDialog(oid:Int=0) : DialogFragment() {
    private val viewCache = mutableMapOf<Int, View>()
    private lateinit var adapter: SelectCancelReasonAdapter
    private var callback: ((String, Int) -> Unit)? = null
    /**
     * This is 0 when neither the constructor nor setOrderId supplies an id.
     */
    private var orderId: Int = oid
    private lateinit var viewModel: AllOrderViewModel

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(@IdRes id: Int): T? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById<View>(id)
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        return cachedView as T?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The !! throws if the dialog has no window; setup matches the other bottom sheets, plus a
        // slide animation.
        val window = dialog?.window!!
        val view = inflater.inflate(
            R.layout.dialog_select_cancel_reason, window.findViewById<ViewGroup>(android.R.id.content), false
        )
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.BottomDialogSlideAnim)
        return view
    }

    /** 点击原因：回调并关闭弹窗 */
    private fun onReasonClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Items are cast to String. dismiss runs whether or not a callback is set.
        val reason = adapter.data[position] as String
        callback?.invoke(reason, orderId)
        dismiss()
    }

    /** 监听后台返回 */
    private fun observeReasons() {
        // The fragment is the lifecycle owner; null or empty lists are ignored, so the adapter
        // keeps its current items or its empty view.
        viewModel.getStringListData().observe(this) { list ->
            if (list.isNullOrEmpty()) return@observe
            adapter.setList(list)
        }
    }

    /** 空视图 */
    private fun setEmptyState() {
        // The adapter shows this layout while its data stays empty, for example when every fetch
        // returns nothing.
        adapter.setEmptyView(R.layout.layout_empty_list)
    }

    /** 初始化原因列表 */
    private fun setupRecycler() {
        val recyclerView = findCachedView<RecyclerView>(R.id.dialog_select_RV)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // A child-click listener fires only for the child views the adapter registers for child
        // clicks, not for whole-row taps.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            onReasonClick(adapter, view, position)
        }
    }

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing the cache keeps a recreated view hierarchy from receiving views cached from an
        // earlier one.
        viewCache.clear()
        // NewInstanceFactory scoped to this fragment gives each dialog instance its own view
        // model, which needs a no-argument constructor.
        viewModel = ViewModelProvider(this,
            ViewModelProvider.NewInstanceFactory()).get(AllOrderViewModel::class.java)
        adapter = SelectCancelReasonAdapter()
        setupRecycler()
        observeReasons()
        setEmptyState()
        logState()
    }

    /** 打印状态并请求原因列表 */
    private fun logState() {
        LogUtils.e("=====0=${viewModel}  +model next=${viewModel.pagers}")
        viewModel.fetchStringList()
    }

    fun setCallback(callback: (String, Int) -> Unit) {
        this.callback = callback
    }

    fun setOrderId(orderId: Int) {
        this.orderId = orderId
    }

    /**
     * The fragment is removed from the manager in a committed transaction before showing; an
     * exception from either step is printed and swallowed.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            manager?.beginTransaction()?.remove(this)?.commit() // ① 删除自身
            super.show(manager, tag)} // ② 再次显示本
        catch (e:Exception){
            e.printStackTrace()
        }

    }
}
