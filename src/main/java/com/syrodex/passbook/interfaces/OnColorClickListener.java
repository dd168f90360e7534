/*
 * Callback that passes the position of a tapped color item.
 */
package com.syrodex.passbook.interfaces;

public interface OnColorClickListener {

    void onItemClick(int position);
}
