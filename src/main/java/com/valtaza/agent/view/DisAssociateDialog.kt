/*
 * Shows the details of a ScanShopCodeResp in a dialog with a caller-supplied title. newInstance
 * packs both into the arguments Bundle. onCreateView unpacks them through readArguments, and
 * onViewCreated then fills the labels. showSafely shows the dialog through a transaction that
 * allows state loss, and every dismissal reports back through the listener.
 */
package com.valtaza.agent.view

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ScanShopCodeResp

class DisAssociateDialog : DialogFragment() {

    private var shopPaper: ScanShopCodeResp? = null
    private var title: String? = null

    private var listener: ((Any?) -> Unit)? = null

    fun setListener(block: (Any?) -> Unit) {
        listener = block
    }

    companion object {

        /**
         * Arguments go in a Bundle so they survive fragment recreation. The keys "shop_paper" and
         * "title_ass" must match those read in readArguments.
         */
        fun newInstance(
            mShopPaperBean: ScanShopCodeResp,
            title: String?
        ): DisAssociateDialog {
            val dialog = DisAssociateDialog()
            val args = Bundle().apply {
                putSerializable("shop_paper", mShopPaperBean)
                putString("title_ass", title)
            }
            dialog.arguments = args
            return dialog
        }
    }

    fun readArguments() {
        arguments?.apply {
            getSerializable("shop_paper")?.also {
                // A stored value of any other type is ignored, which leaves shopPaper null.
                if (it is ScanShopCodeResp) {
                    shopPaper = it
                }
            }

            // The default applies when the key is missing or the stored title is null, so a null
            // title becomes "".
            title = getString("title_ass", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.dialog_disassociate, container, false)
        // Reading here sets shopPaper and title before onViewCreated uses them.
        readArguments()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dialogTitle = view.findViewById<TextView>(R.id.warm_title)
        val bindUnitTxt = view.findViewById<TextView>(R.id.bind_unit_txt)
        val bindPhoneTxt = view.findViewById<TextView>(R.id.bind_phone_txt)
        val shopNameTxt = view.findViewById<TextView>(R.id.shop_name_txt)
        val contactInfoTxt = view.findViewById<TextView>(R.id.contact_info_txt)
        val shopAddressTxt = view.findViewById<TextView>(R.id.shop_address_txt)
        dialogTitle.text = title
        // When shopPaper is null, only the title is set and the other labels keep their layout
        // text.
        shopPaper?.apply {
            // The binding unit and phone rows are hidden when their value is null or empty, rather
            // than showing an empty label.
            if (bind_name.isNullOrEmpty()) {
                bindUnitTxt.visibility = View.GONE
            } else {
                bindUnitTxt.visibility = View.VISIBLE
                bindUnitTxt.text = "绑定单位：" + bind_name
            }
            if (bind_mobile.isNullOrEmpty()) {
                bindPhoneTxt.visibility = View.GONE
            } else {
                bindPhoneTxt.visibility = View.VISIBLE
                bindPhoneTxt.text = "绑定电话：" + bind_mobile
            }
            shopNameTxt.text = "店铺名称：" + shop_name
            // The mobile is appended after two spaces only when present: contact "A" with mobile
            // "123" gives "联系人员：A  123".
            if (shop_mobile.isNullOrEmpty()) {
                contactInfoTxt.text = "联系人员：" + shop_contact
            } else {
                contactInfoTxt.text = "联系人员：" + shop_contact + "  " + shop_mobile
            }

            shopAddressTxt.text = "店铺地址：" + shop_address
        }
    }

    /**
     * This sets DialogFragment's private mDismissed and mShownByMe flags by reflection, as show
     * would. It then adds the fragment with commitAllowingStateLoss, so showing after the host
     * saved its state does not throw. If either field cannot be found or set, it falls back to a
     * plain show.
     */
    fun showSafely(manager: FragmentManager, tag: String?) {
        try {
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed[this] = false
            //如果使用了show方法使用的
            val mShowByMelt= DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShowByMelt.isAccessible = true
            mShowByMelt[this] = true
        } catch (e:Exception) {
            show(manager, tag)
            return
        }

        //必须：开启事务，并提交
        manager.beginTransaction().apply {
            add(this@DisAssociateDialog, tag)
        }.commitAllowingStateLoss()

    }

    /**
     * The listener gets "" on every dismissal, whatever caused it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.invoke("")
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

}
