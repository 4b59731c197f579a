/*
 * A TextView that opens a ListPopupWindow anchored to itself and shows the chosen item's text.
 * attachDataSource builds a ListDataAdapter from the list and the stored popup settings, then
 * keeps or resets the selection. After construction, only setSelectedIndex changes selectedIndex,
 * the adapter's mark and the shown text. The popup style setters store values that only the next
 * attachDataSource reads, while the popup background setters change the window at once. Releasing
 * a touch toggles the popup; an item click selects the item, notifies the listener, then closes.
 */
package com.valtaza.agent.view.customs.spinner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListPopupWindow;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.valtaza.agent.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.spinner.BaseSpinnerAdapter;
import app.ui.spinner.ListDataAdapter;
import app.ui.spinner.OnSpinnerItemSelectedListener;
import app.ui.spinner.SpinnerStateListener;
import app.ui.spinner.TextFormatter;

/**
 * 下拉选择框：点击弹出列表，选中一项后显示其文字并回调监听。
 * 开启提示（setHintEnabled / setPlaceholder）时，新数据不预选任何项，显示提示文字，选中下标为 -1。
 */
public class NiceSpinner extends AppCompatTextView {
    /**
     * The same drawable is used for the closed view's arrow and is passed to every adapter.
     */
    private static final int ARROW_RES = R.drawable.ic_arrow_down_gray;

