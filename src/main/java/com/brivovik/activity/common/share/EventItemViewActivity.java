/*
 * Shows one calendar event in form fields and can share it through an encoder. The event comes in
 * as the Parcelable extra "EventData". In onCreate, the layout and ids are resolved by name, the
 * share button's listener is set, and then updateEdit fills title, address, start, end and memo
 * from the event. Tapping share builds a TypeSchedule from the title, the start and end as
 * "yyyyMMddHHmm" text, the location and the description. EncodeResolver then encodes it, and a
 * failure shows a short toast.
 */
package com.brivovik.activity.common.share;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.code.EncodeResolver;
import com.brivovik.common.code.type.TypeSchedule;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.StringUtil;
import com.brivovik.common.util.TitleBarInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EventItemViewActivity extends BaseActivity
{
	private int	mIdTitleName;
	private int	mIdLocationPost;
	private int	mIdLocationAddress;
	private int	mIdLocationDetailAddress;
	private int	mIdStartDate;
	private int	mIdEndDate;
	private int	mIdMemo;

	/**
	 * String resource id for the toast shown when encoding fails.
	 */
	private int MIdBarcodeErrMsg;
	private int mIdShareButton;

	private EventData mEventData;

	/*************************************************************************
	 * 기능 : 생성자
	 * 파라미터: save : Bundle
	 * 리턴값 : Nothing
	 *************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// At API level 10 or lower the title bar is removed, and this must happen before
		// setContentView.
		if(Integer.parseInt(android.os.Build.VERSION.SDK) <= 10)
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		final Resources res   = getResources();
		final String strPackageName = getPackageName();

		// Set the Content.
		//----------------------------------------------------
		setContentView (res.getIdentifier("ve_act_com_sha_eventitemviewactivity", "layout", strPackageName));

		// EditText Id.
		//----------------------------------------------------
		mIdTitleName         = res.getIdentifier("ve_act_com_sha_eventTitleNameEditText", "id", strPackageName);
		
		mIdLocationPost      = res.getIdentifier("ve_act_com_sha_locationPostEditText", "id", strPackageName);
		mIdLocationAddress   = res.getIdentifier("ve_act_com_sha_locationAddressEditText", "id", strPackageName);
		mIdLocationDetailAddress         = res.getIdentifier("ve_act_com_sha_locationAddressEditTextTwo", "id", strPackageName);
		
		mIdStartDate = res.getIdentifier("ve_act_com_sha_eventStartDateEditText", "id", strPackageName);
		mIdEndDate     = res.getIdentifier("ve_act_com_sha_eventEndDateEditText", "id", strPackageName);
		mIdMemo      = res.getIdentifier("ve_act_com_sha_eventMemoEditText", "id", strPackageName);

		// Share Button.
		//----------------------------------------------------
		mIdShareButton            = res.getIdentifier("ve_act_com_sha_eventItemShareButton", "id", strPackageName);
		
		// Error message.
		//----------------------------------------------------
		MIdBarcodeErrMsg           = res.getIdentifier("ve_common_share_failed_createbarcode", "string", strPackageName);

		// set the title.
		//----------------------------------------------------
		TitleBarInfo titleBarInfo = new TitleBarInfo(EventItemViewActivity.this);
		
		// Set Button Eventlistener.
		//----------------------------------------------------
		Button shareButton = (Button)findViewById(mIdShareButton);
		// Clicks go to onClick below, which compares the view id with mIdShareButton.
		shareButton.setOnClickListener(this);
		// for Accessibility
		if(DeviceInfo.isEnabledAccessibilty(getContentResolver()) && Integer.parseInt(Build.VERSION.SDK)<14)
		{
			shareButton.setFocusableInTouchMode(true);
		}
		
		// The caller must supply this extra. updateEdit and the title call below dereference the
		// result without a null check.
		mEventData = (EventData) getIntent().getParcelableExtra("EventData");
		
		//--------------------------------------------
		// Update the value
		//--------------------------------------------               
		updateEdit(mEventData);
		// The title bar shows the event title, taken from the same data that filled the fields.
		titleBarInfo.setTitleInfo(mEventData.getTitle());
	}

	/*************************************************************************
	* 기능 : Update the value
	* 파라미터: eventData : EventData
	* 리턴값 : Nothing
	*************************************************************************/
	private void updateEdit(EventData eventData)
	{
		// Content's controls.
		//----------------------------------------------------
		EditText TitleEdit;
		EditText LoctionPostEdit;
		EditText LoctionAddressEdit;
		EditText LoctionDetailAddressEdit;
		EditText StartDateEdit;
		EditText EndDateEdit;
		EditText MemoEdit;

		// Set the Input data.
		//----------------------------------------------------
		TitleEdit = (EditText) findViewById(mIdTitleName);
		TitleEdit.setText(eventData.getTitle());

		LoctionPostEdit = (EditText) findViewById(mIdLocationPost);
		

		LoctionAddressEdit = (EditText) findViewById(mIdLocationAddress);
		LoctionAddressEdit.setText(eventData.getEventLocation());

		LoctionDetailAddressEdit = (EditText) findViewById(mIdLocationDetailAddress);
		
		StartDateEdit = (EditText) findViewById(mIdStartDate);
		// The pattern yields a 12-digit string of year, month, day, hour and minute in the default
		// time zone. That string is then converted to the locale format.
		SimpleDateFormat data_formatter = new SimpleDateFormat("yyyyMMddHHmm");
		// dtStart holds epoch milliseconds, which Date takes directly.
		Date dtStart = new Date(eventData.getDtStart());
		String strStart = StringUtil.getDateByLocaleFormat(data_formatter.format(dtStart), 2, 2);
		StartDateEdit.setText(strStart);
		
		EndDateEdit = (EditText) findViewById(mIdEndDate);
		
		Date dtEnd = new Date(eventData.getDtEnd());
		String strEnd = StringUtil.getDateByLocaleFormat(data_formatter.format(dtEnd), 2, 2);
		EndDateEdit.setText(strEnd);

		MemoEdit = (EditText) findViewById(mIdMemo);
		MemoEdit.setText(eventData.getDescription());
	}

	/*************************************************************************
	 * 기능 : 클릭 이벤트
	 * 파라미터 : v : View
	 * 리턴 : nothing
	 *************************************************************************/
	@Override
	public void onClick(View v)
	{
		// Declare variables.
		//--------------------------------------------               
		int nViewId = v.getId();        

		// Only the share button is handled here. super.onClick always runs afterwards, for this
		// button and for every other view.
		if (nViewId == mIdShareButton)
		{
			// Encoding is attempted only when setData accepts the fields and returns true.
			TypeSchedule SchData = new TypeSchedule(254);
			// DateFormat.format(Object) reads a boxed Long as epoch milliseconds. This gives the
			// same 12-digit text as the Date path in updateEdit.
			SimpleDateFormat data_formatter = new SimpleDateFormat("yyyyMMddHHmm");
			if(SchData.setData( mEventData.getTitle(), 
										data_formatter.format(mEventData.getDtStart()), 
										data_formatter.format(mEventData.getDtEnd()), 
										null, 
										mEventData.getEventLocation(),
										null,
										mEventData.getDescription()))
			{
				// encode returns false on failure. That case is reported with the toast below.
				if(!EncodeResolver.get().encode(EventItemViewActivity.this, 21,  mEventData.getTitle(), SchData))
				{
					// makeText is given the string resource id directly and uses the application
					// context.
					Toast.makeText(getApplicationContext(), MIdBarcodeErrMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Passed on so the base class can handle clicks that this activity does not handle.
		super.onClick(v);
	}
}
