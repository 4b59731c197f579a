package listener

import android.text.Editable
import android.text.TextWatcher

/**
 * Watches an input limited to [maxLength] characters and reports its length to [event] after
 * each change. With type 1 the text typed past the limit is cut off; with another type the text
 * stays and only its length is reported.
 */
class PayDetailState(
    private val maxLength: Int,
    private val type: Int,
    private val event: RefreshDataEvent,
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return
        // Deleting the excess calls this watcher again with the shortened text, which then
        // reports the capped length.
        if (type == 1 && s.length > maxLength) {
            s.delete(maxLength, s.length)
            return
        }
        event.onInputLengthChanged(s.length)
    }
}
