/*
 * Shows an editable personal profile form and saves it in the private SharedPreferences file
 * SHARE_MYPROFILE. When the intent extra edittype is "1", the fields and photo are prefilled from
 * the device contacts provider for one contact, after first resolving its raw contact. Any other
 * value prefills them from values saved earlier. Save checks the form and writes every field, plus
 * a photo file under the app's internal files directory. Delete removes all stored keys and that
 * file. Tapping the photo either starts a gallery crop pick that writes into a temporary file on
 * external storage, or opens a change/delete/cancel dialog whose buttons route back through the
 * same click handler, with mstrPhotoTempPath and mbContactPhotoView carrying the photo state
 * between pick result, presence check and save.
 */
package com.brivovik.activity.common.share;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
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
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;
import com.brivovik.common.util.TitleBarInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Registers itself as the click listener for its own buttons, the photo view and the dialog
 * buttons, so a single onClick dispatches every tap by comparing view ids resolved at runtime.
 */
public class ProfileEditActivity extends BaseActivity
{
	/**
	 * View ids resolved by resource name in onCreate rather than through a generated R class;
	 * onClick compares the clicked view's id against these values.
	 */
	private int mIdBtnSave;
	private int mIdBtnDelete;
	private int mIdBtnCancel;
	private int mIdImgPhoto;
	/**
	 * Ids of the buttons inside the photo dialog layout; showAlertDialog looks them up in the
	 * inflated dialog view, not in the activity layout.
	 */
	public int mIdBtnChangePhoto;
	public int mIdBtnDeletePhoto;
	public int mIdBtnCancelPhoto;
	public int mIdAlertRoot;
	
	// 프로필 표현라벨
	private EditText mContactNameEditText;
	private EditText mContactPhoneEditTextOne;
	private EditText mContactPhoneEditTextTwo;
	private EditText mContactFaxEditText;
	private EditText mContactEmailEditTextOne;
	private EditText mContactCompanyEditText;
	private EditText mContactDeptEditText;
	private EditText mContactJobTitleEditText;
	private EditText mContactAddressEditText;
	private EditText mContactZipCodeEditText;
	private EditText mContactWebSiteEditText;
	private EditText mContactMemoEditText;
	
	/**
	 * Contact id and raw contact id come from the intent; the raw id is the key of every *_Open
	 * query and is looked up from the contact id when the intent lacks it.
	 */
	private String mstrContactID = null;
	private String mstrRawContactID = null;
	/**
	 * Mode switch read in onCreate and again in SaveProFile: "1" means prefill from the contacts
	 * provider, anything else means prefill from the saved preferences.
	 */
	private String mstrEditType = null;
	/**
	 * Permanent photo location inside the app's internal files directory, set once in onCreate and
	 * written by SaveProFile.
	 */
	private String mstrPhotoPath = null;
	/**
	 * Temporary file the crop pick writes to: null until the first pick starts, an
	 * external-storage path once getPhotoPath runs, and "" after a non-OK result with nothing
	 * picked or after PhotoDel.
	 */
	private String mstrPhotoTempPath = null;
	
	private final String PROFILE_PHOTO_NAME = "myphoto.jpg";
	private final String TAG = ProfileEditActivity.class.getSimpleName();
	
	private AlertDialog mAlertDialog = null;
	/**
	 * True while the image view shows a provider photo or a freshly picked one; loadBitmap resets
	 * it to false, and IsPhotoChk and the contact-mode save read it.
	 */
	private boolean mbContactPhotoView = false;
	private int mDrawAddProfile;
	public int mLayoutAlert;
	
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	public final int MYPROFILE_PHOTO_PICK = 1010;
	
	/**
	 * Backing store for the profile; the same PROFILE_*, ORGANIZATION_* and ADDR_* keys are used
	 * by the load, save and delete methods.
	 */
	SharedPreferences mPrefs;	
	
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        /* Sets layout to use.  */
        if ( Integer.parseInt( Build.VERSION.SDK ) <= 10 )	{
        	requestWindowFeature( Window.FEATURE_NO_TITLE );
        }
        
        Resources res    = getResources();
        String strPackageName = getPackageName();

        // The layout and every view id are found by name with getIdentifier, which yields 0 for a
        // name that does not exist in the package's resources.
        final int nIdActivityLayout = res.getIdentifier( "ve_act_com_sha_profileeditactivity", "layout", strPackageName );
        
        setContentView( nIdActivityLayout );
        
    	int nIdEidtName = res.getIdentifier( "ve_act_com_sha_contactNameEditText", "id", strPackageName );
    	int nIdEidtPhone01 = res.getIdentifier( "ve_act_com_sha_contactPhoneEditTextOne", "id", strPackageName );
    	int nIdEidtPhone02 = res.getIdentifier( "ve_act_com_sha_contactPhoneEditTextTwo", "id", strPackageName );
    	int nIdEidtEmail = res.getIdentifier( "ve_act_com_sha_contactEmailEditTextOne", "id", strPackageName );
    	int nIdEidtFax = res.getIdentifier( "ve_act_com_sha_contactFaxEditText", "id", strPackageName );
    	int nIdEidtCompany = res.getIdentifier( "ve_act_com_sha_contactCompanyEditText", "id", strPackageName );
    	int nIdEidtDept = res.getIdentifier( "ve_act_com_sha_contactDeptEditText", "id", strPackageName );
    	int nIdEidtJopTitle = res.getIdentifier( "ve_act_com_sha_contactJobTitleEditText", "id", strPackageName );
    	int nIdEidtZipCode = res.getIdentifier( "ve_act_com_sha_contactZipcodeEditText", "id", strPackageName );
    	int nIdEidtAddress = res.getIdentifier( "ve_act_com_sha_contactAddressEditText", "id", strPackageName );
    	int nIdEidtWebSite = res.getIdentifier( "ve_act_com_sha_contactWebsiteEditText", "id", strPackageName );
    	int nIdEidtMemo = res.getIdentifier( "ve_act_com_sha_contactMemoEditText", "id", strPackageName );
    	int nStringTitle = res.getIdentifier( "ve_common_sharemain_myprofileedit", "string", strPackageName );
    	
