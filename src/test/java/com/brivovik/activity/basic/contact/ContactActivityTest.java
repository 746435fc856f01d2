package com.brivovik.activity.basic.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.brivovik.StandIns;
import com.brivovik.activity.common.IntentManager;
import com.brivovik.common.code.type.TypeNameCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

	/**
	 * Looks the view id up by its resource name at run time; getIdentifier returns 0 when no
	 * resource of that name and type exists.
	 */
	private static int id(Activity activity, String strName) {
		return activity.getResources().getIdentifier(strName, "id", activity.getPackageName());
	}

	/**
	 * Same lookup for a string resource, so the toast check compares against the app's own text
	 * and not a copy of it.
	 */
	private static String string(Activity activity, String strName) {
		return activity.getString(activity.getResources().getIdentifier(strName, "string", activity.getPackageName()));
	}

	/** a read name card opened the way IntentManager opens it */
	private static ContactActivity openCard() {
		// The mobile number and department set here are what editedCardIsSaved later reads back
		// from the screen's edit fields.
		TypeNameCard card = new TypeNameCard();
		card.setData("Mina Park", "010-5555-0100", "02-555-0100", null, "Brivo", "Sales", "Manager",
				"mina@example.com", "04520", "1 Main Street", "www.example.com", "Met at the fair", null);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The test requires displayContact to return 1 before it looks for the started intent.
		assertEquals(1, IntentManager.get().displayContact(host, card));
		// Robolectric records the intent but launches nothing, so the test builds ContactActivity
		// from that intent itself.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
	}

	private static String storedPhone(Activity activity, String strName, int nType) {
		// Matches Data rows by display name, phone mime type and phone type; the type goes in as a
		// string because selection arguments are strings.
		Cursor cursor = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.Data.DISPLAY_NAME + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND "
						+ ContactsContract.CommonDataKinds.Phone.TYPE + " = ?",
				new String[] { strName, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, Integer.toString(nType) }, null);
		// Gives null when no row matches, so a missing save fails the equality check instead of
		// throwing on an empty cursor.
		String strNumber = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return strNumber;
	}

	@Test
	public void editedCardIsSaved() {
		StandIns.register();
		ContactActivity activity = openCard();
		EditText editMobile = (EditText) activity.findViewById(id(activity, "ve_act_bas_con_contactPhoneEditTextOne"));
		assertEquals("010-5555-0100", editMobile.getText().toString());
		assertEquals("Sales", ((EditText) activity.findViewById(id(activity, "ve_act_bas_con_contactDeptEditText"))).getText().toString());
		// Only the mobile field changes, so the stored mobile number shows whether the edited
		// text, and not the card's original, was saved.
		editMobile.setText("010-5555-0199");

		activity.findViewById(id(activity, "ve_act_bas_con_contactSaveButton")).performClick();
		// The screen finishes only on a save that went through.
		assertTrue(activity.isFinishing());
		assertEquals("010-5555-0199", storedPhone(activity, "Mina Park", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
	}

	@Test
	public void cardWhoseNameIsStoredIsNotAddedAgain() {
		StandIns.register();
		ContactActivity first = openCard();
		first.findViewById(id(first, "ve_act_bas_con_contactSaveButton")).performClick();

		// The second card carries the same display name as the one the first save stored.
		ContactActivity second = openCard();
		second.findViewById(id(second, "ve_act_bas_con_contactSaveButton")).performClick();
		// The second save leaves the screen open and shows the duplicate question, and the
		// provider still holds exactly one contact named Mina Park.
		assertFalse(second.isFinishing());
		assertEquals(string(second, "ve_common_DuplicateAddQuestion"), ShadowToast.getTextOfLatestToast());
		Cursor cursor = second.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
				ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[] { "Mina Park" }, null);
		assertEquals(1, cursor.getCount());
		cursor.close();
	}
}
