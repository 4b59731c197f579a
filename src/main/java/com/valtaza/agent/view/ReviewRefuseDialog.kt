/*
 * Collects a free-text refusal reason in a dialog with a live character counter and passes the
 * trimmed text to a submit callback. The constructor's type picks the title and content pre-fills
 * the editor; both are written to and read back from the saved-instance Bundle so they survive
 * recreation. setupViews wires the counter watcher and the cancel and submit buttons, and both
 * buttons dismiss the dialog.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import com.valtaza.agent.R
import viewext.throttleClick

class ReviewRefuseDialog(
    private var type: Int = 0,
    private var content: String = ""
) : DialogFragment() {

    private var onSubmit: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated fragment starts with default constructor values, so saved ones override
        // them; a missing "content" key keeps the current value.
        savedInstanceState?.let {
            type = it.getInt("type", type)
            content = it.getString("content") ?: content
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("type", type)
        outState.putString("content", content)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.report_edit_text_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Window width is 90% of the screen, e.g. 1080 px gives 972, with height wrapping the
        // content.
        val width = (resources.displayMetrics.widthPixels * 0.9f).toInt().coerceAtMost(resources.displayMetrics.widthPixels)
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    private fun setupViews(view: View) {
        // Initialize views
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val etContent = view.findViewById<AppCompatEditText>(R.id.etContent)
        val tvCounter = view.findViewById<TextView>(R.id.tvCounter)
        val btnCancel = view.findViewById<AppCompatButton>(R.id.btn_cancel)
        val btnConfirm = view.findViewById<AppCompatButton>(R.id.btn_confirm)

        // 根据 type 设置标题
        when (type) {
            1 -> tvTitle.text = getString(R.string.paper_review_rejection_enter_reason)
            2 -> tvTitle.text = getString(R.string.paper_exit_review_rejection_enter_reason)
        }

        // 设置初始内容
        if (content.isNotEmpty()) {
            etContent.setText(content)
            // Cursor goes to the end of the pre-filled text but no further than position 200, e.g.
            // 250 characters of content place it at 200.
            etContent.setSelection(content.length.coerceAtMost(200))
        }

        // Counter is drawn once here for the pre-filled text, since the watcher is added
        // afterwards and only fires on later edits.
        updateCounter(etContent, tvCounter)
        etContent.addTextChangedListener(CharCountWatcher(etContent, tvCounter))
        btnCancel.throttleClick(listener = CloseClickListener())
        btnConfirm.throttleClick(listener = SubmitClickListener(etContent))
    }

    fun setOnSubmitListener(block: (String) -> Unit) {
        onSubmit = block
    }
    /**
     * Formats the current length against the fixed 200 through the length_indicator string, e.g.
     * 37 and 200; a null text counts as 0.
     */
    private fun updateCounter(text: AppCompatEditText, v: TextView) {
        val len = text.text?.length ?: 0
        v.text = getString(R.string.length_indicator, len, 200)
    }

    private inner class CharCountWatcher(
        private val text: AppCompatEditText,
        private val v: TextView
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        /**
         * Recounts after every edit, including pastes and deletions.
         */
        override fun afterTextChanged(s: Editable?) = updateCounter(text, v)
    }

    private inner class CloseClickListener : (AppCompatButton) -> Unit {
        override fun invoke(btnCancel: AppCompatButton) {
            this@ReviewRefuseDialog.dismiss()
        }
    }

    private inner class SubmitClickListener(
        private val text: AppCompatEditText
    ) : (AppCompatButton) -> Unit {
        override fun invoke(btnConfirm: AppCompatButton) {
            // Null text becomes an empty string and surrounding whitespace is removed; empty input
            // is still submitted.
            val input = text.text?.toString()?.trim().orEmpty()
            // Without a registered listener the input is dropped, but the dialog still closes.
            onSubmit?.invoke(input)
            this@ReviewRefuseDialog.dismiss()
        }
    }

    companion object
}
