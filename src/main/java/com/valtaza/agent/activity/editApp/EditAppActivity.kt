/*
 * Lets the user arrange a set of shortcut items. The top grid shows the current items, and four
 * grids below show the available items split by groupType 0–3. Tapping the minus icon in the top
 * grid calls the view model's removeItem, and tapping it in any group grid calls addItem. The view
 * model owns the lists and the edit status. The activity observes them, refills the adapters,
 * switches the menu button between edit and save, and allows dragging only while editing. A drag
 * records its start position, and when the drag ends that position and the final one are passed to
 * moveItem.
 */
package com.valtaza.agent.activity.editApp

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.valtaza.agent.R
import com.valtaza.agent.activity.editApp.adapter.EditAppAdapter
import com.valtaza.agent.activity.universal.HomeActivity
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.EditAppItem
import com.valtaza.agent.viewmodel.EditAppViewModel
import com.valtaza.base.view.SimpleActionBar

class EditAppActivity : AbBaseActivity<EditAppViewModel>(), SimpleActionBar.SimpleActionBarListener, OnItemDragListener,
    OnItemClickListener {
    private lateinit var mSellAdApter: EditAppAdapter
    private lateinit var mSupplyChainAdApter: EditAppAdapter
    private lateinit var mManagementAdApter: EditAppAdapter
    private lateinit var mFinanceAdApter: EditAppAdapter
    private lateinit var mManAdapter: EditAppAdapter
    /**
     * Stays -1 until a drag starts. It is set in onItemDragStart and read in onItemDragEnd, so
     * moveItem receives the position where the drag began rather than each intermediate step.
     */
    private var mDragFromPosition: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_app
    }

    /**
     * The setup calls create the lateinit adapters. The observers in loadData2 write into those
     * fields and would throw if they ran before the adapters existed.
     */
    override fun initView2() {
        super.initView2()
        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        setupManAdapter()
        setupSalesAdapter()
        setupSupplyChainAdapter()
        setupManagementAdapter()
        setupFinanceAdapter()
        loadData()
    }


    override fun loadData2() {
        super.loadData2()
        viewModel?.apply {
            // A null current list is skipped, but an empty list is applied and clears the top
            // grid.
            getCurrentItems().observe(this@EditAppActivity) {
                if (it == null) return@observe
                mManAdapter.setList(it)
            }
            getSelectedItems().observe(this@EditAppActivity) {
                // A null or empty selection is ignored, so the group grids keep their previous
                // contents. Items with a groupType outside 0–3 appear in no grid. For example,
                // groupTypes 0, 0 and 2 give sales two items, management one, and supply chain and
                // finance none.
                if (it.isNullOrEmpty()) return@observe
                mSellAdApter.setList(it.filter { item -> item.groupType == 0 })
                mSupplyChainAdApter.setList(it.filter { item -> item.groupType == 1 })
                mManagementAdApter.setList(it.filter { item -> item.groupType == 2 })
                mFinanceAdApter.setList(it.filter { item -> item.groupType == 3 })
            }
            // Statuses 0 and 2 both leave edit mode, and 1 enters it. Any other value changes
            // nothing here.
            getStatus().observe(this@EditAppActivity) {
                if (it == 0 || it == 2) {
                    LogUtils.d("initViewObservable: 返回退出编辑")
                    findViewById<SimpleActionBar>(R.id.simpleActionBar).apply {
                        setMenuText(StringUtils.getString(R.string.edit))
                        setMenuTextColor(ColorUtils.getColor(R.color.colorPrimary))
                        setMenuTextBackgroundColor(ColorUtils.getColor(R.color.transparent))
                    }
                    // Only the top grid has a drag module wired up, so it is the only grid whose
                    // drag flag is toggled.
                    mManAdapter.draggableModule.isDragEnabled = false
                    findViewById<AppCompatTextView>(R.id.dragTextViewTips).visibility = View.GONE

                } else if (it == 1) {
                    LogUtils.d("initViewObservable: 进入编辑")
                    findViewById<SimpleActionBar>(R.id.simpleActionBar).apply {
                        setMenuText(StringUtils.getString(R.string.save))
                        setMenuTextColor(ColorUtils.getColor(R.color.white))
                        setMenuTextBackground(R.drawable.selector_btn_white)
                    }
                    mManAdapter.draggableModule.isDragEnabled = true
                    findViewById<AppCompatTextView>(R.id.dragTextViewTips).visibility = View.VISIBLE
                }
            }
        }


    }

    fun setupFinanceAdapter() {
        // The guard makes setup idempotent, so a repeated call does not build a second adapter or
        // rebind the RecyclerView.
        if (this::mFinanceAdApter.isInitialized) return
        mFinanceAdApter = EditAppAdapter()
        mFinanceAdApter.addChildClickViewIds(R.id.ivMinus)
        // The group grids share the ivMinus id with the top grid, but here a tap adds the item to
        // the current set instead of removing it.
        mFinanceAdApter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as EditAppItem
            viewModel?.addItem(item)
        }
        mFinanceAdApter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerViewFinance).apply {
            // Every grid in this screen uses five columns.
            layoutManager = GridLayoutManager(this@EditAppActivity, 5)
            adapter = mFinanceAdApter
        }
    }

    fun setupManAdapter() {
        if (this::mManAdapter.isInitialized) return
        mManAdapter = EditAppAdapter()
        mManAdapter.addChildClickViewIds(R.id.ivMinus)
        // In the top grid the same minus icon removes the tapped item from the current set.
        mManAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as EditAppItem
            viewModel?.removeItem(item)
        }
        mManAdapter.setOnItemClickListener(this)
        // Dragging starts disabled. The status observer turns it on only while in edit mode.
        mManAdapter.draggableModule.isDragEnabled = false
        mManAdapter.draggableModule.setOnItemDragListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(this@EditAppActivity, 5)
            adapter = mManAdapter
        }
    }

    fun setupManagementAdapter() {
        if (this::mManagementAdApter.isInitialized) return
        mManagementAdApter = EditAppAdapter()
        mManagementAdApter.addChildClickViewIds(R.id.ivMinus)
        mManagementAdApter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as EditAppItem
            viewModel?.addItem(item)
        }
        mManagementAdApter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerViewManagement).apply {
            layoutManager = GridLayoutManager(this@EditAppActivity, 5)
            adapter = mManagementAdApter
        }
    }

    fun setupSalesAdapter() {
        if (this::mSellAdApter.isInitialized) return
        mSellAdApter = EditAppAdapter()
        mSellAdApter.addChildClickViewIds(R.id.ivMinus)
        mSellAdApter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as EditAppItem
            viewModel?.addItem(item)
        }
        mSellAdApter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerViewSales).apply {
            layoutManager = GridLayoutManager(this@EditAppActivity, 5)
            adapter = mSellAdApter
        }
    }

    fun setupSupplyChainAdapter() {
        if (this::mSupplyChainAdApter.isInitialized) return
        mSupplyChainAdApter = EditAppAdapter()
        mSupplyChainAdApter.addChildClickViewIds(R.id.ivMinus)
        mSupplyChainAdApter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as EditAppItem
            viewModel?.addItem(item)
        }
        mSupplyChainAdApter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerViewSupplyChain).apply {
            layoutManager = GridLayoutManager(this@EditAppActivity, 5)
            adapter = mSupplyChainAdApter
        }
    }

    /**
     * Falls back to false when there is no view model, so back and menu then act as in normal
     * mode.
     */
    val isEditMode
        get() = viewModel?.isEditMode() ?: false

    /**
     * While editing, the toolbar back button cancels editing with status 0 instead of closing the
     * screen.
     */
    override fun onBack(view: View) {
        if (isEditMode) {
            viewModel?.toggleEditStatus(status = 0)
        } else {
            finish()
        }
    }

    /**
     * The system back button follows the same rule as the toolbar back button.
     */
    override fun onBackPressed() {
        if (isEditMode) {
            viewModel?.toggleEditStatus(status = 0)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The menu button toggles between modes. In edit mode it sends status 2 to save, and otherwise
     * it sends status 1 to start editing. Each press is tracked under a different event name.
     */
    override fun onClickMenu(view: View) {
        if (isEditMode) {
            trackEvent("appEditSave")
            viewModel?.toggleEditStatus(status = 2)
        } else {
            trackEvent("appEditChange")
            viewModel?.toggleEditStatus(status = 1)
        }
    }

    /**
     * Resets the selected list first, then the current list, in the view model.
     */
    fun loadData() {
        viewModel?.apply {
            resetSelectedItems()
            resetCurrentItems()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Items that are not EditAppItem are ignored.
        when (val item = adapter.getItem(position)) {
            is EditAppItem -> {
                //进入编辑模式之后禁止跳转
                if (isEditMode) return
                trackEvent("item_${item.type}")
                when (val tag = item.tag) {
                    is Bundle -> {
                        // A Bundle tag posts a list of _key0 and _key1 under the key named by
                        // _class. Missing ints read as 0, and a missing _class falls back to
                        // HomeActivity's simple name. The screen then closes.
                        LiveDataBusHelper.setKeyValue(
                            tag.getString("_class", HomeActivity::class.simpleName),
                            ArrayList::class.java,
                            arrayListOf(tag.getInt("_key0"), tag.getInt("_key1"))
                        )
                        finish()
                    }
                    is Intent -> {
                        // An Intent tag is launched directly and the screen closes. Tags of any
                        // other type do nothing.
                        startActivity(tag)
                        finish()
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        mDragFromPosition = pos
    }

    /**
     * Intermediate moves are ignored. Only the start and end positions reach the view model.
     */
    override fun onItemDragMoving(
        source: RecyclerView.ViewHolder?,
        from: Int,
        target: RecyclerView.ViewHolder?,
        to: Int
    ) {
    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        // Dragging an item from position 1 to position 4 calls moveItem(1, 4). mDragFromPosition
        // is not reset afterwards, so it keeps the last start position until the next drag.
        viewModel?.moveItem(mDragFromPosition, pos)
    }
}
