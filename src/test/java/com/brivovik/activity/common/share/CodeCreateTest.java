/*
 * Each test builds a create screen, fills its fields through ids looked up by name, and presses
 * the share button. It then reads the intent sent to ShareActivity, or checks that no intent was
 * sent. The content type tells the two kinds apart: 2 for text and 22 for a URL.
 */
package com.brivovik.activity.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.code.type.TypeUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Text and URL codes: the fields are encoded and the code screen opened; a title is required.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeCreateTest {

	/**
	 * Looks up an EditText through the activity's resources by its id name. It returns null if no
	 * view has that id.
	 */
	private static EditText edit(Activity activity, String name) {
		return (EditText) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	/**
	 * Presses the share button, resolving its id by name in the same way.
	 */
	private static void share(Activity activity) {
		activity.findViewById(activity.getResources().getIdentifier("ve_act_com_sha_sharebtn", "id", activity.getPackageName())).performClick();
	}

	@Test
	public void textCodeOpensShareScreen() {
		TextCreatetActivity activity = Robolectric.buildActivity(TextCreatetActivity.class).setup().get();
		edit(activity, "ve_act_com_sha_texttitle").setText("Memo");
		edit(activity, "ve_act_com_sha_textbody").setText("Hello there");
		share(activity);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
		// The whole TypeText travels in the "CONTENTS_DATA" parcelable and carries both the title
		// and the body. "ABLE_TO_HISTORY" is expected to be true.
		assertEquals(2, next.getIntExtra("CONTENTS_TYPE", -1));
		assertEquals("Memo", next.getStringExtra("CONTENTS_TITLE"));
		assertTrue(next.getBooleanExtra("ABLE_TO_HISTORY", false));
		TypeText text = next.getParcelableExtra("CONTENTS_DATA");
		assertEquals("Memo", text.getTitle());
		assertEquals("Hello there", text.getTextData());
	}

	@Test
	public void emptyTitleMakesNoCode() {
		TextCreatetActivity activity = Robolectric.buildActivity(TextCreatetActivity.class).setup().get();
		edit(activity, "ve_act_com_sha_textbody").setText("Hello");
		share(activity);
		// With no title, nothing starts and the title error toast is shown.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(activity.getResources().getIdentifier("ve_common_create_title_err", "string", activity.getPackageName())),
				ShadowToast.getTextOfLatestToast());

		// A URL screen whose fields are untouched also starts nothing.
		URLCreatetActivity url = Robolectric.buildActivity(URLCreatetActivity.class).setup().get();
		share(url);
		assertNull(shadowOf(url).getNextStartedActivity());
	}

	@Test
	public void urlCodeOpensShareScreen() {
		URLCreatetActivity activity = Robolectric.buildActivity(URLCreatetActivity.class).setup().get();
		EditText body = edit(activity, "ve_act_com_sha_urlbody");
		assertEquals("http://", body.getText().toString());
		edit(activity, "ve_act_com_sha_urltitle").setText("Home");
		body.append("example.com");
		share(activity);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(22, next.getIntExtra("CONTENTS_TYPE", -1));
		TypeUrl data = next.getParcelableExtra("CONTENTS_DATA");
		assertEquals("http://example.com", data.getUrl());
	}

	@Test
	public void emptyUrlMakesNothing() {
		URLCreatetActivity activity = Robolectric.buildActivity(URLCreatetActivity.class).setup().get();
		edit(activity, "ve_act_com_sha_urltitle").setText("Home");
		edit(activity, "ve_act_com_sha_urlbody").setText("");
		share(activity);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
