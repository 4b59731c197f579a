package popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/** Makes the PopupWindow that shows a BaseDialog's content view. */
public final class PopupFactory {
    private PopupFactory() {
    }

    /** A focusable window of the given size that closes on a tap outside it. */
    public static PopupWindow create(View contentView, int width, int height) {
        PopupWindow popup = new PopupWindow(contentView, width, height, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        return popup;
    }
}
