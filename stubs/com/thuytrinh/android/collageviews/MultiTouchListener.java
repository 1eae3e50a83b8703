package com.thuytrinh.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * A small replacement for the collage-views library's listener, which no registry here serves:
 * one finger moves the view, two fingers scale and turn it.
 */
public class MultiTouchListener implements View.OnTouchListener {

	private int lastCount;
	private float lastX, lastY, lastSpan, lastAngle;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int count = Math.min(event.getPointerCount(), 2);
		// The fingers in the parent's frame, which the view's own moves don't change.
		float[] p = new float[4];
		for (int i = 0; i < count; i++) {
			p[2 * i] = event.getX(i);
			p[2 * i + 1] = event.getY(i);
		}
		view.getMatrix().mapPoints(p);
		float x = p[0], y = p[1], span = 0, angle = 0;
		if (count == 2) {
			x = (p[0] + p[2]) / 2;
			y = (p[1] + p[3]) / 2;
			span = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
			angle = (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
		}
		// A finger that comes or goes starts the gesture afresh instead of making the view jump.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastCount) {
			view.setTranslationX(view.getTranslationX() + x - lastX);
			view.setTranslationY(view.getTranslationY() + y - lastY);
			if (count == 2) {
				// Scale grows here without limit; the library's listener clamps it between its
				// minimum and maximum scale.
				view.setScaleX(view.getScaleX() * span / lastSpan);
				view.setScaleY(view.getScaleY() * span / lastSpan);
				view.setRotation(view.getRotation() + angle - lastAngle);
			}
		}
		lastCount = count;
		lastX = x;
		lastY = y;
		lastSpan = span;
		lastAngle = angle;
		return true;
	}
}
