/*
 * Builds a text barcode from a title and body typed by the user. onCreate resolves views and
 * strings by resource name and registers this activity for the share button. onClick requires a
 * non-empty title, packs body and title into a TypeText and hands it to EncodeResolver, with this
 * activity as context.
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
import com.brivovik.common.code.type.TypeText;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.TitleBarInfo;

/**
 * <pre>
 * 1. 개요 :
 * 텍스트 바코드 생성에 대한 부분
 * </pre>
 */
public class TextCreatetActivity extends BaseActivity
{
	private EditText	mEditTextTitle = null;
	private EditText	mEditTextBoty = null;
	private int			mStringErrMsg;
	private int			mStringBarcodeErrMsg;
	private int			mIdBtnShare;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The no-title feature is requested before setContentView, which the framework requires,
		// and only on SDK level 10 and lower.
		if (Integer.parseInt(Build.VERSION.SDK) <= 10)
			requestWindowFeature(Window.FEATURE_NO_TITLE);

		Resources res = this.getResources();
		String strPackageName = this.getPackageName();

		setContentView(res.getIdentifier("ve_act_com_sha_textcreateactivity", "layout", strPackageName));

		mIdBtnShare = res.getIdentifier("ve_act_com_sha_sharebtn", "id", strPackageName);
		mStringErrMsg = res.getIdentifier("ve_common_create_title_err", "string", strPackageName);
		mStringBarcodeErrMsg = res.getIdentifier("ve_common_share_failed_createbarcode", "string", strPackageName);

		int nIdEditTitle = res.getIdentifier("ve_act_com_sha_texttitle", "id", strPackageName);
		int nIdEditBody = res.getIdentifier("ve_act_com_sha_textbody", "id", strPackageName);
		int nStringTitle = res.getIdentifier("ve_common_sharemain_textcreate", "string", strPackageName);

		// TitleBar
		TitleBarInfo titleBarInfo = new TitleBarInfo(this);
		titleBarInfo.setTitleInfo(this.getString(nStringTitle));

		Button btnShare = (Button) findViewById(mIdBtnShare);
		// The share button is the only view wired to onClick in this screen.
		btnShare.setOnClickListener(this);

		mEditTextTitle = (EditText) findViewById(nIdEditTitle);
		mEditTextBoty = (EditText) findViewById(nIdEditBody);

		setTitle(nStringTitle);

		// 접근성이 켜져있다면 TAB 키로 이동하도록 설정이 필요함
		if (DeviceInfo.isEnabledAccessibilty(getContentResolver()))
		{
			if (Integer.parseInt(Build.VERSION.SDK) < 14)
			{
				btnShare.setFocusableInTouchMode(true);
			}
		}

	} // Oncreate

	@Override
	public void onClick(View v)
	{
		int nViewId = v.getId();
		if (nViewId == mIdBtnShare)
		{
			String strTitle = mEditTextTitle.getText().toString();

			// Only the title is checked, and an empty body is passed on as is. Example: an empty
			// title shows the title error toast, while title "A" with an empty body continues.
			if (strTitle.length() <= 0)
			{
				Toast.makeText(getApplicationContext(), mStringErrMsg, Toast.LENGTH_SHORT).show();
			}
			else
			{
				String strBody = mEditTextBoty.getText().toString();
				// When setData returns false, nothing is shown and no encoding is attempted.
				TypeText ShareText = new TypeText(254);

				if(ShareText.setData(strBody, strTitle)) {
					// encode receives type code 2 and the title. A false return shows the
					// barcode-failure toast; on success nothing more happens here.
					if (!EncodeResolver.get().encode(this, 2, strTitle, ShareText))
					{
						Toast.makeText(getApplicationContext(), mStringBarcodeErrMsg, Toast.LENGTH_SHORT).show();
					}
					
				}
				
				

			}
		}

	}
}
