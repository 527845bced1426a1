/*
 * Adds one AdLayout to the laybannernoborder container per activity layout and asks it to load,
 * with AdBannerListener answering. The static bannerImage keeps the banner view of the layout
 * already served, so a repeat call for that layout returns early.
 */
package com.selnerix.droidevo3d.app;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.device.ads.AdLayout;
import com.selnerix.droidevo3dlite.R;

/**
 * Asks for one banner ad per layout; while none loads, the banner image stands in its place.
 */
public final class AdManager {

	public static ImageView bannerImage;

	public static void showAd(DroidEvoMain main) {
		ImageView banner = (ImageView) main.findViewById(R.id.bannerar);
		// A failed ad calls back here: this layout has had its request, so nothing repeats.
		if (banner == bannerImage) {
			return;
		}
		bannerImage = banner;
		AdLayout adLayout = new AdLayout(main);
		((ViewGroup) main.findViewById(R.id.laybannernoborder)).addView(adLayout);
		adLayout.setListener(new AdBannerListener(main));
		adLayout.loadAd();
	}
}
