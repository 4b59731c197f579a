/*
 * Draws an amount on one baseline as a prefix, integer digits, a decimal point and the fractional
 * digits, the prefix and the two digit groups each at their own text size. onMeasure splits
 * moneyText at the first '.', optionally groups the integer digits, and stores each piece's text
 * bounds and the shared font extent in fields; onDraw reads those fields to centre the block and
 * advance x, so it depends on a prior measure. Setters store a value and then either request a new
 * measure and draw, or only a redraw for colours.
 */
package com.valtaza.agent.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;

import com.valtaza.agent.R;

import java.text.NumberFormat;

public class MoneyView extends View {

    /**
     * 默认金额
     */
    public String moneyText = "0.00";
    /**
     * 金额前缀
     */
    public String prefixText;
    /**
     * 小数点
     */
    public final String decimalPoint = ".";
    /**
     * 默认文字颜色
     */
    public int moneyColor = Color.parseColor("#F02828");
    /**
     * 前缀文字颜色
     */
    public int prefixColor = Color.parseColor("#F02828");
    /**
     * 整数部分字体大小
     */
    public int yuanSize;
    /**
     * 小数部分字体大小
     */
    public int centSize;

    public int prefixSize;
    public int prefixPadding;
    public int integerGap, centGap;

    /**
     * Gap values from attributes, kept so setIsVisible(true) can restore the gaps after hiding
     * zeroes them.
     */
    public int savedIntegerGap, savedCentGap;

    public Boolean visible;

    /**
     * 分组打开
     */
    public boolean groupingUsed;

    /**
     * 加粗
     */
    public boolean bold;

    public Paint paint;

    public String integerText;
    public String centText;

    /**
     * Text bounds of each piece, filled by onMeasure and read by onDraw for widths.
     */
    public Rect integerBounds;
    public Rect centBounds;
    public Rect dotBounds;
    public Rect prefixBounds;

    public int contentWidth;
    /**
     * Extent above (fontTop, negative when above the baseline) and below the baseline that covers
     * every text size in use, set by updateFontMetrics.
     */
    public float fontTop;
    public float fontBottom;
    public int textHeight;

    public MoneyView(Context context) {
        this(context, null);
    }

    public MoneyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults are set before readAttributes so any attribute left unset keeps them.
        yuanSize = spToPx(18);
        centSize = spToPx(14);
        prefixSize = spToPx(12);
        prefixPadding = dpToPx(4);
        integerGap = dpToPx(3);
        centGap = dpToPx(4);

