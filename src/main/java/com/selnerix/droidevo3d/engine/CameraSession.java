/*
 * Holds the one shared view state that drawing code reads, and turns OBJ and MTL text into a
 * SceneModel. setModel, release and reset bump pendingFrames, a change counter that frameDrawn
 * clears, so a caller can tell whether anything changed since the last frame. loadModel reads the
 * materials first, then every OBJ part in order, and finally moves and scales all face corners so
 * that each coordinate falls in -1 .. 1 around the origin.
 */
package com.selnerix.droidevo3d.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * What the 3D view shows: the model, whether it is lit, the fog, the view's turn, offset and
 * zoom, and the light's corner and level.
 */
public final class CameraSession {

	/**
	 * The one instance that ZoomControl and the other callers share.
	 */
	public static final CameraSession instance = new CameraSession();

	public SceneModel model;

	/**
	 * The item's lit flag: the model is drawn lit.
	 */
	public boolean modelLit = true;

	public final FogRenderer fogRenderer = new FogRenderer();

	/**
	 * These are written directly, for example by ZoomControl, so changing them does not bump
	 * pendingFrames.
	 */
	public float turnX, turnY, offsetX, offsetY, zoom;

	/**
	 * 0 top left, 1 top right, 2 bottom left, 3 bottom right.
	 */
	public int lightCorner = 0;

	public float lightLevel = 0.8f;

	/**
	 * Counts setModel, release and reset calls since frameDrawn; direct writes to the public
	 * fields are not counted.
	 */
	private int pendingFrames = 0;

	public void setModel(SceneModel model) {
		this.model = model;
		pendingFrames++;
	}

	public void release() {
		model = null;
		pendingFrames++;
	}

	public void reset() {
		turnX = turnY = offsetX = offsetY = zoom = 0f;
		pendingFrames++;
	}

	/**
	 * Changes set since the last frame was drawn.
	 */
	public int getPendingFrames() {
		return pendingFrames;
	}

	public void frameDrawn() {
		pendingFrames = 0;
	}

