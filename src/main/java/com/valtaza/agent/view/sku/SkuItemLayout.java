/*
 * Shows one selector row as a vertical stack: a bold title above a FlowLayout of option TextViews.
 * buildItemView fills the row from an AttributeGroup and keeps each option and its view at the
 * same index of two parallel lists. The selected and enabled flags live on the AttributeOption
 * objects: each change sets the flag first and then repaints the view through refreshView. Taps go
 * through selectItem, which reports the option whose flag changed to the listener.
 * updateAvailableItems narrows the allowed options, and onPreviousItemSelected drops a choice they
 * exclude.
 */
package com.valtaza.agent.view.sku;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.valtaza.agent.R;
import com.valtaza.agent.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import sku.AttributeGroup;
import sku.AttributeOption;

/**
 * One row of the SKU selector: the attribute's title and one button per option. Only the
 * options that some rule still allows can be chosen; choosing an option deselects the others in
 * the row, choosing it again deselects it.
 */
public class SkuItemLayout extends LinearLayout {

    /**
     * Receives the option whose selected flag just changed, in either direction, so an
     * implementation must read isSelected to tell a choice from a deselection.
     */
    public interface OnSkuItemSelectListener {
        void onSelectSkuItem(AttributeOption skuItem);
    }

    private TextView mTitleView;
    private FlowLayout mOptionsLayout;
    /**
     * Parallel to mOptionViews: entry i of one belongs to entry i of the other, and every loop
     * over the row relies on that; buildItemView clears and refills both together.
     */
    private final List<AttributeOption> mOptions = new ArrayList<>();
    private final List<TextView> mOptionViews = new ArrayList<>();
    private OnSkuItemSelectListener mListener;
    /**
     * Set by buildItemView and also stamped on each option, so the listener can tell which row an
     * option came from.
     */
    private int mRowIndex;

    public SkuItemLayout(Context context) {
        this(context, null);
    }

    public SkuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(14);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(mTitleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mOptionsLayout = new FlowLayout(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = SizeUtils.dp2px(8);
        addView(mOptionsLayout, params);
    }

    public void setOnSkuItemSelectListener(OnSkuItemSelectListener listener) {
        mListener = listener;
    }

    public void buildItemView(int index, String name, AttributeGroup group) {
        // Rebuilds the row from scratch; the clears and removeAllViews keep a second call from
        // stacking old buttons. Options keep whatever selected and enabled flags they arrive with,
        // and refreshView paints them.
        mRowIndex = index;
        mTitleView.setText(name);
        mOptions.clear();
        mOptionViews.clear();
        mOptionsLayout.removeAllViews();
        for (AttributeOption option : group.getOptions()) {
            option.setRowIndex(index);
            TextView view = new TextView(getContext());
            view.setText(option.getValueName());
            view.setTextSize(12);
            view.setGravity(Gravity.CENTER);
            int h = SizeUtils.dp2px(12), v = SizeUtils.dp2px(5);
            view.setPadding(h, v, h, v);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, SizeUtils.dp2px(10), SizeUtils.dp2px(8));
            view.setLayoutParams(lp);
            view.setOnClickListener(v1 -> {
                // Passing the inverse of the current flag makes a second tap deselect. The enabled
                // check keeps a disabled option from being chosen even if a click reaches it.
                if (option.isEnabled()) {
                    selectItem(option.getId(), !option.isSelected(), true);
                }
            });
            mOptions.add(option);
            mOptionViews.add(view);
            mOptionsLayout.addView(view);
            refreshView(option, view);
        }
    }

    /** Enables the options whose ids are in the list and disables the others. */
    public void updateAvailableItems(List<Integer> ids) {
        // Only enabled flags change: a selected option missing from ids stays selected but
        // disabled until onPreviousItemSelected drops it. An empty list disables the whole row;
        // for options 1, 2, 3 and ids [2], options 1 and 3 are disabled.
        for (int i = 0; i < mOptions.size(); i++) {
            AttributeOption option = mOptions.get(i);
            option.setEnabled(ids.contains(option.getId()));
            refreshView(option, mOptionViews.get(i));
        }
    }

    /** The row above changed: a choice that is no longer available is dropped. */
    public void onPreviousItemSelected() {
        // Acts only on a choice already marked disabled, so updateAvailableItems must run first.
        // The drop notifies the listener, letting the caller cascade to later rows.
        AttributeOption current = getCurrentSelectItem();
        if (current != null && !current.isEnabled()) {
            selectItem(current.getId(), false, true);
        }
    }

    /**
     * Clears every choice silently: the listener is not told and enabled flags stay as they are.
     */
    public void clearSelection() {
        for (int i = 0; i < mOptions.size(); i++) {
            AttributeOption option = mOptions.get(i);
            option.setSelected(false);
            refreshView(option, mOptionViews.get(i));
        }
    }

    /** Selects (or deselects) the option with the id, and tells the listener when notify is set. */
    public void selectItem(int skuId, boolean selected, boolean notify) {
        // With selected true the matching option is set and all others cleared; with false only
        // the match is cleared. An id not in the row changes nothing and calls no listener, though
        // every view is still repainted. The enabled flag is not checked here, only in the click
        // handler.
        AttributeOption changed = null;
        for (int i = 0; i < mOptions.size(); i++) {
            AttributeOption option = mOptions.get(i);
            if (option.getId() == skuId) {
                option.setSelected(selected);
                changed = option;
            } else if (selected) {
                option.setSelected(false);
            }
            refreshView(option, mOptionViews.get(i));
        }
        if (changed != null && notify && mListener != null) {
            mListener.onSelectSkuItem(changed);
        }
    }

    public AttributeOption getCurrentSelectItem() {
        // Returns the first selected option in display order, or null when none is.
        for (AttributeOption option : mOptions) {
            if (option.isSelected()) {
                return option;
            }
        }
        return null;
    }

    public int getRowIndex() {
        return mRowIndex;
    }

    private void refreshView(AttributeOption option, TextView view) {
        // A fresh drawable per call, so each view owns its own fill and stroke.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(SizeUtils.dp2px(4));
        int accent = ColorUtils.getColor(R.color.sku_item_text_selector);
        if (option.isSelected()) {
            background.setColor(Color.WHITE);
            background.setStroke(SizeUtils.dp2px(1), accent);
            view.setTextColor(accent);
        } else {
            background.setColor(Color.parseColor("#F5F5F5"));
            view.setTextColor(Color.parseColor(option.isEnabled() ? "#333333" : "#BBBBBB"));
        }
        view.setBackground(background);
        // The view's enabled state follows the option's, so a disabled option stops reacting to
        // taps.
        view.setEnabled(option.isEnabled());
    }
}
