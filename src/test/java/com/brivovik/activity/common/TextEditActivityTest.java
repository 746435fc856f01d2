/*
 * Launches the text-editing screen with a title, some starting text and a request id, presses one
 * of its buttons, and reads back the result the screen set before it finished. A save is expected
 * to return the edited text, pass the request id back unchanged and report whether the text
 * changed. A cancel is expected to finish with RESULT_CANCELED.
 */
package com.brivovik.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextEditActivityTest {

	/**
	 * Builds the launch intent with the three extras the screen reads. setup() then takes the
	 * activity through create, start and resume, so its views exist before the test touches them.
	 * A null request is put into the intent as it is.
	 */
	private static TextEditActivity open(String request) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextEditActivity.class);
		intent.putExtra("title", "Edit memo");
		intent.putExtra("request", request);
		intent.putExtra("request_id", 7);
		return Robolectric.buildActivity(TextEditActivity.class, intent).setup().get();
	}

	/**
	 * Resolves a view id from its resource name at run time through the activity's resources; a
	 * name that does not exist yields 0.
	 */
	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	@Test
	public void saveReturnsTheEditedText() {
		TextEditActivity edit = open("Read again");
		EditText text = (EditText) edit.findViewById(id(edit, "ve_act_com_edit_contents"));
		assertEquals("Read again", text.getText().toString());
		assertEquals("Edit memo", edit.getTitle().toString());

		// The text now differs from the starting text, which is why "modified" is expected to be
		// true after the save.
		text.setText("Read again tomorrow");
		edit.findViewById(id(edit, "ve_act_com_btn_save")).performClick();

		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		Intent result = shadowOf(edit).getResultIntent();
		assertEquals("Read again tomorrow", result.getStringExtra("response"));
		assertEquals(7, result.getIntExtra("request_id", -1));
		assertTrue(result.getBooleanExtra("modified", false));
	}

	@Test
	public void unchangedTextIsNotModifiedAndCancelReturnsNothing() {
		// With a null request, an immediate save returns the empty string as the response and
		// reports the text as not modified.
		TextEditActivity edit = open(null);
		edit.findViewById(id(edit, "ve_act_com_btn_save")).performClick();
		assertEquals("", shadowOf(edit).getResultIntent().getStringExtra("response"));
		assertFalse(shadowOf(edit).getResultIntent().getBooleanExtra("modified", true));

		TextEditActivity cancelled = open("Read again");
		cancelled.findViewById(id(cancelled, "ve_act_com_btn_cancel")).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}
}
