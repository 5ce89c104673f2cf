/*
 * Packs a collection of files into one zip archive, copying each file through a shared 8 KB
 * buffer.
 */
package com.alritra.libs.game.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	private static final int BUFF_SIZE = 8192;

	/**
	 * Writes the files into one zip, each entry named by the file's name only.
	 */
	public static void zipFiles(Collection<File> resFileList, File zipFile) throws IOException {
		ZipOutputStream zipout = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			byte[] buffer = new byte[BUFF_SIZE];
			for (File resFile : resFileList) {
				// Two files with the same name from different folders give a duplicate entry, and
				// putNextEntry throws a ZipException for it.
				zipout.putNextEntry(new ZipEntry(resFile.getName()));
				InputStream in = new FileInputStream(resFile);
				try {
					int len;
					while ((len = in.read(buffer)) > 0) {
						zipout.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				zipout.closeEntry();
			}
		} finally {
			// Closed even when a file fails, which leaves a partial archive on disk.
			zipout.close();
		}
	}
}
