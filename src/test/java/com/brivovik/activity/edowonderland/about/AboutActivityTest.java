/*
 * Opens the about screens and checks their titles, visible texts and link button. The "about"
 * extra selects the page: "1" shows the version and a link, "2" the help text with the link
 * hidden, "3" the feature list. start() puts the extra in the intent before setup, because the
 * page is chosen while the screen is created. string() and view() find resources by name, and
 * texts() flattens a view tree into lines so a test can search a whole page without knowing its
 * layout. AboutReaderInfoActivity is opened without any extra.
 */
package com.brivovik.activity.edowonderland.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	private static AboutBrivovikActivity start(String about) {
		Intent intent = new Intent().putExtra("about", about);
		return Robolectric.buildActivity(AboutBrivovikActivity.class, intent).setup().get();
	}

	private static String string(Activity activity, String name) {
		return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
	}

	private static View view(Activity activity, String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	/** All texts under a view, one per line */
	private static String texts(View v) {
		// A TextView ends the recursion with its text and a newline, so a title and the text after
		// it become adjacent lines, which is what the features test matches.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		// A group concatenates its children depth first in child order; any other view adds an
		// empty string.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@Test
	public void firstPageShowsVersionAndOpensLink() {
		AboutBrivovikActivity activity = start("1");
		assertEquals(string(activity, "ve_common_edo_wonder_setting_wonderland"), activity.getTitle().toString());
		// The version text must be the label, one space and exactly 1.0, so a change to the format
		// or the version breaks this check.
		assertEquals(string(activity, "ve_common_edo_wonder_about_app_version") + " 1.0",
				((TextView) view(activity, "ve_act_pho_abo_version_info")).getText().toString());
		view(activity, "ve_act_edo_abo_btn_wonderland").performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		// The link opens with ACTION_VIEW on exactly the URL string resource, compared as the
		// intent's data string.
		assertEquals(string(activity, "ve_common_edo_wonder_setting_about_edowonderland_url"), next.getDataString());
	}

	@Test
	public void helpAndFeaturePagesShowTheirTexts() {
		AboutBrivovikActivity help = start("2");
		assertEquals(string(help, "ve_common_edo_wonder_setting_help"), help.getTitle().toString());
		assertEquals(View.GONE, view(help, "ve_act_edo_abo_btn_wonderland").getVisibility());
		assertTrue(texts(view(help, "ve_act_pho_abo_about_main")).contains(string(help, "ve_common_about_help_desc_3")));

		AboutBrivovikActivity features = start("3");
		assertEquals(string(features, "ve_common_edo_wonder_setting_features"), features.getTitle().toString());
		String shown = texts(view(features, "ve_act_pho_abo_about_main"));
		// Title and description must be consecutive TextViews in the tree, joined by the newline
		// texts() adds.
		assertTrue(shown.contains(string(features, "ve_common_about_midi_title") + "\n" + string(features, "ve_common_about_midi_desc")));
	}

	@Test
	public void readerInfoShowsLinkPage() {
		AboutReaderInfoActivity activity = Robolectric.buildActivity(AboutReaderInfoActivity.class).setup().get();
		assertEquals(string(activity, "ve_common_edo_wonder_setting_link"), activity.getTitle().toString());
		String shown = ((TextView) view(activity, "ve_act_red_abo_secondlayout_htmlview")).getText().toString();
		// startsWith is used because the HTML view shows more text after the info title.
		assertTrue(shown.startsWith(string(activity, "ve_common_about_info_title")));
	}
}
