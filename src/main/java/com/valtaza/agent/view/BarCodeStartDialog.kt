/*
 * Shows a bottom-anchored scan result sheet whose content depends on start: 0 shows a plain
 * description, 1 shows a product name with a rounded image, and any other value leaves the layout
 * as inflated. The constructor values are written to the saved state and read back in onCreate, so
 * a dialog recreated through the generated no-argument constructor shows the same content. Callers
 * register callbacks before showing. The dismiss callback fires from onDestroy, and the confirm
 * callback fires from a tap on the close image.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.agent.R
import app.clipboard.GlideImageLoader
import app.clipboard.ViewClickThrottle

/**
 * 扫码弹窗
 */
class BarCodeStartDialog(
    private var start: Int = -1,
    private var barCodeName: String? = null,
    private var imgUrl: String? = null
) : DialogFragment() {

    private var dismissCallback: ((Any) -> Unit)? = null
    fun setDismissCallback(block: (Any) -> Unit) {
        this.dismissCallback = block
    }

    private var confirmCallback: ((Any) -> Unit)? = null
    fun setConfirmCallback(block: (Any) -> Unit) {
        this.confirmCallback = block
    }

    /**
     * getString returns null for a missing key, so barCodeName and imgUrl are taken from the
     * bundle as they are, while start keeps its current value when its key is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            start = it.getInt("start", start)
            barCodeName = it.getString("barCodeName")
            imgUrl = it.getString("imgUrl")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("start", start)
        outState.putString("barCodeName", barCodeName)
        outState.putString("imgUrl", imgUrl)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // DialogFragment creates its dialog before onCreateView when it shows as a dialog, which
        // the !! relies on. The content view is passed only so the root gets layout params;
        // attachToRoot is false because the dialog attaches the returned view itself.
        val window = dialog!!.window
        val view =
            inflater.inflate(R.layout.dialog_start_bar, (window!!.findViewById(android.R.id.content)), false)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.BottomDialogAnimation)

        return view
    }


    /**
     * Fires with an empty string whenever the fragment is destroyed, not only when the user
     * dismisses it.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissCallback?.invoke("")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (start) {
            0 -> {
                val textView = view.findViewById<AppCompatTextView>(R.id.tv_bar_null_description)
                textView.visibility = View.VISIBLE
                view.findViewById<Group>(R.id.group_start_other).visibility = View.GONE
                textView.text = barCodeName
            }
            1 -> {
                view.findViewById<AppCompatTextView>(R.id.tv_bar_null_description).visibility =
                    View.GONE
                view.findViewById<Group>(R.id.group_start_other).visibility = View.VISIBLE
                view.findViewById<AppCompatTextView>(R.id.tv_goods_name_for_bar).text = barCodeName
                // The image loads only when a URL is set and the fragment still has a context;
                // otherwise the image view keeps what the layout gives it.
                imgUrl?.let { em -> context?.let { ctx ->
                    GlideImageLoader.loadRoundedUrlWithDefault(
                        ctx,
                        em,
                        view.findViewById<AppCompatImageView>(R.id.img_goods_img_bar),
                        radius = 4
                    )
                } }
            }
        }

        ViewClickThrottle.onClickThrottled(view.findViewById<AppCompatImageView>(R.id.tv_bar_code_cancel)) {
            confirmCallback?.invoke("")
        }

    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

}
