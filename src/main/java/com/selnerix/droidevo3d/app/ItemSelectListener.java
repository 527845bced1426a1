/*
 * Callback base for list selections; onSelect does nothing unless a subclass overrides it.
 */
package com.selnerix.droidevo3d.app;

public class ItemSelectListener{
	public void onSelect(int position){}
}
