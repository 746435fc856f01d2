/*
 * Lists the raw contacts behind one contact id given as "contact_id", showing each one's name and
 * a phone number, so the user can pick one to edit. updateList rebuilds the list on every resume.
 * It reads the name rows for the contact and, for each raw contact, its first phone number and its
 * deleted flag, skipping raw contacts that have no phone or are deleted. The kept rows go into
 * ContactListItem, which backs the adapter and which onItemClick indexes by position. A tap opens
 * ProfileEditActivity for that raw contact and closes this screen. With no contact id or no kept
 * rows, the empty page is shown.
 */
package com.brivovik.activity.common.share;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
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

public class ProfileListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Ids resolved by name in onCreate; a resource that is not found gives 0.
	 */
	private int mIdListView;
	private int mIdPageList;
	private int mIdPageEmpty;
	
	//List View row
	public int mLayoutListRow;
	/**
	 * Read by ContactLinkAdapter.getView to inflate and fill each row.
	 */
	public int mIdTextTitle;
	public int mIdTextNumber;
	
	private ListView mListView = null;
	/**
	 * The rows now shown; passed to the adapter as its item list and read by position in
	 * onItemClick.
	 */
	private ArrayList<ContactListData> ContactListItem = null;
	private ContactLinkAdapter mAdapter = null;
	
	/**
	 * Comes from the launching intent; null or empty leads straight to the empty page.
	 */
	private String mstrContactID  = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)requestWindowFeature(Window.FEATURE_NO_TITLE);
		Resources res = getResources();
		String strPackageName = getPackageName();
		
		setContentView(res.getIdentifier("ve_act_com_sha_profilelistactivity", "layout", strPackageName));
		
		Intent intent = getIntent();
		mstrContactID =  intent.getStringExtra("contact_id");
		
		int nStringTitle = res.getIdentifier("ve_common_profile_contactlink_list", "string", strPackageName);
		TitleBarInfo titleBarInfo = new TitleBarInfo(this);
		titleBarInfo.setTitleInfo(getString(nStringTitle));
		
		mIdListView =  res.getIdentifier("ve_act_com_sha_list", "id", strPackageName);
		mIdPageList =  res.getIdentifier("ve_act_com_sha_pagelist", "id", strPackageName);
		mIdPageEmpty = res.getIdentifier("ve_act_com_sha_pageempty", "id", strPackageName);
		
		//list view
		mIdTextTitle = res.getIdentifier("ve_act_com_sha_textTitle", "id", strPackageName);
		mIdTextNumber = res.getIdentifier("ve_act_com_sha_textnumber", "id", strPackageName);
		mLayoutListRow = res.getIdentifier("ve_act_com_sha_contactlistlink_row", "layout", strPackageName);
		
		mListView = (ListView) findViewById(mIdListView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on each resume means changes made elsewhere show up when this screen returns
		// to the front.
		updateList();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the adapter, the list view reference and the row list before the base class
		// tears down.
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
	}
	
	//화면 표시
	private void updateList()
	{
		View listView = findViewById(mIdPageList);
		View emptyView = findViewById(mIdPageEmpty);
		
		if(mstrContactID != null && mstrContactID.length()>0){
			String strDisplayName, strRawCid;
			// Selects name rows of the contact, one per raw contact that has a name, sorted by
			// DATA1 (the display name for this MIME type) in locale order.
			Cursor CurDataContacts = getContentResolver().query(ContactsContract.Data.CONTENT_URI, ContactProjection.mData,
					ContactsContract.Data.MIMETYPE + " = ? and "+Phone.CONTACT_ID + " = ? ",new String []{ 
					"vnd.android.cursor.item/name" , mstrContactID }, "data1 COLLATE LOCALIZED ASC");
			CurDataContacts.moveToFirst();
			
			// No name rows means nothing to list, so the empty page is shown and the method
			// returns early.
			if (CurDataContacts.isAfterLast() == true) {
				CurDataContacts.close();
				listView.setVisibility(View.INVISIBLE);
				emptyView.setVisibility(View.VISIBLE);
				return;
			}
			
			if(ContactListItem != null)
			{
				ContactListItem.clear();
				ContactListItem = null;
			}		
			// A fresh list is built on every run, so rows from the previous resume are not kept.
			ContactListItem= new ArrayList<ContactListData>();

			int CurIdx;
			String strNumber;
			// The cursor already sits on the first row, so a do/while is used. A continue here
			// still runs the moveToNext condition, so a skipped row advances the cursor.
			do {
				
				CurIdx = CurDataContacts.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
				strRawCid = CurDataContacts.getString(CurIdx);
				
				CurIdx = CurDataContacts.getColumnIndex(ContactsContract.Data.DATA1);
				strDisplayName = CurDataContacts.getString(CurIdx);
				
				// Only the first phone row of this raw contact is used; a raw contact with no
				// phone is left out.
				Cursor CurPhone = getContentResolver().query(
						Phone.CONTENT_URI, ContactProjection.mphonefield, Phone.RAW_CONTACT_ID+"=?", new String []{strRawCid}, null);
				CurPhone.moveToFirst();
				if(CurPhone.isAfterLast() == true)
				{
					CurPhone.close();
					continue;
				}
				
				CurIdx = CurPhone.getColumnIndex(Phone.DATA1);
				strNumber = CurPhone.getString(CurIdx);
				CurPhone.close();
				
				// The raw contact is skipped if its row is missing or its DELETED flag is 1.
				Cursor CurRawContacts = getContentResolver().query(
						ContactsContract.RawContacts.CONTENT_URI, ContactProjection.mRawContact, ContactsContract.RawContacts._ID+"=?", new String []{strRawCid}, null);
				CurRawContacts.moveToFirst();
				if(CurRawContacts.isAfterLast() == true)
				{
					CurRawContacts.close();
					continue;
				}
				
				CurIdx = CurRawContacts.getColumnIndex(ContactsContract.RawContacts.DELETED);
				if(CurRawContacts.getInt(CurIdx) == 1)
				{
					CurRawContacts.close();
					continue;
				}	
				CurRawContacts.close();
				
				ContactListData cData = new ContactListData();		
				cData.setDisplayName(strDisplayName);
				cData.setRawContactId(String.valueOf(strRawCid));
				cData.SetNumber(strNumber);
				cData.setContactId(mstrContactID);
					
				// 데이터를 제일 끝줄에 붙인다.
				ContactListItem.add(cData);
			
			} while (CurDataContacts.moveToNext());
			CurDataContacts.close();
			
			if(mListView == null)
			{
				mListView = (ListView) findViewById(mIdListView);
			}
			
			// At least one kept row shows the list with a new adapter; zero kept rows (for
			// example, every raw contact lacking a phone) shows the empty page.
			if(ContactListItem != null && ContactListItem.size()>0)
			{
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.INVISIBLE);
				//어댑터에 전달한다.
				if(mAdapter != null)
				{
					mAdapter.clear();
					mAdapter = null;
				}
				
				// A new adapter is bound each time instead of refreshing the old one, and the
				// click listener is set again with it.
				mAdapter = new ContactLinkAdapter(this, mLayoutListRow, ContactListItem);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(this);
			}
			else
			{
				listView.setVisibility(View.INVISIBLE);
				emptyView.setVisibility(View.VISIBLE);
				if(ContactListItem != null)
				{
					ContactListItem.clear();
				}
			}
		}
		else{
			listView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		}
		
		

	}
	
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		if (av.getItemAtPosition(position) != null) {
			// The position indexes ContactListItem directly, which lines up with the adapter
			// because the adapter was built on this same list.
			ContactListData SearchListData = ContactListItem.get(position);
			if(SearchListData != null)
			{
				Intent intent = new Intent(this, ProfileEditActivity.class);
				intent.putExtra("contact_id", SearchListData.getContactId());
				intent.putExtra("raw_contact_id", SearchListData.getRawContactId());
				intent.putExtra("edittype", "1");
				startActivity(intent);
				// Finishing here means that leaving the editor returns past this list.
				finish();
			}
		}

	}
	
	/**
	 * Caches a row's text views in the row's tag, so a recycled row skips findViewById.
	 */
	class ViewHolder  {
        TextView mTextTitle = null;
        TextView mTextnumber = null;
        ImageView mImgType = null;

		@Override
		public void finalize() throws Throwable {
			mTextTitle = null;
	        mTextnumber = null;
	        mImgType = null;	
			super.finalize();
		}
        
    }
	
	class ContactLinkAdapter extends ArrayAdapter<Object> {

    	private LayoutInflater mInflator = null;
    	private ViewHolder mHolder = null;
    	private ContactListData TempListData ;
    	String  mOldLable = "";
    	private List<ContactListData> mDataList;
    	private Context mContext;
        
    	@SuppressWarnings("unchecked")
		public ContactLinkAdapter(Context context, int textViewResourceId, ArrayList items) {
            super(context, textViewResourceId, items);
            mContext = context;
    		mDataList = items;
    		mInflator = (LayoutInflater) mContext
   				 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
		public void finalize() throws Throwable {
        	if(mDataList != null)
        	{
        		mDataList.clear();
        		mDataList = null;
        	}
        	
        	mInflator = null;
        	mContext = null;
    		super.finalize();
    	}
        
        /**
         * A row is inflated only when no recycled view is given. The holder is then always read
         * back from the tag, so new and recycled rows are filled the same way from mDataList at
         * the same position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
            	v = mInflator.inflate(mLayoutListRow, null);
            	mHolder = new ViewHolder();
            	mHolder.mTextTitle = (TextView) v.findViewById(mIdTextTitle);
            	mHolder.mTextnumber = (TextView) v.findViewById(mIdTextNumber);
               
                v.setTag(mHolder);
            }

            TempListData = mDataList.get(position);     
            mHolder =  (ViewHolder)v.getTag();

            if (TempListData != null) {
                // UI변수에 셋팅한다.
                mHolder.mTextTitle.setText(TempListData.getDisplayName());
                mHolder.mTextnumber.setText(TempListData.GetNumber());
            }

            return v;
        }
    }
}
