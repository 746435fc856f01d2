/*
 * Drives the contact-sharing and profile screens against the test contacts provider. The helpers
 * insert raw contacts and their data rows, and pick answers the contact picker with the chosen
 * contact. Each test follows the chain of screens by building the next activity from the intent
 * the previous one started. The tests expect a contact with one raw contact to open its fields
 * directly, and a contact joined from two raw contacts to list its entries first. Sharing ends in
 * ShareActivity with a TypeNameCard, while the profile path saves the fields to the
 * SHARE_MYPROFILE preferences.
 */
package com.brivovik.activity.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovik.StandIns;
import com.brivovik.common.code.type.TypeNameCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;

/**
 * Sharing a contact and making my profile from one: the picked contact opens its fields (or the
 * list of its linked entries), and its fields become a name-card code or the saved profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactShareTest {

	/**
	 * Resolver of the test application. Every helper inserts into and queries the same provider
	 * through it, so the screens read what the test wrote.
	 */
	private ContentResolver mResolver;

	@Before
	public void setUp() {
		// Runs before each test, before the resolver is fetched and before any screen is built.
		StandIns.register();
		mResolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** Inserts a raw contact, joined to contactId when it is not null, and returns its id. */
	private long addRawContact(Long contactId) {
		ContentValues values = new ContentValues();
		if (contactId != null) values.put(ContactsContract.RawContacts.CONTACT_ID, contactId);
		// parseId takes the new row id from the last path segment of the URI that insert returns.
		return ContentUris.parseId(mResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values));
	}

	private long contactOf(long rawId) {
		// Selects only the CONTACT_ID column of the raw contact whose _id is rawId, and returns
		// the value from the first row.
		android.database.Cursor cursor = mResolver.query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] { ContactsContract.RawContacts.CONTACT_ID }, "_id = ?", new String[] { "" + rawId }, null);
		cursor.moveToFirst();
		long id = cursor.getLong(0);
		cursor.close();
		return id;
	}

	/**
	 * keyValues alternates a column name and its value. Byte arrays are stored as blobs, and
	 * anything else goes through String.valueOf, so an int constant such as Phone.TYPE_MOBILE is
	 * stored as its decimal string. An odd count fails with ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	private void addData(long rawId, String mimetype, Object... keyValues) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE, mimetype);
		for (int i = 0; i < keyValues.length; i += 2) {
			Object value = keyValues[i + 1];
			if (value instanceof byte[]) values.put((String) keyValues[i], (byte[]) value);
			else values.put((String) keyValues[i], String.valueOf(value));
		}
		mResolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/** A contact with every field the screens read; returns the raw contact id. */
	private long addFullContact(String name) {
		// Pairs of phones, emails and organizations with different types test which one each field
		// takes. The mobile and the work phone fill the two phone fields, and the work email is
		// used over the home one. The work organization gives the company and the job title, and
		// the custom-typed one gives the department.
		long raw = addRawContact(null);
		addData(raw, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
		addData(raw, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "010-1111-2222", Phone.TYPE, Phone.TYPE_MOBILE);
		addData(raw, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "02-333-4444", Phone.TYPE, Phone.TYPE_WORK);
		addData(raw, Email.CONTENT_ITEM_TYPE, Email.DATA, "home@example.com", Email.TYPE, Email.TYPE_HOME);
		addData(raw, Email.CONTENT_ITEM_TYPE, Email.DATA, "work@example.com", Email.TYPE, Email.TYPE_WORK);
		addData(raw, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Brivovik", Organization.TITLE, "Manager",
				Organization.TYPE, Organization.TYPE_WORK);
		addData(raw, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Sales", Organization.LABEL, "Department",
				Organization.TYPE, Organization.TYPE_CUSTOM);
		// The postal parts are stored separately, so the address field can join them in either
		// order.
		addData(raw, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.POSTCODE, "04524", StructuredPostal.STREET, "Sejong-daero 110",
				StructuredPostal.CITY, "Seoul", StructuredPostal.COUNTRY, "Korea", StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);
		addData(raw, Website.CONTENT_ITEM_TYPE, Website.URL, "http://example.com", Website.TYPE, Website.TYPE_HOMEPAGE);
		addData(raw, Note.CONTENT_ITEM_TYPE, Note.NOTE, "Met in Busan");
		return raw;
	}

	/** Two raw contacts, each with a name and a phone, joined in one contact: {contact, second raw}. */
	private long[] addLinkedContact(String nameA, String phoneA, String nameB, String phoneB) {
		long first = addRawContact(null);
		// The contact id is read back from the first raw contact so that the second can be joined
		// to the same contact.
		long contact = contactOf(first);
		// Joining a second raw contact is what makes the screens list the entries instead of
		// opening the fields.
		long second = addRawContact(contact);
		addData(first, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, nameA);
		addData(first, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phoneA, Phone.TYPE, Phone.TYPE_WORK);
		addData(second, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, nameB);
		addData(second, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phoneB, Phone.TYPE, Phone.TYPE_MOBILE);
		return new long[] { contact, second };
	}

	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	private static String text(Activity activity, String name) {
		return ((TextView) activity.findViewById(id(activity, name))).getText().toString();
	}

	/** Clicks the contact row of a share menu and answers the pick with the contact. */
	private static Intent pick(Activity activity, String row, long contactId) {
		// The row click must start an ACTION_PICK intent. A content URI for the contact is then
		// fed back through onActivityResult, and the intent the activity starts in response is
		// returned, or null if it starts none.
		activity.findViewById(id(activity, row)).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** With no profile yet, "edit my profile" asks how to make one; "from a contact" picks contactId. */
	private static Intent pickForProfile(Activity menu, long contactId) {
		menu.findViewById(id(menu, "ve_act_com_sha_myprofileeditlayout")).performClick();
		// The button is found on the dialog's own view tree, with its id resolved through the menu
		// activity's resources.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(id(menu, "ve_act_com_sha_btn_open_profile")).performClick();
		Intent pick = shadowOf(menu).getNextStartedActivity();
		shadowOf(menu).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void pickedContactIsSharedAsNameCard() {
		long raw = addFullContact("Hong Gildong");
		// An 8x8 bitmap is compressed to JPEG and stored as the contact's photo, so the shared
		// card is expected to carry a non-null photo.
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		addData(raw, Photo.CONTENT_ITEM_TYPE, Photo.PHOTO, jpeg.toByteArray());

		ShareMainActivity main = Robolectric.buildActivity(ShareMainActivity.class).setup().get();
		Intent next = pick(main, "ve_act_com_sha_relative_contactshare", contactOf(raw));
		assertEquals(ContactItemViewActivity.class.getName(), next.getComponent().getClassName());

		ContactItemViewActivity item = Robolectric.buildActivity(ContactItemViewActivity.class, next).setup().get();
		assertEquals("Hong Gildong", text(item, "ve_act_com_sha_contactNameEditText"));
		assertEquals("010-1111-2222", text(item, "ve_act_com_sha_contactPhoneEditTextOne"));
		assertEquals("02-333-4444", text(item, "ve_act_com_sha_contactPhoneEditTextTwo"));
		assertEquals("work@example.com", text(item, "ve_act_com_sha_contactEmailEditTextOne"));
		assertEquals("Brivovik", text(item, "ve_act_com_sha_contactCompanyEditText"));
		assertEquals("Sales", text(item, "ve_act_com_sha_contactDeptEditText"));
		assertEquals("Manager", text(item, "ve_act_com_sha_contactJobTitleEditText"));
		assertEquals("04524", text(item, "ve_act_com_sha_contactZipcodeEditText"));
		// The address is country, city and street, each followed by one space, which gives the
		// trailing space.
		assertEquals("Korea Seoul Sejong-daero 110 ", text(item, "ve_act_com_sha_contactAddressEditText"));
		assertEquals("http://example.com", text(item, "ve_act_com_sha_contactWebsiteEditText"));
		assertEquals("Met in Busan", text(item, "ve_act_com_sha_contactMemoEditText"));

		// "Change address order" reads the address again in the other order.
		item.findViewById(id(item, "ve_act_com_sha_AddressChange")).performClick();
		// The same three parts come back in reverse order, still with a trailing space.
		assertEquals("Sejong-daero 110 Seoul Korea ", text(item, "ve_act_com_sha_contactAddressEditText"));

		// The fields are editable before sharing.
		((EditText) item.findViewById(id(item, "ve_act_com_sha_contactMemoEditText"))).setText("Old friend");
		item.findViewById(id(item, "ve_act_com_sha_contactSaveButton")).performClick();
		Intent share = shadowOf(item).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// Content type 1 marks a name card.
		assertEquals(1, share.getIntExtra("CONTENTS_TYPE", -1));
		TypeNameCard card = share.getParcelableExtra("CONTENTS_DATA");
		assertEquals("Hong Gildong", card.getName());
		assertEquals("Old friend", card.getMemo());
		assertNotNull(card.getPhoto());
	}

	@Test
	public void linkedContactListsItsEntries() {
		long[] linked = addLinkedContact("Kim Work", "02-111-2222", "Kim Home", "010-333-4444");
		long contact = linked[0], second = linked[1];

		CodeShareActivity menu = Robolectric.buildActivity(CodeShareActivity.class).setup().get();
		Intent next = pick(menu, "ve_act_com_sha_relative_contactshare", contact);
		assertEquals(ContactLinkListActivity.class.getName(), next.getComponent().getClassName());

		ContactLinkListActivity links = Robolectric.buildActivity(ContactLinkListActivity.class, next).setup().get();
		ListView list = (ListView) links.findViewById(id(links, "ve_act_com_sha_list"));
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		// sorted by name
		TextView title = (TextView) adapter.getView(0, null, list).findViewById(id(links, "ve_act_com_sha_textTitle"));
		TextView number = (TextView) adapter.getView(0, null, list).findViewById(id(links, "ve_act_com_sha_textnumber"));
		assertEquals("Kim Home", title.getText().toString());
		assertEquals("010-333-4444", number.getText().toString());

		// Tapping a row opens the field screen for that raw contact, with its id passed as the
		// string extra "raw_contact_id".
		list.performItemClick(adapter.getView(0, null, list), 0, 0);
		Intent item = shadowOf(links).getNextStartedActivity();
		assertEquals(ContactItemViewActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("" + second, item.getStringExtra("raw_contact_id"));
		ContactItemViewActivity view = Robolectric.buildActivity(ContactItemViewActivity.class, item).setup().get();
		assertEquals("Kim Home", text(view, "ve_act_com_sha_contactNameEditText"));
	}

	@Test
	public void profileIsMadeFromContact() {
		long raw = addFullContact("Lee Sunsin");
		MyProfileActivity menu = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		Intent next = pickForProfile(menu, contactOf(raw));
		assertEquals(ProfileEditActivity.class.getName(), next.getComponent().getClassName());
		// "edittype" is "1" on the profile path that starts from a contact.
		assertEquals("1", next.getStringExtra("edittype"));

		ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, next).setup().get();
		assertEquals("Lee Sunsin", text(edit, "ve_act_com_sha_contactNameEditText"));
		assertEquals("Sales", text(edit, "ve_act_com_sha_contactDeptEditText"));
		// Saving closes the screen and writes the fields to the SHARE_MYPROFILE preferences. The
		// mobile number and the work email are the values kept.
		edit.findViewById(id(edit, "ve_act_com_sha_profileSaveButton")).performClick();
		assertTrue(edit.isFinishing());
		android.content.SharedPreferences prefs = edit.getSharedPreferences("SHARE_MYPROFILE", Context.MODE_PRIVATE);
		assertEquals("Lee Sunsin", prefs.getString("PROFILE_NAME", null));
		assertEquals("010-1111-2222", prefs.getString("PROFILE_MOBILE", null));
		assertEquals("work@example.com", prefs.getString("PROFILE_WORKEMAIL", null));
	}

	@Test
	public void linkedContactForProfileListsEntries() {
		long[] linked = addLinkedContact("Park A", "02-1", "Park B", "010-2");
		long contact = linked[0], second = linked[1];

		ShareMainActivity main = Robolectric.buildActivity(ShareMainActivity.class).setup().get();
		// The same dialog and pick are reached from ShareMainActivity. Here the joined contact
		// leads to ProfileListActivity instead of the edit screen.
		Intent next = pickForProfile(main, contact);
		assertEquals(ProfileListActivity.class.getName(), next.getComponent().getClassName());

		ProfileListActivity list = Robolectric.buildActivity(ProfileListActivity.class, next).setup().get();
		ListView listView = (ListView) list.findViewById(id(list, "ve_act_com_sha_list"));
		assertEquals(2, listView.getAdapter().getCount());
		// By name order, row 1 is the second raw contact. Picking it opens the edit screen for
		// that raw contact and finishes the list.
		listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(ProfileEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("" + second, edit.getStringExtra("raw_contact_id"));
		assertEquals("1", edit.getStringExtra("edittype"));
		assertTrue(list.isFinishing());
	}
}
