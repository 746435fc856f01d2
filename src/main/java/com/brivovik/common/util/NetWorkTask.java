package com.brivovik.common.util;

import android.content.Context;
import android.os.AsyncTask;

public class NetWorkTask extends AsyncTask<NetWrorkTaskParam, Void, String> {
	public void setCallback(NetWorkCallback callback) { }
	public void setProgress(Context context, String title, String message, boolean cancelable) { }
	@Override
	protected String doInBackground(NetWrorkTaskParam... params) { return null; }
}
