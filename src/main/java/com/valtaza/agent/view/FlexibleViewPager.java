/*
 * A ViewPager whose touch paging can be switched off with setCanScroll, and which, on
 * construction, puts a FixedSpeedScroller into ViewPager's private scroller field so page
 * animations use that scroller's fixed duration.
 */
package com.valtaza.agent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class FlexibleViewPager extends ViewPager {
	public boolean canScroll = true;

	public FlexibleViewPager(Context context) {
		super(context);
		init();
	}

	public FlexibleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		try {
			Class<?> clazz = ViewPager.class;
			// If the field cannot be found or set, the exception is swallowed and the stock
			// scroller stays in place.
			Field mScroller = clazz.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(getContext());
			mScroller.set(this, scroller);
		} catch (NoSuchFieldException | IllegalAccessException e) { }
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false while disabled means swipes are neither intercepted from children nor
		// handled here.
		if(canScroll) return super.onInterceptTouchEvent(ev);
		else return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(canScroll) return super.onTouchEvent(ev);
		else return false;
	}

	/**
	 * 设置 FlexibleViewPager 是否可以滑动
	 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

}
