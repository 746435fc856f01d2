/*
 * Holds one text item (a title, a body as a String and/or byte array, a file name, and total and
 * current page numbers) and carries it across Android Parcels and into an EncodeData field list.
 * The setData overloads fill the fields through the individual setters and always return true, so
 * no input is rejected. Page numbers are kept as strings, but their setters turn missing,
 * unparsable or below-1 values into "1". The Parcel constructor reads in the same order
 * writeToParcel writes, with the contents type before the language.
 */
package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;

public class TypeText extends ContentsType {
	private static final String TAG = TypeText.class.getName();
	private String mTitle = null;
	private String mFileName = null;
	private String mTextData = null;
	/**
	 * Both start as "0", and no setter ever makes them null, so getEncodingData always emits
	 * fields 13 and 14.
	 */
	private String mTotPage = "0";
	private String mCurPage = "0";
	private int mTextTypeVersion = 1;
	private byte[] mTextDataArray = null;

	public TypeText() {
		// Every constructor passes 2 as the first base argument; this one uses version 3 and
		// language 0.
		super(2, 3, 0);
	}

	public TypeText(int nLanguage) {
		super(2, nLanguage);
	}

	public TypeText(int nVersion, int nLanguage) {
		super(2, nVersion, nLanguage);
	}

	public TypeText(int nVersion, int nLanguage, int nTextTypeVersion) {
		super(2, nVersion, nLanguage);
	}

	/**
	 * The order here differs from TypeSermon's but must mirror this class's writeToParcel exactly;
	 * a stored length of 0 leaves the byte array null.
	 */
	private TypeText(Parcel in) {
		mVersion = in.readInt();
		mContentsType = in.readInt();
		mLanguage = in.readInt();
		mSiteCode = in.readString();
		mPublicDate = in.readString();
		mVmPath = in.readString();
		mCopyRight = in.readString();

		mTitle = in.readString();
		mTextData = in.readString();
		mFileName = in.readString();
		mTotPage = in.readString();
		mCurPage = in.readString();

		int nSize = in.readInt();
		if (nSize > 0) {
			mTextDataArray = new byte[nSize];
			in.readByteArray(mTextDataArray);
		}
	}

