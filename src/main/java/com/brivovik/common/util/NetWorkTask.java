/*
 * Runs one HTTP request from a NetWrorkTaskParam on a background thread and passes the response
 * body, or null, to the NetWorkCallback on the UI thread. setCallback and setProgress must be
 * called before execute, because onPreExecute reads the progress settings and onPostExecute reads
 * the callback. doInBackground builds a URL-encoded query, may swap in a base URL from a system
 * property, then sends the query in the URL for GET or as a form body for POST. Cancelling the
 * task dismisses the dialog and skips the callback.
 */
package com.brivovik.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 요청 하나를 백그라운드에서 보내고 응답 본문을 NetWorkCallback 으로 돌려준다
 */
public class NetWorkTask extends AsyncTask<NetWrorkTaskParam, Void, String> {
	private static final String TAG = NetWorkTask.class.getName();

	/**
	 * When this system property is set (for example "http://127.0.0.1:8080"), it replaces the
	 * scheme, host and port of every request URL; the path stays. Unset, the URL stays as given.
	 */
	public static final String PROP_BASE_URL = "brivovik.network.baseurl";

	/**
	 * mProgressDlg exists only between onPreExecute and dismissProgress, which clears it.
	 */
	private NetWorkCallback 			mCallback = null;
	private Context 					mContext = null;
	private String 						mProgressTitle, mProgressMessage;
	private boolean 					mCancelable;
	private ProgressDialog 				mProgressDlg = null;

	public void setCallback(NetWorkCallback callback) {
		mCallback = callback;
	}

	/**
	 * A progress dialog is shown while the task runs; cancelling a cancelable dialog cancels the
	 * task.
	 */
	public void setProgress(Context context, String title, String message, boolean cancelable) {
		mContext = context;
		mProgressTitle = title;
		mProgressMessage = message;
		mCancelable = cancelable;
	}

	@Override
	protected void onPreExecute() {
		// Without a prior setProgress call no dialog is shown.
		if(mContext != null) {
			mProgressDlg = ProgressDialog.show(mContext, mProgressTitle, mProgressMessage, true, mCancelable, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) also interrupts the background thread, and Android then calls
					// onCancelled instead of onPostExecute.
					cancel(true);
				}
			});
		}
	}

	/**
	 * Returns the response body, or null on any failure or a status other than 200.
	 */
	@Override
	protected String doInBackground(NetWrorkTaskParam... params) {
		// Only the first parameter is used; any others are ignored.
		if(params == null || params.length < 1 || params[0] == null) {
			return null;
		}

		NetWrorkTaskParam param = params[0];
		HttpURLConnection conn = null;

		try {
			String strQuery = buildQuery(param.mParams);
			String strUrl = param.mUrl;
			String strBaseUrl = System.getProperty(PROP_BASE_URL);

			if(strBaseUrl != null && strBaseUrl.length() > 0) {
				URL orgUrl = new URL(strUrl);
				strUrl = strBaseUrl + orgUrl.getFile();
			}

			// Any other method, including null, is sent as GET.
			boolean isPost = "POST".equalsIgnoreCase(param.mMethod);

			if(!isPost && strQuery.length() > 0) {
				// An existing query is extended with '&': "/a?x=1" plus "k=v" gives "/a?x=1&k=v".
				strUrl += (strUrl.indexOf('?') < 0 ? "?" : "&") + strQuery;
			}

			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setRequestMethod(isPost ? "POST" : "GET");

			if(param.mUserAgent != null) {
				conn.setRequestProperty("User-Agent", param.mUserAgent);
			}

			if(isPost) {
				byte[] body = strQuery.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The body length is known, so it is sent with a fixed length; this has to be set
				// before getOutputStream.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}

			// Any status other than 200, including other 2xx codes, gives null, the same result as
			// a failure.
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "response " + conn.getResponseCode());
				return null;
			}

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int nRead;

			while((nRead = in.read(chunk)) > 0) {
				buf.write(chunk, 0, nRead);
			}
			in.close();

			// The body is decoded as UTF-8 whatever charset the server declares.
			return buf.toString("UTF-8");
		} catch(Exception e) {
			Log.e(TAG, "" + e.getMessage());
			return null;
		} finally {
			// Runs on every path, including the early null returns.
			if(conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		dismissProgress();

		if(mCallback != null) {
			mCallback.onResultCallback(result);
		}
	}

	// a cancelled task gives no callback
	@Override
	protected void onCancelled() {
		dismissProgress();
	}

	private void dismissProgress() {
		// Works whether or not a dialog was ever shown, so both onPostExecute and onCancelled can
		// call it.
		if(mProgressDlg != null && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
		mProgressDlg = null;
	}

	/**
	 * A null map gives "". Values go through String.valueOf, so a null value is sent as "null",
	 * and URLEncoder turns spaces into '+': {"q":"a b"} gives "q=a+b". Pairs follow the map's
	 * iteration order.
	 */
	private static String buildQuery(Map<String, Object> params) throws Exception {
		StringBuilder sb = new StringBuilder();

		if(params != null) {
			for(Map.Entry<String, Object> entry : params.entrySet()) {
				if(sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				sb.append('=');
				sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}

		return sb.toString();
	}
}
