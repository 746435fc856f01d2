/*
 * Shows a menu with two rows, one to edit and one to share the user's own profile. Both rows first
 * read the name, mobile and work phone from the "SHARE_MYPROFILE" preferences. If all three are
 * present, the row opens the editor or the share screen. Otherwise a dialog offers a new profile,
 * a pick from the contacts, or cancel. The dialog buttons route back into the same onClick, and a
 * picked contact returns through onActivityResult. That contact then goes to ProfileListActivity
 * when it has more than one live raw contact, and straight to ProfileEditActivity otherwise.
 */
package com.brivovik.activity.common.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.TitleBarInfo;

public class MyProfileActivity extends BaseActivity{
	/**
	 * Resource ids are resolved by name in onCreate with getIdentifier, so they hold 0 until
	 * onCreate runs, and a resource that is not found also yields 0.
	 */
	private int mIdLayoutEditProfile;
	private int mIdLayoutShareProfile;
	
	private int mLayoutDlgProfile;
	public int mIdDlgRoot;
	public int mIdBtnNewProfile;
	public int mIdBtnOpenProfile;
	public int mIdBtnCancelProfile;
	
	/**
	 * Only this request code is acted on in onActivityResult; every other launch here uses code 0,
	 * so its result is ignored.
	 */
	public final int MYPROFILE_CONTACT_OPEN =1003;
	/**
	 * The dialog that is showing now, or null; each path that leaves the dialog dismisses it and
	 * clears this field first.
	 */
	private AlertDialog mAlertDialog = null;
	
	public MyProfileActivity(){
		mAlertDialog = null;
	}
	
	@Override	
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must be called before setContentView, so the title bar is dropped
		// here on API 10 and below.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)requestWindowFeature(Window.FEATURE_NO_TITLE);
		Resources res = getResources();
		String strPackageName = getPackageName();
		
		setContentView(res.getIdentifier("ve_act_com_sha_myprofileactivity", "layout", strPackageName));
		 mIdLayoutEditProfile = res.getIdentifier("ve_act_com_sha_myprofileeditlayout", "id", strPackageName);
		 mIdLayoutShareProfile =res.getIdentifier("ve_act_com_sha_myprofilesharelayout", "id", strPackageName);
		 mIdDlgRoot= res.getIdentifier("ve_act_com_sha_dialog_root", "id", strPackageName);
		 mIdBtnNewProfile = res.getIdentifier("ve_act_com_sha_btn_new_profile", "id", strPackageName);
		 mIdBtnOpenProfile = res.getIdentifier("ve_act_com_sha_btn_open_profile", "id", strPackageName);
		 mIdBtnCancelProfile = res.getIdentifier("ve_act_com_sha_btn_cancel", "id", strPackageName);
		 mLayoutDlgProfile =  res.getIdentifier("ve_act_com_sha_dialog_create_myprofile", "layout", strPackageName);
		 
		 int nStringSharemainShare = res.getIdentifier("ve_common_sharemain_myprofile", "string", strPackageName);
		 
		 TitleBarInfo titleBarInfo = new TitleBarInfo(this);
		 titleBarInfo.setTitleInfo(getString(nStringSharemainShare));
		 
		 RelativeLayout myProfileLayout = (RelativeLayout) findViewById(mIdLayoutEditProfile);
		 RelativeLayout myProfileShareayout = (RelativeLayout) findViewById(mIdLayoutShareProfile);
		 // Both rows use this activity as their listener, and onClick tells them apart by view id.
		 myProfileLayout.setOnClickListener(this);
		 myProfileShareayout.setOnClickListener(this);
		 
		 setTitle(nStringSharemainShare);
		 // Only with accessibility on and below API 14 are the rows made focusable in touch mode.
		 if(DeviceInfo.isEnabledAccessibilty(getContentResolver()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			 myProfileLayout.setFocusableInTouchMode(true);
			 myProfileShareayout.setFocusableInTouchMode(true);
		 }
	}
	
