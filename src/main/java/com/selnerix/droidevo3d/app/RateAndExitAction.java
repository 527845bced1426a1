/*
 * Task that opens this package's market page, then finishes main even if openMarket could not open
 * it.
 */
package com.selnerix.droidevo3d.app;

/**
 * Opens this app's market page and closes the main screen.
 */
final class RateAndExitAction implements Task {
	final DroidEvoMain main;

	RateAndExitAction(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void execute() {
		AppUtils.openMarket(main, main.getPackageName());
		main.finish();
	}
}