    	// These ids are kept in fields because onClick and showAlertDialog compare or look them up
    	// later, unlike the edit-text ids used only within onCreate.
    	mIdBtnSave = res.getIdentifier( "ve_act_com_sha_profileSaveButton", "id", strPackageName );
    	mIdBtnDelete = res.getIdentifier( "ve_act_com_sha_profileDelButton", "id", strPackageName );
    	mIdBtnCancel = res.getIdentifier( "ve_act_com_sha_profileCancelButton", "id", strPackageName );    	
    	mIdImgPhoto = res.getIdentifier( "ve_act_com_sha_img_photo", "id", strPackageName );
    	mIdBtnChangePhoto = res.getIdentifier( "ve_act_com_sha_btn_photo_change", "id", strPackageName );
    	mIdBtnDeletePhoto = res.getIdentifier( "ve_act_com_sha_btn_photo_del", "id", strPackageName );
    	mIdBtnCancelPhoto = res.getIdentifier( "ve_act_com_sha_btn_cancel", "id", strPackageName );
    	mIdAlertRoot = res.getIdentifier( "ve_act_com_sha_dialog_root", "id", strPackageName );
    	mDrawAddProfile = res.getIdentifier( "ve_act_com_sha_img_profile_addpic", "drawable", strPackageName );
    	mLayoutAlert = res.getIdentifier( "ve_act_com_sha_dialog_photo_del", "layout", strPackageName );    	
    	
        TitleBarInfo titleBarInfo = new TitleBarInfo( this );
        titleBarInfo.setTitleInfo( getString( nStringTitle ) );
    	
    	mContactNameEditText = (EditText) findViewById( nIdEidtName );
    	mContactPhoneEditTextOne = (EditText) findViewById( nIdEidtPhone01 );
    	mContactPhoneEditTextTwo = (EditText) findViewById( nIdEidtPhone02 );
    	mContactEmailEditTextOne = (EditText) findViewById( nIdEidtEmail );
    	mContactFaxEditText = (EditText) findViewById( nIdEidtFax );
    	mContactCompanyEditText = (EditText) findViewById( nIdEidtCompany );
    	mContactDeptEditText = (EditText) findViewById( nIdEidtDept );
    	mContactJobTitleEditText = (EditText) findViewById( nIdEidtJopTitle );
    	mContactZipCodeEditText = (EditText) findViewById( nIdEidtZipCode );
    	mContactAddressEditText = (EditText) findViewById( nIdEidtAddress );
    	mContactWebSiteEditText = (EditText) findViewById( nIdEidtWebSite );
    	mContactMemoEditText = (EditText) findViewById( nIdEidtMemo );
    	
        Intent intent = getIntent();
        mstrContactID = intent.getStringExtra( "contact_id" );
        mstrRawContactID = intent.getStringExtra( "raw_contact_id" );
        mstrEditType = intent.getStringExtra( "edittype" );
        
        // Both modes open this file: stored-profile mode to prefill the form, and IsPhotoChk in
        // either mode to see whether a stored photo path exists.
        mPrefs = getSharedPreferences( "SHARE_MYPROFILE", MODE_PRIVATE );
        
        String strRootPath = this.getFilesDir().getAbsolutePath();
        // Resolves to <files dir>/contents/myprofile/myphoto.jpg; the directories are created the
        // first time SaveProFile writes a photo there.
        mstrPhotoPath = strRootPath + "/contents/myprofile/" + PROFILE_PHOTO_NAME;
            
        if( mstrEditType.equals("1") ) {
            // Without a contact id the method returns here, so the form stays as laid out and the
            // buttons below get no listeners.
            if( mstrContactID == null ) {
                return;
            }

        	if( mstrRawContactID == null ) {
	            // No raw contact id was passed, so the first raw contact row belonging to the
	            // contact is taken; with no such row the method returns as above.
	            Cursor CurContact = getContentResolver().query(
	            		RawContacts.CONTENT_URI, new String [] {RawContacts.CONTACT_ID, RawContacts._ID}, RawContacts.CONTACT_ID + " = ?", new String [] { mstrContactID }, null );     
	            if( !CurContact.moveToFirst() ) {
	                CurContact.close();
	                return;
	            }
	            
	            int CurIdx = CurContact.getColumnIndex( RawContacts._ID );
	            mstrRawContactID = CurContact.getString( CurIdx );
	            CurContact.close();
        	}

        	
            // Each *_Open call runs its own provider query keyed by mstrRawContactID and sets its
            // field only when a matching row exists, so fields without provider data keep their
            // current text.
            SetDisplayName_Open();  // Name
            SetNumber_Open();       // Phone Number
            SetEmail_Open();        // E-Mail
            SetOrganization_Open(); // Organization
            SetAddress_Open();      // Address
            SetHomePage_Open();     // HomePage
            SetMemo_Open();         // Memo
            SetPhoto_Open();
        }
        else {
            // Each set* call copies preference values into the form, getting "" for keys never
            // saved or removed by DeleteProFile.
            setDisplayName();   // Name
            setNumber();        // Phone Number
            setEmail();         // E-Mail
            setOrganization();  // Organization
            setAddress();       // Address
            setHomePage();      // HomePage
            setMemo();          // Memo
            setPhoto();
        }        
                
        // Listeners are attached after prefilling; the buttons and the photo all share this
        // activity as their listener.
        final Button ProFileSaveBtn = (Button) findViewById( mIdBtnSave );
        final Button ProFileDelBtn = (Button) findViewById( mIdBtnDelete );
        final Button ProFileCancelBtn = (Button) findViewById( mIdBtnCancel );
        final ImageView imgPhoto = (ImageView) findViewById( mIdImgPhoto );
        
        ProFileSaveBtn.setOnClickListener( this );
        ProFileDelBtn.setOnClickListener( this );
        ProFileCancelBtn.setOnClickListener( this );
        imgPhoto.setOnClickListener(this);
        setTitle( nStringTitle );
        
