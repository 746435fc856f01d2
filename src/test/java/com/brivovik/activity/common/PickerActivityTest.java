/*
 * Drives the date and string pickers through their wheels and buttons and checks what they hand
 * back. Dates go in as request_year, request_month and request_day extras with months counted from
 * 1. They show as yyyy.MM.dd and come back on save with RESULT_OK, the same request_id and a
 * modified flag. The date tests cover tapping and dragging the wheels and clamping the day to the
 * chosen month's length. The string tests cover picking an item, the trailing New row, and a
 * picker given no items.
 */
package com.brivovik.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovik.common.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {

	/**
	 * Looks the view up by its id name and casts it to whatever type the caller assigns it to, so
	 * a wrong type shows up as a ClassCastException at the caller.
	 */
	private static <T> T view(Activity activity, String name) {
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		@SuppressWarnings("unchecked")
		T v = (T) activity.findViewById(id);
		return v;
	}

	/** Taps the row `offset` rows below the wheel's current item (the middle row is child 2) */
	private static void tapRow(WheelView wheel, int offset) {
		// An offset of 1 taps the row just below the current item, moving the wheel one step
		// forward.
		wheel.getChildAt(2 + offset).performClick();
	}

	private static DateSelectActivity startDate(int year, int month, int day) {
		Intent intent = new Intent().putExtra("title", "Date").putExtra("request_id", 7)
				.putExtra("request_year", year).putExtra("request_month", month).putExtra("request_day", day);
		return Robolectric.buildActivity(DateSelectActivity.class, intent).setup().get();
	}

	@Test
	public void datePickerReturnsTappedDayOnSave() {
		DateSelectActivity activity = startDate(2016, 2, 10);
		TextView date = view(activity, "ve_act_com_text_date");
		// Month 2 is shown as 02, so the month extra counts from 1, not from 0 as Calendar does.
		assertEquals("2016.02.10", date.getText().toString());

		tapRow((WheelView) view(activity, "ve_act_com_day"), 1);
		// One tap on the day wheel moves day 10 to day 11.
		assertEquals("2016.02.11", date.getText().toString());

		((android.view.View) view(activity, "ve_act_com_btn_save")).performClick();
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Intent result = shadow.getResultIntent();
		assertEquals("2016.02.11", result.getStringExtra("response"));
		assertEquals(2016, result.getIntExtra("response_year", 0));
		assertEquals(2, result.getIntExtra("response_month", 0));
		assertEquals(11, result.getIntExtra("response_day", 0));
		// The week value uses Calendar's day constants, and the saved day falls on a Thursday.
		assertEquals(java.util.Calendar.THURSDAY, result.getIntExtra("response_week", 0));
		assertEquals(7, result.getIntExtra("request_id", 0));
		assertTrue(result.getBooleanExtra("modified", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void datePickerWithNoDateSavesToday() {
		Intent intent = new Intent().putExtra("title", "Date").putExtra("request_id", 7);
		DateSelectActivity activity = Robolectric.buildActivity(DateSelectActivity.class, intent).setup().get();
		((android.view.View) view(activity, "ve_act_com_btn_save")).performClick();

		// With no date extras the picker starts at the current date, so saving at once must return
		// today's year and day.
		java.util.Calendar today = java.util.Calendar.getInstance();
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(today.get(java.util.Calendar.YEAR), result.getIntExtra("response_year", 0));
		assertEquals(today.get(java.util.Calendar.DAY_OF_MONTH), result.getIntExtra("response_day", 0));
	}

	@Test
	public void dateDayIsClampedToShorterMonthAndCancelReturnsNothing() {
		DateSelectActivity activity = startDate(2016, 1, 31);
		WheelView month = view(activity, "ve_act_com_month");
		tapRow(month, 1);
		TextView date = view(activity, "ve_act_com_text_date");
		// 2016 is a leap year, so moving from day 31 of month 1 to month 2 clamps the day to 29.
		assertEquals("2016.02.29", date.getText().toString());

		((android.view.View) view(activity, "ve_act_com_btn_cancel")).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		// Cancel finishes with RESULT_CANCELED and no result intent at all.
		assertNull(shadowOf(activity).getResultIntent());
	}

	@Test
	public void dragOnMonthWheelMovesMonthAndFixesDays() {
		DateSelectActivity activity = startDate(2016, 1, 31);
		WheelView month = view(activity, "ve_act_com_month");
		// One step is the larger of a row's height and the touch slop. The drag's total of one and
		// a half steps is therefore always beyond the slop.
		int row = Math.max(month.getChildAt(0).getHeight(), ViewConfiguration.get(activity).getScaledTouchSlop());
		float x = 10, y = 3 * row;
		long t = SystemClock.uptimeMillis();
		month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - row / 2f, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - row * 1.5f, 0));
		// Still dragging: the day wheel is fixed only when the drag ends
		TextView date = view(activity, "ve_act_com_text_date");
		assertEquals("2016.01.31", date.getText().toString());
		month.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - row * 1.5f, 0));
		// After release the wheel settles one item forward, at index 1. Only then is the day
		// clamped from 31 to 29.
		assertEquals(1, month.getCurrentItem());
		assertEquals("2016.02.29", date.getText().toString());
	}

	@Test
	public void stringPickerReturnsPickedOrTypedString() {
		Intent intent = new Intent().putExtra("title", "Kind").putExtra("request_id", 3).putExtra("request", "B")
				.putExtra("request_array", new String[] { "A", "B", "C" });
		StringSelectActivity activity = Robolectric.buildActivity(StringSelectActivity.class, intent).setup().get();
		EditText text = view(activity, "ve_act_com_text_data");
		WheelView picker = view(activity, "ve_act_com_stringpicker");
		assertEquals("B", text.getText().toString());

		tapRow(picker, 1);
		// Moving one row down from B selects C and copies it into the text field.
		assertEquals("C", text.getText().toString());
		// The last row is the "New" label: it empties the field for typing
		tapRow(picker, 1);
		assertEquals("", text.getText().toString());
		// A typed value that is not in the list is what save returns.
		text.setText("D");

		((android.view.View) view(activity, "ve_act_com_btn_save")).performClick();
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("D", result.getStringExtra("response"));
		assertEquals(3, result.getIntExtra("request_id", 0));
		assertTrue(result.getBooleanExtra("modified", false));
	}

	@Test
	public void stringPickerWithoutItemsOffersOnlyNew() {
		Intent intent = new Intent().putExtra("creatable", false);
		// With no items, no preset string and creatable set to false, the field still starts with
		// the New label's text.
		StringSelectActivity activity = Robolectric.buildActivity(StringSelectActivity.class, intent).setup().get();
		EditText text = view(activity, "ve_act_com_text_data");
		assertEquals(activity.getString(activity.getResources().getIdentifier("ve_common_picker_label_new", "string",
				activity.getPackageName())), text.getText().toString());
	}
}
