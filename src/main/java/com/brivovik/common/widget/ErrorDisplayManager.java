/*
 * Shows a string-resource message in an alert dialog and, if requested, finishes the host activity
 * when the dialog's button is pressed. SetError stores the finish flag and resolves the message.
 * displayErrorMsgBox builds the dialog with this object as both click and cancel listener, and
 * onClick reads the flag back.
 */
package com.brivovik.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ErrorDisplayManager implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	public static enum LOG_LEVEL {
		INFO,
		WARN,
		ERROR,
		CRITICAL
	}

	private Activity mActivity;
	public static LOG_LEVEL mLevel;
	/**
	 * This field is static and so shared by every instance; a later SetError call on any instance
	 * changes what an earlier, still-open dialog does on click.
	 */
	private static boolean mFinish = false;

	public ErrorDisplayManager(Activity activity) {
		mActivity = activity;
	}

	public void SetError(LOG_LEVEL level, int nMsgId, boolean bFinish) {
		mFinish = bFinish;
		// Only a default branch exists, so every LOG_LEVEL value is handled the same way.
		switch (level) {
						default: {
			String msg = mActivity.getString(nMsgId);
			// An empty string resource shows no dialog.
			if (msg.length() > 0)
				displayErrorMsgBox(msg);
			break;
			}
		}
	}

	public void displayErrorMsgBox(String msg) {

		String strPackageName =mActivity.getPackageName();
		
		// The button label is looked up by name, and only a positive button is added.
		int nIdBtnOk =mActivity.getResources().getIdentifier("ve_common_btn_ok", "string", strPackageName);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("Error");
		builder.setMessage(msg);
		builder.setPositiveButton(nIdBtnOk, (DialogInterface.OnClickListener) this);
		builder.setOnCancelListener((DialogInterface.OnCancelListener) this);
		builder.show();
	}

	/**
	 * Cancelling, for example with the back key, does nothing, so the activity stays open even
	 * when finishing was requested.
	 */
	@Override
	public void onCancel(DialogInterface arg0) {
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		if (mFinish)
			mActivity.finish();
	}
}
