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

/**
 * The layout is inflated with no parent, so its root layout params are dropped and the popup size
 * comes from width and height below.
 */
@SuppressLint("InflateParams")
class InviteTicketPopup(
    context: Context,
    private val inviteTicket: Int,
    private val onResetClick: () -> Unit,
    val onConfirmClick: (Int) -> Unit,
    private val localHeight: Int // Pass the height to the popup
) : PopupWindow() {

    /**
     * Holds -1 for no choice, 0 for zero_textView or 1 for one_textView. This value is what
     * confirm reports.
     */
    private var selectedState: Int = -1 // Variable to track the selected state
    private var popupView: View? = null

    init {
        // Inflate the custom layout for the popup
        popupView = LayoutInflater.from(context).inflate(R.layout.invite_ticket_popup, null)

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

    // Function to update the selected state and set the "isSelected" state for text views
    private fun updateSelection(view: View?, isReSet: Boolean = false) {
        val abandonTextView: TextView? = popupView?.findViewById(R.id.one_textView)
        val closeTextView: TextView? = popupView?.findViewById(R.id.zero_textView)

        if (isReSet) {
            selectedState = -1
            abandonTextView?.isSelected = false
            closeTextView?.isSelected = false
        } else {
            // Toggle the selected state and update the selection
            when (view?.id) {
                R.id.zero_textView -> {
                    // The old selection decides the result. Tapping an unselected view gives 0;
                    // tapping it again gives -1 and clears it. This overwrites the value set in
                    // the click listener.
                    selectedState = if (view.isSelected) -1 else 0
                    view.isSelected = !view.isSelected
                    abandonTextView?.isSelected = false // Unselect the abandon view
                }
                R.id.one_textView -> {
                    selectedState = if (view.isSelected) -1 else 1
                    view.isSelected = !view.isSelected
                    closeTextView?.isSelected = false // Unselect the close view
                }
            }
        }
    }

    private fun bindClicks() {
        val abandonTextView: TextView? = popupView?.findViewById(R.id.one_textView)
        val closeTextView: TextView? = popupView?.findViewById(R.id.zero_textView)

        when (inviteTicket) {
            0 -> {
                closeTextView?.isSelected = true
            }
            1 -> {
                abandonTextView?.isSelected=true
            }
        }
        // Set even when inviteTicket is not 0 or 1. Confirm reports that value unchanged if
        // nothing is tapped.
        selectedState = inviteTicket

        // Set up click listener for abandon TextView
        abandonTextView?.let {
            it.onClickThrottled {
                selectedState = 1
                updateSelection(it)
            }
        }

        // Set up click listener for close TextView
        closeTextView?.let {
            it.onClickThrottled {
                selectedState = 0
                updateSelection(it)
            }
        }

        // Set up click listener for reset TextView
        popupView?.findViewById<TextView>(R.id.reset_textView)?.onClickThrottled {
            updateSelection(it, true)
        }

        // Set up click listener for confirm TextView
        popupView?.findViewById<TextView>(R.id.confirm_textView)?.onClickThrottled {
            // Passes -1, 0, 1, or the untouched initial inviteTicket.
            onConfirmClick.invoke(selectedState)
            dismiss() // Dismiss the popup when confirm is clicked
        }
    }
}
