package com.brivovik.common.code;

import android.util.Log;

import com.google.zxing.ResultFactory;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.type.ContentsType;
import com.brivovik.common.code.type.TypeAudio;
import com.brivovik.common.code.type.TypeG4C;
import com.brivovik.common.code.type.TypeHtml;
import com.brivovik.common.code.type.TypeMedia;
import com.brivovik.common.code.type.TypeMedicine;
import com.brivovik.common.code.type.TypeMidi;
import com.brivovik.common.code.type.TypeMultiple;
import com.brivovik.common.code.type.TypeNameCard;
import com.brivovik.common.code.type.TypePrayerCard;
import com.brivovik.common.code.type.TypeQuietTime;
import com.brivovik.common.code.type.TypeSchedule;
import com.brivovik.common.code.type.TypeSermon;
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.code.type.TypeUrl;
import com.brivovik.common.code.type.TypeVolume;
import com.brivovik.common.code.type.TypeWbXml;
import com.brivovik.common.code.type.TypeWbXml2;
import com.brivovik.common.code.type.TypeWishList;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Singleton whose decode state sits in static fields, so each call can build on the volumes that
 * earlier calls stored.
 */
public class DecodeResolver {
	private static final String TAG = DecodeResolver.class.getName();
	/**
	 * Created lazily by get() and never replaced afterwards.
	 */
	private static DecodeResolver mInstance;
	
	/**
	 * Partly assembled type-28 volume set kept between calls. It is set to null when a volume is
	 * rejected, and it is cleared and set to null once a scan gets past the incomplete return.
	 */
	private static TypeVolume mTypeVolume=null;
	/**
	 * Collector for the other split types. A type-28 scan drops it, and it is created again by the
	 * first scan whose volume count is above zero.
	 */
	private static MultiBarcodeSet mMultiBarcode=null;

	/**
	 * Private, so instances come only from get().
	 */
	private DecodeResolver() {
	}
	
	/**
	 * The null check and the assignment run under the class lock, so two threads making the first
	 * call both get the same instance.
	 */
	public static DecodeResolver get() {
		synchronized (DecodeResolver.class) {
		      if (mInstance == null)
		        mInstance = new DecodeResolver();
		    }
		    return mInstance;
	}
	
	/**
	 * Precondition: contentsList.get(0) must be a TypeMultiple, because of the cast below (the
	 * type-18 case yields one). For each index i, parseWbXmlSubADMsg(203, i) either returns a
	 * negative value, which ends the loop, or makes that sub message current. The sub message is
	 * then decoded with mode 0, and every resulting item is appended to the TypeMultiple. A sub
	 * message that decodes to null or to an empty list also ends the loop.
	 */
	public void setMulipleData(ArrayList<ContentsType> contentsList){
		// 서브 메시지마다 내용을 읽어 첫 번째 TypeMultiple 에 추가한다.
		for(int i=0; 0 <= JniManager.get().parseWbXmlSubADMsg(203, i); i++ ){
				// Goes through the same field switch as a main message, so a sub message can also
				// touch the shared volume holders.
				ArrayList<ContentsType> subContentsList = get().getContentsInstance(0);
				if( null == subContentsList || 1 > subContentsList.size()){
					break;
				}
				if( null != subContentsList && 0 < subContentsList.size()){
					for(int j=0;j<subContentsList.size();j++){
						((TypeMultiple)contentsList.get(0)).addField(subContentsList.get(j));
					}
				}
				// Restores the main message before the next index is requested, so each sub
				// message is looked up from the main one.
				JniManager.get().changeToMainADMsg();
		}
		// The loop can leave through the break before the restore above, so the main message is
		// restored here as well and the caller sees it as current.
		JniManager.get().changeToMainADMsg();
	}

