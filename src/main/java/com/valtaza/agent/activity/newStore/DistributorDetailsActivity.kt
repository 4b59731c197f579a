/*
 * Shows a distributor details screen: it fills name, phone and address text from fixed strings,
 * wires click handlers for back, shop, phone and address-icon views, and sets up a five-column
 * grid of function items. onCreate inflates the layout and then calls initView, which ends by
 * calling showFunctionList. The adapter field is set only inside showFunctionList, so that call
 * must come first.
 */
package com.valtaza.agent.activity.newStore

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.click.DebounceItemClickListener
import app.util.LocationDialogHelper
import app.util.singleClick
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.DisTopAdapter
import com.valtaza.agent.api.data.FunctionBean
import kotlinx.android.synthetic.main.activity_distributor_details.*

@Deprecated( "废弃不使用这个类 2022-07-15")
class DistributorDetailsActivity : BaseExtendActivity() {

    // Reading this before showFunctionList runs throws UninitializedPropertyAccessException.
    lateinit var adapter: DisTopAdapter

    // 显示功能列表
    fun showFunctionList(mList: ArrayList<FunctionBean>) {
        adapter = DisTopAdapter()
        // With five columns, ten items fill two rows.
        rv_dis_commodity_list_module.layoutManager = GridLayoutManager(this, 5)
        rv_dis_commodity_list_module.adapter = adapter
        adapter.setList(mList)
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The cast throws ClassCastException if the adapter holds anything other than
                // FunctionBean.
                var functionChoiceBean = adapter.data[position] as FunctionBean
                view.id
            }
        })
    }

    fun initView() {
        // The format resource gets two arguments, the name and then the phone number.
        tv_dis_details_phone.text =
            StringUtils.getString(R.string.home_details_phone, "张三", "13800000000")

        tv_dis_details_address.text =
            StringUtils.getString(R.string.home_details_address, "示例市示例区示例路1号")

        // 返回
        mBackLayout.singleClick {
            finish()
        }
        // TODO 商城
        tv_dis_shop_go.singleClick {
            ToastUtils.showLong("商城")
        }
        // 拨打电话
        tv_dis_name_phone.singleClick() {
            // TODO 拨打电话按钮
        }
        // 获取位置信息
        img_dis_details_address.singleClick {
            val dialogHelper = LocationDialogHelper()
            // A new helper is built on each tap and gets fixed label and coordinate strings.
            dialogHelper.showNavigationDialog(
                this,
                supportFragmentManager,
                "地址信息", "坐标lng", "坐标lat"
            )
        }
        // An empty list leaves the grid with no items.
        showFunctionList(arrayListOf())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_distributor_details)

        // The layout is set on the line above first, because the synthetic view references in
        // initView look up views in the content view.
        initView()
    }
}
