/*
 * Exercises the history list screen over contents saved through HistoryFixture into the app
 * database, with update times pinned so that the newest-first order is known. Helpers find the
 * ListView and a data row by index (skipping the header), select options menu items by resource
 * name and pick quick-menu dialog items. Each of these helpers then idles the main looper so that
 * posted work finishes before the test asserts. The tests cover row contents and order, filtering
 * by request, which screen a tap opens, delete mode, select all, the empty page, and the quick
 * menu's delete, rename and share. tearDown closes the DatabaseHelper instance after every test.
 */
package com.brivovik.activity.basic.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovik.activity.common.share.ShareActivity;
import com.brivovik.common.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.DateFormat;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class HistoryListActivityTest {

	@After
	public void tearDown() {
		// Closes the database that the getInstance helper holds, so each test opens it again for
		// its own saves.
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	private static HistoryListActivity open(Intent intent) {
		HistoryListActivity list = Robolectric.buildActivity(HistoryListActivity.class, intent).setup().get();
		// Runs what the activity posted to the main looper during setup, so the rows are laid out
		// before any helper reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static ListView listView(Activity list) {
		return (ListView) list.findViewById(HistoryFixture.id(list, "ve_act_bas_his_list", "id"));
	}

	/** The row view of data index i; position 0 of the list is the padding header. */
	private static View row(Activity list, int i) {
		ListView lv = listView(list);
		// getChildAt takes an index among visible children, so data index i maps to i plus the
		// header count minus the first visible position; with one header and the list at the top,
		// data row 1 is child 2. Only rows on screen can be reached this way.
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	private static String title(Activity list, int i) {
		return ((TextView) row(list, i).findViewById(HistoryFixture.id(list, "ve_common_textTitle", "id"))).getText().toString();
	}

	private static void menu(Activity list, String item) {
		// A RoboMenuItem carrying the item's id goes straight to onOptionsItemSelected, without
		// inflating or opening the menu.
		list.onOptionsItemSelected(new RoboMenuItem(HistoryFixture.id(list, item, "id")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void check(Activity list, int i) {
		// Clicks the row's check box view and not the row itself.
		row(list, i).findViewById(HistoryFixture.id(list, "ve_common_checkDelete", "id")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog quickMenu(Activity list, int i, int item) {
		// The quick menu opens from the row's title-edit view as an AlertDialog list, and
		// clickOnItem picks an entry by position.
		row(list, i).findViewById(HistoryFixture.id(list, "ve_common_titleedit", "id")).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		// After the click this is the dialog the chosen item opened, such as the delete
		// confirmation or the rename box.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Notes 0, 1 and 2, saved on 1, 2 and 3 January, so the list shows Note 2 first. */
	private static String[][] threeNotes(Activity host) {
		String[][] saved = new String[3][];
		for (int i = 0; i < 3; i++) {
			saved[i] = HistoryFixture.saveText(host, "Note " + i, "text " + i, null, "1");
			// Gives each note a date: i = 0 gives 20260101000000, and i = 2 gives 20260103000000,
			// so Note 2 is newest.
			HistoryFixture.setUpdated(host, saved[i][0], "2026010" + (i + 1) + "000000");
		}
		return saved;
	}

	private static String[] contentsNos(Activity host) {
		// Sorted by contents_no so the result can be compared with the saved numbers whatever
		// order the list shows.
		return HistoryFixture.column(host, "SELECT contents_no FROM VMRCONTM_T ORDER BY contents_no", null);
	}

	@Test
	public void rowsShowNewestFirstWithTypeIconTitleAndDate() {
		Activity host = HistoryFixture.host();
		// The pinned dates are URL on 3 January, medicine on 2 January and text on 1 January,
		// which gives the expected row order of URL, medicine, text.
		HistoryFixture.setUpdated(host, HistoryFixture.saveText(host, "Shopping note", "milk", null, "1")[0], "20260101090000");
		HistoryFixture.setUpdated(host, HistoryFixture.saveUrl(host, "Example site", "http://example.com/")[0], "20260103090000");
		HistoryFixture.setUpdated(host, HistoryFixture.saveMedicine(host, "Cough syrup", "3 times a day")[0], "20260102090000");

		HistoryListActivity list = open(null);

		assertEquals("Example site", title(list, 0));
		assertEquals("Cough syrup", title(list, 1));
		assertEquals("Shopping note", title(list, 2));
		// Listed in the same order as the titles checked above.
		String[] icons = { "ve_act_bas_his_ic_url_list", "ve_act_bas_his_ic_medicine_list", "ve_act_bas_his_ic_text_list" };
		for (int i = 0; i < icons.length; i++) {
			ImageView icon = (ImageView) row(list, i).findViewById(HistoryFixture.id(list, "ve_common_icon_type", "id"));
			// getCreatedFromResId ties the row's drawable back to the resource id it was loaded
			// from.
			assertEquals(HistoryFixture.id(list, icons[i], "drawable"), shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// the stored yyyyMMddHHmmss shows in the device's medium date, short time form
		assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new GregorianCalendar(2026, 0, 3, 9, 0).getTime()),
				((TextView) row(list, 0).findViewById(HistoryFixture.id(list, "ve_common_textDate", "id"))).getText().toString());
	}

	@Test
	public void medicineRequestListsOnlyMedicine() {
		Activity host = HistoryFixture.host();
		HistoryFixture.saveText(host, "Shopping note", "milk", null, "1");
		HistoryFixture.saveMedicine(host, "Cough syrup", "3 times a day");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryListActivity.class);
		// Request code 2 limits the list to medicine contents.
		intent.putExtra("HISTORYACTIVITY_REQUEST_FROM", 2);
		HistoryListActivity list = open(intent);

		// The adapter a ListView returns also counts the views it adds around the data, and
		// subtracting two for them leaves the single medicine row.
		assertEquals(1, listView(list).getAdapter().getCount() - 2);
		assertEquals("Cough syrup", title(list, 0));
	}

	@Test
	public void tappingARowOpensItsViewer() {
		Activity host = HistoryFixture.host();
		String[] note = HistoryFixture.saveText(host, "Shopping note", "milk and bread", null, "1");
		HistoryFixture.setUpdated(host, note[0], "20260105000000");
		HistoryFixture.setUpdated(host, HistoryFixture.saveUrl(host, "Example site", "http://example.com/")[0], "20260104000000");
		HistoryFixture.setUpdated(host, HistoryFixture.saveHtml(host, "Opening hours", "<p>9-5</p>", null, 1)[0], "20260103000000");
		HistoryFixture.setUpdated(host, HistoryFixture.saveMedicine(host, "Cough syrup", "3 times a day")[0], "20260102000000");
		HistoryFixture.setUpdated(host, HistoryFixture.saveText(host, "Chapter 1", "once upon a time", "Storybook", "1")[0], "20260101000000");

		HistoryListActivity list = open(null);
		ListView lv = listView(list);
		// The order follows the pinned dates: note, URL, HTML, medicine, then the book, which is a
		// text saved with a file name. The URL row has no app screen and is checked by its
		// ACTION_VIEW intent instead.
		String[] screens = { NoteActivity.class.getName(), null, HtmlActivity.class.getName(),
				MedicineViewActivity.class.getName(), HistoryTocActivity.class.getName() };
		Intent[] opened = new Intent[screens.length];
		for (int i = 0; i < screens.length; i++) {
			// List position i + 1 skips the single header; the same value is passed as the id.
			lv.performItemClick(row(list, i), i + 1, i + 1);
			opened[i] = shadowOf(list).getNextStartedActivity();
			if (screens[i] != null) assertEquals(screens[i], opened[i].getComponent().getClassName());
		}
		assertEquals(Intent.ACTION_VIEW, opened[1].getAction());
		assertEquals("http://example.com/", opened[1].getDataString());
		// The medicine viewer receives request code 1 from the list.
		assertEquals(1, opened[3].getIntExtra("HISTORYACTIVITY_REQUEST_FROM", 0));

		// The list passes no page: the viewer opens the content's first page.
		NoteActivity viewer = Robolectric.buildActivity(NoteActivity.class, opened[0]).setup().get();
		// Building the viewer from the captured intent and finding the note's text shows that the
		// intent carries enough to load the first page.
		assertEquals("milk and bread", ((TextView) viewer.findViewById(HistoryFixture.id(viewer, "ve_act_bas_his_note", "id"))).getText().toString());
	}

	@Test
	public void deleteModeDeletesTheCheckedRowsWithTheirFiles() {
		Activity host = HistoryFixture.host();
		String[][] saved = threeNotes(host);
		// Reads the middle note's page file before the delete, so the test can check that both the
		// file and its parent directory are removed afterwards.
		File middle = new File(HistoryFixture.pageFiles(host, saved[1][0])[0]);

		HistoryListActivity list = open(null);
		menu(list, "ve_act_bas_his_menu_godeletemode");
		// The title changes while delete mode is on.
		assertEquals("Delete items", list.getTitle().toString());
		// Data index 1 is Note 1, given the order Note 2, Note 1, Note 0.
		check(list, 1);
		menu(list, "ve_act_bas_his_menu_delete");

		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		// Only the first and last saved contents remain.
		assertArrayEquals(new String[] { saved[0][0], saved[2][0] }, contentsNos(host));
		assertFalse(middle.exists());
		assertFalse(middle.getParentFile().exists());
		// The list reloads at once, leaving Note 2 and Note 0.
		assertEquals("Note 2", title(list, 0));
		assertEquals("Note 0", title(list, 1));
	}

	@Test
	public void deleteModeRowTapChecksThatRowAndOpensNothing() {
		Activity host = HistoryFixture.host();
		String[][] saved = threeNotes(host);

		HistoryListActivity list = open(null);
		menu(list, "ve_act_bas_his_menu_godeletemode");
		ListView lv = listView(list);
		// In delete mode a row tap toggles that row's check instead of starting a viewer, so no
		// activity is started and the delete removes the middle note.
		lv.performItemClick(row(list, 1), 1 + lv.getHeaderViewsCount(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(list).getNextStartedActivity());
		menu(list, "ve_act_bas_his_menu_delete");

		assertArrayEquals(new String[] { saved[0][0], saved[2][0] }, contentsNos(host));
	}

	@Test
	public void selectAllDeletesEveryRowAndShowsTheEmptyPage() {
		Activity host = HistoryFixture.host();
		HistoryFixture.saveText(host, "Note 1", "one", null, "1");
		HistoryFixture.saveUrl(host, "Example site", "http://example.com/");

		HistoryListActivity list = open(null);
		menu(list, "ve_act_bas_his_menu_godeletemode");
		menu(list, "ve_act_bas_his_menu_seletectall");
		menu(list, "ve_act_bas_his_menu_delete");

		assertEquals(0, contentsNos(host).length);
		// Deleting every row shows the empty page and leaves delete mode, restoring the History
		// title.
		assertEquals(View.VISIBLE, list.findViewById(HistoryFixture.id(list, "ve_act_bas_his_pageempty", "id")).getVisibility());
		assertEquals("History", list.getTitle().toString());
	}

	@Test
	public void deleteWithNothingCheckedSaysSo() {
		Activity host = HistoryFixture.host();
		HistoryFixture.saveText(host, "Note 1", "one", null, "1");

		HistoryListActivity list = open(null);
		menu(list, "ve_act_bas_his_menu_godeletemode");
		// Delete with no row checked only shows a toast and removes nothing.
		menu(list, "ve_act_bas_his_menu_delete");

		assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
		assertEquals(1, contentsNos(host).length);
	}

	@Test
	public void quickMenuDeletesAfterConfirmation() {
		Activity host = HistoryFixture.host();
		String[] saved = HistoryFixture.saveText(host, "Note 1", "one", null, "1");
		File file = new File(HistoryFixture.pageFiles(host, saved[0])[0]);

		HistoryListActivity list = open(null);
		// Item 0 is delete, which first opens a confirmation; the content stays until the positive
		// button is pressed.
		AlertDialog confirm = quickMenu(list, 0, 0);
		assertEquals(1, contentsNos(host).length);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, contentsNos(host).length);
		assertFalse(file.exists());
		assertEquals(View.VISIBLE, list.findViewById(HistoryFixture.id(list, "ve_act_bas_his_pageempty", "id")).getVisibility());
	}

	@Test
	public void quickMenuRenameKeepsTheNewTitleAfterAReload() {
		Activity host = HistoryFixture.host();
		String[] saved = HistoryFixture.saveText(host, "Note 1", "one", null, "1");
		HistoryFixture.setUpdated(host, saved[0], "20260101000000");
		// Note 1 is pinned older, so it starts at index 1.
		HistoryFixture.setUpdated(host, HistoryFixture.saveText(host, "Note 2", "two", null, "1")[0], "20260102000000");

		// The controller is kept so the screen can be paused and resumed later to force a reload.
		ActivityController<HistoryListActivity> controller = Robolectric.buildActivity(HistoryListActivity.class).setup();
		HistoryListActivity list = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// Item 1 is rename, opened on Note 1.
		AlertDialog rename = quickMenu(list, 1, 1);
		((EditText) rename.findViewById(HistoryFixture.id(list, "ve_common_edit_newtitle", "id"))).setText("Groceries");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The row shows the new title at once, before any reload.
		assertEquals("Groceries", title(list, 1));

		// After the reload Groceries sorts first, so the rename also made its row newer than Note
		// 2's pinned 2 January.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// The new title is stored in the logical_title column.
		assertEquals("Groceries", HistoryFixture.column(host, "SELECT logical_title FROM VMRCONTM_T WHERE contents_no = ?", new String[] { saved[0] })[0]);
		assertEquals("Groceries", title(list, 0));
		assertEquals("Note 2", title(list, 1));
	}

	@Test
	public void quickMenuShareOpensTheShareScreen() {
		Activity host = HistoryFixture.host();
		HistoryFixture.saveText(host, "Note 1", "one", null, "1");

		HistoryListActivity list = open(null);
		// Item 2 of the list's quick menu is share.
		quickMenu(list, 0, 2);

		assertEquals(ShareActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
