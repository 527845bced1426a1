/*
 * Fixed-size stack of 4x4 float matrices kept in one 512-float array, which gives 32 slots; top is
 * the float offset of the current slot. Transform calls change only the current matrix in place
 * through android.opengl.Matrix. push copies the current matrix into the next slot, and pop
 * returns to the previous slot; both are bounds-checked first. The int overloads treat their
 * values as 16.16 fixed-point and convert them before calling the float versions.
 */
package com.selnerix.droidevo3d.app;

import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public final class MatrixStack {
	private float[] mStack;

	/**
	 * Two 16-float halves used as temporaries, since multiplyMM's result must not overlap its
	 * inputs.
	 */
	private float[] scratch;

	// converts 16.16 fixed-point values to float
	private final static float FIXED_TO_FLOAT = 1.0f / (1 << 16);

	public MatrixStack() {
		this.mStack = new float[512];
		this.scratch = new float[32];
		this.loadIdentity();
	}

	/**
	 * A float offset, always a multiple of 16, starting at slot 0.
	 */
	private int top = 0;

	// throw exception if out of bounds
	private final void checkBounds(final int add) {
		// At top 496 (the last slot), push gives 512, then 528 > 512, which is an overflow; at top
		// 0, pop gives -16, which is an underflow.
		int top = this.top + 16 * add;
		if (top < 0)
			throw new IllegalArgumentException("stack underflow");
		top += 16;
		if (top > this.mStack.length)
			throw new IllegalArgumentException("stack overflow");
	}

	// change top by given amount
	// checkBounds should be called prior to this method
	private final void moveTop(final int modifier) {
		top += modifier * 16;
	}

	public final void loadIdentity() {
		Matrix.setIdentityM(this.mStack, this.top);
	}

	public final void scale(final float sx, final float sy, final float sz) {
		Matrix.scaleM(this.mStack, this.top, sx, sy, sz);
	}

	public final void rotate(final float angle, final float x, final float y,
			final float z) {
		// Builds the rotation in scratch[0..16] and copies the current matrix to scratch[16..32],
		// then sets current = current × rotation.
		Matrix.setRotateM(this.scratch, 0, angle, x, y, z);
		System.arraycopy(this.mStack, this.top, this.scratch, 16, 16);
		Matrix.multiplyMM(this.mStack, this.top, this.scratch, 16,
				this.scratch, 0);
	}

	public final void frustum(final float left, final float right,
			final float bottom, final float top, final float zNear,
			final float zFar) {
		Matrix.frustumM(this.mStack, this.top, left, right, bottom,
				top, zNear, zFar);
	}

	// fixed-point overloads

	// x y z
	public final void scale(final int x, final int y, final int z) {
		this.scale(x * FIXED_TO_FLOAT, y * FIXED_TO_FLOAT, z * FIXED_TO_FLOAT);
	}

	// the angle is passed unscaled, only the axis is fixed-point
	public final void rotate(final int angle, final int x, final int y, final int z) {
		this.rotate(angle, x * FIXED_TO_FLOAT, y * FIXED_TO_FLOAT,
				z * FIXED_TO_FLOAT);
	}

	public final void frustum(final int left, final int right, final int bottom,
			final int top, final int zNear, final int zFar) {
		this.frustum(left * FIXED_TO_FLOAT, right * FIXED_TO_FLOAT, bottom
				* FIXED_TO_FLOAT, top * FIXED_TO_FLOAT, zNear * FIXED_TO_FLOAT, zFar
				* FIXED_TO_FLOAT);
	}

	public final void loadFloats(final FloatBuffer M) {
		// Reads 16 floats from the buffer's position and advances that position.
		M.get(this.mStack, this.top, 16);
	}

	// fixed point
	public final void loadFixed(final IntBuffer M) {
		for (int i = 0; i < 16; i++) {
			// Example: 65536 becomes 1.0f and 32768 becomes 0.5f.
			this.mStack[this.top + i] = M.get() * FIXED_TO_FLOAT;
		}
	}

	public final void store(final float[] M) {
		System.arraycopy(this.mStack, this.top, M, 0, 16);
	}
	
	public final void restore(final float[] M, final int off) {
		// Overwrites the current slot with 16 floats from M at off; top does not move.
		System.arraycopy( M, off, this.mStack, this.top, 16 ); 
	}

	public final void loadFixed(final int[] m, final int offset) {
		for (int i = 0; i < 16; i++) {
			this.mStack[this.top + i] = m[offset + i] * FIXED_TO_FLOAT;
		}
	}

	public final void pop() {
		checkBounds(-1);
		// The popped slot's floats stay in the array; only top moves back.
		this.moveTop(-1);
	}

	// x y z
	public final void translate(final float x, final float y, final float z) {
		Matrix.translateM(this.mStack, this.top, x, y, z);
	}

	public final void ortho(final float left, final float right, final float bottom,
			final float top, final float zNear, final float zFar) {
		Matrix.orthoM(this.mStack, this.top, left, right, bottom, top, zNear,
				zFar);
	}

	// fixed-point overloads

	public final void translate(final int x, final int y, final int z) {
		this.translate(x * FIXED_TO_FLOAT, y * FIXED_TO_FLOAT, z * FIXED_TO_FLOAT);
	}

	public final void ortho(final int left, final int right, final int bottom, final int top,
			final int zNear, final int zFar) {
		this.ortho(left * FIXED_TO_FLOAT, right * FIXED_TO_FLOAT, bottom
				* FIXED_TO_FLOAT, top * FIXED_TO_FLOAT, zNear * FIXED_TO_FLOAT, zFar
				* FIXED_TO_FLOAT);
	}

	public final void multiply(final FloatBuffer b) {
		// The operand goes in the upper half because multiply(float[], int) copies the current
		// matrix into the lower half.
		b.get(this.scratch, 16, 16);
		this.multiply(this.scratch, 16);
	}

	public final void multiply(final IntBuffer b) {
		for (int i = 0; i < 16; i++) {
			this.scratch[i + 16] = b.get() * FIXED_TO_FLOAT;
		}
		this.multiply(this.scratch, 16);
	}

	public final void multiply(final float[] m, final int offset) {
		System.arraycopy(this.mStack, this.top, this.scratch, 0, 16);
		// Sets current = current × m, so m is applied to vertices before the existing transform.
		Matrix
				.multiplyMM(this.mStack, this.top, this.scratch, 0, m,
						offset);
	}

	public final void multiply(final int[] m, final int offset) {
		for (int i = 0; i < 16; i++) {
			this.scratch[i + 16] = m[offset + i] * FIXED_TO_FLOAT;
		}
		this.multiply(this.scratch, 16);
	}

	public final void push() {
		// Fails before copying if no next slot exists.
		checkBounds(1);
		System.arraycopy(this.mStack, this.top, this.mStack, this.top + 16, 16); // copy the current matrix into the next slot
		this.moveTop(1);
	}
}
