/*
 * onCreate resolves every layout, view and string id by resource name, builds the list with its
 * two period rows, sets the period to today and loads it. Every later change of period (header,
 * footer or a date answer) goes through setPeriod or movePeriod and then updateList, which queries
 * the calendar provider again and clears the check. mStart and mEnd are shared by the query, the
 * month moves and the date request. mCheckedIndex is shared by the click handler, the adapter and
 * the Share button.
 */
package com.brivovik.activity.common.share;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.activity.common.DateSelectActivity;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.StringUtil;
import com.brivovik.common.util.TitleBarInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Lists the calendar's events of one month, starting from today. The header row moves the period
 * a month earlier, the footer row a month later, and the date button moves it to a chosen day.
 * One event can be checked; Share opens EventItemViewActivity with it as the "EventData" extra.
 */
public class EventListActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Log tag for query failures in updateList.
	 */
	private static final String TAG = EventListActivity.class.getName();

	/**
	 * Request code that onActivityResult matches to pick out the date answer.
	 */
	public final int DATE_SELECT = 1000;

	/**
	 * These ids are looked up by resource name in onCreate; getIdentifier yields 0 for a name it
	 * cannot find.
	 */
	private int mIdDateButton;
	private int mIdShareButton;
	private int mIdListView;
	private int mIdTextEmpty;

	// List View row
	public int mLayoutEventItem;
	/**
	 * Read by EventAdapter.getView for every row, so onCreate sets them before the adapter is
	 * attached.
	 */
	public int mIdTextTitle;
	public int mIdTextDate;
	public int mIdCheckEvent;

	/**
	 * String resource ids for an event without a title and for the toast shown when Share is
	 * pressed with nothing checked.
	 */
	private int mStringNoTitle;
	private int mStringNotSelected;

	private ListView mListView = null;
	/**
	 * onItemClick compares clicked views against these two by identity to tell the period rows
	 * from event rows.
	 */
	private View mHeaderView = null;
	private View mFooterView = null;
	/**
	 * The adapter wraps this same list object, so updateList clears and refills it instead of
	 * replacing it.
	 */
	private ArrayList<EventData> mEventList = new ArrayList<EventData>();
	private EventAdapter mAdapter = null;

	// Index in mEventList of the checked event, -1 when none is checked.
	private int mCheckedIndex = -1;

	// The listed period: events starting from mStart (inclusive) to mEnd (exclusive).
	private Calendar mStart = null;
	private Calendar mEnd = null;

	/*************************************************************************
	 * 기능 : 생성자
	 * 파라미터: save : Bundle
	 * 리턴값 : Nothing
	 *************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Build.VERSION.SDK is the API level as a string; requestWindowFeature has to run before
		// setContentView.
		if(Integer.parseInt(Build.VERSION.SDK) <= 10)
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		final Resources res = getResources();
		final String strPackageName = getPackageName();

		setContentView(res.getIdentifier("ve_act_com_sha_eventlistactivity", "layout", strPackageName));

		mIdDateButton     = res.getIdentifier("ve_act_com_sha_eventListDateButton", "id", strPackageName);
		mIdShareButton    = res.getIdentifier("ve_act_com_sha_eventListShareButton", "id", strPackageName);
		mIdListView       = res.getIdentifier("ve_act_com_sha_list", "id", strPackageName);
		mIdTextEmpty      = res.getIdentifier("ve_act_com_sha_textemptylist", "id", strPackageName);

		mLayoutEventItem  = res.getIdentifier("ve_act_com_sha_eventlist_event_item", "layout", strPackageName);
		mIdTextTitle      = res.getIdentifier("ve_common_texttitle", "id", strPackageName);
		mIdTextDate       = res.getIdentifier("ve_common_textdate", "id", strPackageName);
		mIdCheckEvent     = res.getIdentifier("ve_common_checkevent", "id", strPackageName);

		mStringNoTitle     = res.getIdentifier("ve_common_share_notitle", "string", strPackageName);
		mStringNotSelected = res.getIdentifier("ve_common_share_notselectedevent", "string", strPackageName);
		int nStringTitle   = res.getIdentifier("ve_common_sharemain_eventtitle", "string", strPackageName);

		TitleBarInfo titleBarInfo = new TitleBarInfo(this);
		titleBarInfo.setTitleInfo(getString(nStringTitle));
		setTitle(nStringTitle);

		// The earlier and later rows are the list's header and footer, so they scroll with it.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeaderView = inflater.inflate(res.getIdentifier("ve_act_com_sha_eventlist_header_item", "layout", strPackageName), null);
		mFooterView = inflater.inflate(res.getIdentifier("ve_act_com_sha_eventlist_footer_item", "layout", strPackageName), null);

		mListView = (ListView) findViewById(mIdListView);
		// On older platform levels addHeaderView and addFooterView throw once an adapter is set,
		// so both are added before setAdapter.
		mListView.addHeaderView(mHeaderView);
		mListView.addFooterView(mFooterView);
		mAdapter = new EventAdapter(this, mLayoutEventItem, mEventList);
		mListView.setAdapter(mAdapter);
		// The header and footer rows report their clicks here as well, at the first and last
		// positions.
		mListView.setOnItemClickListener(this);

		Button btnDate = (Button) findViewById(mIdDateButton);
		Button btnShare = (Button) findViewById(mIdShareButton);
		btnDate.setOnClickListener(this);
		btnShare.setOnClickListener(this);

		if(DeviceInfo.isEnabledAccessibilty(getContentResolver()) && Integer.parseInt(Build.VERSION.SDK) < 14)
		{
			btnDate.setFocusableInTouchMode(true);
			btnShare.setFocusableInTouchMode(true);
		}

		// 오늘부터 한 달
		Calendar today = Calendar.getInstance();
		// Only year, month and day are passed, so the period starts at local midnight rather than
		// at the current time.
		setPeriod(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
		updateList();
	}

	/*************************************************************************
	 * 기능 : 표시 기간을 주어진 날(0시)부터 한 달로 설정
	 * 파라미터: nYear, nMonth(0 ~ 11), nDay
	 *************************************************************************/
	private void setPeriod(int nYear, int nMonth, int nDay)
	{
		mStart = Calendar.getInstance();
		// clear() zeroes every field, so hour, minute, second and millisecond are 0; without it
		// the period would begin at the current time and skip today's earlier events.
		mStart.clear();
		mStart.set(nYear, nMonth, nDay);

		// A clone, so later changes to mEnd never move mStart.
		mEnd = (Calendar) mStart.clone();
		// add() clamps the day to the new month's length: a start on day 31 of a month followed by
		// a 30-day month gives an end on day 30.
		mEnd.add(Calendar.MONTH, 1);
	}

	/*************************************************************************
	 * 기능 : 표시 기간을 한 달 앞(-1) 또는 뒤(1)로 옮김
	 *************************************************************************/
	private void movePeriod(int nMonths)
	{
		// Both bounds move by the same number of months, and each clamps its day on its own.
		mStart.add(Calendar.MONTH, nMonths);
		mEnd.add(Calendar.MONTH, nMonths);
		updateList();
	}

	/*************************************************************************
	 * 기능 : 캘린더 Provider에서 기간 안의 일정을 읽어 목록을 갱신
	 *************************************************************************/
	private void updateList()
	{
		// The old checked index would point into the old contents, so it is dropped along with
		// them.
		mEventList.clear();
		mCheckedIndex = -1;

		// Column order fixes the cursor indices 0 to 10 read below; adding or moving a column
		// means changing those indices too.
		String[] projection = new String[] { "title", "description", "calendar_id", "eventLocation", "dtstart", "dtend",
				"eventTimezone", "duration", "allDay", "rrule", "rdate" };
		// Only the start time is tested, so an event that began before mStart but runs into the
		// period is not listed.
		String where = "dtstart >= ? AND dtstart < ?";
		// Both bounds are passed as milliseconds since the epoch, the unit of the dtstart column.
		String[] whereParameters = new String[] { String.valueOf(mStart.getTimeInMillis()), String.valueOf(mEnd.getTimeInMillis()) };

		Cursor cursor = null;
		try
		{
			// Sorted by start time, so list order, and with it mCheckedIndex, follows event time.
			cursor = getContentResolver().query(Uri.parse("content://com.android.calendar/events"), projection, where,
					whereParameters, "dtstart ASC");
			// A missing calendar provider gives a null cursor, and the list stays empty.
			while(cursor != null && cursor.moveToNext())
			{
				EventData eventData = new EventData();
				eventData.setTitle(cursor.getString(0));
				eventData.setDescription(cursor.getString(1));
				eventData.setCalendarId(cursor.getString(2));
				eventData.setEventLocation(cursor.getString(3));
				eventData.setDtStart(cursor.getLong(4));
				eventData.setDtEnd(cursor.getLong(5));
				eventData.setEventTimeZone(cursor.getString(6));
				eventData.setDuration(cursor.getString(7));
				eventData.setAllDay(cursor.getString(8));
				eventData.setRRule(cursor.getString(9));
				eventData.setRDate(cursor.getString(10));
				mEventList.add(eventData);
			}
		}
		catch(Exception e)
		{
			// The concatenation turns a null message into the text "null"; rows read before the
			// failure stay in the list.
			Log.e(TAG, "" + e.getMessage());
		}
		finally
		{
			// Runs on success and on failure, so the cursor is closed on every path.
			if(cursor != null)
				cursor.close();
		}

		// The empty text is shown only when no event was read; the header and footer rows stay in
		// the list either way.
		findViewById(mIdTextEmpty).setVisibility(mEventList.size() > 0 ? View.GONE : View.VISIBLE);
		// Redraws all rows, which also clears any checkbox left from the previous contents.
		mAdapter.notifyDataSetChanged();
	}

	/*************************************************************************
	 * 기능 : 목록 클릭 (이전 / 다음 / 일정 선택)
	 *************************************************************************/
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Identity comparison with the inflated header and footer views.
		if(view == mHeaderView)
		{
			movePeriod(-1);
		}
		else if(view == mFooterView)
		{
			movePeriod(1);
		}
		else
		{
			// Only one event is checked at a time; clicking the checked one unchecks it.
			int nIndex = position - mListView.getHeaderViewsCount();
			// Positions count the header row, so with one header a click at position 3 refers to
			// mEventList index 2.
			mCheckedIndex = (mCheckedIndex == nIndex) ? -1 : nIndex;
			// A full redraw is needed so the previously checked row loses its check.
			mAdapter.notifyDataSetChanged();
		}
	}

	/*************************************************************************
	 * 기능 : 클릭 이벤트
	 * 파라미터 : v : View
	 *************************************************************************/
	@Override
	public void onClick(View v)
	{
		int nViewId = v.getId();

		if(nViewId == mIdShareButton)
		{
			// The upper bound also guards an index left over from a longer list.
			if(mCheckedIndex < 0 || mCheckedIndex >= mEventList.size())
			{
				Toast.makeText(getApplicationContext(), mStringNotSelected, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Intent intent = new Intent(this, EventItemViewActivity.class);
				// EventItemViewActivity receives the checked event under the key "EventData".
				intent.putExtra("EventData", mEventList.get(mCheckedIndex));
				startActivity(intent);
			}
		}
		else if(nViewId == mIdDateButton)
		{
			Intent intent = new Intent(this, DateSelectActivity.class);
			intent.putExtra("request_year", mStart.get(Calendar.YEAR));
			// Calendar months run 0 to 11, so one is added: Calendar month 0 is sent as 1.
			intent.putExtra("request_month", mStart.get(Calendar.MONTH) + 1);
			intent.putExtra("request_day", mStart.get(Calendar.DATE));
			// The answer comes back through onActivityResult with DATE_SELECT.
			startActivityForResult(intent, DATE_SELECT);
		}
		// BaseActivity.onClick has an empty body.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// DateSelectActivity answers with a month of 1 to 12.
		if(requestCode == DATE_SELECT && resultCode == RESULT_OK && data != null)
		{
			// Each missing extra falls back to the current start; the month default adds 1 so that
			// the subtraction gives back mStart's month, and an answer of 3 becomes Calendar month
			// 2.
			setPeriod(data.getIntExtra("response_year", mStart.get(Calendar.YEAR)),
					data.getIntExtra("response_month", mStart.get(Calendar.MONTH) + 1) - 1,
					data.getIntExtra("response_day", mStart.get(Calendar.DATE)));
			// The new period is loaded at once, replacing the list and dropping the check.
			updateList();
		}
	}

	/**************************************************
	 *  Shows one event: title, start date and its check
	 **************************************************/
	class EventAdapter extends ArrayAdapter<EventData>
	{
		private LayoutInflater mInflator = null;

		public EventAdapter(final Context context, final int nLayout, ArrayList<EventData> items)
		{
			super(context, nLayout, items);
			mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused as is, and every field below is set again, so none of the
			// old event's values remain.
			View view = convertView;
			if(view == null)
			{
				// Inflated without a parent, so the row's root layout parameters come from the
				// list when it is added.
				view = mInflator.inflate(mLayoutEventItem, null);
			}

			// This position excludes the header, since ListView wraps the adapter, so it matches
			// mEventList and mCheckedIndex directly.
			EventData eventData = getItem(position);

			String strTitle = eventData.getTitle();
			if(strTitle == null || strTitle.length() <= 0)
			{
				// Both a null and an empty title show the no-title string.
				strTitle = getString(mStringNoTitle);
			}
			((TextView) view.findViewById(mIdTextTitle)).setText(strTitle);

			// The same date format as EventItemViewActivity.
			SimpleDateFormat data_formatter = new SimpleDateFormat("yyyyMMddHHmm");
			// The start time becomes a 12-digit year-to-minute string in the device's default time
			// zone before StringUtil formats it.
			String strStart = StringUtil.getDateByLocaleFormat(data_formatter.format(new Date(eventData.getDtStart())), 2, 2);
			((TextView) view.findViewById(mIdTextDate)).setText(strStart);

			((CheckBox) view.findViewById(mIdCheckEvent)).setChecked(position == mCheckedIndex);

			return view;
		}
	}
}
