// Stand-in for ShadowLayout (not served by the registry): a FrameLayout with the setters the app calls.
// It draws no shadow; corners and gradient go into its background.
package com.lihang;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A container whose background has rounded corners and an optional gradient. */
public class ShadowLayout extends FrameLayout {
    private final GradientDrawable background = new GradientDrawable();
    private int shadowLimit;
    private boolean shadowHidden;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The room kept for the shadow around the content. */
    public void setShadowLimit(int limit) {
        shadowLimit = shadowHidden ? 0 : limit;
        setPadding(shadowLimit, shadowLimit, shadowLimit, shadowLimit);
    }

    public void setShadowHidden(boolean hidden) {
        shadowHidden = hidden;
        if (hidden) setPadding(0, 0, 0, 0);
    }

    public void setCornerRadius(int radius) {
        background.setCornerRadius(radius);
        setBackground(background);
    }

    /** A linear gradient from startColor to endColor at the given angle (a multiple of 45). */
    public void setGradientColor(int angle, int startColor, int endColor) {
        background.setOrientation(orientation(angle));
        background.setColors(new int[] {startColor, endColor});
        setBackground(background);
    }

    private static GradientDrawable.Orientation orientation(int angle) {
        switch (((angle % 360) + 360) % 360) {
            case 45: return GradientDrawable.Orientation.BL_TR;
            case 90: return GradientDrawable.Orientation.BOTTOM_TOP;
            case 135: return GradientDrawable.Orientation.BR_TL;
            case 180: return GradientDrawable.Orientation.RIGHT_LEFT;
            case 225: return GradientDrawable.Orientation.TR_BL;
            case 270: return GradientDrawable.Orientation.TOP_BOTTOM;
            case 315: return GradientDrawable.Orientation.TL_BR;
            default: return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }
}
