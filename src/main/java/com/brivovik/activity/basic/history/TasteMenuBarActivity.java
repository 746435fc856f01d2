/*
 * Shows a style 2 menu board and collects an order from it. loadMenu must run first: it reads the
 * page row, parses the page file and fills the shop fields. It also builds three parallel lists
 * indexed by dish (mDishes, mTastes, mSections) and sizes mQuantity and mTextAmount to the dish
 * count. showMenu then inflates a shop header, a header for each section and a row for each dish,
 * and tags each row's quantity buttons with the dish index. onClick uses that tag to change one
 * quantity, or opens a dial, map or browser intent from the header texts. order reads the
 * quantities back.
 */
package com.brivovik.activity.basic.history;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.code.type.TypeWbXml2;
import com.brivovik.common.code.type.Xml2SubFieldInfo;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.ResourceChecker;
import com.brivovik.common.util.TitleBarInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows a menu board (WbXml2 style 2) read from its page file: the shop, then each section with its
 * dishes (price, taste profile, ingredients and taboo foods) and a quantity per dish. Order passes
 * the chosen dishes to FoodOrderActivity.
 *
 * Common fields: 1 advertisement, 2 address, 3 phone number, 4 homepage, 5 currency code (ISO
 * 4217), 6 tax and service in whole percent. Sub fields: 10 section name, 11 starts a dish, whose
 * fields are 12 name, 13 name in Roman letters, 14 ingredients, 15 recipe, 16 unit price, 17 taste
 * profile (five bytes, 0 to 5: salty, sweet, sour, bitter, pungent) and 18 taboo materials (codes of
 * ve_common_taboo_material_array, separated by commas).
 */
public class TasteMenuBarActivity extends BaseActivity {
	private static final String TAG = TasteMenuBarActivity.class.getName();

	/** the highest level of a taste in the profile */
	private static final int TASTE_MAX = 5;

	private String mPackageName;
	private String mContentsNo;
	private String mPageId;
	private String mFilePath;
	/**
	 * Language code from the page row, 0 when missing or not a number. It picks the charset, the
	 * array suffix and is passed to the bill.
	 */
	private int mLanguage = 0;

	private String mAdvertisement;
	private String mAddress;
	private String mPhone;
	private String mHomepage;
	/**
	 * Stays empty when the board has no currency field, so prices are shown without a prefix.
	 */
	private String mCurrency = "";
	/**
	 * Raw text of common field 6, passed to the bill as it stands. It stays null when the field is
	 * absent.
	 */
	private String mTax = null;
	/** dishes, each {name, roman name, ingredients, recipe, price, taboo materials} */
	private ArrayList<String[]> mDishes = new ArrayList<String[]>();
	/**
	 * Taste profile bytes per dish, at the same index as mDishes. The entry is null when the dish
	 * has no field 17.
	 */
	private ArrayList<byte[]> mTastes = new ArrayList<byte[]>();
	/** section name of the dish that starts the section, else null */
	private ArrayList<String> mSections = new ArrayList<String>();
	/**
	 * Quantity per dish, indexed like mDishes. It starts at zero and onClick never lets it go
	 * below zero.
	 */
	private int[] mQuantity;
	/**
	 * The amount text view of each dish row, kept so onClick can show the new quantity.
	 */
	private TextView[] mTextAmount;

