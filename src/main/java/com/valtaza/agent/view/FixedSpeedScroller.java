/*
 * Gives every scroll it starts the duration held in its public field, discarding any duration a
 * caller passes to startScroll.
 */
package com.valtaza.agent.view;

import android.content.Context;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {
	/**
	 * Milliseconds used by every scroll; read at the moment each scroll starts.
	 */
	public int duration = 0;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}
}
