/*
 * Closes the owning SelectDialog on any row tap, then passes the tapped position to the dialog's
 * listener if one has been set.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;
import android.widget.AdapterView;

final class DialogItemClickListener implements AdapterView.OnItemClickListener{
	final SelectDialog dialog;
	DialogItemClickListener(SelectDialog dialog){
		this.dialog=dialog;
	}
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int index, final 
			long id) {
		dialog.dismiss();
		if(dialog.listener!=null){
			dialog.listener.onSelect(index);
		}
	}
}
