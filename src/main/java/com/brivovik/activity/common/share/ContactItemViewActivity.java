/*
 * Shows one device contact's details in editable fields and encodes the edited values as a name
 * card. onCreate resolves the raw contact id from the intent extras, binds the fields by resource
 * name, then runs one loader per data kind; each loader queries the contacts provider by that raw
 * contact id and writes into its field. setPhoto also shrinks the photo through reSamplingPhoto
 * and keeps the JPEG bytes in mPhoto. The save button passes every field's text and mPhoto to
 * TypeNameCard and EncodeResolver, and the address button flips the order in which address parts
 * are joined.
 */
package com.brivovik.activity.common.share;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.code.EncodeResolver;
import com.brivovik.common.code.type.TypeNameCard;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.TitleBarInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContactItemViewActivity extends BaseActivity {
	
	private final String TAG = ContactItemViewActivity.class.getName();
	
	/**
	 * Contact id from the launching intent; when it is null, onCreate only sets the layout and
	 * binds nothing.
	 */
	private String mstrContactID				= null;
	/**
	 * Raw contact id that every loader filters on; it is derived from the contact id when the
	 * intent does not supply it.
	 */
	private String mstrRawContactID				= null;
	
	/**
	 * Edit fields bound in onCreate, filled by the loaders and read back by shareNameCard; they
	 * stay null if no contact id was given.
	 */
	private EditText mContactNameEditText		= null;
	private EditText mContactPhoneEditTextOne	= null;
	private EditText mContactPhoneEditTextTwo	= null;
	private EditText mContactEmailEditTextOne	= null;
	private EditText mContactFaxEditText		= null;
	private EditText mContactCompanyEditText	= null;
	private EditText mContactDeptEditText		= null;
	private EditText mContactJobTitleEditText	= null;
	private EditText mContactZipCodeEditText	= null;
	private EditText mContactAddressEditText	= null;
	private EditText mContactWebSiteEditText	= null;
	private EditText mContactMemoEditText		= null;

	/**
	 * Address join order passed to setAddress: true joins parts from country back to neighborhood,
	 * false from neighborhood to country. onClick toggles it.
	 */
	private boolean mbAddrType		= true;
	/**
	 * JPEG bytes of the resampled contact photo, written by reSamplingPhoto, included in the name
	 * card and dropped in onDestroy; it stays null when the contact has no photo.
	 */
	private byte[]  mPhoto			= null;

	/**
	 * View ids resolved by name at runtime and compared in onClick; they stay 0 when no contact id
	 * is given, but no listeners are attached then.
	 */
	private int mIdBtnSave;
	private int mIdBtnChangeAddress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Build.VERSION.SDK is the API level as a string; levels 10 and below get no window title
		// bar.
		if (Integer.parseInt(Build.VERSION.SDK) <= 10) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		Resources res = this.getResources();
		String strPackageName = this.getPackageName();
		// Layout and view ids are looked up by name, so a renamed resource yields id 0 instead of
		// a compile error.
		int nMainLayout = res.getIdentifier("ve_act_com_sha_contactitemviewactivity", "layout", strPackageName);
		
		setContentView(nMainLayout);
		
		final Intent intent = this.getIntent();
		mstrContactID = intent.getStringExtra("contact_id");
		mstrRawContactID = intent.getStringExtra("raw_contact_id");

		if(mstrContactID != null) {
			// Without a raw contact id, the first raw contact row of the contact is used; the
			// other raw contacts of a merged contact are not read.
			if (mstrRawContactID == null) {
				Cursor CurContact = this.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
						new String[] { ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts._ID},
						ContactsContract.RawContacts.CONTACT_ID + " = ? ", new String[] { mstrContactID }, null);
				
				CurContact.moveToFirst();
				int CurIdx = CurContact.getColumnIndex(ContactsContract.RawContacts._ID);
				mstrRawContactID = CurContact.getString(CurIdx);
				
				CurContact.close();
			}
			
			int nIdEidtName = res.getIdentifier("ve_act_com_sha_contactNameEditText", "id", strPackageName);
			int nIdEidtPhone01 = res.getIdentifier("ve_act_com_sha_contactPhoneEditTextOne", "id", strPackageName);
			int nIdEidtPhone02 = res.getIdentifier("ve_act_com_sha_contactPhoneEditTextTwo", "id", strPackageName);
			int nIdEidtEmail = res.getIdentifier("ve_act_com_sha_contactEmailEditTextOne", "id", strPackageName);
			int nIdEidtFax = res.getIdentifier("ve_act_com_sha_contactFaxEditText", "id", strPackageName);
			int nIdEidtCompany = res.getIdentifier("ve_act_com_sha_contactCompanyEditText", "id", strPackageName);
			int nIdEidtDept = res.getIdentifier("ve_act_com_sha_contactDeptEditText", "id", strPackageName);
			int nIdEidtJopTitle = res.getIdentifier("ve_act_com_sha_contactJobTitleEditText", "id", strPackageName);
			int nIdEidtZipCode = res.getIdentifier("ve_act_com_sha_contactZipcodeEditText", "id", strPackageName);
			int nIdEidtAddress = res.getIdentifier("ve_act_com_sha_contactAddressEditText", "id", strPackageName);
			int nIdEidtWebSite = res.getIdentifier("ve_act_com_sha_contactWebsiteEditText", "id", strPackageName);
			int nIdEidtMemo = res.getIdentifier("ve_act_com_sha_contactMemoEditText", "id", strPackageName);
			
			int nStringTitle = res.getIdentifier("ve_common_contact_item_view", "string", strPackageName);
			mIdBtnSave = res.getIdentifier("ve_act_com_sha_contactSaveButton", "id", strPackageName);
			mIdBtnChangeAddress = res.getIdentifier("ve_act_com_sha_AddressChange", "id", strPackageName);
			
			TitleBarInfo titleBarInfo = new TitleBarInfo(this);
			titleBarInfo.setTitleInfo( this.getString(nStringTitle) );
			
			// The fields must be bound before the loaders below run, because each loader writes
			// straight into them.
			mContactNameEditText = (EditText)this.findViewById(nIdEidtName);
			mContactPhoneEditTextOne = (EditText)this.findViewById(nIdEidtPhone01);
			mContactPhoneEditTextTwo = (EditText)this.findViewById(nIdEidtPhone02);
			mContactEmailEditTextOne = (EditText)this.findViewById(nIdEidtEmail);
			mContactFaxEditText = (EditText)this.findViewById(nIdEidtFax);
			mContactCompanyEditText = (EditText)this.findViewById(nIdEidtCompany);
			mContactDeptEditText = (EditText)this.findViewById(nIdEidtDept);
			mContactJobTitleEditText = (EditText)this.findViewById(nIdEidtJopTitle);
			mContactZipCodeEditText = (EditText)this.findViewById(nIdEidtZipCode);
			mContactAddressEditText = (EditText)this.findViewById(nIdEidtAddress);
			mContactWebSiteEditText = (EditText)this.findViewById(nIdEidtWebSite);
			mContactMemoEditText = (EditText)this.findViewById(nIdEidtMemo);
			
			// Each loader closes its own cursor and leaves its field untouched when the provider
			// returns no matching row.
			setDisplayName();
			setNumber();
			setEmail();
			setOrganization();
			setAddress(mbAddrType);
			setHomePage();
			setMemo();
			setPhoto();
			
			Button btnSave = (Button)this.findViewById(mIdBtnSave);
			Button btnChangeAddress = (Button)this.findViewById(mIdBtnChangeAddress);
			
			btnSave.setOnClickListener(this);
			btnChangeAddress.setOnClickListener(this);
			
			this.setTitle(nStringTitle);
			
			// On accessibility-enabled devices below API 14, the buttons are made focusable in
			// touch mode.
			if(DeviceInfo.isEnabledAccessibilty(getContentResolver())) {
				if (Integer.parseInt(Build.VERSION.SDK) < 14) {
					btnSave.setFocusableInTouchMode(true);
					btnChangeAddress.setFocusableInTouchMode(true);
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		mPhoto = null;
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// The activity is its own click listener for both buttons, so the clicked view's id
		// selects the action.
		int nViewId = v.getId();
		if(nViewId == mIdBtnSave){
			shareNameCard();
		}else if(nViewId == mIdBtnChangeAddress){
			// Re-queries the provider and rewrites the address field in the other order; any
			// manual edit to that field is lost.
			mbAddrType = !mbAddrType;
			setAddress(mbAddrType);
		}
	}
	
	/**
	 * Reads the contact's structured-name row. The Phone.NUMBER constant names the generic data1
	 * column, which in a structured-name row holds the display name.
	 */
	public void setDisplayName() {
		Cursor CurDataContacts = this.getContentResolver().query(ContactsContract.Data.CONTENT_URI, ContactProjection.mData, 
				ContactsContract.Data.MIMETYPE + " = ? and " + ContactsContract.Data.RAW_CONTACT_ID + " = ? ",
				new String[] { CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE ,mstrRawContactID}, null);
		
		CurDataContacts.moveToFirst();
		if(CurDataContacts.isAfterLast()) {
			CurDataContacts.close();
		}else {
			int CurIdx = CurDataContacts.getColumnIndex(CommonDataKinds.Phone.NUMBER);
			String strName = CurDataContacts.getString(CurIdx);
			
			CurDataContacts.close();
			
			mContactNameEditText.setText(strName);
		}
	}
	
	public void setNumber() {
		Cursor CurPhone = this.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
				ContactProjection.mPhoneNumber, 
				CommonDataKinds.Phone.RAW_CONTACT_ID + " = ? ",
				new String[] {mstrRawContactID}, null);
		
		// moveToFirst followed by isAfterLast is the empty-result test used by every loader here.
		CurPhone.moveToFirst();
		if(CurPhone.isAfterLast()) {	
			CurPhone.close();	
		}else {		
			// Every phone row is visited: mobile goes to the first phone field, work to the
			// second, work fax to the fax field, and other types are ignored. With two rows of the
			// same type, the later row overwrites the earlier one.
			do {
				int CurIdx = CurPhone.getColumnIndex(CommonDataKinds.Phone.NUMBER);
				String strNumber = CurPhone.getString(CurIdx);
				
				CurIdx = CurPhone.getColumnIndex(CommonDataKinds.Phone.TYPE);
				int nType = CurPhone.getInt(CurIdx);
				
				switch(nType) {			
					case Phone.TYPE_MOBILE:		
						mContactPhoneEditTextOne.setText(strNumber);
						break;
					case Phone.TYPE_WORK:		
						mContactPhoneEditTextTwo.setText(strNumber);
						break;
					case Phone.TYPE_FAX_WORK:		
						mContactFaxEditText.setText(strNumber);
						break;
					default:								
						break;					
				}			
			}while(CurPhone.moveToNext());
			
			CurPhone.close();
		}
	}
	
	/**
	 * Picks one email: the first work address when there are several rows, otherwise the first
	 * row.
	 */
	public void setEmail() {
		Cursor CurEmail = this.getContentResolver().query(CommonDataKinds.Email.CONTENT_URI,
			ContactProjection.mEmailData, 								 
			CommonDataKinds.Email.RAW_CONTACT_ID + " = ? ",
			new String[] {mstrRawContactID}, null);
		
		CurEmail.moveToFirst();
		if(CurEmail.isAfterLast()) {	
			CurEmail.close();
		}else {
			int CurIdx = 0;
			// 업무용 이메일을 우선하고, 없으면 첫 항목을 사용합니다.
			if(CurEmail.getCount() > 1) {
				do {				
					CurIdx = CurEmail.getColumnIndex(CommonDataKinds.Email.TYPE);
					if (CurEmail.getInt(CurIdx) == Email.TYPE_WORK){
						break;
					}				
				}while(CurEmail.moveToNext());			
			}
			
			// The search loop leaves the cursor past the end when no work row exists, so it is
			// rewound to the first row as the fallback.
			if(CurEmail.isAfterLast()) {
				CurEmail.moveToFirst();	
			}
			// Phone.NUMBER is the same generic data1 column that holds the email address in an
			// email row.
			CurIdx = CurEmail.getColumnIndex(CommonDataKinds.Phone.NUMBER);
			String strEmail = CurEmail.getString(CurIdx);
			
			CurEmail.close();
			
			mContactEmailEditTextOne.setText(strEmail);
		}		
	}
	
	/**
	 * Walks every organization row: work rows supply company and job title, and custom rows whose
	 * label matches the localized department label supply the department, taken from that row's
	 * company column.
	 */
	public void setOrganization() {
		String where = CommonDataKinds.Organization.RAW_CONTACT_ID
				+ " = ? AND " + CommonDataKinds.Organization.MIMETYPE + " = ?";
		
		String[] whereParameters = new String[] {mstrRawContactID, CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
		
		Cursor CurOrganization =this .getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				ContactProjection.morganization, 
				where, 
				whereParameters, null);
		
		CurOrganization.moveToFirst();
		if(CurOrganization.isAfterLast()) {		
			CurOrganization.close();		
		}else {			
			// Rows of any other organization type are skipped, so a contact with only home
			// organizations leaves these fields empty.
			do {		
				int CurIdx = CurOrganization.getColumnIndex(CommonDataKinds.Organization.TYPE);
				int nType = CurOrganization.getInt(CurIdx);
	
				if(nType == CommonDataKinds.Organization.TYPE_WORK) {
					CurIdx = CurOrganization.getColumnIndex(CommonDataKinds.Organization.COMPANY);
					String strName = CurOrganization.getString(CurIdx);
					mContactCompanyEditText.setText(strName);
	
					CurIdx = CurOrganization.getColumnIndex(CommonDataKinds.Organization.TITLE);
					strName = CurOrganization.getString(CurIdx);
					mContactJobTitleEditText.setText(strName);
				}else if(nType == CommonDataKinds.Organization.TYPE_CUSTOM) {
					CurIdx = CurOrganization.getColumnIndex(CommonDataKinds.Organization.LABEL);
	
					String strName = CurOrganization.getString(CurIdx);
	
					Resources res = this.getResources();
					String strPackageName = this.getPackageName();
					// The label resource is looked up again for each custom row; it is compared as
					// exact, case-sensitive text.
					int nStringDept = res.getIdentifier("ve_common_contactDeptLabel", "string", strPackageName);
	
					if(strName.equals(this.getResources().getString(nStringDept))) {
						CurIdx = CurOrganization.getColumnIndex(CommonDataKinds.Organization.COMPANY);
						strName = CurOrganization.getString(CurIdx);
						mContactDeptEditText.setText(strName);
					}
				}			
			}while(CurOrganization.moveToNext());			
	
			CurOrganization.close();
		}
	}

	/**
	 * Fills zip code and address from one postal row, preferring the first work address and
	 * otherwise using the first row.
	 */
	public void setAddress(boolean bAddrType) {
		String where = CommonDataKinds.StructuredPostal.RAW_CONTACT_ID
				+ " = ? AND " + CommonDataKinds.StructuredPostal.MIMETYPE + " = ?";
		
		String[] whereParameters = new String[] {mstrRawContactID, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
		
		// A null projection returns all columns, so the postal columns below are found by name.
		Cursor CurAddress = this.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				null,
				where, 
				whereParameters, null);
		
		CurAddress.moveToFirst();
		if(CurAddress.isAfterLast()) {
			CurAddress.close();
		}else {
			int CurIdx = 0;
			if(CurAddress.getCount() > 1) {
				do {				
					CurIdx = CurAddress.getColumnIndex(CommonDataKinds.StructuredPostal.TYPE);
					if (CurAddress.getInt(CurIdx) == CommonDataKinds.StructuredPostal.TYPE_WORK){
						break;
					}				
				}while(CurAddress.moveToNext());			
			}
			
			if(CurAddress.isAfterLast()) {
				CurAddress.moveToFirst();	
			}
			
			CurIdx = CurAddress.getColumnIndex(CommonDataKinds.StructuredPostal.POSTCODE);
			String strpostcode = CurAddress.getString(CurIdx);
			mContactZipCodeEditText.setText(strpostcode);

			// Five slots, from neighborhood through country; getString returns null for empty
			// columns, and those slots are skipped when joining.
			String[] strSectionAddr = {"","","","",""};
			
			CurIdx = CurAddress.getColumnIndex(CommonDataKinds.StructuredPostal.NEIGHBORHOOD);
			strSectionAddr[0] = CurAddress.getString(CurIdx);
			
			CurIdx = CurAddress.getColumnIndex(CommonDataKinds.StructuredPostal.STREET);
			strSectionAddr[1] = CurAddress.getString(CurIdx);
			
			CurIdx = CurAddress.getColumnIndex(CommonDataKinds.StructuredPostal.CITY);
			strSectionAddr[2] = CurAddress.getString(CurIdx);
			
			CurIdx = CurAddress.getColumnIndex(CommonDataKinds.StructuredPostal.REGION);
			strSectionAddr[3] = CurAddress.getString(CurIdx);
			
			CurIdx = CurAddress.getColumnIndex(CommonDataKinds.StructuredPostal.COUNTRY);
			strSectionAddr[4] = CurAddress.getString(CurIdx);
			
			CurAddress.close();

			String strAddr = "";
			
			// Example: neighborhood A, street B, city C, no region, country D gives "D C B A "
			// when true and "A B C D " when false; every included part keeps a trailing space.
			if (bAddrType) {
				// 뒤에서부터 역순으로 이어 붙입니다.
				for(int i = strSectionAddr.length-1;i>=0;i--){
					if(strSectionAddr[i]!=null) {
						strAddr += strSectionAddr[i] + " ";
					}
				}
			}else{
				// 앞에서부터 순서대로 이어 붙입니다.
				for(int i = 0;i<strSectionAddr.length;i++){
					if(strSectionAddr[i]!=null) {
						strAddr += strSectionAddr[i] + " ";
					}
				}
			}
			mContactAddressEditText.setText(strAddr);
		}
	}	
	
	/**
	 * Uses the first homepage-type website when there are several rows, falling back to the first
	 * row as setAddress does.
	 */
	public void setHomePage() {
		String where = CommonDataKinds.Website.RAW_CONTACT_ID
				+ " = ? AND " + CommonDataKinds.Website.MIMETYPE + " = ?";
		
		String[] whereParameters = new String[] {mstrRawContactID, CommonDataKinds.Website.CONTENT_ITEM_TYPE};
		
		Cursor CurHomePage = this.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				null,
				where,
				whereParameters, null);
		
		CurHomePage.moveToFirst();
		if(CurHomePage.isAfterLast()) {
			CurHomePage.close();
		}else {
			int CurIdx = 0;
			if(CurHomePage.getCount() > 1) {
				do {				
					CurIdx = CurHomePage.getColumnIndex(CommonDataKinds.Website.TYPE);
					if (CurHomePage.getInt(CurIdx) == CommonDataKinds.Website.TYPE_HOMEPAGE){
						break;
					}				
				}while(CurHomePage.moveToNext());			
			}
			
			if(CurHomePage.isAfterLast()) {
				CurHomePage.moveToFirst();
			}
			
			CurIdx = CurHomePage.getColumnIndex(CommonDataKinds.Website.URL);
			
			String strUrl = CurHomePage.getString(CurIdx);
			
			CurHomePage.close();
			mContactWebSiteEditText.setText(strUrl);
		}
	}
	
	/**
	 * Only the first note row is shown, even when the raw contact has several.
	 */
	public void setMemo(){
		String where = CommonDataKinds.Note.RAW_CONTACT_ID
				+ " = ? AND " + CommonDataKinds.Note.MIMETYPE + " = ?";
		
		String[] whereParameters = new String[] {mstrRawContactID, CommonDataKinds.Note.CONTENT_ITEM_TYPE};
		
		Cursor CurMemo = this.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				null,
				where, 
				whereParameters, null);
		
		CurMemo.moveToFirst();
		if(CurMemo.isAfterLast()) {
			CurMemo.close();
		}else {
			int CurIdx = CurMemo.getColumnIndex(CommonDataKinds.Note.NOTE);
			
			String strMemo = CurMemo.getString(CurIdx);
			CurMemo.close();
			
			mContactMemoEditText.setText(strMemo);
		}
	}
	
	
	/**
	 * The contact id comes from the raw contact's first phone row, so a contact without any phone
	 * number shows no photo.
	 */
	public void setPhoto() {
		Cursor CurPhoto = this.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
				ContactProjection.mphonefield,
				ContactsContract.RawContacts.Data.RAW_CONTACT_ID + "=?", 
				new String[]{mstrRawContactID},
				null);
		
		CurPhoto.moveToFirst();
		if(CurPhoto.isAfterLast()) {
			CurPhoto.close();
		}else {
			int CurIdx = CurPhoto.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID);
			int nPhoneID = CurPhoto.getInt(CurIdx);
			CurPhoto.close();

			Resources res = this.getResources();
			String strPackageName = this.getPackageName();
			int nIdImgPhoto = res.getIdentifier("ve_act_com_sha_img_photo", "id", strPackageName);
			
			final ImageView imgPhoto = (ImageView)this.findViewById(nIdImgPhoto);
			
			ContentResolver cr = this.getContentResolver();
			// The photo is read from the aggregate contact, not from the raw contact.
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, nPhoneID);
			InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(cr,uri);
			
			if(photoStream != null) {
				try {
					// reSamplingPhoto consumes the stream to build mPhoto; reset rewinds it so the
					// full-size image can be decoded again for the ImageView.
					reSamplingPhoto(photoStream);
					photoStream.reset();
					
					Bitmap contactPhoto = BitmapFactory.decodeStream(photoStream);
					imgPhoto.setImageBitmap(contactPhoto);
					photoStream.close();
				}catch(Exception e) {
					Log.e(TAG,""+e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Decodes the photo twice, first for its size and then downsampled, and stores the result as
	 * JPEG bytes in mPhoto. It returns nothing and leaves mPhoto unchanged when the second decode
	 * yields no bitmap.
	 */
	public void reSamplingPhoto(InputStream photoStream) {		
		if(photoStream != null){				
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With inJustDecodeBounds, only outWidth and outHeight are filled and the returned
			// bitmap is null.
			opts.inJustDecodeBounds = true;
			opts.inSampleSize = 1;
			Bitmap bmpPhoto = BitmapFactory.decodeStream(photoStream,null,opts);
			
			int width = opts.outWidth;
			int height = opts.outHeight;
			
			String strImgInfo = " width : " + width + " height : " + height;
			Log.d("resamplingPhoto",strImgInfo);
			
			int nSampleSize = 1;
			
			// Estimates the raw size at three bytes per pixel and compares it with a 5120-byte
			// budget.
			final int orgSize =  width * height * 3;
			final double maxSize = ((double)5 * 1024);
			// 목표 크기와의 면적 비율의 제곱근으로 샘플 크기를 구합니다.
			if(orgSize > maxSize) {					
				// Example: a 96x96 photo gives 27648, rate sqrt(5120/27648)≈0.430, modifyX≈41.3,
				// and 96/41.3≈2.32 rounds to sample size 2, so a 48x48 bitmap is decoded. The
				// result equals round(1/rate); modifyY does not affect it.
				double rate = (Math.sqrt(maxSize/orgSize));
				float modifyX = (float)(width  * rate);
				float modifyY = (float)(height * rate);
				
				nSampleSize = Math.round(((float)width / modifyX));
			}
			
			opts.inJustDecodeBounds = false;
			// inScaled false keeps density scaling from resizing the bitmap beyond the sample
			// size.
			opts.inScaled = false;
			opts.inSampleSize = nSampleSize;
			
			try {
				// The bounds pass consumed the stream, so it must be rewound before the real
				// decode.
				photoStream.reset();
				bmpPhoto = BitmapFactory.decodeStream(photoStream,null,opts);
			}catch(Exception e) {
				Log.e(TAG,""+e.getMessage());
			}
			
			if(bmpPhoto != null) {
				ByteArrayOutputStream bos = null;
				
				try {
					bos = new ByteArrayOutputStream();
					// Quality 100 keeps the most detail; the byte size is driven by the sample
					// size, not by compression.
					bmpPhoto.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					mPhoto = bos.toByteArray();
				}catch(Exception e) {
					mPhoto = null;
					Log.e(TAG,""+e.getMessage());
				}finally{
					try{
						if(bos != null){
							bos.flush();
							bos.close();
						}
						
						// The bitmap is recycled once its bytes are copied, because it is not used
						// afterwards.
						bmpPhoto.recycle();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			
			}
		}
	}
	
	
	/**
	 * Returns the byte length of bmp compressed as JPEG at the given quality, or 0 if compression
	 * throws.
	 */
	public int getSize(Bitmap bmp, int quality) {
		ByteArrayOutputStream bos = null;
		int len = 0;
		try {
			bos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			len = bos.size();
		} catch (Exception e) {
			Log.e(TAG,""+e.getMessage());
		} finally {
			try {
				if(bos != null) {
					bos.flush();
					bos.close();
				}
			}catch(IOException e) {
				e.printStackTrace();
			}
		}
		return len;
	}
	
	/**
	 * Reads the current text of every field, so user edits are included, and builds the card with
	 * mPhoto, which may be null.
	 */
	public void shareNameCard() {
		String strName = mContactNameEditText.getText().toString();
		String strCompany = mContactCompanyEditText.getText().toString();
		String strDepartment = mContactDeptEditText.getText().toString();
		String strJopTitle = mContactJobTitleEditText.getText().toString();
		String strMobileNumber = mContactPhoneEditTextOne.getText().toString();
		String strEmail = mContactEmailEditTextOne.getText().toString();
		String strTelNumber = mContactPhoneEditTextTwo.getText().toString();
		String strFaxNumber = mContactFaxEditText.getText().toString();
		String strZipCode = mContactZipCodeEditText.getText().toString();
		String strAddress = mContactAddressEditText.getText().toString();
		String strHomepage = mContactWebSiteEditText.getText().toString();
		String strMemo = mContactMemoEditText.getText().toString();
		
		TypeNameCard nameCard = new TypeNameCard(254);
		// When setData returns false, nothing is encoded and no message is shown.
		if(nameCard.setData(strName, strMobileNumber, strTelNumber, strFaxNumber, strCompany, strDepartment,
				strJopTitle, strEmail, strZipCode, strAddress, strHomepage, strMemo, mPhoto)) {
			// When encoding fails, a short toast from the failure string resource is shown;
			// success produces no feedback here.
			if (!EncodeResolver.get().encode(this, 1, strName, nameCard)) {
				Resources res = this.getResources();
				String strPackageName = this .getPackageName();
				int nStringBarcodeErrMsg = res.getIdentifier("ve_common_share_failed_createbarcode","string", strPackageName);
				Toast.makeText(getApplicationContext(), nStringBarcodeErrMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
