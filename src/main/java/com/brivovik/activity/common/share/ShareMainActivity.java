/*
 * Presents a menu of sharing options and routes each tap to the screen that handles it. onCreate
 * resolves every view and resource ID by name at run time, stores them in fields and registers
 * this activity as the click listener; onClick compares the tapped view's ID against those fields.
 * Contact picks come back through onActivityResult, which reads the chosen contact and opens
 * either a linked-contact list or a single-contact screen, depending on isLinkedContact. The
 * profile entries check three SharedPreferences keys. When any key is missing they show a dialog
 * whose buttons also report to onClick, through the shared mAlertDialog field.
 */
package com.brivovik.activity.common.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.DefineCode;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.TitleBarInfo;

public class ShareMainActivity extends BaseActivity
{
	private static final String	TAG = ShareMainActivity.class.getName();
	
	// 텍스트, URL 생성 영역 아이디
	private int mIdTextcreatelayout;
	private int mIdUrlcreatelayout;

	/**
	 * IDs of the tappable rows, resolved in onCreate. onClick tells the rows apart only by
	 * comparing against these values.
	 */
	private int mIdRelativeHistoryshare;
	private int mIdRelativeContactshare;
	private int mIdRelativeSermonshare;
	private int mIdRelativePrayershare;
	private int mIdRelativeQtshare;
	private int mIdRelativeScheduleShare;
	
	/**
	 * mIdDlgRoot is the parent hint used when the dialog layout is inflated. The three button IDs
	 * are matched in onClick once showAlertDialog has attached this activity to those buttons.
	 */
	public int mIdDlgRoot;

	private int mIdLayoutEditProfile;
	private int mIdLayoutShareProfile;

	// 마이프로파일 부분
	public int mIdBtnNewProfile;
	public int mIdBtnOpenProfile;
	public int mIdBtnCancelProfile;
	private int mLayoutDlgProfile;

	/**
	 * Request codes for startActivityForResult. onActivityResult acts only on CONTACT_SHARE_LIST
	 * and MYPROFILE_CONTACT_OPEN; results for any other code, such as the 0 used for the barcode
	 * and profile screens, go straight to the superclass.
	 */
	public final int CONTACT_SHARE_LIST = 1000;
	public final int CONTACT_LINK_LIST = 1001;
	public final int MYPROFILE_INSERT = 1002;
	public final int MYPROFILE_CONTACT_OPEN = 1003;
	public final int MYPROFILE_CONTACT_NEW = 1004;
	public final int MYPROFILE_LIST = 1005;

	/**
	 * Holds the profile dialog while it is showing. showAlertDialog sets it, and handling any
	 * dialog button clears it, so a later showAlertDialog can dismiss an earlier instance first.
	 */
	private AlertDialog mAlertDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView, or the framework throws. It
		// is requested only on SDK level 10 and lower, with Build.VERSION.SDK parsed from its
		// string form.
		if (Integer.parseInt(Build.VERSION.SDK) <= 10)
			requestWindowFeature(Window.FEATURE_NO_TITLE);

		Resources res = this.getResources();
		String strPackageName = this.getPackageName();

		// The layout and IDs are looked up by resource name, not through generated constants.
		// getIdentifier returns 0 when a name is not found, so a renamed resource only shows up
		// later, when findViewById fails.
		setContentView(res.getIdentifier("ve_act_com_sha_sharemainactivity", "layout", strPackageName));

		mIdTextcreatelayout = res.getIdentifier("ve_act_com_sha_textcreatelayout", "id", strPackageName);
		mIdUrlcreatelayout = res.getIdentifier("ve_act_com_sha_urlcreatelayout", "id", strPackageName);
		
		
		mIdRelativeHistoryshare = res.getIdentifier("ve_act_com_sha_relative_historyshare", "id", strPackageName);
		mIdRelativeContactshare = res.getIdentifier("ve_act_com_sha_relative_contactshare", "id", strPackageName);
		
		// 설교, QT, 기도제목 영역 추가
		mIdRelativeSermonshare = res.getIdentifier("ve_act_com_sha_relative_sermon", "id", strPackageName);
		mIdRelativePrayershare = res.getIdentifier("ve_act_com_sha_relative_prayer", "id", strPackageName);
		mIdRelativeQtshare = res.getIdentifier("ve_act_com_sha_relative_qt", "id", strPackageName);
		mIdRelativeScheduleShare = res.getIdentifier("ve_act_com_sha_relative_scheduleshare", "id", strPackageName);

		// MyProfile
		mIdLayoutEditProfile = res.getIdentifier("ve_act_com_sha_myprofileeditlayout", "id", strPackageName);
		mIdLayoutShareProfile = res.getIdentifier("ve_act_com_sha_myprofilesharelayout", "id", strPackageName);

