/*
 * Callback that passes the position of a tapped list row.
 */
package com.syrodex.passbook.interfaces;

public interface OnRecyclerItemClickListener {
    void onItemClick(int position);
}
