/*
 * Runs barcode recognition off the UI thread for one PreviewFrame. A raw NV21 camera buffer goes
 * to the native YUV reader, while a Uri image is resolved to a file path or else read into memory,
 * then handed to the native file or buffer reader. On the success code 0xff00, contents are
 * collected from DecodeResolver and the native message is released. onPostExecute routes the
 * DecodeResult to one of three IDecodeResultCallback methods, so the callback and intensity flag
 * should be set before execute.
 */
package com.brivovik.common.scan;

import android.content.Context;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.brivovik.common.code.DecodeResolver;
import com.brivovik.common.code.JniManager;
import com.brivovik.common.code.type.ContentsType;
import com.brivovik.common.util.FileManager;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * CXImage 라이브러리를 기반으로 하는 바코드 인식 알고리즘 수행
 */
public class BrivovikDecodeManager extends AsyncTask<PreviewFrame, Void, DecodeResult> {

	/**
	 * 클래스 이름을 저장하는 변수
	 */
	private static final String TAG = BrivovikDecodeManager.class.getName();
	/**
	 * 바코드 결과를 반환하는 콜백 함수에 대한 참조 객체
	 */
	private IDecodeResultCallback mResultCallback = null;

	/**
	 * implement black/white border line check
	 */
	private boolean mCheckIntensity = false;
	
	/**
	 * Ecapsulation 지원을 위한 Setter 메소드
	 * @param callback
	 */
	public void setDecodeResultCallback(IDecodeResultCallback callback) {
		mResultCallback = callback;
	}
	
	/**
	 * error check 를 위한 check for white/black border line 
	 * @param bUse
	 */
	public void setCheckIntensity(boolean bUse) {
		mCheckIntensity = bUse;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected DecodeResult doInBackground(PreviewFrame... params) {
		DecodeResult rtnResult = null;
		
		if( params == null || 
			(params[0].isUri() == false && params[0].getData() == null) ) {
			return rtnResult;
		}
		long stime = System.currentTimeMillis();
		
		if( isCancelled() ) {
			return rtnResult;
		}
		
		try {
			int nRtn = -1;
			// The YUV reader fills slot 0 with the result code and slots 1 and 2 with min and max
			// intensity; the Uri path sets only slot 0, so its reported intensities stay 0.
			int[] rtnArray = new int[3];
			if( params[0].isUri() == false ) {
				rtnArray = JniManager.get().readHardtackYUV(
						params[0].getData(), 
						params[0].getWidth(), params[0].getHeight(), 
						ImageFormat.NV21, 
						0, 
						mCheckIntensity);
				
				nRtn = rtnArray[0];
			}
			else {
				Context context = params[0].getContext();
				Uri imgUri = params[0].getUri();
				String realPath = getRealPath(context, imgUri);
				// A Uri with a MediaStore DATA path is decoded from that file, otherwise its
				// stream is read whole into memory; with a null context nRtn stays -1 and the
				// result becomes a failure.
				if( realPath != null && realPath.length() >= 1 ) {
					nRtn = JniManager.get().readHardtackFromFile(realPath, JniManager.CXIMAGE_FORMAT_UNKNOWN, 1);
				}
				else if( context != null ) {
					InputStream is = context.getContentResolver().openInputStream(imgUri);
					byte[] readBuffer = FileManager.readFile(context, is);
					nRtn = JniManager.get().readHardtackFromBuffer(readBuffer, JniManager.CXIMAGE_FORMAT_UNKNOWN, 1);
				}
				rtnArray[0] = nRtn;
			}
			
			// 0xff00: recognition succeeded; decode type 0: brivovik code
			if( nRtn == 0xff00 ) {
				ArrayList<ContentsType> tmpList = DecodeResolver.get().getContentsInstance(0);
				if( tmpList != null && tmpList.size() >= 1 ) {
					// Lists whose first entry has contents type 18 are also stored back into
					// DecodeResolver before the result is built.
					if( tmpList.get(0).getContentsType() == 18 ) {
						DecodeResolver.get().setMulipleData( tmpList );
					}
					rtnResult = new DecodeResult(0, tmpList.get(0).getContentsType(), tmpList);
				} else {
					rtnResult = new DecodeResult(0, -1, null);
				}
				JniManager.get().releaseDecodeMsg();
			} else {
				// -2 marks failed recognition, kept apart from -1, which means recognition
				// succeeded but no contents were resolved.
				rtnResult = new DecodeResult(0, -2, null);
			}
			
			// The raw native code is always stored, e.g. 0xff00 on success or -1 when no reader
			// ran.
			rtnResult.setErrorCode(nRtn);
			rtnResult.setMinIntensity(rtnArray[1]);
			rtnResult.setMaxIntensity(rtnArray[2]);
		} catch(Exception ex) {
			Log.e(TAG, "" + ex.getMessage());
			rtnResult = null;
		} catch(OutOfMemoryError err) {
			System.gc();
			rtnResult = null;
			Log.e(TAG, "OutOfMemoryError");
		} finally {
			long etime = System.currentTimeMillis();
			double secondsElapsed = ((double) (etime - stime)) / 1000.0;
		}
		
		return rtnResult;
	}

	@Override
	protected void onPostExecute(DecodeResult result) {
		if( !isCancelled() && mResultCallback != null ) {
			if( result == null ) {
				mResultCallback.onDecodeFailed(null);
			}
			else if( result.getContentsType() == -2 ) {
				// A failure with negative max intensity is reported without the result; otherwise
				// the caller gets the error code and intensities.
				if( result.getMaxIntensity() < 0 ) {
					mResultCallback.onDecodeFailed(null);
				}
				else {
					mResultCallback.onDecodeFailed(result);
				}
			}
			else if( result.getContentsType() == -1 ) {
				mResultCallback.onUnknownBarcode(result);
			}
			else {
				mResultCallback.onDecodeSucceed(result);
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	/**
	 * Returns the DATA column of the query's first row, or null when context or cursor is null,
	 * the column is absent or no row exists; an opened cursor is always closed.
	 */
	protected String getRealPath(Context context, Uri uri) {
		String strPath = null;
		if( context != null ) {
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null );
			if( cursor != null ) {
				int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				if( idx >= 0 && cursor.moveToFirst() ) {
					strPath = cursor.getString(idx);
				}
				cursor.close();
			}
		}
		
		return strPath;
	}
}
