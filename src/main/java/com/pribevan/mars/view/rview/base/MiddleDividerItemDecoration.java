/*
 * Item decoration that draws a drawable divider between RecyclerView children and reserves room
 * for it. The orientation field picks what is drawn: HORIZONTAL (0) puts lines on each child's
 * right edge, VERTICAL (1) on each child's bottom edge, and ALL (2) both. With a
 * GridLayoutManager, the right-edge lines are drawn only for the first row's children and
 * stretched across the full height, and the bottom-edge lines skip the last row.
 */
package com.pribevan.mars.view.rview.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevan.mars.core.common.utils.UjTools;

public class MiddleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private Rect bounds;
    public static final int ALL = 2;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * setOrientation accepts only 0 or 1, so ALL (2) can be reached only through the first
     * constructor, which stores the value unchecked.
     */
    private int orientation = 0;

    public MiddleDividerItemDecoration(Context context, int orientation, int thickness){
        this.orientation = orientation;

        this.divider = UjTools.GetImageResource("shape_line_divider");
        this.bounds = new Rect();
    }

    public MiddleDividerItemDecoration(Context context, int orientation, Drawable drawable) {
        this.divider = drawable;
        this.bounds = new Rect();
        this.setOrientation(orientation);
    }

    private void drawVerticalDividers(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        canvas.save();
        int top = 0;
        int bottom = parent.getHeight();
        int childCount = parent.getChildCount();

        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
        }

        RecyclerView.LayoutManager layoutManager =  parent.getLayoutManager();
        // Only a manager whose class is named exactly GridLayoutManager counts; with one, the loop
        // covers only spanCount children, that is the first row, and each line runs from the top
        // to the bottom of the list.
        if(layoutManager.getClass().getSimpleName().equals("GridLayoutManager")){
            childCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }

        for (int i = 0; i < childCount; i++){
               View child = parent.getChildAt(i);
               // If there are fewer children than columns, drawing ends at the first missing
               // child.
               if (child == null) {
                   return;
               }

               parent.getLayoutManager().getDecoratedBoundsWithMargins(child, this.bounds);
               // The line sits inside the child's decorated right edge, shifted by its X
               // translation: a bounds.right of 300, a translation of 0 and a divider 2 px wide
               // give left 298 and right 300.
               final int right = bounds.right + Math.round(child.getTranslationX());
               final int left = right - divider.getIntrinsicWidth();
               divider.setBounds(left, top, right, bottom);
               divider.draw(canvas);
       }
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        canvas.save();

        int left = 0;
        int right = parent.getWidth();
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        }

        int childCount = parent.getChildCount();

        RecyclerView.LayoutManager layoutManager =  parent.getLayoutManager();
        if(layoutManager.getClass().getSimpleName().equals("GridLayoutManager")){
            int columnCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // Drops the last row from the loop: 7 children in 3 columns leave remainder 1, so 6
            // get lines; 6 children leave remainder 0, so the last 3 are dropped and 3 get lines.
            int remainder = childCount % columnCount;
            int last = (remainder == 0) ? columnCount : remainder;
            childCount -= last; // 最後再也無需繪制水平線到底部
        }


        for (int i = 0; i < childCount; i++){
            View child = parent.getChildAt(i);
            if (child == null) {
                return;
            }

            parent.getDecoratedBoundsWithMargins(child, bounds);
            // The line fills the divider's intrinsic height above the child's decorated bottom,
            // moved by its Y translation, and spans the clipped width.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }

        canvas.restore();
    }

    public void addOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }

        this.orientation &= orientation;
    }

    /**
     * The space reserved matches what onDraw draws: a bottom gap for VERTICAL, a right gap for
     * HORIZONTAL and both for ALL; a null divider reserves nothing.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        if (this.orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
        else{
            int dividerWidth = divider.getIntrinsicWidth();
            if (this.orientation == HORIZONTAL) {
                outRect.set(0, 0, dividerWidth, 0);
            }
            else{
                outRect.set(0, 0, dividerWidth, divider.getIntrinsicHeight());
            }
        }
    }

    /**
     * 當一個新的列表有出來進來都會呼叫這裡
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A null divider or a list without a layout manager draws nothing. ALL draws the bottom
        // lines and then falls through to the right-edge lines; VERTICAL returns after the bottom
        // lines; HORIZONTAL draws only the right-edge lines.
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        if (this.orientation == ALL) {
            drawHorizontalDividers(c, parent, state);
        }
        else if (this.orientation == VERTICAL) {
            drawHorizontalDividers(c, parent, state);
            return;
        }
        drawVerticalDividers(c, parent, state);
   }

    public void removeOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }

        this.orientation = ~orientation & this.orientation;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

}
