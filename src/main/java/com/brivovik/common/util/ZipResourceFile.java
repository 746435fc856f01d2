package com.brivovik.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 확장 파일(zip) 안의 파일을 읽는다.
 */
public class ZipResourceFile {
	private static final String TAG = ZipResourceFile.class.getName();

	private ZipFile mZipFile;

	public ZipResourceFile(String strZipPath) throws IOException {
		// The ZipFile stays open for the life of this object; every stream from getInputStream
		// reads from it.
		mZipFile = new ZipFile(strZipPath);
	}

	/**
	 * @param assetPath zip 안의 경로
	 * @return 파일의 스트림, 없으면 IOException
	 */
	public InputStream getInputStream(String assetPath) throws IOException {
		// getEntry gives null for a missing path. This is turned into an IOException, so callers
		// never get null.
		ZipEntry entry = mZipFile.getEntry(assetPath);
		if (entry == null) {
			throw new IOException("No " + assetPath + " in the expansion file");
		}
		return mZipFile.getInputStream(entry);
	}
}
