/*
 * Handles one NFC discovery intent, picks a route from the MIME type of the first record of the
 * first NDEF message, and then closes. For "application/voiceyetag" with two records, a payload is
 * shown as text. For "application/voiceyenfc", records are decoded through JniManager and
 * DecodeResolver, but only after one record's decoded text matches the tag UID byte for byte. For
 * "text/x-vCard", a single record is parsed into a TypeNameCard and handed to ContactActivity,
 * while three records take the same UID check. Resource IDs are resolved by name into fields
 * before any tag data is read, and once the try block is entered, the finally clause finishes the
 * activity whatever the outcome.
 */
package com.brivovik.activity.common.nfc;

import android.content.Intent;
import android.content.res.Resources;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovik.activity.basic.contact.ContactActivity;
import com.brivovik.activity.common.BaseActivity;
import com.brivovik.activity.common.IntentManager;
import com.brivovik.activity.common.share.SendActionDecodeActivity;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.DecodeResolver;
import com.brivovik.common.code.FieldDefine;
import com.brivovik.common.code.JniManager;
import com.brivovik.common.code.type.ContentsType;
import com.brivovik.common.code.type.TypeNameCard;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.util.ResourceChecker;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Activity with no state kept between launches beyond the fields filled in onCreate, so every tag
 * read starts from a fresh instance.
 */
public class NdefReadActivity extends BaseActivity {
    /**
     * Log tag used by every Log.e call here; its text comes from SendActionDecodeActivity's class
     * name, not this class's.
     */
    private static final String TAG = SendActionDecodeActivity.class.getName();

    /**
     * Raw payload of the relay record most recently decoded, written both by onCreate and by
     * readADMessage.
     */
    private byte[] mADMessage = null;

	private Locale mLocale = null;	
	/**
	 * Resource IDs resolved by name in onCreate; getIdentifier yields 0 when a name is not found.
	 */
	private int mStringEmptyTag;
	private int mStringNotOfficialTag;
	private int mStringMultiScanMsg;
	private int mStringFailedDecode;
	/**
	 * Format string with two integer placeholders, used for the multi-volume toast; it stays empty
	 * until onCreate loads it.
	 */
	private String mScanMsgFormat = "";
	
	private int mIdContactText;
	
	/**
	 * Array resource IDs whose only use is filling the shared DefineCode.leafletFieldName map the
	 * first time it is null.
	 */
	private int mArrayLeaflet_field_ko;
	private int mArrayLeaflet_field_en;
	private int mArrayLeaflet_field_ja;
	private int mArrayLeaflet_field_de;
	private int mArrayLeaflet_field_cn;
	private int mArrayLeaflet_field_tw;
	private int mArrayLeaflet_field_th;
	private int mArrayLeaflet_field_ar;
	private int mArrayLeaflet_field_fr;
	private int mArrayLeaflet_field_es;
	
	/**
	 * Filled field by field by setVCardtoContacts and then sent to ContactActivity, so setters
	 * there accumulate into this one instance.
	 */
	private TypeNameCard mNameCard = new TypeNameCard();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Resources res = getResources();		
		Intent intent = getIntent();
		String strPackageName = getPackageName();
		String strType = intent.getType();
		int nConfigFileErr = 0;
		
		// The layout and all later IDs are looked up by resource name with getIdentifier instead
		// of generated constants.
		setContentView(res.getIdentifier("ve_act_com_nfc_contactactivity", "layout", strPackageName));

		//각 리소스의 ID 값을 가져온다.//
		mIdContactText = res.getIdentifier("ve_act_com_nfc_contact_text", "id", strPackageName);
		mStringMultiScanMsg = res.getIdentifier("ve_common_multi_scan_comment", "string", strPackageName);
		mStringEmptyTag = res.getIdentifier("ve_common_nfc_empty_tag", "string", strPackageName);
		mStringNotOfficialTag = res.getIdentifier("ve_common_nfc_not_offical_tag", "string", strPackageName);
		mStringFailedDecode = res.getIdentifier("ve_common_share_intent_send_decode_faileimagedecode", "string", strPackageName);
		
