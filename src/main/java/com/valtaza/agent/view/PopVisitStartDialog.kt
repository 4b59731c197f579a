/*
 * Shows a start-visit prompt whose image, close control and button action depend on a visit type
 * passed in the fragment arguments. Callers build it with newInstance, may register a callback
 * with setCallback, then show it. onCreateView inflates the layout and copies the arguments into
 * fields, and onViewCreated then reads those fields to fill in and wire up the views. With type 0
 * the close text is hidden and the main button just dismisses. With type 1 the close text is shown
 * and the main button hands an empty string to the callback, leaving the dialog open.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import modifier.click
import com.valtaza.agent.R

class PopVisitStartDialog : DialogFragment() {

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Set only through setCallback; while it is null, the type 1 button does nothing.
     */
    private var callback: ((Any) -> Unit)? = null

    private var visitType: Int = 0
    private var buttonTitle: String = ""
    private var storeName: String = ""
    private var userIndex: Int = 0

    companion object {
        private const val ARG_VISIT_TYPE = "visit_type"
        private const val ARG_BUTTON_TITLE = "button_title"
        private const val ARG_STORE_NAME = "store_name"
        private const val ARG_USER_INDEX = "user_index"

        /**
         * Packs the values into a Bundle so that readArguments reads them back later, instead of
         * setting the new instance's fields directly.
         */
        fun newInstance(
            visitType: Int,
            buttonTitle: String,
            storeName: String,
            userIndex: Int
        ): PopVisitStartDialog {
            val dialog = PopVisitStartDialog()
            val args = Bundle()
            args.putInt(ARG_VISIT_TYPE, visitType)
            args.putString(ARG_BUTTON_TITLE, buttonTitle)
            args.putString(ARG_STORE_NAME, storeName)
            args.putInt(ARG_USER_INDEX, userIndex)
            dialog.arguments = args
            return dialog
        }
    }

    // Looks up a view in the fragment's root view, caching the result by id.
    fun <T : View> findViewCached(id: Int): T? {
        // When findViewById yields null, the non-local return skips getOrPut's insertion, so
        // nothing null enters the cache and a missing id is searched again on the next call.
        return viewCache.getOrPut(id) { view?.findViewById(id) ?: return null } as T?
    }

    /**
     * With no arguments the fields keep their defaults of 0 and empty strings, and a missing
     * string key also falls back to an empty string.
     */
    fun readArguments() {
        arguments?.let {
            visitType = it.getInt(ARG_VISIT_TYPE)
            buttonTitle = it.getString(ARG_BUTTON_TITLE, "")
            storeName = it.getString(ARG_STORE_NAME, "")
            userIndex = it.getInt(ARG_USER_INDEX)
        }
    }

    fun setCallback(block: (Any) -> Unit) {
        callback = block
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val view = inflater.inflate(R.layout.dialog_visit_start, container, false)
        // Runs before onViewCreated, so the fields are filled by the time the views are
        // configured.
        readArguments()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A type other than 0 or 1 matches neither branch, leaving the image, the close visibility
        // and the content text as the layout defines them.
        when (visitType) {
            0 -> {
                findViewCached<AppCompatImageView>(R.id.img_top_visit_images)!!.setBackgroundResource(
                    R.mipmap.img_photograph_images
                )
                findViewCached<AppCompatTextView>(R.id.tv_delete_dialog)!!.visibility = View.GONE
                findViewCached<AppCompatTextView>(R.id.tv_visit_content)!!.text = storeName
            }

            1 -> {
                findViewCached<AppCompatImageView>(R.id.img_top_visit_images)!!.setBackgroundResource(
                    R.mipmap.img_supplement_images
                )
                findViewCached<AppCompatTextView>(R.id.tv_delete_dialog)!!.visibility = View.VISIBLE
                findViewCached<AppCompatTextView>(R.id.tv_visit_content)!!.text = storeName
            }
        }

        findViewCached<AppCompatTextView>(R.id.tv_go_visit_start)!!.text = buttonTitle

        // The non-null assertions require every id used here to exist in dialog_visit_start.
        findViewCached<AppCompatTextView>(R.id.tv_delete_dialog)!!.click {
            dismiss()
        }

        findViewCached<AppCompatTextView>(R.id.tv_go_visit_start)!!.click {
            // Type 1 does not dismiss here, so the dialog stays up unless the callback closes it.
            when (visitType) {
                0 -> dismiss()
                1 -> callback?.invoke("")
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
