package com.selnerix.droidevo3d.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnerix.droidevo3dlite.ModelRegistry;
import com.selnerix.droidevo3dlite.R;

final class OpenListAdapter  extends BaseAdapter{
	final SelectDialog dialog;
	Context context;
	public OpenListAdapter (SelectDialog dialog, Context context){
		this.dialog = dialog;
		this.context = context;
	}
	@Override
	public final int getCount() {
		// Reads ModelRegistry.items on every call, so the row count follows that array.
		return ModelRegistry.items.length;
	}
	@Override
	public final Object getItem(final int position) {
		return ModelRegistry.items[position].label;
	}
	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int index, final View convertView, final ViewGroup parent) {
		

		// With a context, the label is replaced by the string resource nameId.
		String szName = ModelRegistry.items[index].label;

		if(context!=null){
			szName = context.getResources().getString(ModelRegistry.items[index].nameId);
		}

		// New rows get a ViewHolder tag; the recycled branch relies on that tag.
		if (convertView == null) {
			// if it's not recycled, then initialize the values
			View v = dialog.getLayoutInflater().inflate(R.layout.adaptor_content, parent, false);

			v.setTag(// apply references to views so we don't have to lookup each time
					new ViewHolder(this, v, 
							ModelRegistry.items[index].iconId,
							szName,
							ModelRegistry.items[index].hasTexture)
					);
			return v;

		} else {
			// else recycle the values
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.icon.setImageResource(ModelRegistry.items[index].iconId);
			holder.label.setText(szName);

			// Both states must be set because a recycled row may still be disabled from its
			// previous item.
			if (ModelRegistry.items[index].hasTexture) {
				holder.label.setEnabled(false);
			} else {
				holder.label.setEnabled(true);
			}
			return convertView;
		}

	}
}
