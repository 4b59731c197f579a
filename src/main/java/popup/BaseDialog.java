package popup;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A view shown in a PopupWindow: the subclass builds mContentView, the caller makes the window
 * from getContentView() and hands it back through setPopup.
 */
public abstract class BaseDialog {
    protected View mContentView;
    protected PopupWindow mPopupWindow;

    public abstract View getContentView();

    public PopupWindow getPopup() {
        return mPopupWindow;
    }

    public void setPopup(PopupWindow popup) {
        mPopupWindow = popup;
    }
}
