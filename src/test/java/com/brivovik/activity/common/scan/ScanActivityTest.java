/*
 * Drives ScanActivity under Robolectric through its camera, gallery and tab entry points, and
 * checks which screen, toast, sound or history row each scan leads to. startScan builds the
 * activity and hands it a holder that has a real Surface. The holder goes through surfaceCreated
 * and then surfaceChanged, and the camera the activity opened is then read out by reflection.
 * frame, qrPhoto and OwnCodes build the pictures that sendFrame, sendOwnCode or a picked-photo
 * result give the activity. Decoding runs off the main thread, so waitFor sleeps and idles the
 * main looper in turn until the expected activity or toast appears. tearDown resets the static
 * barcode mode, the JNI decode message and the database helper so that no test sees another's
 * state.
 */
package com.brivovik.activity.common.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivovik.activity.basic.history.NoteActivity;
import com.brivovik.activity.basic.history.HtmlActivity;
import com.brivovik.activity.common.OwnCodes;
import com.brivovik.activity.common.TabHostActivity;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.JniManager;
import com.brivovik.common.code.type.TypeHtml;
import com.brivovik.common.code.type.TypeUrl;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.widget.ToastBar;
import com.brivovik.stubs.ShadowJniManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

	private ActivityController<ScanActivity> mController;
	private ScanActivity mActivity;
	/**
	 * Camera the activity opened, read by reflection once the preview is up; sendFrame and
	 * sendOwnCode use it, so every test that sends frames calls startScan first.
	 */
	private Camera mCamera;

	@After
	public void tearDown() {
		// useQrMode leaves the static mBarcodeType at 1; resetting it to 0 lets tests that never
		// switch mode start in the same mode.
		DefineCode.mBarcodeType = 0;
		// Drops any message a decode left in the JNI singleton, so the next test reads none of it.
		JniManager.get().releaseDecodeMsg();
		// Closes the database helper the scans write their history into (see
		// qrUrlOpensTheBrowserAndIsKept).
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/** A PNG photo (320x240) of a QR code holding the text. */
	static byte[] qrPhoto(String text) throws Exception {
		// The 200x200 matrix is drawn at (60, 20), which centres it in the 320x240 picture: (320 -
		// 200) / 2 = 60 and (240 - 200) / 2 = 20.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		// The picture starts all white, so only the dark modules are set and the border around the
		// code stays light.
		bmp.eraseColor(Color.WHITE);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				if (m.get(x, y))
					bmp.setPixel(60 + x, 20 + y, Color.BLACK);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so every module pixel survives exactly; the quality argument has no
		// effect for PNG.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Starts the scan screen the way the main menu does and brings up its camera preview. */
	private void startScan() {
		// setup() takes the activity through create, start and resume, as a normal launch would.
		mController = Robolectric.buildActivity(ScanActivity.class).setup();
		mActivity = mController.get();
		// The activity's own preview view has no surface here, so a holder built by hand is passed
		// to the surface callbacks.
		SurfaceHolder holder = holderWithSurface();
		mActivity.surfaceCreated(holder);
		// The 480x800 size matches the frame the hand-built holder reports from getSurfaceFrame.
		mActivity.surfaceChanged(holder, PixelFormat.OPAQUE, 480, 800);
		// Runs anything the surface callbacks posted to the main looper before the camera field is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		mCamera = ReflectionHelpers.getField(mActivity, "mCamera");
	}

	/** A surface holder whose surface exists (the preview view's own holder has none here). */
	static SurfaceHolder holderWithSurface() {
		// Surface is built through its no-argument constructor so that getSurface returns a
		// non-null object.
		final Surface surface = ReflectionHelpers.callConstructor(Surface.class);
		return new SurfaceHolder() {
			public void addCallback(Callback callback) {}
			public void removeCallback(Callback callback) {}
			public boolean isCreating() { return false; }
			public void setType(int type) {}
			public void setFixedSize(int width, int height) {}
			public void setSizeFromLayout() {}
			public void setFormat(int format) {}
			public void setKeepScreenOn(boolean screenOn) {}
			public Canvas lockCanvas() { return null; }
			public Canvas lockCanvas(Rect dirty) { return null; }
			public void unlockCanvasAndPost(Canvas canvas) {}
			public Rect getSurfaceFrame() { return new Rect(0, 0, 480, 800); }
			public Surface getSurface() { return surface; }
		};
	}

	private View view(String name) {
		// Resolves the id from its resource name at run time; getIdentifier returns 0 for an
		// unknown name, and findViewById then gives null.
		return mActivity.findViewById(mActivity.getResources().getIdentifier(name, "id", mActivity.getPackageName()));
	}

	/** An NV21 preview frame of the camera's preview size, white, with a QR code of the text drawn in the middle (or none). */
	static byte[] frame(int width, int height, String text) throws Exception {
		// An NV21 frame is width * height luma bytes followed by half as many interleaved chroma
		// bytes, e.g. 640x480 gives 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[width * height * 3 / 2];
		// Luma 0xF0 makes the background light.
		java.util.Arrays.fill(nv21, 0, width * height, (byte) 0xF0);
		// Chroma 128 is neutral, so the frame carries no colour.
		java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
		if (text != null) {
			// The code square is 20 pixels smaller than the shorter side and centred. For 640x480
			// that gives size 460, x0 = 90 and y0 = 10, leaving a 10-pixel margin top and bottom.
			int size = Math.min(width, height) - 20;
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			int x0 = (width - size) / 2, y0 = (height - size) / 2;
			for (int y = 0; y < size; y++)
				for (int x = 0; x < size; x++)
					if (m.get(x, y))
						nv21[(y0 + y) * width + x0 + x] = 0x10;
		}
		return nv21;
	}

	/** Hands one preview frame to the callback the screen set on the camera. */
	private void sendFrame(String text) throws Exception {
		// The frame is built at the camera's preview size, so its byte length is what the activity
		// expects for a preview frame.
		Camera.Size size = mCamera.getParameters().getPreviewSize();
		// invokePreviewCallback hands the bytes to whatever callback is set on the camera at that
		// moment.
		shadowOf(mCamera).invokePreviewCallback(frame(size.width, size.height, text));
	}

	/** Runs the main looper until the condition holds (decoding runs on a background thread). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 25 ms, about five seconds, before giving up.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			// Idling delivers the results the background decode posted back to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks once more after the loop, so a condition met in the last round passes and a
		// timeout fails with a message.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The screen's own toast bar (a ToastBar in a custom toast), or null when none is shown. */
	static ToastBar customToastBar() {
		// Only the latest toast is looked at; earlier ones are ignored.
		Toast toast = ShadowToast.getLatestToast();
		// A plain text toast has no custom view and yields null, as does having no toast at all.
		if (toast == null || toast.getView() == null) {
			return null;
		}
		return (ToastBar) toast.getView().findViewById(toast.getView().getResources()
				.getIdentifier("ve_com_wid_messageview", "id", toast.getView().getContext().getPackageName()));
	}

	/** The text of the screen's own toast bar. */
	static String customToastText() {
		ToastBar bar = customToastBar();
		// The bar keeps its text in the private field mStrMsg, read by reflection.
		return bar == null ? null : ReflectionHelpers.getField(bar, "mStrMsg");
	}

	private void useQrMode() {
		view("ve_act_com_sca_btn_qrcode_type").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pins the click's effect: QR mode is mBarcodeType 1.
		assertEquals(1, DefineCode.mBarcodeType);
	}

	@Test
	public void cameraOpensAndPreviewsWithAutofocus() {
		startScan();
		assertNotNull(mCamera);
		assertTrue(shadowOf(mCamera).isPreviewing());
		// The activity itself is the preview callback, so frames given to the camera reach it.
		assertSame(mActivity, ReflectionHelpers.getField(shadowOf(mCamera), "previewCallback"));
		// autofocus starts a second after the preview and draws its outcome on the overlay
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(shadowOf(mCamera).hasRequestedAutoFocus());
		// Reports a successful focus; the overlay's mType is then expected to hold 1.
		shadowOf(mCamera).invokeAutoFocusCallback(true, mCamera);
		CameraOverlayView overlay = (CameraOverlayView) view("ve_act_com_sca_camera_overlay_view");
		assertEquals(1, (int) ReflectionHelpers.getField(overlay, "mType"));
	}

	@Test
	public void qrTextOpensTheNoteAndIsKept() throws Exception {
		startScan();
		useQrMode();
		sendFrame("Meeting at ten in room 4");
		waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
		Intent note = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
		// The history title is the first 20 characters of the text: "Meeting at ten in ro" is
		// exactly 20.
		assertEquals("Meeting at ten in ro", OwnCodes.historyTitle(note));
		// scan sound is off by default: a read vibrates
		assertEquals(100, shadowOf((Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The activity's camera field is null once the note screen has been started.
		assertNull(ReflectionHelpers.getField(mActivity, "mCamera"));
	}

	@Test
	public void qrUrlOpensTheBrowserAndIsKept() throws Exception {
		startScan();
		useQrMode();
		sendFrame("http://example.com/menu");
		waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
		Intent view = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/menu", view.getDataString());
		// One history row whose physical_title is the URL shows that the read was stored once.
		Cursor cur = DatabaseHelper.getInstance(mActivity).rawQuery(
				"SELECT count(*) FROM VMRCONTM_T WHERE physical_title = ?", new String[] { "http://example.com/menu" });
		assertTrue(cur.moveToFirst());
		assertEquals(1, cur.getInt(0));
		cur.close();
	}

	/** Reads the picked photo for real (Robolectric's own MediaStore shadow hands back a blank bitmap). */
	@Implements(MediaStore.Images.Media.class)
	public static class ShadowPhotoMedia {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws java.io.IOException {
			// Opens the stream registered with the shadow content resolver for the URI, so the
			// real PNG bytes are decoded.
			java.io.InputStream in = cr.openInputStream(url);
			Bitmap bmp = android.graphics.BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		}
	}

	/**
	 * NATIVE graphics mode makes Bitmap pixels and PNG encoding and decoding real, which the photo
	 * decode needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = ShadowPhotoMedia.class)
	public void pickedPhotoIsDecodedInQrMode() throws Exception {
		startScan();
		useQrMode();
		view("ve_act_com_sca_btn_decode_gallery").performClick();
		Intent pick = shadowOf(mActivity).getNextStartedActivity();
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Registers the QR photo bytes under the URI, so the activity's read of the picked image
		// gets them.
		shadowOf(mActivity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(qrPhoto("Picked from the gallery")));
		// Delivers the picker result to the activity as if a photo had been chosen.
		shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
		Intent note = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
		// The first 20 characters again: "Picked from the gall".
		assertEquals("Picked from the gall", OwnCodes.historyTitle(note));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedPhotoIsDecodedInOwnCodeMode() throws Exception {
		// No mode switch here, so mBarcodeType stays 0 and the own-code reader handles the photo.
		startScan();
		view("ve_act_com_sca_btn_decode_gallery").performClick();
		Intent pick = shadowOf(mActivity).getNextStartedActivity();
		TypeUrl url = new TypeUrl(2);
		url.setData("http://example.com/picked", "Picked");
		// the photo is in the media store
		android.content.ContentValues values = new android.content.ContentValues();
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "picked.png");
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
		// Inserting into the media store gives a content URI the activity can open.
		Uri photo = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		java.io.OutputStream out = mActivity.getContentResolver().openOutputStream(photo);
		// The image bytes of the app's own code for the URL are written into that media entry.
		out.write(OwnCodes.image(url.getEncodingData()));
		out.close();
		shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
		Intent view = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/picked", view.getDataString());
	}

	/** Shows the camera a frame holding the app's own code of the data. */
	private void sendOwnCode(EncodeData data) {
		Camera.Size size = mCamera.getParameters().getPreviewSize();
		// OwnCodes.frame fits the code image into a frame of the camera's preview size.
		shadowOf(mCamera).invokePreviewCallback(OwnCodes.frame(OwnCodes.image(data), size.width, size.height));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void ownCodeOpensItsViewerAndIsKept() throws Exception {
		// The preference is written before startScan, so it is already set when the activity reads
		// it; commit writes synchronously.
		RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).edit()
				.putBoolean("PREF_SCAN_SOUND", true).commit();
		startScan();
		TypeHtml html = new TypeHtml(2);
		html.setData("<html><body>Opening hours</body></html>".getBytes("ISO-8859-15"), "Hours", "hours.html", 1, 1);
		sendOwnCode(html.getEncodingData());
		waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(HtmlActivity.class.getName(), viewer.getComponent().getClassName());
		// For an HTML content the history title is its file name.
		assertEquals("hours.html", OwnCodes.historyTitle(viewer));
		// with scan sound on, a read beeps
		SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(mActivity, "mSoundManager"), "mSoundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(mActivity.getResources().getIdentifier("ve_act_com_sca_beep", "raw", mActivity.getPackageName())));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void volumeSetShowsTheVolumesReadUntilComplete() throws Exception {
		startScan();
		TypeUrl url = new TypeUrl(2);
		url.setData("http://example.com/a/long/path", "Example");
		EncodeData inner = url.getEncodingData();
		// The URL content is turned into raw message bytes, which are then cut in two and carried
		// by two volume codes.
		byte[] msg = ShadowJniManager.makeMessage(inner.getContentType(), inner.getLanguage(), inner.getFieldInfoArrayArray(), inner.getDataArray());
		// Integer halving, e.g. 101 bytes split into 50 and 51.
		int nHalf = msg.length / 2;
		byte[][] parts = { Arrays.copyOfRange(msg, 0, nHalf), Arrays.copyOfRange(msg, nHalf, msg.length) };
		EncodeData[] volumes = new EncodeData[2];
		for (int i = 0; i < 2; i++) {
			// Each volume has field 11 with the same group string, field 12 with its own part
			// number, field 13 with the total of 2 and field 203 with its chunk.
			volumes[i] = new EncodeData(28, 2);
			volumes[i].addField(11, "guid-volumes");
			volumes[i].addField(12, i + 1, true);
			volumes[i].addField(13, 2, true);
			volumes[i].addField(203, parts[i]);
		}

		// Clears earlier toasts, so customToastText only sees what this scan shows.
		ShadowToast.reset();
		sendOwnCode(volumes[0]);
		waitFor(() -> customToastText() != null);
		assertEquals("Page 1 of 2", customToastText());
		// After the first of two volumes a status strip shows page 1 on and page 2 disabled, and
		// the third slot is hidden.
		assertEquals(View.VISIBLE, view("ve_act_com_sca_multiscanstatus_layout").getVisibility());
		ImageView first = (ImageView) view("ve_act_com_sca_pagenum_1");
		ImageView second = (ImageView) view("ve_act_com_sca_pagenum_2");
		assertEquals(drawable("ve_act_com_sca_number_1_on"), shadowOf(first.getDrawable()).getCreatedFromResId());
		assertEquals(drawable("ve_act_com_sca_number_2_disable"), shadowOf(second.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, view("ve_act_com_sca_pagenum_3").getVisibility());
		// No screen opens until every volume has been read.
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		ToastBar bar = customToastBar();
		// Clears the bar's invalidation flag, so the later check only counts redraws caused by the
		// second volume.
		shadowOf(bar).clearWasInvalidated();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		sendOwnCode(volumes[1]);
		waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
		Intent view = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/a/long/path", view.getDataString());
		// The same toast bar now shows the final page count.
		assertEquals("Page 2 of 2", customToastText());
		assertTrue("the shown bar redraws its new text", shadowOf(bar).wasInvalidated());
	}

	private int drawable(String name) {
		return mActivity.getResources().getIdentifier(name, "drawable", mActivity.getPackageName());
	}

	@Test
	public void frameWithNoCodeAsksForTheNextFrame() throws Exception {
		startScan();
		useQrMode();
		sendFrame(null);
		// The shadow keeps the callback after invoking it; clearing it here means that finding the
		// activity set again below proves it asked for another frame.
		mCamera.setOneShotPreviewCallback(null); // the frame is spent
		// Waits for the QR decode task to finish on its background thread.
		waitFor(() -> ((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(mActivity, "mQrDecodeManager")).getStatus() == AsyncTask.Status.FINISHED);
		// Leaves time for a delayed request of the next frame to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertSame(mActivity, ReflectionHelpers.getField(shadowOf(mCamera), "previewCallback"));
	}

	@Test
	public void unknownQrCodeShowsNotSupported() throws Exception {
		startScan();
		useQrMode();
		ShadowToast.reset();
		// A URL prefix with nothing after it reads as a QR code but holds no content the app
		// handles.
		sendFrame("URL:");
		waitFor(() -> customToastText() != null);
		assertEquals(mActivity.getString(mActivity.getResources().getIdentifier("ve_common_not_support", "string", mActivity.getPackageName())), customToastText());
		assertNull(shadowOf(mActivity).getNextStartedActivity());
	}

	@Test
	public void flashButtonCyclesOffOnAuto() {
		startScan();
		Camera.Parameters params = mCamera.getParameters();
		// Only off and torch are supported, so the button's auto step has no matching camera mode.
		shadowOf(params).setSupportedFlashModes("off", "torch");
		params.setFlashMode("off");
		mCamera.setParameters(params);
		ImageView flash = (ImageView) view("ve_act_com_scan_flash");
		flash.performClick();
		// First click: off becomes torch and the button reads "Flash on".
		assertEquals("torch", mCamera.getParameters().getFlashMode());
		assertEquals("Flash on", flash.getContentDescription());
		flash.performClick();
		// Second click: auto is unsupported, so the camera falls back to off while the button
		// reads "Flash auto".
		assertEquals("off", mCamera.getParameters().getFlashMode());
		assertEquals("Flash auto", flash.getContentDescription());
		flash.performClick();
		// Third click returns to the off label, closing the cycle.
		assertEquals("Flash off", flash.getContentDescription());
	}

	@Test
	public void galleryButtonPicksAnImage() {
		startScan();
		view("ve_act_com_sca_btn_decode_gallery").performClick();
		Intent pick = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
	}

	@Test
	public void scanTabStartsTheScanScreen() {
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		// The tab host's current tab holds an intent for DummyScanActivity, not for the scan
		// screen itself.
		Intent content = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(DummyScanActivity.class.getName(), content.getComponent().getClassName());

		DummyScanActivity tab = Robolectric.buildActivity(DummyScanActivity.class, content).setup().get();
		// Launching that tab's activity starts ScanActivity in turn.
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
	}
}
