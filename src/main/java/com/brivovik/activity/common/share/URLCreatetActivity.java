/*
 * Builds a URL barcode from a title and an address typed by the user. onCreate resolves views and
 * strings by resource name, wires the share button and pre-fills the address field. onClick
 * requires a non-empty title, packs address and title into a TypeUrl and hands it to
 * EncodeResolver for encoding.
 */
package com.brivovik.activity.common.share;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.code.EncodeResolver;
import com.brivovik.common.code.type.TypeUrl;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.TitleBarInfo;

/**
 * <pre>
 * 1. 개요 : 
 * URL 바코드 생성을 위한 부분
 * </pre>
 */
public class URLCreatetActivity extends BaseActivity
{
	private EditText	mEditUrlTitle = null;
	private EditText	mEditUrlBody = null;
	
	private int			mStringErrMsg;
	private int			mStringBarcodeErrMsg;
	private int			mIdBtnShare;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView, and only on SDK level 10
		// and lower.
		if (Integer.parseInt(Build.VERSION.SDK) <= 10)
			requestWindowFeature(Window.FEATURE_NO_TITLE);

		Resources res = this.getResources();
		String strPackageName = this.getPackageName();

		setContentView(res.getIdentifier("ve_act_com_sha_urlcreateactivity", "layout", strPackageName));

		mIdBtnShare = res.getIdentifier("ve_act_com_sha_sharebtn", "id", strPackageName);
		mStringErrMsg = res.getIdentifier("ve_common_create_title_err", "string", strPackageName);
		mStringBarcodeErrMsg = res.getIdentifier("ve_common_share_failed_createbarcode", "string", strPackageName);

		int nIdEditTitle = res.getIdentifier("ve_act_com_sha_urltitle", "id", strPackageName);
		int nIdEditUrl = res.getIdentifier("ve_act_com_sha_urlbody", "id", strPackageName);

		int nStringTitle = res.getIdentifier("ve_common_sharemain_urlcreate", "string", strPackageName);

		// TitleBar
		TitleBarInfo titleBarInfo = new TitleBarInfo(this);
		titleBarInfo.setTitleInfo(this.getString(nStringTitle));

		Button btnShare = (Button) findViewById(mIdBtnShare);
		btnShare.setOnClickListener(this);

		setTitle(nStringTitle);

		// 접근성이 켜져있다면 TAB 키로 이동하도록 설정이 필요함
		if (DeviceInfo.isEnabledAccessibilty(getContentResolver()))
		{
			if (Integer.parseInt(Build.VERSION.SDK) < 14)
			{
				btnShare.setFocusableInTouchMode(true);
			}
		}

		mEditUrlTitle = (EditText) findViewById(nIdEditTitle);
		mEditUrlBody = (EditText) findViewById(nIdEditUrl);

		mEditUrlBody.setText("http://");
		
	}

	@Override
	public void onClick(View v)
	{
		int nViewId = v.getId();
		if (nViewId == mIdBtnShare)
		{
			String strTitle = mEditUrlTitle.getText().toString();

			// Only the title is checked; an empty or prefix-only address goes on to setData.
			if (strTitle.length() <= 0)
			{
				Toast.makeText(getApplicationContext(), mStringErrMsg, Toast.LENGTH_SHORT).show();
			}
			else
			{
				String strBody = mEditUrlBody.getText().toString();
				// When setData returns false, nothing is shown and encode is never called.
				TypeUrl Url = new TypeUrl(254);

				if(Url.setData(strBody, strTitle))
				{
					// encode receives type code 22 and the title. A false return shows the
					// barcode-failure toast.
					if (!EncodeResolver.get().encode(this, 22, strTitle, Url))
					{
						Toast.makeText(getApplicationContext(), mStringBarcodeErrMsg, Toast.LENGTH_SHORT).show();
					}
					
				}
				
			}
		}

	}
}