		// Used only for the toast shown when either DefineCode setup call fails.
		nConfigFileErr = res.getIdentifier("ve_common_err_config_file", "string", strPackageName);
		
		mLocale = Locale.getDefault();
		
		//리소스를 먼저 로딩하고 이후에 처리한다.//
		mScanMsgFormat = ResourceChecker.getResString(getResources(), mStringMultiScanMsg);

		TextView contactText = (TextView) findViewById(mIdContactText);
		if( contactText != null )
		{     
			// Cleared so no placeholder text shows while the tag is processed and the activity
			// closes.
			contactText.setText(""); 
		}
		// finish() only schedules the close; onCreate keeps running past it, so tag processing
		// still follows a failed setup.
		if(!DefineCode.setProjectType(this))
		{
			Toast.makeText(this, ResourceChecker.getResString(getResources(), nConfigFileErr), Toast.LENGTH_LONG).show();
			
			finish();
		}
		if(!DefineCode.setProjectSubType(this))
		{
			Toast.makeText(this, ResourceChecker.getResString(getResources(), nConfigFileErr), Toast.LENGTH_LONG).show();
			
			finish();
		}
		
		// A null MIME type on the intent throws here, before the try block.
		strType = strType.toLowerCase(); 
		
		mArrayLeaflet_field_ko = res.getIdentifier("ve_common_leaflet_field_ko", "array", strPackageName);
		mArrayLeaflet_field_en = res.getIdentifier("ve_common_leaflet_field_en", "array", strPackageName);
		mArrayLeaflet_field_ja = res.getIdentifier("ve_common_leaflet_field_ja", "array", strPackageName);
		mArrayLeaflet_field_de = res.getIdentifier("ve_common_leaflet_field_de", "array", strPackageName);
		mArrayLeaflet_field_cn = res.getIdentifier("ve_common_leaflet_field_cn", "array", strPackageName);
		mArrayLeaflet_field_tw = res.getIdentifier("ve_common_leaflet_field_tw", "array", strPackageName);
		mArrayLeaflet_field_th = res.getIdentifier("ve_common_leaflet_field_th", "array", strPackageName);
		mArrayLeaflet_field_ar = res.getIdentifier("ve_common_leaflet_field_ar", "array", strPackageName);
		mArrayLeaflet_field_fr = res.getIdentifier("ve_common_leaflet_field_fr", "array", strPackageName);
		mArrayLeaflet_field_es = res.getIdentifier("ve_common_leaflet_field_es", "array", strPackageName);    	

		//전단지 타이틀 리소스 로딩 //
		if( DefineCode.leafletFieldName == null )
		{
			DefineCode.leafletFieldName = new TreeMap<Integer, String[]>();    		    			

			DefineCode.leafletFieldName.put( 1, res.getStringArray( mArrayLeaflet_field_ko) );
			DefineCode.leafletFieldName.put( 2, res.getStringArray( mArrayLeaflet_field_en) );
			DefineCode.leafletFieldName.put( 3, res.getStringArray( mArrayLeaflet_field_ja) );
			DefineCode.leafletFieldName.put( 5, res.getStringArray( mArrayLeaflet_field_de) );
			DefineCode.leafletFieldName.put( 4, res.getStringArray( mArrayLeaflet_field_cn) );
			DefineCode.leafletFieldName.put( 15, res.getStringArray( mArrayLeaflet_field_tw) );
			DefineCode.leafletFieldName.put( 13, res.getStringArray( mArrayLeaflet_field_th) );      
			DefineCode.leafletFieldName.put( 10, res.getStringArray( mArrayLeaflet_field_ar) );
			DefineCode.leafletFieldName.put( 7, res.getStringArray( mArrayLeaflet_field_fr) );
			DefineCode.leafletFieldName.put( 8, res.getStringArray( mArrayLeaflet_field_es) );
			DefineCode.leafletFieldName.put( 9, res.getStringArray( mArrayLeaflet_field_es) );
		}
		
