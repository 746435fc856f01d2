/*
 * Tests TranslateActivity against a TranslateServer from the stubs package, started and stopped
 * around each test. The server answers each line with a "[source>target] " prefix. Each test opens
 * the screen through GoogleTranslate.runGoogleTranslate from a plain activity, then starts the
 * intent it fired. waitForTask polls the activity's mNetworkTask while running the main looper
 * until the task has finished.
 */
package com.brivovik.extern.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivovik.stubs.TranslateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {

	/**
	 * A new server for each test, so that held answers do not carry over between tests.
	 */
	private TranslateServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = TranslateServer.start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void translatesOnStartAndOnTargetChange() throws Exception {
		TranslateActivity activity = start(1, "안녕\n세상");	// 1: Korean
		waitForTask(activity);
		// Each line is sent and translated on its own, and the lines are joined back with a
		// newline.
		assertEquals("[ko>en] 안녕\n[ko>en] 세상", text(activity, "ve_ext_tra_dst_txt"));

		Spinner dst = (Spinner) activity.findViewById(id(activity, "ve_ext_tra_dst_lang_spinner"));
		for (int i = 0; i < dst.getCount(); i++) {
			// German is chosen by its language code, so the test does not depend on the spinner's
			// order.
			if (((TranslateActivity.TranslateLanguage) dst.getItemAtPosition(i)).getLangCode().equals("de"))
				dst.setSelection(i);
		}
		// The selection callback, which starts a new translation task, runs only when the looper
		// is idled.
		shadowOf(Looper.getMainLooper()).idle();
		waitForTask(activity);
		assertEquals("[ko>de] 안녕\n[ko>de] 세상", text(activity, "ve_ext_tra_dst_txt"));
	}

	@Test
	public void sameLanguageShowsTextAsIs() {
		TranslateActivity activity = start(2, "Hello");	// 2: English, the device's language
		// No task is created when the source language equals the device's language.
		assertNull(activity.mNetworkTask);
		assertEquals("Hello", text(activity, "ve_ext_tra_dst_txt"));
	}

	@Test
	public void noNetworkShowsAlert() {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// A null active network makes the activity see no connection before it sends anything.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TranslateActivity activity = start(1, "안녕");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No network connection. Check the network and try again.", shadowOf(alert).getMessage().toString());
		assertNull(activity.mNetworkTask);
	}

	@Test
	public void cancelledRequestShowsNothing() throws Exception {
		// Answers are held so the request is still pending when the progress dialog is cancelled.
		mServer.holdAnswers();
		TranslateActivity activity = start(1, "안녕");
		Dialog progress = ShadowDialog.getLatestDialog();
		progress.cancel();
		mServer.releaseAnswers();
		waitForTask(activity);
		assertFalse(progress.isShowing());
		// After the cancel, the late answer must not fill the target text.
		assertEquals("", text(activity, "ve_ext_tra_dst_txt"));
	}

	// starts the screen the way a note does, through GoogleTranslate
	private static TranslateActivity start(int veLang, String text) {
		Activity note = Robolectric.buildActivity(Activity.class).setup().get();
		GoogleTranslate.runGoogleTranslate(note, veLang, text);
		Intent intent = shadowOf(note).getNextStartedActivity();
		return Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
	}

	private static void waitForTask(TranslateActivity activity) throws InterruptedException {
		// Waits up to 500 * 20 ms = 10 s; idling the main looper lets the task's result be
		// delivered on it.
		for (int i = 0; i < 500 && activity.mNetworkTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails if the task has not finished within those 10 s.
		assertEquals(AsyncTask.Status.FINISHED, activity.mNetworkTask.getStatus());
	}

	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	private static String text(Activity activity, String name) {
		return ((TextView) activity.findViewById(id(activity, name))).getText().toString();
	}
}
