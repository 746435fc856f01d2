package com.brivovik.common.code.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivovik.common.code.EncodeData;
import com.brivovik.common.code.FieldDefine;

import java.util.ArrayList;

public class TypeMultiple extends ContentsType {
    private static final String TAG = TypeMultiple.class.getName();

    /**
     * Parcelable factory the platform uses to rebuild instances; it delegates to the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<TypeMultiple> CREATOR  = new Creator<TypeMultiple>() {

        @Override
        public TypeMultiple createFromParcel(Parcel source) {
            return new TypeMultiple(source);
        }


        @Override
        public TypeMultiple[] newArray(int size) {
            return new TypeMultiple[size];
        }
    };

    /**
     * Type codes of the children in list order; filled when reading a Parcel and rebuilt from the
     * current list on every writeToParcel call.
     */
    private int[] mSubTypeArray = null;
    /**
     * Children in insertion order; stays null until the first addField call or until a Parcel
     * holding at least one child is read.
     */
    private ArrayList<ContentsType> mSubContentsList = null;

    public TypeMultiple()
    {
        super(18, 3, 0);
    }
    
    public TypeMultiple(int nLanguage)
    {
        super(18, nLanguage);
    }

    public TypeMultiple(int nVersion, int nLanguage)
    {
        super(18, nVersion, nLanguage);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one side must be
     * mirrored in the other or every later read is shifted.
     */
    private TypeMultiple(Parcel in)
    {
        mVersion = in.readInt();
        mLanguage = in.readInt();
        mContentsType = in.readInt();
        
        mSiteCode = in.readString();
        mPublicDate = in.readString();
        mVmPath = in.readString();
        mCopyRight = in.readString();

        // Child count; 0 means no children were written, and both sub fields then stay null.
        int     nSize = in.readInt();

        if (nSize > 0)
        {
            mSubTypeArray = new int[nSize];
            // writeIntArray also stores its own length, so readIntArray checks that stored length
            // against the array sized from nSize.
            in.readIntArray(mSubTypeArray);

            mSubContentsList = new ArrayList<ContentsType>();

            for (int i = 0 ; i<nSize ; i++)
            {
                // Each code picks the concrete class whose class loader reads the next parcelable,
                // using the same codes getSubEncodingDataList switches on; for example, codes {2,
                // 22} read a TypeText and then a TypeUrl.
                switch (mSubTypeArray[i])
                {
                    case 3 :
                        TypeMedia media = in.readParcelable(TypeMedia.class.getClassLoader());
                        mSubContentsList.add(media);
                        break;
                    case 2 :
                        TypeText text = in.readParcelable(TypeText.class.getClassLoader());
                        mSubContentsList.add(text);
                        break;
                    case 1 :
                        TypeNameCard namecard = in.readParcelable(TypeNameCard.class.getClassLoader());
                        mSubContentsList.add(namecard);
                        break;
                    case 9 :
                        TypeWbXml2 wbxml2 = in.readParcelable(TypeWbXml2.class.getClassLoader());
                        mSubContentsList.add(wbxml2);
                        break;
                    case 11 :
                        TypeMidi midi = in.readParcelable(TypeMidi.class.getClassLoader());
                        mSubContentsList.add(midi);
                        break;
                    case 12 :
                        TypeAudio audio = in.readParcelable(TypeAudio.class.getClassLoader());
                        mSubContentsList.add(audio);
                        break;
                    case 21 :
                        TypeSchedule schedule = in.readParcelable(TypeSchedule.class.getClassLoader());
                        mSubContentsList.add(schedule);
                        break;
                    case 22 :
                        TypeUrl url = in.readParcelable(TypeUrl.class.getClassLoader());
                        mSubContentsList.add(url);
                        break;
                    case 27 : 
                        TypeQuietTime qt = in.readParcelable(TypeQuietTime.class.getClassLoader());
                        mSubContentsList.add(qt);
                        break;
                    case 25 :
                        TypeSermon sermon = in.readParcelable(TypeSermon.class.getClassLoader());
                        mSubContentsList.add(sermon);
                        break;
                    case 29 :
                    	TypeWishList reflet = in.readParcelable(TypeWishList.class.getClassLoader());
                        mSubContentsList.add(reflet);
                        break;                                            
                    case 26 :
                        TypePrayerCard prayer = in.readParcelable(TypePrayerCard.class.getClassLoader());
                        mSubContentsList.add(prayer);
                        break;
                    case 24 :
                        TypeHtml html = in.readParcelable(TypeHtml.class.getClassLoader());
                        mSubContentsList.add(html);
                        break;
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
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
        
        // A null list and an empty list take the same path and write a single 0, which the reader
        // turns back into null fields.
        if (mSubContentsList != null && mSubContentsList.size() > 0)
        {
            // Rebuilds the shared array from the list so the codes always match the children being
            // written, even after later addField calls.
            mSubTypeArray = new int[mSubContentsList.size()];
            for (int i = 0 ; i<mSubContentsList.size() ; i++)
            {
                mSubTypeArray[i]= mSubContentsList.get(i).mContentsType; 
            }
            
            out.writeInt(mSubTypeArray.length);
            out.writeIntArray(mSubTypeArray);
            
            for (int i = 0 ;i < mSubContentsList.size() ; i++)
            {
                // Children follow the code array in the same order, one writeParcelable each,
                // matching the reader's loop.
                out.writeParcelable(mSubContentsList.get(i), 0);
            }
        } 
        else 
        {
            out.writeInt(0);    
        }
        
    }

    /**
     * Returns the fixed multiple-type constant regardless of mContentsType, which setContentsType
     * and the Parcel constructor can change.
     */
    @Override
    public int getContentsType()
    {
        return FieldDefine.VE_TYPE_MULTIPLETYPE;
    }
    
    @Override
    protected void setContentsType(int nType)
    {
        mContentsType = nType;
    }
    
    /**
     * Returns 0 when no child was ever added.
     */
    public int getFieldCount()
    {
        return mSubContentsList != null ? mSubContentsList.size() : 0;
    }

    /**
     * Returns null for an index at or past the end, or when the list is null; a negative index
     * still reaches ArrayList.get and throws IndexOutOfBoundsException.
     */
    public ContentsType getFieldData(int nIdx)
    {
        return (mSubContentsList != null && mSubContentsList.size() > nIdx) ? mSubContentsList.get(nIdx) : null;
    }
    
    /**
     * Rejects null and returns false; otherwise creates the list on first use and appends, so
     * duplicates are kept and the result is true.
     */
    public boolean addField(ContentsType contents)
    {
        if (contents == null)
        {
            return false;   
        }
        if (mSubContentsList == null)
        {
            mSubContentsList = new ArrayList<ContentsType>();
        }
        return mSubContentsList.add(contents);
    }
    
    /**
     * Returns the live list itself, or null before any child exists, so changes made through it
     * alter this object.
     */
    public ArrayList<ContentsType> getFieldDataList()
    {
        return mSubContentsList;
    }


    /**
     * Builds an EncodeData tagged with mContentsType and mLanguage and adds each non-null header
     * string under its numeric key; children are not included.
     */
    public EncodeData getEncodingData() {
        
        EncodeData encodingData = new EncodeData(mContentsType, mLanguage);

        if (mSiteCode != null)
        {
            encodingData.addField(101, mSiteCode);
        }
        if (mPublicDate != null)
        {
            encodingData.addField(102, mPublicDate);
        }
        if (mVmPath != null)
        {
            encodingData.addField(103, mVmPath);
        }
        if (mCopyRight != null)
        {
            encodingData.addField(100, mCopyRight);
        }
        
        return encodingData;
    }

    /**
     * Returns null, not an empty list, when there are no children; otherwise returns one entry per
     * child in list order.
     */
    public ArrayList<EncodeData> getSubEncodingDataList()
    {
        ArrayList<EncodeData>   encodingList = null;

        if (mSubContentsList != null && mSubContentsList.size() >= 1) {
            encodingList = new ArrayList<EncodeData>();
            for (int i =0 ; i< mSubContentsList.size() ; i++)
            {
                // Dispatches on the child's getContentsType(), whereas writeToParcel reads the
                // mContentsType field, and casts to the matching class to call its
                // getEncodingData.
                int nType  = mSubContentsList.get(i).getContentsType();
                switch (nType)
                {
                    case 3 :
                        encodingList.add(((TypeMedia)(mSubContentsList.get(i))).getEncodingData());
                        break;
                    case 2 :
                        encodingList.add(((TypeText)(mSubContentsList.get(i))).getEncodingData());
                        break;
                    case 1 :
                        encodingList.add(((TypeNameCard)(mSubContentsList.get(i))).getEncodingData());
                        break;
                    case 9 :
                        encodingList.add(((TypeWbXml2)(mSubContentsList.get(i))).getEncodingData());
                        break;
                    case 11 :
                        encodingList.add(((TypeMidi)(mSubContentsList.get(i))).getEncodingData());
                        break;
                    case 12 :
                        encodingList.add(((TypeAudio)(mSubContentsList.get(i))).getEncodingData());
                        break;
                    case 21 :
                        encodingList.add(((TypeSchedule)(mSubContentsList.get(i))).getEncodingData());
                        break;
                    case 22 :
                        encodingList.add(((TypeUrl)(mSubContentsList.get(i))).getEncodingData());
                        break;
                    case 27 :
                        encodingList.add(((TypeQuietTime)(mSubContentsList.get(i))).getEncodingData());
                        break;
                    case 25 : 
                        encodingList.add(((TypeSermon)(mSubContentsList.get(i))).getEncodingData());
                        break;
                    case 29 :
                    	encodingList.add(((TypeWishList)(mSubContentsList.get(i))).getEncodingData());
                        break;
                    case 26 :
                        encodingList.add(((TypePrayerCard)(mSubContentsList.get(i))).getEncodingData());
                        break;
                    case 24 :
                        encodingList.add(((TypeHtml)(mSubContentsList.get(i))).getEncodingData());
                        break;
                }
            }
        }
        return encodingList;
    }

}
