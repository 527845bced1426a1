/*
 * Activity whose whole content is one ImageView holding the decoded picture.
 */
package com.selnerix.droidevo3d.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.selnerix.droidevo3d.engine.ImagePaths;

/**
 * Shows the picture file named in the extra "filename" when no viewer app can.
 */
public class ImagePreviewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView view = new ImageView(this);
		String path = getIntent().getStringExtra("filename");
		// Without the extra the view stays empty rather than failing.
		if (path != null) {
			// The path goes to ImagePaths.decodeFile with 2048 as its second argument; the result
			// is shown as it comes.
			view.setImageBitmap(ImagePaths.decodeFile(path, 2048));
		}
		setContentView(view);
	}
}
