package com.brivovik.activity.common.share;

/**
 * One row of contact data. Only the display name, raw contact id, number and contact id are set by
 * the list screen.
 */
public class ContactListData
{
	/*************************************************************************
	 *	Variable Declaration
 	 *************************************************************************/
	private String	Photo_ID;
	private String	Display_Name;
	/**
	 * A numeric contact id kept apart from the string Contact_ID. The two are set independently
	 * and are not kept in sync.
	 */
	private long	ContactID = 0;
	private String	Number;
	private String	Raw_Contact_ID;
	private String	Contact_ID;
	private int		CommonPhoto_ID;
	
	/*************************************************************************
	 * 기능	: Contact ID Set
	 * 파라미터 : id		: String
	 * 리턴값 	: Nothing
	 *************************************************************************/
	public void setContactId(String id)
	{
		Contact_ID = id;
		return;
	}

	/*************************************************************************
	 * 기능	: Contact ID Get
	 * 파라미터 : Nothing
	 * 리턴값 	: String
	 *************************************************************************/
	public String getContactId()
	{
		return Contact_ID;
	}
	
	/*************************************************************************
	 * 기능	: Number data Set
	 * 파라미터 : strData : String
	 * 리턴값 	: Nothing
	 *************************************************************************/
	public void SetNumber(String strData)
	{
		Number = strData;
	}
	
	/*************************************************************************
	 * 기능	: Number data Get
	 * 파라미터 : Nothing
	 * 리턴값 	: String
	 *************************************************************************/
	public String GetNumber()
	{
		return Number;
	}
	
	/*************************************************************************
	 * 기능	: ContactID data set
	 * 파라미터 : id : long
	 * 리턴값 	: Nothing
	 *************************************************************************/
	public void SetContactID(long id)
	{
		ContactID = id;
		return;
	}
	
	/*************************************************************************
	 * 기능	: ContactID data Get
	 * 파라미터 : Nothing
	 * 리턴값 	: contact id
	 *************************************************************************/
	public long GetContactID()
	{
		return ContactID;
	}
	
	/*************************************************************************
	 * 기능	: Phone ID data set
	 * 파라미터 : id : integer
	 * 리턴값 	: Nothing
	 *************************************************************************/
	public void setCommDataPhone_ID(int id)
	{
		CommonPhoto_ID = id;
		return;
	}
	
	/*************************************************************************
	 * 기능	: phone ID data Get
	 * 파라미터 : Nothing
	 * 리턴값 	: phone id
	 *************************************************************************/
	public int getCommDataPhone_ID()
	{
		return CommonPhoto_ID;
	}
	
	/*************************************************************************
	 * 기능	: Raw Contacts Data Set
	 * 파라미터 : id : String
	 * 리턴값 	: Nothing
	 *************************************************************************/
	public void setRawContactId(String id)
	{
		Raw_Contact_ID = id;
		return;
	}
	
	/*************************************************************************
	 * 기능	: Raw Contacts Data Get
	 * 파라미터 : Nothing
	 * 리턴값 	: raw contact id
	 *************************************************************************/
	public String getRawContactId()
	{
		return Raw_Contact_ID;
	}
	
	/*************************************************************************
	 * 기능	: Photo ID Set
	 * 파라미터 : id : String
	 * 리턴값 	: Nothing
	 *************************************************************************/
	public void setPhotoId(String id)
	{
		Photo_ID = id;
		return;
	}
	
	/*************************************************************************
	 * 기능	: Photo ID Get
	 * 파라미터 : Nothing
	 * 리턴값 	: photo id
	 *************************************************************************/
	public String getPhotoId()
	{
		return Photo_ID;
	}
	
	/*************************************************************************
	 * 기능	: Display Name Set
	 * 파라미터 : dName	: String
	 * 리턴값 	: Nothing
	 *************************************************************************/
	public void setDisplayName(String dName)
	{
		Display_Name = dName;
		return;
	}
	
	/*************************************************************************
	 * 기능	: Display name get
	 * 파라미터 : Nothing
	 * 리턴값 	: display name
	 *************************************************************************/
	public String getDisplayName()
	{
		return Display_Name;
	}
}
