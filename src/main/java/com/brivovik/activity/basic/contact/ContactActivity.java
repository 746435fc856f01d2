/*
 * Loads a name card from the intent, lets the user edit it in twelve text fields, and saves it as
 * an address book contact. Every view, string and layout id is looked up by name under the app's
 * package at run time, so mPackageName has to be set before findEdit or any lookup runs. onCreate
 * keeps the save button id and the three toast string ids in fields. onClick uses the button id to
 * start saveContact, and saveContact uses the string ids to report the outcome. The card read at
 * creation is kept for its language and photo, which the form cannot change.
 */
package com.brivovik.activity.basic.contact;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.activity.common.IntentManager;
import com.brivovik.common.code.type.TypeNameCard;
import com.brivovik.common.util.ResourceChecker;
import com.brivovik.common.util.TitleBarInfo;

/**
 * Shows a read name card ("contents", a TypeNameCard) as an editable form; Save stores the edited
 * card in the address book through IntentManager.insertContact.
 */
public class ContactActivity extends BaseActivity {
	private static final String TAG = ContactActivity.class.getName();

	private String mPackageName;
	private TypeNameCard mNameCard;

	private EditText mEditName;
	private EditText mEditMobile;
	private EditText mEditPhone;
	private EditText mEditFax;
	private EditText mEditEmail;
	private EditText mEditCompany;
	private EditText mEditDept;
	private EditText mEditJobTitle;
	private EditText mEditZipcode;
	private EditText mEditAddress;
	private EditText mEditWebsite;
	private EditText mEditMemo;

	private int mIdSaveButton;
	private int mStringCreationFailure;
	private int mStringDuplicate;
	private int mStringSaveSucceed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API level 10 or lower the title bar is removed. requestWindowFeature only works
		// before setContentView, so it must stay above the layout call.
		if (Integer.parseInt(Build.VERSION.SDK) <= 10) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		Resources res = getResources();
		// findEdit and the getIdentifier calls below all depend on this package name, so it is set
		// first.
		mPackageName = getPackageName();

		setContentView(res.getIdentifier("ve_act_bas_con_contactactivity", "layout", mPackageName));
		// getIdentifier returns 0 for a name the package lacks. This id is kept so onClick can
		// recognise the save button.
		mIdSaveButton = res.getIdentifier("ve_act_bas_con_contactSaveButton", "id", mPackageName);
		// The three string ids are resolved once here and read by ResourceChecker in saveContact
		// when a toast is shown.
		mStringCreationFailure = res.getIdentifier("ve_common_contactCreationFailure", "string", mPackageName);
		mStringDuplicate = res.getIdentifier("ve_common_DuplicateAddQuestion", "string", mPackageName);
		mStringSaveSucceed = res.getIdentifier("ve_common_save_succeed", "string", mPackageName);

		TitleBarInfo titleBarInfo = new TitleBarInfo(this);

		mEditName = findEdit("ve_act_bas_con_contactNameEditText");
		mEditMobile = findEdit("ve_act_bas_con_contactPhoneEditTextOne");
		mEditPhone = findEdit("ve_act_bas_con_contactPhoneEditTextTwo");
		mEditFax = findEdit("ve_act_bas_con_contactFaxEditText");
		mEditEmail = findEdit("ve_act_bas_con_contactEmailEditTextOne");
		mEditCompany = findEdit("ve_act_bas_con_contactCompanyEditText");
		mEditDept = findEdit("ve_act_bas_con_contactDeptEditText");
		mEditJobTitle = findEdit("ve_act_bas_con_contactJobTitleEditText");
		mEditZipcode = findEdit("ve_act_bas_con_contactZipcodeEditText");
		mEditAddress = findEdit("ve_act_bas_con_contactAddressEditText");
		mEditWebsite = findEdit("ve_act_bas_con_contactWebsiteEditText");
		mEditMemo = findEdit("ve_act_bas_con_contactMemoEditText");
		findViewById(mIdSaveButton).setOnClickListener(this);

		// Without a "contents" extra an empty card is used, so the getters below and saveContact
		// always have an object to read.
		mNameCard = getIntent().getParcelableExtra("contents");
		if (mNameCard == null) {
			mNameCard = new TypeNameCard();
		}
		titleBarInfo.setTitleInfo(mNameCard.getName());
		mEditName.setText(mNameCard.getName());
		mEditMobile.setText(mNameCard.getMobilePhoneNumber());
		mEditPhone.setText(mNameCard.getTelephoneNumber());
		mEditFax.setText(mNameCard.getFaxNumber());
		mEditEmail.setText(mNameCard.getEmail());
		mEditCompany.setText(mNameCard.getCompany());
		mEditDept.setText(mNameCard.getDepartment());
		mEditJobTitle.setText(mNameCard.getJopTitle());
		mEditZipcode.setText(mNameCard.getZipCode());
		mEditAddress.setText(mNameCard.getAddress());
		mEditWebsite.setText(mNameCard.getHomepage());
		mEditMemo.setText(mNameCard.getMemo());

		// the card's photo, or the default picture
		ImageView imgPhoto = (ImageView) findViewById(res.getIdentifier("ve_act_bas_con_img_photo", "id", mPackageName));
		byte[] photo = mNameCard.getPhoto();
		// decodeByteArray returns null for bytes it cannot decode, so an unreadable photo also
		// falls back to the default picture.
		Bitmap bitmap = (photo != null) ? BitmapFactory.decodeByteArray(photo, 0, photo.length) : null;
		if (bitmap != null) {
			imgPhoto.setImageBitmap(bitmap);
		} else {
			imgPhoto.setImageResource(res.getIdentifier("ve_act_bas_con_img_contact_pic", "drawable", mPackageName));
		}
	}

	/**
	 * Resolves an edit field from its id name. It relies on mPackageName already being set in
	 * onCreate.
	 */
	private EditText findEdit(String strIdName) {
		return (EditText) findViewById(getResources().getIdentifier(strIdName, "id", mPackageName));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mIdSaveButton) {
			saveContact();
		}
	}

	/**
	 * Stores the edited card; the photo stays the card's. A name already in the address book is
	 * not added again.
	 */
	private void saveContact() {
		// The new card keeps the language of the card that was read. Note that setData takes email
		// after job title, which is not the order of the form fields.
		TypeNameCard card = new TypeNameCard(mNameCard.getLanguage());
		card.setData(mEditName.getText().toString(), mEditMobile.getText().toString(),
				mEditPhone.getText().toString(), mEditFax.getText().toString(),
				mEditCompany.getText().toString(), mEditDept.getText().toString(),
				mEditJobTitle.getText().toString(), mEditEmail.getText().toString(),
				mEditZipcode.getText().toString(), mEditAddress.getText().toString(),
				mEditWebsite.getText().toString(), mEditMemo.getText().toString(), mNameCard.getPhoto());

		// A null result is a failure. A first element of "0" means the name already exists.
		// Anything else means the contact was stored.
		String[] result = IntentManager.get().insertContact(this, card);
		Resources res = getResources();
		if (result == null) {
			Toast.makeText(getApplicationContext(), ResourceChecker.getResString(res, mStringCreationFailure),
					Toast.LENGTH_SHORT).show();
		} else if ("0".equals(result[0])) {
			Toast.makeText(getApplicationContext(), ResourceChecker.getResString(res, mStringDuplicate),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), ResourceChecker.getResString(res, mStringSaveSucceed),
					Toast.LENGTH_SHORT).show();
			// The screen closes only after a successful save, so after a failure or a duplicate
			// the user can still edit and retry.
			finish();
		}
	}
}
