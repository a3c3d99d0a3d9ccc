package com.ixrevel.lele.wheel;

import android.view.Gravity;

import com.ixrevel.lele.R;

/**
 * Animate the selectView
 */
public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    /**
     * Get the resourceId of animation
     *
     * @param gravity     contentView location on the screen
     * @param isInAnimate determine the animation is enter or exit
     * @return the resourceId of animation
     */
    public static int getAnimationResource(int gravity, boolean isInAnimate) {
        // Only bottom gravity has animations; any other gravity returns INVALID (-1), which is not
        // a resource id.
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimate ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        return INVALID;
    }
}
