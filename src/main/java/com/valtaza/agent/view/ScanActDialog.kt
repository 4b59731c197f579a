/*
 * Shows a modal prompt in one of five layouts chosen by type, filling text from a scan-activity
 * bean, a poll bean or a message string. The caller builds the dialog with its data, registers a
 * result callback, then shows it with showSafely or show. onCreate restores the data, onCreateView
 * makes the window transparent, and onViewCreated hands the view to bindContent, which toggles
 * sections and wires the buttons. Negative and close buttons dismiss the dialog; the positive
 * button hands type to the result callback and leaves the dialog open.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.agent.R
import com.valtaza.agent.api.data.PollScanActBean
import com.valtaza.agent.api.data.ScanActBean
import app.clipboard.onClickThrottled
import com.blankj.utilcode.util.GsonUtils

/**
 * Every parameter has a default, so a no-arg constructor exists; the values are kept in the saved
 * state, so a fragment the system recreates shows the same content.
 */
class ScanActDialog(
    var type: Int = 0, // 1:拍照提示 2:消息提示 3:店铺中奖信息 4:投票活动提示 5:拒绝签收提示
    private var scanAct: ScanActBean? = null,
    private var pollAct: PollScanActBean? = null,
    private var message: String? = null,
) : DialogFragment() {

    /**
     * Receives type as Any when the positive button is tapped for types 3, 4 and 5. Neither
     * callback is written in onSaveInstanceState, so after recreation both stay null until set
     * again.
     */
    private var resultCallback: ((Any) -> Unit)? = null
    private var dismissCallback: ((Any) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on recreation. The elvis fallbacks keep the current value when parsing or
        // lookup yields null.
        savedInstanceState?.let {
            type = it.getInt("type", type)
            scanAct = GsonUtils.fromJson(it.getString("scanAct"), ScanActBean::class.java) ?: scanAct
            pollAct = GsonUtils.fromJson(it.getString("pollAct"), PollScanActBean::class.java) ?: pollAct
            message = it.getString("message") ?: message
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("type", type)
        // A null bean is stored as the JSON text null, which reads back as null in onCreate, so
        // the field falls back to its current value.
        outState.putString("scanAct", GsonUtils.toJson(scanAct))
        outState.putString("pollAct", GsonUtils.toJson(pollAct))
        outState.putString("message", message)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog can be null when the fragment is not shown as a dialog, so the window calls
        // are null-safe.
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_scan_act, container, false)
        // 设置背景透明，使窗口的背景色自定义生效
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindContent(view)
    }

    private fun bindContent(view: View) {
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val clLayoutPri = view.findViewById<ConstraintLayout>(R.id.cl_layout_private)
        val tvActName = view.findViewById<TextView>(R.id.tv_prize_act_name)
        val tvPrizeName = view.findViewById<TextView>(R.id.tv_prize_prize_name)
        val tvPrizeNum = view.findViewById<TextView>(R.id.tv_prize_prize_num)
        val tvShopName = view.findViewById<TextView>(R.id.tv_prize_shop_name)
        val tvShopAddress = view.findViewById<TextView>(R.id.tv_prize_shop_address)
        val tvPrizeIssues = view.findViewById<TextView>(R.id.tv_prize_issues)

        val clPollLayout = view.findViewById<ConstraintLayout>(R.id.cl_layout_poll)
        val tvPollShopName = view.findViewById<TextView>(R.id.tv_poll_shop_name)
        val tvPollActName = view.findViewById<TextView>(R.id.tv_poll_act_name)
        val tvOpePhoto = view.findViewById<ConstraintLayout>(R.id.cl_layout_ope_photo)

        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        val tvBtnLeft = view.findViewById<TextView>(R.id.tv_btn_left)
        val tvBtnClose = view.findViewById<TextView>(R.id.tv_btn_close)
        val tvBtnRight = view.findViewById<TextView>(R.id.tv_btn_right)

        // Reset to visible first so types 2 to 5 show the title; type 1 hides it again. A type
        // outside 1 to 5 matches no branch, so the sections keep the layout's defaults and no
        // button gets a listener.
        tvTitle.visibility = View.VISIBLE
        when (type) {
            1 -> {
                clLayoutPri.visibility = View.GONE
                clPollLayout.visibility = View.GONE

                // INVISIBLE rather than GONE keeps the title's space in the layout while hiding
                // its text.
                tvTitle.visibility = View.INVISIBLE
                tvOpePhoto.visibility = View.VISIBLE

                tvBtnLeft.visibility = View.GONE
                tvBtnRight.visibility = View.GONE
                tvBtnClose.visibility = View.VISIBLE
                // Types 1 and 2 offer only the close button, which just dismisses.
                tvBtnClose.onClickThrottled { dismiss() }
            }
            2 -> {
                tvTitle.text = "温馨提示"
                clLayoutPri.visibility = View.GONE
                clPollLayout.visibility = View.GONE

                tvMessage.visibility = View.VISIBLE
                // A null message is rendered as the text null, since toString on a null String?
                // returns that text.
                tvMessage.text = message.toString()
                tvOpePhoto.visibility = View.GONE

                tvBtnLeft.visibility = View.GONE
                tvBtnRight.visibility = View.GONE
                tvBtnClose.visibility = View.VISIBLE
                tvBtnClose.onClickThrottled { dismiss() }
            }
            3 -> {
                tvTitle.text = "店铺中奖信息"
                clLayoutPri.visibility = View.VISIBLE
                tvMessage.visibility = View.GONE
                clPollLayout.visibility = View.GONE
                tvOpePhoto.visibility = View.GONE

                tvActName.text = "活动名称：${scanAct?.act_name}"
                // Zero-pads the issue number to three digits, e.g. 7 becomes 007 while 1234 stays
                // 1234.
                tvPrizeIssues.text = String.format("%03d", scanAct?.issues)
                tvPrizeName.text = "奖品名称：红牛维生素功能饮料 250ml"
                // With a null scanAct, this line and the labelled lines around it render the text
                // null in place of each value.
                tvPrizeNum.text = scanAct?.prize_num.toString()
                tvShopName.text = "门店名称：${scanAct?.shop_name}"
                tvShopAddress.text = "门店地址：${scanAct?.address}"

                tvBtnLeft.visibility = View.VISIBLE
                tvBtnLeft.text = "否"
                tvBtnLeft.onClickThrottled { dismiss() }

                tvBtnRight.visibility = View.VISIBLE
                tvBtnRight.text = "是"
                // Passes type, boxed as Any, to the callback without dismissing, so closing the
                // dialog is left to the caller.
                tvBtnRight.onClickThrottled { resultCallback?.invoke(type) }

                tvBtnClose.visibility = View.GONE
            }
            4 -> {
                tvTitle.text = "温馨提示"
                clLayoutPri.visibility = View.GONE
                clPollLayout.visibility = View.VISIBLE
                tvMessage.visibility = View.GONE
                tvOpePhoto.visibility = View.GONE

                tvPollShopName.text = "店铺名称：${pollAct?.shop_name}"
                tvPollActName.text = "活动名称：${pollAct?.act_name}"

                tvBtnLeft.visibility = View.VISIBLE
                tvBtnLeft.text = "暂不查看"
                tvBtnLeft.onClickThrottled { dismiss() }

                tvBtnRight.visibility = View.VISIBLE
                tvBtnRight.text = "前往查看"
                tvBtnRight.onClickThrottled { resultCallback?.invoke(type) }

                tvBtnClose.visibility = View.GONE
            }
            5 -> {
                tvTitle.text = "温馨提示"
                clLayoutPri.visibility = View.GONE
                clPollLayout.visibility = View.GONE
                tvMessage.visibility = View.VISIBLE
                tvOpePhoto.visibility = View.GONE

                // The text is fixed, so the message field is ignored for type 5.
                tvMessage.text = "店铺已拒绝签收活动奖品，请核对信息后，重新扫店铺码核奖。"

                tvBtnLeft.visibility = View.VISIBLE
                tvBtnLeft.text = "暂不扫码"
                tvBtnLeft.onClickThrottled { dismiss() }

                tvBtnRight.visibility = View.VISIBLE
                tvBtnRight.text = "重新扫码"
                tvBtnRight.onClickThrottled { resultCallback?.invoke(type) }

                tvBtnClose.visibility = View.GONE
            }
        }
    }

    fun setDismissCallback(block: (Any) -> Unit) {
        dismissCallback = block
    }

    /**
     * Register before the dialog is shown; a positive tap with no callback set does nothing.
     */
    fun setResultCallback(block: (Any) -> Unit) {
        resultCallback = block
    }

    /**
     * 安全的显示弹窗
     */
    fun showSafely(manager: FragmentManager, tag: String?) {
        // Sets the two DialogFragment flags that show() itself sets before committing, so the
        // fragment counts as shown by this call and not dismissed.
        try {
            //重置dismiss变量
            val dismissField = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissField.isAccessible = true
            dismissField[this] = false

            //重置showByMe变量
            val shownField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownField.isAccessible = true
            shownField[this] = true
        } catch (e: Exception) {
            //反射出现异常，使用普通方法
            show(manager, tag)
            return
        }
        // commitAllowingStateLoss lets the add go through even after the host's state is saved,
        // where the plain commit used by show would throw IllegalStateException.
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Logged only on this path: the reflective path in showSafely adds the fragment without
        // calling show.
        Log.e("df", "df")
    }
}