	/**
	 * 인식한 데이터로부터 ContentType 을 리턴한다. 
	 * @param nBarcodeType 타입 (0:2D , 1:QR, 2:일반(ZXing))
	 */
	public ArrayList<ContentsType> getContentsInstance(int nBarcodeType) {

		// Returned as is. It stays empty when no case matches or when a setData call rejects its
		// input. Null is returned only for missing text, a negative type, or a failed type-28
		// decompression.
		ArrayList<ContentsType> contentsList = new ArrayList<ContentsType>();

		// Mode 1: decides between a URL and plain text, based on known prefixes and a URL test.
		if (nBarcodeType == 1) {
			String strData = ResultFactory.get().getText();
			
			if( null == strData ){
				return null;
			}
			// Only all-lower and all-upper spellings are listed, so a prefix such as "Tel:" is not
			// matched here and is left to the StringUtil.isURL test.
			String [] knownTag = {"mailto:","MAILTO:","tel:","TEL:","sms:","SMS:","mms:","MMS:","smsto:","SMSTO:","mmsto:","MMSTO:","geo:","GEO:","urlto:","URLTO:","URL:","url:"};
			// These prefixes are also stripped before the data is stored.
			String [] urlKnownType = {"urlto:","URLTO:","URL:","url:"};
			
			boolean bKnownType=false;
			for(int i=0;i<knownTag.length;i++){
				if( strData.startsWith(knownTag[i]) ){
					bKnownType = true;
					break;
				}
			}
			
			// Only the first matching prefix is removed. "urlto:" is tried before "url:", so
			// "urlto:x" becomes "x" rather than "to:x"; "URL:example.com" becomes "example.com".
			for( int i=0;i<urlKnownType.length;i++){
				if(strData.startsWith(urlKnownType[i]) ){
					strData = strData.substring(urlKnownType[i].length());
					break;
				}
			}
			// Text barcodes carry no language field, so the fixed value 254 is used for every
			// result they produce.
			int nLanguage = 254;

			// check url
			if(bKnownType || StringUtil.isURL(strData) || StringUtil.isURL("http://"+strData) ){
				ContentsType contents = new TypeUrl(nLanguage);
				if ( ((TypeUrl) contents).setData(strData, strData) ) {
					contentsList.add(contents);
				}
			} else { 
				// Anything else becomes text whose title is at most its first 20 characters.
				ContentsType contents = new TypeText(nLanguage);
			
				String strTitle = "";
				// A 25-character string gets characters 0 to 19 as its title, and a 12-character
				// string is used whole.
				if( strData.length() > 20 ){
					strTitle= strData.substring(0, 20);
				}else{
					strTitle = strData;
				}
				
				// Nothing is added when setData rejects the data, so the list comes back empty.
				if ( ((TypeText) contents).setData(strData, strTitle) ){
					contentsList.add(contents);
				}
			}
		} else if (nBarcodeType == 2) {
			// Mode 2 wraps every string as text, with no URL test, using the same 20-character
			// title rule.
			String strData = ResultFactory.get().getText();
			if( null == strData ){
				return null;
			}

			int nLanguage = 254;
			ContentsType contents = new TypeText(nLanguage);
			String strTitle = ""; 
			if( strData.length() > 20 ){
				strTitle= strData.substring(0, 20);
			}else{
				strTitle = strData;
			}
			
			if ( ((TypeText) contents).setData(strData, strTitle) ) {
				contentsList.add(contents);
			}
			
		} else {
			
			// The nTmp values snapshot the type-28 volume progress before mTypeVolume is cleared
			// below, so that progress can still be copied onto each result at the end.
			boolean bRtn = false;
			int [] nTmpDecodedNumbers = null;
			int nTmpTotVolCnt = 0;
			int nTmpDecodedCnt = 0;
			int nTmpCurVolNumber = 0;

			// Type, language and volume count and number (fields 105 and 104) come from the
			// message that FieldParser currently holds.
			int nType = FieldParser.get().getFieldValueInt(FieldDefine.VE_CFT_DATATYPE);
			int nLanguage = FieldParser.get().getFieldValueInt(FieldDefine.VE_CFT_LANGUAGE);
			int nVolCount = FieldParser.get().getFieldValueInt(105);
			int nVolNumber = FieldParser.get().getFieldValueInt(104); 
			
			// A negative type means the field could not be read, and the method returns null.
			if( nType < 0 ) {
				return null;
			}
			
			// Every string field below is decoded with the charset derived from the message
			// language.
			String encoding = DeviceInfo.getCharSet(nLanguage);
			
			// Type 28 is decoded through TypeVolume, which joins the volumes and then decodes the
			// joined message as a new type.
			if( 28 == nType ){
				// A pending MultiBarcodeSet and a volume set are never kept at the same time; a
				// type-28 scan discards the other one.
				if( null != mMultiBarcode ){
					mMultiBarcode.clear();
					mMultiBarcode = null;
				}
				
				if( null == mTypeVolume ){
					mTypeVolume = new TypeVolume(nLanguage); 
				}
				
				// For type 28 the count, the number and the string passed to TypeVolume.setData
				// come from fields 13, 12 and 11 instead of 105 and 104.
				nVolCount = FieldParser.get().getFieldValueInt(13);
				nVolNumber = FieldParser.get().getFieldValueInt(12);
				String strGuid = FieldParser.get().getFieldValueString(11, DeviceInfo.getCharSet(nLanguage));
				
				int nRtn = -1;
				boolean bComplete =false;
				// Field 203 is parsed into FieldParser's current field, and it must be present and
				// non-empty before its bytes are handed to the volume set.
				if( 0 <= FieldParser.get().parseRetrunInfo( JniManager.get().getFieldData(203) ) && 0 < FieldParser.get().getFieldSize() ){	
				
					// The volume set is complete when the value that setData returns equals the
					// volume count, for example 3 with a count of 3. A negative return discards
					// the whole set.
					nRtn = mTypeVolume.setData(nVolCount, strGuid, nVolNumber, FieldParser.get().getFieldDataArray());
					if( 0 > nRtn ){
						mTypeVolume = null;
					}if( nRtn == nVolCount ){
						bComplete = true;
					}
				} else {
					// When field 203 cannot be parsed, every volume collected so far is discarded.
					mTypeVolume = null;
				}
				
				// While volumes are still missing, the list holds mTypeVolume as it stands and the
				// method returns early, before the shared metadata is applied. The entry is null
				// when the set was dropped above.
				if( bComplete == false ){					
					contentsList.add((ContentsType)mTypeVolume);
					return contentsList;
				}
				
				// The current message is released, and the joined, decompressed volume data
				// becomes the message that FieldParser reads from here on.
				JniManager.get().releaseDecodeMsg();
				nRtn = JniManager.get().decompressArrayArrayAndMakeMsg(mTypeVolume.getAllData());
				// On failure the set is emptied but stays assigned, and null is returned.
				if( 0 > nRtn ){
					mTypeVolume.clear();
					return null;
				}
				// Progress is copied now because the volume set is cleared right below this block.
				nTmpDecodedNumbers = mTypeVolume.getVolumeNumbersToIntArray();
				nTmpTotVolCnt = mTypeVolume.getVolumeSize();
				nTmpDecodedCnt = mTypeVolume.getDecodedSize();
				nTmpCurVolNumber = nVolNumber;
					
				// 압축 해제된 메시지에서 타입과 언어를 다시 읽는다.
				nVolCount =0;
				// Type and language are read again from the inner message, so the switch decodes
				// its real type. The volume count was reset to 0 just above, which keeps the inner
				// message out of the multi-volume paths.
				nType = FieldParser.get().getFieldValueInt(FieldDefine.VE_CFT_DATATYPE);
				nLanguage = FieldParser.get().getFieldValueInt(FieldDefine.VE_CFT_LANGUAGE);
				encoding = DeviceInfo.getCharSet(nLanguage);
			}
			
			// Every path that reaches this point releases the volume set, so the next type-28 scan
			// starts a new one.
			if( null != mTypeVolume ){
				mTypeVolume.clear();
			}
			mTypeVolume = null;
			
			// The holder is created for any count above zero, but the cases below use it only when
			// the count is above one.
			if( nVolCount > 0 && null == mMultiBarcode ){
				mMultiBarcode = new MultiBarcodeSet();
			}
			
			// Defaults: case 2 never reads nCurPage, so it passes 0 as the page number that
			// identifies its set.
			String 	 strTmp ,strTotPage = "0", strCurPage = "0";
			int 	 nTotPage, nCurPage = 0, nRtn;
						
			// These four values are read from the current message before the switch and are
			// applied to every result at the end.
			String strCopyRight = FieldParser.get().getFieldValueString(FieldDefine.VE_CFT_COPYRIGHT,encoding );
			String strSiteCode = FieldParser.get().getFieldValueString(FieldDefine.VE_CFT_SITECODE,encoding );
			String strPubDate = FieldParser.get().getFieldValueString(FieldDefine.VE_CFT_PDATE,encoding );
			String strVmPath = FieldParser.get().getFieldValueString(FieldDefine.VE_CFT_VMPATH,encoding );

			String strFileName, strTitle;
			// Each case builds one result, or several in the multi-language branches, and adds a
			// result only when its setData accepts the data.
			switch (nType) {	
			// Type 1: name card built from separate person, company and contact fields plus a
			// photo given as raw bytes.
			case 1 : {
				ContentsType contents = new TypeNameCard(nLanguage);

				String strName = FieldParser.get().getFieldValueString(FieldDefine.VE_NCFT_FULLNAME,encoding);
				String strCompany = FieldParser.get().getFieldValueString(FieldDefine.VE_NCFT_COMPANYNAME,encoding);
				String strDepartment = FieldParser.get().getFieldValueString(FieldDefine.VE_NCFT_DEPARTMENT,encoding);
				String strJopTitle = FieldParser.get().getFieldValueString(FieldDefine.VE_NCFT_JOBTITLE,encoding);

				String strMobilePhoneNumber = FieldParser.get().getFieldValueString(FieldDefine.VE_NCFT_MBLTELNO,encoding);
				// Each contact field keeps only the part before the first "^", so "010^020"
				// becomes "010".
				if(strMobilePhoneNumber!=null) strMobilePhoneNumber = strMobilePhoneNumber.split("\\^")[0];
				
				String strTelephoneNumber = FieldParser.get().getFieldValueString(FieldDefine.VE_NCFT_BSNTELNO,encoding);
				if(strTelephoneNumber!=null) strTelephoneNumber = strTelephoneNumber.split("\\^")[0];
				
				String strEmail = FieldParser.get().getFieldValueString(FieldDefine.VE_NCFT_EMAIL,encoding);
				if(strEmail!=null) strEmail = strEmail.split("\\^")[0];
						
				String strFaxNumber = FieldParser.get().getFieldValueString(FieldDefine.VE_NCFT_BSNFAXNO,encoding);
				if(strFaxNumber!=null) strFaxNumber = strFaxNumber.split("\\^")[0];
							
				String strZipCode = FieldParser.get().getFieldValueString(FieldDefine.VE_NCFT_BSNPOST,encoding);
				if(strZipCode!=null) strZipCode = strZipCode.split("\\^")[0];
						
				String strAddress = FieldParser.get().getFieldValueString(FieldDefine.VE_NCFT_BSNADDRESS,encoding);
				if(strAddress!=null) strAddress = strAddress.split("\\^")[0];
			
				String strHomepage = FieldParser.get().getFieldValueString(FieldDefine.VE_NCFT_HOMEURL,encoding);
				if(strHomepage!=null) strHomepage = strHomepage.split("\\^")[0];
				String strMemo = FieldParser.get().getFieldValueString(FieldDefine.VE_NCFT_KEYWORD,encoding,"");
		
				byte[]	byteDataArray = FieldParser.get().getFieldValueByteArray(FieldDefine.VE_NCFT_PHOTO);
	
				if ( ((TypeNameCard) contents).setData(strName, strMobilePhoneNumber, strTelephoneNumber, strFaxNumber, strCompany, strDepartment, strJopTitle, strEmail, strZipCode, strAddress, strHomepage, strMemo, byteDataArray) ) {
					contentsList.add(contents);
				}
			}
				break;

			// Type 2: text that can be split over several volumes.
			case 2: {
				ContentsType contents = new TypeText(nLanguage);
				strFileName = FieldParser.get().getFieldValueString(150,encoding);
				strTitle = FieldParser.get().getFieldValueString(12,encoding);
				strTotPage = FieldParser.get().getFieldValueString(13,encoding);
				strCurPage = FieldParser.get().getFieldValueString(14,encoding);

				// With a count above one the volume is collected; otherwise field 201 is used
				// directly in the else branch below.
				if( 1 < nVolCount ) {
					// addData returns the number of distinct volumes stored, or starts a new set
					// when the title, file name, page, language, count or type differ from the set
					// held.
					nRtn = mMultiBarcode.addData(nType, nVolCount, nVolNumber, strTitle, strFileName, nCurPage, nLanguage, FieldParser.get().getFieldValueByteArray(201));
					if( 0 <= nRtn ){
						contents.setVolumeSize(nVolCount);
						contents.setDecodedSize(mMultiBarcode.getDecodedSize());
						contents.setVolumeNumbersToIntArray(mMultiBarcode.getVolumeNumbersToIntArray()); 
						contents.setCurVolumeNumber(nVolNumber);
						// Once every volume is present, the joined bytes are decompressed into
						// FieldParser's current field and then set as text. The collector is
						// cleared whether or not this succeeds.
						if( contents.getVolumeSize() == contents.getDecodedSize() ){
							if( 0 <= FieldParser.get().parseRetrunInfo( JniManager.get().decompressArrayArray(mMultiBarcode.getAllData()) ) && 0 < FieldParser.get().getFieldSize() ){
								
								if ( ((TypeText) contents).setData( FieldParser.get().getFieldDataArray(),strTitle, strFileName, strTotPage, strCurPage)) {
									bRtn = true;
								}
							}
							mMultiBarcode.clear();
						} else {
							// 아직 모든 볼륨이 모이지 않음
							bRtn = true;
						}
					} 
				} else {
					if (((TypeText) contents).setData( FieldParser.get().getFieldValueByteArray(201),strTitle, strFileName, strTotPage, strCurPage) ){ 
						bRtn = true;
					}
				}
				// When bRtn is still false nothing is added. A partial set (bRtn true) adds a
				// content object that carries only the volume progress.
				if( false == bRtn ) {
					break;
				}
				contentsList.add(contents);
			}
				break;
			case 3: {
				// Type 3: media title, data bytes and file name, taken from a single barcode only.
				ContentsType contents = new TypeMedia(nLanguage);
				byte[] byteDataArray = FieldParser.get().getFieldValueByteArray(201);
				strTitle = FieldParser.get().getFieldValueString(11,encoding);
				strFileName = FieldParser.get().getFieldValueString(150,encoding);
		
				if ( ((TypeMedia) contents).setData(strTitle, byteDataArray, strFileName) ) {
					contentsList.add(contents);
				}
			}
				break;
			case 11:{
				// Type 11: MIDI data from field 203, with part and lyrics strings. The
				// multi-volume handling follows case 2, with the page from field 14 as part of the
				// set's identity.
				ContentsType contents = new TypeMidi(nLanguage);
				strFileName = FieldParser.get().getFieldValueString(11,encoding);
				strTitle = FieldParser.get().getFieldValueString(12,encoding);

				String strMidiPart = FieldParser.get().getFieldValueString(201,encoding);
				String strMidiLyrics = FieldParser.get().getFieldValueString(202,encoding);
				nTotPage = FieldParser.get().getFieldValueInt(13);
				nCurPage = FieldParser.get().getFieldValueInt(14);
				
				byte[]	byteDataArray = FieldParser.get().getFieldValueByteArray(203);
				
				if( 1 < nVolCount ) {
					nRtn = mMultiBarcode.addData(nType, nVolCount, nVolNumber, strTitle, strFileName, nCurPage, nLanguage, byteDataArray);					
					if( 0 <= nRtn ){
						contents.setVolumeSize(nVolCount);
						contents.setDecodedSize(mMultiBarcode.getDecodedSize());
						contents.setVolumeNumbersToIntArray(mMultiBarcode.getVolumeNumbersToIntArray()); 
						contents.setCurVolumeNumber(nVolNumber);
						if( contents.getVolumeSize() == contents.getDecodedSize() ){
							if( 0 <= FieldParser.get().parseRetrunInfo( JniManager.get().decompressArrayArray(mMultiBarcode.getAllData()) ) && 0 < FieldParser.get().getFieldSize() ){
								
								if ( ((TypeMidi) contents).setData(strTitle,  FieldParser.get().getFieldDataArray() , strFileName, strMidiPart, strMidiLyrics, nTotPage, nCurPage)) {
									bRtn = true;
								}
							}
							mMultiBarcode.clear();
						} else {
							// 아직 모든 볼륨이 모이지 않음
							bRtn = true;
						}
					} 
				} else {
					if (((TypeMidi) contents).setData(strTitle,  byteDataArray , strFileName, strMidiPart, strMidiLyrics, nTotPage, nCurPage) ) { 
						bRtn = true;
					}
				}
				if( false == bRtn ) {
					break;
				}
				contentsList.add(contents);
			}
				break;
			case 12:{
				// Type 12: audio data from field 203, taken from a single barcode only.
				ContentsType contents = new TypeAudio(nLanguage);
				strFileName = FieldParser.get().getFieldValueString(11,encoding);
				strTitle = FieldParser.get().getFieldValueString(14,encoding);
				nTotPage = FieldParser.get().getFieldValueInt(12);
				nCurPage = FieldParser.get().getFieldValueInt(13);
				byte[]	byteDataArray = FieldParser.get().getFieldValueByteArray(203);

				if ( ((TypeAudio) contents).setData(strTitle, byteDataArray, strFileName, nTotPage, nCurPage) ) {
					contentsList.add(contents);
				}
			}
				break;
			// Type 9: TypeWbXml2. The data bytes, version, pages and style are read once and
			// shared by every language entry.
			case 9:{
				
				byte[]	byteDataArray = FieldParser.get().getFieldValueByteArray(203);
				int nWbVersion=-1, nStyleNo=-1;
				
				nWbVersion = FieldParser.get().getFieldValueInt(11);
				nTotPage = FieldParser.get().getFieldValueInt(12);
				nCurPage = FieldParser.get().getFieldValueInt(13);
				nStyleNo = FieldParser.get().getFieldValueInt(14);

				// 다국어 메시지는 언어별로 하나씩 만든다.
				if( 255 == nLanguage ){
					// For language index i the file name (201) is optional and the title (202) is
					// required. Each hit's return value becomes the language for both the charset
					// and the new entry. The loop ends at the first missing title or rejected
					// setData, so a message with two languages produces entries for i = 0 and 1
					// and stops at i = 2.
					int i = 0;
					while( true ){
						nRtn = FieldParser.get().parseRetrunInfo( JniManager.get().getMultiLangFieldByLangIndex(i, 201,  2) );
						if( 0 > nRtn ){
							strFileName = null;
						}else{
							nLanguage = nRtn;
							strFileName = FieldParser.get().getFieldDataString(DeviceInfo.getCharSet(nLanguage));
						}
						
						nRtn = FieldParser.get().parseRetrunInfo( JniManager.get().getMultiLangFieldByLangIndex(i, 202,  2) );
						if( 0 > nRtn ){
							break;
						}else{
							nLanguage = nRtn;
							strTitle = FieldParser.get().getFieldDataString(DeviceInfo.getCharSet(nLanguage));
						}
						

						ContentsType contents = new TypeWbXml2(nLanguage);
						
						if (((TypeWbXml2) contents).setData(nWbVersion, strFileName, strTitle, nTotPage, nCurPage, nStyleNo, byteDataArray)) {
							contentsList.add(contents);
						} else {
							break;
						}
						i++;
					}
				} else {
					// Single-language message: one entry built with the message charset.
					strFileName = FieldParser.get().getFieldValueString(  201, encoding);
					strTitle = FieldParser.get().getFieldValueString(  202,  encoding);
					ContentsType contents = new TypeWbXml2(nLanguage);
					
					if (((TypeWbXml2) contents).setData(nWbVersion, strFileName, strTitle, nTotPage, nCurPage, nStyleNo, byteDataArray)) {
						contentsList.add(contents);
					}
				}
			}
				break;
			// Type 29: wish list with a base record plus labelled fields, read by walking every
			// field of the message.
			case 29:{
				
				
				ContentsType contents;
				String strData="";
					
					
				strFileName = FieldParser.get().getFieldValueString(11, encoding);
				strTitle = FieldParser.get().getFieldValueString(14, encoding);
				nTotPage = FieldParser.get().getFieldValueInt(12);
				nCurPage = FieldParser.get().getFieldValueInt(13);
				
				byte[]	byteDataArray = FieldParser.get().getFieldValueByteArray(203);
				
				String strTxtSummary = FieldParser.get().getFieldValueString(201, encoding);
				String strTxtSummaryField = FieldParser.get().getFieldValueString(15, encoding);
				
				contents = new TypeWishList(nLanguage);
				bRtn = ((TypeWishList) contents).setData(strTitle, strFileName, nTotPage, nCurPage, strTxtSummary, strTxtSummaryField, byteDataArray);
				// When the base record is rejected, the field walk is skipped and nothing is
				// added.
				if( false == bRtn ) {
					break;
				}

				// The message's field count bounds the walk; each field is fetched by its index.
				int nFieldCnt = JniManager.get().getFieldCount();
				String[] fieldNameArray = null;
				
				// Labels come from DefineCode.leafletFieldName for the message language when it
				// has that key; otherwise the device locale chooses the key.
				if( null != DefineCode.leafletFieldName && DefineCode.leafletFieldName.containsKey(nLanguage) ){
					fieldNameArray = DefineCode.leafletFieldName.get(nLanguage);
				} else {
					Locale locale = Locale.getDefault();
					
					if( locale.getLanguage().equals("ko") ) {
						fieldNameArray = DefineCode.leafletFieldName.get(1);
					} else if( locale.getLanguage().equals("de") ) { //Deutsch
						fieldNameArray = DefineCode.leafletFieldName.get(5);
					} else if( locale.getLanguage().equals("ja") ) {
						fieldNameArray = DefineCode.leafletFieldName.get(3);
					} else if( locale.getLanguage().equals("zh") && !locale.getCountry().equals("TW") ) {
						fieldNameArray = DefineCode.leafletFieldName.get(4);
					} else if( locale.getLanguage().equals("zh") ) {
						fieldNameArray = DefineCode.leafletFieldName.get(15);
					} else if( locale.getLanguage().equals("th") ) {
						fieldNameArray = DefineCode.leafletFieldName.get(13);
					} else if( locale.getLanguage().equals("ar") ) {
						fieldNameArray = DefineCode.leafletFieldName.get(10);
					} else if( locale.getLanguage().equals("fr") ) {
						fieldNameArray = DefineCode.leafletFieldName.get(7);
					} else if( locale.getLanguage().equals("es") || locale.getCountry().equals("MX")) {
						fieldNameArray = DefineCode.leafletFieldName.get(8);
					} else {
						fieldNameArray = DefineCode.leafletFieldName.get(2);
					}
				}
				for( int i=0; i<nFieldCnt; i++ ){
					// parseRetrunInfo returns the fetched field's id, and a negative value drops
					// the whole wish list.
					int nRtn1 = FieldParser.get().parseRetrunInfo( JniManager.get().getFieldByIndex( i ) );
					if( 0 > nRtn1 ){
						contents = null;
						break;
					}
					// Ids map to label slots: 16→0, 17→1, 19→2, 21→3, 23→4, 25→5, 27→6, 204→7. Ids
					// 25 and 27 are split on "^" into value arrays.
					switch( nRtn1 ){
						case 16:
							strData = FieldParser.get().getFieldDataString(encoding);
							if( false == ((TypeWishList) contents).addField(nRtn1, fieldNameArray[0], strData) ){
								contents = null;
							}
							break; 
						case 17 :
							strData = FieldParser.get().getFieldDataString(encoding);
							if( false == ((TypeWishList) contents).addField(nRtn1, fieldNameArray[1], strData) ){
								contents = null;
							}
							break;
						case 19:
							strData = FieldParser.get().getFieldDataString(encoding);
							if( false == ((TypeWishList) contents).addField(nRtn1, fieldNameArray[2], strData) ){
								contents = null;
							}
							break;
						case 21:
							strData = FieldParser.get().getFieldDataString(encoding);
							if( false == ((TypeWishList) contents).addField(nRtn1, fieldNameArray[3], strData) ){
								contents = null;
							}
							break;
						case 23:
							strData = FieldParser.get().getFieldDataString(encoding);
							if( false == ((TypeWishList) contents).addField(nRtn1, fieldNameArray[4], strData) ){
								contents = null;
							}
							break;
						case 25:
							strData = FieldParser.get().getFieldDataString(encoding);
							String[] ing = strData.split("\\^");
							if( false == ((TypeWishList) contents).addField(nRtn1, fieldNameArray[5], ing) ){
								contents = null;
							}
							break;
						case 27 :
							strData = FieldParser.get().getFieldDataString(encoding);
							String[] eff = strData.split("\\^");
							if( false == ((TypeWishList) contents).addField(nRtn1, fieldNameArray[6],  eff) ){
								contents = null;
							}
							break;
						case 204:
							strData = FieldParser.get().getFieldDataString(encoding);
							if( false == ((TypeWishList) contents).addField(nRtn1, fieldNameArray[7], strData) ){
								contents = null;
							}
							break;
						case 18:
						case 20:
						case 22:
						case 24:
						case 26:
						case 202:
						case 205:
							// 첫 항목은 필드 이름, 나머지는 값
							String strTemp = FieldParser.get().getFieldDataString(encoding);
							String[] segment = strTemp.split("\\^");
							// For "Caution^a^b" the label is "Caution" and the values are
							// ["a","b"]. A value with no "^" gives a single segment and is
							// skipped.
							int nCnt = segment.length;
							if(nCnt<=1)
								break;
							String strCaution = segment[0];
							
							String []strArrayData = new String[nCnt-1];
							System.arraycopy(segment, 1, strArrayData, 0, nCnt-1);
							
							if( false == ((TypeWishList) contents).addField(nRtn1, strCaution, strArrayData) ){
								contents = null;
							}
							break;
						// Any other field id is ignored.
						default :
							break;
					} 
					// A rejected addField ends the walk and drops the whole wish list.
					if( null == contents ){
						break;
					}
				}
				if( null != contents ){
					contentsList.add(contents);
				}
			}
				break;
			case 16:{
				// Type 16: TypeG4C. The total page count comes from field 16 and the current page
				// from field 15.
				ContentsType contents = new TypeG4C(nLanguage);
				
				String strDocCode = FieldParser.get().getFieldValueString(11,encoding);
				String strFormatFile = FieldParser.get().getFieldValueString(12,encoding);
				String strDocConfirmNo = FieldParser.get().getFieldValueString(13,encoding);
				String strDocConfirmKeys = FieldParser.get().getFieldValueString(14,encoding);
				String strG4ftVersion = FieldParser.get().getFieldValueString(17,encoding);
				String strUrlNum = FieldParser.get().getFieldValueString(18,encoding);
				
				nTotPage  = FieldParser.get().getFieldValueInt(16);
				nCurPage = FieldParser.get().getFieldValueInt(15);
				
				byte[] byteDataArray = FieldParser.get().getFieldValueByteArray(201);
				
				if (((TypeG4C) contents).setData(strDocCode, strDocConfirmNo, strDocConfirmKeys, byteDataArray, strFormatFile, strG4ftVersion, strUrlNum, nTotPage, nCurPage) ){
					contentsList.add(contents);
				}
			}
				break;
			case 18:{
				// Type 18: an empty TypeMultiple that the caller fills afterwards through
				// setMulipleData.
				ContentsType contents = new TypeMultiple(nLanguage);
				contentsList.add(contents);
			}
				break;
			case 19:{
				// Type 19: TypeWbXml with document fields, followed by its sub-elements.
				ContentsType contents = new TypeWbXml(nLanguage);

				String strPageName = FieldParser.get().getFieldValueString(15,encoding);
				String strDocName = FieldParser.get().getFieldValueString(14,encoding);
				String strWrVersion = FieldParser.get().getFieldValueString(11,encoding);
				String strFormatFile = FieldParser.get().getFieldValueString(12,encoding);
				String strBindFormat = FieldParser.get().getFieldValueString(13,encoding);
				String strXmlData = FieldParser.get().getFieldValueString(201,encoding);
				strTotPage = FieldParser.get().getFieldValueString(16,encoding);
				strCurPage = FieldParser.get().getFieldValueString(17,encoding);

				// A rejected setData leaves the case before the sub-elements are read, so nothing
				// is added.
				if( false == ((TypeWbXml) contents).setData(strDocName, strPageName, strFormatFile, strBindFormat, strWrVersion, strXmlData, strTotPage, strCurPage) ){
					break;
				}

				// 하위 요소: [id 4byte][size 4byte][data] 반복
				nRtn = FieldParser.get().parseRetrunInfo( JniManager.get().getWbXmlSubElementAll(19, 201) );
				if( 0 <= nRtn && 0 < FieldParser.get().getFieldSize() ){
					int nPos = 0;
					int nFieldSize = FieldParser.get().getFieldSize();
					for( int i=0; i<nRtn; i++ ){
						// Each record needs an 8-byte header: with a 20-byte field, nPos 16 passes
						// 16 > 12 and the loop stops.
						if( nPos < 0 || nPos > nFieldSize - 8 ){
							break;
						}
						int nElementId = FieldParser.get().getFieldDataInt(nPos, 4);
						nPos += 4;
						int nSize = FieldParser.get().getFieldDataInt(nPos, 4);
						nPos += 4;
						// The record data must fit in what is left: nPos 8 and size 15 against 20
						// bytes fail because 15 > 12. Elements read before a stop are kept, and
						// the content is added either way.
						if( nSize < 0 || nSize > nFieldSize - nPos ){
							break;
						}
						String strElementData = FieldParser.get().getFieldDataString(nPos, nSize, encoding);
						nPos += nSize;
						((TypeWbXml) contents).addElement(nElementId, strElementData);
					}
				}
				contentsList.add(contents);
			}
				break;
			// Type 21: schedule. Version 1 and any unknown version read fields 12 to 17 and 201;
			// version 2 reads title, address and memo from 202, 204, 205 and 206.
			case 21:{				
				ContentsType contents;
				int nVersion = -1;
				String strZipCode="", strAddress1="", strAddress2="", strMemo="", strStartDate="", strEndDate="";

				nVersion = FieldParser.get().getFieldValueInt(11);
				
				// Version 1 일정
				if( 1 == nVersion ){
					contents = new TypeSchedule(nLanguage);
					strTitle = FieldParser.get().getFieldValueString(12, encoding); //title
					strZipCode = FieldParser.get().getFieldValueString(13, encoding, ""); // zipco
					strAddress1 = FieldParser.get().getFieldValueString(14, encoding, ""); // addr 1
					strAddress2 = FieldParser.get().getFieldValueString(15, encoding, ""); //addr 2 
					strStartDate = FieldParser.get().getFieldValueString(16, encoding);
					strEndDate = FieldParser.get().getFieldValueString(17, encoding);
					strMemo = FieldParser.get().getFieldValueString(201, encoding, ""); // Memo
					
					if (((TypeSchedule) contents).setData(strTitle, strStartDate, strEndDate, strZipCode, strAddress1, strAddress2, strMemo)) {
						contentsList.add(contents);
					}
				} // End Version 1
				else if( 2 == nVersion ){ // Version 2
				
					// Multi-language loop: the title (202) is required, while memo, address 1 and
					// address 2 become null when missing. Each field found replaces nLanguage and
					// encoding, so the zip code and dates read below use the charset of the last
					// field found, and the entry takes that language.
					if( 255 == nLanguage){
						int i = 0;
						while( true ){
							
							nRtn = FieldParser.get().parseRetrunInfo( JniManager.get().getMultiLangFieldByLangIndex(i, 202,  2) );
							if( 0 > nRtn ){
								break;
							}else{
								nLanguage = nRtn;
								encoding = DeviceInfo.getCharSet(nLanguage);
								strTitle = FieldParser.get().getFieldDataString(encoding);
							}
							
							nRtn = FieldParser.get().parseRetrunInfo( JniManager.get().getMultiLangFieldByLangIndex(i, 206,  2) );
							if( 0 > nRtn ){
								strMemo = null;
							}else{
								nLanguage = nRtn;
								encoding = DeviceInfo.getCharSet(nLanguage);
								strMemo = FieldParser.get().getFieldDataString(encoding);
							}
							
							nRtn = FieldParser.get().parseRetrunInfo( JniManager.get().getMultiLangFieldByLangIndex(i, 204,  2) );
							if( 0 > nRtn ){
								strAddress1 = null;
							}else{
								nLanguage = nRtn;
								encoding = DeviceInfo.getCharSet(nLanguage);
								strAddress1 = FieldParser.get().getFieldDataString(encoding);
							}
							
							nRtn = FieldParser.get().parseRetrunInfo( JniManager.get().getMultiLangFieldByLangIndex(i, 205,  2) );
							if( 0 > nRtn ){
								strAddress2 = null;
							}else{
								nLanguage = nRtn;
								encoding = DeviceInfo.getCharSet(nLanguage);
								strAddress2 = FieldParser.get().getFieldDataString(encoding);
							}
							
							
							strZipCode = FieldParser.get().getFieldValueString(13, encoding, ""); // zipco
							strStartDate = FieldParser.get().getFieldValueString(16, encoding);
							strEndDate = FieldParser.get().getFieldValueString(17, encoding);			


							contents = new TypeSchedule(nLanguage);
							
							if (((TypeSchedule) contents).setData(strTitle, strStartDate, strEndDate, strZipCode, strAddress1, strAddress2, strMemo)) {
								contentsList.add(contents);
							} else {
								break;
							}
							i++;
						}

					} else {

						strTitle = FieldParser.get().getFieldValueString(202, encoding); //title
						strAddress1 = FieldParser.get().getFieldValueString(204, encoding, ""); // addr 1 
						strAddress2 = FieldParser.get().getFieldValueString(205, encoding, ""); //addr 2 
						strMemo = FieldParser.get().getFieldValueString(206, encoding, ""); // Memo
						strZipCode = FieldParser.get().getFieldValueString(13, encoding, ""); // zipco
						strStartDate = FieldParser.get().getFieldValueString(16, encoding);
						strEndDate = FieldParser.get().getFieldValueString(17, encoding);			
						
						contents = new TypeSchedule(nLanguage);
						
							if (((TypeSchedule) contents).setData(strTitle, strStartDate, strEndDate, strZipCode, strAddress1, strAddress2, strMemo)) {
								contentsList.add(contents);
							}
							
					}
				} // End Version 2
				else{
					// Unknown versions are read with the same field layout as version 1.
					contents = new TypeSchedule(nLanguage);
					strTitle = FieldParser.get().getFieldValueString(12, encoding); //title
					strZipCode = FieldParser.get().getFieldValueString(13, encoding, ""); // zipco
					strAddress1 = FieldParser.get().getFieldValueString(14, encoding, ""); // addr 1
					strAddress2 = FieldParser.get().getFieldValueString(15, encoding, ""); //addr 2 
					strStartDate = FieldParser.get().getFieldValueString(16, encoding);
					strEndDate = FieldParser.get().getFieldValueString(17, encoding);
					strMemo = FieldParser.get().getFieldValueString(201, encoding, ""); // Memo
					
					if (((TypeSchedule) contents).setData(strTitle, strStartDate, strEndDate, strZipCode, strAddress1, strAddress2, strMemo)) {
						contentsList.add(contents);
					}
					
				}
	
			}
				
				break;
			case 22:{
				// Type 22: URL from field 202 and its title from field 201.
				ContentsType contents = new TypeUrl(nLanguage);
				String strData1 = FieldParser.get().getFieldValueString(202, encoding);
				strTitle = FieldParser.get().getFieldValueString(201, encoding);

				if ( ((TypeUrl) contents).setData(strData1, strTitle) ) {
					contentsList.add(contents);
				}
			}
				break;
			case 23:{
				// Type 23: text whose page numbers are converted to strings for TypeText.setData.
				nTotPage = FieldParser.get().getFieldValueInt(13);
				nCurPage = FieldParser.get().getFieldValueInt(14);
				try {
					strTotPage = Integer.toString(nTotPage);
				} catch (Exception e) {}
				try {
					strCurPage = Integer.toString(nCurPage);
				} catch (Exception e) {}

				// With mode 4, the file name (202) and title (201) are optional and the body (203)
				// is required. The body's bytes are taken from the parser's current field, so the
				// 203 fetch has to be the last one before getFieldDataArray.
				if( 255 == nLanguage ){
					int i = 0;
					while( true ){
						nRtn = FieldParser.get().parseRetrunInfo( JniManager.get().getMultiLangFieldByLangIndex(i, 202,  4) );
						if( 0 > nRtn ){
							strFileName = null;
						}else{
							nLanguage = nRtn;
							strFileName = FieldParser.get().getFieldDataString(DeviceInfo.getCharSet(nLanguage));
						}

						nRtn = FieldParser.get().parseRetrunInfo( JniManager.get().getMultiLangFieldByLangIndex(i, 201,  4) );
						if( 0 > nRtn ){
							strTitle = null;
						}else{
							nLanguage = nRtn;
							strTitle = FieldParser.get().getFieldDataString(DeviceInfo.getCharSet(nLanguage));
						}

						nRtn = FieldParser.get().parseRetrunInfo( JniManager.get().getMultiLangFieldByLangIndex(i, 203,  4) );
						if( 0 > nRtn ){
							break;
						}
						nLanguage = nRtn;

						ContentsType contents = new TypeText(nLanguage);

						if (((TypeText) contents).setData(FieldParser.get().getFieldDataArray(), strTitle, strFileName, strTotPage, strCurPage)) {
							contentsList.add(contents);
						} else {
							break;
						}
						i++;
					}
				} else {
					ContentsType contents = new TypeText(nLanguage);
					strFileName = FieldParser.get().getFieldValueString(202, encoding);
					strTitle = FieldParser.get().getFieldValueString(201, encoding);

					if (((TypeText) contents).setData(FieldParser.get().getFieldValueByteArray(203), strTitle, strFileName, strTotPage, strCurPage)) {
						contentsList.add(contents);
					}
				}
			}
				break;
			case 24:{
				
				ContentsType contents;
				
				// Type 24: HTML from field 203, with the same multi-volume handling as case 2.
				contents = new TypeHtml(nLanguage);
				
				strFileName = FieldParser.get().getFieldValueString(11,encoding);
				strTitle = FieldParser.get().getFieldValueString(12,encoding);
				
				nTotPage = FieldParser.get().getFieldValueInt(13);
				nCurPage = FieldParser.get().getFieldValueInt(14);
			
				if( 1 < nVolCount ) {
					nRtn = mMultiBarcode.addData(nType, nVolCount, nVolNumber, strTitle, strFileName, nCurPage, nLanguage, FieldParser.get().getFieldValueByteArray(203));
					if( 0 <= nRtn ){
						contents.setVolumeSize(nVolCount);
						contents.setDecodedSize(mMultiBarcode.getDecodedSize());
						contents.setVolumeNumbersToIntArray(mMultiBarcode.getVolumeNumbersToIntArray()); 
						contents.setCurVolumeNumber(nVolNumber);
						if( contents.getVolumeSize() == contents.getDecodedSize() ){
							if( 0 <= FieldParser.get().parseRetrunInfo( JniManager.get().decompressArrayArray(mMultiBarcode.getAllData()) ) && 0 < FieldParser.get().getFieldSize() ){
								
								if ( ((TypeHtml) contents).setData(FieldParser.get().getFieldDataArray(), strTitle, strFileName, nTotPage, nCurPage)) {
									bRtn = true;
								}
							}
							mMultiBarcode.clear();
						} else {
							// 아직 모든 볼륨이 모이지 않음
							bRtn = true;
						}
					} 
				} else {
					if (((TypeHtml) contents).setData( FieldParser.get().getFieldValueByteArray(203),strTitle, strFileName, nTotPage, nCurPage) ){ 
						bRtn = true;
					}
				}
				if( false == bRtn ) {
					break;
				}
				contentsList.add(contents);				

			}
				break;
			case 25:{
				ContentsType contents;
				// Type 25: sermon. The sub-type from field 11 is passed to setData.
				contents = new TypeSermon(nLanguage);

				int nSubType = -1;
				
				nSubType = FieldParser.get().getFieldValueInt(11);
								
				String strChurchName = FieldParser.get().getFieldValueString(12,encoding);
				String strMinisterName = FieldParser.get().getFieldValueString(13,encoding);
				String strSermonDate = FieldParser.get().getFieldValueString(14,encoding);
				strTitle = FieldParser.get().getFieldValueString(15,encoding);
				String strBibleVerseTitle = FieldParser.get().getFieldValueString(16,encoding,"");
				String strBibleVerse = FieldParser.get().getFieldValueString(201,encoding,"");
				String strSermonUrl = FieldParser.get().getFieldValueString(202,encoding,"");
				String strSermonAudioUrl = FieldParser.get().getFieldValueString(204,encoding,"");
				String strSermonVideoUrl = FieldParser.get().getFieldValueString(205,encoding,"");
				int nDayOfWeek = FieldParser.get().getFieldValueInt(17);
				
				if( 1 < nVolCount ) {
					// The set's file-name key is the church, minister and date joined together,
					// for example "A" + "B" + "C" gives "ABC". The sub-type takes the page slot,
					// so volumes from different sermons are not merged.
					strFileName = new StringBuilder().append(strChurchName).append(strMinisterName).append(strSermonDate).toString();
					
					nRtn = mMultiBarcode.addData(nType, nVolCount, nVolNumber, strTitle, strFileName, nSubType, nLanguage, FieldParser.get().getFieldValueByteArray(203));
					if( 0 <= nRtn ){
						contents.setVolumeSize(nVolCount);
						contents.setDecodedSize(mMultiBarcode.getDecodedSize());
						contents.setVolumeNumbersToIntArray(mMultiBarcode.getVolumeNumbersToIntArray()); 
						contents.setCurVolumeNumber(nVolNumber);
						if( contents.getVolumeSize() == contents.getDecodedSize() ){
							if( 0 <= FieldParser.get().parseRetrunInfo( JniManager.get().decompressArrayArray(mMultiBarcode.getAllData()) ) && 0 < FieldParser.get().getFieldSize() ){
								
								// The decompressed bytes are decoded with the message charset.
								// When decoding throws, the error is logged and null is passed as
								// the body.
								try {
									strTmp = new String(FieldParser.get().getFieldDataArray(), encoding);
								} catch (Exception e) {
									strTmp = null;
									Log.e(TAG, ""+e.getMessage() );
								}
								
								if ( ((TypeSermon) contents).setData(nSubType, strTitle, strChurchName, strMinisterName, strSermonDate, strTmp, nDayOfWeek, strBibleVerseTitle, strBibleVerse, strSermonUrl, strSermonAudioUrl, strSermonVideoUrl) ) {
									bRtn = true;
								}
							}
							mMultiBarcode.clear();
						} else {
							// 아직 모든 볼륨이 모이지 않음
							bRtn = true;
						}
					}
				} else {
					// Single barcode: the body is field 203 read as a string.
					strTmp = FieldParser.get().getFieldValueString(203,encoding,"");
					bRtn = ((TypeSermon) contents).setData(nSubType, strTitle, strChurchName, strMinisterName, strSermonDate, strTmp, nDayOfWeek, strBibleVerseTitle, strBibleVerse, strSermonUrl, strSermonAudioUrl, strSermonVideoUrl);
				}
				
				if( false == bRtn ) {
					break;
				}
				contentsList.add(contents);

			}
				break;
			case 26: {

				// Type 26: prayer card. Kind 1 fills individual data and kind 2 organisation data;
				// any other kind adds nothing.
				ContentsType contents = new TypePrayerCard(nLanguage);
				String strWriteDateTime = "";
				
				int nKind = FieldParser.get().getFieldValueInt(11);
				
				strWriteDateTime = FieldParser.get().getFieldValueString(15,encoding,"");
				strTmp = FieldParser.get().getFieldValueString(201,encoding);
				if( nKind == 1 ){
					String strName = FieldParser.get().getFieldValueString(12,encoding);
					String strChurch = FieldParser.get().getFieldValueString(13,encoding,"");
					String strDepartment = FieldParser.get().getFieldValueString(14,encoding,"");
					String strBabyChristianName = FieldParser.get().getFieldValueString(202,encoding,"");
					
					if ( ((TypePrayerCard) contents).setIndividualData(nKind, strName, strTmp, strChurch, strDepartment, strWriteDateTime, strBabyChristianName) ) {
						contentsList.add(contents);
					}
				} else if( nKind == 2 ){
					String strName = FieldParser.get().getFieldValueString(12,encoding);
					
					if ( ((TypePrayerCard) contents).setOrgnizationData(nKind, strName, strTmp, strWriteDateTime) ) {
						contentsList.add(contents);
					}
				}
			}
				break;
			case 27:{
				
				ContentsType contents;
				// Type 27: quiet-time text with Bible verse and hymn details, taken from a single
				// barcode only.
				contents = new TypeQuietTime(nLanguage);		
				
				strFileName = FieldParser.get().getFieldValueString(11,encoding);
				strTitle = FieldParser.get().getFieldValueString(12,encoding);
				nTotPage = FieldParser.get().getFieldValueInt(13);
				nCurPage = FieldParser.get().getFieldValueInt(14);
				String strData = FieldParser.get().getFieldValueString(203, encoding);
				
				String strQtDay = FieldParser.get().getFieldValueString(15, encoding, "");
				int nHymnNumber = FieldParser.get().getFieldValueInt(16);
				String strHymnTitle = FieldParser.get().getFieldValueString(17, encoding,"");
				String strBibleVerseTitle = FieldParser.get().getFieldValueString(18, encoding,"");
				String strBibleVerse = FieldParser.get().getFieldValueString(201,encoding,"");
				
				if ( ((TypeQuietTime) contents).setData(strTitle, strData, strFileName, nTotPage, nCurPage, strBibleVerseTitle, strBibleVerse, strHymnTitle, nHymnNumber, strQtDay) ) {
					contentsList.add(contents);
				}
			}
				break;
			case 255:{
				// Type 255: medicine record with barcode number, title and text.
				ContentsType contents = new TypeMedicine(nLanguage);
				String strBarcodeNo = FieldParser.get().getFieldValueString(11, encoding);
				strTitle = FieldParser.get().getFieldValueString(12, encoding);
				String strData = FieldParser.get().getFieldValueString(201, encoding);

				if ( ((TypeMedicine) contents).setData(strBarcodeNo, strData, strTitle) ) {
					contentsList.add(contents);
				}
			}
				break;
			// An unknown type yields an empty list.
			default:
				break;
			}

			// The list is never null at this point. For a finished type-28 set whose total is
			// above one, every result shows the outer volume progress, for example size 3 with 3
			// decoded.
			if( null != contentsList ){
				for( int i=0; i<contentsList.size(); i++ ){
					ContentsType contents = contentsList.get(i);
					contents.setCopyRight(strCopyRight);
					contents.setPubicDate(strPubDate);
					contents.setSiteCode(strSiteCode);
					contents.setVmPath(strVmPath);
					if( 1 < nTmpTotVolCnt ){
						contents.setVolumeSize(nTmpTotVolCnt);
						contents.setDecodedSize(nTmpDecodedCnt);
						contents.setVolumeNumbersToIntArray(nTmpDecodedNumbers);
						contents.setCurVolumeNumber(nTmpCurVolNumber);
					}
				}
			}
		}
		
		return contentsList;
	}