		// 다이얼로그
		mIdDlgRoot = res.getIdentifier("ve_act_com_sha_dialog_root", "id", strPackageName);
		mIdBtnNewProfile = res.getIdentifier("ve_act_com_sha_btn_new_profile", "id", strPackageName);
		mIdBtnOpenProfile = res.getIdentifier("ve_act_com_sha_btn_open_profile", "id", strPackageName);
		mIdBtnCancelProfile = res.getIdentifier("ve_act_com_sha_btn_cancel", "id", strPackageName);
		mLayoutDlgProfile = res.getIdentifier("ve_act_com_sha_dialog_create_myprofile", "layout", strPackageName);

		int nStringSharemainCreate = res.getIdentifier("ve_common_share_maintitle", "string", strPackageName);
		int nConfigFileErr = res.getIdentifier("ve_common_err_config_file", "string", strPackageName);

		// 프로젝트 타입 설정
		if (DefineCode.setProjectType(this) == false)
		{
			// If the project type cannot be set, a long toast is shown and finish is requested;
			// the rest of onCreate still runs in this call.
			Toast.makeText(getApplicationContext(), nConfigFileErr, Toast.LENGTH_LONG).show();
			finish();
		}

		// 타이틀 설정
		TitleBarInfo titleBarInfo = new TitleBarInfo(this);
		titleBarInfo.setTitleInfo(this.getString(nStringSharemainCreate));

		// 레이아웃 클릭 이벤트 처리
		RelativeLayout textLayout = (RelativeLayout) findViewById(mIdTextcreatelayout);
		RelativeLayout urlLayout = (RelativeLayout) findViewById(mIdUrlcreatelayout);
		RelativeLayout historyLayout = (RelativeLayout) findViewById(mIdRelativeHistoryshare);
		RelativeLayout contactLayout = (RelativeLayout) findViewById(mIdRelativeContactshare);
		RelativeLayout EventLayout = (RelativeLayout) findViewById(mIdRelativeScheduleShare);

		// My Profile
		RelativeLayout myProfileLayout = (RelativeLayout) findViewById(mIdLayoutEditProfile);
		RelativeLayout myProfileShareayout = (RelativeLayout) findViewById(mIdLayoutShareProfile);

