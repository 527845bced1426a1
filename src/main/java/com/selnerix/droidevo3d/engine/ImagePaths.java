/*
 * Static state shared between the screens and SceneModel.drawImage: the picked paths, the comics
 * bitmap and a table from asset name to texture. loadTextures clears the table and raises
 * generation, which tells each image plane that its own texture belongs to an earlier context and
 * must be uploaded again. upload scales any bitmap to a 512 x 512 texture, and decodeFile samples
 * large files down before it decodes them.
 */
package com.selnerix.droidevo3d.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * The pictures that image planes show: a picked file, the comics text picture and the asset
 * images, which live as GL textures kept by name.
 */
public final class ImagePaths {

	public static String pickedPath;

	public static String secondaryPath;

	/**
	 * The picture made from the comics text; while set, image planes show it.
	 */
	public static Bitmap selectedImage;

	/**
	 * Texture id, width and height of each asset image of the current GL context.
	 */
	private static final HashMap<String, int[]> textures = new HashMap<String, int[]>();

	/**
	 * Counts the GL contexts, so that a texture of an older one is uploaded again.
	 */
	static int generation = 0;

	public static void loadTextures(GL10 gl, Context context, String[] names) {
		// Ids from an earlier call are forgotten, not deleted.
		textures.clear();
		generation++;
		for (String name : names) {
			try {
				InputStream in = context.getAssets().open(name);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// The asset's own width and height are stored, not 512, so the plane keeps the
				// picture's proportions.
				textures.put(name, new int[] { upload(gl, bitmap), bitmap.getWidth(),
						bitmap.getHeight() });
				// Once texImage2D has copied the pixels into the texture, the bitmap is no longer
				// needed and can be recycled.
				bitmap.recycle();
			} catch (IOException e) {
				CrashReporter.reportError(e, name);
			}
		}
	}

	/**
	 * Returns null for a name not loaded since the last loadTextures; drawImage then draws
	 * nothing.
	 */
	static int[] texture(String name) {
		return textures.get(name);
	}

	/**
	 * GL ES 1 wants power-of-two sides, so the picture goes up as 512 x 512; the plane keeps its
	 * proportions.
	 */
	static int upload(GL10 gl, Bitmap bitmap) {
		int[] id = new int[1];
		gl.glGenTextures(1, id, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// createScaledBitmap can return the same bitmap when it is already 512 x 512; the check
		// below stops the caller's bitmap from being recycled in that case.
		Bitmap square = Bitmap.createScaledBitmap(bitmap, 512, 512, true);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, square, 0);
		if (square != bitmap) {
			square.recycle();
		}
		return id[0];
	}

	/**
	 * Decodes a picture file at no more than maxSide pixels a side; null when it is no picture.
	 */
	public static Bitmap decodeFile(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and decodes no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// The sample size doubles until the longer side fits; a 3000 x 2000 file with maxSide 1024
		// gives 1, then 2, then 4, so it is decoded at about 750 x 500. A file that is not a
		// picture reports size -1, so the loop does not run and the final decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
