/*
 * Draws a Drawable as a divider after each item of a linear RecyclerView. getItemOffsets reserves
 * the drawable's intrinsic height below each item in vertical mode, or its intrinsic width to the
 * right in horizontal mode. onDraw paints into that strip using each child's decorated bounds plus
 * its translation, so the divider moves with animated items. When drawLastItem is false, the
 * adapter's last item gets no painted divider, though its space is still reserved. setOrientation
 * accepts only the two LinearLayoutManager orientations.
 */
package com.valtaza.agent.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分割线
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration{
    /**
     * A single rectangle reused for every child's bounds, so drawing allocates nothing per child.
     */
    public final Rect tempRect = new Rect();
    public Drawable divider;
    public boolean drawLastItem;
    public int orientation;

    public RecycleViewDivider(Context context, int orientation, @NonNull Drawable divider){
        this(context,orientation,divider,false);
    }

    public RecycleViewDivider(Context context, int orientation, @NonNull Drawable divider, boolean drawLastItem){
        setOrientation(orientation);
        this.divider=divider;
        this.drawLastItem=drawLastItem;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation==LinearLayoutManager.VERTICAL){
            outRect.set(0,0,0,divider.getIntrinsicHeight());
        }else {
            outRect.set(0,0,divider.getIntrinsicWidth(),0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The last-item check needs the layout manager's item count, so nothing is drawn without a
        // layout manager.
        if (parent.getLayoutManager()==null){
            return;
        }
        if (orientation==LinearLayoutManager.VERTICAL){
            drawVertical(c,parent);
        }else {
            drawHorizontal(c,parent);
        }
    }

    @SuppressLint("NewApi")
    public void drawVertical(Canvas canvas, RecyclerView parent){
        canvas.save();
        final int left;
        final int right;
        // When the parent clips to its padding, dividers are limited to the padded area and
        // clipped there too. Otherwise they span the full width.
        if (parent.getClipToPadding()){
            left=parent.getPaddingLeft();
            right= parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left,parent.getPaddingTop(),right,parent.getHeight()-parent.getPaddingBottom());
        }else{
            left=0;
            right=parent.getWidth();
        }
        final int childCount=parent.getChildCount();
        for (int childIndex=0;childIndex<childCount;childIndex++){
            // Compare the child's adapter position with the adapter's last item, not the last
            // attached child, so the bottom-most visible row keeps its divider while scrolling.
            if (!drawLastItem&&parent.getChildAdapterPosition(parent.getChildAt(childIndex))==parent.getLayoutManager().getItemCount()-1){
                // 是否对最后一项添加分割线
                continue;
            }
            final View child=parent.getChildAt(childIndex);
            parent.getDecoratedBoundsWithMargins(child,tempRect);
            // The decorated bottom already includes the offset reserved above, so the divider
            // fills exactly that strip, shifted by any translation.
            final int bottom=tempRect.bottom+ Math.round(ViewCompat.getTranslationY(child));
            final int top=bottom-divider.getIntrinsicHeight();
            divider.setBounds(left,top,right,bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @SuppressLint("NewApi")
    public void drawHorizontal(Canvas canvas, RecyclerView parent){
        canvas.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()){
            top=parent.getPaddingTop();
            bottom=parent.getHeight()-parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(),top,parent.getWidth()-parent.getPaddingRight(),bottom);
        }else {
            top=0;
            bottom=parent.getHeight();
        }
        final int childCount=parent.getChildCount();
        for (int i=0;i<childCount;i++){
            // Same last-item rule as in drawVertical, applied to columns.
            if (!drawLastItem&&parent.getChildAdapterPosition(parent.getChildAt(i))==parent.getLayoutManager().getItemCount()-1){
                continue;
            }
            final View child=parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child,tempRect);
            // The right edge of the decorated bounds includes the reserved width, so the divider
            // fills that strip, shifted by the horizontal translation.
            final int right=tempRect.right+Math.round(ViewCompat.getTranslationX(child));
            final int left=right-divider.getIntrinsicWidth();
            divider.setBounds(left,top,right,bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    public final void setOrientation(int orientation){
        // Both constructors call this first, so an invalid orientation fails when the object is
        // built.
        if (orientation!=LinearLayoutManager.HORIZONTAL&&orientation!= LinearLayoutManager.VERTICAL){
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation=orientation;
    }

}
