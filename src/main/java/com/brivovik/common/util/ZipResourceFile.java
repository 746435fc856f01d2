package com.brivovik.common.util;

import java.io.IOException;
import java.io.InputStream;

public class ZipResourceFile {
	public InputStream getInputStream(String assetPath) throws IOException { return null; }
}
