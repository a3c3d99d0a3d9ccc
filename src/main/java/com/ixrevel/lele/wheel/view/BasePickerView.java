/*
 * Builds a dialog at the bottom of the screen with a row of cancel and confirm buttons above a
 * horizontal row of wheels, which subclasses add with addWheel. Confirm calls the subclass's
 * onConfirm and then dismisses, while cancel only dismisses. show and dismiss play enter and exit
 * animations on the content, and dismiss waits for its animation to end before it closes the
 * dialog.
 */
package com.ixrevel.lele.wheel.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrevel.lele.wheel.PickerViewAnimateUtil;

/**
 * A picker shown from the bottom of the screen: cancel and confirm above a row of wheels.
 */
public abstract class BasePickerView {

    protected final Context context;
    private final LinearLayout contentContainer;
    private final LinearLayout wheelsLayout;
    private final Dialog dialog;

    public BasePickerView(Context context) {
        this.context = context;
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        LinearLayout buttons = new LinearLayout(context);
        // Cancel is added first, so it sits on the left and confirm on the right.
        final Button cancel = addButton(buttons, "取消");
        final Button confirm = addButton(buttons, "确定");
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm reads the wheels before dismiss starts, so the positions it reports
                // are the ones on screen.
                if (v == confirm) {
                    onConfirm();
                }
                dismiss();
            }
        };
        cancel.setOnClickListener(onClick);
        confirm.setOnClickListener(onClick);
        // Starts empty, and each addWheel call appends one wheel.
        wheelsLayout = new LinearLayout(context);
        contentContainer.addView(buttons);
        contentContainer.addView(wheelsLayout);

        dialog = new Dialog(context);
        // The title bar has to be removed before the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentContainer);
        // The dialog is pinned to the bottom and stretched to the screen width, with its height
        // following the content.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private Button addButton(LinearLayout parent, String text) {
        Button button = new Button(context);
        button.setText(text);
        // A width of 0 with weight 1 splits the row evenly, so the two buttons each take half.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    protected WheelView addWheel() {
        WheelView wheel = new WheelView(context);
        // Wheels follow the same rule as the buttons, so three wheels each get a third of the
        // width.
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** The confirm button was pressed: report the wheels' positions. */
    protected abstract void onConfirm();

    public void setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
    }

    public void show() {
        dialog.show();
        // The content animates in after the dialog is shown, using the resource that
        // PickerViewAnimateUtil gives for the bottom edge.
        contentContainer.startAnimation(AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    public void dismiss() {
        Animation out = AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        contentContainer.startAnimation(out);
        // Closing the dialog right away would cut the exit animation short, so the close is posted
        // after the animation's duration.
        contentContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, out.getDuration());
    }
}
