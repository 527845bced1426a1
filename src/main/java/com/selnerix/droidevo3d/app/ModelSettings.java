/*
 * Settings record for one model entry: kind, icon and name resource ids, label, texture, lighting
 * and lock flags, and optional OBJ, MTL and file names. Every constructor sets kind, hasTexture,
 * iconId, nameId and label; the overloads differ in which of the remaining fields they also set.
 */
package com.selnerix.droidevo3d.app;

public final class ModelSettings {
	public int kind;
	public boolean lit = true;
	public boolean locked = false;

	public int iconId;
	public String label;
	public boolean flagged;
	public boolean hasTexture = false;

	public String fileName = "noname.b3d";

	public String objFile = null;
	public String mtlFile = null;

	public int nameId;

	/**
	 * Fields not set here keep their defaults: lit true, flagged false, fileName noname.b3d,
	 * objFile and mtlFile null.
	 */
	public ModelSettings(int kind, boolean bTexture, int iconId, int nameId,
			String szName) {
		this.kind = kind;
		this.hasTexture = bTexture;
		this.iconId = iconId;
		this.label = szName;
		this.nameId = nameId;
	}

	/**
	 * The byte parameter is never read; it only selects this overload, which sets flagged to true.
	 */
	public ModelSettings(int kind, boolean bTexture, int iconId, int nameId,
			String szName, byte dummy) {
		this.kind = kind;
		this.hasTexture = bTexture;
		this.iconId = iconId;
		this.label = szName;
		this.flagged = true;
		this.nameId = nameId;
	}

	/**
	 * lit: the model is drawn lit; flagged stays false.
	 */
	public ModelSettings(int kind, boolean bTexture, int iconId, int nameId,
			String szName, boolean lit) {
		this.kind = kind;
		this.hasTexture = bTexture;
		this.iconId = iconId;
		this.label = szName;
		this.flagged = false;
		this.lit = lit;
		this.nameId = nameId;
	}

	/**
	 * Full form: sets lit, both material file names and fileName, and sets flagged and locked to
	 * false.
	 */
	public ModelSettings(int kind, boolean bTexture, int iconId, int nameId,
			String szName, boolean bLit, String szObjFile, String szMtlFile,
			String szFileName) {
		this.kind = kind;
		this.hasTexture = bTexture;
		this.iconId = iconId;
		this.label = szName;
		this.flagged = false;
		this.lit = bLit;
		this.objFile = szObjFile;
		this.mtlFile = szMtlFile;
		this.locked = false;
		this.fileName = szFileName;
		this.nameId = nameId;
	}
}
