/*
 * Pinch zoom built on a ScaleGestureDetector.
 */
package com.customImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms its image about the fingers' focus as two fingers spread or pinch.
 */
public class Best_Photo_ZoomableImageView extends ImageView {

	ScaleGestureDetector detector;

	public Best_Photo_ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type is needed for setImageMatrix to take effect. Other scale types lay the
		// image out themselves.
		setScaleType(ScaleType.MATRIX);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Each event's factor is relative to the previous event, so it is applied to a
				// copy of the current matrix. That makes the zoom build up over the gesture.
				Matrix matrix = new Matrix(getImageMatrix());
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Returning true keeps the later events of the gesture coming to this view.
		return true;
	}
}
