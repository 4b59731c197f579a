/*
 * Loading dialog that appears only after a 500 ms delay and, once shown, stays up for at least 500
 * ms. showWithDelay posts message 11. dismissWithDelay either cancels that pending show, dismisses
 * at once, or posts message 10 for the time left, and LoadingHandler carries out both messages.
 * The flags and showStartTime, which is -1 when no display is being timed, carry state between the
 * calls and the handler. Back press runs the cancel callback and dismisses, while cancel() itself
 * does nothing.
 */
package com.valtaza.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import callback.CancelCallback;

public class BaseLoading extends Dialog {
    public CancelCallback cancelCallback;
    /**
     * Created with the dialog, so it posts to the looper of the constructing thread; the weak
     * reference lets the dialog be collected while messages are still queued.
     */
    public LoadingHandler handler = new LoadingHandler(this);
    /**
     * Set when message 11 fires; while it is -1, dismissWithDelay dismisses at once.
     */
    public long showStartTime = -1L;

    /**
     * 是否正在等待关闭操作
     */
    public boolean dismissPending = false;

    /**
     * 是否正在等待显示操作
     */
    public boolean showPending = false;

    /**
     * 是否已经请求关闭
     */
    public boolean dismissRequested = false;

    public static class LoadingHandler extends Handler {
        public final WeakReference<BaseLoading> loadingRef;

        public LoadingHandler(BaseLoading loading) {
            loadingRef = new WeakReference<>(loading);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseLoading loading = loadingRef.get();
            if (loading == null) return;
            switch (msg.what) {
                case 10: // 延迟关闭消息
                    loading.dismissPending = false;
                    loading.showStartTime = -1L;
                    loading.dismiss();
                    break;
                case 11: // 延迟显示消息
                    loading.showPending = false;
                    // 检查是否有关闭请求（在延迟显示期间）
                    if (loading.dismissRequested) {
                        // A dismiss request made during the delay wins, so the dialog is never
                        // shown.
                        return;
                    }

                    // 确保只有在没有关闭请求的情况下才显示
                    loading.showStartTime = System.currentTimeMillis();

                    // 再次检查Context状态
                    Activity ownerActivity = loading.getOwnerActivity();

                    // Skips showing when there is no owner, or when it is finishing or destroyed;
                    // showStartTime has already been set by then.
                    if (ownerActivity == null)
                        return;
                    else {
                        if (ownerActivity.isFinishing() || ownerActivity.isDestroyed()) {
                            return;
                        }
                    }

                    loading.show();
                    break;
            }
        }
    }

    public BaseLoading(Context context) {
        super(context, R.style.Loading);
        setContentView(R.layout.dialog_load);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        // Only an Activity context sets an owner, and message 11 never shows the dialog without
        // one.
        if (context != null && context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    @Override
    public void onBackPressed() {
        if (cancelCallback != null) {
            cancelCallback.onCancel();
        }
        // cancel() is a no-op here, so dismiss() is what closes the dialog.
        cancel();
        dismiss();
    }

    @Override
    public void cancel() {
        // 不允许取消
    }

    @Override
    public void onDetachedFromWindow() {
        // Once the window goes away, both pending show and pending dismiss messages are removed.
        super.onDetachedFromWindow();
        // 清理Handler消息，避免内存泄漏
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 延迟关闭Loading，确保最低显示时间
     * 特征：保证最短500ms显示效果
     */
    public void dismissWithDelay() {
        // 标记请求了dismiss
        dismissRequested = true;

        // 取消显示操作
        handler.removeMessages(11);
        showPending = false;

        // 计算当前显示持续时间
        long currentTime = System.currentTimeMillis();
        // Example: shown at t=1000 and dismissed at t=1200 gives a duration of 200, so message 10
        // fires 300 ms later.
        long duration = currentTime - showStartTime;

        // 如果未达到最低显示时间，设置延迟关闭
        if (duration < 500 && showStartTime != -1L) {
            // A second request while one is pending posts nothing more.
            if (!dismissPending) {
                // 使用延迟消息关闭对话框
                Message message = handler.obtainMessage(10);
                handler.sendMessageDelayed(message,
                        500 - duration);
                dismissPending = true;
            }
        } else {
            dismiss();
        }
    }

    /**
     * 延迟显示Loading.
     * 特征：避免Loading闪烁
     */
    public void showWithDelay() {
        // 重置状态
        showStartTime = -1L;
        dismissRequested = false;

        // 取消关闭操作
        handler.removeMessages(10);
        // Drops a pending delayed dismiss so that it cannot close the new display.
        dismissPending = false;

        // 如果已经在等待显示，则不再重复操作
        if (showPending) {
            return;
        }

        // 延迟显示，避免闪烁
        Message message = handler.obtainMessage(11);
        handler.sendMessageDelayed(message, 500);
        showPending = true;
    }

    /** Other names the screens call: showLoading() is showWithDelay(), dismissLoading() and hideLoading() are dismissWithDelay(). */
    public void showLoading() {
        showWithDelay();
    }

    public void dismissLoading() {
        dismissWithDelay();
    }

    public void hideLoading() {
        dismissWithDelay();
    }
}
