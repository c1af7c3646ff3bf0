/*
 * Draws a drawable divider between the items of a linear RecyclerView list. getItemOffsets
 * reserves the divider's size before every item except the first, and onDrawOver paints the
 * divider into that gap after the items are drawn. Both choose the axis through getOrientation,
 * which requires a LinearLayoutManager.
 */
package com.selnenia.cyberia.ui.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private Drawable divider;

	public DividerItemDecoration(Drawable divider) {
		this.divider = divider;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, recyclerView, state);

		// A null divider makes this decoration a no-op with zero offsets.
		if(divider == null){
			return;
		}

		// Position 0 gets no gap, and neither does a view whose adapter position is -1
		// (NO_POSITION).
		if (recyclerView.getChildAdapterPosition(view) < 1) {
			return;
		}

		if (getOrientation(recyclerView) == LinearLayoutManager.VERTICAL) {
			// Reserves exactly the divider's intrinsic size, matching the bounds drawn in onDrawOver().
			outRect.top = divider.getIntrinsicHeight();
		} else {
			// Horizontal lists place the gap on the left edge.
			outRect.left = divider.getIntrinsicWidth();
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent) {
		if(divider == null){
			super.onDrawOver(c, parent);
			return;
		}

		if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
			// Vertical dividers span the parent's width inside its padding.
			int left = parent.getPaddingLeft();
			int right = parent.getWidth() - parent.getPaddingRight();

			int childCount = parent.getChildCount();
			// Starts at child index 1 and counts attached children, not adapter positions, so the
			// first visible child gets no divider drawn above it.
			for (int i = 1; i < childCount; i++) {
				View child = parent.getChildAt(i);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

				// Places the divider just above the child's top margin: top 200, margin 8 and
				// height 2 give bounds from 190 to 192.
				int top = child.getTop() - params.topMargin - divider.getIntrinsicHeight();
				int bottom = top + divider.getIntrinsicHeight();
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
		} else {
			int top = parent.getPaddingTop();
			int bottom = parent.getHeight() - parent.getPaddingBottom();

			int childCount = parent.getChildCount();
			for (int i = 1; i < childCount; i++) {
				View child = parent.getChildAt(i);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

				// Mirrors the vertical case, ending the divider where the child's left margin
				// begins.
				int left = child.getLeft() - params.leftMargin - divider.getIntrinsicWidth();
				int right = left + divider.getIntrinsicWidth();
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
		}
	}

	private int getOrientation(RecyclerView parent) {
		if (parent.getLayoutManager() instanceof LinearLayoutManager) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

			return layoutManager.getOrientation();
		} else {
			// GridLayoutManager passes this check because it extends LinearLayoutManager.
			throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
		}
	}
}
