/*
 * Stand-in for the ad SDK's listener type: there is no ad service here (see README).
 */
package com.amazon.device.ads;

public interface AdListener {
	void onAdCollapsed(AdLayout adLayout);

	void onAdExpanded(AdLayout adLayout);

	void onAdFailedToLoad(AdLayout adLayout, AdError error);

	void onAdLoaded(AdLayout adLayout, AdProperties adProperties);
}
