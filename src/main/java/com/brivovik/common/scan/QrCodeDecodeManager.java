/*
 * Decodes a QR code off the UI thread from one PreviewFrame with the ZXing QRCodeReader. A Uri
 * image is loaded as a Bitmap, scaled to 320x240 and read as RGB luminance, while a raw frame
 * buffer is read as planar YUV luminance over its full size. A decoded result is handed to
 * ResultFactory, then DecodeResolver is asked for type-1 contents, and onPostExecute routes the
 * DecodeResult to the IDecodeResultCallback.
 */
package com.brivovik.common.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultFactory;
import com.google.zxing.qrcode.QRCodeReader;
import com.brivovik.common.code.DecodeResolver;
import com.brivovik.common.code.type.ContentsType;

import java.util.ArrayList;

public class QrCodeDecodeManager extends AsyncTask<PreviewFrame, Void, DecodeResult> {
	
	private static final String TAG = QrCodeDecodeManager.class.getName();
	private IDecodeResultCallback mResultCallback = null;
	
	public void setDecodeResultCallback(IDecodeResultCallback callback) {
		mResultCallback = callback;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected DecodeResult doInBackground(PreviewFrame... params) {
		// Stays null for missing input, cancellation, a missing context or bitmap, low memory or
		// an exception; onPostExecute turns null into onDecodeFailed(null).
		DecodeResult rtnResult = null;
		if( params == null
			|| (params[0].isUri() == false && params[0].getData() == null) ) {
			return rtnResult;
		}
		long stime = System.currentTimeMillis();
		
		if( isCancelled() ) {
			return rtnResult;
		}
		
		// The frame's size is used for the YUV path; the Uri path replaces it with the scaled
		// bitmap's size.
		int nWidth = params[0].getWidth();
		int nHeight = params[0].getHeight();
		byte[] data = params[0].getData();
		Uri imgUri = params[0].getUri();
		try {
			BinaryBitmap bitmap = null;
			if( params[0].isUri() ) {
				Context context = params[0].getContext();
				if( context == null ) {
					return rtnResult;
				}
				
				Bitmap bmRscImg = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imgUri);
				if( bmRscImg == null ) {
					return rtnResult;
				}
				
				// A fixed 320x240 target ignores the source aspect ratio and bounds the pixel
				// array at 76,800 ints.
				Bitmap bmImg = Bitmap.createScaledBitmap(bmRscImg, 320, 240, true);
				nWidth = bmImg.getWidth();
				nHeight = bmImg.getHeight();
				
				long nFree = Runtime.getRuntime().freeMemory();
				// The ARGB int array needs 4 bytes per pixel: 320*240*4 = 307,200 bytes; if free
				// heap is not larger, null is returned.
				if( (nWidth*nHeight*4) >= nFree ) {
					return rtnResult;
				}
				
				int[] nArrayColor = new int[nWidth*nHeight];
				 // set bitmap's pixel data to the array
				bmImg.getPixels(nArrayColor, 0, nWidth, 0, 0, nWidth, nHeight);
				
				RGBLuminanceSource sourceRgb = new RGBLuminanceSource(nWidth, nHeight, nArrayColor);
				BinaryBitmap grayBitmap = new BinaryBitmap(new HybridBinarizer(sourceRgb));
				
				QRCodeReader qrCodeRead = new QRCodeReader();
				// ZXing throws when no code is found, so that case ends in the catch block with
				// null rather than here.
				Result qrResult = qrCodeRead.decode(grayBitmap);
				if( qrResult == null ) {
					return rtnResult;
				}
				ResultFactory.get().createResultSet(qrResult.getText(), qrResult.getRawBytes(), qrResult.getResultPoints(), qrResult.getBarcodeFormat());
				
				// decode type 1: QR code
				ArrayList<ContentsType> tmpList = DecodeResolver.get().getContentsInstance(1);
				if( tmpList != null && tmpList.size() >= 1 ) {
					rtnResult = new DecodeResult(1, tmpList.get(0).getContentsType(), tmpList);
				} else {
					rtnResult = new DecodeResult(1, -1, null);
				}
				
				return rtnResult;
			}
			
			// The whole frame is read from its origin without cropping, and false means no
			// horizontal mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, 
					nWidth, nHeight, 
					0, 0, 
					nWidth, nHeight, 
					false);
			
			bitmap = new BinaryBitmap(new HybridBinarizer(source));
			QRCodeReader qrCodeRead = new QRCodeReader();
			Result qrResult = qrCodeRead.decode(bitmap);
			if (qrResult != null) {
				ResultFactory.get().createResultSet(qrResult.getText(), qrResult.getRawBytes(), qrResult.getResultPoints(), qrResult.getBarcodeFormat());
				ArrayList<ContentsType> tmpList = DecodeResolver.get().getContentsInstance(1);
				if( tmpList != null && tmpList.size() >= 1 ) {
					rtnResult = new DecodeResult(1, tmpList.get(0).getContentsType(), tmpList);
				} else {
					rtnResult = new DecodeResult(1, -1, null);
				}
			}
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
			else if( result.getContentsType() == -1 ) {
				if( mResultCallback != null ) {
					mResultCallback.onUnknownBarcode(null);
				}
			}
			else {
				if( mResultCallback != null ) {
					mResultCallback.onDecodeSucceed(result);
				}
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
