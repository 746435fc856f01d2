/*
 * Sends text to a translator: when the Google Translate app package is found, it opens that app
 * with an ACTION_VIEW intent whose http URI carries the text, a target code taken from the device
 * locale and an optional source code. Otherwise it starts the in-app TranslateActivity with the
 * text and the numeric source language as extras. isPackageInstalled chooses the branch, and each
 * branch logs and swallows any exception from building or starting its intent.
 */
package com.brivovik.extern.translate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.brivovik.common.code.FieldDefine;
import com.brivovik.common.util.DeviceInfo;

import java.util.Locale;

/**
 * @file com/brivovik/extern/translate/GoogleTranslate.java
 * @brief external translate api wrapper
 *
 */
public class GoogleTranslate {
	private static final String TAG = GoogleTranslate.class.getName();

	public static void runGoogleTranslate(Context context, int nSrcLang, String strSrcText) {
		// Null context or empty text returns without opening anything.
		if(context == null || strSrcText == null || strSrcText.length() < 1)
			return;
			
		//check Google Translate Application
		boolean isInstalled = isPackageInstalled(context, "com.google.android.apps.translate");
		if(isInstalled == false) {
			try {				
				//use embedded translate service
				Intent intent = new Intent(context, TranslateActivity.class);
				// These extra keys must match the ones TranslateActivity.onCreate reads on a fresh
				// start.
				intent.putExtra("SRC_TEXT", strSrcText);  
				intent.putExtra("SRC_VE_LANG", nSrcLang);
				context.startActivity(intent);
			} catch(Exception e) {
				Log.e(TAG, "" + e.getMessage());
			} 
		} else {
			try {
				Intent intent = new Intent();
				
				//get target language
				String strDstLangCode = "";
				// Only Portuguese and Chinese carry a region: zh_TW gives "zh-TW", zh_HK gives
				// "zh-CN", pt_PT gives "pt-PT", pt_BR gives "pt", and fr_FR gives just "fr".
				Locale dstLocale = Locale.getDefault();			
				if(dstLocale.getLanguage().equals("pt")) {
					if(dstLocale.getCountry().equals("PT")) {
						strDstLangCode = "pt-PT";
					} else {
						strDstLangCode = "pt";
					}
				} else if(dstLocale.getLanguage().equals("zh")) {				
					if(dstLocale.getCountry().equals("TW")) {
						strDstLangCode = "zh-TW";
					} else {
						strDstLangCode = "zh-CN";
					}
				} else {
					strDstLangCode = dstLocale.getLanguage();
				}
				
				//get source language
				String strSrcLangCode = "";
				// A value of zero or below, or VE_LANG_UTF8, leaves sl empty; any other value is
				// mapped to a Locale and only its language part is sent.
				if(nSrcLang > 0 && nSrcLang != FieldDefine.VE_LANG_UTF8) {
					Locale srcLocale = DeviceInfo.getLocale(nSrcLang);
					strSrcLangCode = srcLocale.getLanguage();
				} else {
					strSrcLangCode = "";
				}
				
				intent.setAction(Intent.ACTION_VIEW);			
				// Restricting the intent to this package stops the http URI from resolving to
				// other handlers.
				intent.setPackage("com.google.android.apps.translate");
				Uri data =
					new Uri.Builder()
						.scheme("http")
						.authority("translate.google.com")
						.path("/m/translate")
						.appendQueryParameter("q", strSrcText)
						.appendQueryParameter("tl", strDstLangCode)
						.appendQueryParameter("sl", strSrcLangCode)
						.build();
				intent.setData(data);
				context.startActivity(intent);			
			} catch(Exception e) {
				Log.e("runGoogleTranslate", "" + e.getMessage());
			}
		}
	}
	
	/**
	 * Check is package installed in device
	 * @param context
	 */
	public static boolean isPackageInstalled(Context context, String strPackageName) {
		boolean isInstalled = false;
		
		if(context != null) {
			try {
				// A missing package makes getPackageInfo throw, and the catch turns that, like any
				// other exception, into false; a null context also yields false.
				context.getPackageManager().getPackageInfo(strPackageName, PackageManager.GET_ACTIVITIES);

				isInstalled = true;
			} catch(Exception e) {
				isInstalled = false;
			}			
		}
			
		return isInstalled;
	}
}