	// 여러 장으로 나뉜 바코드의 데이터를 볼륨 번호 순으로 모은다.
	class MultiBarcodeSet {
		/**
		 * Identity of the set held, filled in by setInfo and compared by isValid. The -1 starting
		 * type matches none of the types passed in (2, 11, 24, 25), so the first addData always
		 * starts a new set.
		 */
		int mPageNo = -1;
		int mVolumeCnt = -1;
		/**
		 * Sum of the stored arrays' lengths, used to size the buffer in getAllData.
		 */
		int mTotDataSize=0;
		int mBarcodeType = -1;
		int mLanguage = -1;
		
		String mFileName = ""; 
		String mPageTitle = "";  
		
		/**
		 * A TreeMap keyed by volume number, so keys are always walked in ascending order.
		 */
		SortedMap<Integer, UnitSet> mMap = null;
		
		public MultiBarcodeSet(){
		}
		
		/**
		 * Null strings are stored as "" so that later calls with null arguments, which isValid
		 * also maps to "", compare equal.
		 */
		protected void setInfo(int nBarcodeType, int nVolumeCnt, String strPageTitle, String strFileName, int nPageNo, int nLang ){
			mPageNo = nPageNo;
			mVolumeCnt = nVolumeCnt;
			mBarcodeType = nBarcodeType;
			mFileName = null == strFileName ? "" : strFileName;
			mPageTitle = null == strPageTitle ? "" : strPageTitle;
			mLanguage = nLang;
		}
		
