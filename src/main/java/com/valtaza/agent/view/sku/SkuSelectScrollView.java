/*
 * Shows one SkuItemLayout row per AttributeGroup in a vertical container inside this scroll view,
 * and keeps the rows consistent with a list of rule strings, each made of one option id per row
 * joined by ":". Row clicks come back through onSelectSkuItem. It records the choice in
 * mSelectedIndexSkuIds (row index to id, -1 for none), then either narrows the next row to the ids
 * the rules allow after the choices so far, or clears every later row on a deselect. Listener
 * callbacks report each select and deselect, and fire onRuleComplete when the rows' current ids
 * equal a rule. buildItemLayouts must run first, since it creates the rows, fills the map and
 * narrows the first row.
 */
package com.valtaza.agent.view.sku;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import sku.AttributeGroup;
import sku.AttributeOption;

/**
 * desc : 把SKU的所有信息展示的布局，默认全选
 */
public class SkuSelectScrollView extends SkuMaxHeightScrollView implements SkuItemLayout.OnSkuItemSelectListener {

    /**
     * Callbacks from this view; each call site checks for a null listener, so setting one is
     * optional.
     */
    public interface OnSkuSelectListener{
        /**
         * Called after the next row's available ids have been narrowed, with the row index, the
         * option id and its value name.
         */
        void onSkuItemSelected(int index, int selectId, String valueName);

        /**
         * 点取消选中的时候回调
         * @param index 当前子item索引
         * @param selectId 当前Item的id
         * @param valueName 当前item的value
         */
        void onSkuItemDeselected(int index, int selectId, String valueName);

        /**
         * 所有sku的item都被选中回调,并返回规则字符串
         * @param ruleStr 规则字符串
         */
        void onRuleComplete(String ruleStr);
    }

    // 内容容器
    public LinearLayout mItemContainer;
    /**
     * Set through setOnSkuSelectListener and may stay null.
     */
    public OnSkuSelectListener mOnSkuSelectListener;
    // 上下文对象
    public Context mContext;
    // 存储所有的SKU数据
    public List<AttributeGroup> mSkuItems;
    // 规则字符串集合
    public List<String> mRuleStrings;
    // 用于存储选中索引和selectId的集合
    public TreeMap<Integer, Integer> mSelectedIndexSkuIds;

    public SkuSelectScrollView(Context context) {
        this(context, null);
    }

    public SkuSelectScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkuSelectScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the container to at least the visible height when the rows are shorter than
        // the view.
        this.setFillViewport(true);
        this.setOverScrollMode(OVER_SCROLL_NEVER); // 隐藏滚动到边缘的效果