	/**
	 * Every row uses the same up and down ids, so onClick tells the rows apart by the index stored
	 * in the view's tag.
	 */
	private int mIdBtnQtyUp;
	private int mIdBtnQtyDown;
	private int mIdTextAddress;
	private int mIdTextPhone;
	private int mIdTextUrl;
	private int mIdMenuOrder;
	private int mIdMenuDelete;
	private int mIdMenuShare;
	private int mMenuTasteMenu;
	private int mStringNotCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Integer.parseInt(Build.VERSION.SDK) <= 10) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		Resources res = getResources();
		mPackageName = getPackageName();

		setContentView(res.getIdentifier("ve_act_bas_his_tastemenubaractivity", "layout", mPackageName));
		mIdBtnQtyUp = res.getIdentifier("ve_act_bas_his_btn_qty_up", "id", mPackageName);
		mIdBtnQtyDown = res.getIdentifier("ve_act_bas_his_btn_qty_down", "id", mPackageName);
		// These ids are compared in onClick with the ids of the header's address, phone and
		// homepage text views.
		mIdTextAddress = res.getIdentifier("ve_act_bas_his_text_address", "id", mPackageName);
		mIdTextPhone = res.getIdentifier("ve_act_bas_his_text_phone", "id", mPackageName);
		mIdTextUrl = res.getIdentifier("ve_act_bas_his_text_url", "id", mPackageName);
		mIdMenuOrder = res.getIdentifier("ve_act_bas_his_wishlist_menu_order", "id", mPackageName);
		mIdMenuDelete = res.getIdentifier("ve_act_bas_his_wishlist_menu_delete", "id", mPackageName);
		mIdMenuShare = res.getIdentifier("ve_act_bas_his_wishlist_menu_share", "id", mPackageName);
		mMenuTasteMenu = res.getIdentifier("ve_act_bas_his_tastemenu", "menu", mPackageName);
		mStringNotCheck = res.getIdentifier("ve_common_taste_menu_not_check", "string", mPackageName);

		TitleBarInfo titleBarInfo = new TitleBarInfo(this);

		Intent intent = getIntent();
		mContentsNo = intent.getStringExtra("contents_no");
		mPageId = intent.getStringExtra("page_id");

		// If the board cannot be read, nothing is drawn and the page id is cleared so no options
		// menu appears.
		if (loadMenu()) {
			// loadMenu has already set the activity title from the page name, and the title bar
			// repeats it.
			titleBarInfo.setTitleInfo(getTitle().toString());
			showMenu();
		} else {
			mPageId = null;
		}
	}

	/**
	 * Reads the board of the given page, or of the first page when no page id is given.
	 */
	private boolean loadMenu() {
		if (mContentsNo == null) {
			return false;
		}
		// This is the page row joined with the content header: the given page, or the first page
		// by page id when none is given.
		Cursor cursor = ContentPage.queryPage(getApplicationContext(), mContentsNo, mPageId);
		if (cursor == null) {
			return false;
		}
		setTitle(cursor.getString(cursor.getColumnIndex("page_nm")));
		mLanguage = ContentPage.parseLanguage(cursor.getString(cursor.getColumnIndex("language")));
		// The id of the row actually read replaces the extra, so delete and share use the right
		// page.
		mPageId = cursor.getString(cursor.getColumnIndex("page_id"));
		mFilePath = cursor.getString(cursor.getColumnIndex("filepath"));
		cursor.close();

		TypeWbXml2 typeWbXml2 = new TypeWbXml2();
		// The file is parsed as style 2. If that fails, loadMenu returns false before any dish is
		// added.
		if (!typeWbXml2.parseData(2, mFilePath)) {
			return false;
		}
		String strCharSet = DeviceInfo.getCharSet(mLanguage);

		ArrayList<Xml2SubFieldInfo> commonList = typeWbXml2.getCommonList();
		for (int i = 0; commonList != null && i < commonList.size(); i++) {
			Xml2SubFieldInfo info = commonList.get(i);
			// The text is decoded with the content's charset before the switch, including for
			// field ids that are then ignored.
			String strValue = info.getFieldDataString(strCharSet);
			switch (info.getFieldId()) {
			case 1:
				mAdvertisement = strValue;
				break;
			case 2:
				mAddress = strValue;
				break;
			case 3:
				mPhone = strValue;
				break;
			case 4:
				mHomepage = strValue;
				break;
			case 5:
				// The currency code is turned into its display text once here, and that text is
				// reused for every price and for the bill.
				mCurrency = currencyText(strValue);
				break;
			case 6:
				mTax = strValue;
				break;
			default:
				break;
			}
		}

		// A section name waits here until the next dish starts, is attached to that dish only, and
		// is then cleared. For example, fields 10 "Soups", 11, 12 "Miso", 11, 12 "Udon" give
		// mSections ["Soups", null].
		String strSection = null;
		String[] dish = null;
		ArrayList<Xml2SubFieldInfo> subDataList = typeWbXml2.getSubDataList();
		for (int i = 0; subDataList != null && i < subDataList.size(); i++) {
			Xml2SubFieldInfo sub = subDataList.get(i);
			int nFieldId = sub.getFieldId();
			if (nFieldId == 10) {
				strSection = sub.getFieldDataString(strCharSet, "");
			} else if (nFieldId == 11) {
				// Slots 0 to 4 take fields 12 to 16 by field id minus 12; for example, field 16,
				// the price, goes to slot 4. Slot 5 takes field 18.
				dish = new String[6];
				mDishes.add(dish);
				// A null placeholder keeps mTastes aligned with mDishes until a field 17 replaces
				// it.
				mTastes.add(null);
				mSections.add(strSection);
				strSection = null;
			} else if (dish != null) {
				// fields before the first dish belong to no dish and are skipped
				if (nFieldId == 17) {
					// The profile is stored as raw bytes and only read when tasteGraph draws it.
					mTastes.set(mTastes.size() - 1, sub.getFieldData());
				} else if (nFieldId >= 12 && nFieldId <= 16) {
					dish[nFieldId - 12] = sub.getFieldDataString(strCharSet);
				} else if (nFieldId == 18) {
					dish[5] = sub.getFieldDataString(strCharSet);
				}
			}
		}
		// Both arrays are sized only after parsing, so there is one slot per dish. Every quantity
		// starts at zero.
		mQuantity = new int[mDishes.size()];
		mTextAmount = new TextView[mDishes.size()];
		return true;
	}

	private void showMenu() {
		Resources res = getResources();
		LinearLayout linear = (LinearLayout) findViewById(res.getIdentifier("ve_act_bas_his_linear", "id", mPackageName));
		LayoutInflater inflater = LayoutInflater.from(this);
		int nLayoutHeader = res.getIdentifier("ve_act_bas_his_tastemenu_db_header", "layout", mPackageName);
		int nLayoutRow = res.getIdentifier("ve_act_bas_his_tastemenu_db_row", "layout", mPackageName);
		// The suffix selects the localized taste and taboo food arrays; for example, language 3
		// selects arrays ending in "_ja".
		String strSuffix = languageSuffix(mLanguage);
		String[] arrTastes = res.getStringArray(res.getIdentifier("ve_common_five_tastes_" + strSuffix, "array", mPackageName));
		String[] arrTabooFood = res.getStringArray(res.getIdentifier("ve_common_taboo_food_" + strSuffix, "array", mPackageName));
		String[] arrTabooMaterial = res.getStringArray(res.getIdentifier("ve_common_taboo_material_array", "array", mPackageName));

		// the shop and the taste legend head the board
		View header = inflater.inflate(nLayoutHeader, linear, false);
		setHeaderText(header, "ve_act_bas_his_text_advertisement", mAdvertisement);
		// The returned view gets the listener even when it is hidden for lack of text, and onClick
		// matches it by id.
		setHeaderText(header, "ve_act_bas_his_text_address", mAddress).setOnClickListener(this);
		setHeaderText(header, "ve_act_bas_his_text_phone", mPhone).setOnClickListener(this);
		setHeaderText(header, "ve_act_bas_his_text_url", mHomepage).setOnClickListener(this);
		// These names follow the byte order of the taste profile. The loop stops at whichever of
		// the two lists is shorter.
		String[] tasteIds = { "salty", "sweetness", "sour", "bitters", "pungency" };
		for (int i = 0; i < tasteIds.length && i < arrTastes.length; i++) {
			setHeaderText(header, "ve_act_bas_his_text_taste_" + tasteIds[i], arrTastes[i]);
		}
		// The header layout is shared with section headers, so its section part is hidden in the
		// shop header.
		header.findViewById(res.getIdentifier("ve_common_section", "id", mPackageName)).setVisibility(View.GONE);
		linear.addView(header);

		for (int i = 0; i < mDishes.size(); i++) {
			String[] dish = mDishes.get(i);
			if (mSections.get(i) != null) {
				// a section starts with a header showing only its name
				View section = inflater.inflate(nLayoutHeader, linear, false);
				section.findViewById(res.getIdentifier("ve_act_bas_his_linear_header", "id", mPackageName)).setVisibility(View.GONE);
				section.findViewById(res.getIdentifier("ve_act_bas_his_linear_taste", "id", mPackageName)).setVisibility(View.GONE);
				setHeaderText(section, "ve_common_textSection", mSections.get(i));
				linear.addView(section);
			}
			View row = inflater.inflate(nLayoutRow, linear, false);
			setHeaderText(row, "ve_act_bas_his_text_name", dish[0]);
			setHeaderText(row, "ve_act_bas_his_text_roman_language", dish[1]);
			setHeaderText(row, "ve_act_bas_his_text_material", materialText(dish[2], dish[5], arrTabooMaterial, arrTabooFood));
			setHeaderText(row, "ve_act_bas_his_text_recipe", dish[3]);
			// The currency text prefixes the price without a space. For example, a code with no
			// currency string, "USD", and price "12" give "USD12".
			setHeaderText(row, "ve_act_bas_his_text_money", dish[4] == null ? null : mCurrency + dish[4]);
			ImageView imgGraph = (ImageView) row.findViewById(res.getIdentifier("ve_act_bas_his_img_graph", "id", mPackageName));
			if (mTastes.get(i) != null) {
				imgGraph.setImageBitmap(tasteGraph(mTastes.get(i)));
			} else {
				imgGraph.setVisibility(View.GONE);
			}
			// Every amount starts at "0" to match the zeroed mQuantity.
			mTextAmount[i] = (TextView) row.findViewById(res.getIdentifier("ve_act_bas_his_text_amount", "id", mPackageName));
			mTextAmount[i].setText("0");
			View btnUp = row.findViewById(mIdBtnQtyUp);
			View btnDown = row.findViewById(mIdBtnQtyDown);
			// The tag holds the dish index as an Integer, which onClick unboxes to find the
			// quantity and amount view.
			btnUp.setTag(Integer.valueOf(i));
			btnDown.setTag(Integer.valueOf(i));
			btnUp.setOnClickListener(this);
			btnDown.setOnClickListener(this);
			linear.addView(row);
		}
	}

	/**
	 * Shows the text in the named text view of the row, or hides the view when there is none.
	 */
	private TextView setHeaderText(View parent, String strIdName, String strText) {
		// The id is resolved by name and searched only inside the given parent, so each inflated
		// row or header gets its own views.
		TextView textView = (TextView) parent.findViewById(getResources().getIdentifier(strIdName, "id", mPackageName));
		if (strText == null || strText.length() < 1) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(strText);
		}
		return textView;
	}

	/**
	 * The ingredients, then the taboo foods named for the dish's taboo material codes; codes the
	 * material array lacks are left out.
	 */
	static String materialText(String strIngredients, String strTaboo, String[] arrTabooMaterial, String[] arrTabooFood) {
		StringBuilder sb = new StringBuilder();
		if (strIngredients != null) {
			sb.append(strIngredients);
		}
		if (strTaboo != null) {
			StringBuilder sbTaboo = new StringBuilder();
			// Codes are trimmed and matched without regard to case against the material array, and
			// the food at the same index is named. For example, "a, B" with materials {"A","B"}
			// and foods {"Pork","Beef"} gives "Pork, Beef".
			for (String strCode : strTaboo.split(",")) {
				for (int i = 0; i < arrTabooMaterial.length && i < arrTabooFood.length; i++) {
					if (arrTabooMaterial[i].equalsIgnoreCase(strCode.trim())) {
						if (sbTaboo.length() > 0) {
							sbTaboo.append(", ");
						}
						sbTaboo.append(arrTabooFood[i]);
						break;
					}
				}
			}
			if (sbTaboo.length() > 0) {
				if (sb.length() > 0) {
					// Ingredients and taboo foods go on separate lines only when both are present.
					sb.append("\n");
				}
				sb.append(sbTaboo);
			}
		}
		return sb.toString();
	}

	/**
	 * A bar per taste, its height the taste's level.
	 */
	private Bitmap tasteGraph(byte[] tastes) {
		int[] colors = { Color.BLUE, Color.MAGENTA, Color.YELLOW, Color.DKGRAY, Color.RED };
		// Each bar is 10 px wide and each level 10 px high, so the bitmap is 50 by 50. A level of
		// 3 for the second taste fills x 11 to 19 and y 20 to 50, which leaves 1 px gaps between
		// bars.
		int nBar = 10;
		Bitmap bitmap = Bitmap.createBitmap(nBar * colors.length, nBar * TASTE_MAX, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		for (int i = 0; i < colors.length && i < tastes.length; i++) {
			// Bytes are signed, so values are clamped to 0 through 5 before drawing.
			int nLevel = Math.max(0, Math.min(TASTE_MAX, tastes[i]));
			paint.setColor(colors[i]);
			canvas.drawRect(i * nBar + 1, (TASTE_MAX - nLevel) * nBar, (i + 1) * nBar - 1, TASTE_MAX * nBar, paint);
		}
		return bitmap;
	}

	/**
	 * The currency's text (ve_common_currency_&lt;code&gt;), or the code itself when there is none.
	 */
	private String currencyText(String strCode) {
		if (strCode == null) {
			return "";
		}
		// Lowercasing with Locale.US keeps the resource name the same on every device locale; for
		// example, "USD" looks up ve_common_currency_usd. The id is 0 when there is no such
		// string.
		int nId = getResources().getIdentifier("ve_common_currency_" + strCode.toLowerCase(Locale.US), "string", mPackageName);
		return (nId != 0) ? getString(nId) : strCode;
	}

	/**
	 * The suffix of the language's arrays, chosen by the content's language code as the bill does;
	 * unknown codes use English.
	 */
	static String languageSuffix(int nLanguage) {
		// Codes 8 and 9 both map to Spanish, and any code not listed, including 0, maps to
		// English.
		switch (nLanguage) {
		case 1:
			return "ko";
		case 3:
			return "ja";
		case 4:
			return "cn";
		case 5:
			return "de";
		case 7:
			return "fr";
		case 8:
		case 9:
			return "es";
		case 10:
			return "ar";
		case 13:
			return "th";
		case 15:
			return "tw";
		default:
			return "en";
		}
	}

	@Override
	public void onClick(View v) {
		int nId = v.getId();
		if (nId == mIdBtnQtyUp || nId == mIdBtnQtyDown) {
			// Only the quantity buttons carry a tag, which showMenu sets to their dish index.
			int nIndex = (Integer) v.getTag();
			if (nId == mIdBtnQtyUp) {
				mQuantity[nIndex]++;
			} else if (mQuantity[nIndex] > 0) {
				mQuantity[nIndex]--;
			}
			mTextAmount[nIndex].setText(Integer.toString(mQuantity[nIndex]));
		} else {
			Intent intent = null;
			if (nId == mIdTextPhone) {
				intent = ContentPage.telIntent(mPhone);
			} else if (nId == mIdTextAddress) {
				intent = ContentPage.mapIntent(mAddress);
			} else if (nId == mIdTextUrl) {
				intent = ContentPage.homepageIntent(mHomepage);
			}
			if (intent != null) {
				// When no app can handle the intent, the failure is only logged.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e(TAG, "" + e.getMessage());
				}
			}
		}
	}

	/**
	 * Starts the bill with the dishes of quantity one or more; with none the order is refused.
	 */
	private void order() {
		Intent intent = new Intent(this, FoodOrderActivity.class);
		int nNumber = 0;
		for (int i = 0; i < mDishes.size(); i++) {
			if (mQuantity[i] > 0) {
				String[] dish = mDishes.get(i);
				// Chosen dishes are numbered from ORDER0 with {name, price, quantity}. For
				// example, quantities [0, 2, 1] give ORDER0 for dish 1 with "2", ORDER1 for dish 2
				// with "1", and NUMBER 2.
				intent.putExtra("ORDER" + nNumber, new String[] { dish[0], dish[4], Integer.toString(mQuantity[i]) });
				nNumber++;
			}
		}
		if (nNumber == 0) {
			Toast.makeText(getApplicationContext(), ResourceChecker.getResString(getResources(), mStringNotCheck),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The bill receives the content's language code under ORDER_NUM, together with the tax
		// text and the currency text.
		intent.putExtra("ORDER_NUM", mLanguage);
		intent.putExtra("NUMBER", nNumber);
		intent.putExtra("TAX", mTax);
		intent.putExtra("CURRENCY", mCurrency);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// With no board loaded, no menu is shown, so order, delete and share cannot run on empty
		// data.
		if (mPageId == null) {
			return false;
		}
		getMenuInflater().inflate(mMenuTasteMenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int nMenuId = item.getItemId();
		if (nMenuId == mIdMenuOrder) {
			order();
		} else if (nMenuId == mIdMenuDelete) {
			// Type 9 makes deletePage remove the row from VMRCFLPG_T, and the content header when
			// this was its last page.
			ContentPage.confirmDelete(this, 9, mContentsNo, mPageId, mFilePath);
		} else if (nMenuId == mIdMenuShare) {
			ContentPage.share(this, 9, mContentsNo, mPageId);
		}
		return super.onOptionsItemSelected(item);
	}
}
