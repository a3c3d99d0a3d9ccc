/*
 * A two-wheel picker over lists of items. With linkage on, the second wheel shows options2Items at
 * the first wheel's position and is rebuilt whenever the first wheel moves. With linkage off, it
 * shows options2Items.get(0) and the wheels move independently. Confirm reports both positions,
 * with 0 for the third.
 */
package com.ixrevel.lele.wheel.view;

import android.content.Context;

import com.ixrevel.lele.wheel.adapter.ArrayWheelAdapter;
import com.ixrevel.lele.wheel.listener.OnItemSelectedListener;

import java.util.ArrayList;

/**
 * 条件选择器：两个滚轮，联动时第二个滚轮显示第一个滚轮所选项的子列表
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView wv_option1, wv_option2;
    /**
     * Held by reference for the linkage listener, which reads it each time the first wheel moves.
     */
    private ArrayList<ArrayList<T>> options2Items;
    private boolean linkage;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        wv_option1 = addWheel();
        wv_option2 = addWheel();
        wv_option1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linkage) {
                    // For example, position 2 on the first wheel makes the second wheel show
                    // options2Items.get(2).
                    wv_option2.setAdapter(new ArrayWheelAdapter<T>(options2Items.get(index)));
                    // The old position may not exist in the new list, so the second wheel starts
                    // over at 0.
                    wv_option2.setValue(0);
                }
            }
        });
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        this.options2Items = options2Items;
        this.linkage = linkage;
        wv_option1.setAdapter(new ArrayWheelAdapter<T>(options1Items));
        // With linkage on, the second list follows the first wheel's current value, so the two
        // wheels start out matched; in either case options2Items must not be empty.
        wv_option2.setAdapter(new ArrayWheelAdapter<T>(options2Items.get(linkage ? wv_option1.getValue() : 0)));
    }

    /** Two wheels: the third flag has no wheel to act on. */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wv_option1.setWrapSelectorWheel(cyclic1);
        wv_option2.setWrapSelectorWheel(cyclic2);
    }

    /** Two wheels: option3 has no wheel to act on. */
    public void setSelectOptions(int option1, int option2, int option3) {
        // With linkage on, moving the first wheel fires its listener and resets the second wheel
        // to 0, which is why the second position is set after the first.
        wv_option1.setCurrentItem(option1);
        wv_option2.setCurrentItem(option2);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    @Override
    protected void onConfirm() {
        if (optionsSelectListener != null) {
            // There are only two wheels, so the third position is always 0.
            optionsSelectListener.onOptionsSelect(wv_option1.getValue(), wv_option2.getValue(), 0);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
