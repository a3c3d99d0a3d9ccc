/*
 * A NumberPicker that shows an adapter's items as text at positions 0 to count minus 1. It tells
 * one listener the new position whenever that position changes, whether by scrolling or through
 * setCurrentItem.
 */
package com.ixrevel.lele.wheel.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.ixrevel.lele.wheel.adapter.WheelAdapter;
import com.ixrevel.lele.wheel.listener.OnItemSelectedListener;

/**
 * A wheel built on Android's NumberPicker: shows the items of a WheelAdapter and reports the
 * position that the user scrolls to.
 */
public class WheelView extends NumberPicker {

    private OnItemSelectedListener onItemSelectedListener;

    public WheelView(Context context) {
        super(context);
        // Keeps focus off the picker's inner text field, so the field never opens the keyboard for
        // editing.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only changes made by the user reach this listener, which is why setCurrentItem
                // notifies by hand.
                notifySelected();
            }
        });
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        String[] items = new String[adapter.getItemsCount()];
        for (int i = 0; i < items.length; i++) {
            // String.valueOf turns a null item into the text null.
            items[i] = String.valueOf(adapter.getItem(i));
        }
        // Clearing the old texts before changing the range keeps NumberPicker from pairing the new
        // range with an array of the old length.
        setDisplayedValues(null);
        setMinValue(0);
        // An adapter of 12 items gives positions 0 to 11.
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /** Moves to a position as a scroll would, telling the listener when it changes. */
    public void setCurrentItem(int index) {
        int old = getValue();
        setValue(index);
        // Only a real change is reported, so setting the current position again never rebuilds the
        // wheels that depend on it.
        if (old != getValue()) {
            notifySelected();
        }
    }

    private void notifySelected() {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getValue());
        }
    }
}