		textLayout.setOnClickListener(this);
		urlLayout.setOnClickListener(this);
		EventLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);

		myProfileLayout.setOnClickListener(this);
		myProfileShareayout.setOnClickListener(this);

		// 교회전용일 기존 기도제목, 설교, QT 아이디 추가
		if (DefineCode.PROJECT_TYPE == 2)
		{
			// The sermon, prayer and QT rows get a listener only when PROJECT_TYPE equals 2. For
			// any other value those rows ignore taps, and their onClick branches are never
			// reached.
			RelativeLayout sermonLayout = (RelativeLayout) findViewById(mIdRelativeSermonshare);
			RelativeLayout prayerLayout = (RelativeLayout) findViewById(mIdRelativePrayershare);

			RelativeLayout qtLayout = (RelativeLayout) findViewById(mIdRelativeQtshare);

			sermonLayout.setOnClickListener(this);

			prayerLayout.setOnClickListener(this);

			qtLayout.setOnClickListener(this);
		}

		setTitle(nStringSharemainCreate);

		// 접근성이 켜져있다면..TAB 키로 이동하도록 설정이 필요함
		if (DeviceInfo.isEnabledAccessibilty(getContentResolver()))
		{
			// When accessibility is enabled on SDK levels below 14, the rows are made focusable in
			// touch mode so key navigation can reach them. From level 14 up, nothing is changed
			// here.
			if (Integer.parseInt(Build.VERSION.SDK) < 14)
			{
				textLayout.setFocusableInTouchMode(true);
				urlLayout.setFocusableInTouchMode(true);
				historyLayout.setFocusableInTouchMode(true);
				contactLayout.setFocusableInTouchMode(true);
				EventLayout.setFocusableInTouchMode(true);
				// MyProfile
				myProfileLayout.setFocusableInTouchMode(true);
				myProfileShareayout.setFocusableInTouchMode(true);
			}
		}

	} // Oncreate

	/**
	 * Dispatches through an if-else chain on the tapped view's ID, and the first matching field
	 * wins. The barcode and profile screens start for result with code 0, while history, sermon,
	 * prayer, QT and schedule start without a result.
	 */
	@Override
	public void onClick(View v)
	{
		int nId = v.getId();
		Intent intent = null;

		if (nId == mIdTextcreatelayout)
		{
			// 텍스트 바코드 생성
			intent = new Intent(this, TextCreatetActivity.class);
			startActivityForResult(intent, 0);
		}
		else if (nId == mIdUrlcreatelayout)
		{
			// URL 바코드 생성
			intent = new Intent(this, URLCreatetActivity.class);
			startActivityForResult(intent, 0);
		}
		else if (nId == mIdRelativeHistoryshare)
		{
			// 히스토리 공유
			intent = new Intent(Intent.ACTION_MAIN);
			// Targets are named by class-name strings, so a renamed or moved activity is caught
			// only at run time, when the intent cannot be resolved.
			intent.setClassName(this, "com.brivovik.activity.basic.history.HistoryListActivity");
			startActivity(intent);
		}
		else if (nId == mIdRelativeSermonshare)
		{
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName(this, "com.brivovik.activity.worship.sermon.SermonSubActivity");
			startActivity(intent);
		}
		else if (nId == mIdRelativePrayershare)
		{
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName(this, "com.brivovik.activity.worship.prayer.PrayerListActivity");
			startActivity(intent);
		}
		else if (nId == mIdRelativeQtshare)
		{
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName(this, "com.brivovik.activity.worship.qt.QtMainActivity");
			startActivity(intent);
		}
		else if (nId == mIdRelativeContactshare)
		{
			// 연락처 공유
			Uri uriContacts = ContactsContract.Contacts.CONTENT_URI;
			// Opens the system contact picker. The chosen contact URI comes back under
			// CONTACT_SHARE_LIST and is handled by getContactInfo.
			intent = new Intent(Intent.ACTION_PICK, uriContacts);
			startActivityForResult(intent, CONTACT_SHARE_LIST);
		}
		else if (nId == mIdRelativeScheduleShare)
		{
			intent = new Intent(this, EventListActivity.class);
			startActivity(intent);
		}
		else if (nId == mIdLayoutEditProfile)
		{
			// 마이 프로필 수정
			modifyProfile();
		}
		else if (nId == mIdLayoutShareProfile)
		{
			// Same completeness test as modifyProfile: the profile counts as set only when name,
			// mobile and work phone are all stored. An empty string still counts as present; only
			// a missing key brings up the dialog.
			SharedPreferences pref = getSharedPreferences("SHARE_MYPROFILE", MODE_PRIVATE);
			String strName = pref.getString("PROFILE_NAME", null);
			String strMobile = pref.getString("PROFILE_MOBILE", null);
			String strWorkPhone = pref.getString("PROFILE_WORKPHONE", null);

			if (strName == null || strMobile == null || strWorkPhone == null)
			{
				showAlertDialog();
			}
			else
			{
				// My Profile 공유
				intent = new Intent(this, ProfileShareActivity.class);
				startActivityForResult(intent, 0);
			}

		}
		else if (nId == mIdBtnNewProfile)
		{
			// The dialog is closed and forgotten before the next screen starts, so mAlertDialog is
			// null again when the user returns.
			if (mAlertDialog != null)
			{
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}

			intent = new Intent(this, ProfileEditActivity.class);
			intent.putExtra("edittype", "2");
			startActivityForResult(intent, 0);
		}
		else if (nId == mIdBtnOpenProfile)
		{
			if (mAlertDialog != null)
			{
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}

			// Picks a contact to seed the profile. The result returns under MYPROFILE_CONTACT_OPEN
			// and goes to getContactOpenToProFile.
			intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, MYPROFILE_CONTACT_OPEN);
		}
		else if (nId == mIdBtnCancelProfile)
		{
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only successful results are acted on; a cancelled picker does nothing here. The
		// superclass is called afterwards in every case.
		if (RESULT_OK == resultCode)
		{
			switch (requestCode)
			{
			case CONTACT_SHARE_LIST:
				getContactInfo(data);
				break;
			case MYPROFILE_CONTACT_OPEN:
				getContactOpenToProFile(data);
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	} // onActivityResult

	/**
	 * <pre>
	 * 1. 개요 : 
	 * 선택된 연락처에 링크된 연락처가 있으면 링크 목록을, 없으면 연락처 공유 화면을 연다.
	 * </pre>
	 * 
	 * @param IntentData
	 */
	public void getContactInfo(Intent IntentData)
	{
		// managedQuery ties the cursor to this activity's lifecycle, so the cursor is not closed
		// here. Only the first row is read, and a null or empty cursor leads to no screen at all.
		Cursor cursor = managedQuery(IntentData.getData(), null, null, null, null);

		if (cursor != null && cursor.moveToNext())
		{
			String strContactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

			// Example: a contact joined from two raw contacts opens ContactLinkListActivity, and
			// one with a single raw contact opens ContactItemViewActivity. Both receive the ID as
			// "contact_id".
			if (isLinkedContact(strContactID))
			{
				Intent intent = new Intent(this, ContactLinkListActivity.class);
				intent.putExtra("contact_id", strContactID);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(this, ContactItemViewActivity.class);
				intent.putExtra("contact_id", strContactID);
				startActivity(intent);
			}

		}
	} // getContactInfo

	/**
	 * <pre>
	 * 1. 개요 : 
	 * 해당 연락처에 대해서 link 가 되었는지 여부 를 확인한다.
	 * </pre>
	 * 
	 * @param strContactID
	 * @return 링크된 연락처이면 true
	 */
	public boolean isLinkedContact(String strContactID)
	{
		// Counts the non-deleted raw contacts that make up the given contact. Example: a count of
		// 2 gives true, while a count of 1 or 0 gives false, and so does a null cursor.
		boolean bRtn = false;

		// The contact ID is a bound argument, and the second argument "0" limits the match to raw
		// contacts not marked deleted.
		String		where = ContactsContract.RawContacts.CONTACT_ID + " = ? AND " + ContactsContract.RawContacts.DELETED + " = ? ";
		String[]	whereParameters = new String[] {strContactID, "0"};
		
		Cursor cursor = getContentResolver().query(
				ContactsContract.RawContacts.CONTENT_URI,
				new String[] { ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts._ID, ContactsContract.RawContacts.DELETED },
				where, whereParameters, null);

		if (cursor == null)
		{
			bRtn = false;
		}
		else
		{
			if (cursor.getCount() > 1)
				bRtn = true;
			// This cursor comes straight from the content resolver, so unlike a managedQuery
			// result it has to be closed here.
			cursor.close();
		}

		return bRtn;
	}

	/**
	 * <pre>
	 * 1. 개요 : 
	 * 선택된 연락처에 대해서 처리한다.
	 * </pre>
	 * 
	 * @param IntentData
	 */
	public void getContactOpenToProFile(Intent IntentData)
	{
		// Each row of the picked contact's cursor starts one screen for result with code 0. Linked
		// contacts go to ProfileListActivity; others go to ProfileEditActivity with edittype "1"
		// and the contact ID.
		Cursor cursor = managedQuery(IntentData.getData(), null, null, null, null);

		while (cursor.moveToNext())
		{
			String strContactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

			if (isLinkedContact(strContactID))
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
	} // getContactOpenToProFile

	/**
	 * <pre>
	 * 1. 개요 : 
	 * My Profile에 대해서 탭했을 경우의 처리
	 * </pre>
	 * 
	 */
	public void modifyProfile()
	{
		// If any of the three keys is absent, the create dialog is shown. Otherwise the editor
		// opens with edittype "2" and no contact ID.
		SharedPreferences pref = getSharedPreferences("SHARE_MYPROFILE", MODE_PRIVATE);
		String strName = pref.getString("PROFILE_NAME", null);
		String strMobile = pref.getString("PROFILE_MOBILE", null);
		String strWorkPhone = pref.getString("PROFILE_WORKPHONE", null);

		if (strName == null || strMobile == null || strWorkPhone == null)
		{
			// Show Dialog
			showAlertDialog();
		}
		else
		{
			Intent intent = new Intent(this, ProfileEditActivity.class);
			intent.putExtra("edittype", "2");
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * <pre>
	 * 1. 개요 : 
	 * 프로파일 생성 다이얼로그
	 * </pre>
	 * 
	 */
	protected void showAlertDialog()
	{
		// Any dialog still held is dismissed first, so only one profile dialog is tracked at a
		// time.
		if (mAlertDialog != null)
		{
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}

		Context mContext = ShareMainActivity.this;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		// The buttons below are searched for in the view that inflate returns, not in the
		// activity's content view.
		View layout = inflater.inflate(mLayoutDlgProfile, (ViewGroup) findViewById(mIdDlgRoot));

		Button btnNew = (Button) layout.findViewById(mIdBtnNewProfile);
		Button btnOpen = (Button) layout.findViewById(mIdBtnOpenProfile);
		Button btnCancel = (Button) layout.findViewById(mIdBtnCancelProfile);

		// The buttons share this activity's onClick, which recognises them by their three stored
		// IDs.
		btnNew.setOnClickListener(this);
		btnOpen.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		if (DeviceInfo.isEnabledAccessibilty(getContentResolver()))
		{
			btnNew.setFocusable(true);
			btnOpen.setFocusable(true);
			btnCancel.setFocusable(true);

			if (Integer.parseInt(Build.VERSION.SDK) < 14)
			{
				btnNew.setFocusableInTouchMode(true);
				btnOpen.setFocusableInTouchMode(true);
				btnCancel.setFocusableInTouchMode(true);
			}
		}

		builder.setView(layout);
		// show creates and displays the dialog and returns it; the returned dialog is kept so
		// onClick can dismiss it.
		mAlertDialog = builder.show();
	} // showAlertDialog

} // Activity
