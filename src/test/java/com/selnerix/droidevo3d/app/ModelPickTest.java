/*
 * Picks models through the select dialog, a gallery result and typed comics text, then checks both
 * the loading flow and what the loaded model draws. A pick starts a loader thread behind a
 * progress dialog. The loaded helper joins that thread and runs what it posted, after which the
 * model sits in the shared camera session. Drawing goes to a recording GL after the asset textures
 * exist, so the calls show texture numbers, vertex counts and plane corners. Picking again reuses
 * the same model object.
 */
package com.selnerix.droidevo3d.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnerix.droidevo3d.engine.CameraSession;
import com.selnerix.droidevo3d.engine.ImagePaths;
import com.selnerix.droidevo3d.engine.SceneModel;
import com.selnerix.droidevo3dlite.ModelRegistry;
import com.selnerix.droidevo3dlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelPickTest {
	/**
	 * Positions of the Beetle, Bolts and Horns items in the select list.
	 */
	private static final int BEETLE = 4, BOLTS = 5, HORNS = 3;

	/**
	 * Opens the select dialog with the 3D button and returns its list.
	 */
	private static ListView openList(DroidEvoMain main) {
		main.findViewById(R.id.button_3d1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SelectDialog);
		return (ListView) dialog.findViewById(R.id.openlistview);
	}

	private static void pick(DroidEvoMain main, int index) {
		ListView list = openList(main);
		// Builds the row view for the index and clicks it the way the list would, passing the
		// index as both position and id.
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
	}

	/**
	 * Waits for the loader thread, then runs what it handed to the UI thread.
	 */
	private static SceneModel loaded(DroidEvoMain main) throws InterruptedException {
		// The loader is read before the join, because the field is cleared once the load has been
		// handed over.
		ModelLoadThread loader = main.loadTask;
		assertTrue(main.glSurface.isLoading);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		loader.join();
		Screens.idle();
		assertNull(main.loadTask);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return CameraSession.instance.model;
	}

	/**
	 * Draws the model as the renderer does, once the asset textures exist; returns the calls.
	 */
	private static List<Object[]> draw(DroidEvoMain main, SceneModel model) {
		List<Object[]> calls = new ArrayList<Object[]>();
		// Loading the asset pictures first gives the textures the numbers the model binds.
		// Clearing the list then drops those calls.
		ModelRegistry.loadAssetImages(Screens.recordingGl(calls), main);
		calls.clear();
		model.draw(Screens.recordingGl(calls));
		return calls;
	}

	private static float[] planeCorner(List<Object[]> calls) {
		// Elements 9 and 10 of the vertex buffer, which is the fifth glVertexPointer argument,
		// hold a corner of the plane. The longer picture side comes out as 1, so a 300 by 150
		// picture gives (1, 0.5).
		float[] corner = new float[2];
		((FloatBuffer) Screens.named(calls, "glVertexPointer").get(0)[4]).get(9, corner);
		return corner;
	}

	@Test
	public void selectDialogListsEveryItemAndGreysTheFullVersionOnes() {
		DroidEvoMain main = Screens.start();
		ListView list = openList(main);
		// There is one row per registry item. Full-version rows are disabled, while free rows show
		// their label and icon.
		assertEquals(ModelRegistry.items.length, list.getAdapter().getCount());
		View beetle = list.getAdapter().getView(BEETLE, null, list);
		TextView label = (TextView) beetle.findViewById(R.id.textLine);
		assertEquals("Beetle", label.getText().toString());
		assertTrue(label.isEnabled());
		ImageView icon = (ImageView) beetle.findViewById(R.id.iconLine);
		assertEquals(R.drawable.iconbeatles, shadowOf(icon.getDrawable()).getCreatedFromResId());
		TextView full = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textLine);
		assertEquals("Open 3D File [Full V.]", full.getText().toString());
		assertFalse(full.isEnabled());
	}

	@Test
	public void pickingAFreeModelLoadsItOffTheUiThreadAndBringsThe3DViewBack() throws Exception {
		DroidEvoMain main = Screens.start();
		GLTouchSurfaceView before = main.glSurface;
		// A free model is drawn lit. After 2 s the layout is rebuilt with a new surface and input
		// is unblocked.
		pick(main, BEETLE);
		SceneModel beetle = loaded(main);
		assertTrue("drawn lit", CameraSession.instance.modelLit);
		Screens.later(2000);
		assertNotSame("the layout is rebuilt", before, main.glSurface);
		assertFalse(main.busy);

		pick(main, BEETLE);
		assertSame("picked again: the same model", beetle, loaded(main));
		pick(main, BOLTS);
		assertNotSame(beetle, loaded(main));
		assertFalse("Bolts is drawn unlit", CameraSession.instance.modelLit);
	}

	@Test
	public void everyFreeModelLoadsItsOwnShape() {
		Screens.start();
		List<String> shapes = new ArrayList<String>();
		// Items with kind above 0 are the free ones. Each must load, and each must differ from the
		// rest by its first colour plus the vertex count of its first draw. There are 19 of them.
		for (int i = 0; i < ModelRegistry.items.length; i++) {
			if (ModelRegistry.items[i].kind > 0) {
				assertTrue(ModelRegistry.items[i].label, ModelRegistry.loadItem(i));
				List<Object[]> calls = new ArrayList<Object[]>();
				CameraSession.instance.model.draw(Screens.recordingGl(calls));
				String shape = java.util.Arrays.toString(Screens.named(calls, "glColor4f").get(0))
						+ Screens.named(calls, "glDrawArrays").get(0)[3];
				assertFalse(shape, shapes.contains(shape));
				shapes.add(shape);
			}
		}
		assertEquals(19, shapes.size());
	}

	@Test
	public void fullVersionItemsOnlyOfferTheFullVersion() {
		DroidEvoMain main = Screens.start();
		for (int i = 0; i < ModelRegistry.items.length; i++) {
			// Each full-version item opens a message dialog with the full-version-only text
			// instead of loading.
			if (ModelRegistry.items[i].label.contains("[Full V.]")) {
				DroidEvoMain.selectModel(main, i);
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				assertTrue(ModelRegistry.items[i].label, dialog instanceof MessageDialog && dialog.isShowing());
				assertEquals(main.getString(R.string.onlyfullversion), shadowOf(dialog).getMessage().toString());
				dialog.dismiss();
			}
		}
		// The last dialog is shown again so its positive button can be clicked. That opens the
		// store page and loads nothing.
		ShadowAlertDialog.getLatestAlertDialog().show();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(Uri.parse("market://details?id=com.selnerix.droidevo3d"), shadowOf(main).getNextStartedActivity().getData());
		assertNull("nothing loads", main.loadTask);
		assertNull(CameraSession.instance.model);
	}

	@Test
	public void twoDItemsShowTheirAssetPicture() throws Exception {
		DroidEvoMain main = Screens.start();
		pick(main, HORNS);
		List<Object[]> calls = draw(main, loaded(main));
		// Textures are numbered in the order of the asset pictures.
		int horns = 0;
		// Counts png and jpg assets in listing order up to horns.png. Texture names start at 1, so
		// the count equals the name bound for the picture.
		for (String name : main.getAssets().list("")) {
			if (name.endsWith(".png") || name.endsWith(".jpg")) {
				horns++;
				if (name.equals("horns.png")) {
					break;
				}
			}
		}
		assertArrayEquals(new Object[] { "glBindTexture", 3553, horns }, Screens.named(calls, "glBindTexture").get(0));
		// The 2D picture is drawn as a quad of four vertices.
		assertEquals(4, Screens.named(calls, "glDrawArrays").get(0)[3]);
	}

	/**
	 * Writes a solid-colour PNG of the given size into the cache dir and returns its path.
	 */
	private static String picture(DroidEvoMain main, String name, int width, int height, int colour) throws Exception {
		File picture = new File(main.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return picture.getPath();
	}

	@Test
	public void aGalleryPickLoadsThePictureAndACancelBringsThe3DViewBack() throws Exception {
		DroidEvoMain main = Screens.start();
		String red = picture(main, "red.png", 300, 150, Color.RED);
		// Request code 999 with RESULT_OK and a file URI stores the path and starts a load. The
		// picture gets its own texture, generated from the file.
		main.onActivityResult(999, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(red))));
		assertEquals(red, ImagePaths.pickedPath);
		SceneModel plane = loaded(main);
		List<Object[]> calls = draw(main, plane);
		assertEquals("uploaded from the file", 1, Screens.named(calls, "glGenTextures").size());
		assertArrayEquals(new float[] { 1f, 0.5f }, planeCorner(calls), 0f);

		String blue = picture(main, "blue.png", 90, 270, Color.BLUE);
		// A 90 by 270 picture reuses the same plane. Its corner becomes (1/3, 1), with the taller
		// side set to 1.
		main.onActivityResult(999, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(blue))));
		assertSame(plane, loaded(main));
		assertArrayEquals("the second pick shows", new float[] { 1f / 3, 1f }, planeCorner(draw(main, plane)), 1e-6f);

		GLTouchSurfaceView before = main.glSurface;
		// With the surface paused, a cancelled result still brings the 3D view back, with a new
		// surface after 2 s.
		main.pauseSurface();
		main.onActivityResult(999, Activity.RESULT_CANCELED, null);
		Screens.later(2000);
		assertNotSame(before, main.glSurface);
	}

	/**
	 * Keeps a copy of each picture that goes up as a texture.
	 */
	@Implements(GLUtils.class)
	public static class UploadedPictures {
		static final List<Bitmap> uploaded = new ArrayList<Bitmap>();

		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			// Keeps a copy of each bitmap so the test can compare its pixels later. The shadow
			// replaces the real upload entirely.
			uploaded.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
		}
	}

	private static SceneModel typeComics(DroidEvoMain main, String text) throws InterruptedException {
		// Wires the done listener to the dialog, then clicks the positive button through the
		// dialog's own click handler.
		InputDialog input = new InputDialog(main);
		input.setListener(new InputDoneListener(main, input));
		input.show();
		((EditText) shadowOf(input).getView()).setText(text);
		input.onClick(input, AlertDialog.BUTTON_POSITIVE);
		return loaded(main);
	}

	@Test
	@Config(shadows = UploadedPictures.class)
	public void comicsTextLoadsAsTheComicsPlane() throws Exception {
		// The comics text becomes an image 512 pixels wide, drawn on a plane twice as wide as it
		// is high, with a texture of its own.
		DroidEvoMain main = Screens.start();
		SceneModel plane = typeComics(main, "Ciao Lisa!");
		List<Object[]> calls = draw(main, plane);
		assertEquals(512, ImagePaths.selectedImage.getWidth());
		assertEquals(1, Screens.named(calls, "glGenTextures").size());
		assertArrayEquals(new float[] { 1f, 0.5f }, planeCorner(calls), 0f);

		// New text reuses the same plane. The last uploaded texture equals the new image scaled to
		// 512 by 512.
		assertSame(plane, typeComics(main, "Second bubble"));
		UploadedPictures.uploaded.clear();
		draw(main, plane);
		Bitmap shown = UploadedPictures.uploaded.get(UploadedPictures.uploaded.size() - 1);
		assertTrue("the second text shows", shown.sameAs(Bitmap.createScaledBitmap(ImagePaths.selectedImage, 512, 512, true)));
	}
}
