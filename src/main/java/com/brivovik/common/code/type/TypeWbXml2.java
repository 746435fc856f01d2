package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;
import com.brivovik.common.util.FileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class TypeWbXml2.
 */
public class TypeWbXml2 extends ContentsType {
	
	/** The Constant TAG. */
	private static final String TAG = TypeWbXml2.class.getName();

	/** The m wb version. */
	private int mWbVersion = 1;
	
	/** The m filename. */
	private String mFilename = null;
	
	/** The m title. */
	private String mTitle = null;
	
	/** The m tot page. */
	private int mTotPage = 1;
	
	/** The m cur page. */
	private int mCurPage = 1;
	
	/** The m style no. */
	private int mStyleNo = 0;
	
	/** The m xml path. */
	private String mXmlPath = null;
	
	/** The m sub language. */
	private int mSubLanguage = 0;
	
	/** The m save data. */
	private ArrayList<Byte> mSaveData = null;
	
	/** The m common list. */
	private ArrayList<Xml2SubFieldInfo> mCommonList = null;
	
	/** The m sub data list. */
	private ArrayList<Xml2SubFieldInfo> mSubDataList = null;
	
	/* (non-Javadoc)
	 * @see com.brivovik.common.code.type.ContentsType#getContentsType()
	 */
	@Override
	public int getContentsType() {
		// This constant is fixed, while mContentsType is what gets parceled and encoded.
		return FieldDefine.VE_TYPE_WBXML_V2;
	}

	/* (non-Javadoc)
	 * @see com.brivovik.common.code.type.ContentsType#setContentsType(int)
	 */
	@Override
	protected void setContentsType(int nType) {
		mContentsType = nType;
	}

	/**
	 * Instantiates a new type wb xml2.
	 */
	public TypeWbXml2(){
		super(9,3,0);
	}
	
	/**
	 * Instantiates a new type wb xml2.
	 *
	 * @param nLanguage the n language
	 */
	public TypeWbXml2(int nLanguage){
		super(9,nLanguage);
	}
	
	/**
	 * Instantiates a new type wb xml2.
	 *
	 * @param nVersion the n version
	 * @param nLanguage the n language
	 */
	public TypeWbXml2(int nVersion, int nLanguage){
		super(9,nVersion,nLanguage);
	}
	
