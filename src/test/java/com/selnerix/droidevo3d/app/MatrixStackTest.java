/*
 * Checks the matrix stack on its own: the push and pop bounds, transforms multiplying on the
 * right, and loading or multiplying from arrays and buffers. Every matrix is read back through
 * store as 16 column-major floats. Each fixed-point call must give the same matrix as its float
 * twin.
 */
package com.selnerix.droidevo3d.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

@RunWith(RobolectricTestRunner.class)
public class MatrixStackTest {
	/**
	 * 1.0 in 16.16 fixed point.
	 */
	private static final int ONE = 65536;

	/**
	 * Copies the current top matrix out into a new array.
	 */
	private static float[] top(MatrixStack stack) {
		float[] m = new float[16];
		stack.store(m);
		return m;
	}

	private static float[] identity() {
		return new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	}

	/**
	 * Passes only when the call throws IllegalArgumentException with exactly this message.
	 */
	private static void assertFails(Runnable call, String message) {
		try {
			call.run();
			fail(message);
		} catch (IllegalArgumentException expected) {
			assertEquals(message, expected.getMessage());
		}
	}

	@Test
	public void pushKeepsTheMatrixAndPopRestoresItWithinBounds() {
		final MatrixStack stack = new MatrixStack();
		assertFails(stack::pop, "stack underflow");
		stack.translate(1f, 2f, 3f);
		float[] saved = top(stack);
		stack.push();
		assertArrayEquals(saved, top(stack), 0f);
		stack.scale(2f, 2f, 2f);
		stack.pop();
		assertArrayEquals(saved, top(stack), 0f);

		// The first matrix plus 31 pushes make 32 entries, so the next push overflows and leaves
		// the top matrix unchanged.
		for (int i = 0; i < 31; i++) {
			stack.push();
		}
		stack.loadIdentity();
		assertFails(stack::push, "stack overflow");
		assertArrayEquals(identity(), top(stack), 0f);
	}

	@Test
	public void transformsMultiplyOnTheRightInFloatAndFixedPoint() {
		MatrixStack stack = new MatrixStack();
		stack.translate(1f, 0f, 0f);
		stack.rotate(90f, 0f, 0f, 1f);
		stack.scale(2f, 3f, 1f);
		// translate(1,0,0), then a 90 degree turn about Z, then scale(2,3,1) sends the x axis to
		// (0, 2) and the y axis to (-3, 0). The translation (1, 0, 0) stays in the last column,
		// which shows that each call multiplies on the right.
		assertArrayEquals(new float[] { 0, 2, 0, 0, -3, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 1 }, top(stack), 1e-5f);

		MatrixStack fixed = new MatrixStack();
		fixed.translate(ONE, 0, 0);
		fixed.rotate(90, 0, 0, ONE);
		fixed.scale(2 * ONE, 3 * ONE, ONE);
		assertArrayEquals(top(stack), top(fixed), 1e-5f);

		stack.loadIdentity();
		stack.ortho(-1f, 1f, -1f, 1f, -1f, 1f);
		fixed.loadIdentity();
		fixed.ortho(-ONE, ONE, -ONE, ONE, -ONE, ONE);
		// A unit ortho box gives -2 / (far - near) = -1 at element 10. The frustum with near 1 is
		// multiplied onto it, giving 2 * near / (right - left) = 1 at element 0 and -1 at element
		// 11.
		assertEquals(-1f, top(stack)[10], 0f);
		assertArrayEquals(top(stack), top(fixed), 0f);

		stack.frustum(-1f, 1f, -1f, 1f, 1f, 10f);
		fixed.frustum(-ONE, ONE, -ONE, ONE, ONE, 10 * ONE);
		assertEquals(-1f, top(stack)[11], 0f);
		assertEquals(1f, top(stack)[0], 0f);
		assertArrayEquals(top(stack), top(fixed), 0f);
	}

	@Test
	public void loadsAndMultipliesFromArraysAndBuffers() {
		float[] translate = identity();
		translate[12] = 5f;
		int[] halfFixed = new int[17];
		// Sets elements 1, 6, 11 and 16 to 0.5. These form the diagonal of the 16 ints that start
		// at offset 1.
		for (int i = 0; i < 16; i += 5) {
			halfFixed[i + 1] = ONE / 2;
		}
		MatrixStack stack = new MatrixStack();
		FloatBuffer floats = FloatBuffer.wrap(translate);
		stack.loadFloats(floats);
		assertEquals(16, floats.position());
		assertArrayEquals(translate, top(stack), 0f);
		stack.loadFixed(halfFixed, 1);
		assertEquals(0.5f, top(stack)[0], 0f);
		stack.loadFixed(IntBuffer.wrap(halfFixed, 1, 16));
		assertEquals(0.5f, top(stack)[15], 0f);
		stack.restore(translate, 0);

		// Each multiply by the translation adds 5 to element 12, giving 10 and then 15. The two
		// half scales then put 0.25 on the diagonal, w included, so the last column becomes 15 *
		// 0.25 = 3.75.
		stack.multiply(translate, 0);
		assertEquals(10f, top(stack)[12], 0f);
		stack.multiply(FloatBuffer.wrap(translate));
		assertEquals(15f, top(stack)[12], 0f);
		stack.multiply(halfFixed, 1);
		stack.multiply(IntBuffer.wrap(halfFixed, 1, 16));
		assertEquals(0.25f, top(stack)[0], 0f);
		assertEquals("the translation column is scaled too", 3.75f, top(stack)[12], 0f);
	}
}
