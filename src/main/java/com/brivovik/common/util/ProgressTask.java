package com.brivovik.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 진행 대화상자를 보여 주는 작업. 대화상자는 cancel 할 때까지 남는다.
 */
public class ProgressTask extends AsyncTask<Void, Void, Void> {
	private static final String TAG = ProgressTask.class.getName();

	private Context mContext = null;
	private String mTitle = null;
	private String mMessage = null;
	private boolean mCancelable = false;
	private ProgressDialog mDialog = null;

	/**
	 * 대화상자의 제목, 내용, 뒤로 가기로 닫을 수 있는지를 정한다. execute 전에 부른다.
	 */
	public void setProgress(Context context, String title, String message, boolean cancelable) {
		mContext = context;
		mTitle = title;
		mMessage = message;
		mCancelable = cancelable;
	}

	@Override
	protected void onPreExecute() {
		if (mContext != null) {
			// Indeterminate dialog. Cancelable lets back close it, but closing it does not cancel
			// the task.
			mDialog = ProgressDialog.show(mContext, mTitle, mMessage, true, mCancelable);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The dialog stays until the owner cancels the task.
		while (!isCancelled()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt, as from cancel(true), also ends the wait.
				break;
			}
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		// Both cancel and normal end dismiss. dismiss checks isShowing, so calling it twice does
		// nothing.
		dismiss();
	}

	@Override
	protected void onPostExecute(Void result) {
		dismiss();
	}

	private void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
}
