package com.brivovik.activity.common.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Calendar event passed between screens as a Parcelable under the extra "EventData".
 */
public class EventData implements Parcelable {

	private String title;
	private String description;
	private String calendar_ID;
	private String event_location; // 위치/주소
	/**
	 * Milliseconds since the epoch, as taken by new Date(long) in the event screen.
	 */
	private long	dtStart; // 언제
	private long	dtEnd;
	private String event_timeZone;  // 타임존
	private String duration; 
	private String all_day;  // 1: 종일,  0:일반 일정
	private String rRule; //반복규칙
	private String rDate;
	
	public EventData() { }
	
	public EventData(Parcel in) {
		
		readFromParcel(in);
	}

	/**
	 * Required by Parcelable. Unparcelling always goes through readFromParcel.
	 */
	public static final Creator<EventData> CREATOR = new Creator<EventData>() 
	{
		
		public EventData createFromParcel(Parcel in) 
		{
			return new EventData(in);
		}
		
		public EventData[] newArray(int size) 
		{
			return new EventData[size];
		}
	};
	
	public int describeContents() 
	{
		return 0;
	}

	
	/**
	 * The field order must match readFromParcel exactly. Adding, removing or reordering a field in
	 * only one of them corrupts every field after it.
	 */
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(calendar_ID);
		dest.writeString(event_location);
		dest.writeLong(dtStart);
		dest.writeLong(dtEnd);
		dest.writeString(event_timeZone);
		dest.writeString(duration);
		dest.writeString(all_day);
		dest.writeString(rRule);
		dest.writeString(rDate);

	}
	/**
	 * Reads in the same order writeToParcel writes. Null strings come back as null.
	 */
	private void readFromParcel(Parcel in) 
	{
		title = in.readString();
		description = in.readString();
		calendar_ID = in.readString();
		event_location = in.readString();
		dtStart = in.readLong();
		dtEnd = in.readLong();
		event_timeZone = in.readString();
		duration = in.readString();
		all_day = in.readString();
		rRule = in.readString();
		rDate = in.readString();
		
	}

	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param strTitle the title to set
	 */
	public void setTitle(String strTitle) {
		this.title = strTitle;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param strDescription the description to set
	 */
	public void setDescription(String strDescription) {
		this.description = strDescription;
	}
	/**
	 * @return the calendar_ID
	 */
	public String getCalendarId() {
		return calendar_ID;
	}
	/**
	 * @param strCalendar_ID the calendar_ID to set
	 */
	public void setCalendarId(String strCalendar_ID) {
		this.calendar_ID = strCalendar_ID;
	}

	/**
	 * @return the event_location
	 */
	public String getEventLocation() {
		return event_location;
	}

	/**
	 * @param strEvent_location the event_location to set
	 */
	public void setEventLocation(String strEvent_location) {
		this.event_location = strEvent_location;
	}

	/**
	 * @return the dtStart
	 */
	public long getDtStart() {
		return dtStart;
	}

	/**
	 * @param longDtStart the dtStart to set
	 */
	public void setDtStart(long longDtStart) {
		this.dtStart = longDtStart;
	}

	/**
	 * @return the dtEnd
	 */
	public long getDtEnd() {
		return dtEnd;
	}

	/**
	 * @param longDtEnd the dtEnd to set
	 */
	public void setDtEnd(long longDtEnd) {
		this.dtEnd = longDtEnd;
	}

	/**
	 * @return the event_timeZone
	 */
	public String getEventTimeZone() {
		return event_timeZone;
	}

	/**
	 * @param strEventTimeZone the event_timeZone to set
	 */
	public void setEventTimeZone(String strEventTimeZone) {
		this.event_timeZone = strEventTimeZone;
	}

	/**
	 * @return the duration
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * @param strDuration the duration to set
	 */
	public void setDuration(String strDuration) {
		this.duration = strDuration;
	}

	/**
	 * @return the all_day
	 */
	public String getAllDay() {
		return all_day;
	}

	/**
	 * @param strAll_day the all_day to set
	 */
	public void setAllDay(String strAll_day) {
		this.all_day = strAll_day;
	}

	/**
	 * @return the rRule
	 */
	public String getRRule() {
		return rRule;
	}

	/**
	 * @param strRRule the rRule to set
	 */
	public void setRRule(String strRRule) {
		this.rRule = strRRule;
	}

	/**
	 * @return the rDate
	 */
	public String getRDate() {
		return rDate;
	}

	/**
	 * @param strRDate the rDate to set
	 */
	public void setRDate(String strRDate) {
		this.rDate = strRDate;
	}
}
