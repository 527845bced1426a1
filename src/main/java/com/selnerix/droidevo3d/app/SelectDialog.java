/*
 * Builds a title-less dialog whose list is filled by OpenListAdapter. A row tap goes through
 * DialogItemClickListener, which dismisses the dialog and then reports the position to the
 * listener given to setListener. If no listener is set, a tap only closes the dialog.
 */
package com.selnerix.droidevo3d.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.selnerix.droidevo3dlite.R;

public final class SelectDialog extends Dialog{
	ItemSelectListener listener;	
	OpenListAdapter adapter = null;
	public SelectDialog(Context context) {
		super(context, R.style.ardialog);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		getWindow().setAttributes(params);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectlayout);
		ListView list = (ListView) this.findViewById(R.id.openlistview);
		adapter = new OpenListAdapter(this, context);

		list.setAdapter(adapter);

		// Register the item click listener
		list.setOnItemClickListener(new DialogItemClickListener(this));
	}
	public final void setListener(ItemSelectListener listener){
		this.listener = listener;
	}
	@Override
	public final void dismiss(){
		super.dismiss();

	}
	@Override
	public final void onDetachedFromWindow(){
		super.onDetachedFromWindow();
	
	}



}
