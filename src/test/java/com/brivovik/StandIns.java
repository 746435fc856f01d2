package com.brivovik;

import android.provider.ContactsContract;

import com.brivovik.stubs.CalendarProviderStandIn;
import com.brivovik.stubs.ContactsProviderStandIn;

import org.robolectric.Robolectric;

/**
 * Registers the stand-ins of stubs/ that the start and the tests need: the providers Android
 * has and Robolectric lacks, and the local servers.
 */
public class StandIns {

	public static void register() {
		Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarProviderStandIn.AUTHORITY);
	}
}
