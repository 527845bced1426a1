/*
 * Switches between an ad layout and a fallback banner image held statically by AdManager. When the
 * ad fails to load, the layout is hidden and, if a fallback image exists, the image is shown and
 * AdManager.showAd is called with the main activity. When the ad loads, the image is removed and
 * the layout shown.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;

final class AdBannerListener implements AdListener {
	private final DroidEvoMain main;
	
	
	AdBannerListener(DroidEvoMain main){
		this.main = main;
	}
	@Override
	public final void onAdCollapsed(final AdLayout adLayout) {
	}

	@Override
	public final void onAdExpanded(final AdLayout adLayout) {
	}

	@Override
	public final void onAdFailedToLoad(final AdLayout adLayout, final AdError error) {
		adLayout.setVisibility(View.INVISIBLE);
		if(AdManager.bannerImage!=null){
			AdManager.bannerImage.setVisibility(View.VISIBLE);
			AdManager.showAd(main);
		}

	}

	@Override
	public final void onAdLoaded(final AdLayout adLayout, final AdProperties adProperties) {
		if(AdManager.bannerImage!=null){
			// GONE takes the image out of the layout entirely, whereas the failed ad layout is
			// only made INVISIBLE.
			AdManager.bannerImage.setVisibility(View.GONE);

		}
		adLayout.setVisibility(View.VISIBLE);
	}

}
