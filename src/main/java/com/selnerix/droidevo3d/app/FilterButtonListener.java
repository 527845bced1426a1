/*
 * Forwards each tap on the filter button to main.toggleFilter.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;

final class FilterButtonListener implements View.OnClickListener {
	final DroidEvoMain main;

	FilterButtonListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		main.toggleFilter();
	}
}
