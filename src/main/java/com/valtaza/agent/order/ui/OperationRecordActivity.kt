/*
 * Lists the operation records of an order in a timeline. start passes the caller's Bundle through
 * unchanged, and initView reads a parcelable Act list from it under "actList" and hands that list
 * to OperationRecordAdapter.
 */
package com.valtaza.agent.order.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.Act
import kotlinx.android.synthetic.main.activity_operation_record.*

class OperationRecordActivity : BaseExtendActivity() {

    companion object {
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, OperationRecordActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    // Created in onCreate before initView runs, because initView attaches it to the list and fills
    // it.
    private lateinit var adapter: OperationRecordAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_operation_record)
        adapter = OperationRecordAdapter()
        initView()
    }

    fun initView() {
        mBackLayout.bindRxClick { finish() }
        RV_operation_record.adapter = adapter
        intent.extras?.apply {
            val actList = getParcelableArrayList<Act>("actList")
            // With no extras, or no "actList" entry, the adapter stays empty and the screen shows
            // no rows.
            actList?.let { adapter.setList(it) }
        }
    }
}