		/**
		 * When the identity differs from the held set, everything is discarded and a new set
		 * starts with this volume. A repeated volume number keeps the first data, and the call
		 * returns the number of distinct volumes. byteArray must be non-null, because its length
		 * is added to the total.
		 */
		public int addData(int nBarcodeType, int nVolumeCnt, int nCurVolNumber, String strPageTitle, String strFileName, int nPageNo, int nLang, byte[] byteArray ){
			
			if( false == isValid(nBarcodeType, nVolumeCnt, strPageTitle, strFileName, nPageNo, nLang) ){
				clear();
				setInfo(nBarcodeType, nVolumeCnt, strPageTitle, strFileName, nPageNo, nLang);
			}
			
			if( null == mMap ){
				mMap = new TreeMap<Integer, UnitSet>();
			}
					
			if( false == mMap.containsKey(nCurVolNumber) ){
				mMap.put( nCurVolNumber, new UnitSet(byteArray));
				mTotDataSize += byteArray.length;
			}
			
			return mMap.size();
		}
		public void setVolumeSize(int nVolumeCnt ){
			mVolumeCnt = nVolumeCnt;
		}
		public int getVolumeSize() {
			return mVolumeCnt;
		}
		public boolean isEmpty() {
			return( null == mMap || mMap.isEmpty() ) ? true : false;
		}
		/**
		 * All six values must match. Null title and file name count as "".
		 */
		protected boolean isValid(int nBarcodeType, int nVolumeCnt, String strPageTitle, String strFileName, int nPageNo, int nLang ) {
			if( null == strFileName ) strFileName = "";
			if( null == strPageTitle ) strPageTitle = "";
			
			return mBarcodeType == nBarcodeType && mPageNo == nPageNo && strFileName.equals(mFileName) && strPageTitle.equals(mPageTitle) &&  
					mVolumeCnt == nVolumeCnt && mLanguage == nLang ? true : false;
		}
		
