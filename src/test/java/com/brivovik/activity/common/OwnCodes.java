package com.brivovik.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;

import com.brivovik.activity.common.share.SendActionDecodeActivity;
import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldParser;
import com.brivovik.common.code.JniManager;
import com.brivovik.common.database.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own codes for the reading tests: made by JniManager (the stand-in in stubs/) from an
 * encoder's data, as ShareActivity makes them, and shown to the readers as a shared image, a
 * camera frame or a gallery photo. Needs native graphics.
 */
public class OwnCodes {

	/**
	 * Numbers each offered Uri, so no two registered streams share a Uri, even across tests in one
	 * run.
	 */
	private static int sShared = 0;

	/** The PNG of the code holding the data. */
	public static byte[] image(EncodeData data) {
		FieldParser parser = FieldParser.get();
		JniManager jni = JniManager.get();
		// Both calls must report a non-negative result before the image bytes are taken.
		assertTrue(parser.parseRetrunInfo(jni.makeVolumeBarcode(data.getContentType(), data.getLanguage(), 30, 30, 600,
				data.getFieldInfoArrayArray(), data.getDataArray())) >= 0);
		assertTrue(parser.parseRetrunInfo(jni.getBarcodeImage(0)) >= 0);
		// The clone gives the caller its own array, apart from the parser's, before the code image
		// is freed.
		byte[] png = parser.getFieldDataArray().clone();
		jni.freeVolumeBarcodeImage(1);
		return png;
	}

	/** An NV21 camera frame (grey background) with the code drawn in it as large as it fits. */
	public static byte[] frame(byte[] png, int width, int height) {
		Bitmap code = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The code is scaled down only, never up, leaving 4 pixels on each side. A 300×300 code in
		// 640×480 stays 300×300, and in 200×200 it becomes 192×192.
		float scale = Math.min(1f, Math.min((width - 8f) / code.getWidth(), (height - 8f) / code.getHeight()));
		int w = (int) (code.getWidth() * scale), h = (int) (code.getHeight() * scale);
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		canvas.drawColor(Color.rgb(200, 200, 200));
		canvas.drawBitmap(code, null, new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null);
		// NV21 is a full-size luma plane followed by interleaved chroma at a quarter size each:
		// 640×480 gives 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[width * height * 3 / 2];
		// A chroma value of 128 is neutral, so the frame carries only brightness.
		java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = frame.getPixel(x, y);
				// Weighted luma in integer thousandths: the grey background (200, 200, 200) gives
				// 200, and black gives 0.
				nv21[y * width + x] = (byte) ((299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000);
			}
		}
		return nv21;
	}

	/** Offers the image under a content Uri another app would share it with. */
	public static Uri offer(byte[] png) {
		Uri uri = Uri.parse("content://other.app/images/" + (++sShared) + ".png");
		// A ByteArrayInputStream can be read through once, so each Uri serves a single read.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
		return uri;
	}

	/** Shares the image with the app (SEND of image/png) and returns the screen it opened. */
	public static SendActionDecodeActivity share(byte[] png) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, offer(png));
		// setup runs the activity through create, start and resume, so the shared image is decoded
		// before this returns.
		return Robolectric.buildActivity(SendActionDecodeActivity.class, intent).setup().get();
	}

	/** Rows in the history's contents table. */
	public static int historyCount() {
		Cursor cur = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).rawQuery("SELECT count(*) FROM VMRCONTM_T", null);
		// count(*) always yields one row.
		assertTrue(cur.moveToFirst());
		int n = cur.getInt(0);
		cur.close();
		return n;
	}

	/** The title history keeps under the contents number a viewer was opened with. */
	public static String historyTitle(Intent viewer) {
		Cursor cur = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).rawQuery(
				"SELECT logical_title FROM VMRCONTM_T WHERE contents_no = ?", new String[] { viewer.getStringExtra("contents_no") });
		// A contents number must match exactly one history row.
		assertEquals(1, cur.getCount());
		cur.moveToFirst();
		String title = cur.getString(0);
		cur.close();
		return title;
	}

	/** The page file history keeps for the viewer's page, as text. */
	public static String historyPage(Intent viewer, String encoding) throws Exception {
		Cursor cur = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).rawQuery(
				"SELECT filepath FROM VMRCFLPG_T WHERE contents_no = ? AND page_id = ?",
				new String[] { viewer.getStringExtra("contents_no"), viewer.getStringExtra("page_id") });
		assertTrue(cur.moveToFirst());
		String path = cur.getString(0);
		cur.close();
		// Pages are written in different encodings (UTF-8 or ISO-8859-15), so the caller names the
		// one to read with.
		return new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), encoding);
	}
}
