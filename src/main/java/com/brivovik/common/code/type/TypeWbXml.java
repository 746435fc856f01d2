/*
 * Holds one page of XML content: names for the document, page, format file and binding format, the
 * XML as text or raw bytes, page counters kept as numeric strings, and a map from element id to
 * text sorted by id. The name setters reject null or empty values, and setData and setDataArray
 * check all four names before storing the rest. addElement builds up the elements, and mergeData
 * writes their text into a format string or joins it. writeToParcel and the Parcel constructor
 * share one field order, including the byte array and the map, and getEncodingData always returns
 * null.
 */
package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class TypeWbXml extends ContentsType {
    private static final String TAG = TypeWbXml.class.getName();
    private String mWrVersion = null; //xml version
    private String mFormatFile = null; //format file name
    private String mBindFormat = null; //binding format for merging
    private String mDocName = null; //document name
    private String mPageName = null; //page name
    private String mXmlData = null; //xml data
    private String mMergeData = null; //merged xml data
    /**
     * Kept as a decimal string. setTotalPageCount stores "1" for anything that is not a positive
     * integer.
     */
    private String mTotPage = "0"; //Total page count
    private String mCurPage = "0"; //Current page number
    private byte[] mXmlDataArray = null; //xml data raw array
	
	/**
	 * Maps element id to element text in ascending id order. addElement fills it, mergeData reads
	 * it, and setData resets it to null.
	 */
	SortedMap<Integer, String> mMap = null;
	
    public static final Parcelable.Creator<TypeWbXml> CREATOR = new Parcelable.Creator<TypeWbXml>() {
		@Override
		public TypeWbXml createFromParcel(Parcel in) {
			return new TypeWbXml(in);
		}

		@Override
		public TypeWbXml[] newArray(int size) {
			return new TypeWbXml[size];
		}		
	};


	
	public TypeWbXml() {
        super(19, 3, 0);
    }

	public TypeWbXml(int nLanguage) {
        super(19, nLanguage);
    }

	public TypeWbXml(int nVersion, int nLanguage) {
        super(19, nVersion, nLanguage);
    }

	public TypeWbXml(int nVersion, int nLanguage, int nTextTypeVersion) {
        super(19, nVersion, nLanguage);
    }

	/**
	 * Reads in writeToParcel's order, which here puts the contents type before the language. The
	 * byte array is read only when the preceding length is positive. That matches the lone 0
	 * written for a null or empty array, so an empty array comes back as null.
	 */
	private TypeWbXml(Parcel in) {
		mVersion = in.readInt();
		mContentsType = in.readInt();
		mLanguage = in.readInt();
		mSiteCode = in.readString();
	    mPublicDate = in.readString();
	    mVmPath = in.readString();
	    mCopyRight = in.readString();
	    mWrVersion = in.readString();
	    mFormatFile = in.readString();	    
	    mBindFormat = in.readString();
	    mDocName = in.readString();
	    mPageName = in.readString();
	    mXmlData = in.readString();
	    mMergeData = in.readString();
	    mTotPage = in.readString();
	    mCurPage = in.readString();
	    int nSize = in.readInt();
	    if (nSize > 0) {
	    	mXmlDataArray = new byte[nSize];
        	in.readByteArray(mXmlDataArray);
        }
	    // The map was written with writeValue. It is copied into a new TreeMap so that ordering by
	    // id is restored whatever Map implementation comes back.
	    Object mapValue = in.readValue(SortedMap.class.getClassLoader());
	    mMap = (mapValue == null) ? null : new TreeMap<Integer, String>((java.util.Map<Integer, String>)mapValue);
	}

	@Override
    public int getContentsType() {
        return FieldDefine.VE_TYPE_WBXML;
    }

	@Override
    protected void setContentsType(int nType) {
        mContentsType = nType;
    }
    
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mVersion);
		out.writeInt(mContentsType);
		out.writeInt(mLanguage);
        out.writeString(mSiteCode);
        out.writeString(mPublicDate);
        out.writeString(mVmPath);
        out.writeString(mCopyRight);
        out.writeString(mWrVersion);
        out.writeString(mFormatFile);
        out.writeString(mBindFormat);
        out.writeString(mDocName);
        out.writeString(mPageName);
        out.writeString(mXmlData);
        out.writeString(mMergeData);
        out.writeString(mTotPage);
        out.writeString(mCurPage);
        // A length int comes before writeByteArray's own length-prefixed data. A lone 0 stands for
        // a null or empty array.
        if ((mXmlDataArray != null) && (mXmlDataArray.length > 0)) {
        	out.writeInt(mXmlDataArray.length);
        	out.writeByteArray(mXmlDataArray);
        }
        else {
        	out.writeInt(0);
        }
        out.writeValue(mMap);
	}

	@Override
	public int describeContents() {
		return 0;
	}
    
    /**
     * Short form that sets no write version or XML text and sets both page values to "1".
     */
    public boolean setData(String strDocName, String strPageName, String strFormatFile, String strBindFormat) {
        return setData(strDocName, strPageName, strFormatFile, strBindFormat, 
    			null, null, "1", "1");
	}
	
	/**
	 * Checks the doc, page, format and bind names in that order through their setters. It stops at
	 * the first null or empty one and returns false, and names accepted before the failure stay
	 * set. On success it stores the version and XML text as given, normalises both page strings
	 * and discards all elements.
	 */
	public boolean setData(String strDocName, String strPageName, String strFormatFile, 
			String strBindFormat, String strWrVersion, String strXmlData, String strTotPage, String strCurPage) {
		boolean boReturn = false;
		
		if (setDocName(strDocName)) {
			if (setPageName(strPageName)) {
				if (setFormatFile(strFormatFile)) {
					if (setBindFormat(strBindFormat)) {
						mWrVersion = strWrVersion;
						mXmlData = strXmlData;
						setCurPageNumber(strCurPage);
						setTotalPageCount(strTotPage);
						
						if (mMap != null) {
							mMap.clear();
							mMap = null;
						}
						
						boReturn = true;
					}
				}
			}
		}

        return boReturn;
	}
	
	/**
	 * Same name checks as setData, but takes raw XML bytes and keeps the element map. The bytes
	 * are copied, and a null or empty array leaves the stored array unchanged.
	 */
	public boolean setDataArray(String strDocName, 
    		String strPageName, String strFormatFile, 
    		String strBindFormat, String strWrVersion, 
    		byte[] byXmlDataArray, String strTotPage, 
    		String strCurPage) {
		boolean boReturn = false;
		
		if (setDocName(strDocName)) {
			if (setPageName(strPageName)) {
				if (setFormatFile(strFormatFile)) {
					if (setBindFormat(strBindFormat)) {
						mWrVersion = strWrVersion;
						setXmlDataArray(byXmlDataArray);
						setCurPageNumber(strCurPage);
						setTotalPageCount(strTotPage);
						
						boReturn = true;
					}
				}
			}
		}
		
		return boReturn;
	}

	public boolean setDocName(String strDocName) {
		boolean boReturn = false;
		
		if ((strDocName != null) && (strDocName.length() >= 1)) {
			mDocName = strDocName;
			boReturn = true;
		}
		
		return boReturn;
	}

	public boolean setPageName(String strPageName) {
		boolean boReturn = false;
		
		if ((strPageName != null) && (strPageName.length() >= 1)) {
			mPageName = strPageName;
			boReturn = true;
		}
		
		return boReturn;
	}

	public boolean setFormatFile(String strFormatFile) {
        boolean boReturn = false;
		
		if ((strFormatFile != null) && (strFormatFile.length() >= 1)) {
			mFormatFile = strFormatFile;
			boReturn = true;
		}
		
		return boReturn;
	}

	public boolean setBindFormat(String strBindFormat) {
		boolean boReturn = false;
		
		if ((strBindFormat != null) && (strBindFormat.length() >= 1)) {
			mBindFormat = strBindFormat;
			boReturn = true;
		}
		
		return boReturn;
	}
	
	public void setWriteVerion(String strWrVersion) {
		mWrVersion = strWrVersion;
	}

	public boolean setXmlData(String strXmlData) {
		boolean boReturn = false;
		
		if ((strXmlData != null) && (strXmlData.length() >= 1)) {
			mXmlData = strXmlData;
			boReturn = true;
		}
		
		return boReturn;
	}

	/**
	 * Stores a copy, so later changes to the caller's array do not reach this object. Null or
	 * empty input leaves the current array unchanged and returns false.
	 */
	public boolean setXmlDataArray(byte[] byXmlDataArray) {
		boolean boReturn = false;

		if ((byXmlDataArray != null) && (byXmlDataArray.length >= 1)) {
			int nLen = byXmlDataArray.length;
        	mXmlDataArray = null;
        	mXmlDataArray = new byte[nLen];
        	System.arraycopy(byXmlDataArray, 0, mXmlDataArray, 0, nLen);           
            
            boReturn = true;
        }

		return boReturn;
	}

	/**
	 * With a non-empty format string and a non-null bind format, replaces each element's
	 * placeholder, built by String.format(bindFormat, id), with that element's text. Example: bind
	 * format "[%d]" with elements 1="x" and 2="y" turns "<a>[1]</a><b>[2]</b>" into
	 * "<a>x</a><b>y</b>". Otherwise the element texts are joined by newlines. Either way the
	 * result is stored in mMergeData and returned.
	 */
	public String mergeData(String strFormatString, String strBindFormat) {
		//Make a merge format for merging xml data with a file format 
		if (((strFormatString != null) && (strFormatString.length() >= 1)) && (strBindFormat != null)) {
			String strOrg = strFormatString;

			int[] key = getAllKeysToIntArray();

			//Replace each bound placeholder in the format string with its element data.
			for(int i=0; (key != null) && (i < key.length); i++ ) {
				String strTarget = String.format(strBindFormat, key[i]);
				String strReplace = getElementData(key[i]);
				strOrg = strOrg.replace(strTarget, strReplace );
			}

			mMergeData = strOrg;
		}
		else {
			// Join all element data by new lines.
			mMergeData = getAllDataToString("\n");			
		}
		
		return mMergeData;
	}

	/**
	 * Keeps the string only if it parses to 1 or more. Null, empty, unparsable or smaller values
	 * become "1", and a parse failure is logged. Example: "5" stays "5", while "0" and "x" both
	 * become "1".
	 */
	public void setTotalPageCount(String strTotPage) {
		//Set the total page count of a xml data.
		if ((strTotPage != null) && (strTotPage.length() >= 1)) {
        	int nTotPage = 0;
            try {
            	nTotPage = Integer.parseInt(strTotPage);
            	if (nTotPage < 1) {
            		mTotPage = "1";
            	}
            } catch (Exception e) {
        		mTotPage = "1";
                Log.e(TAG, e.getMessage() + "");
            }
            // Also reached after a parse failure, when nTotPage is still 0, so the "1" set in the
            // catch is not overwritten.
            if(nTotPage >= 1) {
            	mTotPage = strTotPage;
        	}
        }
        else {
        	mTotPage = "1";
        }
	}
	
	/**
	 * Same rules as setTotalPageCount, applied to mCurPage; the value is not checked against the
	 * total page count.
	 */
	public void setCurPageNumber(String strCurPage) {
		//Set the page number of a current Contents because a xml Contents is paged.
		if ((strCurPage != null) && (strCurPage.length() >= 1)) {
			int nCurPage = 0;
			try {
				nCurPage = Integer.parseInt(strCurPage);
            	if (nCurPage < 1) {
            		mCurPage = "1";
            	}
			} catch (Exception e) {
        		mCurPage = "1";
                Log.e(TAG, e.getMessage()+"");
            }
            
            if(nCurPage >= 1) {
            	mCurPage = strCurPage;
            }
        }
        else {
        	mCurPage = "1";
        }
	}
	
	public String getDocName() {
		return mDocName;
	}

	public String getPageName() {
		return mPageName;
	}

	public String getFormatFile() {
		return mFormatFile;
	}
	
	public String getBindFormat() {
		return mBindFormat;
	}
	
	public String getWriteVerion() {
		return mWrVersion;
	}
	
	public String getXmlData() {
		return mXmlData;
	}
	
	public byte[] getXmlDataArray() {
		return mXmlDataArray;
	}

	public String getMergeData() {
		return mMergeData;
	}
	
	public String getTotalPageCount() {
		return mTotPage;
	}
	
	public String getCurPageNumber() {
		return mCurPage;
	}

    public boolean isExistElement(int nElementId) {
		return (mMap == null) ? false : mMap.containsKey(Integer.valueOf(nElementId));
	}

    public String getElementData(int nElementId) {
		return ((mMap != null) && (mMap.containsKey(Integer.valueOf(nElementId)))) ? mMap.get(nElementId) : null;
	}

	/**
	 * Adds only ids not already present, so a second call with the same id keeps the first text.
	 * Returns the element count after the call.
	 */
	public int addElement(int nElementId, String strData) {
        if (mMap == null) {
    		mMap = new TreeMap<Integer, String>();
    	}
    	    
	    if (mMap.containsKey(nElementId) == false) {
	    	mMap.put(nElementId, strData);
	    }
	    
	    return mMap.size();
	}

    /**
     * Ids in ascending order, or null when there are no elements; mergeData iterates over these.
     */
    public int[] getAllKeysToIntArray() {
    	int[] nRtnIds = null;
    	
    	if ((mMap != null) && (mMap.size() > 0)) {
    		nRtnIds = new int[mMap.size()];
    		int idx = 0;
    		Set<Integer> set = mMap.keySet();
    		Iterator<Integer> iter = set.iterator();
    		while (iter.hasNext()) {
    			Integer key = iter.next();
    			nRtnIds[idx] = key.intValue();
    			idx++;
    		}
    	}
    	
    	return nRtnIds;
	}

    public String[] getAllKeysToStringArray() {
    	String[] strRtnIds = null;

    	if ((mMap != null) && (mMap.size() > 0)) {
    		strRtnIds = new String[mMap.size()];
    		int idx = 0;
    		Set<Integer> set = mMap.keySet();
    		Iterator<Integer> iter = set.iterator();
    		while (iter.hasNext()) {
    			Integer key = iter.next();
    			strRtnIds[idx] = Integer.toString(key.intValue());
    			idx++;
    		}
    	}

    	return strRtnIds;
	}

	/**
	 * Element texts in ascending id order, or null when there are no elements.
	 */
	public String[] getAllDataToStringArray() {
		String[] strRtnIds = null;

    	if ((mMap != null) && (mMap.size() > 0)) {
    		int idx = 0;

    		strRtnIds = new String[mMap.size()];
        	
    		Set<Integer> set = mMap.keySet();
    		Iterator<Integer> iter = set.iterator();
    		while (iter.hasNext()) {
    			Integer key = iter.next();
    			strRtnIds[idx] = mMap.get(key.intValue());
    			idx++;
    		}
    	}
		
		return strRtnIds;
	}

    /**
     * Joins texts in id order with the delimiter, using "," when it is null. Elements 1="a" and
     * 2="b" give "a,b", and no elements give an empty string.
     */
    public String getAllDataToString(String strDelimiter) {
		String strRtnIds = "";
		String strDel = ",";
		
		if (strDelimiter != null) {
			strDel = strDelimiter;
		}
		
    	if ((mMap != null) && (mMap.size() > 0)) {
    		int idx = 0;
    		Set<Integer> set = mMap.keySet();
    		Iterator<Integer> iter = set.iterator();
    		while (iter.hasNext()) {
    			Integer key = iter.next();

				if (idx == 0) {
    				strRtnIds += mMap.get(key.intValue());
    			}
    			else {
    				strRtnIds += strDel + mMap.get(key.intValue());
    			}
    			
    			idx++;
    		}
    	}

    	return strRtnIds;
	}
	
	public EncodeData getEncodingData() {
		return null;
	}
}
