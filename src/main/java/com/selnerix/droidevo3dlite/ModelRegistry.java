/*
 * Keeps the table of selectable models and loads the chosen one into the shared CameraSession.
 * Callers pass loadItem a position in items or a negative code. loadItem resolves it to an entry
 * and builds a SceneModel from packaged assets, a raw resource or an image, depending on the
 * entry's locked and flagged fields. It caches locked models to disk and hands the result to
 * CameraSession.instance. The last loaded index and model are kept in static fields, so asking for
 * the same entry again reuses the model. setActivity must be called first, because the asset and
 * raw-resource paths read through the stored activity.
 */
package com.selnerix.droidevo3dlite;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.selnerix.droidevo3d.engine.CameraSession;
import com.selnerix.droidevo3d.engine.ImagePaths;
import com.selnerix.droidevo3d.engine.ModelSource;
import com.selnerix.droidevo3d.engine.SceneModel;
import com.selnerix.droidevo3d.engine.StorageUtil;
import com.selnerix.droidevo3d.app.DroidEvoMain;
import com.selnerix.droidevo3d.app.ModelSettings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class ModelRegistry {

	/**
	 * Supplies assets and resources to loadItem; it stays null until setActivity runs, and only
	 * the latest activity is kept.
	 */
	private static Activity currentActivity;

	public static void setActivity(final Activity a) {
		currentActivity = a;
	}

	/**
	 * Collects every root-level asset whose name ends in .jpg or .png and passes the names to
	 * ImagePaths.loadTextures in listing order. The match is case-sensitive, so .JPG is skipped.
	 * Every listed name is logged, including names that are not images. If listing fails, the
	 * trace is printed and an empty array is still passed on.
	 */
	public static void loadAssetImages(final GL10 gl, final Context mContext) {
		final ArrayList<String> thumbImages = new ArrayList<String>();

		try {
			String list[] = mContext.getResources().getAssets().list("");
			for (int i = 0; i < list.length; i++) {
				if (list[i].endsWith(".jpg")) {
					thumbImages.add(list[i]);
				} else if (list[i].endsWith(".png")) {
					thumbImages.add(list[i]);
				}
				Log.i("Assets", list[i]);
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}

		// Copied into a plain array because loadTextures takes String[]; a root holding a.png and
		// b.txt gives {"a.png"}.
		String filenames[] = new String[thumbImages.size()];

		for (int i = 0; i < filenames.length; i++) {
			filenames[i] = thumbImages.get(i);
		}
		ImagePaths.loadTextures(gl, mContext, filenames);
	}

	/**
	 * These three entries are kept as named fields so that loadItem can find their positions in
	 * items by identity rather than by a fixed index.
	 */
	public final static ModelSettings openFileItem = new ModelSettings(-10, true, R.drawable.openfile,
			R.string.openfile, "Open 3D File [Full V.]", (byte) 0);
	public final static ModelSettings comicsItem = new ModelSettings(-6, true, R.drawable.opencomics,
			R.string.open2dcomics, "2D Comics [Full V.]", (byte) 0);
	public final static ModelSettings galleryItem = new ModelSettings(-4, true, R.drawable.gallery,
			R.string.open2dgallery, "2D from Gallery [Full V.]", (byte) 0);
	/**
	 * Order matters: a caller's index is a position in this array, so inserting or moving an entry
	 * shifts every later index. That includes where loadItem finds comicsItem (now 22) and
	 * galleryItem (now 24).
	 */
	public final static ModelSettings[] items = { openFileItem,
			new ModelSettings(R.raw.ofenicelow, false, R.drawable.fenicelogo, R.string.app_name,
					"Logo", false, "fenice3.obj", "fenice3.mtl", "ofenice.b3d"),
			new ModelSettings(-7, false, R.drawable.opencomics2, R.string.open2dcomics2, "2D Comics..", (byte) 0), new ModelSettings(
					-2, false, R.drawable.openhorns, R.string.open2dhorns, "2D Horns", (byte) 0),
			new ModelSettings(R.raw.obeatles, false, R.drawable.iconbeatles, R.string.openbeatles,
					"Beetle", true, "beatles.obj", "beatles.mtl", "obeatles.b3d"),
			new ModelSettings(R.raw.obolts, false, R.drawable.openbolts, R.string.openbolts, "Bolts",false),
			new ModelSettings(R.raw.o0, false, R.drawable.cartoondog, R.string.opencartoondog,
					"Cartoon Dog"),
			new ModelSettings(R.raw.o3diam, false, R.drawable.opendiam, R.string.opendiamond, "Diamond"),
			new ModelSettings(R.raw.o2, false, R.drawable.opendroid, R.string.opendroid, "Droid"),
			new ModelSettings(R.raw.oeyes, false, R.drawable.openeyes, R.string.eyes, "Eyes"),
			new ModelSettings(R.raw.ovalentine, false, R.drawable.ovalentine, R.string.valentine,
					"Happy Valentine's Day", true, "ovalentine.obj", "ovalentine.mtl", "ovalentine.b3d"),
			new ModelSettings(R.raw.o17, false, R.drawable.openheart, R.string.openheart, "Heart"),
			new ModelSettings(R.raw.oasc, false, R.drawable.openascia, R.string.openknife,
					"Ascia", false, "asca.obj", "asca.mtl", "oasc.b3d"), new ModelSettings(R.raw.o3, false, R.drawable.openlove,
					R.string.openlove, "Love"), new ModelSettings(R.raw.olove2, false, R.drawable.openlove2,
					R.string.openlove2, "Love 2",false, "love2.obj", "love2.mtl", "olove2.b3d"), new ModelSettings(R.raw.omerrychristmas, false,
					R.drawable.openmerry, R.string.openmerry, "Merry Christmas",false, "merrychristmas.obj", "merrychristmas.mtl", "omerrychristmas.b3d"),
			new ModelSettings(R.raw.present, false, R.drawable.openpresent,
					R.string.openpresent, "Present",true, "present.obj", "present.mtl", "present.b3d"), new ModelSettings(R.raw.o4,
					false, R.drawable.openpoo, R.string.openpoo, "Poo"), new ModelSettings(
					R.raw.oskull, false, R.drawable.openskull, R.string.openskull, "Skull",false, "skull.obj",
					"skull.mtl", "oskull.b3d"), new ModelSettings(R.raw.ship4, false, R.drawable.iconship,
					R.string.openship4, "Ship4",false, "ship4.obj", "ship4.mtl", "ship4.b3d"), new ModelSettings(R.raw.oufo, false,
					R.drawable.openufo, R.string.openufo, "Ufo", false,"ufo.obj", "ufo.mtl", "oufo.b3d"),
			new ModelSettings(R.raw.owalle, false, R.drawable.openwalle, R.string.openwalle,
					"Wall-E",false), comicsItem,
			new ModelSettings(-3, true, R.drawable.openplaster, R.string.open2dpatch,
					"2D Patch [Full V.]", (byte) 0), galleryItem,
			new ModelSettings(-1, true, R.drawable.open747, R.string.open747,
					"747 [Full V.]",true,"boeing747.obj", "boeing747.mtl", "ob747.b3d"),
			new ModelSettings(-1, true, R.drawable.openarrow, R.string.openarrow,
					"Arrow  [Full V.]",true), new ModelSettings(-1, true, R.drawable.openbanana,
					R.string.openbanana, "Banana [Full V.]"),
			new ModelSettings(-5, true, R.drawable.openball, R.string.openbeachball,
					"Beach Ball [Full V.]", (byte) 0),
			new ModelSettings(-1, true, R.drawable.opencarbenz, R.string.opencar1922,
					"Car 1922 [Full V.]"),
			new ModelSettings(-1, true, R.drawable.open3cessna, R.string.opencessna,
					"Cessna [Full V.]"),
			new ModelSettings(-1, true, R.drawable.openci, R.string.opencigarette,
					"Cigarette [Full V.]",true,"cigarette.obj", "cigarette.mtl", "ociga.b3d"),
			new ModelSettings(-1, true, R.drawable.opencomet, R.string.opencomet,
					"Comet [Full V.]",false,"comet.obj", "comet.mtl", "ocomet.b3d"),
			new ModelSettings(-1, true, R.drawable.opencrown, R.string.opencrown,
					"Crown [Full V.]",true,"crown.obj", "crown.mtl", "ocrown.b3d"),
			new ModelSettings(-1, true, R.drawable.opendocky, R.string.openducky,
					"Ducky [Full V.]"),
			new ModelSettings(-1, true, R.drawable.openears, R.string.openears,
					"Ears  [Full V.]", false),
			new ModelSettings(-1, true, R.drawable.openelephant, R.string.openelephant,
					"Elephant [Full V.]", false),
			new ModelSettings(-1, true, R.drawable.openegg, R.string.openegg,
					"Egg [Full V.]"),
			new ModelSettings(-1, true, R.drawable.openhalo, R.string.openhalo,
					"Halo  [Full V.]", true),
			new ModelSettings(-1, true, R.drawable.openshand, R.string.openhandskel,
					"Skeleton hand  [Full V.]", true, "shand.obj", "shand.mtl", "ohandske.b3d"),
			new ModelSettings(-1, true, R.drawable.openhat, R.string.openhat,
					"Hat [Full V.]", false),
			new ModelSettings(-1, true, R.drawable.openh2013, R.string.openhappy2012,
					"Happy 2013  [Full V.]", true, "happy2013.obj", "happy2013.mtl", "ohappy2013.b3d"),
			new ModelSettings(-1, true, R.drawable.openhorns3d, R.string.openhorns3d,
					"Horns 3D [Full V.]", false),
			new ModelSettings(-1, true, R.drawable.openmargh, R.string.openmargh,
					"Margherita [Full V.]", true, "margh.obj", "margh.mtl", "margh.b3d"),
			new ModelSettings(-1, true, R.drawable.openmimosa, R.string.openmimosa,
					"Mimosa [Full V.]", true, "mimosa.obj", "mimosa.mtl", "mimosa.b3d"),
			new ModelSettings(-1, true, R.drawable.openmissile, R.string.openmissile,
					"Missile  [Full V.]", false),
			new ModelSettings(-1, true, R.drawable.openmoney, R.string.openmoney,
					"Money [Full V.]", false, "money.obj", "money.mtl", "omoney.b3d"),
			new ModelSettings(-1, true, R.drawable.openpill, R.string.openpill,
					"Pill  [Full V.]", false),
			new ModelSettings(-1, true, R.drawable.openraptor, R.string.openraptor,
					"Raptor [Full V.]", false, "raptor.obj", "raptor.mtl", "oraptor.b3d"), new ModelSettings(
					-1, true, R.drawable.openrose, R.string.openrose, "Rose [Full V.]", true, "rose.obj", "rose.mtl", "orose.b3d"),
			new ModelSettings(-1, true, R.drawable.openrose2, R.string.openrose2,
					"Rose 2 [Full V.]", true, "rosesimple.obj", "rosesimple.mtl", "orosesimple.b3d"),
			new ModelSettings(-1, true, R.drawable.opentulipan, R.string.opentulip,
					"Tulip [Full V.]", true, "tulipan.obj", "tulipan.mtl", "otulipan.b3d"),
			new ModelSettings(-1, true, R.drawable.opentulipan2, R.string.opentulip2,
					"Tulip 2 [Full V.]", true, "tulipansimple.obj", "tulipansimple.mtl", "otulipansimple.b3d"), 
					
			new ModelSettings(-1, true, R.drawable.openvenus, R.string.openvenus,
					"Venus [Full V.]"),
					
			new ModelSettings(-1, true, R.drawable.openspider, R.string.openspider,
							"Spider",false,"spider2.obj", "spider2.mtl", "ospider.b3d")};

	/**
	 * -1 means nothing is loaded yet. It never equals a resolved index, because resolution always
	 * yields 0 or more.
	 */
	private static int loadedIndex = -1;
	/**
	 * Model last handed to CameraSession by a successful build; it is handed back when the same
	 * index is requested again.
	 */
	private static SceneModel loadedModel = null;

	/**
	 * index must lie inside items or the lookup throws. The result is true only when the entry is
	 * flagged and its kind is -10, as with openFileItem.
	 */
	public static boolean isOpenFileItem(int index) {
		if (items[index].flagged) {
			return ((items[index].kind == -10));
		}
		return false;
	}

	/**
	 * Same test as isOpenFileItem but with kind -4, the value galleryItem is built with.
	 */
	public static boolean isGalleryItem(int index) {
		if (items[index].flagged) {
			return ((items[index].kind == -4));
		}
		return false;
	}

	/**
	 * Same test with kind -6, the value comicsItem is built with; the entry built with -7 does not
	 * match.
	 */
	public static boolean isComicsItem(int index) {
		if (items[index].flagged) {
			return ((items[index].kind == -6));
		}
		return false;
	}

	/**
	 * Returns the entry's hasTexture field as it is, without looking at its flagged field.
	 */
	public static boolean isFlaggedItem(final int i) {

		return items[i].hasTexture;
	}

	/**
	 * Returns true only when this call built a model and installed it. requested is either a
	 * position in items or a negative code. -6 selects comicsItem, and any other negative selects
	 * galleryItem. For example, loadItem(-6) resolves to 22, while loadItem(-4) and loadItem(-10)
	 * both resolve to 24.
	 */
	public static boolean loadItem(final int requested) {

		InputStream mtlStream = null;
		ModelSource source = null;
		int index = requested;
		if (-6 == index) {
			// falls back to the first item when the comics entry is missing
			index = 0;
			for (int z = 0; z < items.length; z++) {
				if (items[z] == comicsItem) {
					index = z;
					break;
				}
			}
		} else if (requested < 0) {
			// Every negative code other than -6 reaches this branch, so -4, -10 and any other
			// negative all map to galleryItem's position.
			index = 0;
			for (int z = 0; z < items.length; z++) {
				if (items[z] == galleryItem) {
					index = z;
					break;
				}
			}
		}
		final ModelSettings item = items[index];
		// Only the locked branch further down writes to this file.
		final File fCache = new File(DroidEvoMain.getCachePath() + item.fileName);
		SceneModel cachedModel = null;
		// Same entry as last time: the session is reset and given the stored model again instead
		// of rebuilding it. cachedModel stays null on this path, so the cache write and install
		// steps below are skipped.
		if (loadedIndex == index) {
			CameraSession.instance.release();
			CameraSession.instance.reset();
			loadedIndex = index;
			CameraSession.instance.setModel(loadedModel);
		} else {
			final ArrayList<InputStream> partsStreams = new ArrayList<InputStream>();
			// Locked items open objFile and mtlFile as assets. These are later combined into a
			// ModelSource. If the first open fails, no ModelSource is built and the call returns
			// false.
			if (item.locked) {
				try {
					partsStreams.add(currentActivity.getAssets().open(item.objFile));
					mtlStream = currentActivity.getAssets().open(item.mtlFile);
					cachedModel = null;
				} catch (Exception ez) {
					cachedModel = null;
				}
			} else if (item.flagged) {
				// Flagged entries build their model from an image or from a default shape, chosen
				// by kind. -6 and -7 keep ImagePaths.selectedImage, while every other listed kind
				// clears it. Kind -10, and any kind not listed, leave cachedModel null, so the
				// session is not touched and the call returns false.
				switch (item.kind) {
				case -1:
					ImagePaths.selectedImage = null;
					cachedModel = new SceneModel();
					cachedModel.loadImage(null);
					break;
				case -2:
					ImagePaths.selectedImage = null;
					cachedModel = new SceneModel();
					cachedModel.loadImage("horns.png");
					break;
				case -3:
					ImagePaths.selectedImage = null;
					cachedModel = new SceneModel();
					cachedModel.loadImage("plaster.png");
					break;
				case -4:
					ImagePaths.selectedImage = null;
					cachedModel = new SceneModel();
					cachedModel.loadImage("image.jpg");
					break;
				case -5:
					ImagePaths.selectedImage = null;
					cachedModel = new SceneModel();
					cachedModel.loadDefault();
					break;
				case -6:
					cachedModel = new SceneModel();
					cachedModel.loadImage(null);
					break;
				case -7:
					cachedModel = new SceneModel();
					cachedModel.loadImage("comics.png");
					break;
				case -10: // file
					ImagePaths.selectedImage = null;
					break;
				}
			} else {
				// Plain entries read their model from the raw resource whose id is kind, through
				// an 8 KB buffer; this path needs setActivity to have run.
				ImagePaths.selectedImage = null;
				cachedModel = new SceneModel();
				cachedModel.load(new BufferedInputStream(currentActivity.getResources()
						.openRawResource(item.kind), 8192));
			}
			if (cachedModel == null) {
				if (partsStreams.size() > 0) {
					// Copies the collected streams into the array that ModelSource takes, paired
					// with the mtl stream opened alongside them.
					InputStream streams[] = new InputStream[partsStreams.size()];
					for (int i = 0; i < partsStreams.size(); i++) {
						streams[i] = partsStreams.get(i);
					}
					source = new ModelSource(streams, mtlStream);
				}
			}
		}
		// Only the locked path sets source.
		if (source != null) {
			// CameraSession.loadModel parses the locked entry's streams; if it returns null,
			// nothing is cached or installed and the call returns false.
			cachedModel = CameraSession.loadModel(source);
		}
		if (cachedModel != null) {
			if (item.locked) {
				// A freshly built locked model is written to the cache file, replacing any earlier
				// copy. The old file is deleted first because createNewFile returns false when the
				// file already exists, which would skip the save. The write is skipped when
				// storage is not writable, and a failed create or save is ignored, so loading
				// still succeeds.
				if (StorageUtil.isWritable()) {
					if (fCache.exists()) {
						fCache.delete();
					}
					try {
						if (fCache.createNewFile()) {
							cachedModel.save(new FileOutputStream(fCache));
						}
					} catch (Exception e) {
					}
				}
			}
			// Installs the new model. The session is released and reset before the lit flag and
			// the model are set. The index and model are remembered so that a repeat request takes
			// the reuse branch above.
			CameraSession.instance.release();
			CameraSession.instance.reset();
			loadedIndex = index;
			loadedModel = cachedModel;
			CameraSession.instance.modelLit = items[index].lit;
			CameraSession.instance.setModel(cachedModel);
		}
		return cachedModel != null;
	}
}