		public boolean isExist(int nVolNumber) {
			return null == mMap ? false : mMap.containsKey(nVolNumber);
		}
		
		/**
		 * Returns null when the map is missing or the number is absent.
		 */
		public byte[] getData(int nVolNumber) {
			return mMap != null && mMap.containsKey(nVolNumber) ? mMap.get(nVolNumber).getData() : null;
		}
		
		/**
		 * Call only after addData has created the map. Returns null until the count of volumes
		 * equals mVolumeCnt. Volumes 1..mVolumeCnt are joined in order: sizes 10, 5 and 7 give 22
		 * bytes, with volume 2 starting at offset 10. Numbering is expected to run from 1.
		 */
		public byte[] getAllData() {
			byte[] byteArray = null;
			if( mVolumeCnt == mMap.size() && 0 < mTotDataSize ){
				int dstPos=0;
				byteArray = new byte[mTotDataSize];
				for( int i=1; i<=mVolumeCnt; i++ ){
					UnitSet item = mMap.get(i);
					if( null == item ){
						continue;
					} else {
						System.arraycopy(item.getData(), 0, byteArray, dstPos, item.getSize());
						dstPos += item.getSize();
					}
				}
			}
			return byteArray;
		}
		
		/**
		 * Stored volume numbers in ascending order, or null when none are stored.
		 */
		public int[] getVolumeNumbersToIntArray() {
			if( null != mMap && 0 < mMap.size() ){
				int is [] = new int[mMap.size()];
				int idx=0;
				Set<Integer> set = mMap.keySet();
				Iterator<Integer> iter = set.iterator();
				while( iter.hasNext() ){
					int key = iter.next();
					is[idx] = key;
					idx++;
				}
				return is;
			}
			return null;
		}
		
