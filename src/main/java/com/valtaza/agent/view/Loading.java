/*
 * Centred loading dialog shown and dismissed by showRunnable and hideRunnable, which can be posted
 * on its Handler; flags track pending posts and showTime records when it appeared.
 */
package com.valtaza.agent.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.valtaza.network.R;

public abstract class Loading extends Dialog {

	public long showTime = -1;// Loading的显示时间
	public boolean hideScheduled = false;// 隐藏加载框的任务是否排好了
	public boolean showScheduled = false;// 显示加载框的任务是否排好了
	public boolean cancelled = false;// 是否撤销显示
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the dialog must be
	 * created on a thread that has one.
	 */
	public Handler handler = new Handler();

	@Override
	public void onBackPressed() {
		// Back calls onCancelled while the dialog is still showing, then dismisses it.
		onCancelled();
		dismiss();
	}

	public Loading(Context context) {
		super(context, R.style.Loading);
		setContentView(R.layout.dialog_loading);
		// 设置进度框的显示位置
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

	public final Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			showLoading();
		}
	};

	private void showLoading() {
		showScheduled = false;
		// If cancelled is true when this runs, the show is skipped, but showScheduled is cleared
		// either way.
		if (!cancelled) {
			showTime = System.currentTimeMillis();
			show();
		}
	}

	public final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hideLoading();
		}
	};

	private void hideLoading() {
		hideScheduled = false;
		showTime = -1;
		dismiss();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing both posts stops a pending show or hide from acting on a detached dialog.
		handler.removeCallbacks(hideRunnable);
		handler.removeCallbacks(showRunnable);
	}

	public abstract void onCancelled();

}
