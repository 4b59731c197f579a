package app.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.clipboard.onClickThrottled
import com.valtaza.agent.R

@SuppressLint("InflateParams")
class AbandonClosePopup(
    context: Context,
    private val abandonState: Int,
    private val closeState: Int,
    private val onResetClick: () -> Unit,
    val onConfirmClick: (abandonState: Int, closeState: Int) -> Unit,
    private val localHeight: Int // Pass the height to the popup
) : PopupWindow() {

    private var popupView: View? = null

    init {
        // Inflate the custom layout for the popup
        popupView = LayoutInflater.from(context).inflate(R.layout.abandon_close_popup, null)

        // Set the content view of the popup using the inflated view directly
        contentView = popupView

        // Set width and height for the popup
        width = LinearLayout.LayoutParams.MATCH_PARENT
        // A height of 0 means fill the parent. Any other value is used as a pixel height.
        height = if (localHeight == 0) LinearLayout.LayoutParams.MATCH_PARENT else localHeight // Use the provided height or MATCH_PARENT if height is 0
        isTouchable = true
        isFocusable = true
        // With the popup focusable, a touch outside dismisses it without calling onConfirmClick.
        isOutsideTouchable = true

        // Bind click listeners
        bindClicks()
    }

    // Function to set the "isSelected" state for text views
    private fun updateSelection(view: View?, isReSet: Boolean = false) {
        val abandonTextView: TextView? = popupView?.findViewById(R.id.abandon_textView)
        val closeTextView: TextView? = popupView?.findViewById(R.id.close_textView)

        if (isReSet) {
            abandonTextView?.isSelected = false
            closeTextView?.isSelected = false
        } else {
            // Toggle the selected state and update the selection
            when (view?.id) {
                R.id.abandon_textView -> {
                    // Toggles this view and clears the other, so after any tap at most one of the
                    // two is selected.
                    view.isSelected = !view.isSelected
                    closeTextView?.isSelected = false
                }
                R.id.close_textView -> {
                    view.isSelected = !view.isSelected
                    abandonTextView?.isSelected = false
                }
            }
        }
    }

    private fun bindClicks() {
        val abandonTextView: TextView? = popupView?.findViewById(R.id.abandon_textView)
        val closeTextView: TextView? = popupView?.findViewById(R.id.close_textView)

        abandonTextView?.isSelected = abandonState == 1
        // The two flags are set independently. Both can start selected until the first tap clears
        // one.
        closeTextView?.isSelected = closeState == 0

        // Set up click listener for abandon TextView
        abandonTextView?.let {
            it.onClickThrottled {
                updateSelection(it)
            }
        }

        // Set up click listener for close TextView
        closeTextView?.let {
            it.onClickThrottled {
                updateSelection(it)
            }
        }

        // Set up click listener for reset TextView
        popupView?.findViewById<TextView>(R.id.reset_textView)?.onClickThrottled {
            updateSelection(it, true)
        }

        // Set up click listener for confirm TextView
        popupView?.findViewById<TextView>(R.id.confirm_textView)?.onClickThrottled {
            // A selected abandon view maps to 1 and a selected close view maps to 0. Any
            // unselected view maps to -1, so (-1, -1) means nothing chosen.
            var abandon=if (abandonTextView?.isSelected==true) 1 else -1
            var close=if (closeTextView?.isSelected==true) 0 else -1
            onConfirmClick.invoke(abandon,close)
            dismiss() // Dismiss the popup when confirm is clicked
        }
    }
}