		/**
		 * Same ascending numbers as strings, or null when empty.
		 */
		public String[] getVolumeNumbersToStringArray() {
			if( null != mMap && 0 < mMap.size() ){
				String []ss = new String[mMap.size()];
				int idx=0;
				Set<Integer> set = mMap.keySet();
				Iterator<Integer> iter = set.iterator();
				while( iter.hasNext() ){
					int key = iter.next();
					ss[idx] = Integer.toString(key);
					idx++;
				}
				return ss;
			}
			return null;
		}
		/**
		 * Comma-separated numbers, for example {1, 3} gives "1, 3"; returns "" when nothing is
		 * stored.
		 */
		public String getVolumeNumbersToString(){
			String rtn = "";
			if( null != mMap && 0 < mMap.size() ){
				int idx=0;
				Set<Integer> set = mMap.keySet();
				Iterator<Integer> iter = set.iterator();
				while( iter.hasNext() ){
					int key = iter.next();
					if( idx == 0 ){
						rtn += Integer.toString(key);	
					} else {
						rtn += ", " +Integer.toString(key);
					}
					
					idx++;
				}
				return rtn;
								
			}
			return rtn;
		}
		
		/**
		 * Resets the identity. The strings become null rather than "", so isValid cannot match
		 * until setInfo runs again, and the next addData always starts a new set.
		 */
		public void clear() {
			if( null != mMap ) {
				mMap.clear();
				mMap = null;
			}
			mPageNo = -1;
			mFileName = null;
			mPageTitle = null;
			mTotDataSize=0;
			mVolumeCnt = -1;
			mBarcodeType = -1;
			mLanguage = -1;
		}
		
		/**
		 * Number of distinct volumes stored, or 0 when the map is missing.
		 */
		public int getDecodedSize() {
			return mMap != null ? mMap.size() : 0;
		}
		
		public int getDataSize() {
			return mTotDataSize;
		}
		
		/**
		 * Holds one volume's data array as it was passed in; getSize is that array's length.
		 */
		class UnitSet {
			
			byte[] mByteArray = null; 
			
			public UnitSet(byte[] byteArray) {
				mByteArray = byteArray;
			}
			
			public byte[] getData() {
				return mByteArray;
			}
			
			public int getSize() {
				return mByteArray.length;
			}
		}
	}
}
