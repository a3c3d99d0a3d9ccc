package com.hyphenate.easeui;

/**
 * Stand-in for the IM UI kit's EaseConstant (the kit is not served here); the app's Constant extends it.
 */
public class EaseConstant {
}
