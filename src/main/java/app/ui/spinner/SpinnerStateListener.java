/*
 * Callback pair for a spinner's dropdown opening and closing.
 */
package app.ui.spinner;

public interface SpinnerStateListener {
    void onSpinnerOpened();
    void onSpinnerClosed();
}
