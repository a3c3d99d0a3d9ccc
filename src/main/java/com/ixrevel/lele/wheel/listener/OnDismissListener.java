/*
 * Single-method callback run on dismissal, given an untyped object argument.
 */
package com.ixrevel.lele.wheel.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
