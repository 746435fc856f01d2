/*
 * Keeps shared constants for the share screens. One group is string keys named for profile fields
 * such as name, organization, email, phones, memo, homepage, address and photo. The other is
 * column arrays used as ContactsContract query projections. ContactLinkListActivity reads mData,
 * mphonefield and mRawContact. mRawContact takes the contact id, raw contact id and DELETED flag,
 * which that activity checks to skip deleted raw contacts.
 */
package com.brivovik.activity.common.share;

import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

/**
 * A Object of Contact Table.
 */
public class ContactProjection
{
	//-----------------------------------------------
	// SHARE PROFILE
	//-----------------------------------------------
	public static final String SHARE_PREFERENCE				= "SHARE_MYPROFILE";
	public static final String PROFILE_CONTACT_ID			= "PREF_PROFILE_CONTACTID";
	public static final String PROFILE_RAW_CONTACT_ID		= "PREF_PROFILE_RAW_CONTACTID";
	public static final String PROFILE_NAME				    = "PROFILE_NAME";
	
	//-----------------------------------------------
	// PROFILE_Organization
	//-----------------------------------------------
	public static final String PROFILE_ORGANI_POSITION		= "ORGANIZATION_POSITION";
	public static final String PROFILE_ORGANI_COMPANY		= "ORGANIZATION_COMPANY";
	public static final String PROFILE_ORGANI_DEPARTMENT	= "ORGANIZATION_DEPARTMENT";
	
	//-----------------------------------------------
	// PROFILE_EMAIL
	//-----------------------------------------------
	public static final String PROFILE_EMAIL				= "PROFILE_WORKEMAIL";
	
	//-----------------------------------------------
	// PROFILE_PHONE
	//-----------------------------------------------
	public static final String PROFILE_MOBILE				= "PROFILE_MOBILE";
	public static final String PROFILE_WORKPHONE			= "PROFILE_WORKPHONE";
	public static final String PROFILE_WORKFAX			    = "PROFILE_WORKFAX";
	
	//-----------------------------------------------
	// PROFILE_EXTBCR
	//-----------------------------------------------
	public static final String PROFILE_MEMO				    = "PROFILE_MEMO";
	
	//-----------------------------------------------
	// PROFILE_OTHER
	//-----------------------------------------------
	public static final String PROFILE_HOMEPAGE			    = "PROFILE_HOMEPAGE";
	
	//-----------------------------------------------
	// PROFILE_ADDRESS
	//-----------------------------------------------
	public static final String PROFILE_ADDR_ZIPCODE		    = "ADDR_ZIPCODE";
	public static final String PROFILE_ADDR_DETAIL			= "ADDR_DETAIL";
	
	//-----------------------------------------------
	// PROFILE_Photo
	//-----------------------------------------------
	public static final String PROFILE_PHOTOPATH			= "PROFILE_PHOTO";

	//-----------------------------------------------
	//  연락처 프로젝션(projection) - 필요한거만 가져온다.
	//-----------------------------------------------
	public final static String[] mRawContact = 
	{ 
		ContactsContract.Data.CONTACT_ID,
		RawContacts._ID,
		RawContacts.DELETED,
	};
	
	
	
	/**
	 * Queried against the Data table with a StructuredName mimetype filter. For that mimetype
	 * DATA1 is the display name, which is also the sort column.
	 */
	public final static String[] mData = 
	{ 
		ContactsContract.CommonDataKinds.StructuredName._ID,
		ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
		ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
		ContactsContract.Data.DATA2,
		ContactsContract.Data.DATA1
	};

	/**
	 * Phone columns including TYPE, which mphonefield does not have.
	 */
	public final static String[] mPhoneNumber = 
	{ 
		ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
		ContactsContract.CommonDataKinds.Phone.NUMBER,
		ContactsContract.CommonDataKinds.Phone.TYPE
	};
	
	/**
	 * For Email rows, DATA1 holds the address, DATA2 the type and DATA3 the custom label.
	 */
	public final static String[] mEmailData = 
	{ 
		ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
		ContactsContract.CommonDataKinds.Email.DATA1,
		ContactsContract.CommonDataKinds.Email.DATA2,
		ContactsContract.CommonDataKinds.Email.DATA3,
		
	};

	/**
	 * ContactLinkListActivity selects on RAW_CONTACT_ID and reads NUMBER from the first matching
	 * row.
	 */
	public final static String[] mphonefield = 
	{ 
		ContactsContract.CommonDataKinds.Phone._ID,
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Phone.NUMBER,
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
		ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
	};

	/**
	 * For Organization rows, DATA1 holds the company, DATA4 the title, DATA2 the type and DATA3
	 * the label.
	 */
	public final static String[] morganization = 
	{ 
		ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID,
		ContactsContract.CommonDataKinds.Organization.DATA1,
		ContactsContract.CommonDataKinds.Organization.DATA4,
		ContactsContract.CommonDataKinds.Organization.DATA2,
		ContactsContract.CommonDataKinds.Organization.DATA3,
	};
}
