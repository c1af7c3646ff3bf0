/*
 * Stand-in for the item-click callback of the swipe-to-dismiss-with-undo helper (not served here);
 * written from the app's callers. view is the tapped clickable view of the row (e.g. txt_delete,
 * txt_undo) or the row itself.
 */
package com.hudomju.swipe;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
