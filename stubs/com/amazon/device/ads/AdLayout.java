/*
 * Stand-in for the ad SDK's banner view: there is no ad service here (see README), so every
 * request fails and says so to the listener.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {
	private AdListener listener;

	public AdLayout(Context context) {
		super(context);
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The failure is reported synchronously, inside loadAd, before it returns false; the SDK's
	 * real loadAd answers asynchronously.
	 */
	public boolean loadAd() {
		if (listener != null) {
			listener.onAdFailedToLoad(this, new AdError("no ad service"));
		}
		return false;
	}
}