	/**
	 * Reads OBJ vertices and faces (polygons become fans of triangles, negative indices count
	 * back) and gives each material's faces their MTL diffuse colour, grey without one. The model
	 * is centred and scaled into the unit sphere.
	 */
	public static SceneModel loadModel(ModelSource source) {
		try {
			HashMap<String, float[]> colours = new HashMap<String, float[]>();
			String material = "";
			// Materials are read before the faces so that each usemtl group can look up its
			// colour. A Kd line before any newmtl is stored under the empty name, which is also
			// the group name of faces that come before any usemtl.
			if (source.mtl != null) {
				for (String[] words : readLines(source.mtl)) {
					if (words[0].equals("newmtl") && words.length > 1) {
						material = words[1];
					} else if (words[0].equals("Kd") && words.length > 3) {
						colours.put(material, new float[] { Float.parseFloat(words[1]),
								Float.parseFloat(words[2]), Float.parseFloat(words[3]) });
					}
				}
			}
			ArrayList<float[]> vertices = new ArrayList<float[]>();
			LinkedHashMap<String, ArrayList<float[]>> faces = new LinkedHashMap<String, ArrayList<float[]>>();
			// Reset so that faces before the first usemtl fall under the empty name, and not under
			// the last material the MTL named.
			material = "";
			// The vertex list carries over from part to part, so a face in a later part may refer
			// to vertices read in an earlier one.
			for (InputStream part : source.objParts) {
				for (String[] words : readLines(part)) {
					// A v line needs three coordinates; parse and index errors here are not caught
					// and leave the method.
					if (words[0].equals("v")) {
						vertices.add(new float[] { Float.parseFloat(words[1]),
								Float.parseFloat(words[2]), Float.parseFloat(words[3]) });
					} else if (words[0].equals("usemtl") && words.length > 1) {
						material = words[1];
					} else if (words[0].equals("f")) {
						// A group is created even for a face too short to give a triangle.
						if (!faces.containsKey(material)) {
							faces.put(material, new ArrayList<float[]>());
						}
						// Fan triangulation: for f 1 2 3 4 (five words), i takes the values 2 and
						// 3, giving triangles 1-2-3 and 1-3-4; a face with fewer than three
						// corners adds nothing.
						for (int i = 2; i + 1 < words.length; i++) {
							faces.get(material).add(vertex(vertices, words[1]));
							faces.get(material).add(vertex(vertices, words[i]));
							faces.get(material).add(vertex(vertices, words[i + 1]));
						}
					}
				}
			}
			// The bounds come from face corners only, so a vertex that no face uses does not widen
			// the box.
			float[] min = { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE };
			float[] max = { -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
			for (ArrayList<float[]> corners : faces.values()) {
				for (float[] v : corners) {
					for (int a = 0; a < 3; a++) {
						min[a] = Math.min(min[a], v[a]);
						max[a] = Math.max(max[a], v[a]);
					}
				}
			}
			// radius is half the largest extent; a box from (0,0,0) to (4,2,2) gives radius 2 and
			// centre (2,1,1), so x runs from -1 to 1 and y and z from -0.5 to 0.5.
			float radius = 0f;
			for (int a = 0; a < 3; a++) {
				radius = Math.max(radius, (max[a] - min[a]) / 2f);
			}
			SceneModel model = new SceneModel();
			// With no faces this loop adds no group, and an empty model is returned.
			for (String name : faces.keySet()) {
				ArrayList<float[]> corners = faces.get(name);
				float[] positions = new float[corners.size() * 3];
				float[] normals = new float[positions.length];
				for (int i = 0; i < positions.length; i++) {
					// i / 3 picks the corner and i % 3 the axis, so positions holds x, y, z for
					// each corner in turn.
					positions[i] = (corners.get(i / 3)[i % 3] - (min[i % 3] + max[i % 3]) / 2f) / radius;
				}
				// Each run of nine floats is one triangle; all three corners get that triangle's
				// normal, which gives flat shading.
				for (int t = 0; t < positions.length; t += 9) {
					float[] n = faceNormal(positions, t);
					for (int i = 0; i < 9; i++) {
						normals[t + i] = n[i % 3];
					}
				}
				float[] colour = colours.get(name);
				model.addGroup(colour != null ? colour : new float[] { 0.7f, 0.7f, 0.7f }, positions,
						normals);
			}
			return model;
		} catch (IOException e) {
			CrashReporter.reportError(e, "loadModel");
			return null;
		}
	}

	/**
	 * Splits each line into words separated by whitespace and drops blank lines, so callers can
	 * always read words[0]. Closing the reader also closes the stream, so a ModelSource serves a
	 * single load.
	 */
	private static ArrayList<String[]> readLines(InputStream stream) throws IOException {
		ArrayList<String[]> lines = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			String[] words = line.trim().split("\\s+");
			// A trimmed blank line splits into one empty word, which is how blank lines are
			// recognised.
			if (words[0].length() > 0) {
				lines.add(words);
			}
		}
		reader.close();
		return lines;
	}

	/**
	 * "7", "7/2" and "7/2/5" all name vertex 7 (1-based); -1 is the last vertex read so far.
	 */
	private static float[] vertex(ArrayList<float[]> vertices, String word) {
		// The part before the first slash is kept and any texture or normal index is dropped; with
		// 10 vertices read, -1 maps to list index 9 and 3 maps to index 2.
		int index = Integer.parseInt(word.split("/")[0]);
		return vertices.get(index < 0 ? vertices.size() + index : index - 1);
	}

	/**
	 * The cross product of the edges from corner 0 to corners 1 and 2, scaled to unit length; for
	 * corners in counter-clockwise order seen from one side, the normal points toward that side. A
	 * triangle with no area keeps its zero vector.
	 */
	private static float[] faceNormal(float[] p, int t) {
		float ax = p[t + 3] - p[t], ay = p[t + 4] - p[t + 1], az = p[t + 5] - p[t + 2];
		float bx = p[t + 6] - p[t], by = p[t + 7] - p[t + 1], bz = p[t + 8] - p[t + 2];
		float[] n = { ay * bz - az * by, az * bx - ax * bz, ax * by - ay * bx };
		float length = (float) Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
		if (length > 0f) {
			for (int a = 0; a < 3; a++) {
				n[a] /= length;
			}
		}
		return n;
	}
}