        mContext = context;
        mItemContainer = new LinearLayout(context);
        mItemContainer.setOrientation(LinearLayout.VERTICAL);
        mItemContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // The container is the only child this view adds; buildItemLayouts fills and empties it
        // rather than this view.
        addView(mItemContainer);
    }

    /**
     * Rebuilds the rows from the groups. Each rule is one id per row joined by ":" in row order,
     * e.g. "3:6:9". A null list clears the rows, and a non-null list replaces the rows
     * already there. With no default string the first rule is selected. Any exception in the
     * default step, such as an empty rule list or a non-numeric id, is printed and leaves nothing
     * selected.
     */
    public void buildItemLayouts(List<AttributeGroup> skuMap, List<String> ruleStrings, String defSkuStr) {
        mSkuItems = skuMap;
        mRuleStrings = ruleStrings;
        if (skuMap == null) {
            if (mItemContainer.getChildCount() > 0) {
                mItemContainer.removeAllViews();
            }
            return;
        }
        // Drops rows from an earlier build so that row i always matches group i.
        mItemContainer.removeAllViews();
        for (int i = 0, length = skuMap.size(); i < length; i++) {
            AttributeGroup skuItemMap = skuMap.get(i);
            // Stores the row position on the group before its row is built.
            skuItemMap.setIndex(i);
            SkuItemLayout itemLayout = new SkuItemLayout(mContext);
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 10dp gap above every row, the first included.
            layoutParams.setMargins(0, SizeUtils.dp2px(10), 0, 0);
            itemLayout.setLayoutParams(layoutParams);
            itemLayout.buildItemView(i, skuItemMap.getName(), skuItemMap);
            // Row clicks come back to onSelectSkuItem on this view.
            itemLayout.setOnSkuItemSelectListener(this);
            mItemContainer.addView(itemLayout);
        }
        // Runs after mSkuItems is set, so the map gets one -1 entry per group, e.g. three groups
        // give {0:-1, 1:-1, 2:-1}.
        resetSelectedMap();
        // Limits the first row to the first id of each rule before any default is applied.
        refreshFirstLayout(mRuleStrings);
        // 默认规则
        try {
            if (TextUtils.isEmpty(defSkuStr)) {
                LogUtils.d("buildItemLayoutView: selectStr = " + defSkuStr);
                // 默认选中第一个
                selectDefaultRule(mRuleStrings.get(0));
            } else {
                selectDefaultRule(defSkuStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The default may have selected some rows before throwing, so both the map and every
            // row are cleared again.
            resetSelectedMap();
            for (int i = 0; i < mItemContainer.getChildCount(); i++) {
                ((SkuItemLayout) mItemContainer.getChildAt(i)).clearSelection();
            }
        }
    }

    /**
     * Called by a row when one of its options is selected or deselected. The map and the next
     * row's available ids are updated first, and only then is the next row told that its previous
     * row has a selection. On the last row getChildAt returns null, so nothing more happens.
     */
    @Override
    public void onSelectSkuItem(AttributeOption skuItem) {
        // 把当前选中的子item按照索引和id保存到map中
        updateSelectedIndexes(skuItem);
        int currentIndex = skuItem.getRowIndex();
        LogUtils.d("onSelectSkuItem: 当前选中的第" + currentIndex + "行中的第" + skuItem.getId() + "位置");
        SkuItemLayout nextLayout = (SkuItemLayout) mItemContainer.getChildAt(currentIndex + 1);
        if (nextLayout != null) {
            if (skuItem.isSelected()) {
                nextLayout.onPreviousItemSelected();
            }
        }
    }



    /**
     * Records the row's new id, builds the selection string in row order and reacts to it. For a
     * select on any row but the last, the next row's ids come from the rules: if an earlier row is
     * still -1, every long enough rule gives its id at the next position; otherwise only rules
     * starting with the selected prefix do. A deselect clears every later row. Finally the rows'
     * current ids are compared with each rule.
     */
    public final void updateSelectedIndexes(AttributeOption skuItem) {
        // 把选中的数据更新到集合中
        mSelectedIndexSkuIds.put(skuItem.getRowIndex(), skuItem.isSelected() ? skuItem.getId() : -1);
        // 最后一行的索引
        int keySize = mSelectedIndexSkuIds.lastKey();
        // 取消选中时，把最后一行的选中状态置为-1
        if (!skuItem.isSelected() && mSelectedIndexSkuIds.get(keySize) >= 0) {
            // On a deselect the last row is also reset to -1 in the map, even when a different row
            // was deselected.
            mSelectedIndexSkuIds.put(keySize, -1);
        }
        // 拼接被选中的子条目
        StringBuilder selectedIdStr = new StringBuilder();
        // Prefix up to and including the selected row; stays "" on a deselect.
        String selectedIdStrFor = "";
        for (Map.Entry<Integer, Integer> indexSkuId : mSelectedIndexSkuIds.entrySet()) {
            // The TreeMap yields entries in row order, and the prefix is copied right after the
            // current row's id, before its separator. Example: map {0:3, 1:6, 2:-1} with row 1
            // selected gives prefix "3:6" and full string "3:6:-1".
            selectedIdStr.append(indexSkuId.getValue()); // 将id追加到拼接的字符串
            if (skuItem.isSelected() && skuItem.getRowIndex() == indexSkuId.getKey()) {
                //把IdStr取出来
                selectedIdStrFor = selectedIdStr.toString();
            }
            // A separator follows every key except size-1, which is the last row index when keys
            // run from 0 without gaps, as resetSelectedMap sets them.
            if (indexSkuId.getKey() != mSelectedIndexSkuIds.size() - 1) {
                selectedIdStr.append(":");
            }
        }

        // 是否为选中操作
        if (skuItem.isSelected()) {
            // 选中状态
            int currentIndex = skuItem.getRowIndex();
            // 判断是否不是最后一项 - 获取可以选择的条目
            if (currentIndex != mItemContainer.getChildCount() - 1) {
                // 下一行的SKU条目
                SkuItemLayout nextItem = (SkuItemLayout) mItemContainer.getChildAt(currentIndex + 1);
                // 遍历规则，筛选
                Map<Integer, Integer> availableSkus = new HashMap<>();
                // 前面是否有未选中的行
                if (selectedIdStrFor.contains("-1")) {
                    // 遍历所有规则，匹配可用的 SKU
                    for (int i = 0; i < mRuleStrings.size(); i++) {
                        String rule = mRuleStrings.get(i);
                        // {可用}  1:3:5:6:8
                        String[] split = rule.split(":");
                        int nextIndex = currentIndex + 1; // 下一个的索引
                        // Rules with too few parts are skipped. No prefix check is made here, so
                        // selecting row 1 while row 0 is -1 offers part 2 of every rule, e.g. 9
                        // from both "3:6:9" and "4:7:9".
                        if (split.length > nextIndex) {
                            // 可用的skuId
                            availableSkus.put(i, Integer.parseInt(split[nextIndex]));
                        }
                    }
                    // 刷新下一个条目
                    nextItem.updateAvailableItems(new ArrayList<>(availableSkus.values()));
                } else {
                    // 只保留以已选前缀开头的规则
                    for (int i = 0; i < mRuleStrings.size(); i++) {
                        String rule = mRuleStrings.get(i);
                        // The trailing ":" keeps prefix "3:6" from matching a rule such as
                        // "3:61:9"; with that prefix, rules "3:6:9" and "3:6:8" offer 9 and 8 to
                        // the next row.
                        if (rule.startsWith(selectedIdStrFor + ":")) {
                            try {
                                // 分组后的规则
                                String[] split = rule.split(":");
                                // 下一个SKU索引
                                int nextIndex = currentIndex + 1;
                                // Keyed by rule index, so an id shared by several matching rules
                                // is passed to the next row once per rule.
                                availableSkus.put(i, Integer.parseInt(split[nextIndex]));
                            } catch (NumberFormatException e) {
                                // A non-numeric part only drops that rule from the next row's
                                // choices.
                                e.printStackTrace();
                            }
                        }
                    }
                    // 刷新下一个条目
                    nextItem.updateAvailableItems(new ArrayList<>(availableSkus.values()));
                }
            }

            if (mOnSkuSelectListener != null) {
                mOnSkuSelectListener.onSkuItemSelected(currentIndex, skuItem.getId(), skuItem.getValueName());
            }
        } else {
            // 非选中状态，也就是取消状态
            int currentIndex = skuItem.getRowIndex();
            // The last row has no later rows to clear.
            if (currentIndex != mItemContainer.getChildCount() - 1) {
                // 取消选中，后面的条目要全部取消选中状态
                for (int i = currentIndex + 1; i < mItemContainer.getChildCount(); i++) {
                    SkuItemLayout childAt = (SkuItemLayout) mItemContainer.getChildAt(i);
                    childAt.clearSelection();
                }
            }

            if (mOnSkuSelectListener != null) {
                mOnSkuSelectListener.onSkuItemDeselected(currentIndex, skuItem.getId(), skuItem.getValueName());
            }
        }

        // 当前选择是否与某条规则完全匹配
        String selectSkuItemId = getSelectSkuItemRuleString();
        // Empty only when there are no rows.
        if (TextUtils.isEmpty(selectSkuItemId)) {
            return;
        }
        if (mRuleStrings != null) {
            for (String ruleStr : mRuleStrings) {
                // Each equal rule triggers the callback, so a rule listed twice reports twice.
                if (TextUtils.equals(selectSkuItemId, ruleStr)) {
                    if (mOnSkuSelectListener != null) {
                        mOnSkuSelectListener.onRuleComplete(selectSkuItemId);
                    }
                }
            }
        }
    }

    /**
     * Offers the first row the first id of every non-empty rule. A null list leaves the first row
     * untouched, and a rule whose first part is not a number is skipped after its stack trace is
     * printed. Example: rules "3:6:9", "3:7:9" and "4:6:9" give the ids 3, 3 and 4.
     */
    public void refreshFirstLayout(List<String> foundRules) {
        if (foundRules == null) {
            return;
        }
        Map<Integer, Integer> availableSkus = new HashMap<>();
        for (int i = 0; i < foundRules.size(); i++) {
            String rule = foundRules.get(i);
            if (!TextUtils.isEmpty(rule)) {
                String[] split = rule.split(":");
                if (split.length > 0) {
                    try {
                        // 3:6:9:1:2
                        int skuId = Integer.parseInt(split[0]);
                        availableSkus.put(i, skuId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (mItemContainer == null) return;
        // With no rows the collected ids are dropped.
        if (mItemContainer.getChildCount() <= 0) return;
        SkuItemLayout firstLayout = (SkuItemLayout) mItemContainer.getChildAt(0);
        firstLayout.updateAvailableItems(new ArrayList<>(availableSkus.values()));
    }

    /**
     * 按规则字符串默认选中各行
     */
    public final void selectDefaultRule(String defSelectItem) {
        LogUtils.d("defSelectItem: rule = " + defSelectItem);
        // Part i selects that id in row i and records it in the map, e.g. "3:6:9" selects 3, 6 and
        // 9 in rows 0 to 2. A non-numeric part throws, and buildItemLayouts catches it.
        String[] split = defSelectItem.split(":");
        for (int i = 0; i < split.length; i++) {
            int skuId = Integer.parseInt(split[i]);
            mSelectedIndexSkuIds.put(i, skuId);
            SkuItemLayout skuItemLayout = (SkuItemLayout) mItemContainer.getChildAt(i);
            skuItemLayout.selectItem(skuId, true, true);
        }
        if (mOnSkuSelectListener != null) {
            // Reports the string as complete without checking it against mRuleStrings.
            mOnSkuSelectListener.onRuleComplete(defSelectItem);
        }
    }

    /**
     * Creates the map on first use and otherwise empties it, then puts -1 for every group; with no
     * groups the map stays empty.
     */
    public final void resetSelectedMap() {
        if (mSelectedIndexSkuIds == null) {
            mSelectedIndexSkuIds = new TreeMap<>();
        } else {
            mSelectedIndexSkuIds.clear();
        }
        if (mSkuItems != null) {
            for (int i = 0, length = mSkuItems.size(); i < length; i++) {
                mSelectedIndexSkuIds.put(i, -1);
            }
        }
    }

    /**
     * Reads each row's current selection rather than the map, and joins the ids with ":", writing
     * -1 for a row with none, e.g. "3:-1:-1". Returns "" when there are no rows.
     */
    public String getSelectSkuItemRuleString() {
        if (mItemContainer == null) {
            return "";
        }
        int childCount = mItemContainer.getChildCount();
        StringBuilder ruleStr = new StringBuilder();
        for (int i = 0; i < childCount; i++) {
            SkuItemLayout childAt = (SkuItemLayout) mItemContainer.getChildAt(i);
            AttributeOption currentSelectItem = childAt.getCurrentSelectItem();
            if (currentSelectItem != null) {
                ruleStr.append(currentSelectItem.getId());
            } else {
                ruleStr.append("-1");
            }
            if (i != childCount - 1) {
                ruleStr.append(":");
            }
        }
        return ruleStr.toString();
    }

    public void setOnSkuSelectListener(OnSkuSelectListener listener) {
        this.mOnSkuSelectListener = listener;
    }
}
