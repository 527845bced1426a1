/*
 * Holds two 4x4 matrices of 16 floats each: a current one and a saved copy.
 */
package com.selnerix.droidevo3d.app;

final class MatrixPair {
	public float[] current;

	public float[] saved;

	public MatrixPair() {
		this.current = new float[16];
		this.saved = new float[16];
	}
}