	/**
	 * Instantiates a new type wb xml2.
	 *
	 * @param in the in
	 */
	private TypeWbXml2(Parcel in){
		// The read order must match writeToParcel exactly. Adding or moving a field in one
		// requires the same change in the other.
		mVersion = in.readInt();
		mContentsType = in.readInt();
		mLanguage = in.readInt();
		mSiteCode = in.readString();
		mPublicDate = in.readString();
		mVmPath = in.readString();
		mCopyRight = in.readString();
		mWbVersion = in.readInt();
		mFilename = in.readString();
		mTitle = in.readString();
		mTotPage = in.readInt();
		mCurPage = in.readInt();
		mStyleNo = in.readInt();
		mXmlPath = in.readString();
		
		if(mSaveData==null)mSaveData = new ArrayList<Byte>();
		mSaveData = (ArrayList<Byte>)in.readSerializable();
		
		
		if(mCommonList==null)mCommonList = new ArrayList<Xml2SubFieldInfo>();
		in.readTypedList(mCommonList, Xml2SubFieldInfo.CREATOR);
		
		if(mSubDataList==null)mSubDataList = new ArrayList<Xml2SubFieldInfo>();
		in.readTypedList(mSubDataList, Xml2SubFieldInfo.CREATOR);
	}
	
    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Write to parcel.
	 *
	 * @param out the out
	 * @param flags the flags
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mVersion);
		out.writeInt(mContentsType);
		out.writeInt(mLanguage);
		out.writeString(mSiteCode);
		out.writeString(mPublicDate);
		out.writeString(mVmPath);
		out.writeString(mCopyRight);
		out.writeInt(mWbVersion);
		out.writeString(mFilename);
		out.writeString(mTitle);
		out.writeInt(mTotPage);
		out.writeInt(mCurPage);
		out.writeInt(mStyleNo);
		out.writeString(mXmlPath);
		out.writeSerializable(mSaveData);
		out.writeTypedList(mCommonList);
		out.writeTypedList(mSubDataList);
	}
	
	/**
	 * This field needs to be of type CREATOR.
	 */
	public static final Parcelable.Creator<TypeWbXml2> CREATOR = new Parcelable.Creator<TypeWbXml2>() {
		public TypeWbXml2 createFromParcel(Parcel in) {
			return new TypeWbXml2(in);
		}
		
		public TypeWbXml2[] newArray(int size) {
			return new TypeWbXml2[size];
		}
	};
	
	/**
	 * Sets the data.
	 *
	 * @param nWbVersion the n wb version
	 * @param strFileName the str file name
	 * @param strTitle the str title
	 * @param nStyleNo the n style no
	 * @param byXmlDataArray the by xml data array
	 * @return true, if successful
	 */
	public boolean setData(int nWbVersion, String strFileName, String strTitle, int nStyleNo, byte[] byXmlDataArray){
		return setData(nWbVersion, strFileName, strTitle, 1, 1, nStyleNo, byXmlDataArray);
	}
	
	/**
	 * Sets the data.
	 *
	 * @param nWbVersion the n wb version
	 * @param strFileName the str file name
	 * @param strTitle the str title
	 * @param nTotPage the n tot page
	 * @param nCurPage the n cur page
	 * @param nStyleNo the n style no
	 * @param byXmlDataArray the by xml data array
	 * @return true, if successful
	 */
	public boolean setData(int nWbVersion, String strFileName, String strTitle, int nTotPage, int nCurPage, int nStyleNo,byte[] byXmlDataArray){			
		boolean bRtn = false;
		// A failing step leaves earlier assignments in place. For example, a null title still
		// changes the file name.
		if(setWbVersion(nWbVersion)){
			setFileName(strFileName);
			if(setTitle(strTitle)){
				setTotpage(nTotPage);
				setCurPage(nCurPage);
				setStyleNo(nStyleNo);
				// This reads mLanguage, and parsing may overwrite it with the language of the
				// block that was kept.
				if(setDataArray(nStyleNo,byXmlDataArray,mLanguage)){
					bRtn = true;
				}	
			}
		}
		return bRtn;				
	}
	
	/**
	 * Sets the data.
	 *
	 * @param nWbVersion the n wb version
	 * @param strFileName the str file name
	 * @param strTitle the str title
	 * @param nStyleNo the n style no
	 * @param strXmlPath the str xml path
	 * @return true, if successful
	 */
	public boolean setData(int nWbVersion, String strFileName, String strTitle, int nStyleNo, String strXmlPath){
		return setData(nWbVersion, strFileName, strTitle, 1,1, nStyleNo, strXmlPath);
	}
	
	/**
	 * Sets the data.
	 *
	 * @param nWbVersion the n wb version
	 * @param strFileName the str file name
	 * @param strTitle the str title
	 * @param nTotPage the n tot page
	 * @param nCurPage the n cur page
	 * @param nStyleNo the n style no
	 * @param strXmlPath the str xml path
	 * @return true, if successful
	 */
	public boolean setData(int nWbVersion, String strFileName, String strTitle,int nTotPage, int nCurPage, int nStyleNo,String strXmlPath){			
		boolean bRtn = false;
		if(setWbVersion(nWbVersion)){
			setFileName(strFileName);
			if(setTitle(strTitle)){
				setTotpage(nTotPage);
				setCurPage(nCurPage);
				setStyleNo(nStyleNo);
				// Only this variant sets mXmlPath, which getEncodingData requires.
				if(setXmlPath(strXmlPath)){
					bRtn = true;
				}	
			}
		}
		return bRtn;				
	}
	
	/**
	 * Gets the wr version.
	 *
	 * @return the wr version
	 */
	public int getWrVersion(){
		return mWbVersion;
	}
	
	/**
	 * Gets the file name.
	 *
	 * @return the file name
	 */
	public String getFileName(){
		return mFilename;
	}
	
	/**
	 * Gets the title.
	 *
	 * @return the title
	 */
	public String getTitle(){
		return mTitle;
	}
	
	/**
	 * Gets the totpage.
	 *
	 * @return the totpage
	 */
	public int getTotpage(){
		return mTotPage;
	}
	
	/**
	 * Gets the current page.
	 *
	 * @return the current page
	 */
	public int getCurPage(){
		return mCurPage;
	}
	
	/**
	 * Gets the style no.
	 *
	 * @return the style no
	 */
	public int getStyleNo(){
		return mStyleNo;
	}
	
	/**
	 * Gets the save data.
	 *
	 * @return the save data
	 */
	public byte[] getSaveData(){
		// Returns null for empty data. Otherwise it builds a new array on each call.
		if(mSaveData==null || mSaveData.size() < 1) return null;
		return toByteArray(mSaveData);
	}
	
	/**
	 * Gets the common list.
	 *
	 * @return the common list
	 */
	public ArrayList<Xml2SubFieldInfo> getCommonList(){
		return mCommonList;
	}
	
	/**
	 * Gets the common info.
	 *
	 * @param nIdx the n idx
	 * @return the common info
	 */
	public Xml2SubFieldInfo getCommonInfo(int nIdx){
		// Only the upper bound is checked, so nIdx must be non-negative.
		if(mCommonList!=null && (mCommonList.size()-1)>=nIdx){
			return mCommonList.get(nIdx);			
		}
		return null;
	}
	
	/**
	 * Gets the sub data list.
	 *
	 * @return the sub data list
	 */
	public ArrayList<Xml2SubFieldInfo> getSubDataList(){
		return mSubDataList;
	}
	
	/**
	 * Gets the sub data info.
	 *
	 * @param nIdx the n idx
	 * @return the sub data info
	 */
	public Xml2SubFieldInfo getSubDataInfo(int nIdx){
		if(mSubDataList!=null && (mSubDataList.size()-1)>=nIdx){
			return mSubDataList.get(nIdx);			
		}
		return null;
	}
	
	/**
	 * Sets the wb version.
	 *
	 * @param nWbVersion the n wb version
	 * @return true, if successful
	 */
	private boolean setWbVersion(int nWbVersion){
		boolean bRtn = false;
		// A negative version is rejected, and the previous version is kept.
		if(nWbVersion<0){
			bRtn = false;
		}else{
			mWbVersion = nWbVersion;
			bRtn = true;
		}
		return bRtn;
	}
	
	/**
	 * Sets the file name.
	 *
	 * @param strFileName the new file name
	 */
	private void setFileName(String strFileName){
		mFilename = strFileName;
	}
	
	/**
	 * Sets the title.
	 *
	 * @param strTitle the new title
	 * @return true, if successful
	 */
	private boolean setTitle(String strTitle){
		boolean bRtn = false;
		// The length test always passes, so only null is rejected and an empty title is accepted.
		if(strTitle!=null && strTitle.length()>=0){
			mTitle = strTitle;
			bRtn = true;	
		}else{
			bRtn = false;
		}
		return bRtn;
	}
	
	/**
	 * Sets the totpage.
	 *
	 * @param nTotPage the new totpage
	 */
	private void setTotpage(int nTotPage){
		// Negative page numbers become 1, but 0 is kept.
		if(nTotPage<0){
			mTotPage = 1;
		}else{
			mTotPage = nTotPage;
		}
	}
	
	/**
	 * Sets the cur page.
	 *
	 * @param nCurPage the new cur page
	 */
	private void setCurPage(int nCurPage){
		if(nCurPage<0){
			mCurPage = 1;
		}else{
			mCurPage = nCurPage;
		}
	}
	
	/**
	 * Sets the style no.
	 *
	 * @param nStyleNo the new style no
	 */
	private void setStyleNo(int nStyleNo){
		mStyleNo =nStyleNo;
	}
	
	/**
	 * Sets the xml path.
	 *
	 * @param strXmlPath the str xml path
	 * @return true, if successful
	 */
	private boolean setXmlPath(String strXmlPath){
		boolean bRtn = true;
		// A null or empty path is rejected, and the previous path is kept.
		if(strXmlPath==null || strXmlPath.length()<1){
			bRtn = false;
		}else{
			mXmlPath = strXmlPath;
		}
		return bRtn;
	}
	
	/**
	 * Sets the data array.
	 *
	 * @param nStyleNo the n style no
	 * @param byXmlDataArray the by xml data array
	 * @param nLanguage the n language
	 * @return true, if successful
	 */
	private boolean setDataArray(int nStyleNo,byte[] byXmlDataArray, int nLanguage){
		// Style 2 data is stored unchanged and is not checked. Every other style is checked field
		// by field, and only one language block is kept.
		if(byXmlDataArray==null) return false;
		
		int nIndex = 0;
		mSaveData = new ArrayList<Byte>();
		if(nStyleNo==2){
			for (byte byTemp : byXmlDataArray) {
				mSaveData.add(byTemp);
			}
			return true;
		}
		
		// The layout is: an id byte, then a count byte N, then N bytes of width table.
		// byLengthArray[id] gives the byte width of that id's count or length. Field ids must be
		// valid indexes into this table.
		byte fieldId = byXmlDataArray[nIndex++]; // field Id
		mSaveData.add(fieldId);
		byte fieldLen = byXmlDataArray[nIndex++]; // Amount of sub field
		mSaveData.add(fieldLen);
		byte[] byLengthArray = new byte[fieldLen];
		System.arraycopy(byXmlDataArray, nIndex, byLengthArray, 0,byLengthArray.length);
		nIndex+=byLengthArray.length;
		for (byte byTemp : byLengthArray) {
			mSaveData.add(byTemp);
		}
		
		byte byFiledId = byXmlDataArray[nIndex++]; //field Id
		
		mSaveData.add(byFiledId);
		
		// The root field holds the number of common fields. For example, with table 01 02 01, the
		// root id 0 is read as a one-byte count, and 0x02 means two children follow.
		byte[] byDataType = new byte[byLengthArray[byFiledId]];// filed data type
		System.arraycopy(byXmlDataArray, nIndex, byDataType, 0,byDataType.length);
		for (byte byTemp : byDataType) {
			mSaveData.add(byTemp);
		}
		
		
		int nChilds = byte2int(byDataType); //field data child count
		nIndex += byDataType.length;
		
		if(nChilds<0){
			nChilds = Math.abs(nChilds);
		}
		
		// Each common field is an id, a length of table width, and that many data bytes. Copying
		// stops early if the input runs out.
		while(nChilds>0 && nIndex < byXmlDataArray.length ){
			--nChilds;
			byFiledId = byXmlDataArray[nIndex++]; //field Id
			mSaveData.add(byFiledId);
			
			byDataType = new byte[byLengthArray[byFiledId]];// filed data type
			System.arraycopy(byXmlDataArray, nIndex, byDataType, 0,byDataType.length);
			int nDataLen = byte2int(byDataType);  //field data Length
			for (byte byTemp : byDataType) {
				mSaveData.add(byTemp);
			}
			
			nIndex += byDataType.length;
			byDataType = new byte[nDataLen];// filed data
			System.arraycopy(byXmlDataArray, nIndex, byDataType, 0,byDataType.length);
			for (byte byTemp : byDataType) {
				mSaveData.add(byTemp);
			}
			
			nIndex +=byDataType.length;
		}
		
		// parseData later relies on mSaveData having the same header layout, followed by the kept
		// language block.
		parseSubField(nIndex,byXmlDataArray,byLengthArray,nLanguage);
		return true;
	}
	
	/**
	 * Parses the sub field.
	 *
	 * @param index the index
	 * @param byXmlDataArray the by xml data array
	 * @param byLengthArray the by length array
	 * @param nLanguage the n language
	 * @return the int
	 */
	private int parseSubField(int index,byte[] byXmlDataArray,byte[] byLengthArray,int nLanguage){
		byte[] bySubData = null;
		int nLangStart = 0;
		int nLangEnd = 0;
		int nLang = 0;
		boolean bLangFlag = true;
		int nStartIdx = 0;
		
		// Each block starts with a field id, then a child count whose width comes from
		// byLengthArray, then that many child fields.
		while(index<byXmlDataArray.length){
			nStartIdx = index; // start idx
			
			byte byFieldId = byXmlDataArray[index++]; //field Id
			byte[] byFieldData = new byte[byLengthArray[byFieldId]];// filed data type
			System.arraycopy(byXmlDataArray, index, byFieldData, 0,byLengthArray[byFieldId]);
			
			int nChildCount = byte2int(byFieldData); //filed data child count
			index += byFieldData.length;
			
			if(nChildCount<0){
				nChildCount = Math.abs(nChildCount);
			}
			
			// This must run before the language check below, because walking the block's children
			// is what sets mSubLanguage.
			index = lenguageField(index,byXmlDataArray, byLengthArray, nChildCount,nLanguage);
			
			if(mStyleNo==1 || mStyleNo==3){
				// For styles 1 and 3, the first block whose language equals nLanguage is kept and
				// the scan stops. A block in language 2 is kept as a fallback, and a later
				// language 2 block replaces an earlier one.
				if(nLanguage==mSubLanguage){
					bySubData = new byte[index-nStartIdx];
					System.arraycopy(byXmlDataArray, nStartIdx, bySubData, 0, bySubData.length);
					break;
				}else if(2==mSubLanguage){
					bySubData = new byte[index-nStartIdx];
					System.arraycopy(byXmlDataArray, nStartIdx, bySubData, 0, bySubData.length);
				}
			}
			
			// Remembers the first block so there is something to keep when no block is chosen.
			if(bLangFlag){
				nLangStart = nStartIdx;
				nLangEnd = index-nStartIdx;
				nLang = mSubLanguage;
				bLangFlag = false;
			}
		}
		
		// No block was chosen, either because the style is not 1 or 3 or because no language
		// matched. The first block is kept and mLanguage takes its language. With no blocks left
		// at all, nothing is appended and mLanguage becomes 0.
		if(bySubData==null){
			bySubData = new byte[nLangEnd];
			System.arraycopy(byXmlDataArray, nLangStart, bySubData, 0, bySubData.length);
			mLanguage = nLang;
		}
		
		for (byte byTemp : bySubData) {
			mSaveData.add(byTemp);
		}
		
		return nStartIdx;
	}
	
	/**
	 * Lenguage field.
	 *
	 * @param nIndex the n index
	 * @param byXmlDataArray the by xml data array
	 * @param byLengthArray the by length array
	 * @param nChildCount the n child count
	 * @param nLanguage the n language
	 * @return the int
	 */
	private int lenguageField(int nIndex,byte[] byXmlDataArray,byte[] byLengthArray,int nChildCount,int nLanguage){
		int index = nIndex;
		for(int i=0;i<nChildCount;i++){
			byte byFieldId = byXmlDataArray[index++]; //field Id
			byte[] byFiledData = new byte[byLengthArray[byFieldId]];// filed data type
			System.arraycopy(byXmlDataArray, index, byFiledData, 0,byFiledData.length);
			
			int nFiledData = byte2int(byFiledData); //field data Length
			index += byFiledData.length;
			
			// A negative length marks a group rather than data. Its absolute value is the number
			// of child fields that follow, and these are walked recursively with no payload bytes
			// of its own. For example, a one-byte 0xFE opens a group of two children.
			if(nFiledData<0){
				nFiledData = Math.abs(nFiledData);
				index = lenguageField(index,byXmlDataArray, byLengthArray, nFiledData,mSubLanguage);
				
			}else{
				byFiledData = new byte[nFiledData];// filed data
				System.arraycopy(byXmlDataArray, index, byFiledData, 0,byFiledData.length);
				index += byFiledData.length;
			}
			
			// A field with id 4 carries the block's language. Only positive values replace
			// mSubLanguage, so a block without one keeps the language found in an earlier block or
			// an earlier call.
			if(byFieldId==4){
				int nLang = byte2int(byFiledData);
				if(nLang>0){
					mSubLanguage = nLang;
				}
			}
		}
		return index;
	}
	
	/**
	 * Parses the data.
	 *
	 * @return true, if successful
	 */
	public boolean parseData(){
		boolean bRtn = false;
		byte[] byXmlDataArray = getSaveData();
		if(byXmlDataArray==null) return bRtn;
		
		int nStyleNo = mStyleNo;
		int index = 0;
		Xml2SubFieldInfo subField = null;
		
		if(mCommonList==null)mCommonList = new ArrayList<Xml2SubFieldInfo>();
		// Cleared so that repeated parsing does not append duplicates.
		mCommonList.clear();
		
		index++; // skip field id
		byte fieldLen = byXmlDataArray[index++]; // Amount of sub field
		
		byte[] byLengthArray = new byte[fieldLen];
		System.arraycopy(byXmlDataArray, index, byLengthArray, 0,byLengthArray.length);
		index+=byLengthArray.length;
		
		byte byFiledId; 
		byte[] byDataType;
		int nDataLen;
		// For styles other than 1, 2 and 3, no common fields are read. The root field is then
		// parsed as a sub-field block.
		if(nStyleNo==1 || nStyleNo==3){
			byFiledId = byXmlDataArray[index++]; //field Id
			byDataType = new byte[byLengthArray[byFiledId]];// filed data type
			System.arraycopy(byXmlDataArray, index, byDataType, 0,byDataType.length);
			int nChilds = byte2int(byDataType); //field data child count
			index += byDataType.length;
			
			if(nChilds<0){
				nChilds = Math.abs(nChilds);
			}
			
			while(nChilds>0 && index < byXmlDataArray.length ){
				--nChilds;
				byFiledId = byXmlDataArray[index++]; //field Id
				byDataType = new byte[byLengthArray[byFiledId]];// filed data type
				System.arraycopy(byXmlDataArray, index, byDataType, 0,byDataType.length);
				nDataLen = byte2int(byDataType);  //field data Length
				index += byDataType.length;
				
				subField = new Xml2SubFieldInfo(byFiledId, nDataLen);
				System.arraycopy(byXmlDataArray, index, subField.mFieldData, 0,nDataLen);
				index+=nDataLen;
				mCommonList.add(subField);
			}
		}else if(nStyleNo==2){
			// For style 2, common fields continue until an id of 9 or more is met. The id is only
			// peeked here, so index already points at the first sub-field block. There is no
			// bounds check, so the terminating id must be present.
			while( (byFiledId=byXmlDataArray[index]) <9){
				index++;
				byDataType = new byte[byLengthArray[byFiledId]];// filed data type
				System.arraycopy(byXmlDataArray, index, byDataType, 0,byDataType.length);
				
				nDataLen = byte2int(byDataType); //field data Length
				index += byDataType.length;
				
				subField = new Xml2SubFieldInfo(byFiledId, nDataLen);
				System.arraycopy(byXmlDataArray, index, subField.mFieldData, 0,nDataLen);
				index+=nDataLen;
				mCommonList.add(subField);
			}
		}

		parseSubFieldData(index,byXmlDataArray,byLengthArray);
		bRtn = true;
		
		return bRtn;
	}
	
	/**
	 * Parses the data.
	 *
	 * @param nStyleNo the n style no
	 * @param strFile the str file
	 * @return true, if successful
	 */
	public boolean parseData(int nStyleNo,String strFile){
		boolean bRtn = false;
		byte[] byXmlDataArray = FileManager.readFile(strFile);
		if(byXmlDataArray==null) return bRtn;
		
		int index = 0;
		Xml2SubFieldInfo subField = null;
		if(mCommonList==null)mCommonList = new ArrayList<Xml2SubFieldInfo>();
		mCommonList.clear();
		
		index++; // skip field id
		byte fieldLen = byXmlDataArray[index++]; // Amount of sub field
		
		byte[] byLengthArray = new byte[fieldLen];
		System.arraycopy(byXmlDataArray, index, byLengthArray, 0,byLengthArray.length);
		index+=byLengthArray.length;
		
		byte byFiledId; 
		byte[] byDataType;
		if(nStyleNo==1 || nStyleNo==3){
			byFiledId = byXmlDataArray[index++]; //field Id
			byDataType = new byte[byLengthArray[byFiledId]];// filed data type
			System.arraycopy(byXmlDataArray, index, byDataType, 0,byDataType.length);
			int nChilds = byte2int(byDataType); //field data child count
			index += byDataType.length;
			
			if(nChilds<0){
				nChilds = Math.abs(nChilds);
			}
			
			while(nChilds>0 && index < byXmlDataArray.length ){
				--nChilds;
				byFiledId = byXmlDataArray[index++]; //field Id
				byDataType = new byte[byLengthArray[byFiledId]];// filed data type
				System.arraycopy(byXmlDataArray, index, byDataType, 0,byDataType.length);
				int nDataLen = byte2int(byDataType);  //field data Length
				index += byDataType.length;
				
				subField = new Xml2SubFieldInfo(byFiledId, nDataLen);
				System.arraycopy(byXmlDataArray, index, subField.mFieldData, 0,nDataLen);
				index+=nDataLen;
				mCommonList.add(subField);
			}
		}else if(nStyleNo==2){
			do{
				byFiledId = byXmlDataArray[index++];
				// Going to continue jumps to the loop test, which ends the loop on this id.
				if(byFiledId>8) continue;
				byDataType = new byte[byLengthArray[byFiledId]];// filed data type
				System.arraycopy(byXmlDataArray, index, byDataType, 0,byDataType.length);
				
				int nDataLen = byte2int(byDataType); //field data Length
				index += byDataType.length;
				
				subField = new Xml2SubFieldInfo(byFiledId, nDataLen);
				System.arraycopy(byXmlDataArray, index, subField.mFieldData, 0,nDataLen);
				index+=nDataLen;
				mCommonList.add(subField);
			}while(byFiledId<9);
			// Steps back over the terminating id so parseSubFieldData starts at that block's id
			// byte.
			--index;
		}

		parseSubFieldData(index,byXmlDataArray,byLengthArray);
		bRtn = true;
		
		return bRtn;
	}
	
	/**
	 * Parses the sub field data.
	 *
	 * @param index the index
	 * @param byXmlDataArray the by xml data array
	 * @param byLengthArray the by length array
	 * @return the int
	 */
	private int parseSubFieldData(int index,byte[] byXmlDataArray,byte[] byLengthArray){
		if(mSubDataList==null)mSubDataList = new ArrayList<Xml2SubFieldInfo>();
		// Both parseData variants rebuild this list from scratch.
		mSubDataList.clear();
		
		int nStartIdx = 0;
		while(index<byXmlDataArray.length){
			nStartIdx = index; // start idx
			
			byte byFieldId = byXmlDataArray[index++]; //field Id
			byte[] byFieldData = new byte[byLengthArray[byFieldId]];// filed data type
			System.arraycopy(byXmlDataArray, index, byFieldData, 0,byLengthArray[byFieldId]);
			
			int nChildCount = byte2int(byFieldData); //filed data child count
			index += byFieldData.length;
			
			if(nChildCount<0){
				nChildCount = Math.abs(nChildCount);
			}
			
			index = lenguageFieldData(index,byXmlDataArray, byLengthArray, nChildCount);
		}
		return nStartIdx;
	}
	
	/**
	 * Lenguage field data.
	 *
	 * @param nIndex the n index
	 * @param byXmlDataArray the by xml data array
	 * @param byLengthArray the by length array
	 * @param nChildCount the n child count
	 * @return the int
	 */
	private int lenguageFieldData(int nIndex,byte[] byXmlDataArray,byte[] byLengthArray,int nChildCount){
		int index = nIndex;
		for(int i=0;i<nChildCount;i++){
			byte byFieldId = byXmlDataArray[index++]; //field Id
			byte[] byFiledData = new byte[byLengthArray[byFieldId]];// filed data type
			System.arraycopy(byXmlDataArray, index, byFiledData, 0,byLengthArray[byFieldId]);
			
			int nFiledData = byte2int(byFiledData); //field data Length
			index += byFiledData.length;
			
			if(nFiledData<0){
				nFiledData = Math.abs(nFiledData);
				// A group is stored as an entry whose data is its raw count bytes, followed by its
				// children's entries. This makes mSubDataList a flattened, pre-order list.
				Xml2SubFieldInfo subField = new Xml2SubFieldInfo(byFieldId, byFiledData.length);
				subField.mFieldData = byFiledData;
				mSubDataList.add(subField);
				index = lenguageFieldData(index,byXmlDataArray, byLengthArray, nFiledData);
				
			}else{
				Xml2SubFieldInfo subField = new Xml2SubFieldInfo(byFieldId, nFiledData);
				System.arraycopy(byXmlDataArray, index, subField.mFieldData, 0, nFiledData);
				mSubDataList.add(subField);
				index += nFiledData;
			}
		}
		return index;
	}
	
	/**
	 * Gets the encoding data.
	 *
	 * @return the encoding data
	 */
	public EncodeData getEncodingData(){
		EncodeData encodeData = null;
		
		// Returns null unless an XML path is set and the file at that path can be read.
		if(mXmlPath==null || mXmlPath.length()<1) return encodeData;
		
		byte[] byXmlData = FileManager.readFile(mXmlPath);
		if(byXmlData==null) return encodeData;
		
		// Uses mContentsType, which can differ from the constant returned by getContentsType.
		encodeData = new EncodeData(mContentsType,mLanguage);
		if (mSiteCode!=null) encodeData.addField(101, mSiteCode);
		if (mPublicDate!=null) encodeData.addField(102, mPublicDate);
		if (mVmPath!=null) encodeData.addField(103, mVmPath);
		if (mCopyRight!=null) encodeData.addField(100, mCopyRight);
		// The version is narrowed to a byte, and the page and style values to shorts. Larger
		// values wrap, so 70000 pages would be encoded as 4464.
		encodeData.addField(11, (byte)mWbVersion,true);
		if (mFilename!=null)encodeData.addField(201, mFilename);
		if (mTitle!=null) encodeData.addField(202, mTitle);
		encodeData.addField(12, (short)mTotPage,true);
		encodeData.addField(13, (short)mCurPage,true);
		encodeData.addField(14, (short)mStyleNo,true);
		encodeData.addField(203, byXmlData);
		
		return encodeData;
	}
	
	/**
	 * binary type를 byte arry 로 변환.
	 *
	 * @param in the in
	 * @return the byte[]
	 */
	public static byte[] toByteArray(List<Byte> in) {
	    final int n = in.size();
	    byte ret[] = new byte[n];
	    // Unboxing throws if the list holds a null element.
	    for (int i = 0; i < n; i++) {
	        ret[i] = in.get(i);
	    }
	    return ret;
	}
	
	/**
	 *  byte 배열을 int로 변환.
	 *
	 * @param bytes the bytes
	 * @return the int
	 */
	private int byte2int(byte[] bytes) {
	    byte byValue = 0;
	    short iValue = 0;
	    int nValue = 0;
	    int nRtn = 0;
	    // The byte count of a value comes from byLengthArray, so the same field id is always read
	    // with the same width. Lengths other than 1 to 4 fall through the switch and yield 0.
	    switch (bytes.length) {
	       case 1:
	           // The compound assignment narrows to byte, so a one-byte value is signed: 0x7F
	           // gives 127 and 0xFE gives -2. The two-byte case narrows to short the same way, so
	           // 0xFF 0xFE gives -2.
	           byValue |= (bytes[0] & 0xFF);
	           nRtn = byValue;
	           break;
	       case 2:
	           iValue |= (bytes[0] << 8) & 0xFF00;
	           iValue |= (bytes[1] & 0xFF);
	           nRtn = iValue;
	           break;
	       case 3:
	           // Three bytes are masked into an int, so this width never yields a negative value.
	           // A three-byte field can therefore never mark a nested group.
	           nValue |= (bytes[0] << 16) & 0xFF0000;
	           nValue |= (bytes[1] << 8)  & 0xFF00;
	           nValue |= (bytes[2] & 0xFF);
	           nRtn = nValue;
	           break;
	       case 4:
		       nValue |= (bytes[0] << 24) & 0xFF000000;
		       nValue |= (bytes[1] << 16) & 0xFF0000;
		       nValue |= (bytes[2] << 8)  & 0xFF00;
		       nValue |= (bytes[3] & 0xFF);
		       nRtn = nValue;
		       break;
	    }
		return nRtn;
	}

	/**
	 * Asiic to int.
	 *
	 * @param by the by
	 * @return the int
	 */
	private int asiicToInt(byte[] by){
		String strLang;
		int nRtn;
		try {
			// Parses ASCII decimal text and returns -1 when parsing fails. A text of "-1" gives
			// the same result.
			strLang = new String(by,"US-ASCII");
			nRtn = Integer.parseInt(strLang);	
		} catch (Exception e) {
			Log.e(TAG,String.valueOf(e.getMessage()));
			nRtn = -1;
		}
		
		return nRtn;
	}

	
}
