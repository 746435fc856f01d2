/*
 * Checks that each kind of content a code can carry opens the right screen or outside app when it
 * is read. Most tests build the content with its Type class, turn it into a code image with
 * OwnCodes.image, share that image to SendActionDecodeActivity with OwnCodes.share, and check the
 * intent that screen started. The read helper also requires exactly one new history row per read.
 * Some tests then load the stored history page or title to check its text. The native decode
 * message, the database helper and the static leaflet field name are reset after every test.
 */
package com.brivovik.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.brivovik.activity.basic.contact.ContactActivity;
import com.brivovik.activity.basic.history.HtmlActivity;
import com.brivovik.activity.basic.history.LeafletViewActivity;
import com.brivovik.activity.basic.history.MedicineViewActivity;
import com.brivovik.activity.basic.history.MultilingualActivity;
import com.brivovik.activity.basic.history.MultipleDataActivity;
import com.brivovik.activity.basic.history.NoteActivity;
import com.brivovik.activity.basic.history.TasteMenuBarActivity;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldParser;
import com.brivovik.common.code.JniManager;
import com.brivovik.common.midi.PlayerActivity;
import com.brivovik.common.code.type.TypeAudio;
import com.brivovik.common.code.type.TypeHtml;
import com.brivovik.common.code.type.TypeMedia;
import com.brivovik.common.code.type.TypeMedicine;
import com.brivovik.common.code.type.TypeMidi;
import com.brivovik.common.code.type.TypeMultiple;
import com.brivovik.common.code.type.TypeNameCard;
import com.brivovik.common.code.type.TypePrayerCard;
import com.brivovik.common.code.type.TypeQuietTime;
import com.brivovik.common.code.type.TypeSchedule;
import com.brivovik.common.code.type.TypeSermon;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.code.type.TypeUrl;
import com.brivovik.common.code.type.TypeWbXml2;
import com.brivovik.common.code.type.TypeWishList;
import com.brivovik.common.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Every content type a read can hold, read from a code the app was shown (a shared image), opens
 * where IntentManager sends it and is kept in history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntentManagerReadTest {

	@Before
	public void setUp() {
		// Reads write files, such as the audio clip and the pages history keeps, so external
		// storage is reported as mounted before each test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		JniManager.get().releaseDecodeMsg();
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
		// DefineCode.leafletFieldName is static, so it is cleared here to keep one test's value
		// from reaching the next.
		DefineCode.leafletFieldName = null;
	}

	/** Reads the code of the data and returns the screen it opened. */
	private static Intent open(EncodeData data) {
		// The shared image goes through SendActionDecodeActivity, and whatever it starts next is
		// the screen the read opened. A null fails with the content type in the message.
		Intent next = shadowOf(OwnCodes.share(OwnCodes.image(data))).getNextStartedActivity();
		assertNotNull("nothing opened for type " + data.getContentType(), next);
		return next;
	}

	/** As open, and one more history row is kept. */
	private static Intent read(EncodeData data) {
		// Counting rows before and after keeps the check independent of rows that earlier reads in
		// the same test added.
		int nBefore = OwnCodes.historyCount();
		Intent next = open(data);
		assertEquals("history of type " + data.getContentType(), nBefore + 1, OwnCodes.historyCount());
		return next;
	}

	private static void assertOpens(Class<?> screen, Intent next) {
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	@Test
	public void textV2AndTheReaderBuildsChurchContentOpenTheNote() throws Exception {
		// text (2) is read in SendActionDecodeActivityTest; text v2 (23) in one language here
		EncodeData text2 = new EncodeData(23, 2);
		text2.addField(201, "Second form".getBytes("ISO-8859-15"));
		text2.addField(203, "Body of the second form".getBytes("ISO-8859-15"));
		assertOpens(NoteActivity.class, read(text2));

		TypeSermon sermon = new TypeSermon(2);
		sermon.setData(1, "Hope", "First Church", "Rev. Kim", "20240107", "Sermon text", 1, "John 3", "For God so loved",
				"http://s.example", "http://a.example", "http://v.example");
		// Sermon, prayer card and quiet time content each go in as their encoding data, so they
		// follow the same read path as raw EncodeData.
		Intent note = read(sermon.getEncodingData());
		assertOpens(NoteActivity.class, note);
		// the note's fields carry their labels
		String page = OwnCodes.historyPage(note, "UTF-8");
		// The stored page is read as UTF-8, and its first lines must label the sermon's church and
		// minister values.
		assertTrue(page, page.startsWith("Church : First Church\nMinister : Rev. Kim\n"));

		TypePrayerCard prayer = new TypePrayerCard(2);
		prayer.setIndividualData(1, "Mia", "Please pray", "First Church", "Youth", "20240107103000", "Anna");
		note = read(prayer.getEncodingData());
		assertOpens(NoteActivity.class, note);
		// The history title must start with a "[Prayer] " prefix before the name.
		assertTrue(OwnCodes.historyTitle(note), OwnCodes.historyTitle(note).startsWith("[Prayer] Mia"));

		TypeQuietTime qt = new TypeQuietTime(2);
		qt.setData("Morning", "Quiet words", "qt.txt", 1, 1, "Psalm 23", "The Lord is my shepherd", "Hymn", 300, "20240107");
		note = read(qt.getEncodingData());
		assertOpens(NoteActivity.class, note);
		page = OwnCodes.historyPage(note, "UTF-8");
		// The hymn number 300 and the hymn text must be joined on one labelled line.
		assertTrue(page, page.contains("\nHymn : 300 Hymn\n"));
	}

	@Test
	public void urlNameCardScheduleAndAudioGoToTheirApps() throws Exception {
		TypeUrl url = new TypeUrl(2);
		url.setData("http://example.com/shop", "Shop");
		Intent view = read(url.getEncodingData());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// A URL is handed to an app that views it, as ACTION_VIEW with the URL as the data.
		assertEquals("http://example.com/shop", view.getDataString());

		TypeNameCard card = new TypeNameCard(2);
		card.setData("Ann Lee", "010-1234", "02-555", "02-556", "Acme", "Sales", "Manager", "ann@example.com",
				"12345", "1 Main St", "http://acme.example", "Keyword", null);
		// a name card goes whole to the contact screen (which saves it), a schedule to the calendar's editor
		Intent contact = open(card.getEncodingData());
		assertOpens(ContactActivity.class, contact);
		// The card object itself travels in the "contents" extra, so its name can be read back
		// from it.
		assertEquals("Ann Lee", ((TypeNameCard) contact.getExtras().get("contents")).getName());

		TypeSchedule schedule = new TypeSchedule(2);
		schedule.setData("Meeting", "202401011230", "202401011400", "54321", "Hall A", "Floor 2", "Bring notes");
		Intent edit = open(schedule.getEncodingData());
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("vnd.android.cursor.item/event", edit.getType());
		assertEquals("Meeting", edit.getStringExtra("title"));

		TypeAudio audio = new TypeAudio(2);
		audio.setData("Talk", new byte[] { 1, 2, 3, 4, 5 }, "talk.amr", 1, 1);
		Intent listen = read(audio.getEncodingData());
		assertEquals(Intent.ACTION_VIEW, listen.getAction());
		assertEquals("audio/*", listen.getType());
		// The intent's Uri path must name an existing file, so the clip bytes have to be written
		// out before the player starts.
		assertTrue(new File(listen.getData().getPath()).exists());
	}

	@Test
	public void mediaMidiHtmlMedicineWbXml2AndLeafletOpenTheirScreens() throws Exception {
		// The same bytes serve as the clip for both the media read and the MIDI read, and both
		// must open PlayerActivity.
		byte[] bytes = { 0x4d, 0x54, 0x68, 0x64, 0, 0, 0, 6 };
		TypeMedia media = new TypeMedia(2);
		media.setData("Clip", bytes, "clip.mid");
		assertOpens(PlayerActivity.class, read(media.getEncodingData()));

		TypeMidi midi = new TypeMidi(2);
		midi.setData("Song", bytes, "song.mid", "Piano", "La la", 1, 1);
		assertOpens(PlayerActivity.class, read(midi.getEncodingData()));

		TypeHtml html = new TypeHtml(2);
		html.setData("<html><body>Hi</body></html>".getBytes("ISO-8859-15"), "Page", "page.html", 1, 1);
		assertOpens(HtmlActivity.class, read(html.getEncodingData()));

		TypeMedicine medicine = new TypeMedicine(2);
		medicine.setData("8801234", "Take twice a day", "Aspirin");
		assertOpens(MedicineViewActivity.class, read(medicine.getEncodingData()));

		// The WbXml2 content here comes from a file path: a temp file is written and handed to
		// setData, and deleteOnExit removes it when the JVM ends.
		File xml = File.createTempFile("menu", ".bin");
		xml.deleteOnExit();
		java.nio.file.Files.write(xml.toPath(), new byte[] { 1, 3, 2, 2, 2, 9, 0, 4, 'a', 'b', 'c', 'd' });
		TypeWbXml2 menu = new TypeWbXml2(2);
		// setData returns whether the file was taken, so a false result stops the test before the
		// read.
		assertTrue(menu.setData(1, "menu.xml", "Menu", 1, 1, 2, xml.getPath()));
		assertOpens(TasteMenuBarActivity.class, read(menu.getEncodingData()));

		TypeWishList leaflet = new TypeWishList(2);
		leaflet.setData("Cold pills", "cold.txt", 1, 1, "Summary", "1", null);
		leaflet.addField(16, "Name", "Coldex");
		assertOpens(LeafletViewActivity.class, read(leaflet.getEncodingData()));
	}

	@Test
	public void wbXmlAndG4cAreMergedWithTheirStylesheets() throws Exception {
		// WbXml (19): the read names stylesheet/notice01.txt and binds its "{n}" marks to elements
		EncodeData wb = new EncodeData(19, 2);
		wb.addField(11, "1.0");
		wb.addField(12, "NOTICE01.TXT");
		wb.addField(13, "{%d}");
		wb.addField(14, "Open day");
		wb.addField(15, "Page one");
		wb.addField(16, "1");
		wb.addField(17, "1");
		wb.addField(201, "<doc/>");
		// The field id packs three values by shifts: 201 in the low bits, an element number in
		// bits 16 to 23, and a second value from bit 24 up. For element 1 that is 201 + 65536 +
		// 33554432 = 33620169.
		wb.addField(201 | 1 << 16 | 2 << 24, "Open day");
		wb.addField(201 | 2 << 16 | 2 << 24, "May 5");
		wb.addField(201 | 3 << 16 | 2 << 24, "Main hall");
		wb.addField(201 | 4 << 16 | 2 << 24, "All welcome");
		Intent note = read(wb);
		assertOpens(NoteActivity.class, note);
		// The whole page must match exactly. The stylesheet supplies the heading and labels,
		// elements 1 to 4 fill the marks in order, and the page is read back as ISO-8859-15.
		assertEquals("Notice\nTitle: Open day\nDate: May 5\nPlace: Main hall\nAll welcome\n", OwnCodes.historyPage(note, "ISO-8859-15"));

		// G4C (16): the read names its document code, stylesheet/g4c/cert01.txt labels the records
		EncodeData g4c = new EncodeData(16, 2);
		g4c.addField(11, "CERT01");
		g4c.addField(12, "format");
		g4c.addField(13, "2024-0001");
		g4c.addField(14, "key");
		g4c.addField(15, 1, true);
		g4c.addField(16, 1, true);
		g4c.addField(17, "1.1");
		g4c.addField(18, "7");
		g4c.addField(201, new byte[] { 1, 7, 'A', 'n', 'n', ' ', 'L', 'e', 'e', 4, 5, 'V', 'i', 's', 'a', '.' });
		note = read(g4c);
		assertOpens(NoteActivity.class, note);
		String page = OwnCodes.historyPage(note, "ISO-8859-15");
		// The record bytes in field 201 must come out as labelled Name and Purpose lines.
		assertTrue(page, page.contains("Name : Ann Lee\nPurpose : Visa.\n"));
	}

	@Test
	public void multipleAndSeveralLanguagesOpenTheirLists() throws Exception {
		TypeText inner = new TypeText(2);
		inner.setData("Inside text", "Inner");
		TypeUrl innerUrl = new TypeUrl(2);
		innerUrl.setData("http://example.org", "Org");
		TypeMultiple multiple = new TypeMultiple(2);
		multiple.addField(inner);
		multiple.addField(innerUrl);
		JniManager jni = JniManager.get();
		// The multiple-type code is made straight through JniManager rather than OwnCodes.image.
		// The steps are: prepare, add every sub content with its type, language, field info and
		// data, make the code, then fetch its image.
		jni.prepareMultipleType(2);
		for (EncodeData sub : multiple.getSubEncodingDataList()) {
			jni.addMultipleSubType(sub.getContentType(), sub.getLanguage(), sub.getFieldInfoArrayArray(), sub.getDataArray());
		}
		FieldParser.get().parseRetrunInfo(jni.makeMultipleTypeBarcode(2, 30, 30, 600));
		FieldParser.get().parseRetrunInfo(jni.getBarcodeImage(0));
		// A copy of the parser's field bytes is taken, so later parser calls cannot alter the
		// image being shared.
		byte[] png = FieldParser.get().getFieldDataArray().clone();
		// For the multiple-type read only the list screen is checked, not a history count.
		assertOpens(MultipleDataActivity.class, shadowOf(OwnCodes.share(png)).getNextStartedActivity());

		// This is type 23 with 255 as its language value. The title and body fields below carry 2
		// or 7 in bits 16 to 23.
		EncodeData languages = new EncodeData(23, 255);
		languages.addField(13, 1, true);
		languages.addField(14, 1, true);
		languages.addField(201 | 2 << 16 | 1 << 24, "Hello".getBytes("ISO-8859-15"));
		languages.addField(203 | 2 << 16 | 1 << 24, "English body".getBytes("ISO-8859-15"));
		languages.addField(201 | 7 << 16 | 1 << 24, "Bonjour".getBytes("ISO-8859-15"));
		languages.addField(203 | 7 << 16 | 1 << 24, "Texte".getBytes("ISO-8859-15"));
		Intent chooser = shadowOf(OwnCodes.share(OwnCodes.image(languages))).getNextStartedActivity();
		assertOpens(MultilingualActivity.class, chooser);
		// The two distinct values in bits 16 to 23 must give two entries in the "multilingual"
		// list extra.
		assertEquals(2, ((java.util.ArrayList<?>) chooser.getSerializableExtra("multilingual")).size());
	}
}
