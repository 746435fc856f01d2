package com.brivovik;

/**
 * Registers the stand-ins of stubs/ that the start and the tests need: the providers Android
 * has and Robolectric lacks, and the local servers.
 */
public class StandIns {

	public static void register() {
	}
}
