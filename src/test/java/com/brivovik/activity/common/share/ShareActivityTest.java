/*
 * Tests ShareActivity end to end. Most tests fill TextCreatetActivity or URLCreatetActivity and
 * press share, then replay the started intent into ShareActivity, let the main looper run and give
 * the window focus, which is when the screen draws its code. The shown bitmap is compressed to PNG
 * and read back through JniManager and DecodeResolver to check that it carries the same title and
 * text. The save button opens an AlertDialog, whose buttons are checked for the gallery file and
 * media-scan broadcast, the e-mail and MMS intents, the failure toast, and rows in the VMRCONTM_T
 * history table.
 */
package com.brivovik.activity.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovik.common.code.DecodeResolver;
import com.brivovik.common.code.JniManager;
import com.brivovik.common.code.type.ContentsType;
import com.brivovik.common.code.type.TypeNameCard;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The code screen: the code image drawn when the window gets focus, the dpi and volume buttons,
 * and the save dialog (gallery, MMS, e-mail).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

	@Before
	public void setUp() {
		// Every test starts with storage mounted. saveWithoutStorageFails switches it to removed
		// only after the code screen is open.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// releaseDecodeMsg runs after every test, whether or not that test read a code through
		// JniManager.
		JniManager.get().releaseDecodeMsg();
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	private static int id(Activity activity, String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	/** Makes a text code the way the user does, and opens the code screen with focus. */
	private static ShareActivity openTextCode(String title, String body) {
		// The create screen does not show the code itself; its share button starts ShareActivity,
		// and that intent is taken from the shadow and reused.
		TextCreatetActivity create = Robolectric.buildActivity(TextCreatetActivity.class).setup().get();
		((EditText) create.findViewById(id(create, "ve_act_com_sha_texttitle", "id"))).setText(title);
		((EditText) create.findViewById(id(create, "ve_act_com_sha_textbody", "id"))).setText(body);
		create.findViewById(id(create, "ve_act_com_sha_sharebtn", "id")).performClick();
		return open(shadowOf(create).getNextStartedActivity());
	}

	/** Opens the code screen with the intent of a create screen, and gives it focus. */
	private static ShareActivity open(Intent intent) {
		// setup() runs create, start and resume. Idling the main looper then runs posted work, and
		// only after that does windowFocusChanged(true) give focus, which is when the code is
		// drawn.
		ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		controller.windowFocusChanged(true);
		return controller.get();
	}

	/** Reads the code image the screen shows back through JniManager. */
	private static TypeText readShownCode(ShareActivity activity) {
		ImageView image = (ImageView) activity.findViewById(id(activity, "ve_act_com_sha_img_barcode", "id"));
		// The image view must hold a BitmapDrawable by now, which holds only after focus was given
		// in open().
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG at quality 100 is lossless, so the bytes read back are the pixels as drawn.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The read must return 0xff00, and only then is the first decoded content of index 0
		// fetched. The cast to TypeText means this helper fits text codes only.
		assertEquals(0xff00, JniManager.get().readHardtackFromBuffer(png.toByteArray(), JniManager.CXIMAGE_FORMAT_UNKNOWN, 1));
		ArrayList<ContentsType> list = DecodeResolver.get().getContentsInstance(0);
		return (TypeText) list.get(0);
	}

	private static View dialogButton(Activity activity, String name) {
		// Each call presses the save button again, so a new dialog opens and the latest one is
		// searched for the named button.
		activity.findViewById(id(activity, "ve_act_com_sha_btn_save", "id")).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog.findViewById(id(activity, name, "id"));
	}

	/**
	 * Checks the shown title, the volume indicator 1/1 for a short text, and that the code read
	 * back has the same title and UTF-8 body.
	 */
	@Test
	public void focusDrawsTheCode() throws Exception {
		ShareActivity activity = openTextCode("Greeting", "Hello from the share screen");
		assertEquals("Greeting", ((TextView) activity.findViewById(id(activity, "ve_act_com_sha_text_name", "id"))).getText().toString());
		assertEquals("1/1", ((TextView) activity.findViewById(id(activity, "ve_act_com_sha_text_navigate", "id"))).getText().toString());

		TypeText read = readShownCode(activity);
		assertEquals("Greeting", read.getTitle());
		assertEquals("Hello from the share screen", new String(read.getTextDataArray(), "UTF-8"));
	}

	@Test
	public void dpiAndVolumeButtonsRedrawTheCode() throws Exception {
		ShareActivity activity = openTextCode("Dpi", "Some text");
		View btn450 = activity.findViewById(id(activity, "ve_act_com_sha_btn_450dpi", "id"));
		View btn300 = activity.findViewById(id(activity, "ve_act_com_sha_btn_300dpi", "id"));
		// After 450 dpi is pressed, its button shows the 450 dpi drawable and the 300 dpi button
		// shows the _d variant. The code is redrawn and still reads back with the same text.
		btn450.performClick();
		assertEquals(id(activity, "ve_act_com_sha_img_share_code_450dpi", "drawable"), shadowOf(btn450.getBackground()).getCreatedFromResId());
		assertEquals(id(activity, "ve_act_com_sha_img_share_code_300dpi_d", "drawable"), shadowOf(btn300.getBackground()).getCreatedFromResId());
		assertEquals("Some text", new String(readShownCode(activity).getTextDataArray(), "UTF-8"));

		// One volume: previous and next stay on it.
		activity.findViewById(id(activity, "ve_act_com_sha_btn_next", "id")).performClick();
		activity.findViewById(id(activity, "ve_act_com_sha_btn_prev", "id")).performClick();
		assertEquals("1/1", ((TextView) activity.findViewById(id(activity, "ve_act_com_sha_text_navigate", "id"))).getText().toString());
	}

	@Test
	public void saveToGallery() throws Exception {
		ShareActivity activity = openTextCode("My code", "Saved to the gallery");
		dialogButton(activity, "ve_act_com_sha_btn_save_gallery").performClick();

		// The gallery file is stored in a folder named by app_name on external storage, with the
		// code title plus .jpg as the file name; here that gives My code.jpg.
		File file = new File(Environment.getExternalStorageDirectory(), activity.getString(id(activity, "app_name", "string")) + "/My code.jpg");
		assertTrue(file.exists());
		assertNotNull(BitmapFactory.decodeFile(file.getPath()));
		assertEquals(0xff00, JniManager.get().readHardtackFromFile(file.getPath(), JniManager.CXIMAGE_FORMAT_UNKNOWN, 1));
		assertEquals(activity.getString(id(activity, "ve_common_succeed_save_barcode", "string")), ShadowToast.getTextOfLatestToast());

		// The last broadcast must be a media-scanner request for exactly that file's uri.
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(file), scan.getData());
	}

	@Test
	public void sendByMmsAndEmail() throws Exception {
		ShareActivity activity = openTextCode("Mail", "Sent by mail");
		// E-mail sends a message/rfc822 intent with the guide string as text and a stream uri
		// whose file exists on disk.
		dialogButton(activity, "ve_act_com_sha_btn_email").performClick();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals(activity.getString(id(activity, "ve_common_share_email_guide", "string")), mail.getStringExtra(Intent.EXTRA_TEXT));
		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).exists());

		// MMS sends image/jpeg with a uri whose authority is media, so the picture goes through
		// the media store instead of a plain file uri.
		dialogButton(activity, "ve_act_com_sha_btn_mms").performClick();
		Intent mms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mms.getAction());
		assertEquals("image/jpeg", mms.getType());
		// the image inserted into the media store
		Uri image = mms.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("media", image.getAuthority());
	}

	@Test
	public void saveWithoutStorageFails() throws Exception {
		ShareActivity activity = openTextCode("No card", "Nothing saved");
		// Storage is removed after the code screen is open, so only the gallery save sees it, and
		// it reports failure with a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		dialogButton(activity, "ve_act_com_sha_btn_save_gallery").performClick();
		assertEquals(activity.getString(id(activity, "ve_common_failed_save_barcode", "string")), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Counts history rows by contents_type and logical_title, both bound as strings. For example,
	 * "2" is the text code's type and "22" the URL code's type below. The cursor is closed before
	 * the count returns.
	 */
	private static int historyRows(String type, String title) {
		Cursor cursor = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
				.rawQuery("SELECT logical_title FROM VMRCONTM_T WHERE contents_type = ? AND logical_title = ?", new String[] { type, title });
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Saving to history writes exactly one row per code: type 2 for the text code Kept note and
	 * type 22 for the URL code Kept link, whose create screen only had a title typed.
	 */
	@Test
	public void textAndUrlCodesAreSavedToHistory() throws Exception {
		ShareActivity text = openTextCode("Kept note", "Into the history");
		dialogButton(text, "ve_act_com_sha_btn_save_history").performClick();
		assertEquals(1, historyRows("2", "Kept note"));
		assertEquals(text.getString(id(text, "ve_common_succeed_save_barcode", "string")), ShadowToast.getTextOfLatestToast());

		URLCreatetActivity create = Robolectric.buildActivity(URLCreatetActivity.class).setup().get();
		((EditText) create.findViewById(id(create, "ve_act_com_sha_urltitle", "id"))).setText("Kept link");
		create.findViewById(id(create, "ve_act_com_sha_sharebtn", "id")).performClick();
		ShareActivity url = open(shadowOf(create).getNextStartedActivity());
		dialogButton(url, "ve_act_com_sha_btn_save_history").performClick();
		assertEquals(1, historyRows("22", "Kept link"));
	}

	@Test
	public void nameCardHasNoHistoryButton() throws Exception {
		// The name card is passed straight in the intent with CONTENTS_TYPE 1, and its dialog
		// hides the history button as GONE.
		TypeNameCard card = new TypeNameCard(254);
		card.setData("Kim", "010-1234-5678");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
				.putExtra("CONTENTS_TYPE", 1).putExtra("CONTENTS_TITLE", "Kim").putExtra("CONTENTS_DATA", card);
		ShareActivity activity = open(intent);
		assertEquals(View.GONE, dialogButton(activity, "ve_act_com_sha_btn_save_history").getVisibility());
	}
}
