package com.brivovik.common.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.brivovik.common.code.type.ContentsType;
import com.brivovik.common.code.type.TypeText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Each content family made through its encoder (or by hand where the app has none), turned into
 * a code image by JniManager and read back through DecodeResolver.getContentsInstance(0).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeRoundTripTest {

	@After
	public void tearDown() {
		JniManager.get().releaseDecodeMsg();
	}

	/** Makes the code image of the data and returns its bytes (what ShareActivity decodes). */
	private static byte[] makeImage(EncodeData data) {
		FieldParser parser = FieldParser.get();
		JniManager jni = JniManager.get();
		assertTrue(parser.parseRetrunInfo(jni.makeVolumeBarcode(data.getContentType(), data.getLanguage(), 30, 30, 600,
				data.getFieldInfoArrayArray(), data.getDataArray())) >= 0);
		assertEquals(1, parser.getFieldDataInt());
		assertTrue(parser.parseRetrunInfo(jni.getBarcodeImage(0)) >= 0);
		byte[] image = parser.getFieldDataArray().clone();
		jni.freeVolumeBarcodeImage(1);
		return image;
	}

	/** Reads the current message as the scan screens do. */
	private static ArrayList<ContentsType> decode() {
		ArrayList<ContentsType> list = DecodeResolver.get().getContentsInstance(0);
		if (list != null && list.size() > 0 && list.get(0).getContentsType() == 18) {
			DecodeResolver.get().setMulipleData(list);
		}
		JniManager.get().releaseDecodeMsg();
		return list;
	}

	private static ArrayList<ContentsType> roundTrip(EncodeData data) {
		assertEquals(0xff00, JniManager.get().readHardtackFromBuffer(makeImage(data), JniManager.CXIMAGE_FORMAT_UNKNOWN, 1));
		return decode();
	}

	@Test
	public void text() throws Exception {
		TypeText text = new TypeText(2);
		text.setData("Hello, code reader. Line two.", "Greeting", "hello.txt", "3", "2");
		text.setCopyRight("(c) Someone");
		EncodeData data = text.getEncodingData();

		// From the picture's bytes.
		ArrayList<ContentsType> list = roundTrip(data);
		assertEquals(1, list.size());
		TypeText read = (TypeText) list.get(0);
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
		assertEquals(Color.WHITE, code.getPixel(0, 0));
		Bitmap page = Bitmap.createBitmap(code.getWidth() + 20, code.getHeight() + 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(page);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(code, 10, 10, null);
		File file = File.createTempFile("code", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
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
		canvas.drawBitmap(photo, null, new android.graphics.Rect(100, 40, 100 + photo.getWidth() * 3 / 4, 40 + photo.getHeight() * 3 / 4), null);
		byte[] nv21 = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = frame.getPixel(x, y);
				nv21[y * w + x] = (byte) ((299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000);
			}
		}
		int[] result = JniManager.get().readHardtackYUV(nv21, w, h, android.graphics.ImageFormat.NV21, 0, false);
		assertEquals(0xff00, result[0]);
		assertEquals("Greeting", ((TypeText) decode().get(0)).getTitle());
	}
}
