package com.selnerix.droidevo3d.app;

/**
 * Hands the row picked in the select dialog to selectModel.
 */
final class SettingChangeAdapter extends ItemSelectListener {
	final DroidEvoMain main;

	SettingChangeAdapter(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onSelect(int id) {
		DroidEvoMain.selectModel(main, id);
	}
}
