package com.gmail.ttea.studio.p2;

import android.view.View;

/**
 * Callback for when a RecyclerView item is clicked
 */
public interface OnRecyclerViewItemClickListener {
    /**
     * Indicates an item has been clicked
     * @param position position of the clicked item
     * @param view the clicked view
     */
    void onItemClick(int position, View view);
}
