package com.brivovik.activity.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing my profile: name and a phone are required, save and delete write the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {

	private static ProfileEditActivity start() {
		Intent intent = new Intent().putExtra("edittype", "2");
		return Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
	}

	private static int id(Activity activity, String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	private static void set(Activity activity, String name, String text) {
		((EditText) activity.findViewById(id(activity, name, "id"))).setText(text);
	}

	private static SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences("SHARE_MYPROFILE", Context.MODE_PRIVATE);
	}

	@Test
	public void saveStoresProfile() {
		ProfileEditActivity activity = start();
		set(activity, "ve_act_com_sha_contactNameEditText", "Kim Minsu");
		set(activity, "ve_act_com_sha_contactPhoneEditTextTwo", "02-123-4567");
		set(activity, "ve_act_com_sha_contactCompanyEditText", "Brivovik");
		activity.findViewById(id(activity, "ve_act_com_sha_profileSaveButton", "id")).performClick();

		assertTrue(activity.isFinishing());
		assertEquals("Kim Minsu", prefs(activity).getString("PROFILE_NAME", null));
		assertEquals("", prefs(activity).getString("PROFILE_MOBILE", null));
		assertEquals("02-123-4567", prefs(activity).getString("PROFILE_WORKPHONE", null));
		assertEquals("Brivovik", prefs(activity).getString("ORGANIZATION_COMPANY", null));

		// Opened again, the editor shows the stored profile.
		ProfileEditActivity again = start();
		EditText name = (EditText) again.findViewById(id(again, "ve_act_com_sha_contactNameEditText", "id"));
		assertEquals("Kim Minsu", name.getText().toString());
	}

	@Test
	public void nameAndPhoneAreRequired() {
		ProfileEditActivity activity = start();
		int save = id(activity, "ve_act_com_sha_profileSaveButton", "id");
		set(activity, "ve_act_com_sha_contactPhoneEditTextOne", "010-1234-5678");
		activity.findViewById(save).performClick();
		assertEquals(activity.getString(id(activity, "ve_common_profile_save_name_err", "string")), ShadowToast.getTextOfLatestToast());

		set(activity, "ve_act_com_sha_contactNameEditText", "Kim");
		set(activity, "ve_act_com_sha_contactPhoneEditTextOne", "");
		activity.findViewById(save).performClick();
		assertEquals(activity.getString(id(activity, "ve_common_profile_save_num_err", "string")), ShadowToast.getTextOfLatestToast());

		assertFalse(activity.isFinishing());
		assertNull(prefs(activity).getString("PROFILE_NAME", null));
	}

	@Test
	public void deleteClearsProfile() {
		ProfileEditActivity first = start();
		prefs(first).edit().putString("PROFILE_NAME", "Kim").putString("PROFILE_MOBILE", "010").commit();
		ProfileEditActivity activity = start();
		activity.findViewById(id(activity, "ve_act_com_sha_profileDelButton", "id")).performClick();
		assertTrue(activity.isFinishing());
		assertNull(prefs(activity).getString("PROFILE_NAME", null));
		assertNull(prefs(activity).getString("PROFILE_MOBILE", null));
	}
}
