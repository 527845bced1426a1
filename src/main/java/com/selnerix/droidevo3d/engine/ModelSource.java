/*
 * Value holder for CameraSession.loadModel, which reads every stream to its end and closes it, so
 * one source serves a single load.
 */
package com.selnerix.droidevo3d.engine;

import java.io.InputStream;

/**
 * A model in OBJ text, possibly split over several parts read one after the other, with its MTL
 * materials (may be null).
 */
public final class ModelSource {

	final InputStream[] objParts;

	final InputStream mtl;

	public ModelSource(InputStream[] objParts, InputStream mtl) {
		this.objParts = objParts;
		this.mtl = mtl;
	}
}
