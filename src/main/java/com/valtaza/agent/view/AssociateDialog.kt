/*
 * Shows one of several fixed pop-up layouts about a shop's paper code, chosen by an integer type
 * code passed in through the fragment arguments. newInstance packs the code, an optional
 * ShopPaperBean and a title into a Bundle; onCreateView inflates the layout and calls
 * readArguments, then onViewCreated calls bindViews. bindViews switches on the code, makes one
 * section and its buttons visible, fills the text from the bean and wires the clicks. Each click
 * either dismisses the dialog or hands a value to a callback set through setOnTypeSelected or
 * setOnViewClicked. showAllowingStateLoss adds the dialog with a commit that tolerates state loss,
 * and it falls back to show when it cannot.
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
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ShopPaperBean
import viewext.throttleClick

/**
 * The single layout holds the sections for every type; bindViews only turns on those for the
 * current code and never hides the rest, so the others keep whatever visibility the layout gives
 * them.
 */
class AssociateDialog : DialogFragment() {
    /**
     * Stays 0 when no arguments are set. No branch in bindViews matches 0, so no section or button
     * is made visible.
     */
    private var typeCode = 0
    private var shopPaper: ShopPaperBean? = null
    private var title: String? = null
    /**
     * These are plain fields and are not part of the arguments, so an instance recreated by the
     * fragment manager has both as null until the caller sets them again. Every invocation is
     * guarded with let, so a missing callback makes the click do nothing.
     */
    private var onTypeSelected: ((Any?) -> Unit)? = null
    private var onViewClicked: ((Any?) -> Unit)? = null

    // 缓存findViewById结果，避免重复查找
    private val viewCache = mutableMapOf<Int, View?>()
    
    /**
     * Returns the cached entry when there is one; otherwise it searches the fragment's current
     * root view and stores the result. Because T is erased, the as? cast is unchecked, and asking
     * for the wrong view type fails at the caller's use rather than yielding null. It is called
     * only inside bindViews and its click handlers, after the root view exists.
     */
    fun <T : View> findCachedView(id: Int): T? {
        return viewCache[id] as? T ?: view?.findViewById<T>(id)?.also { viewCache[id] = it }
    }

    /**
     * Starts at 1 to match associate_rb1, which the TYPE_ONE branch checks before any click. The
     * row handlers move it to 2, 3 or 4, and the confirm button passes it on.
     */
    private var selectedIndex = 1 // 默认值

    // 预计算的店铺类型名称
    private val shopTypeNames = arrayListOf("传统店铺", "现渠店铺", "通路店铺", "特渠店铺")

