package com.brivovik.activity.common.share;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivovik.activity.basic.history.HistoryListActivity;
import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.DefineCode;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.TitleBarInfo;

/**
 * Share menu screen: opens the code history, contact sharing and schedule sharing,
 * and for project type 2 also the sermon, prayer and QT screens.
 * 
 */
public class CodeShareActivity extends BaseActivity {   
	
    private final String TAG = CodeShareActivity.class.getName();
    private int mIdRelativeSermon;
    private int mIdRelativePrayer;
    private int mIdRelativeQt;
    private int mIdRelativeHistoryshare;
    private int mIdRelativeContactshare;
    private int mIdRelativeScheduleShare;
	
    public final int CONTACT_SHARE_LIST = 1000;
    
    /**
     * Loads the layout and resource IDs by name, sets the project type, the title
     * and the click listeners. Finishes the activity when the project type cannot be set.
     * On API level 10 and lower the window title bar is hidden.
     * When accessibility is enabled on API level lower than 14, the menu items
     * are made focusable in touch mode.
	 * 
	 * @param  savedInstanceState saved state of the activity, null on first creation
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
		
        /***** Set Screen Display *****/
        int nVersionSDK = Integer.parseInt(android.os.Build.VERSION.SDK);
        if( nVersionSDK <= 10 ) 
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        /*****************************/

        final Resources resource = getResources();
        final String pkgName = getPackageName();        
        
        final int brSermonLayout = resource.getIdentifier("ve_act_com_sha_codeshareactivity", "layout", pkgName);
        setContentView(brSermonLayout);
        
        //for common 
        mIdRelativeHistoryshare = resource.getIdentifier("ve_act_com_sha_relative_historyshare", "id", pkgName);
        mIdRelativeSermon = resource.getIdentifier("ve_act_com_sha_relative_sermon", "id", pkgName);
        mIdRelativePrayer = resource.getIdentifier("ve_act_com_sha_relative_prayer", "id", pkgName);
        mIdRelativeQt = resource.getIdentifier("ve_act_com_sha_relative_qt", "id", pkgName);
        
        mIdRelativeContactshare = resource.getIdentifier("ve_act_com_sha_relative_contactshare", "id", pkgName);
        mIdRelativeScheduleShare= resource.getIdentifier("ve_act_com_sha_relative_scheduleshare", "id", pkgName);
        
        int nStringSharemainShare = resource.getIdentifier("ve_common_sharemain_share", "string", pkgName);
        int nConfigFileErr = resource.getIdentifier("ve_common_err_config_file" , "string", pkgName);

        // finish() does not stop onCreate, so the view setup below still runs after the config
        // error toast.
        if(!DefineCode.setProjectType(this)) {
        	Toast.makeText(getApplicationContext(), nConfigFileErr, Toast.LENGTH_LONG).show();
        	finish();
        }
        
        RelativeLayout HistoryLayout = (RelativeLayout)this.findViewById(mIdRelativeHistoryshare);        
        RelativeLayout contactLayout = (RelativeLayout)this.findViewById(mIdRelativeContactshare);
		RelativeLayout EventLayout = (RelativeLayout)this.findViewById(mIdRelativeScheduleShare);
		
        //set title
        TitleBarInfo titleBarInfo = new TitleBarInfo(this);
        titleBarInfo.setTitleInfo(getString(nStringSharemainShare));
        
        //listener 설정
        HistoryLayout.setOnClickListener( this );
        contactLayout.setOnClickListener(this);
        EventLayout.setOnClickListener(this);
        
        // The sermon, prayer and QT rows only get click listeners for project type 2; in other
        // project types clicking them does nothing, even if they are in the layout.
        if(DefineCode.PROJECT_TYPE == 2) {
        	RelativeLayout sermonLayout = (RelativeLayout)this.findViewById(mIdRelativeSermon);
            RelativeLayout prayerLayout = (RelativeLayout)this.findViewById(mIdRelativePrayer);
            RelativeLayout qtLayout = (RelativeLayout)this.findViewById(mIdRelativeQt);
        	sermonLayout.setOnClickListener( this );
        	prayerLayout.setOnClickListener( this );
        	qtLayout.setOnClickListener( this );
        }
        
        //set Title as Code_Share
        setTitle(nStringSharemainShare);
        
