package com.brivovik.activity.edowonderland.about;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.brivovik.common.util.TitleBarInfo;

/**
 * Link page started from the settings screen: the reader information as HTML text, its address
 * a link.
 */
public class AboutReaderInfoActivity extends Activity
{
	private static final String TAG = AboutReaderInfoActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// On API level 10 and below the window title is removed. requestWindowFeature has to run
		// before setContentView, so it stays above it.
		if(Integer.parseInt(Build.VERSION.SDK) <= 10)		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Resources res = getResources();
		String strPackageName = getPackageName();

		setContentView(res.getIdentifier("ve_act_edo_abo_aboutreaderinfoactivity", "layout", strPackageName));

		int nIdHtmlView			= res.getIdentifier("ve_act_red_abo_secondlayout_htmlview", 	"id", 		strPackageName);
		int nStringTitle		= res.getIdentifier("ve_common_edo_wonder_setting_link", 		"string", 	strPackageName);
		int nStringInfoTitle	= res.getIdentifier("ve_common_about_info_title", 				"string", 	strPackageName);
		int nStringCopy			= res.getIdentifier("ve_common_about_copy", 					"string", 	strPackageName);
		int nStringDomain		= res.getIdentifier("ve_common_about_domain", 					"string", 	strPackageName);

		TitleBarInfo bar = new TitleBarInfo(this);
		bar.setTitleInfo(getString(nStringTitle));

		String strDomain = getString(nStringDomain);
		String strHtml = "<b>" + TextUtils.htmlEncode(getString(nStringInfoTitle)) + "</b><br/>"
				+ TextUtils.htmlEncode(getString(nStringCopy)) + "<br/>"
				+ "<a href=\"https://" + strDomain + "\">" + TextUtils.htmlEncode(strDomain) + "</a>";

		TextView textHtml = (TextView) findViewById(nIdHtmlView);
		textHtml.setText(Html.fromHtml(strHtml));
		// Without LinkMovementMethod the anchor is still shown in link style, but tapping it does
		// nothing.
		textHtml.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
