package app.util

import android.widget.ImageView

/**
 * 箭头 ImageView 切换动画工具类
 */
object ArrowToggleAnimator {

    /**
     * 切换箭头方向（向上箭头/向下箭头）
     * @param imageView 箭头 ImageView
     * @param downRes 默认向下箭头资源
     * @param duration 动画时间ms
     * @param onStateChange 回调 true=展开（向上箭头） false=折叠(向下箭头)
     */
    fun toggleArrow(
        imageView: ImageView,
        downRes: Int,
        duration: Long = 200,
        onStateChange: ((Boolean) -> Unit)? = null
    ) {
        // 默认状态
        if (imageView.tag == null) {
            imageView.setImageResource(downRes)
            imageView.rotation = 0f
            imageView.isSelected = false
            imageView.tag = false
        }

        val isExpanded = imageView.tag as Boolean
        val targetRotation = if (isExpanded) 0f else 180f

        // 构建动画
        imageView.animate()
            .rotation(targetRotation)
            .setDuration(duration)
            .start()

        val newState = !isExpanded
        imageView.isSelected = newState
        imageView.tag = newState

        // 对外回调状态
        onStateChange?.invoke(newState)
    }
}
