/*
 * Shows a visit prompt whose image, close link and main-button action depend on a type number.
 * newInstance packs the type, button label, store name and a user index into the fragment
 * arguments, which the framework keeps across recreation. onCreateView copies them into fields,
 * and onViewCreated reads those fields to style the views and choose what the main button does.
 * Only types 0 and 1 change the image and the close link.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.clipboard.onClickThrottled
import com.valtaza.agent.R

class DSPopVisitStartDialog : DialogFragment() {
    companion object {
        /**
         * Use this factory rather than setting fields directly, because only values placed in
         * arguments are available again after the fragment is recreated.
         */
        fun newInstance(
            type: Int,
            buttonTitle: String,
            storeName: String,
            userIndex: Int
        ): DSPopVisitStartDialog {
            return DSPopVisitStartDialog().apply {
                arguments = Bundle().apply {
                    putInt("visit_type", type)
                    putString("button_title", buttonTitle)
                    putString("store_name", storeName)
                    putInt("user_index", userIndex)
                }
            }
        }
    }

    private var visitType: Int = 0
    private var buttonTitle: String = ""
    private var storeName: String = ""
    private var userIndex: Int = 0

    private fun readArguments() {
        // Without arguments the fields keep their defaults, type 0 and empty strings. A missing
        // int key also reads as 0, so such a dialog behaves as type 0.
        arguments?.let { bundle ->
            visitType = bundle.getInt("visit_type")
            buttonTitle = bundle.getString("button_title", "")
            storeName = bundle.getString("store_name", "")
            userIndex = bundle.getInt("user_index")
        }
    }

    private var onButtonClick: ((Any) -> Unit)? = null
    fun setOnButtonClick(block: (Any) -> Unit) {
        onButtonClick = block
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.dialog_pop_frist_go_visit, container, false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must run before onViewCreated, which reads these fields to pick the image and click
        // behaviour.
        readArguments()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Type 0 uses the icon_first_visit_top_iamges image and hides the close link. Type 1 uses
        // did_visit_top_iamge and shows the close link. Both put the store name in the content
        // text. Any other type leaves the image, close link and content as the layout defines
        // them.
        when (visitType) {
            0 -> {
                requireView().findViewById<AppCompatImageView>(R.id.img_top_visit_images)
                    .setBackgroundResource(R.mipmap.icon_first_visit_top_iamges)
                requireView().findViewById<AppCompatTextView>(R.id.tv_delete_dialog).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_visit_content)
                    .text = storeName
            }

            1 -> {
                requireView().findViewById<AppCompatImageView>(R.id.img_top_visit_images)
                    .setBackgroundResource(R.mipmap.did_visit_top_iamge)
                requireView().findViewById<AppCompatTextView>(R.id.tv_delete_dialog)
                    .visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_visit_content)
                    .text = storeName
            }
        }
        // The button background and label are set the same way for every type.
        requireView().findViewById<AppCompatTextView>(R.id.tv_go_visit_start)
            .background = AppCompatResources.getDrawable(
            requireContext(),
            R.drawable.selector_dialog_watch_rank_red
        )
        requireView().findViewById<AppCompatTextView>(R.id.tv_go_visit_start).text =
            buttonTitle
        requireView().findViewById<AppCompatTextView>(R.id.tv_delete_dialog).onClickThrottled(block = {
            dismiss()
        })
        requireView().findViewById<AppCompatTextView>(R.id.tv_go_visit_start)
            .onClickThrottled(block = {
                when (visitType) {
                    0 -> {
                        this@DSPopVisitStartDialog.dismiss()
                    }
                    1 -> {
                        onButtonClick?.invoke("")
                    }

                }
            })

    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
