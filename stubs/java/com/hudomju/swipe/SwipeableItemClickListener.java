/*
 * Stand-in for the item-click touch listener of the swipe-to-dismiss-with-undo helper (not served
 * here); written from the app's callers. A tap on a row reports the deepest visible clickable view
 * under the finger (the row's txt_delete or txt_undo while its undo layer shows), else the row.
 */
package com.hudomju.swipe;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeableItemClickListener implements RecyclerView.OnItemTouchListener {

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public SwipeableItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(row);
            if (position != RecyclerView.NO_POSITION) {
                View clicked = findClickable(row, e.getX() - row.getLeft(), e.getY() - row.getTop());
                listener.onItemClick(clicked != null ? clicked : row, position);
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * x and y are in the parent's coordinates.
     */
    private static View findClickable(View parent, float x, float y) {
        if (!(parent instanceof ViewGroup))
            return null;
        ViewGroup group = (ViewGroup) parent;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE || x < child.getLeft() || x >= child.getRight()
                    || y < child.getTop() || y >= child.getBottom())
                continue;
            View inner = findClickable(child, x - child.getLeft(), y - child.getTop());
            if (inner != null)
                return inner;
            if (child.isClickable())
                return child;
        }
        return null;
    }
}
