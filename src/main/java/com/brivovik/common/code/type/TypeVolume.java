/*
 * Reassembles a payload that arrives split into numbered volumes. setData stores each volume's
 * bytes in a map sorted by volume number and keeps a running byte total. It starts over whenever
 * the volume count or GUID changes. getAllData joins the pieces once every volume is present, and
 * writeToParcel and the Parcel constructor carry the header, the counters and every volume in one
 * shared order.
 */
package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivovik.common.code.FieldDefine;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class TypeVolume extends ContentsType {
	int mVolumeCnt = -1; // -1 : not set yet.
	int mCurVolNumber = -1; // -1 : not set yet.
	/**
	 * Sum of the lengths of all stored volume arrays; getAllData sizes its result from it.
	 */
	int mTotDataSize = 0;
	String mVolumeGuid = null;	
	
	/**
	 * Maps each volume number to its bytes in ascending order. It is null until the first accepted
	 * volume and again after clear().
	 */
	SortedMap<Integer, UnitSet> mMap = null;
	
    public static final Parcelable.Creator<TypeVolume> CREATOR = new Parcelable.Creator<TypeVolume>() {
		@Override
		public TypeVolume createFromParcel(Parcel in) {
			return new TypeVolume(in);
		}

		@Override
		public TypeVolume[] newArray(int size) {
			return new TypeVolume[size];
		}		
	};


	
	public TypeVolume() {
        super(28, 3, 0);
    }

	public TypeVolume(int nLanguage) {
        super(28, nLanguage);
    }

	public TypeVolume(int nVersion, int nLanguage) {
        super(28, nVersion, nLanguage);
    }

	/**
	 * Read order must match writeToParcel. The map is restored entry by entry as a volume number
	 * followed by its byte array.
	 */
	private TypeVolume(Parcel in) {
		mVersion = in.readInt();
		mLanguage = in.readInt();
		mContentsType = in.readInt();
		mSiteCode = in.readString();
		mPublicDate = in.readString();
		mVmPath= in.readString();
		mCopyRight = in.readString();
		mVolumeCnt = in.readInt();
		mCurVolNumber = in.readInt();
		mTotDataSize = in.readInt();
		mVolumeGuid = in.readString();
		int nMapSize = in.readInt();
		if (nMapSize >= 0) {
			mMap = new TreeMap<Integer, UnitSet>();
			for (int i = 0; i < nMapSize; i++) {
				int nKey = in.readInt();
				mMap.put(nKey, new UnitSet(in.createByteArray()));
			}
		}
	}

	@Override
    public int getContentsType() {
        return FieldDefine.VE_TYPE_VOLUME;
    }

	@Override
    protected void setContentsType(int nType) {
        mContentsType = nType;
    }
    
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mVersion);
	    out.writeInt(mLanguage);
		out.writeInt(mContentsType);
		out.writeString(mSiteCode);
		out.writeString(mPublicDate);
		out.writeString(mVmPath);
		out.writeString(mCopyRight);
		out.writeInt(mVolumeCnt);
		out.writeInt(mCurVolNumber);
		out.writeInt(mTotDataSize);
		out.writeString(mVolumeGuid);
		// A size of -1 marks a null map, which the Parcel constructor restores as null; a size of
		// 0 restores an empty map. Each entry is the key followed by writeByteArray's
		// length-prefixed bytes, which createByteArray reads back.
		if (mMap == null) {
			out.writeInt(-1);
		}
		else {
			out.writeInt(mMap.size());
			for (Integer key : mMap.keySet()) {
				out.writeInt(key.intValue());
				out.writeByteArray(mMap.get(key).getData());
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Drops the stored volumes, the byte total and the set's count and GUID; mCurVolNumber keeps
	 * its value.
	 */
	public void clear() {
    	if (mMap != null) {
    		mMap.clear();
    		mMap = null;
    	}
    	mTotDataSize = 0;
    	mVolumeCnt = -1;
    	mVolumeGuid = null;
	}
	
	public void setInfo(int nVolumeCnt, String strGuid) {
		mVolumeCnt = nVolumeCnt;
		mVolumeGuid = strGuid;
	}
	
	/**
	 * When any argument is invalid (negative count, null or empty GUID, volume number below 1,
	 * null data), clears everything and returns -1. Otherwise returns how many distinct volumes
	 * are held. Example: count 3, GUID "a", volume 1 of 10 bytes returns 1 with total 10. Volume 1
	 * sent again keeps the first bytes and still returns 1. Volume 2 under GUID "b" clears the set
	 * and returns 1.
	 */
	public int setData(int nVolumeCnt, String strGuid, int nCurVolNumber, byte[] byteArray) {
        int nReturn = -1;
		
		if ((nVolumeCnt < 0) || (strGuid == null) || (strGuid.length() < 1) || (nCurVolNumber < 1) || (byteArray == null)) {
        	clear();
		}
        else {
        	// A different volume set starts over.
        	if ((mVolumeCnt != nVolumeCnt) || (mVolumeGuid == null) || (!(strGuid.equals(mVolumeGuid)))) {
        		clear();
        		setInfo(nVolumeCnt, strGuid);
        	}
        	
    		// Recorded even when this volume number is already stored.
    		mCurVolNumber = nCurVolNumber;
    	    
    	    if (mMap == null) {
        		mMap = new TreeMap<Integer, TypeVolume.UnitSet>();
        	}
        	
    	    if (mMap.containsKey(nCurVolNumber) == false) {
    	    	mMap.put(nCurVolNumber, new UnitSet(byteArray));
        		mTotDataSize += byteArray.length;
    	    }
    	    
        	nReturn = mMap.size();
        }

        return nReturn;
	}
	
	@Override
	public void setVolumeSize(int nVolumeCnt) {
		mVolumeCnt = nVolumeCnt;
	}

    @Override
    public int getVolumeSize() {
        return mVolumeCnt;
	}

    @Override
    public int getCurVolumeNumber() {
        return mCurVolNumber;
	}
    
	@Override
	public void setCurVolumeNumber(int nNumber) {
		mCurVolNumber = nNumber;
	}

    public boolean isEmpty() {
        return (mMap == null) || (mMap.isEmpty());
    }

    public boolean isExist(int nVolNumber) {
        return (mMap == null) ? false : mMap.containsKey(Integer.valueOf(nVolNumber));
    }

    public byte[] getData(int nVolNumber) {
        return ((mMap != null) && (mMap.containsKey(Integer.valueOf(nVolNumber)))) ? mMap.get(Integer.valueOf(nVolNumber)).getData() : null;
    }
    
    /**
     * Returns null until the number of stored volumes equals mVolumeCnt and some bytes exist. It
     * then copies volumes 1 through mVolumeCnt in order. Example: volume 1 of 4 bytes and volume 2
     * of 6 bytes give a 10-byte array with volume 2 starting at offset 4.
     */
    public byte[] getAllData() {
    	int dstPos = 0;
    	byte[] byteReturn = null;

    	if ((mMap != null) && (mVolumeCnt == mMap.size()) && (mTotDataSize > 0)) {
    		byteReturn = new byte[mTotDataSize];

    		for (int i = 1; i <= mVolumeCnt; i++) {
    			UnitSet unitSet = mMap.get(i);

    			if (unitSet != null) {
    				System.arraycopy(unitSet.getData(), 0, byteReturn, dstPos, unitSet.getSize());
    				dstPos += unitSet.getSize();
    			}
    		}
    	}

    	return byteReturn;
    }

    @Override
    public int getDecodedSize() {
		return (mMap != null) ? mMap.size() : 0;
	}

    public int getDataSize() {
        return mTotDataSize;
	}
    
    /**
     * Volume numbers in ascending order, or null when nothing is stored.
     */
    @Override
    public int[] getVolumeNumbersToIntArray() {
    	int[] nRtnVolumeNumbers = null;

    	if ((mMap != null) && (mMap.size() > 0)) {
    		nRtnVolumeNumbers = new int[mMap.size()];
    		int idx = 0;
    		Set<Integer> set = mMap.keySet();
    		Iterator<Integer> iter = set.iterator();
    		while (iter.hasNext()) {
    			Integer key = iter.next();
    			nRtnVolumeNumbers[idx] = key.intValue();
    			idx++;
    		}
    	}

    	return nRtnVolumeNumbers;
    }

    public String[] getVolumeNumbersToStringArray() {
    	String[] strRtnVolumeNumbers = null;

    	if ((mMap != null) && (mMap.size() > 0)) {
    		strRtnVolumeNumbers = new String[mMap.size()];
    		int idx = 0;
    		Set<Integer> set = mMap.keySet();
    		Iterator<Integer> iter = set.iterator();
    		while (iter.hasNext()) {
    			Integer key = iter.next();
    			strRtnVolumeNumbers[idx] = Integer.toString(key.intValue());
    			idx++;
    		}
    	}

    	return strRtnVolumeNumbers;
    }

    /**
     * Joins the keys with ", ", so volumes 1 and 3 give "1, 3". A null or empty map gives an empty
     * string.
     */
    public String getVolumeNumbersToString() {
    	String strRtnVolumeNumbers = "";

    	if ((mMap != null) && (mMap.size() > 0)) {
    		int idx = 0;
    		Set<Integer> set = mMap.keySet();
    		Iterator<Integer> iter = set.iterator();
    		while (iter.hasNext()) {
    			Integer key = iter.next();

				if (idx == 0) {
    				strRtnVolumeNumbers += Integer.toString(key.intValue());
    			}
    			else {
    				strRtnVolumeNumbers += ", " + Integer.toString(key.intValue());
    			}
    			
    			idx++;
    		}
    	}

    	return strRtnVolumeNumbers;
    }
    
    /**
     * Wraps one volume's array as given, without copying it; getSize reports that array's length.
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
