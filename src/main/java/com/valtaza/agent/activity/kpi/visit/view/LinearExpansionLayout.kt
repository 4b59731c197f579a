/*
 * Keeps a list of ArrangeNoodles entries and turns edits from input fields back into that list,
 * reporting each change to redResultCallback. The value watcher reports requestType 0 and the
 * remark watcher reports requestType 1. Both watchers find their entry through the ArrangeNoodles
 * stored in the edit text's tag and match it to list entries by skuNo. createMatrixPhotosView
 * builds a grid adapter that shows each ALinearExpansionItem as a rounded remote image with a
 * qualified-status badge. The badge is chosen by keywords found in the title text, which comes
 * from titleContainer and titleView for AdapterType.Def, or from photoTitleView for other types.
 * hideContent and showContent take an animator paired with a content view and set that view's
 * visibility.
 */
package com.valtaza.agent.activity.kpi.visit.view

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.activity.kpi.visit.model.ALinearExpansionItem
import com.valtaza.agent.activity.kpi.visit.model.AdapterType
import com.valtaza.agent.activity.kpi.visit.model.ArrangeNoodles
import com.valtaza.agent.activity.kpi.visit.model.RedGood
import com.valtaza.agent.activity.kpi.visit.model.Status
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.network.R
import app.clipboard.GlideImageLoader

/**
 * A vertical LinearLayoutCompat whose shown members read and write arrangeNoodlesList and the
 * title views.
 */
class LinearExpansionLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayoutCompat(context, attrs) {

    /**
     * 项目类型
     */
    var projectType: Int = 0

    /**
     * 摆面单品数据
     */
    private val arrangeNoodlesList = mutableListOf<ArrangeNoodles>()

    /**
     * 输入内容变更回传
     */
    private var redResultCallback: ((projectType: Int, skuNo: String?, requestType: Int, requestContent: String) -> Unit)? =
        null

    /**
     * 标题文本容器
     */
    private var titleContainer: ViewGroup? = null
    /**
     * Read by the photo adapter: for AdapterType.Def its text is appended after the titleContainer
     * texts.
     */
    private var titleView: AppCompatTextView? = null
    /**
     * Used as the whole keyword-search title for any adapter type other than Def.
     */
    private var photoTitleView: AppCompatTextView? = null

    /**
     * Read from PrefsCache on first access only, and the cached value is reused after that.
     */
    private val prefsInt by lazy { PrefsCache.getInt() }

    /**
     * 动画结束后隐藏内容
     */
    private val hideContent: (Pair<Animator, LinearLayoutCompat>) -> Unit = { pair ->
        pair.second.visibility = View.GONE
    }

    /**
     * 动画开始时显示内容
     */
    private val showContent: (Pair<Animator, LinearLayoutCompat>) -> Unit = { pair ->
        pair.second.visibility = View.VISIBLE
    }

    /**
     * Uses joinToString's default ", " separator, so names A and B give "A, B", and an empty list
     * gives an empty string.
     */
    private fun joinRedGoodNames(goods: List<RedGood>): String = goods.joinToString { value -> value.name }

