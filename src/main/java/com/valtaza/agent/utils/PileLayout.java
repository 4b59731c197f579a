/*
 * Lays out children left to right in rows, like a flow layout, starting a new row when the next
 * child plus its margins would pass the right padding. itemSpacing is subtracted between
 * neighbours in a row, so a positive value makes children overlap, and lineSpacing is added
 * between rows. onMeasure runs the wrapping to size the layout, and onLayout runs it again to
 * place the children measured there. The generateLayoutParams overrides give every child
 * MarginLayoutParams, which both passes cast to.
 */
package com.valtaza.agent.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.valtaza.agent.R;

public class PileLayout extends ViewGroup {

    /**
     * Vertical gap added between rows, in pixels.
     */
    public float lineSpacing;
    /**
     * Horizontal amount each child is pulled back over the previous one, in pixels.
     */
    public float itemSpacing;

    public PileLayout(Context context) {
        this(context, null);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PileLayout); //获取自定义属性
        // The defaults are 4dp between rows and 10dp of overlap, converted by toPixels.
        lineSpacing = ta.getDimension(R.styleable.PileLayout_lineSpacing, toPixels(4)); //获取元素的垂直间距
        itemSpacing = ta.getDimension(R.styleable.PileLayout_itemSpacing, toPixels(10)); //获取元素的水平间距
        ta.recycle();
    }

    public float toPixels(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l; //当前的宽度
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int maxHeight = 0;
        int childCount = getChildCount();
        // count is the number of children placed in the current row and resets on each wrap.
        for (int i = 0, count = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
            int childSetWidth = childWidth + mlp.leftMargin + mlp.rightMargin;
            // Example: width 300, no padding or margins, itemSpacing 10 and children 100 wide. The
            // children land at x 0, 90 and 170, then the fourth needs 260+100 > 300 and wraps.
            if (left + childSetWidth + getPaddingRight() > width) {
                left = getPaddingLeft();
                // The row height is the tallest child including margins. The compound assignment
                // truncates the float lineSpacing to int.
                top += maxHeight + lineSpacing;
                maxHeight = 0;
                count = 0;
            }
            // 排列
            child.layout(left + mlp.leftMargin, top + mlp.topMargin, left + mlp.leftMargin + child.getMeasuredWidth(), top + mlp.topMargin + child.getMeasuredHeight());
            left += childSetWidth;
            maxHeight = Math.max(maxHeight, childHeight);
            // The subtraction moves the start of the next child; count is compared with the total
            // child count, not with the row length.
            if (count != childCount - 1) {
                left -= itemSpacing;
            }
            count++;
        }
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Children added without params get wrap_content MarginLayoutParams, so the casts in
        // onMeasure and onLayout hold.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes set by super are replaced by setMeasuredDimension at the end; super is called
        // only to satisfy the measure contract.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);//获取宽度的测量模式
        int width = MeasureSpec.getSize(widthMeasureSpec); //宽度的测量大小
        int heightMode = MeasureSpec.getMode(heightMeasureSpec); //高度的测量模式,获取高度的测量大小
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int measureWidth = 0;//即是控件实际宽度(wrap_content模式时候其实应该是内容的宽度
        int measureHeight = 0;//即是控件实际高度(warp_content模式时候其实应该是内容高度
        int w = 0;
        int h = 0;
        int childCount = getChildCount();
        int lineW = 0;
        int count = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // When the last child is GONE, the normal last-child step below never runs, so the
                // open row's height and width are added here.
                if (i == childCount - 1) {
                    //如果最后一行有gone元素需要重新判断增加高度和取最大宽度
                    measureHeight += h;
                    measureWidth = Math.max(measureWidth, lineW);
                }
                continue;
            }
            //测量子view
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            //获取子view的LayoutParams 可能包含Margin值
            MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin;//子view的实际宽度
            int childHeight = child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;//子view的实际高度
            // Wraps when the row width, minus the overlap this child would get, exceeds the inner
            // width. The first child of a row gets no overlap deduction.
            if (w + childWidth - (count > 0 ? itemSpacing : 0) > width - getPaddingLeft() - getPaddingRight()) { //自动折行
                measureWidth = Math.max(measureWidth, lineW); //如果换行需要重新判断左邊的最大值
                measureHeight += h + lineSpacing; //增加高度需要加上这一行行高
                w = childWidth;  //切换到下行重新赋值（应该加上childWidth）
                lineW = childWidth;
                h = childHeight;
                count = 0;//如果换行那么单行元素个数从新判断
            } else {
                w += childWidth;//没有折行宽度的累加
                lineW += childWidth;
                if (count > 0) { //非首个元素减去重叠的间距
                    w -= itemSpacing;
                    lineW -= itemSpacing;
                }
                h = Math.max(h, childHeight);//注意高度是取这一行最高的高度,而不是累加所有高度
            }
            // The last row is never closed by a wrap, so its width and height are added here.
            if (i == childCount - 1) {     //如果是最后的宽度需要曾将左边最后的值和现在的值取个最大赋值（因为不一定最后一行是最宽的 ，如果是wrap_content模式，左边的值计算需要加上padding
                measureWidth = Math.max(lineW, measureWidth);
                measureHeight += h; //同时增加最后一行的高度
            }
            count++;
        }
        // EXACTLY keeps the parent's size; otherwise the content size plus padding is used, even
        // if it exceeds an AT_MOST limit.
        measureWidth = (widthMode == MeasureSpec.EXACTLY) ? width : measureWidth + getPaddingLeft() + getPaddingRight();
        measureHeight = (heightMode == MeasureSpec.EXACTLY) ? height : measureHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(measureWidth, measureHeight);
    }
}