		// Any exception thrown inside, including array indexing or cast failures, ends in the
		// silent return below.
		try  
		{
			// Only the first NDEF message in this array is ever read; the others are ignored.
			Parcelable[] rawMsgs = intent.getParcelableArrayExtra( NfcAdapter.EXTRA_NDEF_MESSAGES );
			Tag tag = (Tag) intent.getParcelableExtra( NfcAdapter.EXTRA_TAG );
			byte[] cardUid;
			int tagRecordSize;
			String tagType;
			boolean checkBrivovik;
			String strMsg;
			int nRtn = -1;			
			ArrayList<ContentsType> result;
			
			if( rawMsgs == null )
			{       		
				throw new Exception("NDEF Message is null");
			}
			
			if( tag == null )
			{
				throw new Exception("Tag is null");
			}
			
			cardUid = tag.getId();    
			// The record count picks the branch within each MIME type; counts with no branch fall
			// through and the activity just closes.
			tagRecordSize = ((NdefMessage)rawMsgs[0]).getRecords().length;
			tagType = null;
		
			//tag 타입 확인//
			NdefRecord checkRecord = ((NdefMessage)rawMsgs[0]).getRecords()[0];
			try
			{
				// A failed UTF-8 decode is only logged, which leaves tagType null and triggers the
				// exception just below.
				tagType = new String(checkRecord.getType(), "UTF-8");
			}
			catch(Exception e)
			{
				Log.e(TAG, "" + e.getMessage());
			}
			
			if( tagType == null )
			{
				throw new Exception("mime type is null");
			}
			
			if( tagType.equals("application/voiceyetag") == true )
			{        	
				// A voiceyetag message with any count other than 2 shows nothing before the
				// activity closes.
				if( tagRecordSize == 2 )
				{
					NdefRecord relayRecord = ((NdefMessage)rawMsgs[0]).getRecords()[0];
					
					tagType = null;
					try 
					{
						tagType = new String(relayRecord.getType(), "UTF-8");
					}
					catch(Exception e)
					{
						Log.e(TAG, "" + e.getMessage());
					}    
					
					if( tagType == null )
						throw new Exception("mime type is null");				   

					// The relay payload is decoded as UTF-8 text and shown directly, with no
					// native decoding.
					mADMessage = relayRecord.getPayload();
					String strADMessage = null;
					try
					{
						strADMessage = new String(mADMessage, "UTF-8");
					}
					catch(Exception e)
					{
						Log.e(TAG, "" + e.getMessage());
					}
					
					if( strADMessage != null )
					{
						String strTitle = null;
						// The title is capped at 20 characters; a 35-character payload gives
						// characters 0 to 19 as the title, and a 12-character one is used whole.
						if( strADMessage.length() > 20 )
						{
							strTitle = strADMessage.substring(0, 20);
						}
						else
						{
							strTitle = strADMessage;
						}
						
						TypeText contentsType = new TypeText(FieldDefine.VE_LANG_UTF8);
						contentsType.setData(strADMessage, strTitle );
						// Passes 2 as the second argument, while the decoded-content paths below
						// pass 0.
						IntentManager.get().displayData(this, 2, contentsType );						
					}
					else
					{
						Toast.makeText(this, ResourceChecker.getResString(getResources(), mStringNotOfficialTag), Toast.LENGTH_SHORT).show();
					}
				}
			}
			else if (tagType.equals("application/voiceyenfc") == true)
			{
				// A single voiceyenfc record is treated as an empty tag.
				if(tagRecordSize == 1)
				{
					/* Empty tag */
					Toast.makeText(this, ResourceChecker.getResString(getResources(), mStringEmptyTag), Toast.LENGTH_SHORT).show();
				}	
				else if (tagRecordSize == 2 || tagRecordSize == 3 )
				{
					// Record 0 holds the UID check data and record 1 holds the content; a third
					// record, when present, is not read on this path.
					checkBrivovik = false;
					NdefRecord formatRecord = ((NdefMessage)rawMsgs[0]).getRecords()[0];
					NdefRecord relayRecord = ((NdefMessage)rawMsgs[0]).getRecords()[1];
					
					byte[] checkMessage = formatRecord.getPayload();		            
					if(checkMessage != null)
					{	
						// The native call returns 0 on success, and DecodeResolver then builds the
						// content objects from the decoded message.
						nRtn = JniManager.get().decompressArrayArrayAndMakeMsg(checkMessage);
						if( nRtn == 0 )      
						{
							result = DecodeResolver.get().getContentsInstance(nRtn);	

							// The check record must decode to exactly one item; any other count
							// shows nothing and the activity closes.
							if(result != null && result.size() == 1 )
							{		    			  				    			 	 
								int nContentsType = result.get(0).getContentsType();
								//Mulitple scan
								if(nContentsType == FieldDefine.VE_TYPE_MULTIPLETYPE)
								{
									// A multiple-type result is handed to DecodeResolver before
									// the native message is released.
									DecodeResolver.get().setMulipleData(result);
								}	
								
								// Released before the cast below; the content objects in result
								// have already been built.
								JniManager.get().releaseDecodeMsg();
								
								// If the item is not a TypeText, this cast throws and the activity
								// closes with no message.
								checkMessage = ((TypeText) result.get(0)).getTextDataArray();
								if(checkMessage != null)
								{
									// Arrays.equals needs the same length and equal bytes at every
									// index, so a decoded text of a different length than the tag
									// ID never matches.
									checkBrivovik = Arrays.equals(checkMessage, cardUid);
								}
								
								if( checkBrivovik )
								{								    	
									tagType = null;					      
									try
									{
										tagType = new String(relayRecord.getType(), "UTF-8");
									}
									catch(Exception e)
									{
										Log.e(TAG, "" + e.getMessage());
									}
									
									if( tagType == null )
										throw new Exception("mime type is null");
									
									// The relay record must carry the same MIME type as the first
									// record; any other type shows nothing.
									if( tagType.equals("application/voiceyenfc") == true )
									{
										mADMessage = relayRecord.getPayload();
										
										if(mADMessage != null)
										{
											// A second native decode on the relay payload, going
											// through the same resolve, hand-over and release
											// steps as the check record.
											nRtn = JniManager.get().decompressArrayArrayAndMakeMsg(mADMessage);		    	
											if( nRtn == 0 ) 
											{
												result = DecodeResolver.get().getContentsInstance(nRtn);				    												    	

												if( result != null )
												{
													if( result.size() > 0 )
													{			
														nContentsType = result.get(0).getContentsType();
														//Multiple scan								       	 				
														if(nContentsType == FieldDefine.VE_TYPE_MULTIPLETYPE)
														{
															DecodeResolver.get().setMulipleData(result);
														}
														
														JniManager.get().releaseDecodeMsg();
														
														// Several results go to the multilingual display; a
														// single result goes to displayData, whose return
														// value of 0 or more gates the volume toast.
														if( result.size() > 1 )
														{
															IntentManager.get().displayMultiLingualData(this, result );
														}
														else
														{
															if( IntentManager.get().displayData(this, 0, result.get(0)) >= 0 )
															{
																int nVolumeCnt = result.get(0).getVolumeSize();    				
																int nCurVolNumber = result.get(0).getCurVolumeNumber();
																
																// The toast appears only for content split across
																// more than one volume.
																if( nVolumeCnt > 1 )
																{
																	// The argument order swaps by locale: for volume 2
																	// of 3, ko, zh and ja call format(fmt, 3, 2), and
																	// all other languages call format(fmt, 2, 3).
																	if( mLocale.getLanguage().equals("ko") ||
																		mLocale.getLanguage().equals("zh") ||
																		mLocale.getLanguage().equals("ja"))
																	{
																		strMsg = String.format(mScanMsgFormat, nVolumeCnt, nCurVolNumber); 
																	}
																	else
																	{
																		strMsg = String.format(mScanMsgFormat, nCurVolNumber, nVolumeCnt); 				        					
																	}
																	Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();     
																}
															}
														}       	 				
													}
												}
											}
										}
									}
								}
								else
								{
									Toast.makeText(this, ResourceChecker.getResString(getResources(), mStringNotOfficialTag), Toast.LENGTH_SHORT).show();
								}      			
							}
						}	
						else
						{
							// Reached when the check record's native decode returns nonzero.
							Toast.makeText(this, ResourceChecker.getResString(getResources(), mStringFailedDecode), Toast.LENGTH_SHORT).show();								        	 
						}
					}
					else
					{
						// Reached when the check record has a null payload.
						Toast.makeText(this, ResourceChecker.getResString(getResources(), mStringNotOfficialTag), Toast.LENGTH_SHORT).show();
					}
				}
			}
			else if ( tagType.equals("text/x-vCard") == true )
			{
				/*Contact scan*/
				if(tagRecordSize == 1)
				{
					// A lone vCard record is parsed in full into mNameCard before ContactActivity
					// starts.
					byte[] buff = ((NdefMessage)rawMsgs[0]).getRecords()[0].getPayload();

					setVCardtoContacts( buff );

					Intent intent1 = new Intent(this, ContactActivity.class);
					// The filled name card travels under the "contents" extra key.
					intent1.putExtra("contents", mNameCard );
					startActivity(intent1);
				}
				else if( tagRecordSize == 3 )
				{
					checkBrivovik = false;
					// With three vCard-typed records, record 0 is not parsed; record 1 is the UID
					// check and record 2 the content, and from here the flow mirrors the
					// voiceyenfc branch.
					NdefRecord formatRecord = ((NdefMessage)rawMsgs[0]).getRecords()[1];
					NdefRecord relayRecord = ((NdefMessage)rawMsgs[0]).getRecords()[2];
					
					byte[] checkMessage = formatRecord.getPayload();		            
					
					if(checkMessage != null)
					{	
						nRtn = JniManager.get().decompressArrayArrayAndMakeMsg(checkMessage);
						if( nRtn == 0 ) 
						{
							result = DecodeResolver.get().getContentsInstance(nRtn);		    		  
							
							if(result != null && result.size() == 1 )
							{			    			   
								int nContentsType = result.get(0).getContentsType();
								//Mulitple scan
								if(nContentsType == FieldDefine.VE_TYPE_MULTIPLETYPE)
								{
									DecodeResolver.get().setMulipleData(result);
								}	
								
								JniManager.get().releaseDecodeMsg();
								
								checkMessage = ((TypeText) result.get(0)).getTextDataArray();
								if(checkMessage != null)
								{
									checkBrivovik = Arrays.equals(checkMessage, cardUid);
								}
								
								if( checkBrivovik )
								{								    	
									tagType = null;					      
									try
									{
										tagType = new String(relayRecord.getType(), "UTF-8");
									}
									catch(Exception e)
									{
										Log.e(TAG, "" + e.getMessage());
									}
									
									if( tagType == null )
										throw new Exception("mime type is null");
									
									if( tagType.equals("application/voiceyenfc") == true )
									{
										mADMessage = relayRecord.getPayload();
										
										if(mADMessage != null)
										{
											nRtn = JniManager.get().decompressArrayArrayAndMakeMsg(mADMessage);		    	
											if( nRtn == 0 ) 
											{
												result = DecodeResolver.get().getContentsInstance(nRtn);				    												    	

												if( result != null )
												{
													if( result.size() > 0 )
													{			
														nContentsType = result.get(0).getContentsType();
														//Multiple scan								       	 				
														if(nContentsType == FieldDefine.VE_TYPE_MULTIPLETYPE)
														{
															DecodeResolver.get().setMulipleData(result);
														}
														
														JniManager.get().releaseDecodeMsg();
														
														if( result.size() > 1 )
														{
															IntentManager.get().displayMultiLingualData(this, result );
														}
														else
														{
															if( IntentManager.get().displayData(this, 0, result.get(0)) >= 0 )
															{
																int nVolumeCnt = result.get(0).getVolumeSize();    				
																int nCurVolNumber = result.get(0).getCurVolumeNumber();
																
																if( nVolumeCnt > 1 )
																{
																	if( mLocale.getLanguage().equals("ko") ||
																		mLocale.getLanguage().equals("zh") ||
																		mLocale.getLanguage().equals("ja"))
																	{
																		strMsg = String.format(mScanMsgFormat, nVolumeCnt, nCurVolNumber); 
																	}
																	else
																	{
																		strMsg = String.format(mScanMsgFormat, nCurVolNumber, nVolumeCnt); 				        					
																	}
																	Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();     
																}
															}
														}       	 				
													}
												}
											}
										}
									}
								}
								else
								{
									Toast.makeText(this, ResourceChecker.getResString(getResources(), mStringNotOfficialTag), Toast.LENGTH_SHORT).show();
								}      			
							}
						}	
						else
						{
							Toast.makeText(this, ResourceChecker.getResString(getResources(), mStringFailedDecode), Toast.LENGTH_SHORT).show();								        	 
						}
					}
					else
					{
						Toast.makeText(this, ResourceChecker.getResString(getResources(), mStringNotOfficialTag), Toast.LENGTH_SHORT).show();
					}
				}      
			}
			else
			{
				// Any other MIME type in the first record is reported as an unrecognised tag.
				Toast.makeText(this, ResourceChecker.getResString(getResources(), mStringNotOfficialTag), Toast.LENGTH_SHORT).show();
			}
		} 
		catch (Exception e) 
		{
			// The exception is neither logged nor shown; the finally clause still runs, so the
			// activity closes.
			return ;
		}
		finally
		{
			// Runs on every exit from the try, including the early return in the catch.
			this.finish();
		}
	}   
	
	/**
	 * AD Message read
	 * param 읽어들인 tag 정보
	 * return -1 if there is no payload, otherwise the decode result (0:success)
	 */
	public int readADMessage( Intent intent)
	{
		// Reads only the first record of the first message; a missing NDEF extra makes the
		// indexing below throw to the caller.
		int nRtn = -1;
		Parcelable[] rawMsgs = intent.getParcelableArrayExtra( NfcAdapter.EXTRA_NDEF_MESSAGES );
		NdefRecord relayRecord = ((NdefMessage)rawMsgs[0]).getRecords()[0];
		
		// Overwrites the shared payload field before decoding, so the field reflects this call
		// even when decoding fails.
		mADMessage = relayRecord.getPayload();		
		if( mADMessage != null )
		{
			nRtn = JniManager.get().decompressArrayArrayAndMakeMsg( mADMessage);	
		}
		// Returns -1 with no decode attempt when the payload is null; otherwise it returns the
		// native call's code.
		return nRtn;
	}

	/**
	 * Set vcard to the name card
	 *
	 * @param src vCard payload of the tag
	 *
	 * Supported Format : vCard 2.1, vCard 3.0
	 *
	 * There is a limitation 
	 * - Don't support ENCODING=QUOTED-PRINTABLE field information
	 * - Don't support CHARSET field information
	 *
	 */
	private void setVCardtoContacts( byte[] src )
	{	    	
		// Shared by the zero-skipping loop and the field loop, each of which resets it.
		int i;

		// Leading zero bytes are skipped. For src {0, 0, 'B', ...} of length 10, i stops at 2 and
		// byData gets the last 8 bytes. If every byte is zero, the preset array of length - 1
		// zeros is kept, and an empty src makes this allocation throw.
		byte[] byData = new byte[src.length - 1];		
		for( i = 0 ; i < src.length ; i++ )
		{
			if( src[i] != 0 )
			{
				byData = new byte[src.length - i];
				System.arraycopy(src, i, byData, 0, byData.length);				
				break;
			}
		}			

		// Bytes are turned into text with the platform default charset.
		String strSrc = new String(byData);
		String[] data = null;
		
		//구분자 \n 으로 파싱//
		if( strSrc!= null )
		{
			/*Lines may be separated by \r\n or \n*/
			if(strSrc.indexOf("\r") == -1) {	   	
				data =strSrc.split("\n");			   				   
			}
			else {	   	
				data = strSrc.split("\r\n");	   
			}		
		}
		//데이터의 길이를 확인하고, 대강의 데이터의 형식이 vCard 인지를 확인//		
		int[] dims = {data.length - 3, 2};
		String[][] contacts = (String[][])Array.newInstance(String.class, dims);
		boolean checkVCard;

		// Structure check: BEGIN:VCARD first, END:VCARD last, and VERSION:2.1 or VERSION:3.0
		// second. Anything else leaves mNameCard untouched.
		if( data[0].equals("BEGIN:VCARD") &&
		data[data.length -1].equals("END:VCARD"))
		{
			if(data[1].equals("VERSION:2.1")) 
			{
				checkVCard = true;
			}
			else if(data[1].equals("VERSION:3.0")) 
			{
				checkVCard = true;
			}
			else 
			{
				checkVCard = false;
			}
		}
		else 
		{
			checkVCard =false;
		}
		//checkVCard == true 지정된 구분자로 데이터 분리//		
		if( checkVCard == true )
		{
			for( i = 2; i < data.length -1; i++)
			{
				String[] buff = data[i].split(":", 2);

				// Lines are split at the first ':' only, so a value that itself contains ':' is
				// kept whole; a line with no ':' is skipped.
				if( buff.length == 2)
				{
					// Stores the property name, including any ;-separated parameters, with its
					// value.
					contacts[i-2][0] = buff[0];
					contacts[i-2][1] = buff[1];

					if( buff.length == 3)
					{
						if( buff[1].equals("http") ) 
						{
							for(int j = 2; j < buff.length; j++)
							{
								contacts[i-2][1] += ":" + buff[2];
							}
						}
					}
																					
					/*Insert memo*/
					if(contacts[i-2][0].startsWith("NOTE") == true) 
					{
						// An empty memo value is ignored, so an earlier memo is not overwritten
						// with an empty one.
						if( !(contacts[i-2][1].length() > 0)) 
						{
							//No Memo
						}
						else 
						{
							mNameCard.setMemo( contacts[i-2][1] );	//Memo
						}
					}
					/* Insert mobile phone number, telephone number and fax 
					   Error-handling : type check, only telephone number 
					*/
					else if(contacts[i-2][0].startsWith("TEL") == true) 
					{
						// Parameters split on ';': "TEL;CELL" gives a mobile number,
						// "TEL;WORK;FAX" a fax, and "TEL;TYPE=FAX;TYPE=WORK" a fax. "TEL;HOME", or
						// a TEL with no parameter, is ignored.
						String[] strTypeBuff = contacts[i-2][0].split(";");
						
						if(strTypeBuff.length < 2)
						{
							//No type information
						}
						else if(strTypeBuff[1].equals("CELL")) 
						{
							if(contacts[i-2][1] != null) 
							{
								mNameCard.setMobilePhoneNumber(contacts[i-2][1]);	//Mobile Phone number
							}
						}
						else if(strTypeBuff[1].equals("WORK") && strTypeBuff.length == 2) 
						{
							if( contacts[i-2][1] != null )
							{
								mNameCard.setTelephoneNumber(contacts[i-2][1]);	//Workplace telephone number
							}
						}
						else if(strTypeBuff[1].startsWith("WORK") && strTypeBuff.length == 3) 
						{
							if(strTypeBuff[2].equals("FAX")) 
							{
								if(contacts[i-2][1] != null) 
								{
									mNameCard.setFaxNumber(contacts[i-2][1]);	//Workplace fax number
								}
							}
						}
						// vCard 3.0
						else if(strTypeBuff[1].equals("TYPE=CELL")) 
						{
							if(contacts[i-2][1] != null) {
								mNameCard.setMobilePhoneNumber(contacts[i-2][1]);	//Mobile Phone number
							}
						}
						else if(strTypeBuff[1].equals("TYPE=WORK")) 
						{
							if(contacts[i-2][1] != null) 
							{
								mNameCard.setTelephoneNumber(contacts[i-2][1]);	//Workplace telephone number
							}
						}
						else if(strTypeBuff[1].equals("TYPE=FAX") && strTypeBuff.length == 3) 
						{
							if( strTypeBuff[2].equals("TYPE=WORK")) 
							{
								if(contacts[i-2][1] != null) {
									mNameCard.setFaxNumber(contacts[i-2][1]);	//Workplace fax number
								}
							}
						}
					}
				
					/* Workplace position */
					else if(contacts[i-2][0].startsWith("TITLE") == true) 
					{						
						/*Error-handling : No Workplace position information*/
						if(contacts[i-2][1] != null && contacts[i-2][1].length() > 0) 
						{
							mNameCard.setJopTitle( contacts[i-2][1] );
						}			
					}

					/* Hompage */
					else if(contacts[i-2][0].startsWith("URL") == true) 
					{
						/*Error-handling : No Homepage information*/
						if(contacts[i-2][1] != null && contacts[i-2][1].length() > 0) 
						{
							mNameCard.setHomepage( contacts[i-2][1] ); //homepage
						}			
					}
					/* Workplace department */
					else if(contacts[i-2][0].startsWith("ROLE") == true) 
					{
						/*Error-handling : No workplace department information*/
						if(contacts[i-2][1] != null && contacts[i-2][1].length() > 0) 
						{
							mNameCard.setDepartment( contacts[i-2][1] ); //Workplace department
						}			
					}
					/* Insert Company Name */
					else if(contacts[i-2][0].startsWith("ORG") == true) 
					{
						if(contacts[i-2][1] != null && contacts[i-2][1].length() > 0) {
							mNameCard.setCompany( contacts[i-2][1] ); //Company name
						}			
					}
					/* Insert Contact Name */
					else if(contacts[i-2][0].startsWith("N") == true) 
					{
						// Parts are joined with no separator: "Doe;John" sets "DoeJohn".
						// String.split drops trailing empty parts, so "Doe;John;;;" also gives two
						// parts, while "Doe;John;Q" gives three and sets no name.
						String[] strBuff = contacts[i-2][1].split(";");

						if( strBuff.length == 2 )
						{
							mNameCard.setName( strBuff[0] + strBuff[1] );	//Contact Name
						}
						else if( strBuff.length == 1 )
						{
							mNameCard.setName( strBuff[0] );	//Contact Name
						}
					}
					/* Insert e-mail*/
					else if(contacts[i-2][0].startsWith("EMAIL") == true) 
					{
						// Stored even when empty, so a later EMAIL line replaces an earlier one.
						mNameCard.setEmail( contacts[i-2][1] );	//E-mail
					}
					/* Insert address */
					else if(contacts[i-2][0].startsWith("ADR") == true) 
					{
						// Fields are walked from last to first, with index 5 taken as the zip
						// code. For ";;Street;City;Region;12345;Country", the address becomes
						// "Country Region City Street" plus two trailing spaces from the empty
						// leading fields. A second ADR line extends the same address.
						String[] strBuff = contacts[i-2][1].split(";");
						
						for(int j = strBuff.length -1; j > -1; j--)
						{
							if( j==5 ) 
							{
								mNameCard.setZipCode( strBuff[j]);	//zip code
							}
							else 
							{
								if( mNameCard.getAddress() != null )
								{	
									mNameCard.setAddress( mNameCard.getAddress() + " " + strBuff[j] );	// address
								}
								else 
								{
									mNameCard.setAddress( strBuff[j] );	// address
								}
							}
						}
					}
				}/* end of if */
			} /* end of for*/	
			
		}
	}    
}
