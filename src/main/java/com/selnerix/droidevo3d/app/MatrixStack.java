package com.selnerix.droidevo3d.app;

import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Stack of up to 32 4x4 float matrices in one array; top is the float offset of the current matrix
 * and stays a multiple of 16.
 */
public final class MatrixStack {
	private float[] mStack;

	/**
	 * Two matrix slots, 0..15 and 16..31, for temporary operands so multiplyMM never writes into
	 * its own input.
	 */
	private float[] scratch;

	// converts 16.16 fixed-point values to float
	private final static float E_PI = 1.0f / (1 << 16);

	public MatrixStack() {
		this.mStack = new float[512];
		this.scratch = new float[32];
		this.loadIdentity();
	}

	private int top = 0;

	// throw exception if out of bounds
	private final void checkBounds(final int add) {
		// add counts matrices. Popping at top 0 gives -16 and fails; pushing at top 496 gives 528
		// > 512 and fails.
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

	public final void rotate(final float y, final float z, final float x,
			final float w) {
		// multiplyMM must not write into one of its operands, so the current matrix is copied to
		// scratch[16] first; the result is current times rotation.
		Matrix.setRotateM(this.scratch, 0, y, z, x, w);
		System.arraycopy(this.mStack, this.top, this.scratch, 16, 16);
		Matrix.multiplyMM(this.mStack, this.top, this.scratch, 16,
				this.scratch, 0);
	}

	public final void frustum(final float left, final float right,
			final float bottom, final float top, final float zNear,
			final float zFar) {
		// The parameter top hides the field, so this.top is the stack offset and top is the clip
		// plane.
		Matrix.frustumM(this.mStack, this.top, left, right, bottom,
				top, zNear, zFar);
	}

	// fixed-point overloads

	// x y z
	public final void scale(final int x, final int y, final int z) {
		// 16.16 example: 65536 becomes 1.0 and 32768 becomes 0.5.
		this.scale(x * E_PI, y * E_PI, z * E_PI);
	}

	// the angle is passed unscaled, only the axis is fixed-point
	public final void rotate(final int y, final int z, final int x, final int w) {
		this.rotate(y, z * E_PI, x * E_PI,
				w * E_PI);
	}

	public final void frustum(final int left, final int right, final int bottom,
			final int top, final int zNear, final int zFar) {
		this.frustum(left * E_PI, right * E_PI, bottom
				* E_PI, top * E_PI, zNear * E_PI, zFar
				* E_PI);
	}

	public final void loadFloats(final FloatBuffer M) {
		// Reads 16 floats and advances the buffer position; with fewer remaining it throws
		// BufferUnderflowException.
		M.get(this.mStack, this.top, 16);
	}

	// fixed point
	public final void loadFixed(final IntBuffer M) {
		for (int i = 0; i < 16; i++) {
			this.mStack[this.top + i] = M.get() * E_PI;
		}
	}

	/**
	 * M needs at least 16 elements; the stack itself is left unchanged.
	 */
	public final void store(final float[] M) {
		System.arraycopy(this.mStack, this.top, M, 0, 16);
	}
	
	public final void restore(final float[] M, final int off) {
		System.arraycopy( M, off, this.mStack, this.top, 16 ); 
	}

	public final void loadFixed(final int[] m, final int offset) {
		for (int i = 0; i < 16; i++) {
			this.mStack[this.top + i] = m[offset + i] * E_PI;
		}
	}

	public final void pop() {
		// Only the offset moves; the popped matrix stays in the array until a later push
		// overwrites it.
		checkBounds(-1);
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
		this.translate(x * E_PI, y * E_PI, z * E_PI);
	}

	public final void ortho(final int left, final int right, final int bottom, final int top,
			final int zNear, final int zFar) {
		this.ortho(left * E_PI, right * E_PI, bottom
				* E_PI, top * E_PI, zNear * E_PI, zFar
				* E_PI);
	}

	public final void multiply(final FloatBuffer b) {
		// The operand goes to scratch[16] because multiply(float[], int) overwrites scratch[0..15]
		// with the current matrix.
		b.get(this.scratch, 16, 16);
		this.multiply(this.scratch, 16);
	}

	public final void multiply(final IntBuffer b) {
		for (int i = 0; i < 16; i++) {
			this.scratch[i + 16] = b.get() * E_PI;
		}
		this.multiply(this.scratch, 16);
	}

	public final void multiply(final float[] m, final int offset) {
		// Copy first so multiplyMM reads a separate operand; the result is current times m.
		System.arraycopy(this.mStack, this.top, this.scratch, 0, 16);
		Matrix
				.multiplyMM(this.mStack, this.top, this.scratch, 0, m,
						offset);
	}

	public final void multiply(final int[] m, final int offset) {
		for (int i = 0; i < 16; i++) {
			this.scratch[i + 16] = m[offset + i] * E_PI;
		}
		this.multiply(this.scratch, 16);
	}

	public final void push() {
		// Checked before copying, so an overflow leaves the stack unchanged.
		checkBounds(1);
		System.arraycopy(this.mStack, this.top, this.mStack, this.top + 16, 16); // copy the current matrix into the next slot
		this.moveTop(1);
	}
}