    /**
     * Must run before bindViews, because every branch there reads typeCode, shopPaper and title.
     * onCreateView calls it, and onViewCreated runs after that.
     */
    fun readArguments() {
        // 读取参数
        arguments?.let {
            typeCode = it.getInt(TYPE_CODE, 0)
            val shopPaperObject = it.getSerializable(SHOP_PAPER)
            // The type check keeps shopPaper null when the stored value is missing or is some
            // other object. The branches then skip their bean fields through shopPaper?.let.
            if (shopPaperObject != null && shopPaperObject is ShopPaperBean) {
                shopPaper = shopPaperObject
            }
            // The Bundle returns the default both for a missing key and for a key stored with
            // null, so a null title passed to newInstance reads back as an empty string.
            title = it.getString(TITLE_ASS, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window: Window? = dialog?.window
        val view = inflater.inflate(R.layout.layout_associate_dialog, container, false)
        // The window comes from the dialog the fragment created, and it may be null, in which case
        // the background is left unchanged. When it is not null, the transparent background leaves
        // only the inflated layout's own drawing instead of the default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        readArguments()
        return view
    }

    fun bindViews(view: View) {
        val dialogTypeShopLayout = view.findViewById<ConstraintLayout>(R.id.dialog_type_shop_layout)
        val dialogTitleView = view.findViewById<TextView>(R.id.dialog_title)

        // 批量获取店铺相关视图引用
        val dialogPaperId = view.findViewById<TextView>(R.id.dialog_paper_id)
        val dialogPaperShopName = view.findViewById<TextView>(R.id.dialog_paper_shop_name)
        val dialogShopContactText = view.findViewById<TextView>(R.id.dialog_shop_contact_text)
        val dialogShopAddressText = view.findViewById<TextView>(R.id.dialog_shop_address_text)

        val typeOneLayout = view.findViewById<ConstraintLayout>(R.id.dialog_type_one_layout)
        val typeTwoLayout = view.findViewById<ConstraintLayout>(R.id.dialog_type_two_layout)
        val typeThreeLayout = view.findViewById<ConstraintLayout>(R.id.dialog_type_three_layout)
        val typeFourLayout = view.findViewById<ConstraintLayout>(R.id.dialog_type_four_layout)
        
        val associateTypeName = view.findViewById<TextView>(R.id.associate_type_name)

        val associateShopLayout = view.findViewById<LinearLayout>(R.id.associate_shop_layout)

        val dialogShopMsgLayout = view.findViewById<ConstraintLayout>(R.id.dialog_shop_msg_layout)

        val dialogShopMsgTitle = view.findViewById<TextView>(R.id.dialog_shop_msg_title)

        val dialogShopMsgText = view.findViewById<TextView>(R.id.dialog_shop_msg_text)

        val dialogAssociateLayout = view.findViewById<ConstraintLayout>(R.id.dialog_associate_layout)
        val dialogAssociateTitle = view.findViewById<TextView>(R.id.dialog_associate_title)
        val dialogAssociatePaper = view.findViewById<TextView>(R.id.dialog_associate_paper)
        val dialogAssociateHintText = view.findViewById<TextView>(R.id.dialog_associate_hint_text)

        val dialogBindLayout = view.findViewById<ConstraintLayout>(R.id.dialog_bind_layout)
        val dialogBindTitle = view.findViewById<TextView>(R.id.dialog_bind_title)
        val bindNameView = view.findViewById<TextView>(R.id.bind_name)
        val bindMobileView = view.findViewById<TextView>(R.id.bind_mobile)
        val bindShopNameView = view.findViewById<TextView>(R.id.bind_shop_name)
        val bindShopContactText = view.findViewById<TextView>(R.id.bind_shop_contact_text)
        val bindShopAddressText = view.findViewById<TextView>(R.id.bind_shop_address_text)

        val dialogSwitchLayout = view.findViewById<ConstraintLayout>(R.id.dialog_switch_layout)
        val dialogSwitchTitle = view.findViewById<TextView>(R.id.dialog_switch_title)

        val dialogShopApplyLayout = view.findViewById<ConstraintLayout>(R.id.dialog_shop_apply_layout)
        val dialogApplyShopName = view.findViewById<TextView>(R.id.dialog_apply_shop_name)
        val dialogApplyPaperId = view.findViewById<TextView>(R.id.dialog_apply_paper_id)
        val dialogApplyShopType = view.findViewById<TextView>(R.id.dialog_apply_shop_type)

        val dialogShopMsgAuditLayout = view.findViewById<ConstraintLayout>(R.id.dialog_shop_msg_audit_layout)
        val dialogShopMsgAuditTitle = view.findViewById<TextView>(R.id.dialog_shop_msg_audit_title)
        val dialogShopMsgAuditMsg = view.findViewById<TextView>(R.id.dialog_shop_msg_audit_msg)
        val auditShopNameView = view.findViewById<TextView>(R.id.audit_shop_name)
        val auditShopContactText = view.findViewById<TextView>(R.id.audit_shop_contact_text)
        val auditShopAddressText = view.findViewById<TextView>(R.id.audit_shop_address_text)

        val dialogTypeElevenLayout = view.findViewById<ConstraintLayout>(R.id.dialog_type_eleven_layout)
        val shopNameEleven = view.findViewById<TextView>(R.id.shop_name_eleven)
        val paperEleven = view.findViewById<TextView>(R.id.paper_eleven)
        val paperIdTitle = view.findViewById<LinearLayout>(R.id.paper_id_title_eleven)

        val dialogCancel = view.findViewById<TextView>(R.id.dialog_cancel)
        val dialogConfirm = view.findViewById<TextView>(R.id.dialog_confirm)
        val dialogConfirmOne = view.findViewById<TextView>(R.id.dialog_confirm_one)

        // Each branch shows its own section and uses either the two-button pair (dialogCancel and
        // dialogConfirm) or the single dialogConfirmOne. Only TYPE_ONE, TYPE_SEVEN and TYPE_ELEVEN
        // pass a value out; the rest just dismiss.
        when (typeCode) {
            TYPE_ELEVEN -> {
                dialogTypeElevenLayout.visibility = View.VISIBLE
                dialogCancel.visibility = View.VISIBLE
                dialogConfirm.visibility = View.VISIBLE
                dialogConfirm.text = "前往查看"
                dialogCancel.text = "暂不查看"
                shopPaper?.let {
                    shopNameEleven.setText(it.shop_name)
                    // A positive paper_id is shown as text. With paper_id 0 the whole id row
                    // (paperIdTitle) is hidden, and paperEleven keeps its layout text.
                    when {
                        it.paper_id > 0 -> paperEleven.setText(it.paper_id.toString())
                        else -> paperIdTitle.visibility = View.GONE
                    }
                }

                // Cancel reports an empty string through onViewClicked and then dismisses the
                // dialog.
                dialogCancel.throttleClick {
                    onViewClicked?.let { fn ->
                        fn.invoke("")
                    }
                    dismiss()
                }

                // Confirm passes typeCode, which is 11 here, to onTypeSelected and does not
                // dismiss the dialog itself.
                dialogConfirm.throttleClick {
                    onTypeSelected?.let { fn ->
                        fn.invoke(typeCode)
                    }
                }
                
            }

            TYPE_EIGHT -> {
                // Both TYPE_EIGHT and TYPE_SIX prefix each line with a fixed label, so a bean with
                // a null field shows the label followed by "null".
                dialogShopMsgAuditLayout.visibility = View.VISIBLE
                dialogConfirmOne.visibility = View.VISIBLE
                dialogShopMsgAuditTitle.setText(title)
                shopPaper?.let {
                    dialogShopMsgAuditMsg.setText(it.msg)
                    auditShopNameView.setText("店铺名称：" + it.shop_name)
                    auditShopContactText.setText("联系人员：" + it.shop_contact + "  " + it.shop_mobile)
                    auditShopAddressText.setText("店铺地址：" + it.shop_address)
                }

                dialogConfirmOne.throttleClick {
                    dismiss()
                }
            }

            // The confirm button here passes 7 to onTypeSelected and, as with TYPE_ELEVEN, leaves
            // the dialog open.
            TYPE_SEVEN -> {
                dialogShopApplyLayout.visibility = View.VISIBLE
                dialogConfirmOne.visibility = View.VISIBLE
                dialogConfirmOne.setText("前往领取")
                shopPaper?.let {
                    dialogApplyShopName.setText(it.shop_name)
                    dialogApplyPaperId.setText(it.paper_id.toString())

                    // Maps the bean's 1-based type onto shopTypeNames. For example, type 2 reads
                    // index 1, "现渠店铺", while null and 0 give an empty label. Only types 1 to 4
                    // have a name in the list. The ?: 1 only satisfies the nullable type, because
                    // the null case is already taken by the first arm.
                    dialogApplyShopType.setText(when(it.type){
                        null, 0 -> ""
                        else -> shopTypeNames[(it.type ?: 1) - 1]
                    })
                }

                dialogConfirmOne.throttleClick {
                    onTypeSelected?.let { fn ->
                        fn.invoke(typeCode)
                    }
                }
            }

            TYPE_SIX -> {
                dialogBindLayout.visibility = View.VISIBLE
                dialogConfirmOne.visibility = View.VISIBLE
                dialogBindTitle.setText(title)
                shopPaper?.let {
                    bindNameView.setText("业务员名称：" + it.bind_name)
                    bindMobileView.setText("业务员电话：" + it.bind_mobile)
                    bindShopNameView.setText("店铺名称：" + it.shop_name)
                    bindShopContactText.setText("联系人员：" + it.shop_contact + "  " + it.shop_mobile)
                    bindShopAddressText.setText("店铺地址：" + it.shop_address)
                }

                dialogConfirmOne.throttleClick {
                    dismiss()
                }
            }

            // Reuses TYPE_ONE's shop section but drops the radio list with GONE. It hides the type
            // label with INVISIBLE, which keeps the label's space in the layout.
            TYPE_FIVE -> {
                dialogTypeShopLayout.visibility = View.VISIBLE
                dialogConfirmOne.visibility = View.VISIBLE
                associateShopLayout.visibility = View.GONE
                associateTypeName.visibility = View.INVISIBLE
                dialogTitleView.setText(title)
                shopPaper?.let {
                    dialogPaperId.setText("纸质码ID：" + it.paper_id)
                    dialogPaperShopName.setText("店铺名称：" + it.shop_name)
                    dialogShopContactText.setText("联系人员：" + it.shop_contact + "  " + it.shop_mobile)
                    dialogShopAddressText.setText("店铺地址：" + it.shop_address)
                }

                dialogConfirmOne.throttleClick {
                    dismiss()
                }
            }

            TYPE_FOUR -> {
                dialogShopMsgLayout.visibility = View.VISIBLE
                dialogConfirmOne.visibility = View.VISIBLE
                dialogShopMsgTitle.setText(title)
                // Falls back to empty text when there is no bean or its msg is null.
                dialogShopMsgText.setText(shopPaper?.msg ?: "")

                dialogConfirmOne.throttleClick {
                    dismiss()
                }
            }

            TYPE_THREE -> {
                dialogSwitchLayout.visibility = View.VISIBLE
                dialogConfirmOne.visibility = View.VISIBLE
                dialogSwitchTitle.setText(title)

                dialogConfirmOne.throttleClick {
                    dismiss()
                }
            }

            TYPE_TWO -> {
                dialogAssociateLayout.visibility = View.VISIBLE
                dialogConfirmOne.visibility = View.VISIBLE
                dialogAssociateTitle.setText(title)

                // Builds the label followed by the id; for example, paper_id 1024 shows
                // "纸质码ID：1024".
                val sb = StringBuilder()
                sb.append("纸质码ID：")
                sb.append(shopPaper?.paper_id)
                dialogAssociatePaper.setText(sb.toString())
                dialogAssociateHintText.setText("店铺需要关联纸质码后，再进行扫码")

                dialogConfirmOne.throttleClick {
                    dismiss()
                }
            }

            // Shows the shop details plus four radio rows. The code keeps the rows as a
            // single-choice group by checking one button and clearing the other three on every
            // change.
            TYPE_ONE -> {
                dialogTypeShopLayout.visibility = View.VISIBLE
                dialogCancel.visibility = View.VISIBLE
                dialogConfirm.visibility = View.VISIBLE
                associateTypeName.visibility = View.VISIBLE
                associateShopLayout.visibility = View.VISIBLE
                dialogTitleView.setText(title)
                shopPaper?.let {
                    dialogPaperId.setText("纸质码ID：" + it.paper_id)
                    dialogPaperShopName.setText("店铺名称：" + it.shop_name)
                    dialogShopContactText.setText("联系人员：" + it.shop_contact + "  " + it.shop_mobile)
                    dialogShopAddressText.setText("店铺地址：" + it.shop_address)
                }

                // Puts the checks back on row one so that they agree with selectedIndex's starting
                // value of 1.
                findCachedView<RadioButton>(R.id.associate_rb1)!!.isChecked = true
                findCachedView<RadioButton>(R.id.associate_rb2)!!.isChecked = false
                findCachedView<RadioButton>(R.id.associate_rb3)!!.isChecked = false
                findCachedView<RadioButton>(R.id.associate_rb4)!!.isChecked = false

                // Cancel dismisses the dialog without calling either callback.
                dialogCancel.throttleClick {
                    dismiss()
                }

                // The callback receives selectedIndex, not typeCode.
                dialogConfirm.throttleClick {
                    onTypeSelected?.let { fn ->
                        fn.invoke(selectedIndex)
                    }
                }

                // Each row handler first looks at its own button, so tapping the row that is
                // already selected changes nothing. Otherwise it stores that row's number and
                // clears the others. For example, tapping the third row while the first is
                // selected sets selectedIndex to 3, checks associate_rb3 and unchecks rb1, rb2 and
                // rb4, so confirm then passes 3.
                typeOneLayout.throttleClick {
                    // 只有当前未选中时才进行操作
                    if (!findCachedView<RadioButton>(R.id.associate_rb1)!!.isChecked) {
                        selectedIndex = 1
                        findCachedView<RadioButton>(R.id.associate_rb1)!!.isChecked = true
                        findCachedView<RadioButton>(R.id.associate_rb2)!!.isChecked = false
                        findCachedView<RadioButton>(R.id.associate_rb3)!!.isChecked = false
                        findCachedView<RadioButton>(R.id.associate_rb4)!!.isChecked = false
                    }
                }

                typeTwoLayout.throttleClick {
                    if (!findCachedView<RadioButton>(R.id.associate_rb2)!!.isChecked) {
                        selectedIndex = 2
                        findCachedView<RadioButton>(R.id.associate_rb2)!!.isChecked = true
                        findCachedView<RadioButton>(R.id.associate_rb1)!!.isChecked = false
                        findCachedView<RadioButton>(R.id.associate_rb3)!!.isChecked = false
                        findCachedView<RadioButton>(R.id.associate_rb4)!!.isChecked = false
                    }
                }

                typeThreeLayout.throttleClick {
                    if (!findCachedView<RadioButton>(R.id.associate_rb3)!!.isChecked) {
                        selectedIndex = 3
                        findCachedView<RadioButton>(R.id.associate_rb3)!!.isChecked = true
                        findCachedView<RadioButton>(R.id.associate_rb1)!!.isChecked = false
                        findCachedView<RadioButton>(R.id.associate_rb2)!!.isChecked = false
                        findCachedView<RadioButton>(R.id.associate_rb4)!!.isChecked = false
                    }
                }

                typeFourLayout.throttleClick {
                    if (!findCachedView<RadioButton>(R.id.associate_rb4)!!.isChecked) {
                        selectedIndex = 4
                        findCachedView<RadioButton>(R.id.associate_rb4)!!.isChecked = true
                        findCachedView<RadioButton>(R.id.associate_rb1)!!.isChecked = false
                        findCachedView<RadioButton>(R.id.associate_rb2)!!.isChecked = false
                        findCachedView<RadioButton>(R.id.associate_rb3)!!.isChecked = false
                    }
                }
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after onCreateView has returned the inflated view and read the arguments, so
        // typeCode, shopPaper and title are already filled.
        bindViews(view)
    }

    companion object {
        private const val TYPE_CODE = "type_code"
        private const val SHOP_PAPER = "shop_paper"
        private const val TITLE_ASS = "title_ass"

        /**
         * Everything goes into the fragment arguments, which the fragment manager keeps across
         * recreation. The callbacks must be set separately afterwards. putSerializable requires
         * ShopPaperBean to be Serializable, and readArguments reads it back with getSerializable.
         */
        fun newInstance(typeCode: Int, shopPaper: ShopPaperBean?, title: String?): AssociateDialog {
            val dialog = AssociateDialog()
            val bundle = Bundle()
            bundle.putInt(TYPE_CODE, typeCode)
            bundle.putSerializable(SHOP_PAPER, shopPaper)
            bundle.putString(TITLE_ASS, title)
            dialog.arguments = bundle
            return dialog
        }

        /**
         * These are the codes callers pass to newInstance. A code with no branch in bindViews,
         * such as 9 or 10, shows no section.
         */
        const val TYPE_ONE = 1

        const val TYPE_TWO = 2

        const val TYPE_THREE = 3

        const val TYPE_FOUR = 4

        const val TYPE_FIVE = 5

        const val TYPE_SIX = 6

        const val TYPE_SEVEN = 7

        const val TYPE_EIGHT = 8

        const val TYPE_ELEVEN = 11
    }

    /**
     * The callback receives whatever the firing branch passes: typeCode for TYPE_SEVEN and
     * TYPE_ELEVEN, and selectedIndex for TYPE_ONE.
     */
    fun setOnTypeSelected(block: (Any?) -> Unit) {
        onTypeSelected = block
    }

    /**
     * Called only from the TYPE_ELEVEN cancel button, with an empty string.
     */
    fun setOnViewClicked(block: (Any?) -> Unit) {
        onViewClicked = block
    }

    /**
     * Reproduces the state that DialogFragment.show sets before adding itself: it clears the
     * private mDismissed flag and sets mShownByMe through reflection. It then adds the fragment
     * with commitAllowingStateLoss, so the add does not throw when the host has already saved its
     * state.
     */
    fun showAllowingStateLoss(fragmentManager: FragmentManager, fragmentTag: String?) {
        try {
            val dismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissedField.isAccessible = true
            // The flags are set before the transaction so that, once attached, the fragment acts
            // as though show had added it.
            dismissedField[this] = false

            val shownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMeField.isAccessible = true
            shownByMeField[this] = true
        } catch (e: Exception) {
            // If either field cannot be reached, this uses the normal show; the return keeps the
            // transaction below from adding the fragment a second time.
            show(fragmentManager, fragmentTag)
            return
        }

        val transaction = fragmentManager.beginTransaction()
        transaction.add(this, fragmentTag)
        transaction.commitAllowingStateLoss()
    }

    /**
     * showAllowingStateLoss reaches this override only through its fallback path. Direct callers
     * of show also pass through it and get the log line.
     */
    override fun show(fragmentManager: FragmentManager, fragmentTag: String?) {
        super.show(fragmentManager, fragmentTag)
        Log.e("df", "df")
    }
}