    /**
     * 输入框内容写回对应条码的 attrValue，并回传（requestType = 0）
     */
    private fun addValueWatcher(editText: AppCompatEditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Fires after every text change, including programmatic setText. The tag must
                // already hold an ArrangeNoodles, otherwise this cast throws.
                val noodles = editText.tag as ArrangeNoodles
                val content = s?.toString() ?: ""
                // Every entry with the same skuNo is replaced in place through the iterator with a
                // copy holding the new attrValue, not only the first match.
                val iterator = arrangeNoodlesList.listIterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (item.skuNo == noodles.skuNo) {
                        iterator.set(item.copy(attrValue = content))
                    }
                }
                // Reported even when no entry matched, with an empty string when the text is null.
                redResultCallback?.invoke(projectType, noodles.skuNo, 0, content)
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * 输入框内容写回对应条码的 attrRemark，并回传（requestType = 1）
     */
    private fun addRemarkWatcher(editText: AppCompatEditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Same lookup as the value watcher, but it updates attrRemark and reports
                // requestType 1.
                val noodles = editText.tag as ArrangeNoodles
                val content = s?.toString() ?: ""
                val iterator = arrangeNoodlesList.listIterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (item.skuNo == noodles.skuNo) {
                        iterator.set(item.copy(attrRemark = content))
                    }
                }
                redResultCallback?.invoke(projectType, noodles.skuNo, 1, content)
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * 拍照图
     */
    private fun createMatrixPhotosView(
        list: MutableList<ALinearExpansionItem>,
        type: AdapterType
    ): BaseQuickAdapter<ALinearExpansionItem, BaseViewHolder> {
        // The adapter is bound to the caller's list, and convert runs for each item as it is
        // bound.
        val adapterValue = object : BaseQuickAdapter<ALinearExpansionItem, BaseViewHolder>(R.layout.item_linear_expansion, list) {
            override fun convert(holder: BaseViewHolder, item: ALinearExpansionItem) {
                // There are three cases: a non-empty url shows a remote image with a status badge;
                // otherwise a localResourceID shows that resource; otherwise the local image view
                // is made visible without setting an image on it.
                if (item.url.isNotEmpty()) {
                    val imageView = holder.getView<AppCompatImageView>(R.id.iv_item_image)
                    // With no localUrl the remote image loads directly with 6px-radius corners.
                    // Otherwise the local file, or the launcher icon if the file is missing, is
                    // used as the placeholder while the url loads.
                    if (item.localUrl.isEmpty()) {
                        GlideImageLoader.loadRoundImage(context, item.url, imageView, 6)
                    } else {
                        // 本地文件存在时以本地图片作为占位
                        val drawable: Drawable = if (FileUtils.isFileExists(item.localUrl)) {
                            ImageUtils.bitmap2Drawable(ImageUtils.getBitmap(item.localUrl))
                        } else {
                            ResourceUtils.getDrawable(R.mipmap.ic_launcher)
                        }
                        GlideImageLoader.loadRoundImageWithPlaceholder(context, item.url, imageView, 6, drawable)
                    }
                    val redQualifiedStatus = item.redQualifiedStatus
                    val qualifiedStatus = item.qualifiedStatus
                    val builder = StringBuilder()
                    // Joins the text of every AppCompatTextView found exactly two levels down,
                    // inside LinearLayoutCompat children of titleContainer. Text views at other
                    // depths are skipped.
                    titleContainer?.run {
                        for (index in 0 until childCount) {
                            val child = getChildAt(index)
                            if (child is LinearLayoutCompat) {
                                for (innerIndex in 0 until child.childCount) {
                                    val innerChild = child.getChildAt(innerIndex)
                                    if (innerChild is AppCompatTextView) {
                                        builder.append(innerChild.text?.toString().orEmpty())
                                    }
                                }
                            }
                        }
                    }
                    // For Def the titleView text is appended after the container texts. For other
                    // types only photoTitleView's text is used and the builder is discarded.
                    val title = if (type == AdapterType.Def) {
                        builder.append(titleView?.text?.toString().orEmpty()).toString()
                    } else {
                        photoTitleView?.text?.toString().orEmpty()
                    }
                    // These two keyword checks decide whether the badge reflects the event status,
                    // the red status, both, or neither.
                    val hasEventStandard = title.contains(StringUtils.getString(R.string.event_standard_keyword))
                    val hasRedStandard = title.contains(StringUtils.getString(R.string.red_standard_keyword))
                    var iconRes = R.mipmap.icon_item_unqualified
                    // Statuses are compared against enum ordinals, so the stored integers must
                    // follow the declaration order of Status. The badge shows if either status is
                    // not UNKNOWN. Example: qualifiedStatus QUALIFIED with redQualifiedStatus
                    // UNKNOWN shows status_event_qualified with the qualified icon.
                    if (hasEventStandard && hasRedStandard) {
                        if (redQualifiedStatus != Status.UNKNOWN.ordinal || qualifiedStatus != Status.UNKNOWN.ordinal) {
                            holder.setVisible(R.id.layout_item_status, true)
                        } else {
                            holder.setGone(R.id.layout_item_status, true)
                        }
                        // Both QUALIFIED gives shop_result_qualified, only the red one QUALIFIED
                        // gives status_red_qualified, and neither QUALIFIED gives
                        // status_red_unqualified.
                        val statusText = if (qualifiedStatus == Status.QUALIFIED.ordinal) {
                            if (redQualifiedStatus != Status.QUALIFIED.ordinal) {
                                StringUtils.getString(R.string.status_event_qualified)
                            } else {
                                StringUtils.getString(R.string.shop_result_qualified)
                            }
                        } else {
                            if (redQualifiedStatus != Status.QUALIFIED.ordinal) {
                                StringUtils.getString(R.string.status_red_unqualified)
                            } else {
                                StringUtils.getString(R.string.status_red_qualified)
                            }
                        }
                        holder.setText(R.id.tv_item_status_text, statusText)
                        // The icon is the qualified one when either status is QUALIFIED, and the
                        // unqualified one otherwise.
                        if (qualifiedStatus != Status.QUALIFIED.ordinal) {
                            if (redQualifiedStatus == Status.QUALIFIED.ordinal) {
                                iconRes = R.mipmap.icon_item_qualified
                            }
                        } else {
                            iconRes = R.mipmap.icon_item_qualified
                        }
                        holder.setImageResource(R.id.iv_item_status, iconRes)
                    } else if (hasEventStandard) {
                        // With only the event keyword, just qualifiedStatus decides visibility,
                        // text and icon.
                        if (qualifiedStatus != Status.UNKNOWN.ordinal) {
                            holder.setVisible(R.id.layout_item_status, true)
                        } else {
                            holder.setGone(R.id.layout_item_status, true)
                        }
                        holder.setText(
                            R.id.tv_item_status_text,
                            if (qualifiedStatus == Status.QUALIFIED.ordinal) StringUtils.getString(R.string.shop_result_qualified)
                            else StringUtils.getString(R.string.status_red_unqualified)
                        )
                        holder.setImageResource(
                            R.id.iv_item_status,
                            if (qualifiedStatus == Status.QUALIFIED.ordinal) R.mipmap.icon_item_qualified else iconRes
                        )
                    } else if (hasRedStandard) {
                        // With only the red keyword, just redQualifiedStatus decides visibility,
                        // text and icon.
                        if (redQualifiedStatus != Status.UNKNOWN.ordinal) {
                            holder.setVisible(R.id.layout_item_status, true)
                        } else {
                            holder.setGone(R.id.layout_item_status, true)
                        }
                        holder.setText(
                            R.id.tv_item_status_text,
                            if (redQualifiedStatus != Status.QUALIFIED.ordinal) StringUtils.getString(R.string.status_red_unqualified)
                            else StringUtils.getString(R.string.status_red_qualified)
                        )
                        holder.setImageResource(
                            R.id.iv_item_status,
                            if (redQualifiedStatus == Status.QUALIFIED.ordinal) R.mipmap.icon_item_qualified else iconRes
                        )
                    } else {
                        // With neither keyword in the title, no badge is shown for the item.
                        holder.setGone(R.id.layout_item_status, true)
                    }
                    // Remote items hide the local image view, which the other two branches make
                    // visible.
                    holder.setGone(R.id.iv_item_local_image, true)
                } else if (item.localResourceID != null) {
                    holder.setGone(R.id.layout_item_status, true).setVisible(R.id.iv_item_local_image, true)
                        .setImageResource(R.id.iv_item_local_image, item.localResourceID!!)
                } else {
                    holder.setGone(R.id.layout_item_status, true).setVisible(R.id.iv_item_local_image, true)
                }
            }
        }
        return adapterValue
    }
}
