/*
 * Saves HTML pages through HistoryFixture and opens HtmlActivity directly with contents_no and
 * page_id extras. The page shown is read back as the WebView's last loaded URL through its
 * Robolectric shadow. The tests cover turning pages with the counter, the toasts at both ends,
 * deleting the current page, the title popup and share.
 */
package com.brivovik.activity.basic.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

	@After
	public void tearDown() {
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	private HtmlActivity open(String contentsNo, String pageId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class);
		intent.putExtra("contents_no", contentsNo);
		// A null page_id makes the viewer open the content's first page, as the first test shows.
		intent.putExtra("page_id", pageId);
		return Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
	}

	private String url(HtmlActivity html) {
		return shadowOf((WebView) html.findViewById(HistoryFixture.id(html, "ve_act_bas_his_htmlview", "id"))).getLastLoadedUrl();
	}

	@Test
	public void pagesTurnWithCounterAndStopAtBothEnds() {
		Activity host = HistoryFixture.host();
		String[] first = HistoryFixture.saveHtml(host, "Page one", "<p>one</p>", "guide", 1);
		HistoryFixture.saveHtml(host, "Page two", "<p>two</p>", "guide", 2);
		String[] files = HistoryFixture.pageFiles(host, first[0]);

		HtmlActivity html = open(first[0], null);
		TextView counter = (TextView) html.findViewById(HistoryFixture.id(html, "ve_act_bas_his_text_pageinfo", "id"));
		assertEquals("file:///" + files[0], url(html));
		assertEquals("1/2", counter.getText().toString());

		// On the first page, previous only shows a toast and stays on page 1.
		html.findViewById(HistoryFixture.id(html, "ve_act_bas_his_icon_prev", "id")).performClick();
		assertEquals("This is the first page", ShadowToast.getTextOfLatestToast());

		html.findViewById(HistoryFixture.id(html, "ve_act_bas_his_icon_next", "id")).performClick();
		assertEquals("file:///" + files[1], url(html));
		assertEquals("2/2", counter.getText().toString());

		// On the last page, next only shows a toast.
		html.findViewById(HistoryFixture.id(html, "ve_act_bas_his_icon_next", "id")).performClick();
		assertEquals("This is the last page", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingAPageRemovesItsRowAndFile() {
		Activity host = HistoryFixture.host();
		String[] first = HistoryFixture.saveHtml(host, "Page one", "<p>one</p>", "guide", 1);
		HistoryFixture.saveHtml(host, "Page two", "<p>two</p>", "guide", 2);
		String[] files = HistoryFixture.pageFiles(host, first[0]);

		// Opens the second page and deletes it: its file and row go, and the viewer falls back to
		// the first page's file.
		HtmlActivity html = open(first[0], "2");
		html.onOptionsItemSelected(new RoboMenuItem(HistoryFixture.id(html, "ve_act_bas_his_menu_delete", "id")));

		assertFalse(new File(files[1]).exists());
		assertTrue(new File(files[0]).exists());
		assertEquals(1, HistoryFixture.pageFiles(host, first[0]).length);
		assertEquals("file:///" + files[0], url(html));
	}

	@Test
	public void titleTapShowsTheTitleAndShareOpensTheShareScreen() {
		Activity host = HistoryFixture.host();
		String[] saved = HistoryFixture.saveHtml(host, "Opening hours", "<p>9-5</p>", null, 1);

		// saved[1] is the page_id returned by the save.
		HtmlActivity html = open(saved[0], saved[1]);
		html.findViewById(HistoryFixture.id(html, "ve_act_bas_his_titlebar_layout", "id")).performClick();
		// The title popup is read through the activity's mPopupWindow field, whose content view
		// holds the title text.
		assertEquals("Opening hours", ((TextView) html.mPopupWindow.getContentView()
				.findViewById(HistoryFixture.id(html, "ve_act_bas_his_text_title", "id"))).getText().toString());

		html.onOptionsItemSelected(new RoboMenuItem(HistoryFixture.id(html, "ve_act_bas_his_menu_share", "id")));
		assertEquals(ShareActivity.class.getName(), shadowOf(html).getNextStartedActivity().getComponent().getClassName());
	}
}
