/*
 * A dialog fragment that shows a package's details and two editable contact fields, and reports
 * the trimmed values through one callback. newInstance puts the bean and a type into the
 * arguments. onCreateView makes the window transparent and sizes it, and onViewCreated reads the
 * arguments back, fills the views and wires both buttons. The listener and shopPhone are plain
 * instance state, not arguments, so they hold only in the instance that set them.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.clipboard.onClickThrottled
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ConfirmInfoBean
import kotlin.math.roundToInt

/**
 * Asks the shop's contact to confirm a package sign-up: shows the packages chosen (from the
 * ConfirmInfoBean of newInstance) and takes the contact's name and phone, filled in from the shop.
 * Type 1 shows the contact read-only. Confirm hands the name and phone to the setOnConfirm listener;
 * dismissing is left to the listener.
 */
class ConfirmInformationDialog(private val shopPhone: String? = null) : DialogFragment() {

    /** The contact the dialog confirms with. */
    data class Contact(val name: String, val phone: String)

    /**
     * Null until setOnConfirm is called; the confirm click uses a safe call, so a tap with no
     * listener does nothing.
     */
    private var onConfirm: ((Contact) -> Unit)? = null

    fun setOnConfirm(listener: (Contact) -> Unit) {
        onConfirm = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        // The window's content view is passed only so the layout root's params can be resolved;
        // attachToRoot is false because the DialogFragment adds the view itself.
        val view = inflater.inflate(R.layout.dialog_confirm_information, window?.findViewById(android.R.id.content), false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is 90% of the screen width, rounded, so a 1080 px screen gives 972 px; height
        // follows the content.
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.9).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bean = arguments?.getParcelable<ConfirmInfoBean>(KEY_BEAN)
        // With no arguments or no stored type the value is 0, which leaves both fields editable.
        val type = arguments?.getInt(KEY_TYPE, 0) ?: 0
        view.findViewById<TextView>(R.id.tv_package_name).text = bean?.package_name.orEmpty()
        view.findViewById<TextView>(R.id.tv_package_type).text = bean?.package_type.orEmpty()
        // Each list entry goes on its own line; a null list shows empty text.
        view.findViewById<TextView>(R.id.tv_purchase_content).text = bean?.purchase_content.orEmpty().joinToString("\n")
        view.findViewById<TextView>(R.id.tv_display_package).text = bean?.display_package.orEmpty().joinToString("\n")
        val name = view.findViewById<EditText>(R.id.et_contact_name)
        val phone = view.findViewById<EditText>(R.id.et_contact_phone)
        name.setText(bean?.shop_store_name.orEmpty())
        // A non-null bean phone wins; otherwise the constructor's shopPhone is used, and
        // newInstance calls the no-argument constructor, so through it the fallback is empty text.
        phone.setText(bean?.shop_phone ?: shopPhone.orEmpty())
        // Only type 1 locks the fields; 0 or any other value leaves them editable.
        name.isEnabled = type != 1
        phone.isEnabled = type != 1
        view.findViewById<TextView>(R.id.tv_cancel).onClickThrottled { dismiss() }
        view.findViewById<TextView>(R.id.tv_sure).onClickThrottled {
            // Both values are trimmed but not checked, so empty text is passed on as it is.
            onConfirm?.invoke(Contact(name.text.toString().trim(), phone.text.toString().trim()))
        }
    }

    companion object {
        private const val KEY_BEAN = "confirm_info"
        private const val KEY_TYPE = "confirm_type"

        /**
         * The bean goes in as a Parcelable and the type as an Int under the keys onViewCreated
         * reads.
         */
        fun newInstance(bean: ConfirmInfoBean, type: Int): ConfirmInformationDialog =
            ConfirmInformationDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_BEAN, bean)
                    putInt(KEY_TYPE, type)
                }
            }
    }
}
