/*
 * Draws either a list of coloured triangle groups from client-side arrays or, after loadImage, a
 * single textured quad. Groups come from CameraSession.loadModel, from loadDefault or from the
 * binary format that load reads, and save writes that same format back. Each Group builds its
 * direct, native-order buffers once, because GL ES 1 array pointers read direct buffers. The image
 * plane checks ImagePaths on every draw, and decodes or uploads again only when the chosen source
 * or the GL generation has changed.
 */
package com.selnerix.droidevo3d.engine;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A mesh of coloured triangle groups, or a plane that shows a picture.
 * <p>
 * The mesh format, big-endian: int magic 0x53334D31, int group count, then per group the colour
 * as three floats, the vertex count n (three per triangle), n positions and n normals of three
 * floats each.
 */
public class SceneModel {

	static final int MAGIC = 0x53334D31;

	private static final class Group {
		final float[] colour;
		final float[] positions;
		final float[] normals;
		final FloatBuffer positionBuffer;
		final FloatBuffer normalBuffer;

		Group(float[] colour, float[] positions, float[] normals) {
			this.colour = colour;
			this.positions = positions;
			this.normals = normals;
			positionBuffer = toBuffer(positions);
			normalBuffer = toBuffer(normals);
		}
	}

	/**
	 * Coordinates for the strip corners bottom-left, bottom-right, top-left and top-right; v is 1
	 * at the bottom because a bitmap is uploaded top row first.
	 */
	private static final FloatBuffer PLANE_TEXTURE = toBuffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });

	private final ArrayList<Group> groups = new ArrayList<Group>();

	private boolean isImage = false;
	private String imageName;
	private Bitmap image;
	/** The comics picture or picked file path that image was made from. */
	private Object imageSource;
	private int texture;
	/**
	 * -1 never matches ImagePaths.generation, which starts at 0 and only counts up, so it forces
	 * an upload on the next draw.
	 */
	private int textureGeneration = -1;
	private FloatBuffer planeVertices;

	/**
	 * Four bytes per float; the position is set back to 0 so that GL reads from the start of the
	 * buffer.
	 */
	static FloatBuffer toBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	void addGroup(float[] colour, float[] positions, float[] normals) {
		groups.add(new Group(colour, positions, normals));
	}

	public void load(InputStream stream) {
		try {
			DataInputStream in = new DataInputStream(stream);
			if (in.readInt() != MAGIC) {
				throw new IOException("not a model");
			}
			// Groups are appended, so loading into a model that already has groups adds to them.
			for (int g = in.readInt(); g > 0; g--) {
				float[] colour = { in.readFloat(), in.readFloat(), in.readFloat() };
				// The stored count is in vertices of three floats each; a count of 6 reads 18
				// position floats and then 18 normal floats.
				float[] positions = new float[in.readInt() * 3];
				float[] normals = new float[positions.length];
				for (int i = 0; i < positions.length; i++) {
					positions[i] = in.readFloat();
				}
				for (int i = 0; i < normals.length; i++) {
					normals[i] = in.readFloat();
				}
				addGroup(colour, positions, normals);
			}
			in.close();
		} catch (IOException e) {
			// Any read failure, including a stream that ends early, becomes an unchecked
			// IllegalStateException; groups read before the failure stay in the model.
			throw new IllegalStateException("model not loaded", e);
		}
	}

	public void save(OutputStream stream) throws IOException {
		DataOutputStream out = new DataOutputStream(stream);
		out.writeInt(MAGIC);
		out.writeInt(groups.size());
		for (Group group : groups) {
			for (float c : group.colour) {
				out.writeFloat(c);
			}
			// The vertex count, the inverse of load's multiplication by three.
			out.writeInt(group.positions.length / 3);
			for (float p : group.positions) {
				out.writeFloat(p);
			}
			for (float n : group.normals) {
				out.writeFloat(n);
			}
		}
		out.close();
	}

	/**
	 * The plane shows the comics picture when there is one, else the picked file, else the named
	 * asset; it follows ImagePaths as it is drawn.
	 */
	public void loadImage(String name) {
		// Any groups are kept, but draw ignores them while isImage is set.
		isImage = true;
		imageName = name;
	}

	/**
	 * An octahedron in plain grey.
	 */
	public void loadDefault() {
		// 8 faces × 3 corners × 3 floats = 72.
		float[] positions = new float[72];
		float[] normals = new float[72];
		int i = 0;
		for (int octant = 0; octant < 8; octant++) {
			// Bits 0, 1 and 2 of octant choose the sign of x, y and z; octant 5 gives (-1, 1, -1).
			float x = (octant & 1) == 0 ? 1 : -1, y = (octant & 2) == 0 ? 1 : -1, z = (octant & 4) == 0 ? 1 : -1;
			float[] corners = { x, 0, 0, 0, y, 0, 0, 0, z };
			for (int c = 0; c < 9; c++, i++) {
				positions[i] = corners[c];
				// Every corner of a face gets the octant's direction (x, y, z) scaled by 0.57735,
				// which is 1/√3, so the normal has unit length.
				normals[i] = (c % 3 == 0 ? x : c % 3 == 1 ? y : z) * 0.57735f;
			}
		}
		addGroup(new float[] { 0.7f, 0.7f, 0.7f }, positions, normals);
	}

	public void draw(GL10 gl) {
		if (isImage) {
			drawImage(gl);
			return;
		}
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		for (Group group : groups) {
			gl.glColor4f(group.colour[0], group.colour[1], group.colour[2], 1f);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, group.positionBuffer);
			gl.glNormalPointer(GL10.GL_FLOAT, 0, group.normalBuffer);
			// positions.length / 3 is the vertex count, three per triangle.
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, group.positions.length / 3);
		}
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	private void drawImage(GL10 gl) {
		float width, height;
		// The comics bitmap wins over the picked path; when both are null, source is null and the
		// named asset is used.
		Object source = ImagePaths.selectedImage != null ? ImagePaths.selectedImage : ImagePaths.pickedPath;
		// Compared by identity, so a new bitmap, or a different String with the same path text,
		// counts as a change.
		if (source != imageSource) {
			// A texture is deleted only if it was uploaded in the current generation.
			if (image != null && textureGeneration == ImagePaths.generation) {
				gl.glDeleteTextures(1, new int[] { texture }, 0);
			}
			imageSource = source;
			// A path is decoded at no more than 1024 a side; when decodeFile gives null, the asset
			// below is shown instead.
			image = source instanceof String ? ImagePaths.decodeFile((String) source, 1024) : (Bitmap) source;
			// Forces a fresh upload and fresh quad corners for the new image.
			textureGeneration = -1;
			planeVertices = null;
		}
		if (image != null) {
			if (textureGeneration != ImagePaths.generation) {
				texture = ImagePaths.upload(gl, image);
				textureGeneration = ImagePaths.generation;
			}
			width = image.getWidth();
			height = image.getHeight();
		} else {
			// Without an asset texture for this name the plane is not drawn at all.
			int[] asset = imageName == null ? null : ImagePaths.texture(imageName);
			if (asset == null) {
				return;
			}
			texture = asset[0];
			width = asset[1];
			height = asset[2];
		}
		if (planeVertices == null) {
			// The longer side spans two units.
			float x = width >= height ? 1f : width / height, y = height >= width ? 1f : height / width;
			planeVertices = toBuffer(new float[] { -x, -y, 0, x, -y, 0, -x, y, 0, x, y, 0 });
		}
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		// A source factor of GL_ONE treats the colours as already multiplied by alpha, as Android
		// bitmaps are.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glColor4f(1f, 1f, 1f, 1f);
		// No normal array is enabled for the quad, so this single normal facing +z lights all of
		// it.
		gl.glNormal3f(0f, 0f, 1f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, planeVertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, PLANE_TEXTURE);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		// Blending and texturing are switched off again so that they do not affect what is drawn
		// next.
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}
