/*
 * Feeds NdefReadActivity the intent Android sends when it discovers an NDEF tag, then checks which
 * screen or toast follows. tagIntent wraps the given records in one NdefMessage and adds a mock
 * Tag. read launches the activity on that intent, and each test then inspects the next started
 * activity or the latest toast. For the app's own code records, the test expects the content to
 * open only when the first record's id matches the tag's id. Tests that reach the database close
 * DatabaseHelper's shared instance at the end.
 */
package com.brivovik.activity.common.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.brivovik.activity.basic.contact.ContactActivity;
import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.code.type.TypeUrl;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.stubs.ShadowJniManager;
import com.brivovik.common.code.type.TypeNameCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NdefReadActivityTest {

	/**
	 * Id given to every mock tag. The own-code tests copy it into their first record so that the
	 * activity can compare the two.
	 */
	static final byte[] TAG_ID = { 0x04, 0x11, 0x22, 0x33 };

	/**
	 * Every record built here is TNF_MIME_MEDIA with the given MIME type, an empty record id and
	 * the payload unchanged.
	 */
	static NdefRecord record(String type, byte[] payload) {
		return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, type.getBytes(StandardCharsets.US_ASCII), new byte[0], payload);
	}

	/** The intent Android sends when a tag holding these records is touched (its MIME type in lower case). */
	static Intent tagIntent(NdefRecord... records) {
		// Tag has no public constructor, so its hidden createMockTag factory is called by
		// reflection, with no technologies, no extras and a service handle of 1.
		Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
				ClassParameter.from(byte[].class, TAG_ID),
				ClassParameter.from(int[].class, new int[0]),
				ClassParameter.from(Bundle[].class, new Bundle[0]),
				ClassParameter.from(long.class, 1L));
		Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
		// The intent type comes from the first record only and is lowercased, so a record typed
		// "text/x-vCard" arrives as "text/x-vcard".
		intent.setType(new String(records[0].getType(), StandardCharsets.US_ASCII).toLowerCase());
		intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { new NdefMessage(records) });
		intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
		return intent;
	}

	/**
	 * setup() runs create through resume, so whatever the activity starts or shows from the intent
	 * has already happened when this returns.
	 */
	static NdefReadActivity read(Intent intent) {
		return Robolectric.buildActivity(NdefReadActivity.class, intent).setup().get();
	}

	@Test
	public void vCardTagOpensTheNameCard() {
		String vcard = "BEGIN:VCARD\nVERSION:3.0\nN:Kim;Minsu\nTEL;TYPE=CELL:010-1234-5678\nEMAIL:minsu@example.com\nURL:https://example.com/minsu\nEND:VCARD";
		NdefReadActivity activity = read(tagIntent(record("text/x-vCard", vcard.getBytes(StandardCharsets.UTF_8))));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), next.getComponent().getClassName());
		TypeNameCard card = (TypeNameCard) next.getExtras().get("contents");
		// The two parts of the N field come back joined with no separator.
		assertEquals("KimMinsu", card.getName());
		assertEquals("010-1234-5678", card.getMobilePhoneNumber());
		assertEquals("minsu@example.com", card.getEmail());
		assertEquals("https://example.com/minsu", card.getHomepage());
		// After handing the card to the contact screen, the activity finishes itself.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tagRecordLooksUpItsProduct() {
		// The tag record's text is a product number; with no product mapped the mapping screen opens.
		NdefReadActivity activity = read(tagIntent(record("application/voiceyetag", "8801234567890".getBytes(StandardCharsets.UTF_8)),
				record("application/voiceyetag", new byte[0])));
		// The lookup uses the payload of the first record; the second record's payload is empty.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.brivovik.activity.access.prodtag.TagAddActivity", next.getComponent().getClassName());
		assertEquals("8801234567890", next.getStringExtra("gtin"));
		// Closes the shared helper that the product lookup opened.
		DatabaseHelper.getInstance(activity).close();
	}

	/** The plain message of the data, as a tag record carries it. */
	static byte[] message(EncodeData data) {
		// Passes the content type, the language, the field info and the data arrays of the encoded
		// data to makeMessage, in that order.
		return ShadowJniManager.makeMessage(data.getContentType(), data.getLanguage(), data.getFieldInfoArrayArray(), data.getDataArray());
	}

	@Test
	public void ownCodeTagOpensItsContent() throws Exception {
		// The first record carries TAG_ID as text data, so it matches the mock tag's id. The
		// second record holds the URL, which is expected to open with ACTION_VIEW.
		TypeText uid = new TypeText(2);
		uid.setData(TAG_ID, "uid");
		TypeUrl url = new TypeUrl(2);
		url.setData("http://example.com/tagged", "Tagged");
		NdefReadActivity activity = read(tagIntent(record("application/voiceyenfc", message(uid.getEncodingData())),
				record("application/voiceyenfc", message(url.getEncodingData()))));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/tagged", view.getDataString());
		DatabaseHelper.getInstance(activity).close();
	}

	@Test
	public void ownCodeRecordsOnAnotherTagAreNotSupported() throws Exception {
		TypeText uid = new TypeText(2);
		// These are the same two kinds of record, but the first holds an id that differs from
		// TAG_ID, so the activity shows the unsupported toast and starts nothing.
		uid.setData(new byte[] { 9, 9, 9, 9 }, "uid");
		TypeUrl url = new TypeUrl(2);
		url.setData("http://example.com/copied", "Copied");
		NdefReadActivity activity = read(tagIntent(record("application/voiceyenfc", message(uid.getEncodingData())),
				record("application/voiceyenfc", message(url.getEncodingData()))));
		assertEquals("This tag is not supported.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void tagWithOnlyItsFormatRecordIsEmpty() {
		// A single one-byte record of the own-code type is the format record alone, so the
		// activity reports an empty tag instead of opening anything.
		NdefReadActivity activity = read(tagIntent(record("application/voiceyenfc", new byte[] { 1 })));
		assertEquals("The tag is empty.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void foreignTagIsNotSupported() {
		// text/plain is not a type the activity handles. It toasts and finishes without starting
		// another screen.
		NdefReadActivity activity = read(tagIntent(record("text/plain", "hello".getBytes(StandardCharsets.UTF_8))));
		assertEquals("This tag is not supported.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
