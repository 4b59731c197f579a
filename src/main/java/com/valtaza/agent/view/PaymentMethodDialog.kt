/*
 * Shows a bottom sheet for picking one of three payment types (0, 1 or 2) and confirming the
 * choice. paymentType starts from the constructor argument and holds the current choice.
 * setPaymentType updates the three indicator images and the field together, and onViewCreated
 * replays the stored value so the highlight matches it. Each option row calls setPaymentType, and
 * the confirm button hands the stored int to the callback before dismissing. Views come from a
 * cache that onCreateView clears for every new view.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.valtaza.agent.R

import app.clipboard.ViewClickThrottle

/**
 * 支付方式选择弹窗
 * 特点：
 * 1. 继承DialogFragment，支持生命周期自动管理
 * 2. 采用缓存策略优化控件查找性能
 * 3. 支持背景透明、全宽底部对齐布局
 */
class PaymentMethodDialog(
    // 默认支付方式（0:先付款, 1:到付, 2:月结）
    defPaymentType: Int = 0
) : DialogFragment() {
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Kept outside the view, so the choice survives on this instance when its view is recreated.
     */
    private var paymentType: Int = defPaymentType
    private var callback: ((Int) -> Unit)? = null

    /**
     * 查找并缓存控件，其实可以用ViewBinding来更简单好用
     */
    private fun <T : View> findCachedView(id: Int): T? {
        // A failed lookup returns null without caching, so a later call retries. A view that was
        // found stays cached until the next view is created.
        return viewCache.getOrPut(id) {
            view?.findViewById<T>(id)
                ?: return null
        } as T
    }

    /**
     * 设置支付方式选中状态
     * @param newType 0:先付款, 1:到付, 2:月结
     */
    private fun setPaymentType(newType: Int) {
        // Exactly one image gets the selected resource. For example, newType 1 marks cash delivery
        // as selected and the other two as unselected. A value other than 0, 1 or 2 changes no
        // image but is still stored below. All lookups need the view to exist and every id to be
        // in the layout.
        when (newType) {
            0 -> {
                findCachedView<AppCompatImageView>(R.id.img_pay_before_delivery)!!
                    .setBackgroundResource(R.mipmap.icon_payment_select)

                findCachedView<AppCompatImageView>(R.id.img_payment_type_cash_delivery)!!
                    .setBackgroundResource(R.mipmap.icon_payment_select_un)

                findCachedView<AppCompatImageView>(R.id.img_payment_type_monthly)!!
                    .setBackgroundResource(R.mipmap.icon_payment_select_un)
            }
            1 -> {
                findCachedView<AppCompatImageView>(R.id.img_pay_before_delivery)!!
                    .setBackgroundResource(R.mipmap.icon_payment_select_un)

                findCachedView<AppCompatImageView>(R.id.img_payment_type_cash_delivery)!!
                    .setBackgroundResource(R.mipmap.icon_payment_select)

                findCachedView<AppCompatImageView>(R.id.img_payment_type_monthly)!!
                    .setBackgroundResource(R.mipmap.icon_payment_select_un)
            }
            2 -> {
                findCachedView<AppCompatImageView>(R.id.img_pay_before_delivery)!!
                    .setBackgroundResource(R.mipmap.icon_payment_select_un)

                findCachedView<AppCompatImageView>(R.id.img_payment_type_cash_delivery)!!
                    .setBackgroundResource(R.mipmap.icon_payment_select_un)

                findCachedView<AppCompatImageView>(R.id.img_payment_type_monthly)!!
                    .setBackgroundResource(R.mipmap.icon_payment_select)
            }
        }
        // Stored after the images, so if a lookup throws, the previous type stays in place.
        paymentType = newType
    }

    /**
     * Returns the last value passed to setPaymentType, or the constructor default if none was
     * passed.
     */
    fun getPaymentType(): Int {
        return paymentType
    }

    fun setCallback(block: (Int) -> Unit) {
        this.callback = block
    }

    // region 生命周期
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 设置Dialog样式为底部弹窗
        val window = dialog!!.window!!
        val root = window.findViewById<ViewGroup>(android.R.id.content)
        val view = inflater.inflate(R.layout.dialog_payment_method, root, false)
        // The newly inflated view replaces any earlier one, so views cached from an older view are
        // dropped before any lookup starts.
        viewCache.clear()



        // 设置Dialog背景透明和位置样式
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)// 底部对齐
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT, // 全宽
            WindowManager.LayoutParams.WRAP_CONTENT  // 内容高度
        )
        window.setWindowAnimations(R.style.BottomDialogSlideAnim)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化支付方式显示
        setPaymentType(paymentType)

        // 设置先付款按钮点击事件
        findCachedView<ConstraintLayout>(R.id.cons_pay_before_delivery)!!.let {
            ViewClickThrottle.throttleClick(it) {
                setPaymentType(0)
            }
        }

        // 设置到付按钮点击事件
        findCachedView<ConstraintLayout>(R.id.cons_cash_delivery)!!.let {
            ViewClickThrottle.throttleClick(it) {
                setPaymentType(1)
            }
        }

        // 设置月结按钮点击事件
        findCachedView<ConstraintLayout>(R.id.cons_monthly)!!.let {
            ViewClickThrottle.throttleClick(it) {
                setPaymentType(2)
            }
        }

        // 设置确认按钮点击事件
        findCachedView<AppCompatTextView>(R.id.tv_payment_method_confirm)!!.let {
            ViewClickThrottle.throttleClick(it) {
                // The callback runs before dismiss, so it receives the current type, for example 2
                // after the monthly row was tapped. With no callback set, the dialog still closes.
                callback?.invoke(getPaymentType())
                dismiss()
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
