/*
 * A tip dialog that fills a title, message and hint from three nullable strings and wires two tap
 * targets: the confirm view and the title view, which takes the left action. Each tap calls its
 * callback with an empty string, or dismisses the dialog when that callback is null. The strings
 * are read once in onViewCreated, so they must be set before the view is created; later changes do
 * not reach the views.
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
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.agent.R
import viewext.throttleClick

class TipDialog : DialogFragment() {
    var titleText: String? = null
    var messageText: String? = null
    var hintText: String? = null
    /**
     * Only message and hint are kept in fields; title and confirm are locals of bindViews.
     */
    private var messageView: TextView? = null
    private var hintView: TextView? = null
    private var onRightClick: ((Any) -> Unit)? = null
    private var onLeftClick: ((Any) -> (Unit))? = null

    private fun bindViews(view: View?) {
        val titleView = view?.findViewById<TextView>(R.id.title)
        val confirmView = view?.findViewById<TextView>(R.id.confirm)
        messageView = view?.findViewById(R.id.message)
        hintView = view?.findViewById(R.id.hint)

        // A null string leaves the matching view with empty text.
        titleView?.text = titleText
        messageView?.text = messageText
        hintView?.text = hintText

        // A confirm tap dismisses on its own only when onRightClick is not set.
        confirmView?.throttleClick {
            if (onRightClick == null) {
                dismiss()
            }
            // When onRightClick is set, the dialog stays open unless that callback closes it.
            onRightClick?.invoke("")
        }

        // 未设置回调时直接关闭
        titleView?.throttleClick {
            if (onLeftClick == null) {
                dismiss()
            }
            onLeftClick?.invoke("")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val myDialog = dialog
        val window = myDialog?.window
        val view = inflater.inflate(R.layout.dialog_tip, container, false);
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.bindViews(view);
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
