/*
 * Task that opens the market page of AppUtils.FULL_VERSION; failures are handled inside
 * openMarket.
 */
package com.selnerix.droidevo3d.app;

/**
 * Opens the market page of the full version.
 */
final class FullVersionAction implements Task {
	final DroidEvoMain main;

	FullVersionAction(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void execute() {
		AppUtils.openMarket(main, AppUtils.FULL_VERSION);
	}
}
