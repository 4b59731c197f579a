package app.ui.spinner;

import android.view.View;

import com.valtaza.agent.view.customs.spinner.NiceSpinner;

public interface OnSpinnerItemSelectedListener {
    /**
     * Invoked when the selected item of Spinner changed.
     *
     * @param parent   parent spinner
     * @param view     view
     * @param position position
     * @param id       id of item
     */
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
