/*
 * Draws a horizontal step indicator: one dot per label spaced evenly across the width, each label
 * centred under its dot, and a line between each pair of neighbouring dots. Dots whose index is in
 * selectedIndexes use the selected colour and also show a sub-label. The first progressIndex lines
 * are solid and the rest are dashed. setData stores the lists, measures the label text, recomputes
 * contentHeight for onMeasure and redraws. onDraw rebuilds the segment endpoints on every pass and
 * draws nothing while labels or selectedIndexes are empty.
 */
package com.valtaza.agent.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 进度条
 */
public class PointProcessBar extends View {

    public Paint dashPaint;
    public Paint selectedLinePaint;
    public Paint labelPaint;
    public Paint extraPaint;
    public Paint selectedLabelPaint;
    public Paint dotPaint;
    public Paint selectedDotPaint;

    public int defaultColor = Color.parseColor("#797979");
    public int selectedColor = Color.parseColor("#00AF29");
    public int secondaryColor = Color.parseColor("#797979");
    public float lineStrokeWidth;
    public int lineColor = Color.parseColor("#797979");
    public float dotDiameter ;
    public int labelColor = Color.parseColor("#797979");
    public List<String> labels;
    public List<String> subLabels;
    public Set<Integer> selectedIndexes;
    /**
     * Holds the x endpoints of the lines between dots. The first dot adds its right edge, the last
     * dot its left edge, and middle dots both. For three dots this gives [r0, l1, r1, l2], and the
     * pairs (0,1) and (2,3) are the two lines.
     */
    public List<Float> segmentBounds;
    /**
     * One text bounds rectangle per label, in the same order as labels, filled by measureLabels.
     */
    public List<Rect> textBounds;

    /**
     * Number of leading lines drawn solid: line k, counted from 1, is solid when k <=
     * progressIndex.
     */
    public int progressIndex;

    public float itemWidth;
    public float topPadding;
    public float bottomSpacing;
    public int itemCount;
    public int contentHeight;
    public float labelTextSize;
    public float headerHeight;
    public float initialHeight;
    public float minimumHeight;

    public PointProcessBar(Context context) {
        this(context, null);
    }