        // 접근성 사용 시 터치 모드에서도 포커스 이동 가능하게 함
        if ( DeviceInfo.isEnabledAccessibilty( getContentResolver() ) ) {
        	if ( Integer.parseInt( Build.VERSION.SDK ) < 14) {
                imgPhoto.setFocusableInTouchMode(true);
                
                ProFileSaveBtn.setFocusableInTouchMode(true);
                ProFileDelBtn.setFocusableInTouchMode(true);
                ProFileCancelBtn.setFocusableInTouchMode(true);
        	}
        }
        
    }
    
	@Override
	public void onDestroy()
	{
		// Removes the external temp crop file once a pick was started; in stored-profile mode a
		// save has already copied it to mstrPhotoPath.
		if( mstrPhotoTempPath != null ) {
			FileManager.deleteFile( mstrPhotoTempPath );
		}
				
    	super.onDestroy();
	}   

	@Override
	public void onClick( View v )
    {
        int nViewId = v.getId();
        
        // Save closes the screen only when SaveProFile accepts the input; after a validation toast
        // the form stays open for correction.
        if ( nViewId == mIdBtnSave ) {
        	boolean bSave = SaveProFile(); // Save
            if( bSave ) {
            	finish();
            }
        }
        else if ( nViewId == mIdBtnDelete ) {
        	// Delete clears the stored profile and closes the screen without any confirmation
        	// step.
        	DeleteProFile(); // Delete
            finish();
        }
        else if ( nViewId == mIdBtnCancel ) {
			finish();
        }
        else if( nViewId == mIdImgPhoto ) {
        	// With no photo anywhere the gallery pick starts directly; otherwise the dialog offers
        	// change, delete or cancel.
        	boolean bPhoto = IsPhotoChk();
        	        	
        	if( bPhoto == false ) {
        		this.GalleryCropPhoto();
        	}
        	else {
        		showAlertDialog();
        	}
        }
        else if( nViewId == mIdBtnChangePhoto ) {
        	// The dialog is dismissed and dropped before acting, so a later showAlertDialog starts
        	// from null.
        	if( mAlertDialog != null ) {
        		mAlertDialog.dismiss();
	    		mAlertDialog = null;
	    	}
        	
        	this.GalleryCropPhoto();
        }
        else if( nViewId == mIdBtnDeletePhoto ) {
        	if( mAlertDialog != null ) {
	    		mAlertDialog.dismiss();
	    		mAlertDialog = null;
	    	}
        	
        	PhotoDel();
        }
        else if( nViewId == mIdBtnCancelPhoto ) {
        	// The cancel button exists only in the dialog inflated by showAlertDialog, which
        	// stores the shown dialog in mAlertDialog before any click can reach here.
        	mAlertDialog.dismiss();
    		mAlertDialog = null;
        }
    }
    
    public void setDisplayName()  
    {
    	// A missing key yields "", so an unsaved or deleted profile shows an empty name.
    	String strName = mPrefs.getString("PROFILE_NAME", "");
    	mContactNameEditText.setText(strName);
    }
    
    public void setNumber()
    {
    	String strData;
    	
    	// Mobile, work phone and work fax fill the first phone field, the second phone field and
    	// the fax field; SaveProFile writes them back under the same keys.
    	strData = mPrefs.getString("PROFILE_MOBILE", "");
    	mContactPhoneEditTextOne.setText(strData);
    	strData = mPrefs.getString("PROFILE_WORKPHONE", "");
    	mContactPhoneEditTextTwo.setText(strData);
    	strData = mPrefs.getString("PROFILE_WORKFAX", "");
    	mContactFaxEditText.setText(strData);  	
    }
    
    public void setEmail() 
    {
    	String strData;
    	
    	strData = mPrefs.getString("PROFILE_WORKEMAIL", "");
    	mContactEmailEditTextOne.setText(strData);
    }
    
    public void setOrganization()
    {
    	String strData;
    	
    	strData = mPrefs.getString("ORGANIZATION_COMPANY", "");
    	mContactCompanyEditText.setText(strData);
    	strData = mPrefs.getString("ORGANIZATION_DEPARTMENT", "");
    	mContactDeptEditText.setText(strData);
    	strData = mPrefs.getString("ORGANIZATION_POSITION", "");
    	mContactJobTitleEditText.setText(strData);
    }
    
    public void setAddress()
    {
    	String strData;
    	
    	strData = mPrefs.getString("ADDR_ZIPCODE", "");
    	mContactZipCodeEditText.setText(strData);  
    		
    	strData = mPrefs.getString("ADDR_DETAIL", "");
    	mContactAddressEditText.setText(strData);
    }
    
    public void setHomePage()
    {
    	String strData;
    	
    	strData = mPrefs.getString("PROFILE_HOMEPAGE", "");
    	mContactWebSiteEditText.setText(strData);
    }
    
    public void setMemo()
    {
    	String strData;
    	
    	strData = mPrefs.getString("PROFILE_MEMO", "");
    	mContactMemoEditText.setText(strData);
    }
     
    public void setPhoto()
    {
    	String strPath;
    	
    	// In this mode the saved file is shown, not the temp file; an empty stored path makes the
    	// decode in loadBitmap fail and shows the default add-photo image.
    	strPath = mPrefs.getString("PROFILE_PHOTO", "");
    	
    	this.loadBitmap(strPath);
    }
    
    public boolean SaveProFile() 
    {
    	// Name
    	String strName = mContactNameEditText.getText().toString();
        // PhoneNumber
    	String strMobileNumber = mContactPhoneEditTextOne.getText().toString();
    	String strTelNumber = mContactPhoneEditTextTwo.getText().toString();
    	String strFaxNumber = mContactFaxEditText.getText().toString();
        // Email
    	String strEmail = mContactEmailEditTextOne.getText().toString();  	
        // Organization
    	String strCompany = mContactCompanyEditText.getText().toString();
    	String strDepartment = mContactDeptEditText.getText().toString();
    	String strJopTitle = mContactJobTitleEditText.getText().toString();
    	// Address
    	String strZipCode = mContactZipCodeEditText.getText().toString();
    	String strAddress = mContactAddressEditText.getText().toString();
    	// HomePage
    	String strHomepage = mContactWebSiteEditText.getText().toString();
    	// Memo
    	String strMemo = mContactMemoEditText.getText().toString();  		
    	
    	Resources res    = getResources();
        String strPackageName = getPackageName();
        
        int nStringErrName = res.getIdentifier( "ve_common_profile_save_name_err", "string", strPackageName );
        int nStringErrNum = res.getIdentifier( "ve_common_profile_save_num_err", "string", strPackageName );
    	
    	// Name 이 비었거나 Number 값이 모두 비어있으면 저장하지 않음.
        if( strName.length() <= 0 ) {
            // A name is required; for example an empty name is rejected here even when both phone
            // fields are filled, and nothing is written.
            Toast.makeText( getApplicationContext(), nStringErrName, Toast.LENGTH_SHORT ).show();
            return false;
        }
    	
    	// At least one of mobile or work phone is required and fax alone does not count; for
    	// example name "A", mobile "" and work "0212345678" passes.
    	if( (strMobileNumber.length() <= 0) 
    	 && (strTelNumber.length() <= 0) ) {
    		Toast.makeText( getApplicationContext(), nStringErrNum, Toast.LENGTH_SHORT ).show();
    		return false;
    	}
        
        mPrefs.edit();
        // All puts go to one editor and become visible together at the single commit at the end.
        SharedPreferences.Editor editor1 = mPrefs.edit();
        editor1.putString( "PROFILE_NAME", strName );
        editor1.putString( "PROFILE_MOBILE", strMobileNumber );
        editor1.putString( "PROFILE_WORKPHONE", strTelNumber );
        editor1.putString( "PROFILE_WORKFAX", strFaxNumber );
        editor1.putString( "PROFILE_WORKEMAIL", strEmail );
        editor1.putString( "ORGANIZATION_COMPANY", strCompany );
        editor1.putString( "ORGANIZATION_DEPARTMENT", strDepartment );
        editor1.putString( "ORGANIZATION_POSITION", strJopTitle );
        editor1.putString( "ADDR_ZIPCODE", strZipCode );
        editor1.putString( "ADDR_DETAIL", strAddress );
        editor1.putString( "PROFILE_HOMEPAGE", strHomepage );
        editor1.putString( "PROFILE_MEMO", strMemo );
        
        // In contact mode the photo is taken from what the image view shows, because it may be a
        // provider photo that has no file of its own; a freshly picked photo is also saved this
        // way.
        if( mstrEditType.equals("1") ) {
            if( mbContactPhotoView == true ) {
            	ImageView ImgPhoto = (ImageView) findViewById( mIdImgPhoto );        	
            	// The drawing cache is enabled only long enough to build a Bitmap from it, and
            	// that Bitmap is what gets compressed below.
            	ImgPhoto.setDrawingCacheEnabled(true);
            	Bitmap bitmap = Bitmap.createBitmap(ImgPhoto.getDrawingCache());
            	ImgPhoto.setDrawingCacheEnabled(false);
            	
            	File imageFile = new File( mstrPhotoPath );
            	
	            // Creates the contents/myprofile directories on first save; a SecurityException
	            // from mkdirs is only logged.
	            if( !imageFile.exists() ) {
	                final String toPath = imageFile.getParent();
	 
	                try {
	                    File fToPath = new File( toPath );
	                    fToPath.mkdirs();
	                } catch( SecurityException e ) {
	                    Log.e( TAG, "" + e.getMessage() );
	                }
	            }
	            
	            // 프로파일 사진 파일로 저장
	            OutputStream fout = null;
	            
	            try {
	                // JPEG at quality 100 replaces any earlier file; an exception while writing is
	                // only logged, and the path is still stored below.
	                fout = new FileOutputStream( imageFile );
	                bitmap.compress( CompressFormat.JPEG, 100, fout );
	                fout.flush();
	                fout.close();        
	            } catch ( Exception e ) {
	                Log.e( TAG, "" + e.getMessage() );
	            }
	            
	            editor1.putString( "PROFILE_PHOTO", mstrPhotoPath );
	        }			            
        }
        else {
        		// In stored-profile mode only a newly picked photo changes PROFILE_PHOTO. A
        		// pick cancelled with no earlier pick on screen leaves the temp path "" and a
        		// deleted one leaves it "", so the stored path is kept as it is.
        		if( (mstrPhotoTempPath != null) && (mstrPhotoTempPath.length() > 0) ) {
        			// The temp crop file is copied to the permanent path and then removed, and
        			// PROFILE_PHOTO is pointed at the permanent copy.
        			FileManager.copyFileToFile( mstrPhotoTempPath, mstrPhotoPath, true );
        			FileManager.deleteFile( mstrPhotoTempPath );
        			
        			editor1.putString( "PROFILE_PHOTO", mstrPhotoPath );
        		}
        		
        }
        // commit writes the file synchronously, so the values are on disk before onClick calls
        // finish.
        editor1.commit();
        
        return true;
    }
    
    public void DeleteProFile()
    {
    	mPrefs.edit();
        SharedPreferences.Editor editor1 = mPrefs.edit();
        // putString with a null value removes the key, so every set* method later reads its ""
        // default.
        editor1.putString( "PROFILE_NAME", null );
        editor1.putString( "PROFILE_MOBILE", null );
        editor1.putString( "PROFILE_WORKPHONE", null );
        editor1.putString( "PROFILE_WORKFAX", null );
        editor1.putString( "PROFILE_WORKEMAIL", null );
        editor1.putString( "ORGANIZATION_COMPANY", null );
        editor1.putString( "ORGANIZATION_DEPARTMENT", null );
        editor1.putString( "ORGANIZATION_POSITION", null );
        editor1.putString( "ADDR_ZIPCODE", null );
        editor1.putString( "ADDR_DETAIL", null );
        editor1.putString( "PROFILE_HOMEPAGE", null );
        editor1.putString( "PROFILE_MEMO", null );
        
        // Read from the committed values, so this is the previously saved photo path; a missing
        // key gives "", and a File for "" does not exist, so nothing is deleted.
        String strPath = mPrefs.getString( "PROFILE_PHOTO", "" );
        File file = new File( strPath );
        if( file.exists() ) {
        	FileManager.deleteFile( strPath );
        }
        editor1.putString( "PROFILE_PHOTO", null );
        
        editor1.commit();
    }
    
    public void SetDisplayName_Open()
    {
        // Reads the structured-name row of the raw contact and shows its display name; with no
        // such row the name field is left unchanged.
        Cursor CurDataContacts = getContentResolver().query( 
        		ContactsContract.Data.CONTENT_URI, ContactProjection.mData, 
                ContactsContract.Data.MIMETYPE + " = ? and " 
              + Data.RAW_CONTACT_ID + " = ? ", 
              new String[] { StructuredName.CONTENT_ITEM_TYPE, mstrRawContactID }, null );
        
        // On an empty cursor moveToFirst leaves it after the last row, which isAfterLast detects;
        // every *_Open method uses this same test for "no data".
        CurDataContacts.moveToFirst();
        
        if (CurDataContacts.isAfterLast()) {
            CurDataContacts.close();
        }
        else {
            int CurIdx = CurDataContacts.getColumnIndex( StructuredName.DISPLAY_NAME );
            String strName = CurDataContacts.getString( CurIdx );
            
            CurDataContacts.close();
            
            mContactNameEditText.setText( strName );
        }
    }
    
    public void SetNumber_Open()
    {
        // Walks every phone row of the raw contact; a later row of the same type overwrites an
        // earlier one, and types other than mobile, work and work fax are ignored.
        Cursor CurPhone = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactProjection.mPhoneNumber,
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " = ? ",
                new String [] { mstrRawContactID }, null );

        
        CurPhone.moveToFirst();
        if( CurPhone.isAfterLast() ) {
            CurPhone.close();
        }
        else {
            do 
            {
                int CurIdx = CurPhone.getColumnIndex( Phone.NUMBER );      
                String strNumber = CurPhone.getString( CurIdx );
                
                CurIdx = CurPhone.getColumnIndex( Phone.TYPE );
                int nType = CurPhone.getInt( CurIdx );
                
                switch( nType ) {
                    case Phone.TYPE_MOBILE    :   mContactPhoneEditTextOne.setText( strNumber );  break;
                    case Phone.TYPE_WORK      :   mContactPhoneEditTextTwo.setText( strNumber );  break;
                    case Phone.TYPE_FAX_WORK :   mContactFaxEditText.setText( strNumber ); break;
                }
            } while( CurPhone.moveToNext() );
        }
    }
    
    public void SetEmail_Open() 
    {
        Cursor CurEmail = getContentResolver().query( 
        		ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactProjection.mEmailData, 
                ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID + " = ? ", 
                new String [] { mstrRawContactID }, null );

        CurEmail.moveToFirst();
        if( CurEmail.isAfterLast() ) {
            CurEmail.close();
        }
        else {
            // Work인 MailType 얻기.
            if( CurEmail.getCount() > 1 ) {
                // With several emails the loop stops on the first work-type row; if none matches
                // it runs past the last row, which the check below turns back into the first row.
                // A single row is used as is.
                do {
                    int CurIdx = CurEmail.getColumnIndex( ContactsContract.CommonDataKinds.Email.TYPE );       
                    int nType = CurEmail.getInt( CurIdx );
                    
                    if( nType == ContactsContract.CommonDataKinds.Email.TYPE_WORK ) {
                        break;
                    }
                    
                } while( CurEmail.moveToNext() );
            }
               
            if( CurEmail.isAfterLast() ) {
                CurEmail.moveToFirst(); // 없으면 첫 번째 항목
            }
            
            int CurIdx = CurEmail.getColumnIndex( ContactsContract.CommonDataKinds.Email.DATA );
            String strEmail = CurEmail.getString( CurIdx );
            
            CurEmail.close();
            mContactEmailEditTextOne.setText( strEmail );          
        }
    }
    
    public void SetOrganization_Open() 
    {
          // Scans all organization rows: a work-type row fills company and job title, and a
          // custom-type row can fill the department; with several matching rows the last one wins.
          String where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " +
                  ContactsContract.Data.MIMETYPE + " = ?";
          
          String[] whereParameters = new String[] { mstrRawContactID, 
                  ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
          
          Cursor CurOrganization = getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
                  ContactProjection.morganization, where, whereParameters, null );
          
          CurOrganization.moveToFirst();
          if( CurOrganization.isAfterLast() ) {
              CurOrganization.close();
          }
          else {
              do {
                  int CurIdx = CurOrganization.getColumnIndex( Organization.TYPE );
                  
                  int nType = CurOrganization.getInt( CurIdx );
                  
                  if( nType == Organization.TYPE_WORK ) {
                      CurIdx = CurOrganization.getColumnIndex( Organization.COMPANY );
                      String strName = CurOrganization.getString( CurIdx );
                      mContactCompanyEditText.setText( strName );

                      CurIdx = CurOrganization.getColumnIndex( Organization.TITLE );
                      strName = CurOrganization.getString( CurIdx );
                      mContactJobTitleEditText.setText( strName );
                  }
                  else if( nType == Organization.TYPE_CUSTOM ) {
                      // 부서 라벨이 붙은 항목만 부서로 사용
                      CurIdx = CurOrganization.getColumnIndex( Organization.LABEL );
                      String strName = CurOrganization.getString( CurIdx );
                      
                      Resources res    = getResources();
                      String strPackageName = getPackageName();
                      int nStringDept = res.getIdentifier( "ve_common_contactDeptLabel", "string", strPackageName );
                      
                      // The label text comes from the app's resources, so it follows the current
                      // locale; a null LABEL never equals it and the row is skipped.
                      if( getResources().getString( nStringDept ).equals( strName ) ) {
                          CurIdx = CurOrganization.getColumnIndex( Organization.DATA );
                          strName = CurOrganization.getString( CurIdx );
                          mContactDeptEditText.setText( strName );
                      }
                  }
              } while( CurOrganization.moveToNext() );
              
              CurOrganization.close();
          }
    }
    
    public void SetAddress_Open() 
    {
        String where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " +
        ContactsContract.Data.MIMETYPE + " = ?";

        String[] whereParameters = new String[] { mstrRawContactID, 
        		ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
        
        // The projection is null, so all Data columns return; the work-type postal row is
        // preferred in the same way as in SetEmail_Open, falling back to the first row.
        Cursor CurAddress = getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
        		null, where, whereParameters, null );
               
        CurAddress.moveToFirst();
        if( CurAddress.isAfterLast() ) {
            CurAddress.close();
        }
        else {
            // 직장 주소 Type 얻기.
            if( CurAddress.getCount() > 1 ) {
                do {
                    int CurIdx = CurAddress.getColumnIndex( ContactsContract.CommonDataKinds.StructuredPostal.TYPE );       
                    int nType = CurAddress.getInt( CurIdx );
                    
                    if( nType == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK ) {
                        break;
                    }
                } while( CurAddress.moveToNext() );
            }
                                 
            if( CurAddress.isAfterLast() ) { 
                CurAddress.moveToFirst(); // 없으면 첫 번째 항목
            }
            
            int CurIdx = CurAddress.getColumnIndex( ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE );
            String strpostcode = CurAddress.getString( CurIdx );
            mContactZipCodeEditText.setText( strpostcode );
                
            // Parts are collected neighbourhood, street, city, region, country; any of them may be
            // null when the provider has no value.
            String[] strSectionAddr = { "", "", "", "", "" };
            CurIdx = CurAddress.getColumnIndex( ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD );
            strSectionAddr[0] = CurAddress.getString( CurIdx );
            CurIdx = CurAddress.getColumnIndex( ContactsContract.CommonDataKinds.StructuredPostal.STREET );
            strSectionAddr[1] = CurAddress.getString( CurIdx );
            CurIdx = CurAddress.getColumnIndex( ContactsContract.CommonDataKinds.StructuredPostal.CITY );
            strSectionAddr[2] = CurAddress.getString( CurIdx );
            CurIdx = CurAddress.getColumnIndex( ContactsContract.CommonDataKinds.StructuredPostal.REGION );
            strSectionAddr[3] = CurAddress.getString( CurIdx );
            CurIdx = CurAddress.getColumnIndex( ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY );
            strSectionAddr[4] = CurAddress.getString( CurIdx );
            CurAddress.close();
            
            String strAddr = "";
            // Joins the parts from country back to neighbourhood, skipping nulls and adding a
            // space after each; for example city "Seoul", street "Main St" and the rest null give
            // "Seoul Main St ".
            for( int i = strSectionAddr.length - 1; i >= 0; i-- ) {
                if( strSectionAddr[i] != null ) {
                    strAddr = strAddr + strSectionAddr[i] + " ";
                }
            }
            
            mContactAddressEditText.setText( strAddr );
        }
    }
    
    public void SetHomePage_Open() 
    {
        String where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " +
        ContactsContract.Data.MIMETYPE + " = ?";

        String[] whereParameters = new String[] { mstrRawContactID, 
            ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE};
        
        Cursor CurHomePage = getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
        		null, where, whereParameters, null );
            
        CurHomePage.moveToFirst();
        if( CurHomePage.isAfterLast() ) {
            CurHomePage.close();
        }
        else {
        	// Home 홈페이지 Type 얻기.
        	if( CurHomePage.getCount() > 1 ) {
        		// Prefers a homepage-type website row; when none exists the check below falls back
        		// to the first row.
        		do {
        			int CurIdx = CurHomePage.getColumnIndex( ContactsContract.CommonDataKinds.Website.TYPE );       
        			int nType = CurHomePage.getInt( CurIdx ); 
        			
        			if( nType == ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE ) {
        				break;
        			}
        		} while( CurHomePage.moveToNext() );
        	}
            
        	
            if( CurHomePage.isAfterLast() ) {
                CurHomePage.moveToFirst();
            } 

            int CurIdx = CurHomePage.getColumnIndex( ContactsContract.CommonDataKinds.Website.URL );
            String strUrl = CurHomePage.getString( CurIdx );
            
            CurHomePage.close();
            mContactWebSiteEditText.setText( strUrl );
        }
    }
    
    public void SetMemo_Open() 
    {
    	String where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " +
    	ContactsContract.Data.MIMETYPE + " = ?";
    	
    	String[] whereParameters = new String[] { mstrRawContactID, 
    			ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
    	
    	Cursor CurMemo = getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
    			null, where, whereParameters, null );
    	
    	// Only the first note row of the raw contact is used, even if there are several.
    	CurMemo.moveToFirst();
    	if( CurMemo.isAfterLast() ) {
    		CurMemo.close();
    	}
    	else {
    		int CurIdx = CurMemo.getColumnIndex( ContactsContract.CommonDataKinds.Note.NOTE );
    		String strMemo = CurMemo.getString( CurIdx );
    		
    		CurMemo.close();
    		mContactMemoEditText.setText( strMemo );
    	}
    }
    
    public void SetPhoto_Open()
    {
        // The photo belongs to the aggregate contact, so a phone row of the raw contact is read
        // just to get its CONTACT_ID; a raw contact with no phone row shows no provider photo.
        Cursor CurPhoto = getContentResolver().query( 
        		ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactProjection.mphonefield, 
        		CommonDataKinds.Phone.RAW_CONTACT_ID + "=?", 
                new String[] { mstrRawContactID }, null );
                        
        CurPhoto.moveToFirst();
        if( CurPhoto.isAfterLast() ) {
            CurPhoto.close();
        }
        else {
            int CurIdx = CurPhoto.getColumnIndex( Phone.CONTACT_ID );
            int nPhoneID = CurPhoto.getInt( CurIdx );
            CurPhoto.close();
            
            ImageView imgPhoto = (ImageView) findViewById( mIdImgPhoto );
                        
            ContentResolver cr = getContentResolver();
            Uri uri = ContentUris.withAppendedId( Contacts.CONTENT_URI, nPhoneID );
            // openContactPhotoInputStream returns null when the contact has no photo; then
            // mbContactPhotoView stays false and the view keeps its current image.
            InputStream input = Contacts.openContactPhotoInputStream( cr, uri );
                          
            if( input != null ) {
            	mbContactPhotoView = true;
            	
                Bitmap contactPhoto = BitmapFactory.decodeStream( input );
                imgPhoto.setImageBitmap( contactPhoto );
            }
        }
    }
    
    public boolean IsPhotoChk()
    {
    	boolean bRet = true;
    	
    	// Returns false only when no pick is pending (temp path null or ""), no PROFILE_PHOTO path
    	// is stored and nothing is flagged on screen; for example after PhotoDel all three hold,
    	// so the next tap goes straight to the gallery.
    	if( (mstrPhotoTempPath == null) || (mstrPhotoTempPath.length() <= 0) ) {
    		String strPhotoPath = mPrefs.getString( "PROFILE_PHOTO", "" );
        	if( (strPhotoPath.length() <= 0) 
        	 && (mbContactPhotoView == false) ) {
        		bRet = false;
        	}
    	}
    	
    	return bRet;
    }
    
    public void GalleryCropPhoto() 
    {
    	// Requests a 1:1 crop scaled to 50 by 50 pixels, with the result written as JPEG into the
    	// temp file from getPhotoPath instead of being returned as data.
    	final int nCropWid = 50;
        final int nCropHei = 50;
        final int nAspectX = 1;
        final int nAspectY = 1;
        final boolean bScale = true;
        final boolean bFacedetection = true;
        final boolean bReturn_data = false;
    	
    	try {
            Intent intent = new Intent ( "android.intent.action.GET_CONTENT", null );
            intent.setType( "image/*" );
            intent.putExtra( "crop", "true" );
            intent.putExtra( "aspectX", nAspectX );
            intent.putExtra( "aspectY", nAspectY );
            intent.putExtra( "outputX", nCropWid );
            intent.putExtra( "outputY", nCropHei );
            intent.putExtra( "scale", bScale );
        	intent.putExtra( "return-data", bReturn_data );
        	// getPhotoPath also sets mstrPhotoTempPath as a side effect, so the temp path is known
        	// even if no activity can handle the intent.
        	intent.putExtra( "output", getPhotoPath() );
        	intent.putExtra( "outputFormat", CompressFormat.JPEG.toString() );
        	// The extra holds the negation of bFacedetection, so face detection is requested from
        	// the crop activity.
        	intent.putExtra( "noFaceDetection", !bFacedetection );

            // If no activity handles the intent, the catch below shows a toast and logs, and no
            // result ever arrives.
            startActivityForResult( intent, MYPROFILE_PHOTO_PICK );
        } catch ( ActivityNotFoundException e ) {
            Toast.makeText( this, "We did not find a MediaStore Gallery", Toast.LENGTH_LONG ).show();
            Log.e( TAG, "" + e.getMessage() );
        }
    }
    
    private Uri getPhotoPath() {
    	// 외부 저장소의 앱 이름 폴더에 임시 사진파일 저장
    	PackageManager pm = getPackageManager();
    	// The folder name is the app's label, so the temp file is <external
    	// storage>/<label>/myphoto.jpg and every pick reuses the same file.
    	String strAppName = pm.getApplicationLabel(getApplicationInfo()).toString();
    	mstrPhotoTempPath = Environment.getExternalStorageDirectory().getAbsolutePath()
    			+ "/" + strAppName
    			+ "/" + PROFILE_PHOTO_NAME;
    	
        File file = new File( mstrPhotoTempPath );
        
        if( !file.exists() ) {
            final String toPath = file.getParent();
 
            try {
                File fToPath = new File( toPath );
                fToPath.mkdirs();
            } catch ( SecurityException e ) {
                Log.e( TAG, "" + e.getMessage() );
            }
        }
        
        // createNewFile creates an empty file when none exists and leaves an existing one as it
        // is; an IOException is only logged.
        try {
    		file.createNewFile();
    	} catch (IOException e) {
    		Log.e( TAG, "" + e.getMessage() );
		}
        
        return Uri.fromFile( file );
    }
    
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) 
    {
        super.onActivityResult( requestCode, resultCode, data );
     
        // A pick counts only with RESULT_OK, a non-null Intent and non-null extras; the image
        // itself is then read from the temp file, not from the extras.
        if ( resultCode == RESULT_OK ) {
            switch( requestCode )
        	{
            	case MYPROFILE_PHOTO_PICK :
            	{
            		if ( data != null )
            		{
           	         	Bundle extras = data.getExtras();
           	         	if ( extras != null )
           	         	{
           	         		loadBitmap(mstrPhotoTempPath);	        		   
           	         		// Set after loadBitmap, which clears the flag, so the picked photo
           	         		// counts as present for IsPhotoChk and for the contact-mode save.
           	         		mbContactPhotoView = true;
           	         	}
            		}
            	}
            	break;
        	}
        }
        else {
        	// A non-OK result with no earlier pick on screen blanks the temp path. IsPhotoChk
        	// then falls back to the stored photo, and SaveProFile skips the copy.
        	if( mbContactPhotoView == false ) {
        		mstrPhotoTempPath = "";
        	}
        }    
    }
    
    /**
     * A null path changes nothing; any other path resets mbContactPhotoView and shows the decoded
     * file or, when decoding fails as with "", the default add-photo drawable.
     */
    public void loadBitmap( String strPath ) {
    	// view에 imgPhoto를 셋팅
    	if( strPath != null ) {
	    	 Bitmap bmpPhoto = BitmapFactory.decodeFile( strPath );
	    	 
	    	 final ImageView ImgPhoto = (ImageView) findViewById( mIdImgPhoto );
	    	 mbContactPhotoView = false;
	    	 
	    	 if (bmpPhoto != null) {
	    		 ImgPhoto.setImageBitmap( bmpPhoto );
	    	 } else {
	    		 bmpPhoto = BitmapFactory.decodeResource( getResources(), mDrawAddProfile); 
	    		 if (bmpPhoto != null) {
	    			 ImgPhoto.setImageBitmap( bmpPhoto );// default
	    		 }
	    	 }
    	}
    }
  
    /**
     * Rewrites an image file as a downsampled JPEG; returns false for a null path, a failed decode
     * or a write that reports zero or fewer bytes, and true otherwise.
     */
    public boolean reSamplingPhoto( String frmoFile, String toFile)  {
    	boolean bRtn = true;
    	
    	if( (frmoFile == null ) || (toFile == null) ) { 
    		return false; 
    	} else {    		
    		BitmapFactory.Options opts = new BitmapFactory.Options(); 
    		// The first pass decodes only the bounds into opts.outWidth and opts.outHeight; no
    		// pixel data is allocated.
    		opts.inJustDecodeBounds = true;  
    		opts.inSampleSize = 1; 
    		
    		Bitmap bmpPhoto = BitmapFactory.decodeFile( frmoFile, opts );
    		int width = opts.outWidth;
    		int height = opts.outHeight;
    		
    		int nSampleSize = 1; 
    		// Size is estimated at three bytes per pixel against a 3072 budget; for example 100 by
    		// 100 gives 30000, rate sqrt(3072/30000) = 0.32, modifyX 32, and round(100/32) =
    		// round(3.125) = 3 as the sample size.
    		int orgSize = width * height * 3; // width * height * 3 
    		double maxSize = 3072.0; 
    		if(orgSize > maxSize) { 
    			double rate = Math.sqrt(maxSize / orgSize); 
    			float modifyX = (float) (width * rate); 
    			float modifyY = (float) (height * rate); 
    			nSampleSize = Math.round(width/modifyX); 
    		} 
    		
    		// The second pass decodes the actual pixels at the chosen sample size, without density
    		// scaling.
    		opts.inJustDecodeBounds = false; 
    		opts.inScaled = false;
    		opts.inSampleSize = nSampleSize; 
    		try{
    			bmpPhoto = BitmapFactory.decodeFile( frmoFile, opts );
    		}catch(Exception e) {
    			Log.e( TAG, "" + e.getMessage() );
    		}
    		if ( bmpPhoto == null ) {
    			bRtn = false;
    		} else {
   				ByteArrayOutputStream bos = null; 
   				try {
   					bos = new ByteArrayOutputStream();
   					bmpPhoto.compress( CompressFormat.JPEG, 100,  bos);
   					
   					// The whole JPEG is written in one call; a byte count of zero or less from
   					// FileManager marks the result as failed.
   					int nSize = FileManager.writeByteArrayToFile( bos.toByteArray(), toFile, true );
   					if ( nSize <= 0 ) {
   						bRtn = false;
   					}
   					bos.flush();
   				} catch (Exception e) {
   					Log.e( TAG, "" + e.getMessage() );
   					bRtn = false;
   				} finally {
   					// Closing the stream and recycling the bitmap share one try, and any exception
   					// from either is ignored.
   					try {
   						bos.close();
   						bmpPhoto.recycle();
   					} catch (Exception e1) {
   					}   					
   				}
    		}
    		
    	}
    	
    	return bRtn;
    }
    
    public void PhotoDel()
	{
		// Deletes both the permanent and the temp photo and removes PROFILE_PHOTO at once with its
		// own commit, so the deletion holds even if the user then cancels instead of saving.
		if( mstrPhotoPath != null ) {
			FileManager.deleteFile( mstrPhotoPath );
		}
		if( mstrPhotoTempPath != null ) {
			FileManager.deleteFile( mstrPhotoTempPath );
		}
		// Blank rather than null, so SaveProFile skips the temp copy and IsPhotoChk falls through
		// to the stored-path check.
		mstrPhotoTempPath = "";
		
		// 데이터의 경로 삭제
		mPrefs.edit();
        SharedPreferences.Editor editor1 = mPrefs.edit();
        editor1.putString( "PROFILE_PHOTO", null );     
        editor1.commit();
        
        // Passing "" makes the decode fail, so the default add-photo image is shown and
        // mbContactPhotoView is cleared.
        loadBitmap("");
	}
    
    protected void showAlertDialog() 
	 {
		 // Any earlier dialog is dismissed first, so mAlertDialog refers only to the dialog
		 // currently on screen.
		 if( mAlertDialog != null ) {
	    		mAlertDialog.dismiss();
	    		mAlertDialog = null;
	    	}
		 
		 AlertDialog.Builder builder = new AlertDialog.Builder( this );		 
       
		 // get the layout inflater
		 LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService( Service.LAYOUT_INFLATER_SERVICE );
		 
		 // inflate the custom alert dialog xml layout
		 View layout = inflater.inflate( mLayoutAlert, (ViewGroup) findViewById( mIdAlertRoot ) );

		 // The three buttons come from the inflated dialog view and use this activity as their
		 // listener, so their clicks arrive in onClick under the change, delete and cancel ids.
		 final Button btnDelete = (Button) layout.findViewById( mIdBtnDeletePhoto );
		 final Button btnChange = (Button) layout.findViewById( mIdBtnChangePhoto );
		 final Button btnCancel = (Button) layout.findViewById( mIdBtnCancelPhoto );

		 btnDelete.setOnClickListener( this );
		 btnChange.setOnClickListener( this );
		 btnCancel.setOnClickListener( this );

		// 접근성 사용 시 버튼에 포커스 이동 가능하게 함
           if ( DeviceInfo.isEnabledAccessibilty( getContentResolver() ) ) {
           	// Focusable is set on every API level when accessibility is on; focus in touch mode is
           	// added only below API 14.
           	btnDelete.setFocusable( true );
           	btnChange.setFocusable( true );
           	btnCancel.setFocusable( true );
           	
           	if ( Integer.parseInt(Build.VERSION.SDK) < 14) { // Build.VERSION_CODES.ICE_CREAM_SANDWICH 미만
           		btnDelete.setFocusableInTouchMode(true);
           		btnChange.setFocusableInTouchMode(true);
           		btnCancel.setFocusableInTouchMode(true);
           	}
           }
		 
		 // set the custom layout
		 builder.setView( layout );
		 
         // finally, create and show the alert     
         mAlertDialog = builder.show();
	 }
	 
}
