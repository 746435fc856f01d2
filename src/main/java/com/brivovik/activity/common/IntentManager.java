package com.brivovik.activity.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import com.brivovik.activity.basic.history.MultilingualActivity;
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
import com.brivovik.common.code.type.TypeWbXml;
import com.brivovik.common.code.type.TypeWbXml2;
import com.brivovik.common.code.type.TypeWishList;

import java.util.ArrayList;

public class IntentManager {
	private static final String TAG = IntentManager.class.getName();

	private static IntentManager mInstance = null;

	/**
	 * Member 변수의 생성자
	 */
	private IntentManager() {
	}

	/**
	 * 단 하나의 인스턴스를 리턴한다.
	 * 
	 * @return
	 */
	public static IntentManager get() {
		// Locking on the class on every call keeps two threads from creating separate instances.
		synchronized (IntentManager.class) {
			if (mInstance == null) {
				// The assignment inside return both stores and returns the new instance.
				return mInstance = new IntentManager();
			} else {
				return mInstance;
			}
		}
	}
	
	/**
	 * 다국어 컨텐츠를 액티비티에게 전달해주는 메소드
	 * 
	 * @param activity
	 *            startActivity를 호출하는 activity
	 * @param multilingual
	 *            다국어 컨텐츠
	 * @return 성공 시, 1 리턴
	 */
	public int displayMultiLingualData(Activity activity,
			ArrayList<ContentsType> multilingual) {
		int nRtn = 1;

		// A null or empty list is not treated as a failure; it returns 1 without starting
		// anything.
		if (multilingual == null || multilingual.size() < 1)
			return nRtn;

		// A single entry skips the chooser screen and is shown directly, always as barcode type 0,
		// so it takes the full dispatch and not the 1D text path.
		if (multilingual.size() == 1)
			return displayData(activity, 0, multilingual.get(0));

		try {
			Intent intent = new Intent(activity, MultilingualActivity.class);
			// NO_HISTORY keeps the chooser off the back stack, so Back from the chosen content
			// skips it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// The list is passed as a Serializable extra, so every ContentsType element must be
			// serializable or startActivity fails.
			intent.putExtra("multilingual", multilingual);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Only a missing activity is caught and reported as 0; any other exception propagates.
			nRtn = 0;
			Log.e(TAG, "" + e.getMessage());
		}
		return nRtn;
	}

	/**
	 * Contents 객체를 인안에서 객체값을 이용하여 Activity 로 보내주는 메소드
	 * 
	 * @param activity
	 *            : 호출하는 액티비티
	 * @param contents
	 *            : 컨텐츠 객체
	 * @return (-1)-실패, (0)-해당 없음, (1)-성공
	 */
	public int displayData(Activity activity, int nBarcodeType,
			ContentsType contents) {
		// Return codes: -1 when contents is null, 0 when no handler matches the type, otherwise
		// whatever the chosen display method returns.
		int nRtn = -1;
		if (contents == null) {
			nRtn = -1;
		} else if (nBarcodeType != 1
				&& nBarcodeType != 0) // 1D
		{
			// The cast in each case relies on getContentsType() matching the concrete subclass; a
			// mismatch throws ClassCastException here.
			switch (contents.getContentsType()) {
			case 2:
				nRtn = displayOneDTextData(activity, (TypeText) contents);
				break;

			default:
				nRtn = 0;
				break;
			}
		} else // All remaining type
		{
			// Types 26, 27 and 18 can be displayed but have no insert branch, so insertData
			// returns null for them.
			switch (contents.getContentsType()) {
			case 1:
				nRtn = displayContact(activity, (TypeNameCard) contents);
				break;

			case 2:
				nRtn = displayTextData(activity, nBarcodeType,
						(TypeText) contents);
				break;

			case 29:
				nRtn = displayLeafletData(activity, (TypeWishList) contents);
				break;

			case 21:
				nRtn = displaySchedule(activity, (TypeSchedule) contents);
				break;

			case 22:
				nRtn = displayUrlData(activity, nBarcodeType, (TypeUrl) contents);
				break;

			case 3:
				nRtn = displayMediaData(activity, (TypeMedia) contents);
				break;

			case 24:
				nRtn = displayHtmlData(activity, (TypeHtml) contents);
				break;

			case 11:
				nRtn = displayMidiData(activity, (TypeMidi) contents);
				break;

			case 19:
				nRtn = displayWbXmlData(activity, (TypeWbXml) contents);
				break;

			case 9:
				nRtn = displayWbXmlDataV2(activity, (TypeWbXml2) contents);
				break;

			case 12:
				nRtn = displayAudioData(activity, (TypeAudio) contents);
				break;

			case 25:
				nRtn = displaySermonData(activity, (TypeSermon) contents);
				break;

			case 26:
				nRtn = displayPrayerData(activity, (TypePrayerCard) contents);
				break;

			case 27:
				nRtn = displayQtData(activity, (TypeQuietTime) contents);
				break;

			case 16:
				nRtn = displayG4CData(activity, (TypeG4C) contents);
				break;

			case 18:
				nRtn = displayMultipleData(activity, (TypeMultiple) contents);
				break;

			case 255:
				nRtn = displayMedicineData(activity, (TypeMedicine) contents);
				break;

			default:
				nRtn = 0;
				break;
			}
		}
		return nRtn;
	}

	/**
	 * 컨텐츠 타입에 맞는 insert 메소드를 호출하여 그 결과를 리턴하는 메소드
	 * 
	 * @param activity
	 *            : 인텐트를 호출하는 액티비티 객체
	 * @param nBarcodeType
	 *            : 바코드 타입
	 * @param contents
	 *            : 컨텐츠 객체
	 * @return 추출정보, 해당 없으면 null
	 */
	public String[] insertData(Activity activity, int nBarcodeType,
			ContentsType contents) {
		// Returns null for null contents, for any 1D barcode type and for unknown content types,
		// so callers must treat null as "nothing to insert".
		if (contents == null) {
			return null;
		} else if (nBarcodeType != 1
				&& nBarcodeType != 0) // 1D
		{
			return null;
		} else // All remaining type
		{
			switch (contents.getContentsType()) {
			case 1:
				return insertContact(activity, (TypeNameCard) contents);

			case 2:
				return insertTextData(activity, nBarcodeType,
						(TypeText) contents);

			case 29:
				return insertLeafletData(activity, (TypeWishList) contents);

			case 21:
				return insertSchedule(activity, (TypeSchedule) contents);

			case 22:
				return insertUrlData(activity, nBarcodeType, (TypeUrl) contents);

			case 3:
				return insertMediaData(activity, (TypeMedia) contents);

			case 24:
				return insertHtmlData(activity, (TypeHtml) contents);

			case 11:
				return insertMidiData(activity, (TypeMidi) contents);

			case 19:
				return insertWbXmlData(activity, (TypeWbXml) contents);

			case 9:
				return insertWbXmlDataV2(activity, (TypeWbXml2) contents);

			case 12:
				return insertAudioData(activity, (TypeAudio) contents);

			case 25:
				return insertSermonData(activity, (TypeSermon) contents);

			case 16:
				return insertG4CData(activity, (TypeG4C) contents);

			case 255:
				return insertMedicineData(activity, (TypeMedicine) contents);

			default:
				return null;
			}
		}
	}

}
