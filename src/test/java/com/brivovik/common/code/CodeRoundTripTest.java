/*
 * Every round trip runs through the shared JniManager and FieldParser singletons in a fixed order.
 * The code image is made and its bytes copied, the image is read with one of the readHardtack
 * calls, and decode then asks DecodeResolver for the contents and releases the message. The
 * getters of the returned ContentsType objects are compared field by field with what was encoded.
 * Families with no encoder are built from raw field ids. Language and element tags are packed into
 * the upper bits of a field id, as tagged and the WbXml test show. Volume reads depend on their
 * order, because later parts are joined with parts read by earlier calls. tearDown releases any
 * message still held and clears the static leaflet name table.
 */
package com.brivovik.common.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.brivovik.common.DefineCode;
import com.brivovik.common.code.type.ContentsType;
import com.brivovik.common.code.type.TypeAudio;
import com.brivovik.common.code.type.TypeG4C;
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
import com.brivovik.common.code.type.TypeWbXml;
import com.brivovik.common.code.type.TypeWbXml2;
import com.brivovik.common.code.type.TypeWishList;
import com.brivovik.stubs.ShadowJniManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Each content family made through its encoder (or by hand where the app has none), turned into
 * a code image by JniManager and read back through DecodeResolver.getContentsInstance(0).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeRoundTripTest {

	@After
	public void tearDown() {
		// A failed assertion can leave a message in the JNI singleton; releasing it keeps the next
		// test clean.
		JniManager.get().releaseDecodeMsg();
		// Only leaflet() sets this static table; clearing it keeps other tests from seeing its
		// names.
		DefineCode.leafletFieldName = null;
	}

	/** Makes the code image of the data and returns its bytes (what ShareActivity decodes). */
	private static byte[] makeImage(EncodeData data) {
		// FieldParser's getters report the result of the last parseRetrunInfo call, so each getter
		// has to follow the parse it belongs to.
		FieldParser parser = FieldParser.get();
		JniManager jni = JniManager.get();
		// A negative parse result fails the test; 30, 30 and 600 are passed through as given.
		assertTrue(parser.parseRetrunInfo(jni.makeVolumeBarcode(data.getContentType(), data.getLanguage(), 30, 30, 600,
				data.getFieldInfoArrayArray(), data.getDataArray())) >= 0);
		// These data are expected to give one image, which is fetched at index 0 below.
		assertEquals(1, parser.getFieldDataInt());
		assertTrue(parser.parseRetrunInfo(jni.getBarcodeImage(0)) >= 0);
		// The bytes are copied before freeVolumeBarcodeImage, so the returned array does not share
		// the parser's array.
		byte[] image = parser.getFieldDataArray().clone();
		jni.freeVolumeBarcodeImage(1);
		return image;
	}

	/** Reads the current message as the scan screens do. */
	private static ArrayList<ContentsType> decode() {
		ArrayList<ContentsType> list = DecodeResolver.get().getContentsInstance(0);
		// A multiple content (type 18) is handed back with setMulipleData, as the scan screens do,
		// before the message is released.
		if (list != null && list.size() > 0 && list.get(0).getContentsType() == 18) {
			DecodeResolver.get().setMulipleData(list);
		}
		// Released after reading, so the next read starts without it; the volume tests show that
		// parts already read still join afterwards.
		JniManager.get().releaseDecodeMsg();
		return list;
	}

	private static ArrayList<ContentsType> roundTrip(EncodeData data) {
		// Every read in this class is expected to return 0xff00 before decode takes the message.
		assertEquals(0xff00, JniManager.get().readHardtackFromBuffer(makeImage(data), JniManager.CXIMAGE_FORMAT_UNKNOWN, 1));
		return decode();
	}

	@Test
	public void text() throws Exception {
		TypeText text = new TypeText(2);
		// The page counts go in as strings ("3" total, "2" current) and come back as the same
		// strings.
		text.setData("Hello, code reader. Line two.", "Greeting", "hello.txt", "3", "2");
		text.setCopyRight("(c) Someone");
		EncodeData data = text.getEncodingData();

		// From the picture's bytes.
		ArrayList<ContentsType> list = roundTrip(data);
		assertEquals(1, list.size());
		TypeText read = (TypeText) list.get(0);
		// The body comes back as bytes; decoding them as ISO-8859-15 gives the original text.
		assertEquals("Hello, code reader. Line two.", new String(read.getTextDataArray(), "ISO-8859-15"));
		assertEquals("Greeting", read.getTitle());
		assertEquals("hello.txt", read.getFileName());
		assertEquals("3", read.getTotalPageCount());
		assertEquals("2", read.getCurPageNumber());
		assertEquals("(c) Someone", read.getCopyRight());

		// The picture is one BitmapFactory decodes, with dark modules on white; saved as JPEG
		// below a caption (as ShareActivity saves it) it reads back from the file and from a
		// camera frame of it.
		byte[] png = makeImage(data);
		Bitmap code = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertNotNull(code);
		// The top-left pixel is white, so the image has a light border around the dark modules.
		assertEquals(Color.WHITE, code.getPixel(0, 0));
		// The page is 20 pixels wider and 40 taller, with the code at (10, 10): 10-pixel margins
		// on the left, right and top and 30 below, e.g. a 300x300 code gives a 320x340 page.
		Bitmap page = Bitmap.createBitmap(code.getWidth() + 20, code.getHeight() + 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(page);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(code, 10, 10, null);
		File file = File.createTempFile("code", ".jpg");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		// JPEG is lossy, so this checks that the reader tolerates compression noise.
		page.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		assertEquals(0xff00, JniManager.get().readHardtackFromFile(file.getPath(), JniManager.CXIMAGE_FORMAT_UNKNOWN, 1));
		assertEquals("Greeting", ((TypeText) decode().get(0)).getTitle());

		byte[] jpeg = java.nio.file.Files.readAllBytes(file.toPath());
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		int w = 640, h = 480;
		Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(frame);
		canvas.drawColor(Color.rgb(200, 200, 200));
		// The photo is scaled to three quarters at (100, 40) on a grey 640x480 frame. A 320x340
		// photo fills the rectangle (100, 40)-(340, 295).
		canvas.drawBitmap(photo, null, new android.graphics.Rect(100, 40, 100 + photo.getWidth() * 3 / 4, 40 + photo.getHeight() * 3 / 4), null);
		// Only the luma plane is filled below; the chroma bytes stay 0.
		byte[] nv21 = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = frame.getPixel(x, y);
				// Luma is 0.299 R + 0.587 G + 0.114 B in whole thousandths, e.g. the grey 200
				// background gives (299 + 587 + 114) * 200 / 1000 = 200.
				nv21[y * w + x] = (byte) ((299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000);
			}
		}
		int[] result = JniManager.get().readHardtackYUV(nv21, w, h, android.graphics.ImageFormat.NV21, 0, false);
		// The first element of the returned array holds the read's status.
		assertEquals(0xff00, result[0]);
		assertEquals("Greeting", ((TypeText) decode().get(0)).getTitle());
	}

	@Test
	public void multiLanguageText() throws Exception {
		// Text v2 (23) in language 255: title, file name and body once per language, tagged with
		// the language (kind 1 in the row's field id).
		EncodeData data = new EncodeData(23, 255);
		data.addField(13, 1, true);
		data.addField(14, 1, true);
		// Language 1 has a title and body in EUC-KR but no file name, so its getFileName is
		// expected to be null.
		data.addField(tagged(201, 1), "\uc548\ub155".getBytes("EUC-KR"));
		data.addField(tagged(203, 1), "\ud55c\uad6d\uc5b4 \ubcf8\ubb38".getBytes("EUC-KR"));
		data.addField(tagged(201, 2), "Hello".getBytes("ISO-8859-15"));
		data.addField(tagged(202, 2), "hello.txt".getBytes("ISO-8859-15"));
		data.addField(tagged(203, 2), "English body".getBytes("ISO-8859-15"));

		ArrayList<ContentsType> list = roundTrip(data);
		// One content comes back per language, in language order 1, then 2.
		assertEquals(2, list.size());
		TypeText ko = (TypeText) list.get(0);
		assertEquals(1, ko.getLanguage());
		assertEquals("\uc548\ub155", ko.getTitle());
		assertNull(ko.getFileName());
		assertEquals("\ud55c\uad6d\uc5b4 \ubcf8\ubb38", new String(ko.getTextDataArray(), "EUC-KR"));
		TypeText en = (TypeText) list.get(1);
		assertEquals(2, en.getLanguage());
		assertEquals("Hello", en.getTitle());
		assertEquals("hello.txt", en.getFileName());
		assertEquals("English body", new String(en.getTextDataArray(), "ISO-8859-15"));
	}

	private static int tagged(int nField, int nLanguage) {
		// The field id fills the low 16 bits, the language bits 16 to 23 and the kind the bits
		// from 24 up. Shifts bind tighter than |, so tagged(201, 2) = 201 + 0x20000 + 0x1000000 =
		// 16908489.
		return nField | nLanguage << 16 | 1 << 24;
	}

	@Test
	public void volumes() throws Exception {
		// A text in two volumes (fields 104/105): the first read reports 1 of 2, the second
		// joins both parts.
		String[] parts = { "First half, ", "second half." };
		ArrayList<ContentsType> list = null;
		for (int i = 0; i < 2; i++) {
			// Each pass builds one volume: field 104 is its number and 105 the total of 2.
			EncodeData data = new EncodeData(2, 2);
			data.addField(104, i + 1, true);
			data.addField(105, 2, true);
			data.addField(12, "Two parts");
			data.addField(150, "two.txt");
			data.addField(201, parts[i].getBytes("ISO-8859-15"));
			list = roundTrip(data);
			assertEquals(1, list.size());
			// Both reads report a volume size of 2, while the decoded count grows from 1 to 2 as
			// the parts arrive.
			assertEquals(2, list.get(0).getVolumeSize());
			assertEquals(i + 1, list.get(0).getDecodedSize());
		}
		TypeText text = (TypeText) list.get(0);
		// After the second read the body is both parts joined in volume order.
		assertEquals("First half, second half.", new String(text.getTextDataArray(), "ISO-8859-15"));
		assertEquals("Two parts", text.getTitle());

		// A volume set (28): a whole message cut in two, each part in its own code.
		TypeUrl url = new TypeUrl(2);
		url.setData("http://example.com/a/long/path", "Example");
		EncodeData inner = url.getEncodingData();
		byte[] msg = ShadowJniManager.makeMessage(inner.getContentType(), inner.getLanguage(),
				inner.getFieldInfoArrayArray(), inner.getDataArray());
		// Integer halving, so an odd length puts the extra byte in the second chunk.
		int nHalf = msg.length / 2;
		byte[][] chunks = { java.util.Arrays.copyOfRange(msg, 0, nHalf), java.util.Arrays.copyOfRange(msg, nHalf, msg.length) };
		for (int i = 0; i < 2; i++) {
			EncodeData data = new EncodeData(28, 2);
			// Both chunks carry the same field 11 string, which groups them into one set.
			data.addField(11, "guid-1");
			data.addField(12, i + 1, true);
			data.addField(13, 2, true);
			data.addField(203, chunks[i]);
			list = roundTrip(data);
			assertEquals(1, list.size());
		}
		// After the last chunk the reader returns the inner URL content rebuilt from the joined
		// message, not the type 28 wrapper.
		TypeUrl read = (TypeUrl) list.get(0);
		assertEquals("http://example.com/a/long/path", read.getUrl());
		assertEquals("Example", read.getTitle());
		assertEquals(2, read.getVolumeSize());
		assertEquals(2, read.getDecodedSize());
	}

	@Test
	public void urlNameCardSchedule() throws Exception {
		TypeUrl url = new TypeUrl(2);
		url.setData("http://example.com", "Site");
		TypeUrl readUrl = (TypeUrl) roundTrip(url.getEncodingData()).get(0);
		assertEquals("http://example.com", readUrl.getUrl());
		assertEquals("Site", readUrl.getTitle());

		TypeNameCard card = new TypeNameCard(2);
		// The photo includes 0xff, so this checks that binary bytes, not only text, come back
		// unchanged.
		byte[] photo = { 1, 2, 3, (byte) 0xff };
		card.setData("Ann Lee", "010-1234", "02-555", "02-556", "Acme", "Sales", "Manager", "ann@example.com",
				"12345", "1 Main St", "http://acme.example", "Keyword", photo);
		TypeNameCard readCard = (TypeNameCard) roundTrip(card.getEncodingData()).get(0);
		assertEquals("Ann Lee", readCard.getName());
		assertEquals("010-1234", readCard.getMobilePhoneNumber());
		assertEquals("02-555", readCard.getTelephoneNumber());
		assertEquals("02-556", readCard.getFaxNumber());
		assertEquals("Acme", readCard.getCompany());
		assertEquals("Sales", readCard.getDepartment());
		assertEquals("Manager", readCard.getJopTitle());
		assertEquals("ann@example.com", readCard.getEmail());
		assertEquals("12345", readCard.getZipCode());
		assertEquals("1 Main St", readCard.getAddress());
		assertEquals("http://acme.example", readCard.getHomepage());
		assertEquals("Keyword", readCard.getMemo());
		assertArrayEquals(photo, readCard.getPhoto());

		TypeSchedule schedule = new TypeSchedule(2);
		// Start and end are 12-digit strings and come back as the same strings.
		schedule.setData("Meeting", "202401011230", "202401011400", "54321", "Hall A", "Floor 2", "Bring notes");
		TypeSchedule readSchedule = (TypeSchedule) roundTrip(schedule.getEncodingData()).get(0);
		assertEquals("Meeting", readSchedule.getTitle());
		assertEquals("202401011230", readSchedule.getStartDateTime());
		assertEquals("202401011400", readSchedule.getEndDateTime());
		assertEquals("54321", readSchedule.getZipCode());
		assertEquals("Hall A", readSchedule.getAddress1());
		assertEquals("Floor 2", readSchedule.getAddress2());
		assertEquals("Bring notes", readSchedule.getMemo());
	}

	@Test
	public void mediaMidiAudioHtml() throws Exception {
		byte[] bytes = new byte[300];
		for (int i = 0; i < bytes.length; i++) {
			// i * 7 is cut to a byte, so the values wrap past 255, e.g. i = 37 gives 259, stored
			// as 3.
			bytes[i] = (byte) (i * 7);
		}
		TypeMedia media = new TypeMedia(2);
		media.setData("Clip", bytes, "clip.bin");
		TypeMedia readMedia = (TypeMedia) roundTrip(media.getEncodingData()).get(0);
		assertEquals("Clip", readMedia.getTitle());
		assertEquals("clip.bin", readMedia.getFileName());
		// The media bytes are read back through getMidiData.
		assertArrayEquals(bytes, readMedia.getMidiData());

		TypeMidi midi = new TypeMidi(2);
		// The two trailing ints come back as the total page count (3) and the current page (2).
		midi.setData("Song", bytes, "song.mid", "Piano", "La la", 3, 2);
		TypeMidi readMidi = (TypeMidi) roundTrip(midi.getEncodingData()).get(0);
		assertEquals("Song", readMidi.getTitle());
		assertEquals("song.mid", readMidi.getFileName());
		assertEquals("Piano", readMidi.getMidiPart());
		assertEquals("La la", readMidi.getLyrics());
		assertEquals(3, readMidi.getTotalPageCount());
		assertEquals(2, readMidi.getCurPageNumber());
		assertArrayEquals(bytes, readMidi.getMidiData());

		TypeAudio audio = new TypeAudio(2);
		audio.setData("Talk", bytes, "talk.amr", 4, 3);
		TypeAudio readAudio = (TypeAudio) roundTrip(audio.getEncodingData()).get(0);
		assertEquals("Talk", readAudio.getTitle());
		assertEquals("talk.amr", readAudio.getFileName());
		assertEquals(4, readAudio.getTotalPageCount());
		assertEquals(3, readAudio.getCurPageNumber());
		assertArrayEquals(bytes, readAudio.getAudioData());

		TypeHtml html = new TypeHtml(2);
		html.setData("<html><body>Hi</body></html>".getBytes("ISO-8859-15"), "Page", "page.html", 2, 1);
		TypeHtml readHtml = (TypeHtml) roundTrip(html.getEncodingData()).get(0);
		assertEquals("Page", readHtml.getTitle());
		assertEquals("page.html", readHtml.getFileName());
		assertEquals(2, readHtml.getTotalPageCount());
		assertEquals(1, readHtml.getCurPageNumber());
		assertEquals("<html><body>Hi</body></html>", new String(readHtml.getHtmlDataArray(), "ISO-8859-15"));
	}

	@Test
	public void sermonPrayerCardQuietTimeMedicine() throws Exception {
		TypeSermon sermon = new TypeSermon(2);
		sermon.setData(1, "Hope", "First Church", "Rev. Kim", "20240107", "Sermon text", 1, "John 3", "For God so loved",
				"http://s.example", "http://a.example", "http://v.example");
		TypeSermon readSermon = (TypeSermon) roundTrip(sermon.getEncodingData()).get(0);
		assertEquals(1, readSermon.getSermonType());
		assertEquals("Hope", readSermon.getTitle());
		assertEquals("First Church", readSermon.getChurchName());
		assertEquals("Rev. Kim", readSermon.getMinisterName());
		assertEquals("20240107", readSermon.getSermonDate());
		assertEquals("Sermon text", readSermon.getSermonText());
		assertEquals(1, readSermon.getSermonDayOfWeek());
		assertEquals("John 3", readSermon.getBibleVerseTitle());
		assertEquals("For God so loved", readSermon.getBibleVerse());
		assertEquals("http://s.example", readSermon.getSermonUrl());
		assertEquals("http://a.example", readSermon.getSermonAudioUrl());
		assertEquals("http://v.example", readSermon.getSermonVideoUrl());
		TypeSermon byteSermon = new TypeSermon(2);
		// The sermon text is given as bytes and the optional fields as null; only the text is
		// checked after the read.
		byteSermon.setArrayData(1, "Hope", "First Church", "Rev. Kim", "20240107", "Byte text".getBytes("US-ASCII"), 1,
				null, null, null, null, null);
		assertEquals("Byte text", ((TypeSermon) roundTrip(byteSermon.getEncodingData()).get(0)).getSermonText());

		TypePrayerCard prayer = new TypePrayerCard(2);
		// The write time is a 14-digit string, returned unchanged.
		prayer.setIndividualData(1, "Mia", "Please pray", "First Church", "Youth", "20240107103000", "Anna");
		TypePrayerCard readPrayer = (TypePrayerCard) roundTrip(prayer.getEncodingData()).get(0);
		assertEquals(1, readPrayer.getPrayerSubType());
		assertEquals("Mia", readPrayer.getPrayerName());
		assertEquals("Please pray", readPrayer.getPrayerText());
		assertEquals("First Church", readPrayer.getChurchName());
		assertEquals("Youth", readPrayer.getDepartment());
		assertEquals("20240107103000", readPrayer.getWriteDateTime());
		assertEquals("Anna", readPrayer.getBabyChristianName());

		TypeQuietTime qt = new TypeQuietTime(2);
		// The hymn number is an int (300); the other fields are strings.
		qt.setData("Morning", "Quiet words", "qt.txt", 5, 4, "Psalm 23", "The Lord is my shepherd", "Hymn", 300, "20240107");
		TypeQuietTime readQt = (TypeQuietTime) roundTrip(qt.getEncodingData()).get(0);
		assertEquals("Morning", readQt.getTitle());
		assertEquals("Quiet words", readQt.getTextData());
		assertEquals("qt.txt", readQt.getFileName());
		assertEquals(5, readQt.getTotalPageCount());
		assertEquals(4, readQt.getCurPageNumber());
		assertEquals("Psalm 23", readQt.getBibleVerseTitle());
		assertEquals("The Lord is my shepherd", readQt.getBibleVerse());
		assertEquals("Hymn", readQt.getHymnTitle());
		assertEquals(300, readQt.getHymnNumber());
		assertEquals("20240107", readQt.getQtDay());

		TypeMedicine medicine = new TypeMedicine(2);
		// The barcode number, text and title come back through getBarcodeNo, getTextData and
		// getTitle.
		medicine.setData("8801234", "Take twice a day", "Aspirin");
		TypeMedicine readMedicine = (TypeMedicine) roundTrip(medicine.getEncodingData()).get(0);
		assertEquals("8801234", readMedicine.getBarcodeNo());
		assertEquals("Take twice a day", readMedicine.getTextData());
		assertEquals("Aspirin", readMedicine.getTitle());
	}

	@Test
	public void wbXml() throws Exception {
		// WbXml2 (9), style 2 keeps the data as it is.
		File xml = File.createTempFile("wbxml", ".bin");
		xml.deleteOnExit();
		byte[] xmlData = { 1, 3, 2, 2, 2, 9, 0, 4, 'a', 'b', 'c', 'd' };
		java.nio.file.Files.write(xml.toPath(), xmlData);
		TypeWbXml2 wb2 = new TypeWbXml2(2);
		// setData reads the data from the file path and returns true on success; the bytes come
		// back unchanged below.
		assertTrue(wb2.setData(1, "form.xml", "Form", 2, 1, 2, xml.getPath()));
		TypeWbXml2 readWb2 = (TypeWbXml2) roundTrip(wb2.getEncodingData()).get(0);
		assertEquals(1, readWb2.getWrVersion());
		assertEquals("form.xml", readWb2.getFileName());
		assertEquals("Form", readWb2.getTitle());
		assertEquals(2, readWb2.getTotpage());
		assertEquals(1, readWb2.getCurPage());
		assertEquals(2, readWb2.getStyleNo());
		assertArrayEquals(xmlData, readWb2.getSaveData());

		// WbXml (19) has no encoder: its fields by hand, its elements as sub-elements of field
		// 201 (kind 2, tag = element id).
		EncodeData data = new EncodeData(19, 2);
		data.addField(11, "1.0");
		data.addField(12, "format.txt");
		data.addField(13, "bind");
		data.addField(14, "Doc");
		data.addField(15, "Page");
		data.addField(16, "2");
		data.addField(17, "1");
		data.addField(201, "<doc/>");
		// Each element goes in field 201 with the element id in bits 16 to 23 and kind 2 from bit
		// 24, e.g. element 5 is 201 | 5 << 16 | 2 << 24.
		data.addField(201 | 5 << 16 | 2 << 24, "Name value");
		data.addField(201 | 7 << 16 | 2 << 24, "Date value");
		TypeWbXml wb = (TypeWbXml) roundTrip(data).get(0);
		assertEquals("Doc", wb.getDocName());
		assertEquals("Page", wb.getPageName());
		assertEquals("format.txt", wb.getFormatFile());
		assertEquals("bind", wb.getBindFormat());
		assertEquals("1.0", wb.getWriteVerion());
		assertEquals("<doc/>", wb.getXmlData());
		assertEquals("2", wb.getTotalPageCount());
		assertEquals("1", wb.getCurPageNumber());
		// Both element ids come back, in ascending order.
		assertArrayEquals(new int[] { 5, 7 }, wb.getAllKeysToIntArray());
		assertEquals("Name value", wb.getElementData(5));
		assertEquals("Date value", wb.getElementData(7));
	}

	@Test
	public void g4c() throws Exception {
		// G4C (16) has no encoder: its fields by hand.
		byte[] xmlData = { 5, 3, 'a', 'b', 'c' };
		EncodeData data = new EncodeData(16, 2);
		data.addField(11, "DOC01");
		data.addField(12, "format");
		data.addField(13, "12345");
		data.addField(14, "key");
		// Fields added with the true flag come back through int getters; the string fields through
		// string getters.
		data.addField(15, 1, true);
		data.addField(16, 2, true);
		data.addField(17, "1.1");
		data.addField(18, "7");
		data.addField(201, xmlData);
		TypeG4C g4c = (TypeG4C) roundTrip(data).get(0);
		assertEquals("DOC01", g4c.getDocCode());
		assertEquals("format", g4c.getFormatFile());
		assertEquals("12345", g4c.getDocConfirmNo());
		assertEquals("key", g4c.getDocConfirmKeys());
		assertEquals(1, g4c.getCurPageNumber());
		assertEquals(2, g4c.getTotalPageCount());
		assertEquals("1.1", g4c.getG4ftVersion());
		assertEquals("7", g4c.getUrlNum());
		assertArrayEquals(xmlData, g4c.getXmlDataArray());
	}

	@Test
	public void leaflet() throws Exception {
		// ScanActivity fills the field name table (language code to names) before decoding.
		DefineCode.leafletFieldName = new TreeMap<Integer, String[]>();
		String[] names = { "Name", "Maker", "Form", "Dose", "Storage", "Ingredients", "Effects", "Notice" };
		// Both languages map to the same names, so the lookup succeeds whichever language code the
		// leaflet carries.
		DefineCode.leafletFieldName.put(1, names);
		DefineCode.leafletFieldName.put(2, names);

		TypeWishList leaflet = new TypeWishList(2);
		leaflet.setData("Cold pills", "cold.txt", 1, 1, "Summary", "1", null);
		// Field type 16 with the name "Name" and a single value.
		leaflet.addField(16, "Name", "Coldex");
		leaflet.addField(25, "Ingredients", new String[] { "A", "B" });
		// Field 202 carries its own name, "Caution", which is not in the name table, and still
		// reads back with that name.
		leaflet.addField(202, "Caution", new String[] { "No alcohol", "Not for kids" });
		TypeWishList read = (TypeWishList) roundTrip(leaflet.getEncodingData()).get(0);
		assertEquals("Cold pills", read.getTitle());
		assertEquals("cold.txt", read.getFileName());
		assertEquals("Summary", read.getTextSummary());
		// The three added fields are counted and addressed from index 1, not 0.
		assertEquals(3, read.getFieldCount());
		assertEquals(16, read.getFieldType(1));
		assertEquals("Name", read.getFieldName(1));
		assertArrayEquals(new String[] { "Coldex" }, read.getFieldValue(1));
		assertEquals("Ingredients", read.getFieldName(2));
		assertArrayEquals(new String[] { "A", "B" }, read.getFieldValue(2));
		assertEquals("Caution", read.getFieldName(3));
		assertArrayEquals(new String[] { "No alcohol", "Not for kids" }, read.getFieldValue(3));
	}

	@Test
	public void multiple() throws Exception {
		// Type 18: each sub-content made whole into the main message, read back one by one.
		TypeText text = new TypeText(2);
		text.setData("Inside text", "Inner");
		TypeUrl url = new TypeUrl(2);
		url.setData("http://example.org", "Org");
		TypeMultiple multiple = new TypeMultiple(2);
		multiple.addField(text);
		multiple.addField(url);

		JniManager jni = JniManager.get();
		// prepareMultipleType must run before the sub contents are added; each call must return a
		// non-negative result.
		assertTrue(jni.prepareMultipleType(2) >= 0);
		for (EncodeData sub : multiple.getSubEncodingDataList()) {
			assertTrue(jni.addMultipleSubType(sub.getContentType(), sub.getLanguage(), sub.getFieldInfoArrayArray(), sub.getDataArray()) >= 0);
		}
		FieldParser parser = FieldParser.get();
		// The combined code is expected to give one image, fetched at index 0 below.
		assertTrue(parser.parseRetrunInfo(jni.makeMultipleTypeBarcode(2, 30, 30, 600)) >= 0);
		assertEquals(1, parser.getFieldDataInt());
		parser.parseRetrunInfo(jni.getBarcodeImage(0));
		byte[] image = parser.getFieldDataArray().clone();
		assertEquals(0xff00, jni.readHardtackFromBuffer(image, JniManager.CXIMAGE_FORMAT_UNKNOWN, 1));

		ArrayList<ContentsType> list = decode();
		assertEquals(1, list.size());
		TypeMultiple read = (TypeMultiple) list.get(0);
		// The two sub contents come back in the order they were added: the text first, then the
		// URL.
		assertEquals(2, read.getFieldCount());
		assertEquals("Inside text", new String(((TypeText) read.getFieldData(0)).getTextDataArray(), "ISO-8859-15"));
		assertEquals("Inner", ((TypeText) read.getFieldData(0)).getTitle());
		assertEquals("http://example.org", ((TypeUrl) read.getFieldData(1)).getUrl());
	}
}
