package com.brivovik;

import com.brivovik.stubs.TranslateServer;

/**
 * Registers the stand-ins of stubs/ that the start and the tests need: the providers Android
 * has and Robolectric lacks, and the local servers.
 */
public class StandIns {

	private static TranslateServer sTranslateServer;

	public static void register() {
		try {
			if (sTranslateServer == null) sTranslateServer = TranslateServer.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