    public PointProcessBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointProcessBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineStrokeWidth=dpToPx(context,2);
        dotDiameter=dpToPx(context,10);
        topPadding=dpToPx(context,5);
        bottomSpacing=dpToPx(context,10);
        labelTextSize=dpToPx(context,12);
        headerHeight=dpToPx(context,20);
        initialHeight=dpToPx(context,45);
        minimumHeight=initialHeight;
        labels=new ArrayList();
        subLabels=new ArrayList();
        segmentBounds=new ArrayList();
        selectedIndexes=new HashSet<>();
        progressIndex=0;
        // 关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initPaints();
    }



    /**
     * Rounds to the nearest pixel: at density 2.75, 10dp gives (int)(27.5+0.5) = 28.
     */
    public final int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    /**
     * 初始化画笔设置
     */
    public final void initPaints() {
        dashPaint = new Paint();
        selectedLinePaint = new Paint();
        dotPaint = new Paint(); // 画点
        labelPaint = new Paint(); // 文本
        extraPaint = new Paint();
        selectedLabelPaint = new Paint(); // 选中项的文本画笔
        selectedDotPaint=new Paint();// 选中项的点画笔

        // 为每个点 设置文本和进度条画笔
        selectedLinePaint.setColor(selectedColor);
        selectedLinePaint.setStyle(Paint.Style.FILL);
        selectedLinePaint.setStrokeWidth(lineStrokeWidth);
        selectedLinePaint.setAntiAlias(true);

        dashPaint.setColor(lineColor);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(lineStrokeWidth);
        // Dashes of 5 px on and 5 px off, starting 2 px into the pattern.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 2));
        dashPaint.setAntiAlias(true);

        // 实心画笔
        dotPaint.setColor(lineColor);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(1);
        dotPaint.setAntiAlias(true);

        // 选中点画笔
        selectedDotPaint.setStyle(Paint.Style.FILL);
        selectedDotPaint.setStrokeWidth(1);
        selectedDotPaint.setAntiAlias(true);
        selectedDotPaint.setColor(selectedColor);

        // 每个点的文本
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(labelColor);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        // 当前文本
        selectedLabelPaint.setTextSize(labelTextSize);
        selectedLabelPaint.setColor(selectedColor);
        selectedLabelPaint.setAntiAlias(true);
        selectedLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Without sub-labels, the height ends at the baseline used for the first label. With
     * sub-labels, it uses the tallest label doubled plus the paint descent, matching the sub-label
     * baseline in onDraw.
     */
    public final void updateContentHeight(){
        if (textBounds!=null&&textBounds.size()!=0) {
            contentHeight = (int) (dotDiameter + headerHeight + topPadding+textBounds.get(0).height()/2);
            if (!subLabels.isEmpty()) {
                // Sub-labels sit two label heights below the dots, so leave room for them and their descent.
                int tallest = 0;
                for (Rect bounds : textBounds) {
                    tallest = Math.max(tallest, bounds.height());
                }
                contentHeight = (int) Math.ceil(dotDiameter + headerHeight + topPadding + tallest*2 + selectedLabelPaint.descent());
            }
        }else {
            contentHeight = (int) (dotDiameter + headerHeight + topPadding);
        }
    }
    /**
     * Rebuilds the bounds from labelPaint; onDraw calls it again whenever the counts of bounds and
     * labels differ.
     */
    public final void measureLabels() {
        textBounds = new ArrayList();
        for (String label : labels) {
            Rect bounds = new Rect();
            labelPaint.getTextBounds(label, 0, label.length(), bounds);
            textBounds.add(bounds);
        }
    }

    /**
     * A null or empty argument keeps the previous list. Non-empty lists are stored as the caller's
     * own objects. The index is applied only when it is at most the last label index, and a
     * negative value passes this check.
     */
    public void setData(@Nullable List<String> labelList, @Nullable List<String> subLabelList, @Nullable Set<Integer> topIndexList, int index){
        if (labelList!=null && !labelList.isEmpty()) {
            labels = labelList;
        }
        if (subLabelList!=null && !subLabelList.isEmpty()) {
            subLabels = subLabelList;
        }
        if (topIndexList!=null && !topIndexList.isEmpty()) {
            selectedIndexes = topIndexList;
        }
        if (index<=labels.size()-1) {
            progressIndex = index;
        }
        measureLabels();
        updateContentHeight();
        invalidate();
    }

    /**
     * Clears the lists in place. Because setData keeps the caller's lists, those lists are emptied
     * as well.
     */
    public void clearData(){
        labels.clear();
        subLabels.clear();
        selectedIndexes.clear();
        progressIndex=0;
        segmentBounds.clear();
    }


    public Set<Integer> getSelectedIndexSet() {
        return selectedIndexes;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (labels == null || labels.isEmpty()) return;
        if (selectedIndexes == null || selectedIndexes.isEmpty()) return;
        if (textBounds == null || textBounds.size() != labels.size()) {
            measureLabels();
        }
        if (textBounds == null || textBounds.isEmpty()) return;
        itemCount = labels.size();
        // Dot centres fall at dotDiameter/2 + itemWidth*(i+0.5). For example, width 400, dot 20
        // and 3 labels give itemWidth 126.7 and centres at about 73, 200 and 327.
        itemWidth = (getWidth() - dotDiameter) / (itemCount);
        // 每次绘制重新计算线段端点
        segmentBounds.clear();

        for (int i = 0; i < itemCount ; i++) {
            float dotX = dotDiameter/2 + itemWidth * i + itemWidth / 2;
            float dotY = dotDiameter/2 + topPadding;
            if (i==0){
                segmentBounds.add(dotX+dotDiameter/2);
            }else if (i==labels.size()-1){
                segmentBounds.add(dotX-dotDiameter/2);
            }else {
                segmentBounds.add(dotX-dotDiameter/2);
                segmentBounds.add(dotX+dotDiameter/2);
            }
            if (getSelectedIndexSet().contains(i)){
                canvas.drawCircle(dotX,dotY,dotDiameter/2,selectedDotPaint); // 彩色点
                // The label baseline sits below the dot by the header height plus half this
                // label's text height.
                canvas.drawText(labels.get(i),dotX , (float) (dotDiameter+headerHeight+topPadding+textBounds.get(i).height()/2.0), selectedLabelPaint);
                // Sub-labels are read at the dot's index, so any non-empty sub-label list needs an
                // entry for every selected index.
                if (subLabels.size()>0){
                    canvas.drawText(subLabels.get(i),dotX , dotDiameter+headerHeight+topPadding+textBounds.get(i).height()*2, selectedLabelPaint);
                }
            }else{
                canvas.drawCircle(dotX,dotY,dotDiameter/2,dotPaint); // 实心点
                canvas.drawText(labels.get(i), dotX , (float) (dotDiameter+headerHeight+topPadding+textBounds.get(i).height()/2.0), labelPaint);
            }
        }
        int index=1;
        int segment=1;
        // Steps through the endpoints two at a time, pairing each right edge with the next dot's
        // left edge.
        while (index<segmentBounds.size()){
            if (segmentBounds.isEmpty()){
                return;
            }
            if (segment<=progressIndex){
                canvas.drawLine(segmentBounds.get(index-1),dotDiameter/2+topPadding,segmentBounds.get(index),dotDiameter/2+topPadding,selectedLinePaint); // 彩色线
            }else {
                canvas.drawLine(segmentBounds.get(index-1),dotDiameter/2+topPadding,segmentBounds.get(index),dotDiameter/2+topPadding,dashPaint); // 虚线
            }
            index=index+2;
            segment++;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // The width is always the spec size. contentHeight is used only when the height mode is
        // AT_MOST; otherwise the spec height is kept.
        if ((widthMode==MeasureSpec.AT_MOST)&&(heightMode==MeasureSpec.AT_MOST)){
            setMeasuredDimension(widthSpecSize, contentHeight);
        }else if (widthMode==MeasureSpec.AT_MOST){
            setMeasuredDimension(widthSpecSize, heightSpecSize);
        }else if (heightMode==MeasureSpec.AT_MOST){
            setMeasuredDimension(widthSpecSize, contentHeight);
        }else {
            setMeasuredDimension(widthSpecSize,heightSpecSize);
        }
    }
}
