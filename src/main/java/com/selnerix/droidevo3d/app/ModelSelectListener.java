/*
 * ItemSelectListener that passes the chosen position unchanged to DroidEvoMain.selectModel.
 */
package com.selnerix.droidevo3d.app;

/**
 * Hands the row picked in the select dialog to selectModel.
 */
final class ModelSelectListener extends ItemSelectListener {
	final DroidEvoMain main;

	ModelSelectListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onSelect(int position) {
		DroidEvoMain.selectModel(main, position);
	}
}
