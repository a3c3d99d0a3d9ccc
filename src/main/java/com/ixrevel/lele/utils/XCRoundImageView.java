/*
 * An ImageView that, after setType(1), clips its drawing to the largest circle centred in the
 * view; any other type draws as a normal ImageView.
 */
package com.ixrevel.lele.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片控件，type 为 1 时图片画成圆形
 */
public class XCRoundImageView extends ImageView {

	private static final int TYPE_CIRCLE = 1;

	private int type;
	private final Path clipPath = new Path();

	public XCRoundImageView(Context context) {
		super(context);
	}

	public XCRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		this.type = type;
		// Redraws at once, so the new type shows without waiting for some other change.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (type == TYPE_CIRCLE) {
			clipPath.reset();
			// For a 200 by 100 view, the circle has its centre at (100, 50) and a radius of 50.
			clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
			canvas.clipPath(clipPath);
		}
		// Drawing after the clip keeps the image inside the circle.
		super.onDraw(canvas);
	}
}
