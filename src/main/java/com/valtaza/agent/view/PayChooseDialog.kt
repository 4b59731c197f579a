/*
 * Offers two payment choices: tapping one passes the string "pay_wx" or "pay_zfb" to the
 * registered callback, and the close image dismisses the dialog. Choosing an option leaves the
 * dialog open. Views are looked up through a per-instance cache, and the listeners are bound in
 * onViewCreated, once the fragment's view exists.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.valtaza.agent.R

import app.clipboard.ViewClickThrottle

/**
 * 微信/支付宝支付选择弹窗
 * 特点：
 * 1. 继承DialogFragment，支持生命周期自动管理
 * 2. 采用缓存策略优化控件查找性能
 * 3. 支持背景透明
 */

class PayChooseDialog : DialogFragment() {
    private val viewCache = mutableMapOf<Int, View>()
    private var callback: ((Any) -> Unit)? = null

    fun setCallback(block: (Any) -> Unit) {
        this.callback = block
    }

    /**
     * 查找并缓存控件，其实可以用ViewBinding来更简单好用
     */
    private fun <T : View> findCachedView(id: Int): T? {
        // When the lookup fails, the non-local return yields null without storing an entry, so
        // only views that were found get cached. The cast to T is unchecked.
        return viewCache.getOrPut(id) {
            view?.findViewById<T>(id)
                ?: return null
        } as T
    }

    /**
     * 绑定点击监听器
     */
    private fun bindClickListeners(root: View) {
        // The !! requires all three ids to be in the layout; if one is missing, this throws while
        // the view is being created.
        findCachedView<AppCompatImageView>(R.id.img_delete_pay_image)!!.let {
            ViewClickThrottle.throttleClick(it) {
                dismiss()
            }
        }

        findCachedView<ConstraintLayout>(R.id.cons_pay_wx)!!.let {
            ViewClickThrottle.throttleClick(it) {
                callback?.invoke("pay_wx")
            }
        }

        findCachedView<ConstraintLayout>(R.id.cons_pay_zfb)!!.let {
            ViewClickThrottle.throttleClick(it) {
                callback?.invoke("pay_zfb")
            }
        }
    }
    // region 生命周期

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only the background is made transparent. No gravity or size is set, so the window keeps
        // its default placement.
        val window: Window? = dialog?.window
        val root = inflater.inflate(R.layout.dialog_pay_choose, container, false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners(view)

    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
