/*
 * Single-method callback that reports the index of the selected item.
 */
package com.ixrevel.lele.wheel.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
