/*
 * Has one method, so Kotlin callers can pass it as a lambda.
 */
package callback;

/** 取消回调：加载框或弹框被取消时通知调用方 */
public interface CancelCallback {
    void onCancel();
}
