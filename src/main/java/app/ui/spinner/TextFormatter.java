package app.ui.spinner;

import android.text.Spannable;

/**
 * Allows to define different methods for building texts from adapter elements
 */
public interface TextFormatter<T> {

    /**
     * Takes the string representation of an element and transforms it into a Spannable object
     *
     * @param item element to consider
     * @return the formatted string
     */
    Spannable format(T item);

}
