/*
 * Saves text pages under one file name so that they form one book, opens that book from the
 * history list as the app does, and checks its table of contents screen. openFromList taps the
 * first data row (position 1, after the header) and builds HistoryTocActivity from the captured
 * intent. The row and title helpers index ListView children directly, with no header offset.
 * pageIds and HistoryFixture.pageFiles both order by page_id, so file index i matches page i.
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HistoryTocActivityTest {

	@After
	public void tearDown() {
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/** Saves the chapters as pages of one book, in the order given; returns its contents_no. */
	private static String saveBook(Activity host, int... pageNos) {
		// Every save with the same Storybook file name adds a page to one content, and the
		// contents_no from the last save is returned.
		String contentsNo = null;
		for (int pageNo : pageNos) {
			contentsNo = HistoryFixture.saveText(host, "Chapter " + pageNo, "text " + pageNo, "Storybook", Integer.toString(pageNo))[0];
		}
		return contentsNo;
	}

	/** Opens the book from the history list, the way the app does. */
	private static HistoryTocActivity openFromList() {
		HistoryListActivity list = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) list.findViewById(HistoryFixture.id(list, "ve_act_bas_his_list", "id"));
		// Child 1 and position 1 skip the header; the book is the only content in the list.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		HistoryTocActivity toc = Robolectric.buildActivity(HistoryTocActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return toc;
	}

	private static View row(Activity toc, int i) {
		return ((ListView) toc.findViewById(HistoryFixture.id(toc, "ve_act_bas_his_list", "id"))).getChildAt(i);
	}

	private static String title(Activity toc, int i) {
		return ((TextView) row(toc, i).findViewById(HistoryFixture.id(toc, "ve_act_bas_his_textTitle", "id"))).getText().toString();
	}

	private static void menu(Activity toc, String item) {
		toc.onOptionsItemSelected(new RoboMenuItem(HistoryFixture.id(toc, item, "id")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String[] pageIds(Activity host, String contentsNo) {
		return HistoryFixture.column(host, "SELECT page_id FROM VMRCFLPG_T WHERE contents_no = ? ORDER BY page_id", new String[] { contentsNo });
	}

	@Test
	public void pagesListInPageOrderAndATapOpensThePage() {
		Activity host = HistoryFixture.host();
		// The pages are saved as page 2 and then page 1. page_id follows save order while the list
		// sorts by page number, so Chapter 1 is row 0 yet has page_id 2.
		String contentsNo = saveBook(host, 2, 1);

		HistoryTocActivity toc = openFromList();
		assertEquals("Contents", toc.getTitle().toString());
		assertEquals("Chapter 1", title(toc, 0));
		assertEquals("Chapter 2", title(toc, 1));

		ListView lv = (ListView) toc.findViewById(HistoryFixture.id(toc, "ve_act_bas_his_list", "id"));
		// Position 0, because this list has no header.
		lv.performItemClick(row(toc, 0), 0, 0);
		Intent next = shadowOf(toc).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(contentsNo, next.getStringExtra("contents_no"));
		// The tapped Chapter 1 row carries page_id 2 and page_no 1, as set up by the save order.
		assertEquals("2", next.getStringExtra("page_id"));
		assertEquals("1", next.getStringExtra("page_no"));
	}

	@Test
	public void deleteModeDeletesTheCheckedPagesOnly() {
		Activity host = HistoryFixture.host();
		String contentsNo = saveBook(host, 1, 2, 3);
		String[] files = HistoryFixture.pageFiles(host, contentsNo);

		HistoryTocActivity toc = openFromList();
		menu(toc, "ve_act_bas_his_menu_godeletemode");
		// Row 1 is Chapter 2.
		row(toc, 1).findViewById(HistoryFixture.id(toc, "ve_act_bas_his_checkDelete", "id")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		menu(toc, "ve_act_bas_his_menu_delete");

		// Only pages 1 and 3 remain, and only the checked page's file is gone.
		assertArrayEquals(new String[] { "1", "3" }, pageIds(host, contentsNo));
		assertFalse(new File(files[1]).exists());
		assertTrue(new File(files[0]).exists());
		// Chapter 3 moves up into index 1.
		assertEquals("Chapter 3", title(toc, 1));
	}

	@Test
	public void deletingEveryPageRemovesTheWholeContent() {
		Activity host = HistoryFixture.host();
		String contentsNo = saveBook(host, 1, 2);
		// The directory holding the book's page files, checked after every page is deleted.
		File dir = new File(HistoryFixture.pageFiles(host, contentsNo)[0]).getParentFile();

		HistoryTocActivity toc = openFromList();
		menu(toc, "ve_act_bas_his_menu_godeletemode");
		menu(toc, "ve_act_bas_his_menu_seletectall");
		menu(toc, "ve_act_bas_his_menu_delete");

		// With no page left, the content row, its page rows and its directory are all removed, and
		// the screen finishes.
		assertEquals(0, HistoryFixture.column(host, "SELECT contents_no FROM VMRCONTM_T", null).length);
		assertEquals(0, pageIds(host, contentsNo).length);
		assertFalse(dir.exists());
		assertTrue(toc.isFinishing());
	}

	@Test
	public void quickMenuDeleteOfTheLastPageRemovesTheContent() {
		Activity host = HistoryFixture.host();
		String contentsNo = saveBook(host, 1);
		File dir = new File(HistoryFixture.pageFiles(host, contentsNo)[0]).getParentFile();

		HistoryTocActivity toc = openFromList();
		row(toc, 0).findViewById(HistoryFixture.id(toc, "ve_act_bas_his_titleedit", "id")).performClick();
		// Item 0 of the page quick menu is delete, followed by a confirmation dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, HistoryFixture.column(host, "SELECT contents_no FROM VMRCONTM_T", null).length);
		assertFalse(dir.exists());
		// After the last page goes, this screen shows its empty page.
		assertEquals(View.VISIBLE, toc.findViewById(HistoryFixture.id(toc, "ve_act_bas_his_pageempty", "id")).getVisibility());
	}

	@Test
	public void quickMenuShareOpensTheShareScreen() {
		Activity host = HistoryFixture.host();
		saveBook(host, 1, 2);

		HistoryTocActivity toc = openFromList();
		row(toc, 1).findViewById(HistoryFixture.id(toc, "ve_act_bas_his_titleedit", "id")).performClick();
		AlertDialog quick = ShadowAlertDialog.getLatestAlertDialog();
		// The page quick menu has two items, with share at position 1.
		assertEquals(2, quick.getListView().getCount());
		shadowOf(quick).clickOnItem(1);

		assertEquals(ShareActivity.class.getName(), shadowOf(toc).getNextStartedActivity().getComponent().getClassName());
	}
}
