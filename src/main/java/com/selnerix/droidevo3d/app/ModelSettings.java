package com.selnerix.droidevo3d.app;

public final class ModelSettings {
	public int kind;
	public boolean enabled = true;
	public boolean locked = false;

	public int count;
	public String label;
	public boolean flagged;
	public boolean hasTexture = false;

	public String fileName = "noname.b3d";

	public String author = null;
	public String source = null;

	public int size;

	/**
	 * Fields not set here keep their defaults: enabled true, flagged false, fileName noname.b3d,
	 * author and source null.
	 */
	public ModelSettings(int kind, boolean bTexture, int count, int size,
			String szName) {
		this.kind = kind;
		this.hasTexture = bTexture;
		this.count = count;
		this.label = szName;
		this.size = size;
	}

	/**
	 * The byte value is ignored; it only selects this overload, which sets flagged.
	 */
	public ModelSettings(int kind, boolean bTexture, int count, int size,
			String szName, byte dummy) {
		this.kind = kind;
		this.hasTexture = bTexture;
		this.count = count;
		this.label = szName;
		this.flagged = true;
		this.size = size;
	}

	/**
	 * lite is stored in enabled; flagged stays false.
	 */
	public ModelSettings(int kind, boolean bTexture, int count, int size,
			String szName, boolean lite) {
		this.kind = kind;
		this.hasTexture = bTexture;
		this.count = count;
		this.label = szName;
		this.flagged = false;
		this.enabled = lite;
		this.size = size;
	}

	public ModelSettings(int kind, boolean bTexture, int count, int size,
			String szName, boolean bLite, String szAuthor, String szSource,
			String szFileName) {
		this.kind = kind;
		this.hasTexture = bTexture;
		this.count = count;
		this.label = szName;
		this.flagged = false;
		this.enabled = bLite;
		this.author = szAuthor;
		this.source = szSource;
		this.locked = false;
		this.fileName = szFileName;
		this.size = size;
	}
}
