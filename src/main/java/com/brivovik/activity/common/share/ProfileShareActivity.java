/*
 * Shows, edits and saves a personal profile (name, phones, fax, email, organization, address, web
 * site, memo and a photo) kept in the "SHARE_MYPROFILE" preferences, then hands it to the encoder
 * as a TypeNameCard. onCreate resolves every view and resource by name, fills the fields from the
 * preferences and routes all clicks to onClick. A photo is picked and cropped through a gallery
 * intent into a temporary file on external storage, shown at once, and copied into app-internal
 * storage only when the profile is saved. mstrPhotoTempPath is the shared state that links
 * picking, showing, saving, deleting and cleanup.
 */
package com.brivovik.activity.common.share;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.code.EncodeResolver;
import com.brivovik.common.code.type.TypeNameCard;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;
import com.brivovik.common.util.TitleBarInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ProfileShareActivity extends BaseActivity {
	private final String TAG = ProfileShareActivity.class.getName();

	private int mDrawAddProfile;

	/**
	 * Crop target on external storage; null until the gallery is first launched, "" after a delete
	 * or an empty cancelled pick.
	 */
	private String mstrPhotoTempPath = null;
	/**
	 * Internal destination the saved photo is copied to; set in onCreate after the fields are
	 * filled.
	 */
	private String mstrPhotoPath = null;
	/**
	 * Holds every profile value under fixed keys; written only by shareProfile and PhotoDel.
	 */
	SharedPreferences mPrefs;

	private final String PROFILE_PHOTO_NAME = "myphoto.jpg";

	private EditText mContactNameEditText;
	private EditText mContactPhoneEditTextOne;
	private EditText mContactPhoneEditTextTwo;
	private EditText mContactFaxEditText;
	private EditText mContactEmailEditTextOne;
	private EditText mContactCompanyEditText;
	private EditText mContactDeptEditText;
	private EditText mContactJobTitleEditText;
	private EditText mContactZipCodeEditText;
	private EditText mContactAddressEditText;
	private EditText mContactWebSiteEditText;
	private EditText mContactMemoEditText;

	private int mIdBtnSave;
	private int mIdBtnCancel;
	private int mIdBtnDelete;
	private int mIdImgPhoto; // addpic 클릭
	public int mIdBtnChangePhoto; // popup - 다시 선택하기
	public int mIdBtnDeletePhoto; // popup - 사진 삭제하기
	public int mIdBtnCancelPhoto; // popup - 취소하기
	public int mIdAlertRoot; // popup dialog
	public int mLayoutAlert; // popup layout

	private AlertDialog mAlertDialog = null;

	/**
	 * Request code matched in onActivityResult to recognize the crop result.
	 */
	public final int MYPROFILE_PHOTO_PICK = 1010;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On SDK level 10 and below the window title is removed; this must come before
		// setContentView.
		if (Integer.parseInt(Build.VERSION.SDK) <= 10) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		int nIdEidtName;
		int nIdEidtPhone01;
		int nIdEidtPhone02;
		int nIdEidtEmail;
		int nIdEidtFax;
		int nIdEidtCompany;
		int nIdEidtDept;
		int nIdEidtJopTitle;
		int nIdEidtZipCode;
		int nIdEidtAddress;
		int nIdEidtWebSite;
		int nIdEidtMemo;

		int nStringTitle;

		Resources res = getResources();
		String strPackageName = getPackageName();

		// Views and resources are resolved by name at run time, so a missing name yields id 0 and
		// a later findViewById returns null.
		setContentView(res.getIdentifier("ve_act_com_sha_profileshareactivity",
				"layout", strPackageName));

		// 정보 가지고 오는 id를 세트.
		nIdEidtName = res.getIdentifier("ve_act_com_sha_contactNameEditText",
				"id", strPackageName);
		nIdEidtPhone01 = res.getIdentifier(
				"ve_act_com_sha_contactPhoneEditTextOne",
				"id", strPackageName);
		nIdEidtPhone02 = res.getIdentifier(
				"ve_act_com_sha_contactPhoneEditTextTwo",
				"id", strPackageName);
		nIdEidtEmail = res.getIdentifier(
				"ve_act_com_sha_contactEmailEditTextOne",
				"id", strPackageName);
		nIdEidtFax = res.getIdentifier("ve_act_com_sha_contactFaxEditText",
				"id", strPackageName);
		nIdEidtCompany = res.getIdentifier(
				"ve_act_com_sha_contactCompanyEditText",
				"id", strPackageName);
		nIdEidtDept = res.getIdentifier("ve_act_com_sha_contactDeptEditText",
				"id", strPackageName);
		nIdEidtJopTitle = res.getIdentifier(
				"ve_act_com_sha_contactJobTitleEditText",
				"id", strPackageName);
		nIdEidtZipCode = res.getIdentifier("ve_act_com_sha_contactZipcodeEditText",
				"id", strPackageName);
		nIdEidtAddress = res.getIdentifier(
				"ve_act_com_sha_contactAddressEditText",
				"id", strPackageName);
		nIdEidtWebSite = res.getIdentifier(
				"ve_act_com_sha_contactWebsiteEditText",
				"id", strPackageName);
		nIdEidtMemo = res.getIdentifier("ve_act_com_sha_contactMemoEditText",
				"id", strPackageName);

		nStringTitle = res.getIdentifier("ve_common_sharemain_myprofileshare",
				"string", strPackageName);

		mIdBtnSave = res.getIdentifier("ve_act_com_sha_contactSaveButton",
				"id", strPackageName);

		mIdImgPhoto = res.getIdentifier("ve_act_com_sha_img_photo",
				"id", strPackageName);
		mIdBtnChangePhoto = res.getIdentifier("ve_act_com_sha_btn_photo_change",
				"id", strPackageName);
		mIdBtnDeletePhoto = res.getIdentifier("ve_act_com_sha_btn_photo_del", 
				"id", strPackageName);
		mIdBtnCancelPhoto = res.getIdentifier("ve_act_com_sha_btn_cancel",
				"id", strPackageName);
		mIdAlertRoot = res.getIdentifier("ve_act_com_sha_dialog_root",
				"id", strPackageName);
		mDrawAddProfile = res.getIdentifier("ve_act_com_sha_img_profile_addpic",
				"drawable", strPackageName);
		mLayoutAlert = res.getIdentifier("ve_act_com_sha_dialog_photo_del",
				"layout", strPackageName);
		
		
		// 타이틀 셋.
		TitleBarInfo titleBarInfo = new TitleBarInfo(this);
		titleBarInfo.setTitleInfo(getString(nStringTitle));

		mContactNameEditText = (EditText) findViewById(nIdEidtName);
		mContactPhoneEditTextOne = (EditText) findViewById(nIdEidtPhone01);
		mContactPhoneEditTextTwo = (EditText) findViewById(nIdEidtPhone02);
		mContactEmailEditTextOne = (EditText) findViewById(nIdEidtEmail);
		mContactFaxEditText = (EditText) findViewById(nIdEidtFax);
		mContactCompanyEditText = (EditText) findViewById(nIdEidtCompany);
		mContactDeptEditText = (EditText) findViewById(nIdEidtDept);
		mContactJobTitleEditText = (EditText) findViewById(nIdEidtJopTitle);
		mContactZipCodeEditText = (EditText) findViewById(nIdEidtZipCode);
		mContactAddressEditText = (EditText) findViewById(nIdEidtAddress);
		mContactWebSiteEditText = (EditText) findViewById(nIdEidtWebSite);
		mContactMemoEditText = (EditText) findViewById(nIdEidtMemo);

		// 저장된 프로필 데이터를 가져옴.
		mPrefs = getSharedPreferences("SHARE_MYPROFILE", MODE_PRIVATE);
		setDisplayName();
		setNumber();
		setEmail();
		setOrganization();
		setAddress();
		setHomePage();
		setMemo();
		setPhoto();

		String strRootPath = getFilesDir().getAbsolutePath();
		mstrPhotoPath = strRootPath + "/contents/myprofile/" + PROFILE_PHOTO_NAME;

		Button ContactSaveButton = (Button) findViewById(mIdBtnSave);
		ContactSaveButton.setOnClickListener(this);

		findViewById(mIdImgPhoto).setOnClickListener(this);
		setTitle(nStringTitle);

		// Only when accessibility is on and the SDK level is below 14 does the save button become
		// focusable in touch mode.
		if (DeviceInfo.isEnabledAccessibilty(getContentResolver())) {
			if (Integer.parseInt(Build.VERSION.SDK) < 14) {
				ContactSaveButton.setFocusableInTouchMode(true);
			}
		}
	}

	@Override
	public void onDestroy() {
		if (mstrPhotoTempPath != null) {
			FileManager.deleteFile(mstrPhotoTempPath);
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		int nViewId = v.getId();

		if (nViewId == mIdBtnSave) {
			// The screen closes only when validation passed; the encoder result does not affect
			// this.
			if (shareProfile() == true) {
				this.finish();
			}
		} else if(nViewId == mIdImgPhoto){
			// Without any photo, a tap goes straight to the gallery; otherwise the
			// change/delete/cancel dialog is shown.
			if (IsPhotoChk() != true) {
				GalleryCropPhoto();
			} else {
				showAlertDialog();
			}
		}else if( nViewId == mIdBtnChangePhoto ){
			// The dialog is dismissed and cleared before acting, so showAlertDialog starts from a
			// null dialog next time.
			if (mAlertDialog != null) {
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
			GalleryCropPhoto();
		}else if( nViewId == mIdBtnDeletePhoto ){
			if (mAlertDialog != null) {
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
			PhotoDel();
		}else if( nViewId == mIdBtnCancelPhoto ){
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}
	
	/**
	 * Each set* method copies one group of stored values into its fields, using "" when a key is
	 * absent.
	 */
	public void setDisplayName() {
		String strName = "";

		strName = mPrefs.getString("PROFILE_NAME", "");
		mContactNameEditText.setText(strName);
	}

	public void setNumber() {
		String strData = "";

		strData = mPrefs.getString("PROFILE_MOBILE", "");
		mContactPhoneEditTextOne.setText(strData);

		strData = mPrefs.getString("PROFILE_WORKPHONE", "");
		mContactPhoneEditTextTwo.setText(strData);

		strData = mPrefs.getString("PROFILE_WORKFAX", "");
		mContactFaxEditText.setText(strData);
	}

	public void setEmail() {
		String strData = "";

		strData = mPrefs.getString("PROFILE_WORKEMAIL", "");
		mContactEmailEditTextOne.setText(strData);
	}

	public void setOrganization() {
		String strData = "";

		strData = mPrefs.getString("ORGANIZATION_COMPANY", "");
		mContactCompanyEditText.setText(strData);

		strData = mPrefs.getString("ORGANIZATION_DEPARTMENT", "");
		mContactDeptEditText.setText(strData);

		strData = mPrefs.getString("ORGANIZATION_POSITION", "");
		mContactJobTitleEditText.setText(strData);
	}

	public void setAddress() {
		String strData = "";

		strData = mPrefs.getString("ADDR_ZIPCODE", "");
		mContactZipCodeEditText.setText(strData);

		strData = mPrefs.getString("ADDR_DETAIL", "");
		mContactAddressEditText.setText(strData);
	}

	public void setHomePage() {
		String strData = "";

		strData = mPrefs.getString("PROFILE_HOMEPAGE", "");
		mContactWebSiteEditText.setText(strData);
	}

	public void setMemo() {
		String strData = "";

		strData = mPrefs.getString("PROFILE_MEMO", "");
		mContactMemoEditText.setText(strData);
	}

	public void setPhoto() {

		// The stored value is a file path; an empty path makes loadBitmap fall back to the
		// placeholder drawable.
		String strPath = mPrefs.getString("PROFILE_PHOTO", "");

		// 사진을 보여줌.
		loadBitmap(strPath);
	}

	/**
	 * Validates, stores and encodes the edited profile, returning false only when validation
	 * fails. Example: a name with both phone fields empty shows the number error and saves
	 * nothing.
	 */
	public boolean shareProfile() {
		String strName = mContactNameEditText.getText().toString();
		String strMobileNumber = mContactPhoneEditTextOne.getText().toString();
		String strTelNumber = mContactPhoneEditTextTwo.getText().toString();
		String strFaxNumber = mContactFaxEditText.getText().toString();
		String strEmail = mContactEmailEditTextOne.getText().toString();
		String strCompany = mContactCompanyEditText.getText().toString();
		String strDepartment = mContactDeptEditText.getText().toString();
		String strJopTitle = mContactJobTitleEditText.getText().toString();
		String strZipCode = mContactZipCodeEditText.getText().toString();
		String strAddress = mContactAddressEditText.getText().toString();
		String strHomepage = mContactWebSiteEditText.getText().toString();
		String strMemo = mContactMemoEditText.getText().toString();

		boolean bSuccess = true;

		int nStringErrName;
		int nStringErrNum;
		int nStringBarcodeErrMsg;

		Resources res = getResources();
		String strPackageName = getPackageName();

		nStringErrName = res.getIdentifier("ve_common_profile_save_name_err",
				"string", strPackageName);

		nStringErrNum = res.getIdentifier("ve_common_profile_save_num_err",
				"string", strPackageName);

		nStringBarcodeErrMsg = res.getIdentifier("ve_common_share_failed_createbarcode",
				"string", strPackageName);

		// A name is required, and at least one of the mobile and work phone fields must be
		// non-empty.
		if (strName.length() <= 0) {
			Toast.makeText(getApplicationContext(), nStringErrName,
					Toast.LENGTH_SHORT).show();
			bSuccess = false;
		} else if (strMobileNumber.length() <= 0
				&& strTelNumber.length() <= 0) {
			Toast.makeText(getApplicationContext(), nStringErrNum,
					Toast.LENGTH_SHORT).show();
			bSuccess = false;
		} else if (strName.length() <= 0) {
			Toast.makeText(getApplicationContext(), nStringErrName,
					Toast.LENGTH_SHORT).show();
			bSuccess = false;
		} else if (strMobileNumber.length() <= 0
				&& strTelNumber.length() <= 0) {
			Toast.makeText(getApplicationContext(), nStringErrNum,
					Toast.LENGTH_SHORT).show();
			bSuccess = false;
		} else {

			mPrefs.edit();

			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString("PROFILE_NAME", strName);
			editor.putString("PROFILE_MOBILE", strMobileNumber);
			editor.putString("PROFILE_WORKPHONE", strTelNumber);
			editor.putString("PROFILE_WORKFAX", strFaxNumber);
			editor.putString("PROFILE_WORKEMAIL", strEmail);
			editor.putString("ORGANIZATION_COMPANY", strCompany);
			editor.putString("ORGANIZATION_DEPARTMENT", strDepartment);
			editor.putString("ORGANIZATION_POSITION", strJopTitle);
			editor.putString("ADDR_ZIPCODE", strZipCode);
			editor.putString("ADDR_DETAIL", strAddress);
			editor.putString("PROFILE_HOMEPAGE", strHomepage);
			editor.putString("PROFILE_MEMO", strMemo);

			// A pending crop is moved into internal storage and its path recorded; without one,
			// the previously stored photo path stays.
			if (mstrPhotoTempPath != null && mstrPhotoTempPath.length() > 0) {
				FileManager.copyFileToFile(mstrPhotoTempPath, mstrPhotoPath,
						true);
				FileManager.deleteFile(mstrPhotoTempPath);
				editor.putString("PROFILE_PHOTO", mstrPhotoPath);
			}

			// The read below comes after commit so it sees either the path just written or the
			// earlier stored one.
			editor.commit();

			String strPhotoPath = mPrefs.getString("PROFILE_PHOTO", "");

			// Each field is passed in setData's parameter order with the resampled photo bytes,
			// which are null when there is no photo; encoding runs only if setData returns true.
			TypeNameCard nameCard = new TypeNameCard(254);
			if (nameCard.setData(
					strName, // 이름
					strMobileNumber, // 휴대번호
					strTelNumber, // 전화번호
					strFaxNumber, // 팩스번호
					strCompany, // 회사
					strDepartment, // 부서
					strJopTitle, // 직위
					strEmail, // 이메일
					strZipCode, // 우편번호
					strAddress, // 주소
					strHomepage, // 홈페이지
					strMemo, // 메모
					reSamplingPhoto(strPhotoPath)) == true) {
				if (EncodeResolver.get().encode(this, 1,
						strName, nameCard) == false) {
					
					// A failed encode only shows a toast; bSuccess stays true and the screen still
					// closes.
					Toast.makeText(getApplicationContext(), nStringBarcodeErrMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		return bSuccess;
	}

	/**
	 * Launches an image picker that crops to a 1:1 square scaled to 50x50 and writes a JPEG to the
	 * file from getPhotoPath instead of returning the bitmap.
	 */
	public void GalleryCropPhoto() {
		int Output_X = 50;
		int Output_Y = 50;
		int Aspect_Xint = 1; 
		int Aspect_Yint = 1;
		boolean ReturnData = false; // 리턴값이 없음
		boolean Scale = true; // 스케일을 사용함
		boolean FaceCheck = true;

		try {
			// 크롭할 이미지를 지정
			// 내 사진 앨범을 호출
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");

			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", Aspect_Xint); // x축 비율
			intent.putExtra("aspectY", Aspect_Yint); // y축 비율
			intent.putExtra("outputX", Output_X); // 크롭한 이미지의 x축 사이즈
			intent.putExtra("outputY", Output_Y); // 크롭한 이미지의 y축 사이즈
			intent.putExtra("scale", Scale); // 잘라낸 이미지를 설정된 크기로 확대 및 축소 함
			intent.putExtra("return-data", ReturnData);
			// getPhotoPath sets mstrPhotoTempPath and creates the empty target file before the
			// picker starts, even if it then fails to launch.
			intent.putExtra("output", getPhotoPath()); // 이미지 저장 경로
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());

			if (!FaceCheck) {
				intent.putExtra("noFaceDetection", true); // 얼굴을 인식하지 않음
			} else {
				intent.putExtra("noFaceDetection", false);
			}
			startActivityForResult(intent, MYPROFILE_PHOTO_PICK);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "We did not find a MediaStore Gallery",
					Toast.LENGTH_LONG).show();
			Log.e(TAG, ""+e.getMessage());
		}
	}

	/**
	 * Builds the crop target as external storage root + application label + PROFILE_PHOTO_NAME,
	 * creating parent folders and an empty file so the picker has a place to write.
	 */
	private Uri getPhotoPath() {

		String appDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		PackageManager pm = getPackageManager();
		String appName = pm.getApplicationLabel(getApplicationInfo()).toString();

		String dirPath = appDir + "/" + appName;
		mstrPhotoTempPath = dirPath + "/" + PROFILE_PHOTO_NAME;
		File f = new File(mstrPhotoTempPath);
		if (!f.exists()) {
			String parent = f.getParent();
			try {
				File ParentDir = new File(parent);
				ParentDir.mkdirs(); // 디렉토리를 형성 만들때
			}
			catch (SecurityException e) {
				Log.e(TAG, ""+e.getMessage());
			}
		}
		try {
			f.createNewFile(); // crop
		} catch (IOException e) {
			Log.e(TAG, ""+e.getMessage());
		}

		return Uri.fromFile(f);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result code가 OK 이면,

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MYPROFILE_PHOTO_PICK:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// Shown only when the result Intent carries extras.
						loadBitmap(mstrPhotoTempPath);
					}
				}
				break;
			}
		} else {
			// A cancelled pick keeps an earlier crop; only the empty target made for this pick is dropped.
			if (mstrPhotoTempPath != null && new File(mstrPhotoTempPath).length() == 0) {
				FileManager.deleteFile(mstrPhotoTempPath);
				mstrPhotoTempPath = "";
			}
		}
	}

	/**
	 * Removes both photo files, clears the pending crop and the stored path, then shows the
	 * placeholder.
	 */
	public void PhotoDel() {

		if (mstrPhotoPath != null) {
			FileManager.deleteFile(mstrPhotoPath);
		}
		if (mstrPhotoTempPath != null) {
			FileManager.deleteFile(mstrPhotoTempPath);
		}

		mstrPhotoTempPath = "";

		mPrefs.edit();

		SharedPreferences.Editor editor = mPrefs.edit();
		// Writing null removes the key, so later reads of PROFILE_PHOTO get the "" default.
		editor.putString("PROFILE_PHOTO", null);
		editor.commit();

		// An empty path cannot be decoded, which leads loadBitmap to the placeholder drawable.
		loadBitmap("");
	}

	/**
	 * Any open dialog is closed first, so at most one photo dialog is tracked in mAlertDialog.
	 */
	protected void showAlertDialog() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// For example, a customized layout for an AlertDialog
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The dialog's three buttons are found by the field ids that onClick compares against.
		View layout = inflater.inflate(mLayoutAlert,
				(ViewGroup) findViewById(mIdAlertRoot));
		Button btnDelete = (Button) layout.findViewById(mIdBtnDeletePhoto);
		Button btnChange= (Button) layout.findViewById(mIdBtnChangePhoto);
		Button btnCancel= (Button) layout.findViewById(mIdBtnCancelPhoto);
		
		btnDelete.setOnClickListener(this);
		btnChange.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
					
		// With accessibility on, the dialog buttons become focusable, and also focusable in touch
		// mode below SDK level 14.
		if (DeviceInfo.isEnabledAccessibilty(getContentResolver())) {
			btnDelete.setFocusable(true);
			btnChange.setFocusable(true);
			btnCancel.setFocusable(true);
			if (Integer.parseInt(Build.VERSION.SDK) < 14) {
				btnDelete.setFocusableInTouchMode(true);
				btnChange.setFocusableInTouchMode(true);
				btnCancel.setFocusableInTouchMode(true);
			}
		}
		builder.setView(layout);
		mAlertDialog = builder.show();
	}

	// 사진 정보를 셋함....
	public void loadBitmap(String strPath) {
		Bitmap bmpPhoto;
		bmpPhoto = BitmapFactory.decodeFile(strPath);
		ImageView ImgPhoto = (ImageView) findViewById(mIdImgPhoto);

		if (bmpPhoto != null) {
			ImgPhoto.setImageBitmap(bmpPhoto);
		} else {
			bmpPhoto = BitmapFactory.decodeResource(this.getResources(),
					mDrawAddProfile);
			if (bmpPhoto != null) {
				ImgPhoto.setImageBitmap(bmpPhoto);
			}
		}
	}

	/**
	 * True when a crop is pending (non-empty temporary path) or a photo path is stored; an empty
	 * cancelled pick resets the temporary path to "", so it no longer counts.
	 */
	public boolean IsPhotoChk() {
		boolean bRes = false;

		if (mstrPhotoTempPath != null && mstrPhotoTempPath.length() > 0) {
			bRes = true;
		} else {

			String strPhotoPath = mPrefs.getString("PROFILE_PHOTO", "");

			if (strPhotoPath.length() > 0) {
				bRes = true;
			}
		}

		return bRes;
	}

	/**
	 * Returns JPEG bytes of the photo downsampled to roughly 3072 / 3 = 1024 pixels, or null for a
	 * null path, an undecodable file, or a compress failure.
	 */
	public byte[] reSamplingPhoto(String photoPath) {
		byte[] Result = null;
		
		if (photoPath == null)
			return Result;
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions into opts; no pixels are loaded.
		opts.inJustDecodeBounds = true;
		opts.inSampleSize = 1;
		
		Bitmap bmpPhoto = BitmapFactory.decodeFile(photoPath, opts);
		
		int nSampleSize = 1;
		
		{
			int width = opts.outWidth;
			int height = opts.outHeight;
			// Size counts three bytes per pixel. Example for the 50x50 crop: size 7500 > 3072,
			// rate = sqrt(3072 / 7500) = 0.64, DesireWidth = 32, so nSampleSize = round(50 / 32) =
			// 2.
			int size = width * height * 3;
			double DefaultSize = 3072.0;
			if (size > DefaultSize) {
				double rate = Math.sqrt(DefaultSize / size);
				float DesireWidth = (float)(width * rate); // 실제 변경될 가로길이
				float DesireHeight = (float)(height * rate); // 실제 변경될 세로길이
				nSampleSize = Math.round(width / DesireWidth);
			}
		}
		
		
	    ByteArrayOutputStream stream = null;
			
		// The second pass decodes the pixels at the chosen sample size with density scaling turned
		// off, so the file's own dimensions drive the result.
		opts.inJustDecodeBounds = false;
		opts.inScaled = false;			
		opts.inSampleSize = nSampleSize;
		try {
			bmpPhoto = BitmapFactory.decodeFile(photoPath, opts);
		} catch (Exception e) {
		}
		
		if( bmpPhoto != null ) {
			try {
				stream = new ByteArrayOutputStream();
				// Quality 100 keeps the bytes as large as the downsampled bitmap allows.
				bmpPhoto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				Result = stream.toByteArray(); 
			} catch (Exception e) {
				Result = null;
				Log.e(TAG, ""+e.getMessage());
			}
			finally {
			    try {
			    	// Closing the stream and recycling the bitmap run after every compress
			    	// attempt; the bytes are already copied into Result before this.
			    	stream.flush();
			    	stream.close();
			    	
			    	bmpPhoto.recycle();
			    	bmpPhoto = null;
			    } catch (Exception e) {
			    }
		    }
		}

		return Result;
	}
}