        visible = true;
        readAttributes(context, attrs, defStyleAttr);
    }

    public final int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5 + 0.5, giving 5.
        return (int) (dp * scale + 0.5f);
    }

    public final int spToPx(int sp) {
        // The cast truncates instead of rounding, so 18sp with a scaled density of 2.625 (47.25)
        // gives 47.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public final void updateFontMetrics() {
        paint.setFakeBoldText(bold);

        float minTop = 0f;
        float maxBottom = 0f;
        // Taking the smallest top and largest bottom over all sizes gives a band tall enough for
        // whichever piece reaches furthest, so mixed sizes share one baseline without clipping.
        // The paint is left at the last size listed.
        float[] fontSizes = new float[]{prefixSize, yuanSize, yuanSize, centSize};
        boolean hasMeasurement = false;

        for (float fontSize : fontSizes) {
            paint.setTextSize(fontSize);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            if (!hasMeasurement) {
                minTop = fontMetrics.top;
                maxBottom = fontMetrics.bottom;
                hasMeasurement = true;
            } else {
                minTop = Math.min(minTop, fontMetrics.top);
                maxBottom = Math.max(maxBottom, fontMetrics.bottom);
            }
        }

        fontTop = minTop;
        fontBottom = maxBottom;

        // Fallback for a degenerate band, such as every size being 0: take the metrics at the
        // largest size instead.
        if (fontBottom <= fontTop) {
            paint.setTextSize(Math.max(yuanSize, Math.max(centSize, prefixSize)));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            fontTop = fontMetrics.top;
            fontBottom = fontMetrics.bottom;
        }
    }

    public final void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // The indices are positions in the R.styleable.MoneyView array, so they must follow that
        // array's order.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MoneyView, defStyle, 0);
        moneyText = typedArray.getString(4);
        moneyColor = typedArray.getColor(3, moneyColor);
        yuanSize = typedArray.getDimensionPixelSize(11, yuanSize);
        centSize = typedArray.getDimensionPixelSize(1, centSize);

        prefixText = typedArray.getString(10);
        prefixSize = typedArray.getDimensionPixelSize(9, prefixSize);
        prefixColor = typedArray.getColor(7, prefixColor);
        prefixPadding = typedArray.getDimensionPixelSize(8, prefixPadding);
        integerGap = typedArray.getDimensionPixelSize(5, integerGap);
        centGap = typedArray.getDimensionPixelSize(6, centGap);
        savedIntegerGap = integerGap;
        savedCentGap = centGap;

        groupingUsed = typedArray.getBoolean(2, false);
        bold = typedArray.getBoolean(0, false);
        typedArray.recycle();

        // The Paint and Rects are created here, so the constructor's call to readAttributes must
        // come before any measure or draw.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        integerBounds = new Rect();
        centBounds = new Rect();
        dotBounds = new Rect();
        prefixBounds = new Rect();

        if (TextUtils.isEmpty(prefixText)) {
            prefixText = "¥";
        }

        moneyText = "0.00";
    }

    /**
     * Size-affecting changes need a new measure for the bounds and contentWidth as well as a
     * redraw.
     */
    public void refresh() {
        requestLayout();
        postInvalidate();
    }

    public String getMoneyText() {
        return moneyText;
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int availableWidth = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        // Centres the content horizontally, clamped so oversized content starts at the left
        // padding: width 200, padding 10 on each side and contentWidth 120 give x = 10 + (180 -
        // 120) / 2 = 40.
        int xPos = getPaddingLeft() + Math.max(0, (availableWidth - contentWidth) / 2);

        int availableHeight = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        float textHeight = fontBottom - fontTop;
        if (textHeight <= 0f) {
            textHeight = 1f;
        }
        // Puts the font band's middle at the middle of the padded area; subtracting the negative
        // fontTop moves the baseline down from the band's top.
        float yPos = getPaddingTop() + (availableHeight - textHeight) / 2f - fontTop;

        float minY = getPaddingTop();
        float maxY = getMeasuredHeight() - getPaddingBottom();
        // Keeps the band inside the padding; when the view is shorter than the band, the bottom
        // clamp, applied last, wins.
        if (yPos + fontTop < minY) {
            yPos = minY - fontTop;
        }
        if (yPos + fontBottom > maxY) {
            yPos = maxY - fontBottom;
        }


        paint.setColor(prefixColor);
        paint.setTextSize(prefixSize);
        paint.setFakeBoldText(bold);
        canvas.drawText(prefixText, xPos, yPos, paint);

        // Advances by the measured bounds width plus padding, not by the text's advance width.
        xPos += prefixBounds.width() + prefixPadding;

        paint.setColor(moneyColor);
        paint.setTextSize(yuanSize);
        // Hidden mode draws asterisks, but x still advances by the bounds of the real digits
        // measured in onMeasure, with the gaps zeroed by setIsVisible(false).
        if (visible) {
            canvas.drawText(integerText, xPos, yPos, paint);
        } else {
            String hide = "***";
            canvas.drawText(hide, xPos, yPos, paint);
        }

        xPos += integerBounds.width() + integerGap;

        if (visible) {
            canvas.drawText(decimalPoint, xPos, yPos, paint);
        } else {
            String c = "*";
            canvas.drawText(c, xPos, yPos, paint);
        }
        xPos += dotBounds.width() + centGap;

        paint.setTextSize(centSize);
        if (visible) {
            canvas.drawText(centText, xPos, yPos, paint);
        } else {
            String c = "**";
            canvas.drawText(c, xPos, yPos, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (TextUtils.isEmpty(prefixText)) {
            prefixText = "¥";
        }
        String targetText = moneyText;
        if (TextUtils.isEmpty(targetText)) {
            targetText = "0.00";
        }

        // Splits at the first '.': '12.5' gives '12' and '5', '12' gives '12' and an empty
        // fraction, and '.5' gives an empty integer part.
        int split = targetText.indexOf(decimalPoint);
        if (!targetText.contains(decimalPoint)) {
            split = targetText.length();
        }
        integerText = targetText.substring(0, split);
        if (groupingUsed) {
            if (!TextUtils.isEmpty(integerText)) {
                // Grouping uses the default locale, e.g. 1234567 becomes 1,234,567 in an English
                // locale; the integer part must parse as a long or Long.valueOf throws.
                integerText = NumberFormat.getInstance().format(Long.valueOf(integerText));
            }
        }
        // Math.min keeps the start within the string when there is no point.
        centText = targetText.substring(Math.min(split + 1, targetText.length()), targetText.length());

        paint.setFakeBoldText(bold);

        paint.setTextSize(yuanSize);
        if (integerText.length() > 0) {
            paint.getTextBounds(integerText, 0, integerText.length(), integerBounds);
        } else {
            integerBounds.setEmpty();
        }

        paint.getTextBounds(decimalPoint, 0, 1, dotBounds);

        paint.setTextSize(centSize);
        if (centText.length() > 0) {
            paint.getTextBounds(centText, 0, centText.length(), centBounds);
        } else {
            centBounds.setEmpty();
        }

        paint.setTextSize(prefixSize);
        paint.getTextBounds(prefixText, 0, prefixText.length(), prefixBounds);

        // Total of the four bounds widths and the three gaps; onDraw centres this width.
        contentWidth = integerBounds.width() + centBounds.width() + prefixBounds.width() + dotBounds.width() + integerGap + centGap + prefixPadding;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int desiredWidth = contentWidth + getPaddingLeft() + getPaddingRight();
        int finalWidth;
        // EXACTLY takes the given size, AT_MOST caps the desired size at it, and UNSPECIFIED takes
        // the desired size; height follows the same rule below.
        if (widthMode == MeasureSpec.EXACTLY) {
            finalWidth = width;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            finalWidth = Math.min(desiredWidth, width);
        } else {
            finalWidth = desiredWidth;
        }

        updateFontMetrics();
        // Height is the shared font band rounded up, independent of the actual characters drawn.
        textHeight = (int) Math.ceil(fontBottom - fontTop);
        int desiredHeight = textHeight + getPaddingTop() + getPaddingBottom();

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int finalHeight;
        if (heightMode == MeasureSpec.EXACTLY) {
            finalHeight = height;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            finalHeight = Math.min(desiredHeight, height);
        } else {
            finalHeight = desiredHeight;
        }

        setMeasuredDimension(finalWidth, finalHeight);
    }

    public void setCentSize(@Px int centSize) {
        this.centSize = centSize;
        refresh();
    }

    public void setGroupingUsed(boolean groupingUsed) {
        this.groupingUsed = groupingUsed;
        refresh();
    }

    public void setIsVisible(Boolean value) {
        visible = value;
        // Hiding zeroes both gaps so the asterisks sit closer; showing restores the attribute
        // values, replacing any gap changed since.
        if (!value) {
            integerGap = 0;
            centGap = 0;
        } else {
            integerGap = savedIntegerGap;
            centGap = savedCentGap;
        }
        refresh();
    }

    public void setMoneyColor(@ColorInt int moneyColor) {
        this.moneyColor = moneyColor;
        // A colour change leaves the size unchanged, so only a redraw is requested.
        invalidate();
    }

    public void setMoneyText(String moneyText) {
        // Null becomes an empty string, which onMeasure then renders as 0.00.
        this.moneyText = (moneyText == null ? "" : moneyText);
        refresh();
    }

    public void setPrefixColor(@ColorInt int prefixColor) {
        this.prefixColor = prefixColor;
        invalidate();
    }

    public void setPrefixPadding(@Px int prefixPadding) {
        this.prefixPadding = prefixPadding;
        refresh();
    }

    public void setPrefixSize(@Px int prefixSize) {
        this.prefixSize = prefixSize;
        refresh();
    }

    public void setPrefixText(String prefixText) {
        this.prefixText = TextUtils.isEmpty(prefixText) ? "¥" : prefixText;
        refresh();
    }

    public void setYuanSize(@Px int yuanSize) {
        this.yuanSize = yuanSize;
        refresh();
    }
}
