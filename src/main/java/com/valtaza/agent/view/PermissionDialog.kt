/*
 * Shows an undimmed dialog at the top of the screen that explains why permissions are requested.
 * onViewCreated reads the permission list from the fragment arguments and looks up each entry in a
 * shared permission map. It then writes a combined title line and a detail line into two text
 * views. Only lists of one or two permissions change the text.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import app.util.LiveDataBusHelper

import com.valtaza.agent.R
import com.valtaza.agent.modules.PermissionBean

/**
 * @desc ：
 * 应用权限说明弹窗
 */
class PermissionDialog : DialogFragment() {

    val viewCache = mutableMapOf<Int, View>()
    /**
     * 查找并缓存控件，其实可以用ViewBinding来更简单好用
     */
    private fun <T : View> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) {
            view?.findViewById<T>(id)
                ?: return null
        } as T
    }
    //region 生命周期

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A missing dialog or window is tolerated: the layout is still inflated with no parent,
        // and the window styling is skipped.
        val window: Window? = dialog?.window
        val root = inflater.inflate(
            R.layout.dialog_permission_tip,
            window?.findViewById<ViewGroup>(android.R.id.content),
            false
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        window?.setGravity(Gravity.TOP)
        // 背景不变暗
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view is set, because findCachedView reads it through the fragment's view
        // property.
        showPermissionTips()
        setupViews(view)
    }

    /// 显示权限提示信息
    private fun showPermissionTips() {
        //得到bundle
        val bundle = arguments

        //得到需要动态申请的权限
        val permissions = bundle?.getStringArrayList("permission_list_key")

        //通过获取动态申请权限的数量 展示不同的申请提示
        permissions?.let {
            // Lists of any size other than one or two, and missing arguments, leave the layout's
            // own text in place. Both target views must be TextViews, as the casts require.
            when (permissions.size) {
                1 -> {
                    // getPermissionBean returns null when no map is stored under
                    // permission_map_key. If the map exists but lacks this permission, the null
                    // entry fails the cast to PermissionBean and throws.
                    val permission = getPermissionBean(permissions[0])
                    (findCachedView<View>(R.id.tv_permission_tip) as TextView).text =
                        "允许使用您的${permission?.title ?: ""}权限"
                    (findCachedView<View>(R.id.tv_permission_details_tip) as TextView).text =
                        permission?.detailsInfo ?: ""
                }

                // Titles and details are each joined with '、'. For example, titles A and B give
                // 允许使用您的A、B权限, and a permission with a null bean contributes an empty string.
                2 -> {
                    val permissionFirst = getPermissionBean(permissions[0])
                    val permissionSec = getPermissionBean(permissions[1])
                    //拼接用于展示的权限信息
                    (findCachedView<View>(R.id.tv_permission_tip) as TextView).text =
                        "允许使用您的${permissionFirst?.title ?: ""}、${permissionSec?.title ?: ""}权限"
                    //设置对应的权限详情描述
                    (findCachedView<View>(R.id.tv_permission_details_tip) as TextView).text =
                        "${permissionFirst?.detailsInfo ?: ""}、${permissionSec?.detailsInfo ?: ""}"
                }
            }
        }

    }

    /**
     * 获取权限对应的信息
     */
    private fun getPermissionBean(model: String): PermissionBean? =
        LiveDataBusHelper
            .getValueByKey(
                "permission_map_key",
                HashMap::class.java
            )?.let { it[model] as PermissionBean }

    private fun setupViews(view: View) {
    }
}