    private final ListPopupWindow popupWindow;
    private BaseSpinnerAdapter adapter;
    /**
     * -1 means nothing is selected; any other value lies within the adapter's range.
     */
    private int selectedIndex = -1;
    private boolean hintEnabled = false;
    private CharSequence placeholderText = null;
    private boolean needReset = false;
    private OnSpinnerItemSelectedListener onSpinnerItemSelectedListener;
    private SpinnerStateListener spinnerStateListener;
    private int backgroundSelector = android.R.color.transparent;
    private app.ui.spinner.TextAlignment popUpTextAlignment = app.ui.spinner.TextAlignment.START;
    private int startPadding = 0;
    private boolean highlightEnabled = false;
    /**
     * Item text is String.valueOf, so a null item shows "null"; both the popup rows and the closed
     * text use it.
     */
    private final TextFormatter<Object> formatter = item -> new SpannableString(String.valueOf(item));

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setClickable(true);
        // Relative drawables put the arrow on the end side, so it moves to the left in
        // right-to-left layouts.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, ARROW_RES), null);
        popupWindow = new ListPopupWindow(context);
        popupWindow.setAnchorView(this);
        // Being modal, the popup takes focus, and a touch outside it closes it instead of reaching
        // the views below.
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            // Selecting first means getSelectedIndex inside the listener already returns the new
            // position.
            setSelectedIndex(position);
            if (onSpinnerItemSelectedListener != null) {
                onSpinnerItemSelectedListener.onItemSelected(this, view, position, id);
            }
            dismissDropDown();
        });
        popupWindow.setOnDismissListener(() -> {
            // Runs on every dismissal, whether from an item click, an outside touch, a second tap
            // or detaching.
            if (spinnerStateListener != null) spinnerStateListener.onSpinnerClosed();
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super still runs, so a click listener set on this view fires as well.
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
            if (popupWindow.isShowing()) dismissDropDown();
            else showDropDown();
        }
        return super.onTouchEvent(event);
    }

    /** 有数据时弹出列表 */
    public void showDropDown() {
        // With no adapter or an empty list nothing opens and onSpinnerOpened is not called.
        if (adapter == null || adapter.getCount() == 0) return;
        popupWindow.show();
        if (spinnerStateListener != null) spinnerStateListener.onSpinnerOpened();
    }

    public void dismissDropDown() {
        popupWindow.dismiss();
    }

    /**
     * 设置选项。isMultiline 为 true 时框内文字可换行显示。
     * 默认保留仍在新列表范围内的原选中项；setNeedReset(true) 后回到初始状态（第一项或提示文字）。
     */
    public <T> void attachDataSource(List<T> list, boolean isMultiline) {
        List<T> items = list == null ? new ArrayList<>() : list;
        setSingleLine(!isMultiline);
        // The current text colour is captured now; a later setTextColor reaches the popup only on
        // the next attach.
        adapter = new ListDataAdapter<>(getContext(), items, getCurrentTextColor(), backgroundSelector, formatter, popUpTextAlignment, ARROW_RES);
        adapter.setStartPadding(startPadding);
        adapter.setHighlightEnabled(highlightEnabled);
        adapter.setHighlightBackground(backgroundSelector);
        adapter.setLastHighlightBackground(backgroundSelector);
        popupWindow.setAdapter(adapter);
        // A placeholder set even to empty text counts as hint mode.
        boolean showHint = hintEnabled || placeholderText != null;
        int keep = selectedIndex;
        // For example, with index 3 and a new two-item list the index falls to 0, or to -1 in hint
        // mode; index 1 on two items stays unless needReset is set.
        if (needReset || keep < 0 || keep >= items.size()) {
            keep = showHint || items.isEmpty() ? -1 : 0;
        }
        // The reset flag is used once, then cleared.
        needReset = false;
        // Only the text and index update here; the item-selected listener is not called.
        setSelectedIndex(keep);
    }

    public <T> void attachDataSource(List<T> list) {
        attachDataSource(list, false);
    }

    public <T> void setItems(List<T> list, boolean isMultiline) {
        attachDataSource(list, isMultiline);
    }

    public <T> void setItems(List<T> list) {
        attachDataSource(list, false);
    }

    public <T> NiceSpinner setDataSource(List<T> list, boolean isMultiline) {
        attachDataSource(list, isMultiline);
        return this;
    }

    /** 选中第 index 项并显示其文字；超出范围时清除选中，显示提示文字 */
    public void setSelectedIndex(int index) {
        // With no adapter or an index out of range, including -1, the selection clears and the
        // placeholder or empty text shows.
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            selectedIndex = -1;
            if (adapter != null) adapter.setSelectedIndex(-1);
            setText(placeholderText != null ? placeholderText : "");
            return;
        }
        selectedIndex = index;
        adapter.setSelectedIndex(index);
        setText(formatter.format(adapter.getItem(index)));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Nullable
    public Object getItemAtPosition(int position) {
        // Out of range, including -1, gives null, so getSelectedItem is null when nothing is
        // selected.
        if (adapter == null || position < 0 || position >= adapter.getCount()) return null;
        return adapter.getItem(position);
    }

    @Nullable
    public Object getItemAt(int position) {
        return getItemAtPosition(position);
    }

    @Nullable
    public Object getSelectedItem() {
        return getItemAtPosition(selectedIndex);
    }

    /** 开启后，新数据不预选，显示 setHint 的文字 */
    /**
     * This spinner's popup has no search field, so asking for one changes nothing.
     */
    public void setSearchable(boolean searchable, CharSequence hint) {
    }

    public void setHintEnabled(boolean enabled) {
        hintEnabled = enabled;
    }

    /** 开启后，新数据不预选，框内显示 text */
    public void setPlaceholder(boolean enabled, CharSequence text) {
        // Enabling with null text stores empty text, which still turns on hint mode; disabling
        // stores null.
        placeholderText = enabled ? (text == null ? "" : text) : null;
    }

    /** 下次设置数据时丢弃原选中项 */
    public void setNeedReset(boolean needReset) {
        this.needReset = needReset;
    }

    /** 下拉列表每项的背景（资源 id），在 attachDataSource 之前设置才生效 */
    public void setBackgroundSelector(int backgroundSelector) {
        this.backgroundSelector = backgroundSelector;
    }

    /** 下拉列表文字的对齐方式，在 attachDataSource 之前设置才生效 */
    public void setPopUpTextAlignment(app.ui.spinner.TextAlignment alignment) {
        this.popUpTextAlignment = alignment;
    }

    /** 下拉列表文字的左内边距（dp，靠左对齐时生效），在 attachDataSource 之前设置才生效 */
    public void setPadInfo(int startPaddingDp) {
        this.startPadding = startPaddingDp;
    }

    /** 下拉列表中选中项以选中色显示，在 attachDataSource 之前设置才生效 */
    public void setStyleEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setPopupBackG(@Nullable Drawable drawable) {
        // Unlike the adapter settings, the popup background applies right away, even while open.
        popupWindow.setBackgroundDrawable(drawable);
    }

    /** 显示或隐藏右侧的下拉箭头 */
    public void setShowArrow(boolean show) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, show ? ContextCompat.getDrawable(getContext(), ARROW_RES) : null, null);
    }

    /** 下拉列表的背景（自列表框下沿展开的部分） */
    public void setBackgroundBottomColor(@DrawableRes int res) {
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), res));
    }

    @Nullable
    public Drawable getPopupBackG() {
        return popupWindow.getBackground();
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        onSpinnerItemSelectedListener = listener;
    }

    /**
     * Receives onSpinnerOpened from showDropDown and onSpinnerClosed on any dismissal.
     */
    public void setOnSpinnerUPDownClickListener(SpinnerStateListener listener) {
        spinnerStateListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The popup is closed first so that it is not left anchored to a view that has left the
        // window.
        popupWindow.dismiss();
        super.onDetachedFromWindow();
    }
}