	@Override
	public int getContentsType() {
		return FieldDefine.VE_TYPE_TEXT;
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
		out.writeString(mTitle);
		out.writeString(mTextData);
		out.writeString(mFileName);
		out.writeString(mTotPage);
		out.writeString(mCurPage);

		if (mTextDataArray != null && mTextDataArray.length > 0) {
			out.writeInt(mTextDataArray.length);
			out.writeByteArray(mTextDataArray);
		} else {
			out.writeInt(0);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<TypeText> CREATOR = new Parcelable.Creator<TypeText>() {
		public TypeText createFromParcel(Parcel in) {
			return new TypeText(in);
		}

		public TypeText[] newArray(int size) {
			return new TypeText[size];
		}
	};

	/**
	 * Passes a null file name and "1" for both page values.
	 */
	public boolean setData(String strTextData, String strTitle) {
		return setData(strTextData, strTitle, null, "1", "1");
	}

	public boolean setData(byte[] byTextDataArray, String strTitle) {
		return setData(byTextDataArray, strTitle, null, "1", "1");
	}

	/**
	 * Sets the current page before the total and never compares them, so current "9" with total
	 * "3" is stored as given.
	 */
	public boolean setData(byte[] byTextDataArray, String strTitle,
			String strFileName, String strTotPage, String strCurPage) {

		setTitle(strTitle);
		setTextDataArray(byTextDataArray);
		mFileName = strFileName;
		setCurPageNumber(strCurPage);
		setTotalPageCount(strTotPage);

		return true;
	}

	public boolean setData(String strTextData, String strTitle,
			String strFileName, String strTotPage, String strCurPage) {

		setTitle(strTitle);
		setTextData(strTextData);
		mFileName = strFileName;
		setCurPageNumber(strCurPage);
		setTotalPageCount(strTotPage);

		return true;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * Null becomes an empty string, so once this has run, field 12 is always encoded.
	 */
	public void setTitle(String strTitle) {
		if (strTitle == null) {
			mTitle = "";
		} else {
			mTitle = strTitle;
		}
	}

	public String getTextData() {
		return mTextData;
	}

	/**
	 * Stored as given, with no null check and no line-break normalisation.
	 */
	public void setTextData(String strTextData) {
		mTextData = strTextData;
	}

	public byte[] getTextDataArray() {
		return mTextDataArray;
	}

	/**
	 * Null or empty input leaves any earlier array in place; otherwise a copy is stored.
	 */
	public void setTextDataArray(byte[] byTextDataArray) {
		if (byTextDataArray != null && byTextDataArray.length > 0) {
			final int mLen = byTextDataArray.length;
			mTextDataArray = null;
			mTextDataArray = new byte[mLen];
			System.arraycopy(byTextDataArray, 0, mTextDataArray, 0, mLen);
		}
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String strFileName) {
		mFileName = strFileName;
	}

	public String getTotalPageCount() {
		return mTotPage;
	}

	/**
	 * Traces: null or "" gives "1"; "0" or "-3" parse below 1 and give "1"; "abc" or " 5" throw
	 * NumberFormatException, give "1" and log; "007" parses to 7 and the original "007" is kept,
	 * not "7".
	 */
	public void setTotalPageCount(String strTotPage) {
		if (strTotPage != null && strTotPage.length() >= 1) {
			int nTotPage = 0;

			try {
				nTotPage = Integer.parseInt(strTotPage);

				if (nTotPage < 1) {
					mTotPage = "1";
				}
			} catch (Exception e) {
				mTotPage = "1";
				// Concatenating "" turns a null exception message into the text "null" before
				// logging.
				Log.e(TAG, e.getMessage() + "");
			}

			// Also reached after a caught exception, when nTotPage is still 0, so the "1" set in
			// the catch stays.
			if (nTotPage >= 1) {
				mTotPage = strTotPage;
			}
		} else {
			mTotPage = "1";
		}
	}

	public String getCurPageNumber() {
		return mCurPage;
	}

	/**
	 * Same rules and traces as setTotalPageCount, applied to the current page.
	 */
	public void setCurPageNumber(String strCurPage) {
		if (strCurPage != null && strCurPage.length() >= 1) {
			int nCurPage = 0;

			try {
				nCurPage = Integer.parseInt(strCurPage);

				if (nCurPage < 1) {
					mCurPage = "1";
				}
			} catch (Exception e) {
				mCurPage = "1";
				Log.e(TAG, e.getMessage() + "");
			}

			if (nCurPage >= 1) {
				mCurPage = strCurPage;
			}
		} else {
			mCurPage = "1";
		}
	}

	public EncodeData getEncodingData() {
		EncodeData encodingData = new EncodeData(mContentsType, mLanguage);

		if (mSiteCode != null) {
			encodingData.addField(101, mSiteCode);
		}

		if (mPublicDate != null) {
			encodingData.addField(102,
					mPublicDate);
		}

		if (mVmPath != null) {
			encodingData.addField(103, mVmPath);
		}

		if (mCopyRight != null) {
			encodingData.addField(100,
					mCopyRight);
		}

		if (mTitle != null) {
			encodingData.addField(12,
					mTitle);
		}

		// Both body forms go under 201; the String form is skipped when empty, while
		// setTextDataArray only ever stores a non-empty array.
		if (mTextDataArray != null) {
			encodingData.addField(201, mTextDataArray);
		}

		if (mTextData != null && mTextData.length() > 0) {
			encodingData.addField(201, mTextData);
		}

		if (mFileName != null) {
			encodingData.addField(150, mFileName);
		}

		if (mTotPage != null) {
			encodingData.addField(13, mTotPage);
		}

		if (mCurPage != null) {
			encodingData.addField(14, mCurPage);
		}

		return encodingData;
	}
}