	/**
	 * Handles every click on this screen, both the two main rows and the three dialog buttons, by
	 * comparing the view id with the ids resolved in onCreate.
	 */
	public void onClick(View v){
		int nId = v.getId();
		if(nId == mIdLayoutEditProfile){
			ProFileEdit();
		}
		else if(nId == mIdLayoutShareProfile){
			SharedPreferences prefs = getSharedPreferences("SHARE_MYPROFILE", Activity.MODE_PRIVATE);
			String ProFileName = prefs.getString("PROFILE_NAME", null);
			String ProFileMobile = prefs.getString("PROFILE_MOBILE", null);
			String ProFileWorkPhone = prefs.getString("PROFILE_WORKPHONE", null);
			
			// All three stored values must be non-null; an empty string still counts as present.
			if(ProFileName !=null && ProFileMobile !=null && ProFileWorkPhone!=null){
				Intent intent = new Intent(this, ProfileShareActivity.class);
				startActivityForResult(intent, 0);
			}
			else{
				showAlertDialog();
			}
			
		}
		else if(nId == mIdBtnNewProfile){
			if (mAlertDialog != null) {
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
			
			Intent intent = new Intent(this, ProfileEditActivity.class);
			// edittype "2" is sent on the paths that pass no contact; "1" is sent wherever a
			// contact_id goes along.
			intent.putExtra("edittype", "2");
			startActivityForResult(intent, 0);
		}
		else if(nId == mIdBtnOpenProfile){
			if (mAlertDialog != null) {
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
			
			// Lets the user choose one contact; its URI comes back as the result data under
			// MYPROFILE_CONTACT_OPEN.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, MYPROFILE_CONTACT_OPEN);
		}
		else if(nId == mIdBtnCancelProfile){
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves resultCode not OK, so nothing happens.
		if (resultCode == RESULT_OK) {
			switch(requestCode)
			{
			case MYPROFILE_CONTACT_OPEN:
				getContactOpenToProFile(data);
				break;
			}
		}
	}
	
	//연락처에서 연락처 가져오기
	public void getContactOpenToProFile(Intent IntentData)
	{
		String strContactID;
		// Queries the returned contact URI; the loop starts one activity for each row, reading
		// that row's _ID.
		Cursor cursor = managedQuery(IntentData.getData(), null, null, null, null);
		while (cursor.moveToNext())
		{
			strContactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			if(isLinkedContact(strContactID))
			{
				Intent intent = new Intent(this, ProfileListActivity.class);
				intent.putExtra("contact_id", strContactID);
				startActivityForResult(intent, 0);
			}
			else
			{
				Intent intent = new Intent(this, ProfileEditActivity.class);
				intent.putExtra("contact_id", strContactID);
				intent.putExtra("edittype", "1");
				startActivityForResult(intent, 0);
			}
		}
	}
	
	/**
	 * Counts the contact's raw contacts whose DELETED is 0 and returns true only when there are
	 * more than one. For example, two live raw contacts give a count of 2 and true, while one
	 * gives false. A null cursor also gives false.
	 */
	public boolean isLinkedContact(String strContactID)
	{
		String where = ContactsContract.RawContacts.CONTACT_ID + " = ? AND "
				+ ContactsContract.RawContacts.DELETED + " = ? ";
		String[] whereParameters = new String[]
				{ strContactID,  "0"};
		Cursor CurRawContacts = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String []{
				ContactsContract.RawContacts.CONTACT_ID, 
				ContactsContract.RawContacts._ID, 
				ContactsContract.RawContacts.DELETED}, where, whereParameters, null);
		
		if(CurRawContacts == null)return false;
		int CheckCount=0; 

		CheckCount = CurRawContacts.getCount();
		
		if(CheckCount > 1)
		{
			if(CurRawContacts != null){
				CurRawContacts.close();
			}
			return true;
		}
		else
		{
			if(CurRawContacts != null){
				CurRawContacts.close();
			}
			return false;
		}
		
	}
	
	/**
	 * Applies the same three-value check as the share row, but opens the editor instead of the
	 * share screen.
	 */
	public void ProFileEdit()
	{
		SharedPreferences prefs = getSharedPreferences("SHARE_MYPROFILE", Activity.MODE_PRIVATE);
		String ProFileName = prefs.getString("PROFILE_NAME", null);
		String ProFileMobile = prefs.getString("PROFILE_MOBILE", null);
		String ProFileWorkPhone = prefs.getString("PROFILE_WORKPHONE", null);
		if(ProFileName!=null && ProFileMobile !=null && ProFileWorkPhone!=null)
		{
			Intent intent = new Intent(this, ProfileEditActivity.class);
			intent.putExtra("edittype", "2");
			startActivityForResult(intent, 0);
		}
		else
		{
			showAlertDialog();
		}
	}
	
	//다이얼로그
	protected void showAlertDialog(){
		// Any earlier dialog is closed so that only one is tracked at a time.
		if(mAlertDialog != null){
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout =inflater.inflate(mLayoutDlgProfile, (ViewGroup)this.findViewById(mIdDlgRoot));
		// The buttons are looked up inside the inflated dialog layout and wired to this activity,
		// so their clicks land in onClick.
		Button btnNew = (Button )layout.findViewById(mIdBtnNewProfile);
		Button btnOpen = (Button )layout.findViewById(mIdBtnOpenProfile);
		Button btnCancel = (Button )layout.findViewById(mIdBtnCancelProfile);
		
		btnNew.setOnClickListener(this);
		btnOpen.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		if(DeviceInfo.isEnabledAccessibilty(getContentResolver())){
			btnNew.setFocusable(true);
			btnOpen.setFocusable(true);
			btnCancel.setFocusable(true);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				btnNew.setFocusableInTouchMode(true);
				btnOpen.setFocusableInTouchMode(true);
				btnCancel.setFocusableInTouchMode(true);
			}
		}
		
		builder.setView(layout);
		// show() both builds and displays the dialog; keeping it lets the button handlers dismiss
		// it.
		mAlertDialog =  builder.show();
	}

}
