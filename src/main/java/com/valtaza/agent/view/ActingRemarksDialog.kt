/*
 * Shows a single-field text dialog whose title and hint depend on type, and returns the typed text
 * through resultCallback on confirm. type 1 and type 2 each choose their own string for both title
 * and hint; other values leave the layout's defaults. The starting content is placed in the field,
 * and type and content are kept across re-creation through the saved-state Bundle.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import app.clipboard.onClickThrottled

/**
 * @Description: 修改备注
 */
class ActingRemarksDialog(
    private var type:Int = 0,
    private var content:String = ""
) : DialogFragment() {
    private var resultCallback:((result: Any) -> Unit) ? = null
    /**
     * The two type values that initViews matches against; any other type keeps the layout's text.
     */
    private val typeFirst = 1
    private val typeSecond = 2
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            type = it.getInt("type", type)
            // A missing content key keeps the current value instead of storing null.
            content = it.getString("content") ?: content
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("type", type)
        // content holds the starting text, not what the user has typed, so re-creation restores
        // the value given to the constructor.
        outState.putString("content", content)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        val rootView = inflater.inflate(R.layout.dialog_acting_remarks_layout, container, false)

        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        val etRemarks = view.findViewById<AppCompatEditText>(R.id.et_acting_remarks)
        val btnOk = view.findViewById<AppCompatButton>(R.id.btn_acting_remarks_confirm)
        if (type == typeFirst) {
            requireView().findViewById<AppCompatEditText>(R.id.et_acting_remarks).hint = StringUtils.getString(R.string.act_name_edit_hint)
            requireView().findViewById<TextView>(R.id.tv_acting_dialog_title).text = StringUtils.getString(R.string.act_name_edit_hint)
        } else if (type == typeSecond) {
            requireView().findViewById<AppCompatEditText>(R.id.et_acting_remarks).hint = StringUtils.getString(R.string.act_bz_edit_hint)
            requireView().findViewById<TextView>(R.id.tv_acting_dialog_title).text = StringUtils.getString(R.string.act_bz_edit_hint)
        }
        // Only text longer than two characters is placed in the field: "abc" is shown with the
        // cursor at its end, while "ab" or an empty string leaves the field blank with its hint.
        if (content.length > 2) {
            etRemarks.setText(content)
            etRemarks.setSelection(content.length)
        }
        // The text is returned as typed, empty or not, and the dialog then closes.
        btnOk.onClickThrottled {
            resultCallback?.invoke(
                etRemarks.text.toString()
            )
            dismiss()
        }
    }

    /**
     * Holds only one callback; a later call replaces the earlier one.
     */
    fun setResultCallback(block:((result: Any) -> Unit)) {
        resultCallback = block
    }

}
