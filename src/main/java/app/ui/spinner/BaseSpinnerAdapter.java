/*
 * Base dropdown adapter for the spinner: subclasses supply the count and items, and getView turns
 * each item into a single text row from a shared layout. Each row's background and text colour
 * depend on whether highlighting is on and the row is the selected one, with a separate background
 * for a highlighted last row; text comes from the formatter, alignment and padding from the
 * TextAlignment fixed at construction. The highlight setters and setSelectedIndex only store
 * values, so rows show them once redrawn.
 */
package app.ui.spinner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.valtaza.agent.R;

public abstract class BaseSpinnerAdapter<T> extends BaseAdapter {
    public int textColor;
    public int backgroundRes;
    public int drawableWidth = 0 ;// 箭头drawable的固有宽度，用作文字右侧内边距

    /**
     * Boxed Boolean: setting it to null makes getView throw when it unboxes the value.
     */
    public Boolean highlightEnabled = false;

    /**
     * Drawable resource ids for highlighted rows; 0 is not a valid resource, so set both before
     * enabling highlight or the drawable lookup in getView throws.
     */
    public int highlightBackground = 0;
    public int selectedIndex;

    public int lastHighlightBackground = 0;

    public final TextAlignment gravity;
    public final TextFormatter formatter;

    public int startPadding = 0;

    public BaseSpinnerAdapter(Context context, int textColor, int backgroundSelector, TextFormatter formatter, TextAlignment textAlignment, int drawableResId) {
        this.formatter = formatter;
        this.backgroundRes = backgroundSelector;
        this.textColor = textColor;
        this.gravity = textAlignment;   
        // drawableResId must resolve to a drawable, otherwise getIntrinsicWidth is called on null;
        // the width is in pixels and is used unconverted.
        final Drawable arrowFoldDrawable = ContextCompat.getDrawable(context, drawableResId);
        drawableWidth = arrowFoldDrawable.getIntrinsicWidth();
    }

    public void setLastHighlightBackground(int lastHighlightBackground) {
        this.lastHighlightBackground = lastHighlightBackground;
    }

    public void setHighlightBackground(int highlightBackground) {
        this.highlightBackground = highlightBackground;
    }

    public void setHighlightEnabled(Boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setStartPadding(int padding) {
        this.startPadding = padding;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public abstract T getElement(int position);

    @Override
    public abstract int getCount();

    @Override
    public abstract T getItem(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, @Nullable View cacheView, ViewGroup viewGroup) {
        TextView textView;
        Context context = viewGroup.getContext();
        // Both branches reset the background on every call because a recycled row keeps the
        // background of its previous position.
        if (cacheView == null) {
            cacheView = View.inflate(context , R.layout.spinner_item_nice, null);
            textView = cacheView.findViewById(R.id.tv_tinted_spinner);
            // 区分最后一条
            if (highlightEnabled && position == selectedIndex) {
                // Example: with 5 items and selectedIndex 4 the last-row background is used; with
                // selectedIndex 2 the ordinary highlight background.
                if (position == (getCount() - 1)) {
                    textView.setBackground(ContextCompat.getDrawable(context, lastHighlightBackground));
                } else {
                    textView.setBackground(ContextCompat.getDrawable(context, highlightBackground));
                }
            } else {
                textView.setBackground(ContextCompat.getDrawable(context, backgroundRes));
            }

            cacheView.setTag(new ViewHolder(textView));
        } else {
            textView = ((ViewHolder) cacheView.getTag()).textView;
            // 区分最后一条
            if (highlightEnabled && position == selectedIndex) {
                if (position == (getCount() - 1)) {
                    textView.setBackground(ContextCompat.getDrawable(context, lastHighlightBackground));
                } else {
                    textView.setBackground(ContextCompat.getDrawable(context, highlightBackground));
                }
            } else {
                textView.setBackground(ContextCompat.getDrawable(context, backgroundRes));
            }
        }

        textView.setText(formatter.format(getItem(position)));
        if (highlightEnabled && position == selectedIndex) {
            // Text colour is reset for every row too, so a recycled highlighted row does not keep
            // the selected colour.
            textView.setTextColor(ColorUtils.getColor(R.color.spinner_text_selected));
        } else {
            textView.setTextColor(textColor);
        }

        applyGravity(textView);
        return cacheView;
    }

    public final void applyGravity(TextView textView) {
        switch (gravity) {
            case START:
                textView.setGravity(Gravity.START);
                // startPadding is in dp and applied only when positive; e.g. 16 becomes dp2px(16)
                // on the left, with 8 dp top and bottom.
                if (startPadding > 0){
                    textView.setPadding(SizeUtils.dp2px(startPadding), SizeUtils.dp2px(8), drawableWidth,SizeUtils.dp2px(8));

                }
                break;
            case END:
                // END sets no padding, so the layout's own padding stays in effect.
                textView.setGravity(Gravity.END);
                break;
            case CENTER:
                textView.setGravity(Gravity.CENTER_HORIZONTAL); // 默认选中的居中对齐
                textView.setPadding(0, SizeUtils.dp2px(8), drawableWidth, SizeUtils.dp2px(8));
                break;
        }
    }

    /**
     * Stored as the row's tag so a recycled row reaches its TextView without another findViewById.
     */
    public static class ViewHolder {
        public TextView textView;

        public ViewHolder(TextView textView) {
            this.textView = textView;
        }
    }
}
