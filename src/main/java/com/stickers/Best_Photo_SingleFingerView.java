/*
 * Keeps the sticker's centre, scale and rotation in fields, and update moves both child views to
 * match them. A touch-down snapshots those values, and each move recomputes scale and rotation for
 * the handle, or the centre for the image, from that snapshot. setDrawable must run before any
 * touch, because the image's layout size is its unscaled size for both placement and hit testing.
 */
package com.stickers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import best.edtphoto.eyebrowmakeupphotoeditor.R;

/**
 * A sticker laid over the whole editor frame: its image, centred at first, and a push handle at
 * its corner. One finger on the image moves it; one finger on the handle turns and sizes it about
 * its centre. Touches elsewhere are not taken, so they reach the views below.
 */
public class Best_Photo_SingleFingerView extends FrameLayout {

	ImageView mView, mPushView;
	/**
	 * centerX of -1 marks a sticker that has not been placed yet. Scale 1 and rotation 0 are the
	 * untouched state.
	 */
	float centerX = -1, centerY, scale = 1, rotation, downX, downY, downScale, downRotation;
	boolean onPush;

	public Best_Photo_SingleFingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mView = new ImageView(context);
		addView(mView);
		mPushView = new ImageView(context);
		mPushView.setImageResource(R.drawable.push);
		addView(mPushView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setDrawable(Drawable drawable) {
		mView.setImageDrawable(drawable);
		mView.setLayoutParams(new LayoutParams(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
		update();
	}

	public void setStickerAlpha(float alpha) {
		mView.setAlpha(alpha);
	}

	public void showPushView() {
		mPushView.setVisibility(VISIBLE);
	}

	public void hidePushView() {
		mPushView.setVisibility(GONE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The view is centred only on its first size, so later size changes keep the user's
		// placement.
		if (centerX < 0) {
			centerX = w / 2f;
			centerY = h / 2f;
			update();
		}
	}

	/**
	 * Places the image at its centre, scale and rotation, and the handle on its turned corner.
	 */
	private void update() {
		float halfW = mView.getLayoutParams().width / 2f, halfH = mView.getLayoutParams().height / 2f;
		mView.setX(centerX - halfW);
		mView.setY(centerY - halfH);
		mView.setScaleX(scale);
		mView.setScaleY(scale);
		mView.setRotation(rotation);
		double r = Math.toRadians(rotation);
		// The handle is centred on the corner using half its intrinsic width on both axes.
		float pushHalf = mPushView.getDrawable().getIntrinsicWidth() / 2f;
		// The image's (halfW, halfH) corner is rotated by r and scaled. At rotation 0 and scale 1,
		// a 100x60 image centred at (200, 300) puts the handle's centre at (250, 330).
		mPushView.setX(centerX + scale * (float) (halfW * Math.cos(r) - halfH * Math.sin(r)) - pushHalf);
		mPushView.setY(centerY + scale * (float) (halfW * Math.sin(r) + halfH * Math.cos(r)) - pushHalf);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch relative to the sticker's centre.
		float x = event.getX() - centerX, y = event.getY() - centerY;
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The handle test uses the handle's box in frame coordinates, and a hidden handle
			// never counts.
			onPush = mPushView.getVisibility() == VISIBLE && event.getX() >= mPushView.getX() && event.getY() >= mPushView.getY()
					&& event.getX() <= mPushView.getX() + mPushView.getWidth() && event.getY() <= mPushView.getY() + mPushView.getHeight();
			// The touch turned back into the unscaled, unturned image's frame.
			double r = Math.toRadians(-rotation);
			// For a sticker turned 90 degrees, a touch 50 below its centre gives imageX 50 and
			// imageY 0, which lies inside a 100-wide image.
			double imageX = (x * Math.cos(r) - y * Math.sin(r)) / scale, imageY = (x * Math.sin(r) + y * Math.cos(r)) / scale;
			if (!onPush && (Math.abs(imageX) > mView.getLayoutParams().width / 2f || Math.abs(imageY) > mView.getLayoutParams().height / 2f))
				return false;
			downX = x;
			downY = y;
			downScale = scale;
			downRotation = rotation;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			if (onPush) {
				// Scale follows the distance from the centre and rotation follows the angle around
				// it. Dragging the handle from a distance of 50 out to 100 doubles the scale taken
				// at touch-down.
				scale = downScale * (float) (Math.hypot(x, y) / Math.hypot(downX, downY));
				rotation = downRotation + (float) Math.toDegrees(Math.atan2(y, x) - Math.atan2(downY, downX));
			} else {
				// downX and downY are the finger's offset from the centre at touch-down, so the
				// centre keeps that same offset under the finger.
				centerX = event.getX() - downX;
				centerY = event.getY() - downY;
			}
			update();
		}
		return true;
	}
}
