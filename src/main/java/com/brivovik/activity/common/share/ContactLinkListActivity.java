/*
 * Builds a tappable list of the raw contacts behind one contact, where the contact id comes in as
 * the "contact_id" intent extra. A row is kept only when its raw contact has a name row and at
 * least one phone row, and is not flagged deleted. Each row shows the name and one number.
 * onCreate looks up the layout and view ids by resource name and stores them in fields that the
 * inner adapter also reads. updateList runs on every onResume and rebuilds ContactListItem and a
 * new adapter over it. A tap passes that row's contact and raw contact ids to
 * ContactItemViewActivity.
 */
package com.brivovik.activity.common.share;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.util.TitleBarInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactLinkListActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Looked up in onCreate and looked up again in updateList when it is null. Its adapter is
	 * replaced on every rebuild.
	 */
	private ListView					mListView			= null;

	/**
	 * Row layout id that ContactLinkAdapter.getView inflates for each new row. getIdentifier gives
	 * 0 when the name is not found.
	 */
	public int						mLayoutListRow;

	/**
	 * Ids of the two page containers. updateList makes one visible and hides the other.
	 */
	private int						mIdPageList;
	private int						mIdPageEmpty;

	/**
	 * View ids inside the row layout. The adapter uses them to fill its ViewHolder.
	 */
	public int						mIdTextNumber;
	public int						mIdTextTitle;
	private int						mIdListView;

	/**
	 * Rows currently shown. The adapter is built on this same list object, so a tap position in
	 * onItemClick indexes it directly.
	 */
	private ArrayList<ContactListData> ContactListItem	= null; 			//Item 
	private ContactLinkAdapter		mAdapter			= null;
	/**
	 * Contact whose raw contacts are listed. Null or empty makes updateList show the empty page.
	 * Every row gets a copy of it for the detail screen.
	 */
	private String					mstrContactID		= null;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Build.VERSION.SDK holds the API level as a string. At level 10 or lower the title bar is
		// removed, and this must happen before setContentView.
		if(Integer.parseInt(android.os.Build.VERSION.SDK) <= 10)
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		final Resources res   = getResources();
		final String strPackageName = getPackageName();

		// Resources are resolved by name at runtime, so the layout and id names must match the
		// resource files exactly.
		setContentView (res.getIdentifier("ve_act_com_sha_contactlinklistactivity", "layout", strPackageName));

		// Read once here. Each later updateList call reuses it.
		mstrContactID = getIntent().getStringExtra("contact_id");

		int nStringTitle= 0;

		nStringTitle  = res.getIdentifier("ve_common_contact_link_list", "string", strPackageName);

		mIdListView   = res.getIdentifier("ve_act_com_sha_list", "id", strPackageName);
		mIdPageList   = res.getIdentifier("ve_act_com_sha_pagelist", "id", strPackageName);
		mIdPageEmpty  = res.getIdentifier("ve_act_com_sha_pageempty", "id", strPackageName);

		mIdTextTitle  = res.getIdentifier("ve_act_com_sha_textTitle", "id", strPackageName);
		mIdTextNumber = res.getIdentifier("ve_act_com_sha_textnumber", "id", strPackageName);
		mLayoutListRow= res.getIdentifier("ve_act_com_sha_contactlistlink_row", "layout", strPackageName);

		// The same title string resource is given to the title bar helper here and to setTitle
		// below.
		TitleBarInfo titleBarInfo = new TitleBarInfo(ContactLinkListActivity.this);
		titleBarInfo.setTitleInfo(getString (nStringTitle));

		// Only found here. The adapter and click listener are attached later, in updateList.
		mListView = (ListView)findViewById(mIdListView);  

		// Title.
		//-----------------------------------------------------------------
		setTitle(nStringTitle);

		return;
	}

	/**
	 * The list is rebuilt every time the screen returns to the foreground. This covers the first
	 * start and coming back from ContactItemViewActivity.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// get list.
		//-----------------------------------------------------------------
		updateList();		
		return;
	}

	@Override
	protected void onDestroy() 
	{			
		// Adapter and list references are dropped before super.onDestroy so the activity no longer
		// holds rows.
		if(mAdapter != null)
		{
			mAdapter.clear();
			mAdapter = null;
		}

		mListView = null;
		if(ContactListItem != null)
		{
			ContactListItem.clear();			
			ContactListItem = null;
		}
		super.onDestroy();

		return; } 	

	/**
	 * Runs a query for each level. The Data table gives the StructuredName rows of the contact,
	 * one name per raw contact. For each, a Phone query takes the first number, and a RawContacts
	 * query checks DELETED. Example: raw contacts A (name, two numbers), B (name, no phone) and C
	 * (name, phone, DELETED 1) give one row: A with its first number.
	 */
	private void updateList()
	{
		// The page views are fetched again on each call, so the visibility changes below act on
		// the current layout.
		View PageList  = findViewById(mIdPageList);
		View PageEmpty = findViewById(mIdPageEmpty);

		//-----------------------------------------------------
		// get Database.
		//-----------------------------------------------------
		if(mstrContactID != null && mstrContactID.length() > 0)
		{
			// The filter is StructuredName mimetype and contact id. It sorts by data1 with
			// locale-aware collation; for this mimetype data1 is the display name.
			Cursor CurDataContacts = getContentResolver().query(ContactsContract.Data.CONTENT_URI, ContactProjection.mData, "mimetype = ? and contact_id = ? ", new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, mstrContactID}, "data1 COLLATE LOCALIZED ASC");
			// moveToFirst followed by isAfterLast detects an empty cursor. The do/while below
			// relies on the cursor already sitting on the first row.
			CurDataContacts.moveToFirst();
			if (CurDataContacts.isAfterLast())
			{
				//----------------------------------------------------
				// No Data.
				//----------------------------------------------------
				CurDataContacts.close();
				// No name rows means nothing to list, so only the empty page is shown.
				PageList.setVisibility(View.INVISIBLE);
				PageEmpty.setVisibility(View.VISIBLE);
			}
			else
			{
				//----------------------------------------------------
				// Initialize Data.
				//----------------------------------------------------
				if(ContactListItem != null)
				{
					ContactListItem.clear();
					ContactListItem = null;
				}
				// The old list is cleared and replaced, so rows from an earlier resume never carry
				// over.
				ContactListItem = new ArrayList<ContactListData>();

				do 
				{ 
					// RAW_CONTACT_ID and DISPLAY_NAME are in the ContactProjection.mData
					// projection, so both column lookups find a column.
					int CurIdx = CurDataContacts.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID);

					//----------------------------------------------------
					// Raw Contact's Id and Name.
					//----------------------------------------------------
					String strRawCid = CurDataContacts.getString(CurIdx);

					CurIdx = CurDataContacts.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);								
					String strDisplayName = CurDataContacts.getString(CurIdx);								

					//----------------------------------------------------
					// Raw Contact's Number.
					//----------------------------------------------------
					Cursor CurPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI                                
							, ContactProjection.mphonefield                             
							, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=?"
							, new String[]{strRawCid},null);

					// Only the first phone row is read. No sort order is given, so which number is
					// shown follows the provider's row order.
					CurPhone.moveToFirst();
					if (CurPhone.isAfterLast())
					{
						//----------------------------------------------------
						// No raw contact's phone.
						//----------------------------------------------------								
						CurPhone.close();
					}
					else
					{								
						// The cursor is closed right after reading, before the RawContacts query
						// opens another one.
						CurIdx = CurPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						String strNumber = CurPhone.getString(CurIdx);
						CurPhone.close();

						//----------------------------------------------------
						// Raw Contact's Deleted.
						//----------------------------------------------------
						Cursor CurRawContacts = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI                                
								                                          ,ContactProjection.mRawContact                                                
                                                                          ,ContactsContract.RawContacts._ID + "=?"
						                                                  ,new String[]{strRawCid},null);

						// A raw contact id with no RawContacts row is skipped without adding
						// anything.
						CurRawContacts.moveToFirst();
						if (CurRawContacts.isAfterLast())
						{
							//----------------------------------------------------
							// Data Continue.
							//----------------------------------------------------								
							CurRawContacts.close();
						}
						else
						{
							CurIdx = CurRawContacts.getColumnIndex(ContactsContract.RawContacts.DELETED);
							// A DELETED value of 1 marks a raw contact set for removal. Such
							// entries are closed and skipped.
							if(CurRawContacts.getInt(CurIdx)==1)
							{
								//----------------------------------------------------
								// Deleted Raw Contact.
								//----------------------------------------------------
								CurRawContacts.close();
							}
							else
							{
								//----------------------------------------------------
								// real available.
								//----------------------------------------------------
								CurRawContacts.close();

								// Reached only when the name, the phone and the raw contact checks
								// all passed.
								ContactListData cData = new ContactListData();

								//------------------------------------------------
								// Get data
								//------------------------------------------------
								cData.setDisplayName(strDisplayName);
								// String.valueOf returns the same text for a String argument. A
								// null id becomes the text "null".
								cData.setRawContactId(String.valueOf(strRawCid));
								cData.SetNumber(strNumber);
								// All rows carry the same contact id, the one this screen was
								// opened with.
								cData.setContactId(mstrContactID);

								//------------------------------------------------
								// ListData add
								//------------------------------------------------
								ContactListItem.add(cData);									
							}
						}							
					}
				}while (CurDataContacts.moveToNext());

				// Inner cursors are closed in every branch inside the loop. Only the outer one is
				// left to close.
				CurDataContacts.close();

				// Protects against a cleared mListView before the adapter is attached.
				if(mListView==null)
				{
					mListView = (ListView)findViewById(mIdListView);		
				}

				//----------------------------------------------------
				// Bind to our new adapter.
				//----------------------------------------------------
				if(ContactListItem != null && ContactListItem.size() > 0 )
				{								
					PageList.setVisibility(View.VISIBLE);
					PageEmpty.setVisibility(View.INVISIBLE);

					// The old adapter was built on the previous list object, which was already
					// replaced above. Clearing it leaves the new ContactListItem intact.
					if(mAdapter != null)
					{
						mAdapter.clear();							
						mAdapter = null;						
					}
					// The list is passed by reference, so adapter rows and ContactListItem stay
					// index-aligned. The listener is set again along with each new adapter.
					mAdapter = new ContactLinkAdapter(this, mLayoutListRow, ContactListItem);
					mListView.setAdapter(mAdapter);	
					mListView.setOnItemClickListener(this);
				}
				else
				{
					/* no link */
					PageList.setVisibility(View.GONE);
					// When all rows were filtered out, the list page is set to GONE. The other
					// empty cases use INVISIBLE instead.
					PageEmpty.setVisibility(View.VISIBLE);
					if(ContactListItem != null)
					{
						ContactListItem.clear();
					}
				}
			}
		}
		else
		{
			// Without a contact id no query runs and only the empty page is shown.
			PageList.setVisibility(View.INVISIBLE);
			PageEmpty.setVisibility(View.VISIBLE);				
		}
		return;
	}

	/*************************************************************************
	 * 기능 	: Item Click
	 * 파라미터 : parent : AdapterView
	 * 			: view   : View
	 * 			: position : int
	 * 			: id : long 
	 *************************************************************************/
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		//----------------------------------------------
		// Select item Data
		//----------------------------------------------
		if(parent.getItemAtPosition(position) != null)
		{
			// The position is used as an index into ContactListItem. This is correct because the
			// adapter is backed by that same list.
			ContactListData SearchListData = ContactListItem.get(position);
			if(null != SearchListData)
			{
				Intent intent = new Intent();
				// On return from the detail screen, onResume rebuilds this list.
				intent.setClass(ContactLinkListActivity.this, ContactItemViewActivity.class);			
				intent.putExtra("contact_id"    ,SearchListData.getContactId());
				intent.putExtra("raw_contact_id",SearchListData.getRawContactId());
				startActivityForResult(intent, 0);
			}
		}
	}

	/**************************************************
	 *  Holds the views of a list row
	 **************************************************/
	class ViewHolder 
	{
		/**
		 * Filled once per inflated row and stored as the row's tag, so recycled rows skip
		 * findViewById.
		 */
		TextView  mTextTitle = null;
		TextView  mTextnumber= null;
		ImageView mImgType   = null;

		@Override
		public void finalize() throws Throwable
		{
			mTextTitle  = null;
			mImgType    = null;
			mTextnumber = null;
			super.finalize();
		}
	}

	/**************************************************
	 *  Use a custom list adapter to display
	 **************************************************/
	class ContactLinkAdapter extends ArrayAdapter<Object>
	{      	
		/**
		 * mHolder and TempListData are scratch fields that each getView call overwrites.
		 */
		private LayoutInflater				mInflator = null;
		private ViewHolder					mHolder	  = null;
		private Context						mContext;
		private List<ContactListData>		mDataList;
		private ContactListData				TempListData;

		String	mOldLable = "";

		@SuppressWarnings("unchecked")
		public ContactLinkAdapter(final Context context, final int textViewResourceId, ArrayList Items)
		{
			// getView is overridden, so ArrayAdapter's own text binding for textViewResourceId is
			// not used. The id still serves as the row layout.
			super(context, textViewResourceId, Items);
			mContext  = context;
			// The same list the activity keeps. getView reads rows from it by position.
			mDataList = Items;

			mInflator = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}	

		@Override
		public void finalize() throws Throwable
		{
			if(mDataList != null)
			{
				mDataList.clear();
				mDataList = null;
			}
			mInflator = null;
			mContext  = null;
			super.finalize();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = null;
			//----------------------------------------------------
			// View create
			//----------------------------------------------------
			if (convertView == null)
			{
				// A holder is created only for newly inflated rows and attached as a tag for later
				// reuse.
				view = mInflator.inflate(mLayoutListRow, null);
				mHolder = new ViewHolder();
				mHolder.mTextTitle = (TextView) view.findViewById(mIdTextTitle);                
				mHolder.mTextnumber= (TextView) view.findViewById(mIdTextNumber);     			   
				view.setTag(mHolder);
			}
			else
			{
				// A recycled row already carries the holder set when it was inflated, and the tag
				// read below retrieves it.
				view = convertView;
			}

			//----------------------------------------------------
			// Get Data 
			//----------------------------------------------------            
			TempListData = mDataList.get(position);                              
			// Get View
			mHolder = (ViewHolder)view.getTag();

			//----------------------------------------------------
			// Data Set
			//----------------------------------------------------
			if(null != TempListData)
			{
				// Title and number always come from the row at this position, so a recycled view
				// shows current data.
				mHolder.mTextTitle.setText(TempListData.getDisplayName());
				mHolder.mTextnumber.setText(TempListData.GetNumber());
					
			}

			return view;
		}
	}	
}
