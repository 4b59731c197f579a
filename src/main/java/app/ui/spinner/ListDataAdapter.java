/*
 * Backs the spinner with a List kept by reference: count is its size, and getElement and getItem
 * both read the same index, so a position outside the list throws from List.get.
 */
package app.ui.spinner;

import android.content.Context;

import java.util.List;

public class ListDataAdapter<T> extends BaseSpinnerAdapter {

    public final List<T> items;

    public ListDataAdapter(Context context, List<T> items, int textColor, int backgroundSelector, TextFormatter formatter, TextAlignment textAlignment, int drawableResId) {
        super(context, textColor, backgroundSelector, formatter, textAlignment, drawableResId);
        this.items = items;
    }

    @Override
    public T getElement(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public  T getItem(int position) {
        return items.get(position);
    }

}
