/*
 * Measures a ScrollView with its height capped at mMaxHeight, so it wraps short content and
 * scrolls taller content; the cap defaults to half the screen height.
 */
package com.valtaza.agent.view.sku;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * A ScrollView that grows with its content up to a maximum height (by default half the screen)
 * and scrolls beyond it.
 */
public class SkuMaxHeightScrollView extends ScrollView {

    private int mMaxHeight;

    public SkuMaxHeightScrollView(Context context) {
        this(context, null);
    }

    public SkuMaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkuMaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Screen height in pixels, halved by integer division.
        mMaxHeight = ScreenUtils.getScreenHeight() / 2;
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            // The parent's height spec is replaced, not combined: a max of 1000 px lets content
            // measure up to 1000 px even under a parent offering 300 px. A max of 0 or less keeps
            // the parent's spec.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
