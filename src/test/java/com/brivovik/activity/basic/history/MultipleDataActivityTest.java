/*
 * Tests MultipleDataActivity, the screen that lists everything found in one multiple read and
 * saves the entries left checked. open() packs a TypeNameCard and a style 3 TypeWbXml2 into a
 * TypeMultiple, passes it through IntentManager.displayMultipleData, and builds the screen from
 * the intent that call starts. The tests then check the list rows and the preview each row opens,
 * that only checked rows are saved, and that close leaves nothing stored.
 */
package com.brivovik.activity.basic.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovik.activity.common.IntentManager;
import com.brivovik.activity.basic.contact.ContactActivity;
import com.brivovik.common.code.type.TypeMultiple;
import com.brivovik.common.code.type.TypeNameCard;
import com.brivovik.common.code.type.TypeWbXml2;
import com.brivovik.common.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MultipleDataActivityTest {

	@After
	public void tearDown() {
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/** A leaflet (style 3) as the decoder hands it over, through its parcel. */
	private static TypeWbXml2 leaflet() {
		// Values are written in the order TypeWbXml2.CREATOR reads them back, because a Parcel is
		// read in sequence; a wrong order or count would shift every later field.
		Parcel parcel = Parcel.obtain();
		parcel.writeInt(3);
		parcel.writeInt(9);
		parcel.writeInt(2);
		parcel.writeString(null);
		parcel.writeString(null);
		parcel.writeString(null);
		parcel.writeString(null);
		parcel.writeInt(2);
		parcel.writeString(null);
		// This title reappears in the save test as the stored logical_title.
		parcel.writeString("Spring sale");
		parcel.writeInt(1);
		parcel.writeInt(1);
		parcel.writeInt(3);
		parcel.writeString(null);
		parcel.writeSerializable(new ArrayList<Byte>(Arrays.asList((byte) 1, (byte) 2, (byte) 3)));
		parcel.writeTypedList(null);
		parcel.writeTypedList(null);
		// Rewinding to position 0 makes the creator start reading at the first value written.
		parcel.setDataPosition(0);
		TypeWbXml2 leaflet = TypeWbXml2.CREATOR.createFromParcel(parcel);
		// The object is already built from the parcel, so the parcel can be recycled back to its
		// pool.
		parcel.recycle();
		return leaflet;
	}

	/** Opens the screen the way a multiple read does, with a name card and a leaflet. */
	private static MultipleDataActivity open() {
		TypeNameCard card = new TypeNameCard(2);
		// The card's name is what the row click below reads back from the started intent.
		card.setData("Kim Minji", "010-1234-5678");
		TypeMultiple multiple = new TypeMultiple();
		multiple.addField(card);
		multiple.addField(leaflet());

		Activity host = HistoryFixture.host();
		IntentManager.get().displayMultipleData(host, multiple);
		Intent intent = shadowOf(host).getNextStartedActivity();
		MultipleDataActivity screen = Robolectric.buildActivity(MultipleDataActivity.class, intent).setup().get();
		// Idling lets the list fill its rows before the tests look at its children.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(HistoryFixture.id(screen, "ve_act_bas_his_list", "id"));
	}

	private static View row(Activity screen, int i) {
		return list(screen).getChildAt(i);
	}

	@Test
	public void entriesShowAllCheckedAndOpenTheirPreview() {
		MultipleDataActivity screen = open();
		assertEquals("Save smart business cards", screen.getTitle().toString());
		// Every row starts checked, both in the ListView's checked state and in the row's own
		// checkbox.
		for (int i = 0; i < 2; i++) {
			assertTrue(list(screen).isItemChecked(i));
			assertTrue(((CheckBox) row(screen, i).findViewById(HistoryFixture.id(screen, "ve_common_checkDelete", "id"))).isChecked());
		}
		assertEquals("Business card", ((TextView) row(screen, 0).findViewById(HistoryFixture.id(screen, "ve_common_textTitle", "id"))).getText().toString());
		assertEquals("Leaflet", ((TextView) row(screen, 1).findViewById(HistoryFixture.id(screen, "ve_common_textTitle", "id"))).getText().toString());

		// Clicking the card row opens ContactActivity with the card as the contents parcel.
		list(screen).performItemClick(row(screen, 0), 0, 0);
		Intent card = shadowOf(screen).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("Kim Minji", ((TypeNameCard) card.getParcelableExtra("contents")).getName());
		// opening a card keeps it checked for the save
		assertTrue(list(screen).isItemChecked(0));

		// The leaflet row opens LeafletViewActivity with previewmode set to true, so the page is
		// shown without being stored.
		list(screen).performItemClick(row(screen, 1), 1, 1);
		Intent preview = shadowOf(screen).getNextStartedActivity();
		assertEquals(LeafletViewActivity.class.getName(), preview.getComponent().getClassName());
		assertTrue(preview.getBooleanExtra("previewmode", false));
	}

	@Test
	public void saveStoresOnlyTheCheckedEntries() {
		MultipleDataActivity screen = open();
		// Clicking the first row's checkbox unchecks the card, which leaves only the leaflet to
		// save.
		row(screen, 0).findViewById(HistoryFixture.id(screen, "ve_common_checkDelete", "id")).performClick();
		screen.findViewById(HistoryFixture.id(screen, "ve_act_bas_his_bottom_savebutton", "id")).performClick();
		// The save is allowed to finish on the main looper before its toast and rows are checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// Title and type are joined with SQL || so that one string per row can be compared; the
		// list holds just the leaflet, titled from the parcel and typed 9.
		String[] saved = HistoryFixture.column(screen, "SELECT logical_title || '/' || contents_type FROM VMRCONTM_T", null);
		assertEquals(Arrays.asList("Spring sale/9"), Arrays.asList(saved));
	}

	@Test
	public void cancelClosesWithoutSaving() {
		MultipleDataActivity screen = open();
		// Close finishes the screen and leaves the content table empty.
		screen.findViewById(HistoryFixture.id(screen, "ve_act_bas_his_bottom_closebutton", "id")).performClick();

		assertTrue(screen.isFinishing());
		assertEquals(0, HistoryFixture.column(screen, "SELECT contents_no FROM VMRCONTM_T", null).length);
	}
}
