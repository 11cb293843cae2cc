/*
 * Draws grid separators between RecyclerView items laid out by a GridLayoutManager; both callbacks
 * cast to it, so any other layout manager throws. getItemOffsets reserves room on the right and
 * bottom of each item, sized by the divider drawable's intrinsic width and height. onDraw paints
 * the lines into that room, beneath the items. The last item of each span line gets no right space
 * in a vertical grid and no bottom space in a horizontal one. setShowBottomLine(false) also drops
 * the bottom line of the final row in onDraw.
 */
package com.pribevan.mars.view.rview.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevan.mars.core.common.utils.UjTools;

public class UJRViewItemDivider extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private boolean showRightLine = false;
	private boolean showBottomLine = true;
    /**
     * Loaded once by the constructor. Its intrinsic width is the thickness of the vertical lines
     * and its intrinsic height the thickness of the horizontal ones.
     */
    private Drawable divider;

    public UJRViewItemDivider(Context context) {
        divider = UjTools.GetImageResource("shape_line_divider");
    }

    private void drawHorizontalLine(Canvas c, RecyclerView parent, int pos) {
        View child = parent.getChildAt(pos);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getBottom() + params.bottomMargin;
        int bottom = top + divider.getIntrinsicHeight();
        int left = child.getLeft() - params.leftMargin;
        // Extending by the divider width lets the line run under the vertical line to the right
        // and fill the corner where the two meet.
        int right = child.getRight() + params.rightMargin
                + divider.getIntrinsicWidth();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    private void drawVerticalLine(Canvas c, RecyclerView parent, int pos) {
        View child = parent.getChildAt(pos);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getTop() - params.topMargin;
        // Extending by the divider height covers the corner below the item, so the vertical and
        // horizontal lines join.
        int bottom = child.getBottom() + params.bottomMargin
                + divider.getIntrinsicHeight();
        int left = child.getRight() + params.rightMargin;
        int right = left + divider.getIntrinsicWidth();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
        // Example: in a vertical grid with 3 spans, pos 2 gives (2+1)%3 == 0, so that item gets
        // only bottom space; pos 0 or 1 gets both.
        int pos = parent.getChildAdapterPosition(view);

        if (orientation == RecyclerView.VERTICAL
                && (pos + 1) % spanCount == 0) {// 如果是最後一列，則不需要繪製右邊
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else if (orientation == RecyclerView.HORIZONTAL
                && (pos + 1) % spanCount == 0) {// 如果是最後一行，則不需要繪製bottom
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(),
                    divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // 获取每行或每列的数量
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int orientation = ((GridLayoutManager) parent.getLayoutManager())
                .getOrientation();
        // 获取最后一行或最后一列的数量
        int lastSpanCount = childCount % spanCount != 0 ? childCount % spanCount
                : spanCount;
        for (int pos = 0; pos < childCount; pos++) {
            boolean isDrawRightLine = true, isDrawBottomLine = true;
			// 如果是竖直的recyclerView，则需要将最后一列的右边的divider隐藏
            if ((orientation == RecyclerView.VERTICAL
                    && ((pos + 1) % spanCount == 0)))
                isDrawRightLine = false;
            // 隐藏最后一行的bottom
            if (!showBottomLine && orientation == RecyclerView.VERTICAL
                    && pos >= childCount - lastSpanCount)
                isDrawBottomLine = false;
            // 水平时隐藏最后一行的bottom
            if (!showBottomLine && orientation == RecyclerView.HORIZONTAL
                    && ((pos + 1) % spanCount == 0))
                isDrawBottomLine = false;
            // 隐藏最后一列的右边的divider
            if (orientation == RecyclerView.HORIZONTAL
                    && pos >= childCount - lastSpanCount)
                isDrawRightLine = false;
            if (isDrawBottomLine) {
                drawHorizontalLine(c, parent, pos);
            }
            if (isDrawRightLine) {
                drawVerticalLine(c, parent, pos);
            }
        }
    }

    /**
     * Only onDraw reads this flag, so it changes which bottom lines are painted but not the space
     * that getItemOffsets reserves.
     */
    public void setShowBottomLine(final boolean show) {
		showBottomLine = show;
    }
}