        //set accessibility
        if(DeviceInfo.isEnabledAccessibilty(getContentResolver()) //접근성이 설정된 경우
        		&& nVersionSDK < 14){
        	// The project type 2 rows are not made focusable here, only the three common rows.
        	HistoryLayout.setFocusableInTouchMode(true);
        	contactLayout.setFocusableInTouchMode(true);
        	EventLayout.setFocusableInTouchMode(true);
        }
    }
		

	/**
	 * Occurs when the click on View happens.
	 * Execute the different job according to the resource ID of View
	 * when click on the view. 
	 * 
	 * @param  v	View that is clicked
	 */
	@Override
	public void onClick(View v) {
		Intent intentCodeList;
		Intent intentException;
		Intent resultintent;
		Intent resultIntent;
		int clicklayoutid = v.getId();
		
		if(clicklayoutid == mIdRelativeHistoryshare) { //code list
			intentCodeList= new Intent(this,HistoryListActivity.class);
			startActivity(intentCodeList);    		
			
		} else if(clicklayoutid == mIdRelativeSermon) { //설교

			intentException= new Intent(Intent.ACTION_MAIN);
			// These screens are started by class name, so a missing class is only found when the
			// row is clicked, as an ActivityNotFoundException.
			intentException.setClassName(this, "com.brivovik.activity.worship.sermon.SermonSubActivity");
            startActivity(intentException);
			
		} else if(clicklayoutid == mIdRelativePrayer) { //기도문

			intentException= new Intent(Intent.ACTION_MAIN);
			intentException.setClassName(this, "com.brivovik.activity.worship.prayer.PrayerListActivity");
            startActivity(intentException);
			
		} else if(clicklayoutid == mIdRelativeQt) { //qt

			intentException= new Intent(Intent.ACTION_MAIN);
			intentException.setClassName(this, "com.brivovik.activity.worship.qt.QtMainActivity");
            startActivity(intentException);
			
		} else if ( clicklayoutid == mIdRelativeContactshare ) {

            // The picked contact comes back in onActivityResult under CONTACT_SHARE_LIST.
            resultintent = new Intent(Intent.ACTION_PICK, android.provider.ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(resultintent, CONTACT_SHARE_LIST);

        } else if( clicklayoutid == mIdRelativeScheduleShare ) { //타인일정 공유
			resultIntent = new Intent(this, EventListActivity.class);
			startActivity(resultIntent);
			
	    }
	}
	
	
	/**
	 * Handles the contact picked from the address book and opens
	 * the screen that shows it.
	 * 
	 * @param    requestCode		 Request value for startActivityForResult
     * @param    resultCode      Result value
     * @param    data    Data passed from the previous activity    
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        int nCheckResult = 0;
        // Only a successful pick with request code CONTACT_SHARE_LIST leads to getContactInfo; a
        // cancelled pick or any other request code is ignored.
        if( resultCode == RESULT_OK ) {
            switch( requestCode ) {
                case CONTACT_SHARE_LIST :
                    nCheckResult = 1;
                break;
            }

            if( nCheckResult == 1 ) {
                getContactInfo(data);
            }
        }	
	}
	

    /**
     * Opens the contact link list when the picked contact has more than one raw contact, and
     * otherwise the single contact view; both get the ID as the "contact_id" extra.
     */
    public void getContactInfo(Intent contactdata) {
    	
        // managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
        Cursor cursor = managedQuery(contactdata.getData(), null, null, null, null);
        
        Intent intentOneContact; 
        Intent intentLinkContact;
        
        // Only the first row is read; a null cursor or an empty result opens nothing.
        if( (cursor != null) && (cursor.moveToNext() ) ) {
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            
            if ( isLinkedContact(id) == true ) {
            	intentLinkContact = new Intent(this, ContactLinkListActivity.class);
            	intentLinkContact.putExtra("contact_id", id);
            	startActivity(intentLinkContact);    	
            }
            else {
            	intentOneContact = new Intent(this, ContactItemViewActivity.class);
            	intentOneContact.putExtra("contact_id", id);                
            	startActivity(intentOneContact); 
            }
        }
    }

    
    /**
     * Checks whether the contact is linked, i.e. has more than one
     * non-deleted raw contact.
     * 
     * @param strId	Contact 번호
     * @return true if the contact is linked
     * 
     */
    public boolean isLinkedContact(String strId) {
    	
        // Although the columns come from ContactsContract.Data, the query runs on RawContacts, so
        // CONTACT_ID and DELETED work as raw contact columns here.
        final String STR_WHERE = ContactsContract.Data.CONTACT_ID + " = ? " + " AND " + ContactsContract.Data.DELETED + " = ? ";
        // DELETED is compared to "0", so raw contacts marked as deleted are not counted.
        String[] strWhereParams = new String[]{ strId, "0" };
        
        Cursor cursor = getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                new String[] { 
                        ContactsContract.Data.CONTACT_ID, 
                        ContactsContract.Data._ID, 
                        ContactsContract.Data.DELETED
                },
                STR_WHERE ,
                strWhereParams,
                null);

        boolean bRtn = false;
                
        if (cursor == null) {
            bRtn = false;
        }
        else {
        	// A count above 1 means two or more live raw contacts make up one contact, for example
        	// 2 accounts' entries shown together as one; a null cursor is treated as not linked.
        	if( cursor.getCount() > 1 )
        		bRtn = true;
       
        	cursor.close();
        }    
        
        return bRtn;
    }
    
}
