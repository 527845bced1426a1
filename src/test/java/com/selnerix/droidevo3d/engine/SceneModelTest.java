/*
 * Checks that CameraSession.loadModel turns OBJ parts and an MTL stream into one triangle batch
 * per material, centred and scaled into the unit sphere. The batches are drawn through the
 * recording GL10 from Screens, and the test reads colours, vertex counts and buffers back from the
 * logged calls. The other tests check that save and load round-trip the same bytes and that load
 * rejects plain OBJ text.
 */
package com.selnerix.droidevo3d.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selnerix.droidevo3d.app.Screens;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class SceneModelTest {

	private static InputStream text(String text) {
		return new ByteArrayInputStream(text.getBytes());
	}

	private static byte[] saved(SceneModel model) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		model.save(out);
		return out.toByteArray();
	}

	/**
	 * This absolute bulk get reads from index 0 and leaves the buffer's position where it was.
	 */
	private static float[] floats(Object buffer, int count) {
		float[] values = new float[count];
		((FloatBuffer) buffer).get(0, values);
		return values;
	}

	@Test
	public void objFacesBecomeTrianglesColouredByTheirMaterialInTheUnitSphere() {
		// The two parts form one vertex list, so indices 1 to 5 run across both streams. "plain"
		// is never defined in the MTL, and "blue" is defined but unused.
		ModelSource source = new ModelSource(new InputStream[] {
				text("# two parts\nv 0 0 0\nv 2 0 0\nv 2 2 0\n"),
				text("v 0 2 0\nv 0 0 4\nusemtl red\nf 1 2 3 4\nusemtl plain\nf 1/1 2/2/2 -1\n") },
				text("newmtl red\nKd 1 0 0\nnewmtl blue\nKd 0 0 1\n"));
		List<Object[]> calls = new ArrayList<Object[]>();
		CameraSession.loadModel(source).draw(Screens.recordingGl(calls));

		List<Object[]> colours = Screens.named(calls, "glColor4f");
		assertArrayEquals(new Object[] { "glColor4f", 1f, 0f, 0f, 1f }, colours.get(0));
		assertArrayEquals("no MTL colour: grey", new Object[] { "glColor4f", 0.7f, 0.7f, 0.7f, 1f }, colours.get(1));
		List<Object[]> draws = Screens.named(calls, "glDrawArrays");
		assertEquals("the quad as a fan of two", 6, draws.get(0)[3]);
		assertEquals(3, draws.get(1)[3]);

		// Centre (1, 1, 2), half the longest side 2.
		float[] quad = floats(Screens.named(calls, "glVertexPointer").get(0)[4], 6);
		// Bounds are x 0..2, y 0..2, z 0..4. Vertex 1 (0,0,0) becomes ((0-1)/2, (0-1)/2, (0-2)/2)
		// = (-0.5, -0.5, -1).
		assertArrayEquals(new float[] { -0.5f, -0.5f, -1f, 0.5f, -0.5f, -1f }, quad, 1e-6f);
		// When the second face is read, -1 resolves to vertex 5 (0,0,4), which maps to (-0.5,
		// -0.5, 1).
		float[] triangle = floats(Screens.named(calls, "glVertexPointer").get(1)[4], 9);
		assertArrayEquals("-1 is the last vertex", new float[] { -0.5f, -0.5f, 1f }, new float[] { triangle[6], triangle[7], triangle[8] }, 1e-6f);
		// glNormalPointer takes (type, stride, pointer), so the buffer is at [3]. The quad lies in
		// z = 0 and winds counter-clockwise seen from +z, which gives the normal (0, 0, 1).
		float[] normal = floats(Screens.named(calls, "glNormalPointer").get(0)[3], 3);
		assertArrayEquals(new float[] { 0f, 0f, 1f }, normal, 1e-6f);
	}

	@Test
	public void savedModelsLoadBackTheSame() throws Exception {
		SceneModel model = CameraSession.loadModel(new ModelSource(new InputStream[] {
				text("v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n") }, null));
		model.loadDefault();
		byte[] bytes = saved(model);
		SceneModel loaded = new SceneModel();
		loaded.load(new ByteArrayInputStream(bytes));
		// Saving the reloaded model must give identical bytes. The expected count is 2 + 22 + 148
		// = 172 four-byte values, which is 688 bytes.
		assertArrayEquals(bytes, saved(loaded));
		// Magic and count, then colour, count, positions and normals of the triangle and the octahedron.
		assertEquals(2 + (3 + 1 + 2 * 9) + (3 + 1 + 2 * 72), bytes.length / 4);
	}

	@Test(expected = IllegalStateException.class)
	public void loadRefusesWhatIsNoModel() {
		// load reads the format that save writes, so OBJ text fed to it throws
		// IllegalStateException.
		new SceneModel().load(text("v 0 0 0\n"));
	}
}
