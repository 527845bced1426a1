/*
 * Caches the label and icon views of one list row, looked up by id once, and fills them when
 * created. A row marked disabled gets its label set to not enabled.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnerix.droidevo3dlite.R;

final class ViewHolder {
	final OpenListAdapter adapter;
	TextView label = null;
	ImageView icon = null;
	ViewHolder(final OpenListAdapter adapter, View base, int icon, String label,
			boolean disabled) {
		this.adapter = adapter;
		this.label = (TextView) base.findViewById(R.id.textLine);
		this.label.setText(label);
		if (disabled) {
			this.label.setEnabled(false);
		}
		this.icon = (ImageView) base.findViewById(R.id.iconLine);
		this.icon.setImageResource(icon);
	};
}
