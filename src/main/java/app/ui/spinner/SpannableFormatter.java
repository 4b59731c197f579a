/*
 * Wraps an element's toString() in a SpannableString with no styling; a null element throws.
 */
package app.ui.spinner;

import android.text.Spannable;
import android.text.SpannableString;

public class SpannableFormatter implements TextFormatter {
    @Override
    public Spannable format(Object element) {
        return new SpannableString(element.toString());
    }
}
