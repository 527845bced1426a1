/*
 * Screen type with empty onShow and onHide hooks for subclasses to override.
 */
package com.selnerix.droidevo3d.app;

import com.selnerix.droidevo3d.core.BaseScreen;

public class Screen extends BaseScreen{
	public void onShow(){
	}
	public void onHide(){
	}
}
