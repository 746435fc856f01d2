/*
 * Tests SendActionDecodeActivity, which receives an image by ACTION_SEND or ACTION_VIEW, looks for
 * a code in it and opens the decoded content. Two tests build a code image from TypeText or
 * TypeUrl encoding data through OwnCodes and check the activity that gets started. The other two
 * cover a shared text type and an image stream with no code; each shows a toast and finishes. The
 * database helper is closed after each test.
 */
package com.brivovik.activity.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.brivovik.activity.basic.history.NoteActivity;
import com.brivovik.activity.common.OwnCodes;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.code.type.TypeUrl;
import com.brivovik.common.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class SendActionDecodeActivityTest {

	/**
	 * Builds an ACTION_SEND intent with the given MIME type and the uri as EXTRA_STREAM, then runs
	 * full setup. The tests read toasts and started intents right after this returns.
	 */
	static SendActionDecodeActivity share(String type, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		return Robolectric.buildActivity(SendActionDecodeActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		// The helper comes from getInstance and is closed after every test, including tests that
		// never reach the database.
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/**
	 * A text code titled Reminder, shared as an image, starts NoteActivity with that history
	 * title, and the receiving screen finishes.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sharedImageOfTheAppsCodeOpensItsContent() {
		TypeText text = new TypeText(2);
		text.setData("Bring the blue folder.", "Reminder");
		SendActionDecodeActivity activity = OwnCodes.share(OwnCodes.image(text.getEncodingData()));
		Intent note = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
		assertEquals("Reminder", OwnCodes.historyTitle(note));
		assertTrue(activity.isFinishing());
	}

	/**
	 * Opened by ACTION_VIEW with an image/png uri instead of a send, a URL code leads to an
	 * ACTION_VIEW intent whose data is the encoded address.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void viewedImageOfTheAppsCodeOpensItsContent() {
		TypeUrl url = new TypeUrl(2);
		url.setData("http://example.com/viewed", "Viewed");
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(OwnCodes.offer(OwnCodes.image(url.getEncodingData())), "image/png");
		SendActionDecodeActivity activity = Robolectric.buildActivity(SendActionDecodeActivity.class, intent).setup().get();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/viewed", view.getDataString());
	}

	@Test
	public void sharedTextIsRefused() {
		// The uri is never registered with the resolver; the text/plain type alone is refused with
		// a toast before the screen finishes.
		SendActionDecodeActivity activity = share("text/plain", Uri.parse("content://other.app/note/1"));
		assertEquals("Only images can be read.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void imageWithNoCodeSaysSo() {
		Uri uri = Uri.parse("content://other.app/images/blank.png");
		// The resolver shadow serves these bytes for the uri. They hold no code, so the screen
		// shows the no-code toast, starts nothing and finishes.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(uri, new ByteArrayInputStream(new byte[] { (byte) 0x89, 'P', 'N', 'G' }));
		SendActionDecodeActivity activity = share("image/png", uri);
		assertEquals("No code was found in the image.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
