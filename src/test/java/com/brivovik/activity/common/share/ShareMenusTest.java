/*
 * Drives the share menu screens under Robolectric by clicking rows found by resource name and
 * checking the intent each click starts. ShareMainActivity, CodeCreateActivity, CodeShareActivity
 * and MyProfileActivity are each built with setup(), so clicks act on a live view tree. click()
 * returns the next started intent, or null when the row opened a dialog instead; the profile tests
 * use that null to tell the no-profile path from the saved-profile path. The saved-profile test
 * writes SHARE_MYPROFILE after the activity is set up, so it relies on the rows checking the
 * stored profile when clicked, not when the screen is created.
 */
package com.brivovik.activity.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The share menus: each row starts its screen; my profile rows ask to create a profile first.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMenusTest {

	/**
	 * The view id is resolved by name at run time, so a misspelled name gives id 0, findViewById
	 * returns null, and the test fails with a NullPointerException rather than an assertion.
	 * getNextStartedActivity takes the oldest intent not yet taken, so each call sees what this
	 * click started because every earlier click's intent was already taken by its own call.
	 */
	private static Intent click(Activity activity, String name) {
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The started component is compared by class name as a string, which lets a row target a
	 * screen in another package, as the history row does.
	 */
	private static void assertStarts(Activity activity, String row, String screen) {
		Intent next = click(activity, row);
		assertEquals(screen, next.getComponent().getClassName());
	}

	@Test
	public void shareMainRowsStartTheirScreens() {
		ShareMainActivity activity = Robolectric.buildActivity(ShareMainActivity.class).setup().get();
		assertStarts(activity, "ve_act_com_sha_textcreatelayout", TextCreatetActivity.class.getName());
		assertStarts(activity, "ve_act_com_sha_urlcreatelayout", URLCreatetActivity.class.getName());
		assertStarts(activity, "ve_act_com_sha_relative_historyshare", "com.brivovik.activity.basic.history.HistoryListActivity");
		assertStarts(activity, "ve_act_com_sha_relative_scheduleshare", EventListActivity.class.getName());
		// The contact row starts no screen of the app; it asks the system to pick a contact, so
		// the action and data URI are checked instead of a component.
		Intent pick = click(activity, "ve_act_com_sha_relative_contactshare");
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
	}

	@Test
	public void otherMenusStartTheSameScreens() {
		// The create screen is checked for the two create rows and the share screen for the three
		// share rows, reusing the main menu's row ids.
		CodeCreateActivity create = Robolectric.buildActivity(CodeCreateActivity.class).setup().get();
		assertStarts(create, "ve_act_com_sha_textcreatelayout", TextCreatetActivity.class.getName());
		assertStarts(create, "ve_act_com_sha_urlcreatelayout", URLCreatetActivity.class.getName());

		CodeShareActivity share = Robolectric.buildActivity(CodeShareActivity.class).setup().get();
		assertStarts(share, "ve_act_com_sha_relative_historyshare", "com.brivovik.activity.basic.history.HistoryListActivity");
		assertStarts(share, "ve_act_com_sha_relative_scheduleshare", EventListActivity.class.getName());
		assertEquals(Intent.ACTION_PICK, click(share, "ve_act_com_sha_relative_contactshare").getAction());
	}

	@Test
	public void profileRowsWithoutProfileShowCreateDialog() {
		ShareMainActivity activity = Robolectric.buildActivity(ShareMainActivity.class).setup().get();
		// With no profile stored, the profile share row starts nothing and shows an alert, so
		// click() returns null.
		assertNull(click(activity, "ve_act_com_sha_myprofilesharelayout"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);

		// New: the editor on the stored profile
		int idNew = activity.getResources().getIdentifier("ve_act_com_sha_btn_new_profile", "id", activity.getPackageName());
		dialog.findViewById(idNew).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProfileEditActivity.class.getName(), next.getComponent().getClassName());
		// edittype is read as the string "2", so getStringExtra would return null if the screen
		// stored it as a number.
		assertEquals("2", next.getStringExtra("edittype"));

		// From a contact: a contact pick
		MyProfileActivity myProfile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		// The dialog comes from MyProfileActivity's edit row, yet the button id below is resolved
		// through the first activity's resources; both belong to one package, so the id is the
		// same.
		assertNull(click(myProfile, "ve_act_com_sha_myprofileeditlayout"));
		int idOpen = activity.getResources().getIdentifier("ve_act_com_sha_btn_open_profile", "id", activity.getPackageName());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(idOpen).performClick();
		assertEquals(Intent.ACTION_PICK, shadowOf(myProfile).getNextStartedActivity().getAction());
	}

	@Test
	public void savedProfileOpensEditorAndShareScreen() {
		ShareMainActivity activity = Robolectric.buildActivity(ShareMainActivity.class).setup().get();
		// commit() writes synchronously, so the profile is stored before the next click; an empty
		// work phone still counts as a saved profile here.
		activity.getSharedPreferences("SHARE_MYPROFILE", Context.MODE_PRIVATE).edit()
				.putString("PROFILE_NAME", "Kim").putString("PROFILE_MOBILE", "010").putString("PROFILE_WORKPHONE", "").commit();
		assertStarts(activity, "ve_act_com_sha_myprofileeditlayout", ProfileEditActivity.class.getName());
		assertStarts(activity, "ve_act_com_sha_myprofilesharelayout", ProfileShareActivity.class.getName());
	}
}
