/*
 * Stand-in for the RecyclerView wrapper of the swipe-to-dismiss-with-undo helper that the app's
 * lists use (not served here); written from the app's callers. It hands the list to
 * SwipeToDismissTouchListener, which passes it back in DismissCallbacks.onDismiss.
 */
package com.hudomju.swipe.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewAdapter {

    private final RecyclerView recyclerView;

    public RecyclerViewAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
