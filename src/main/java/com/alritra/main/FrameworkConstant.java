package com.alritra.main;

/**
 * Constants shared by the framework helpers.
 */
public class FrameworkConstant {
	// Folder (under external storage, else the cache dir) that audio recordings are written to.
	public static final String PROJECT_NAME = "alritra";
}
