/*
 * Shows a centered dialog whose title and button label are picked from an integer certification
 * status, and reports that status to a listener when the button is pressed. The status comes from
 * the constructor and survives recreation through the saved-state Bundle under the key "status".
 * onCreate restores it before onViewCreated reads it. The listener is a plain field, so it is not
 * restored and must be set again on a recreated instance.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import viewext.throttleClick

/**
 * 商家认证状态弹框
 * @constructor
 * 0 未申请认证
 * 1 资料审核中
 * 2 资料审核不通过
 * 3 未微信认证
 * 4 微信认证不通过
 */
class CertificationDialog (var status:Int) : DialogFragment(){

    /**
     * Fragments are re-created through a no-argument constructor; this one starts at 0, and
     * onCreate then overwrites status from the saved Bundle.
     */
    constructor() : this(0)

    private var confirmCallback : ((Any?) -> Unit)? = null


    private fun bindViews(view: View) {

        val btnConfirm = requireView().findViewById<AppCompatButton>(R.id.btn_receive_shop)
        // Values outside 0 to 4 match no branch, so the title and button keep whatever text the
        // layout defines.
        when(status){
            0->{
                requireView().findViewById<AppCompatTextView>(R.id.tv_start_certification_title).text =  "未申请认证"

                btnConfirm.text = StringUtils.getString(com.valtaza.agent.R.string.start_certification)

            }
            1->{
                requireView().findViewById<AppCompatTextView>(R.id.tv_start_certification_title).text =  "资料审核中"
                btnConfirm.text = StringUtils.getString(com.valtaza.agent.R.string.certifying)

            }
            2->{
                requireView().findViewById<AppCompatTextView>(R.id.tv_start_certification_title).text =  "资料审核不通过"
                btnConfirm.text = StringUtils.getString(com.valtaza.agent.R.string.certifying)

            }
            3->{
                requireView().findViewById<AppCompatTextView>(R.id.tv_start_certification_title).text = "未微信认证"

                btnConfirm.text = StringUtils.getString(com.valtaza.agent.R.string.start_certification)


            }
            4->{
                requireView().findViewById<AppCompatTextView>(R.id.tv_start_certification_title).text = "微信认证不通过"

                btnConfirm.text = StringUtils.getString(com.valtaza.agent.R.string.certifying)


            }
        }


        // The current status is passed back as Any?, for example 3 for the WeChat-unverified case,
        // and the dialog closes right after the callback returns.
        throttleClick(btnConfirm){
            confirmCallback?.invoke(status)
            this.dismiss()
        }


    }

    fun setOnConfirmListener(block: (Any?) -> Unit) {
        confirmCallback = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key falls back to the constructor value rather than to 0.
        savedInstanceState?.let { status = it.getInt("status", status) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("status", status)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        val view = inflater.inflate(com.valtaza.agent.R.layout.dialog_certification, container, false)
        // 窗口背景设为透明
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

}
