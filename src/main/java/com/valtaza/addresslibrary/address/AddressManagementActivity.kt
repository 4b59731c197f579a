/*
 * Shows the address list in a RecyclerView backed by AddressAdapter inside a SmartRefreshLayout,
 * with a footer for loading more. Header buttons either close the screen or open
 * AddressAddActivity. onCreate runs in a fixed order: header listeners, then view setup, then
 * observers. Anything that touches the adapter must run after initView.
 */
package com.valtaza.addresslibrary.address

import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.addresslibrary.R
import com.valtaza.addresslibrary.adapter.AddressAdapter
import com.valtaza.base.BaseActivity
import com.valtaza.comment.view.CommentHeaderBar
import loadmore.LoadMoreView
import android.os.Bundle

class AddressManagementActivity:BaseActivity() {
    private var headerBar: CommentHeaderBar? =null
    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: AddressAdapter

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_management)
        headerBar = findViewById(R.id.header_bar)
        setHeaderListeners()
        initView()
        iniObserver()

    }

    private fun iniObserver() {

    }

    private fun initView() {
        adapter = AddressAdapter()
        // The same RecyclerView is looked up twice; the layout manager and the adapter both go on
        // that one view.
        findViewById<RecyclerView>(R.id.rv_address_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_address_list).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.address_swipeLayout).setOnRefreshListener {

        }
        // loadMoreModule comes from the LoadMoreModule interface on AddressAdapter; this swaps the
        // default footer for LoadMoreView.
        adapter.loadMoreModule.loadMoreView = LoadMoreView()



        //item点击监听
        adapter.setOnItemClickListener { adapter, view, position ->

        }
    }



    private fun setHeaderListeners() {
        headerBar?.findViewById<FrameLayout>(R.id.comment_BackLayout)?.let {
            it.onRxClick {
                finish()
            }
        }
        // The header's WithdrawalImage view serves as the entry point to adding a new address.
        headerBar?.findViewById<FrameLayout>(R.id.comment_WithdrawalImage)?.let {
            it.onRxClick {
                AddressAddActivity.launch(this@AddressManagementActivity)
            }

        }
    }
}
