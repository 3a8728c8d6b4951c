/*
 * An ImageView whose drawing is clipped to a circle.
 */
package com.sysarex.dgj_jiekuan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片
 */
public class CircularImage extends ImageView {

	private Path mPath = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		mPath.reset();
		// The circle is centred with a radius of half the shorter side; a 100x60 view gets centre
		// (50,30) and radius 30, so the image is cut on the left and right.
		mPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		canvas.clipPath(mPath);
		super.onDraw(canvas);
	}

}
