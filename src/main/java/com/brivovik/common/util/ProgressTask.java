package com.brivovik.common.util;

import android.content.Context;
import android.os.AsyncTask;

public class ProgressTask extends AsyncTask<Void, Void, Void> {
	public void setProgress(Context context, String title, String message, boolean cancelable) { }
	@Override
	protected Void doInBackground(Void... params) { return null; }
}
