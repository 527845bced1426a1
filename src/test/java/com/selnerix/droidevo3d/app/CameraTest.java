/*
 * Robolectric tests of DroidEvoMain's camera side: the choice of preview and picture size, the
 * stored camera values, the auto-focus cycle, a saved photo with the 3D view drawn over it, the
 * colour filters, and the share and gallery intents. NATIVE graphics mode gives real bitmap
 * decoding and drawing, which the pixel checks depend on. DroidEvoMain.camera is static and holds
 * the camera from the latest surfaceCreated, so each shadowOf call looks at that camera.
 */
package com.selnerix.droidevo3d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selnerix.droidevo3dlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

	/**
	 * The preferences file the screen reads its camera values from, so a test can set them in
	 * advance.
	 */
	private static SharedPreferences settings(DroidEvoMain main) {
		return main.getSharedPreferences("settings", 0);
	}

	/**
	 * Opens a camera that lists these preview sizes and reports the size that surfaceChanged set.
	 */
	private static String previewFor(DroidEvoMain main, String sizes, int width, int height) {
		// surfaceCreated opens the camera; the sizes go into the raw preview-size-values parameter
		// that the list of supported preview sizes is parsed from; surfaceChanged then chooses a
		// size for the given surface.
		SurfaceHolder holder = main.glSurface.getHolder();
		main.surfaceCreated(holder);
		Camera.Parameters parameters = DroidEvoMain.camera.getParameters();
		parameters.set("preview-size-values", sizes);
		DroidEvoMain.camera.setParameters(parameters);
		main.surfaceChanged(holder, PixelFormat.OPAQUE, width, height);
		Camera.Size size = DroidEvoMain.camera.getParameters().getPreviewSize();
		return size.width + "x" + size.height;
	}

	@Test
	public void previewPicksItsSizesAndTheStoredCameraValues() {
		DroidEvoMain main = Screens.start();
		// An exact match for the 800 x 480 surface is taken.
		assertEquals("800x480", previewFor(main, "1280x720,800x480,640x480", 800, 480));
		// Without an exact match, 720x480 is expected over 1280x720 and 640x480, and its width is
		// stored.
		assertEquals("720x480", previewFor(main, "1280x720,640x480,720x480", 800, 480));
		assertEquals(720, Settings.getPreviewWidth());
		// When only sizes larger than the surface are listed, 1280x720 is expected.
		assertEquals("1280x720", previewFor(main, "1280x720,1920x1080", 800, 480));
		// A portrait surface gets the portrait size, and the stored preview width is set back to
		// 0.
		assertEquals("480x640", previewFor(main, "480x640,1280x720", 480, 800));
		assertEquals("a portrait size is not stored", 0, Settings.getPreviewWidth());

		// The picture size, rotation, display orientation and flash mode are set in advance; the
		// asserts below expect flash off for a stored 2.
		settings(main).edit().putInt("pictureWidth", 640).putInt("pictureHeight", 480)
				.putInt("rotation", 90).putInt("displayOrientation", 180).putInt("flashMode", 2).commit();
		previewFor(main, "640x480", 640, 480);
		Camera.Parameters parameters = DroidEvoMain.camera.getParameters();
		assertEquals(640, parameters.getPictureSize().width);
		// Quality 90 is not set in the preferences, so the screen sets it itself.
		assertEquals(90, parameters.getJpegQuality());
		assertEquals("90", parameters.get("rotation"));
		assertEquals(180, shadowOf(DroidEvoMain.camera).getDisplayOrientation());
		assertEquals("auto", parameters.getFocusMode());
		assertEquals("off", parameters.getFlashMode());
		assertTrue(shadowOf(DroidEvoMain.camera).isPreviewing());

		// A stored size that the camera does not list gives way to the first of getPictureSizes.
		settings(main).edit().putInt("pictureWidth", 1000).commit();
		previewFor(main, "640x480", 640, 480);
		assertEquals(800, DroidEvoMain.camera.getParameters().getPictureSize().width);

		ShadowCamera camera = shadowOf(DroidEvoMain.camera);
		// surfaceDestroyed has to release the camera and clear the static reference.
		main.surfaceDestroyed(main.glSurface.getHolder());
		assertTrue(camera.isReleased());
		assertNull(DroidEvoMain.camera);
	}

	@Test
	public void autoFocusCyclesAndRetriesOnce() {
		DroidEvoMain main = Screens.start();
		// focusColor is read when the layout is built, which is why reinitLayout follows the edit.
		settings(main).edit().putInt("focusColor", Color.BLUE).commit();
		DroidEvoMain.reinitLayout(main);
		Screens.openCamera(main);
		Screens.idle();
		main.setBusy(false);
		// The renderer's surface creation is driven by hand with a GL that only records calls.
		main.glSurface.renderer.onSurfaceCreated(Screens.recordingGl(new ArrayList<Object[]>()), null);
		ShadowCamera camera = shadowOf(DroidEvoMain.camera);
		assertFalse(camera.hasRequestedAutoFocus());

		// The first focus request comes 5 s later.
		Screens.later(5000);
		assertTrue(camera.hasRequestedAutoFocus());
		// state 1 means searching and 2 means focused.
		assertEquals("searching", 1, main.autoFocusView.state);
		camera.invokeAutoFocusCallback(true, DroidEvoMain.camera);
		assertEquals("focused", 2, main.autoFocusView.state);
		Bitmap drawn = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		main.autoFocusView.layout(0, 0, 800, 480);
		main.autoFocusView.draw(new Canvas(drawn));
		// Pixel (140, 240) of the 800 x 480 view is expected to lie on the focus marker, drawn in
		// the colour set above.
		assertEquals(Color.BLUE, drawn.getPixel(140, 240));

		// A layout rebuild starts no second cycle: one request per 5 s.
		Screens.later(2000);
		// Rebuilding 2 s into the cycle keeps the timer: the next request still comes 3 s later,
		// and none follows in the 2.5 s after that.
		DroidEvoMain.reinitLayout(main);
		Screens.openCamera(main);
		Screens.idle();
		main.setBusy(false);
		main.glSurface.renderer.onSurfaceCreated(Screens.recordingGl(new ArrayList<Object[]>()), null);
		camera = shadowOf(DroidEvoMain.camera);
		Screens.later(3000);
		assertTrue(camera.hasRequestedAutoFocus());
		camera.invokeAutoFocusCallback(true, DroidEvoMain.camera);
		Screens.later(2500);
		assertFalse("one request per 5 s", camera.hasRequestedAutoFocus());

		// The shadow forgets a request made from inside its callback, so the failure comes as the
		// device would send it.
		Screens.later(5000);
		// A failed focus asks once more at once.
		main.autoFocusCallback.onAutoFocus(false, DroidEvoMain.camera);
		assertTrue("one retry", camera.hasRequestedAutoFocus());
		// A second failure ends the retry, and the next request waits for the following cycle.
		camera.invokeAutoFocusCallback(false, DroidEvoMain.camera);
		assertFalse(camera.hasRequestedAutoFocus());
		Screens.later(5000);
		assertTrue("the cycle goes on", camera.hasRequestedAutoFocus());
	}

	/**
	 * A 40 x 20 JPEG of one colour at quality 100, in the byte form that onPictureTaken receives.
	 */
	private static byte[] jpeg(int color) {
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Hands the camera's JPEG to the picture callback, as the device does, and waits for the save.
	 */
	private static Bitmap savePhoto(DroidEvoMain main, int color) throws InterruptedException {
		main.pictureCallback.onPictureTaken(jpeg(color), DroidEvoMain.camera);
		// join waits until the busy task has finished before the saved file is decoded.
		main.busyTask.join();
		Screens.idle();
		return BitmapFactory.decodeFile(main.lastImagePath);
	}

	private static void assertNear(int expected, int actual) {
		// JPEG is lossy, so channels only have to agree within 11.
		assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) < 12);
	}

	@Test
	public void photoSavesThePictureWithThe3DViewOverIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DroidEvoMain main = Screens.start();
		GLRenderer renderer = main.glSurface.renderer;
		// A 4 x 2 surface and one drawn frame give the 3D view that is later laid over the photo.
		renderer.onSurfaceChanged(Screens.recordingGl(new ArrayList<Object[]>()), 4, 2);
		renderer.onDrawFrame(Screens.recordingGl(new ArrayList<Object[]>()));

		// The button starts a shot at once and blocks input until the busy task ends.
		main.findViewById(R.id.button_camera).performClick();
		assertTrue("input blocked while the camera works", main.busy);
		main.busyTask.join();
		Screens.idle();
		assertEquals("the shadow camera's empty JPEG", "Camera error try later", ShadowToast.getTextOfLatestToast());
		assertFalse(main.busy);
		// The camera key also takes a photo and is reported as handled.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
		assertTrue(main.busy);
		main.busyTask.join();
		Screens.idle();

		Bitmap photo = savePhoto(main, Color.BLUE);
		assertTrue(main.lastImagePath.startsWith(DroidEvoMain.getImageDir()));
		assertTrue(main.lastImagePath.endsWith(".jpg"));
		assertEquals(40, photo.getWidth());
		// The expected pixels show the overlay on the left of the photo in red, while the right
		// still shows the blue photo.
		assertNear(255, Color.red(photo.getPixel(5, 10)));
		assertNear(0, Color.blue(photo.getPixel(5, 10)));
		assertNear(255, Color.blue(photo.getPixel(35, 10)));
		assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
		assertFalse(main.busy);
		assertNull(main.busyTask);
		// After saving, the preview runs again and the share and gallery buttons are shown.
		assertTrue(shadowOf(DroidEvoMain.camera).isPreviewing());
		assertEquals(View.VISIBLE, main.shareButton.getVisibility());
		assertEquals(View.VISIBLE, main.galleryButton.getVisibility());
	}

	@Test
	public void photoNeedsStorage() {
		DroidEvoMain main = Screens.start();
		// Without setting the storage state to mounted, as the other photo tests do, takePhoto
		// stops at the toast and starts no busy task.
		main.takePhoto();
		assertEquals("Please mount the SD card first.", ShadowToast.getTextOfLatestToast());
		assertNull(main.busyTask);
		assertFalse(main.busy);
	}

	@Test
	public void filterCyclesAndColoursThePhoto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DroidEvoMain main = Screens.start();
		ImageButton filter = (ImageButton) main.findViewById(R.id.postfilter);
		int[] icons = { R.drawable.bw, R.drawable.sp, R.drawable.rgb };
		// The first three clicks step the icon through bw, sp and rgb.
		for (int icon : icons) {
			filter.performClick();
			assertEquals(icon, shadowOf(filter.getDrawable()).getCreatedFromResId());
		}
		// The fourth click comes round to the filter whose photo is grey, and the fifth to sepia.
		filter.performClick();
		int grey = savePhoto(main, Color.rgb(200, 40, 40)).getPixel(30, 10);
		// A strong red (200, 40, 40) turns grey, so red and blue come out about equal; under
		// sepia, red exceeds green and green exceeds blue.
		assertNear(Color.red(grey), Color.blue(grey));
		filter.performClick();
		int sepia = savePhoto(main, Color.rgb(200, 40, 40)).getPixel(30, 10);
		assertTrue(Color.red(sepia) > Color.green(sepia) + 5);
		assertTrue(Color.green(sepia) > Color.blue(sepia) + 5);
	}

	@Test
	public void shareSendsTheLastPhoto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DroidEvoMain main = Screens.start();
		// With no photo taken yet, sharing stops at a toast.
		DroidEvoMain.shareImage(main);
		assertEquals("Please take a picture first.", ShadowToast.getTextOfLatestToast());

		savePhoto(main, Color.GREEN);
		// The share button wraps a send intent in a chooser, with the last photo as EXTRA_STREAM
		// and the app's subject and share text.
		main.findViewById(R.id.shareButton).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(main.lastImagePath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("DroidEvo 3D Lite", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(AppUtils.getShareText(main), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void galleryOpensTheLastPhotoOrItsOwnPreview() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DroidEvoMain main = Screens.start();
		savePhoto(main, Color.GREEN);
		// Robolectric starts any intent by default, so the first click yields the view intent for
		// the file as image/jpeg.
		main.findViewById(R.id.galleyButton).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(main.lastImagePath)), view.getData());
		assertEquals("image/jpeg", view.getType());

		main.setBusy(false);
		// With checkActivities on, no app resolves the view intent, so the screen falls back to
		// its own ImagePreviewActivity and passes the path as filename.
		shadowOf(main.getApplication()).checkActivities(true);
		main.findViewById(R.id.galleyButton).performClick();
		Intent preview = shadowOf(main).getNextStartedActivity();
		assertEquals(new ComponentName(main, ImagePreviewActivity.class), preview.getComponent());
		assertEquals(main.lastImagePath, preview.getStringExtra("filename"));
		ImagePreviewActivity shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
		ViewGroup content = (ViewGroup) shown.findViewById(android.R.id.content);
		// The preview is expected to show the photo at its full 40-pixel width.
		assertEquals(40, ((ImageView) content.getChildAt(0)).getDrawable().getIntrinsicWidth());
	}
}
