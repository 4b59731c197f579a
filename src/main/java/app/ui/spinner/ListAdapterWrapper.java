/*
 * Lets an existing ListAdapter feed the spinner: count and item lookups are forwarded to it, with
 * getElement and getItem returning the same object. Only its items are used; rows are still built
 * by BaseSpinnerAdapter.getView through the formatter.
 */
package app.ui.spinner;

import android.content.Context;
import android.widget.ListAdapter;

public class ListAdapterWrapper extends BaseSpinnerAdapter {

    public final ListAdapter adapter;

    public ListAdapterWrapper(Context context, ListAdapter adapter, int textColor, int backgroundSelector, TextFormatter formatter, TextAlignment textAlignment, int drawableResId) {
        super(context, textColor, backgroundSelector, formatter, textAlignment, drawableResId);
        this.adapter = adapter;
    }

    @Override
    public Object getElement(int position) {
        return adapter.getItem(position);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

}
