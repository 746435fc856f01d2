/*
 * Tests ProfileEditActivity and ProfileShareActivity, which both use the private SharedPreferences
 * file SHARE_MYPROFILE, so what the editor saves is what a later editor or the share screen loads.
 * Each test starts screens, fills fields by resource name and clicks buttons. It then checks the
 * stored keys, isFinishing, the latest toast and any started intent. The photo test also plays the
 * gallery: it writes a JPEG to the output uri the editor put on its crop request, returns a
 * result, and then checks where the saved photo ends up and that delete removes it.
 */
package com.brivovik.activity.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import com.brivovik.common.code.type.TypeNameCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My profile: editing it (name and a phone required, a photo from the gallery crop, delete) and
 * sharing it as a name-card code.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

	/**
	 * Builds and sets up a new editor with the string extra edittype "2". Each call gives a
	 * separate instance that loads whatever is stored at that moment.
	 */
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

	/**
	 * Opens SHARE_MYPROFILE in MODE_PRIVATE. Every activity of the app gets the same file, so
	 * values written through one activity are read back through another.
	 */
	private static SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences("SHARE_MYPROFILE", Context.MODE_PRIVATE);
	}

	/**
	 * Name, the second phone field and company are enough to save, and the editor then finishes.
	 * The name, company and second phone (as PROFILE_WORKPHONE) are stored, and the mobile field
	 * left blank is stored as an empty string rather than left absent.
	 */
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

	/**
	 * Checks the two rules in order: a phone without a name shows the name error, and a name
	 * without any phone shows the number error. The screen stays open and no name is stored.
	 */
	@Test
	public void nameAndPhoneAreRequired() {
		ProfileEditActivity activity = start();
		int save = id(activity, "ve_act_com_sha_profileSaveButton", "id");
		set(activity, "ve_act_com_sha_contactPhoneEditTextOne", "010-1234-5678");
		activity.findViewById(save).performClick();
		assertEquals(activity.getString(id(activity, "ve_common_profile_save_name_err", "string")), ShadowToast.getTextOfLatestToast());

		set(activity, "ve_act_com_sha_contactNameEditText", "Kim");
		set(activity, "ve_act_com_sha_contactPhoneEditTextOne", "");
		// Phone one is cleared and phone two was never set, so no phone is left and the number
		// error follows.
		activity.findViewById(save).performClick();
		assertEquals(activity.getString(id(activity, "ve_common_profile_save_num_err", "string")), ShadowToast.getTextOfLatestToast());

		assertFalse(activity.isFinishing());
		assertNull(prefs(activity).getString("PROFILE_NAME", null));
	}

	@Test
	public void deleteClearsProfile() {
		// This first editor only provides a context for writing the preferences before the editor
		// under test starts.
		ProfileEditActivity first = start();
		// commit() writes synchronously, so the editor started next already sees both values.
		prefs(first).edit().putString("PROFILE_NAME", "Kim").putString("PROFILE_MOBILE", "010").commit();
		ProfileEditActivity activity = start();
		activity.findViewById(id(activity, "ve_act_com_sha_profileDelButton", "id")).performClick();
		assertTrue(activity.isFinishing());
		assertNull(prefs(activity).getString("PROFILE_NAME", null));
		assertNull(prefs(activity).getString("PROFILE_MOBILE", null));
	}

	/**
	 * Without a photo, tapping it asks the gallery for a cropped image written to an output file.
	 * After a save, the picture is at contents/myprofile/myphoto.jpg under the app's files
	 * directory, the output file is gone, and PROFILE_PHOTO holds the new path. A later editor
	 * that taps the photo gets a dialog whose delete button removes the file and the key.
	 */
	@Test
	public void photoFromGalleryCropIsKeptAndDeleted() throws Exception {
		// External storage is reported as mounted before the editor starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProfileEditActivity activity = start();
		int photo = id(activity, "ve_act_com_sha_img_photo", "id");
		activity.findViewById(photo).performClick();
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, crop.getAction());
		assertEquals("image/*", crop.getType());
		assertEquals("true", crop.getStringExtra("crop"));

		// The gallery writes the cropped picture to the output file it was given.
		File temp = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		FileOutputStream out = new FileOutputStream(temp);
		Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result sends the same output uri back as an extra.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", (Uri) crop.getParcelableExtra("output")));

		set(activity, "ve_act_com_sha_contactNameEditText", "Kim");
		set(activity, "ve_act_com_sha_contactPhoneEditTextOne", "010");
		activity.findViewById(id(activity, "ve_act_com_sha_profileSaveButton", "id")).performClick();
		File kept = new File(activity.getFilesDir(), "contents/myprofile/myphoto.jpg");
		assertTrue(kept.exists());
		assertFalse(temp.exists());
		assertEquals(kept.getAbsolutePath(), prefs(activity).getString("PROFILE_PHOTO", null));

		// With a photo, a click asks what to do; delete removes it.
		ProfileEditActivity again = start();
		again.findViewById(photo).performClick();
		// With a photo stored, the tap starts no intent and opens the latest AlertDialog instead.
		assertNull(shadowOf(again).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(id(again, "ve_act_com_sha_btn_photo_del", "id")).performClick();
		assertFalse(kept.exists());
		assertNull(prefs(again).getString("PROFILE_PHOTO", null));
	}

	@Test
	public void profileIsSharedAsNameCard() {
		ProfileEditActivity edit = start();
		// Only the mobile number is set, since the work phone is stored as an empty string. With
		// these values the share button still goes ahead.
		prefs(edit).edit().putString("PROFILE_NAME", "Kim Minsu").putString("PROFILE_MOBILE", "010-1234-5678")
				.putString("PROFILE_WORKPHONE", "").putString("ORGANIZATION_COMPANY", "Brivovik").commit();
		// The share screen is built after the commit, so it loads the name into its name field.
		ProfileShareActivity activity = Robolectric.buildActivity(ProfileShareActivity.class).setup().get();
		EditText name = (EditText) activity.findViewById(id(activity, "ve_act_com_sha_contactNameEditText", "id"));
		assertEquals("Kim Minsu", name.getText().toString());
		activity.findViewById(id(activity, "ve_act_com_sha_contactSaveButton", "id")).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
		// Content type 1 marks a name card, and the card carries the stored name and company.
		assertEquals(1, next.getIntExtra("CONTENTS_TYPE", -1));
		TypeNameCard card = next.getParcelableExtra("CONTENTS_DATA");
		assertEquals("Kim Minsu", card.getName());
		assertEquals("Brivovik", card.getCompany());
		assertTrue(activity.isFinishing());
	}

	/**
	 * With a name typed but no phone stored or typed, share starts nothing, shows the number error
	 * and keeps the screen open.
	 */
	@Test
	public void profileWithoutPhoneIsNotShared() {
		ProfileShareActivity activity = Robolectric.buildActivity(ProfileShareActivity.class).setup().get();
		set(activity, "ve_act_com_sha_contactNameEditText", "Kim");
		activity.findViewById(id(activity, "ve_act_com_sha_contactSaveButton", "id")).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(id(activity, "ve_common_profile_save_num_err", "string")), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
