/*
 * Shows a confirmation dialog, 80% of the screen wide, with a title, optional body text and
 * optional tip, all read from its arguments. Callers build the arguments with the keys returned by
 * the companion getters and register the confirm action before showing the dialog. onViewCreated
 * copies the arguments into fields and then binds them to views found through an id cache, which
 * onDestroyView clears. Both buttons dismiss the dialog, and confirm first runs the registered
 * action.
 */
package com.valtaza.comment.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.clipboard.onClickThrottled
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.comment.R
import kotlin.math.roundToInt

class CommentOrderDialog : DialogFragment() {

    companion object {
        /**
         * The keys are private, so callers get them only through the matching getters when filling
         * the arguments bundle.
         */
        private var titleKey: String = "comment_title"
        fun getTitleKey(): String {
            return titleKey
        }
        private var textKey: String = "comment_text"
        fun getTextKey(): String {
            return textKey
        }
        private var conditionKey: String = "comment_condition"
        fun getConditionKey(): String {
            return conditionKey
        }
        private var subTextKey: String = "subText"
        fun getSubTextKey(): String {
            return subTextKey
        }
    }

    private val viewCache = mutableMapOf<Int, View?>()

    private fun <T : View> getCachedView(id: Int): T? {
        return viewCache.getOrPut(id) {
            view?.findViewById<T>(id)
        } as? T
    }

    private var title: String = ""
    private var text: String = ""
    /**
     * 6 is kept when there are no arguments or no condition entry, and it leaves the confirm
     * button with the layout's own background.
     */
    private var condition: Int = 6
    private var subText: String = ""
    private var confirmAction: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.dialog_comment_order,
            dialog?.window?.findViewById(Window.ID_ANDROID_CONTENT),
            false
        )

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val screenWidth = ScreenUtils.getScreenWidth()

        // For a 1080 px wide screen, 1080 × 0.8 rounds to 864 px; the height wraps the content.
        dialog?.window?.setLayout(
            (screenWidth * 0.8).roundToInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // readArguments must run first because setupViews only reads the fields; swapping them
        // would bind the defaults: an empty title and condition 6.
        readArguments()
        setupViews()
    }

    private fun readArguments() {
        arguments?.let {
            title = it.getString(titleKey, "")
            text = it.getString(textKey, "")
            condition = it.getInt(conditionKey, 6)
            subText = it.getString(subTextKey, "")
        }
    }

    private fun setupViews() {
        getCachedView<TextView>(R.id.tv_dialog_title)!!.text = title
        // Only conditions 0 and 4 switch the confirm button to the blue background; every other
        // value keeps the layout's background.
        if (condition == 0 || condition == 4){
            getCachedView<Button>(R.id.bt_confirm)!!.setBackgroundResource(R.drawable.identity_background_blue_20)
        }
        if (text.isEmpty())
        {

            getCachedView<TextView>(R.id.tv_dialog_text)!!.visibility = View.GONE
        }
        else
        {

            getCachedView<TextView>(R.id.tv_dialog_text)!!.visibility = View.VISIBLE
            getCachedView<TextView>(R.id.tv_dialog_text)!!.text = text

        }
        // showSubText hides the tip for empty text and shows it otherwise.
        showSubText(subText)

        getCachedView<Button>(R.id.bt_cancel)!!.onClickThrottled {
            dismiss()
        }

        // The action runs only if one was registered, but the dialog is dismissed either way.
        getCachedView<Button>(R.id.bt_confirm)!!.onClickThrottled {
            confirmAction?.invoke()
            dismiss()
        }
    }

    fun setOnConfirmListener(block: () -> Unit) {
        confirmAction = block
    }

    /**
     * Call this only while the view exists. Before that, view is null, so null is cached for the
     * tip id and the !! throws; the cached null also makes every later call throw until
     * onDestroyView clears the cache.
     */
    fun showSubText(text: String?) {
        if (text.isNullOrEmpty()) {
            getCachedView<TextView>(R.id.tv_follow_shop_tip)!!.visibility = View.GONE
            return
        }
        getCachedView<TextView>(R.id.tv_follow_shop_tip)!!.visibility = View.VISIBLE
        getCachedView<TextView>(R.id.tv_follow_shop_tip)!!.text = text
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache makes a recreated view look up its children again instead of reusing
        // views from the old hierarchy.
        viewCache.clear()
    }
}
