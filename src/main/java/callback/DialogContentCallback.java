package callback;

import android.view.View;
import android.view.Window;

import com.valtaza.base.dialog.BaseDialogFragment;

/** 弹框内容回调：BaseDialogFragment 从这里取布局和样式，并在各阶段通知调用方 */
public interface DialogContentCallback {
    /** 内容布局 */
    int getLayoutId();

    /** 弹框样式 */
    int getStyleId();

    /** 布局加载后绑定内容，contentView 为加载出的布局 */
    void bindContent(BaseDialogFragment dialog, View contentView);

    /** 弹框显示时 */
    void onShow(BaseDialogFragment dialog);

    /** 弹框关闭时 */
    void onDismiss(BaseDialogFragment dialog);

    /** 弹框窗口就绪，可设置宽高、位置和动画 */
    void onWindowReady(Window window);
}
