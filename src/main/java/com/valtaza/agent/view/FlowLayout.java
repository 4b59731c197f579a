/*
 * Lays children out left to right and wraps to a new row when the next child would pass the right
 * padding edge. onMeasure measures the children, then computeFlowSize computes each child's
 * rectangle, stores it as the child's tag and returns the total size; onLayout later places
 * children purely from those tags, so a measure pass must run before layout.
 */
package com.valtaza.agent.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 测量子view
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// 获取宽度
		int withSize = MeasureSpec.getSize(widthMeasureSpec);
		// 获取宽度的测量模式
		int withMode = MeasureSpec.getMode(widthMeasureSpec);
		// 获取高度的测量模式
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// 获取高度的大小
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// 计算出每一个子view的位置
		// 计算公式:
		// 1.0 累计子view的宽度，在循环开始的时候，刚开始是开始的位置是左边距的值，在最后一次循环中，将宽记录下来,得到子view的最大宽度
		// 2.0换行的时候，累计子view的行高
		// 3.0从上面的计算中，已经给每一个子view分配好了位置，我们再根据模式去测量出自己的值
		Map<String, Integer> params = computeFlowSize(withSize - getPaddingRight());
		// 根据测量模式重新赋值一下宽和高的值
        if (withMode != MeasureSpec.EXACTLY) {
            // AT_MOST takes the flowed width: the end of the single row, which counts the left
            // padding but not the right, or the wrap limit once any row has wrapped.
            if (withMode == MeasureSpec.AT_MOST) {
                withSize = params.get("allChildWidth");
            } else {
                // An UNSPECIFIED width measures as 0 here.
                withSize = 0;
            }
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            // AT_MOST and UNSPECIFIED (as inside a scroll view) both take the flowed height.
            heightSize = params.get("allChildHeight");
        }
		// 设置宽度和高度
		setMeasuredDimension(withSize, heightSize);
	}

	/**
	 * 按照tag里记录的位置布局子view
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); ++i) {
			View childView = getChildAt(i);
			// The tag must hold the Rect set in computeFlowSize; the left, top, right and bottom
			// arguments are not used.
			Rect rect = (Rect) getChildAt(i).getTag();
			childView.layout(rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	/**
	 * 计算孩子view的位置
	 */
	public final Map<String, Integer> computeFlowSize(int withSize) {
		// 定义子view在水平方向上的位置，这个位置一开始是开始布局的时候的左边距，最后的值其实就是子view的右边距
		int childView_offset_horizontal = getPaddingLeft();
		// 定义子view在垂直方向上的位置，这个位置一开始是开始布局的时候的上边距，最后的值其实就是子view的下边距
		int childView_offset_vertical = getPaddingTop();
		// 定义一个默认的行高，行高是孩子在垂直方向上的最大值
		int maxHeight = 0;
		// 定义一个变量,记录子view布局，如果换行，则记录一个false，如果不换行，则记录一个true
		boolean flag = true;
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			// Each child's layout params must be MarginLayoutParams, or this cast throws.
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			//表示子view真正的宽度和高度
			int realWidth = width + lp.leftMargin + lp.rightMargin;
			int realHeight = height + lp.topMargin + lp.bottomMargin;
			// withSize is the right limit in this view's coordinates. Example: width 300, padding
			// 10 on each side, three children each 100 wide including margins: the limit is 290,
			// the first two end at 110 and 210, and the third would end at 310, so it wraps. A
			// child wider than the limit wraps even at a row's start.
			if (childView_offset_horizontal + realWidth > withSize) {
				// 换行
				childView_offset_horizontal = getPaddingLeft();
				// The new row starts below the tallest child of the previous row; for the first
				// child maxHeight is still 0, so a wrap there moves nothing down but still marks
				// the layout as wrapped.
				childView_offset_vertical = childView_offset_vertical + maxHeight;
				// 将换行行高给maxHeight
				maxHeight = realHeight;
				flag = false;
			}
			maxHeight = Math.max(maxHeight, realHeight);
			int left = childView_offset_horizontal + lp.leftMargin;
			int top = childView_offset_vertical + lp.topMargin;
			int right = childView_offset_horizontal + realWidth - lp.rightMargin;
			int bottom = childView_offset_vertical + realHeight - lp.bottomMargin;
			childView_offset_horizontal = childView_offset_horizontal + realWidth;
			Rect rect = new Rect(left, top, right, bottom);
			child.setTag(rect);
		}

		Map<String, Integer> params = new HashMap<String, Integer>();
		if (flag) {
			// 表示没有换行
			params.put("allChildWidth", childView_offset_horizontal);
		} else {
			// 表示换行了
			params.put("allChildWidth", withSize);
		}
		params.put("allChildHeight", childView_offset_vertical + maxHeight + getPaddingBottom());
		return params;
	}
}
