/*
 * Repaints the ViewAutoFocus it was built with when the frame's animation ends. Start and repeat
 * need no work, so their bodies stay empty.
 */
package com.selnerix.droidevo3d.app;

import android.view.animation.Animation;

/**
 * Redraws the focus frame in its final state once its animation ends.
 */
final class FocusAnimationListener implements Animation.AnimationListener {
	final ViewAutoFocus view;

	FocusAnimationListener(ViewAutoFocus view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.invalidate();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
