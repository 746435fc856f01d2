package com.brivovik;

import android.provider.ContactsContract;

import com.brivovik.stubs.CalendarProviderStandIn;
import com.brivovik.stubs.ContactsProviderStandIn;
import com.brivovik.stubs.TranslateServer;

import org.robolectric.Robolectric;

/**
 * Registers the stand-ins of stubs/ that the start and the tests need: the providers Android
 * has and Robolectric lacks, and the local servers.
 */
public class StandIns {

	private static TranslateServer sTranslateServer;

	public static void register() {
		Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarProviderStandIn.AUTHORITY);
		try {
			if (sTranslateServer == null) sTranslateServer = TranslateServer.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
