package com.valtaza.agent.view.sku;

import android.content.Context;
import android.util.AttributeSet;

import com.valtaza.agent.view.MoneyView;

/**
 * The amount line of the settlement screen (the sum still to pay): a MoneyView under the name its
 * layout and screen give it.
 */
public class MoneyLineView extends MoneyView {

    public MoneyLineView(Context context) {
        super(context);
    }

    public MoneyLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoneyLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
