/*
 * onCreate resolves view ids by resource name; for help and features it hides the symbol, version
 * and both link buttons, and for the app page it fills in the version. It then appends generated
 * views to mLinearMain. The helper methods add to mLinearMain in call order, so the order of calls
 * in onCreate is the order on screen. Only the app page registers the link buttons, so onClick
 * acts only there, opening a URL read from a string resource through ACTION_VIEW.
 */
package com.brivovik.activity.edowonderland.about;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovik.common.util.TitleBarInfo;

/**
 * About pages started from the settings screen. The "about" extra picks the page:
 * "1" the app itself (symbol, version, intro and the two link buttons), "2" help (help images and
 * their text), "3" features (one row per content kind). Any other value shows the first page.
 */
public class AboutBrivovikActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = AboutBrivovikActivity.class.getName();

	/**
	 * Kept as fields so onClick can match the clicked view; both are 0 until onCreate runs.
	 */
	private int mIdBtnWonderLand = 0;
	private int mIdBtnFacebook = 0;

	/**
	 * Every view from addText, addImage and addFeature is appended here, so it must be found
	 * before any of them is called.
	 */
	private LinearLayout mLinearMain = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The title bar is removed on API level 10 or lower, before setContentView as
		// requestWindowFeature needs.
		if(Integer.parseInt(Build.VERSION.SDK) <= 10)		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Resources res = getResources();
		String strPackageName = getPackageName();

		setContentView(res.getIdentifier("ve_act_edo_abo_aboutvoiceyeactivity", "layout", strPackageName));

		// Get Resource ID
		int nIdImgMainSymbol	= res.getIdentifier("ve_act_pho_abo_img_mainsymbol", 	"id", strPackageName);
		int nIdTextVersion		= res.getIdentifier("ve_act_pho_abo_version_info", 		"id", strPackageName);
		int nIdLinearMain		= res.getIdentifier("ve_act_pho_abo_about_main", 		"id", strPackageName);
		mIdBtnWonderLand		= res.getIdentifier("ve_act_edo_abo_btn_wonderland", 	"id", strPackageName);
		mIdBtnFacebook			= res.getIdentifier("ve_act_edo_abo_btn_facebook", 		"id", strPackageName);

		mLinearMain = (LinearLayout) findViewById(nIdLinearMain);
		View imgSymbol = findViewById(nIdImgMainSymbol);
		TextView textVersion = (TextView) findViewById(nIdTextVersion);
		View btnWonderLand = findViewById(mIdBtnWonderLand);
		View btnFacebook = findViewById(mIdBtnFacebook);

		// Null when the extra is missing; "2".equals(null) is false, so that case shows the app
		// page.
		String strAbout = getIntent().getStringExtra("about");
		String strTitle;
		TitleBarInfo bar = new TitleBarInfo(this);

		if("2".equals(strAbout))
		{
			// Help
			strTitle = getStringByName("ve_common_edo_wonder_setting_help");
			// With all four first-page views hidden, only the appended help views remain under the
			// title.
			imgSymbol.setVisibility(View.GONE);
			textVersion.setVisibility(View.GONE);
			btnWonderLand.setVisibility(View.GONE);
			btnFacebook.setVisibility(View.GONE);

			addText(getStringByName("ve_common_about_help_title"), 20);
			addImage("ve_act_pho_abo_img_help_01");
			addText(getStringByName("ve_common_about_help_desc_1"), 16);
			addImage("ve_act_pho_abo_img_help_02");
			addText(getStringByName("ve_common_about_help_desc_2"), 16);
			addText(getStringByName("ve_common_about_help_desc_3"), 16);
		}
		else if("3".equals(strAbout))
		{
			// Features: icon, title and description of each content kind
			strTitle = getStringByName("ve_common_edo_wonder_setting_features");
			imgSymbol.setVisibility(View.GONE);
			textVersion.setVisibility(View.GONE);
			btnWonderLand.setVisibility(View.GONE);
			btnFacebook.setVisibility(View.GONE);

			// Each pair holds a drawable name and a key; the key "url" builds
			// ve_common_about_url_title and ve_common_about_url_desc.
			String[][] features = {
					{ "ve_act_pho_abo_ic_memo", 	"text" },
					{ "ve_act_pho_abo_ic_url", 		"url" },
					{ "ve_act_pho_abo_ic_html", 	"html" },
					{ "ve_act_pho_abo_ic_leaflet", 	"leaflet" },
					{ "ve_act_pho_abo_ic_bizcard", 	"biz" },
					{ "ve_act_pho_abo_ic_schedule", "schedule" },
					{ "ve_act_pho_abo_ic_music", 	"midi" } };
			// Rows are added in array order.
			for(int i = 0; i < features.length; i++)
			{
				addFeature(features[i][0], getStringByName("ve_common_about_" + features[i][1] + "_title"),
						getStringByName("ve_common_about_" + features[i][1] + "_desc"));
			}
		}
		else
		{
			// The app: version from the manifest, intro and copyright
			strTitle = getStringByName("ve_common_edo_wonder_setting_wonderland");
			String strVersion = "";
			try {
				// If the package lookup fails, the version stays empty and the text ends with the
				// label and a space.
				strVersion = getPackageManager().getPackageInfo(strPackageName, 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			textVersion.setText(getStringByName("ve_common_edo_wonder_about_app_version") + " " + strVersion);

			addText(getStringByName("ve_common_about_intro1"), 16);
			addText(getStringByName("ve_common_about_copyright"), 14);
			addText(getStringByName("ve_common_about_domain"), 14);

			// Only this page sets the listeners, so the buttons do nothing on the other pages.
			btnWonderLand.setOnClickListener(this);
			btnFacebook.setOnClickListener(this);
		}

		bar.setTitleInfo(strTitle);
	}

	public void onClick(View v)
	{
		int nId = v.getId();
		String strUrl = null;

		// strUrl stays null for any other view id, and nothing is opened.
		if(nId == mIdBtnWonderLand)
			strUrl = getStringByName("ve_common_edo_wonder_setting_about_edowonderland_url");
		else if(nId == mIdBtnFacebook)
			strUrl = getStringByName("ve_common_edo_wonder_setting_about_facebook");

		if(strUrl != null)
		{
			// Opens the URL in whatever app handles ACTION_VIEW; startActivity throws
			// ActivityNotFoundException if none does.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
			startActivity(intent);
		}
	}

	private String getStringByName(String strName)
	{
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException.
		return getString(getResources().getIdentifier(strName, "string", getPackageName()));
	}

	private TextView addText(String strText, int nTextSize)
	{
		TextView text = new TextView(this);
		text.setText(strText);
		// setTextSize(int) takes scaled pixels, while setPadding below takes raw pixels.
		text.setTextSize(nTextSize);
		text.setPadding(0, 6, 0, 6);
		mLinearMain.addView(text);
		return text;
	}

	private void addImage(String strDrawable)
	{
		ImageView image = new ImageView(this);
		image.setImageResource(getResources().getIdentifier(strDrawable, "drawable", getPackageName()));
		mLinearMain.addView(image);
	}

	private void addFeature(String strIcon, String strTitle, String strDesc)
	{
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		ImageView icon = new ImageView(this);
		icon.setImageResource(getResources().getIdentifier(strIcon, "drawable", getPackageName()));
		row.addView(icon);
		TextView text = new TextView(this);
		// The title is on the first line and the description on the second.
		text.setText(strTitle + "\n" + strDesc);
		text.setTextSize(16);
		// The 12-pixel left padding keeps the text apart from the icon.
		text.setPadding(12, 6, 0, 6);
		row.addView(text);
		mLinearMain.addView(row);
	}
}
