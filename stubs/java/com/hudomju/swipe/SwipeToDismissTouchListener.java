/*
 * Stand-in for the touch listener of the swipe-to-dismiss-with-undo helper that the app's lists use
 * (not served here); written from the app's callers. Set on a RecyclerView whose rows are a
 * ViewGroup with the content first and a GONE second child (the delete/undo layer). Swiping a row
 * sideways past half the list's width (or flinging it) slides its content out and shows the layer;
 * the dismissal then waits: undoPendingDismiss() slides the content back, processPendingDismisses()
 * (or the next swipe, a touch on another row, or a scroll) commits it through
 * DismissCallbacks.onDismiss.
 */
package com.hudomju.swipe;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hudomju.swipe.adapter.RecyclerViewAdapter;

public class SwipeToDismissTouchListener<T extends RecyclerViewAdapter> implements View.OnTouchListener {

    public interface DismissCallbacks<T> {
        boolean canDismiss(int position);

        void onDismiss(T view, int position);
    }

    private final T adapter;
    private final RecyclerView list;
    private final DismissCallbacks<T> callbacks;
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    private float downX;
    private float downY;
    private View downRow;
    private VelocityTracker velocityTracker;
    private boolean swiping;
    private boolean paused;
    /** The row whose delete/undo layer shows, waiting to be committed or undone. */
    private View pendingRow;

    public SwipeToDismissTouchListener(T recyclerView, DismissCallbacks<T> callbacks) {
        this.adapter = recyclerView;
        this.list = recyclerView.getRecyclerView();
        this.callbacks = callbacks;
        ViewConfiguration vc = ViewConfiguration.get(list.getContext());
        slop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationTime = list.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * While the list is dragged, swipes are ignored and a pending dismissal is committed, since its
     * row may be reused for another item.
     */
    public RecyclerView.OnScrollListener makeScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                paused = newState == RecyclerView.SCROLL_STATE_DRAGGING;
                if (paused)
                    processPendingDismisses();
            }
        };
    }

    /**
     * Commits the pending dismissal, if any: the row is put back in its normal state and
     * onDismiss is told its current position.
     */
    public void processPendingDismisses() {
        if (pendingRow == null)
            return;
        View row = pendingRow;
        pendingRow = null;
        int position = list.getChildAdapterPosition(row);
        restore(row);
        if (position != RecyclerView.NO_POSITION)
            callbacks.onDismiss(adapter, position);
    }

    /**
     * Cancels the pending dismissal, if any, and slides the row's content back.
     */
    public void undoPendingDismiss() {
        if (pendingRow == null)
            return;
        View row = pendingRow;
        pendingRow = null;
        layer(row).setVisibility(View.GONE);
        content(row).animate().translationX(0).alpha(1).setDuration(animationTime);
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (paused)
                    return false;
                View row = list.findChildViewUnder(e.getX(), e.getY());
                if (row == null || row == pendingRow)
                    return false;
                processPendingDismisses();
                int position = list.getChildAdapterPosition(row);
                if (position == RecyclerView.NO_POSITION || !callbacks.canDismiss(position))
                    return false;
                downRow = row;
                downX = e.getX();
                downY = e.getY();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(e);
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || paused)
                    return false;
                velocityTracker.addMovement(e);
                float deltaX = e.getX() - downX;
                float deltaY = e.getY() - downY;
                if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    list.requestDisallowInterceptTouchEvent(true);
                    // The list drops the gesture it may have started.
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    list.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (!swiping)
                    return false;
                View content = content(downRow);
                content.setTranslationX(deltaX);
                content.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / list.getWidth())));
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null)
                    return false;
                velocityTracker.addMovement(e);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float deltaX = e.getX() - downX;
                float velocityX = velocityTracker.getXVelocity();
                float velocityY = velocityTracker.getYVelocity();
                boolean dismiss = false;
                if (swiping) {
                    if (Math.abs(deltaX) > list.getWidth() / 2f)
                        dismiss = true;
                    else if (Math.abs(velocityX) >= minFlingVelocity && Math.abs(velocityY) < Math.abs(velocityX)
                            && (velocityX > 0) == (deltaX > 0))
                        dismiss = true;
                }
                boolean handled = swiping;
                if (dismiss)
                    swipeOut(downRow, deltaX > 0);
                else if (swiping)
                    slideBack(downRow);
                reset();
                return handled;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null)
                    return false;
                if (swiping)
                    slideBack(downRow);
                reset();
                return false;
            }
        }
        return false;
    }

    private void swipeOut(final View row, boolean right) {
        content(row).animate()
                .translationX(right ? list.getWidth() : -list.getWidth())
                .alpha(0)
                .setDuration(animationTime)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        processPendingDismisses();
                        pendingRow = row;
                        layer(row).setVisibility(View.VISIBLE);
                    }
                });
    }

    private void slideBack(View row) {
        content(row).animate().translationX(0).alpha(1).setDuration(animationTime);
    }

    private void restore(View row) {
        View content = content(row);
        content.animate().cancel();
        content.setTranslationX(0);
        content.setAlpha(1);
        layer(row).setVisibility(View.GONE);
    }

    private void reset() {
        if (velocityTracker != null)
            velocityTracker.recycle();
        velocityTracker = null;
        downRow = null;
        swiping = false;
    }

    private static View content(View row) {
        return ((ViewGroup) row).getChildAt(0);
    }

    private static View layer(View row) {
        return ((ViewGroup) row).getChildAt(1);
    }
}
