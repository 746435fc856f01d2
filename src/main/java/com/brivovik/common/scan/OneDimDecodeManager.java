/*
 * Decodes one preview frame for linear barcodes with ZXing on a background thread and reports the
 * result through IDecodeResultCallback. onPreExecute builds the reader, limited to eight formats,
 * before doInBackground runs. doInBackground decodes the frame as given, then once more rotated,
 * turns a hit into a DecodeResult and resets the reader. onPostExecute then picks the callback on
 * the UI thread. As an AsyncTask, each instance executes once, so each frame needs a new manager.
 */
package com.brivovik.common.scan;

import android.os.AsyncTask;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ResultFactory;
import com.brivovik.common.code.DecodeResolver;
import com.brivovik.common.code.type.ContentsType;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class OneDimDecodeManager extends AsyncTask<PreviewFrame, Void, DecodeResult> {

	private static final String TAG = OneDimDecodeManager.class.getName();

	private IDecodeResultCallback mResultCallback = null;

	public void setDecodeResultCallback(IDecodeResultCallback resultCallback){
		mResultCallback = resultCallback;
	}

	private Hashtable<DecodeHintType, Object> mHints	= null;
	private MultiFormatReader mMultiFormatReader		= null;

    @Override
    protected void onPreExecute() {
    	mHints = new Hashtable<DecodeHintType, Object>(3);
        
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>(8);

        decodeFormats.add(BarcodeFormat.UPC_A);
        decodeFormats.add(BarcodeFormat.UPC_E);
        decodeFormats.add(BarcodeFormat.EAN_13);
        decodeFormats.add(BarcodeFormat.EAN_8);
        decodeFormats.add(BarcodeFormat.CODE_39);
        decodeFormats.add(BarcodeFormat.CODE_93);
        decodeFormats.add(BarcodeFormat.CODE_128);
        decodeFormats.add(BarcodeFormat.ITF);

        mHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        this.mMultiFormatReader = new MultiFormatReader();
        this.mMultiFormatReader.setHints(mHints);

		super.onPreExecute();
    }

	@Override
	protected DecodeResult doInBackground(PreviewFrame... params) {
		DecodeResult decResult	= null;

		// Only params[0] is read. A Uri-built PreviewFrame has null data, so it returns null here
		// and ends as a decode failure.
		if(params == null){
			return decResult;
		}else{
			if(params[0].getData() == null)
				return decResult;
		}

		long stime = System.currentTimeMillis();

		int nWidth = params[0].getWidth();
		int nHeight = params[0].getHeight();
		int nLen = params[0].getData().length;
		byte[] data = params[0].getData();

		com.google.zxing.Result result = null;

		PlanarYUVLuminanceSource barcodeImage = null;
		BinaryBitmap bitmap = null;

		try {
			try {
				barcodeImage = new PlanarYUVLuminanceSource(data, nWidth, nHeight, 0, 0, nWidth, nHeight, false);
			    bitmap = new BinaryBitmap(new HybridBinarizer(barcodeImage));
				// A NotFoundException from this first try is swallowed so that the rotated try can
				// still run.
				result = mMultiFormatReader.decodeWithState(bitmap);
			}
			catch(NotFoundException e){ // Ignore
			}

			// 못 찾았을때, 이미지 바꿔서 한번더 확인한다.
			if(result == null){
				// Rotates the luminance plane 90 degrees clockwise by reading each column
				// bottom-up. For width 2 and height 3, column 0 gives data[4], data[2], data[0] as
				// the first row of a 3-wide, 2-high image. Only width*height bytes are written;
				// the rest of yuv stays zero.
				byte[] yuv = new byte[nLen];
				int j = 0;
				for (int x = 0; x < nWidth; x++) {
					for (int y = nHeight - 1; y >= 0; y--) {
						yuv[j++] = data[y * nWidth + x];
					}
				}

				// Width and height swap to match the rotated plane. A NotFoundException here is
				// not caught inside, so the outer catch logs it and the result is null.
				barcodeImage = new PlanarYUVLuminanceSource(yuv, nHeight, nWidth, 0, 0, nHeight, nWidth, false);
				bitmap = new BinaryBitmap(new HybridBinarizer(barcodeImage));
				result = mMultiFormatReader.decodeWithState(bitmap);
			}
			
			if(result != null){
				ResultFactory.get().createResultSet(result.getText(), result.getRawBytes(), result.getResultPoints(), result.getBarcodeFormat());
				ArrayList<ContentsType> contentsList = DecodeResolver.get().getContentsInstance(2);
				// With no contents entry the result keeps barcode type 2 but gets contents type
				// -1.
				if(contentsList == null || contentsList.size() < 1)
					decResult = new DecodeResult(2, -1, null);
		    	else
		    		decResult = new DecodeResult(2, contentsList.get(0).getContentsType(), contentsList);
			}
		} 
		catch(Exception e){
			Log.e(TAG, ""+e.getMessage());
			decResult = null;
		}
		catch(OutOfMemoryError e){
			System.gc();
			decResult = null;
			Log.e(TAG, "OutOfMemoryError");
		}
		finally{
			result	= null;
			// Runs on every path, so the reader keeps no state from this frame.
			mMultiFormatReader.reset();
		}

		double spendtime = (System.currentTimeMillis() - stime) / 1000.0;

		return decResult;
	}

	@Override
	protected void onPostExecute(DecodeResult result) {
		if(!isCancelled()){
			if(mResultCallback != null){
				// Null, from missing data, no barcode or a caught error, goes to onDecodeFailed.
				// Contents type -1 goes to onUnknownBarcode, and anything else goes to
				// onDecodeSucceed.
				if(result == null)
					mResultCallback.onDecodeFailed(null);
				else{
					if(result.getContentsType() == -1)
						mResultCallback.onUnknownBarcode(null);
					else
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
