/*
 * OK task of an InputDialog: draws the text as a white rounded bubble, stores it in
 * ImagePaths.selectedImage, then pauses the 3D view and starts a ModelLoadThread behind a spinner.
 */
package com.selnerix.droidevo3d.app;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.selnerix.droidevo3d.engine.ImagePaths;
import com.selnerix.droidevo3dlite.R;

/**
 * Turns the typed text into a comics bubble picture and loads it as the comics plane.
 */
final class InputDoneListener implements Task {
	final DroidEvoMain main;
	final InputDialog dialog;

	InputDoneListener(DroidEvoMain main, InputDialog dialog) {
		this.main = main;
		this.dialog = dialog;
	}

	@Override
	public final void execute() {
		Bitmap bubble = Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bubble);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// Inset 8 px on each side with 48 px corners, leaving a 496 × 240 bubble.
		canvas.drawRoundRect(new RectF(8, 8, 504, 248), 48, 48, paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(40);
		paint.setTextAlign(Paint.Align.CENTER);
		// Centred at x 256 with its baseline at y 140, on one line.
		canvas.drawText(dialog.getText(), 256, 140, paint);
		ImagePaths.selectedImage = bubble;

		// Paused before loading; ModelLoadThread's dismiss handler resumes it.
		main.pauseSurface();
		// Not cancelable, so only ModelLoadThread's dismiss closes it.
		ProgressDialog spinner = ProgressDialog.show(main, null, main.loadString(R.string.loading), true, false);
		// -6 loads the comics item, which shows ImagePaths.selectedImage.
		main.loadTask = new ModelLoadThread(main, spinner, -6);
		main.loadTask.start();
	}
}
