/*
 * An AlertDialog, built in onCreateDialog, asks the user to confirm the merchant details and runs
 * the stored callback from its positive button.
 */
package com.valtaza.agent.view

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * 商户信息确认弹窗：取消只关闭弹窗，确定先关闭弹窗再回调 setConfirmCallback 设置的操作。
 */
class ConfirmMerchantDialog : DialogFragment() {

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    private var confirmCallback: (() -> Unit)? = null

    /**
     * The callback is a plain field, so it must be set on the same instance that is shown.
     */
    fun setConfirmCallback(block: () -> Unit) {
        confirmCallback = block
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("确认商户信息")
            .setMessage("请确认填写的商户信息真实无误，提交后将进入审核。")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> confirmCallback?.invoke() }
            .create()
}
