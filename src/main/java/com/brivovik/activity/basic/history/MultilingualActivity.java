/*
 * Picks one language variant of a content item from a list passed in the launching intent and
 * hands it to IntentManager.displayData. onCreate looks up every layout, view id, string and
 * drawable by name through Resources.getIdentifier and keeps the ids in fields. It then sets the
 * title, reads the "multilingual" extra and calls updateList. updateList prefers the device
 * language, falls back to language code 2 and then to the first entry. MultiDataAdapter and
 * getLanguage show variants as rows labelled by language name, and onItemClick sends a tapped row
 * to the same display call, so both depend on onCreate having filled the id fields first.
 */
package com.brivovik.activity.basic.history;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.activity.common.IntentManager;
import com.brivovik.common.code.type.ContentsType;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.TitleBarInfo;

import java.util.ArrayList;

/**
 * Activity that receives a list of ContentsType records, one per language. It forwards the record
 * best suited to the device language, and can also list the variants for the user to choose from.
 */
public class MultilingualActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private final String TAG = MultilingualActivity.class.getName();

	/**
	 * Bound in onCreate after setContentView; it stays null before that, and updateList does not
	 * touch it.
	 */
	private ListView mListView = null;
	/**
	 * Ids for the row layout, the list view and the row's language text view, all looked up by
	 * name at runtime. getIdentifier returns 0 when a name is missing, so a missing resource shows
	 * up only where the id is used.
	 */
	private int mLayoutMultilingualDbRow;
	private int mIdList;
	private int mIdTextLanguage;
	/**
	 * String resource ids for language names, all 0 until onCreate fills them. Calling getString
	 * on a 0 id throws Resources.NotFoundException, so getLanguage must not run before onCreate.
	 */
	private int mStringTranslate_lang_auto;
	private int mStringTranslate_lang_afrikaans;
	private int mStringTranslate_lang_albanian;
	private int mStringTranslate_lang_arabic;
	private int mStringTranslate_lang_armenian;
	private int mStringTranslate_lang_azerbaijani;
	private int mStringTranslate_lang_basque;
	private int mStringTranslate_lang_belarusian;
	private int mStringTranslate_lang_bulgarian;
	private int mStringTranslate_lang_catalan;
	private int mStringTranslate_lang_chinese;
	private int mStringTranslate_lang_chinese_simplified;
	private int mStringTranslate_lang_chinese_traditional;
	private int mStringTranslate_lang_croatian;
	private int mStringTranslate_lang_czech;
	private int mStringTranslate_lang_danish;
	private int mStringTranslate_lang_dutch;
	private int mStringTranslate_lang_english;
	private int mStringTranslate_lang_estonian;
	private int mStringTranslate_lang_filipino;
	private int mStringTranslate_lang_finnish;
	private int mStringTranslate_lang_french;
	private int mStringTranslate_lang_galician;
	private int mStringTranslate_lang_georgian;
	private int mStringTranslate_lang_german;
	private int mStringTranslate_lang_greek;
	private int mStringTranslate_lang_gujarati;
	private int mStringTranslate_lang_haitian;
	private int mStringTranslate_lang_hebrew;
	private int mStringTranslate_lang_hindi;
	private int mStringTranslate_lang_icelandic;
	private int mStringTranslate_lang_indonesian;
	private int mStringTranslate_lang_irish;
	private int mStringTranslate_lang_italian;
	private int mStringTranslate_lang_japanese;
	private int mStringTranslate_lang_korean;
	private int mStringTranslate_lang_latin;
	private int mStringTranslate_lang_latvian;
	private int mStringTranslate_lang_lithuanian;
	private int mStringTranslate_lang_malay;
	private int mStringTranslate_lang_maltese;
	private int mStringTranslate_lang_norwegian;
	private int mStringTranslate_lang_persian;
	private int mStringTranslate_lang_polish;
	private int mStringTranslate_lang_portuguese;
	private int mStringTranslate_lang_romanian;
	private int mStringTranslate_lang_russian;
	private int mStringTranslate_lang_serbian;
	private int mStringTranslate_lang_slovak;
	private int mStringTranslate_lang_slovenian;
	private int mStringTranslate_lang_spanish;
	private int mStringTranslate_lang_swahili;
	private int mStringTranslate_lang_swedish;
	private int mStringTranslate_lang_thai;
	private int mStringTranslate_lang_turkish;
	private int mStringTranslate_lang_ukrainian;
	private int mStringTranslate_lang_urdu;
	private int mStringTranslate_lang_vietnamese;
	private int mStringTranslate_lang_welsh;
	private int mStringTranslate_lang_yiddish;
	private int mStringTranslate_langlist_from;
	private int mStringTranslate_langlist_to;
	/**
	 * Despite the langlist prefix, this is filled from "ve_common_translate_lang_hungarian", and
	 * getLanguage uses it for code 41.
	 */
	private int mStringTranslate_langlist_hungarian;
	private int mStringTranslate_lang_uzbek;
	private int mStringTranslate_lang_macedonian;
	private int mStringTranslate_lang_kazakh;

	/**
	 * Row backgrounds that getView picks by a row's position: rounded top for the first row,
	 * rounded bottom for the last, fully rounded for a single row and the plain selector for rows
	 * in between.
	 */
	private int mDrawaBottomRound;
	private int mDrawaRound;
	private int mDrawaTopRound;
	private int mDrawaItemSelector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Build.VERSION.SDK is the API level as a string, so it is parsed before comparing. On
		// level 10 and below the window title is removed, and requestWindowFeature has to run
		// before setContentView, otherwise the platform throws.
		if (Integer.parseInt(Build.VERSION.SDK) <= 10) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		// All resources are found by name against this package rather than through generated R
		// constants. Renaming a resource therefore breaks only at runtime, as a 0 id.
		Resources res = getResources();
		String strPackageName = getPackageName();

		setContentView(res.getIdentifier(
				"ve_act_bas_his_multilingualactivity", "layout",
				strPackageName));

		// Only MultiDataAdapter uses this row layout and the text view id below.
		mLayoutMultilingualDbRow = res.getIdentifier(
				"ve_act_bas_his_multilingual_db_row", "layout", strPackageName);
		mIdList = res.getIdentifier("ve_act_bas_his_list", "id", strPackageName);
		mIdTextLanguage = res.getIdentifier("ve_act_bas_his_text_language",
				"id", strPackageName);
		mStringTranslate_lang_afrikaans = res.getIdentifier(
				"ve_common_translate_lang_afrikaans", "string", strPackageName);
		mStringTranslate_lang_albanian = res.getIdentifier(
				"ve_common_translate_lang_albanian", "string", strPackageName);
		mStringTranslate_lang_arabic = res.getIdentifier(
				"ve_common_translate_lang_arabic", "string", strPackageName);
		mStringTranslate_lang_armenian = res.getIdentifier(
				"ve_common_translate_lang_armenian", "string", strPackageName);
		mStringTranslate_lang_auto = res.getIdentifier(
				"ve_common_translate_lang_auto", "string", strPackageName);
		mStringTranslate_lang_azerbaijani = res.getIdentifier(
				"ve_common_translate_lang_azerbaijani", "string",
				strPackageName);
		mStringTranslate_lang_basque = res.getIdentifier(
				"ve_common_translate_lang_basque", "string", strPackageName);
		mStringTranslate_lang_belarusian = res.getIdentifier(
				"ve_common_translate_lang_belarusian", "string", strPackageName);
		mStringTranslate_lang_bulgarian = res.getIdentifier(
				"ve_common_translate_lang_bulgarian", "string", strPackageName);
		mStringTranslate_lang_catalan = res.getIdentifier(
				"ve_common_translate_lang_catalan", "string", strPackageName);
		mStringTranslate_lang_chinese = res.getIdentifier(
				"ve_common_translate_lang_chinese", "string", strPackageName);
		mStringTranslate_lang_chinese_simplified = res.getIdentifier(
				"ve_common_translate_lang_chinese_simplified", "string",
				strPackageName);
		mStringTranslate_lang_chinese_traditional = res.getIdentifier(
				"ve_common_translate_lang_chinese_traditional", "string",
				strPackageName);
		mStringTranslate_lang_croatian = res.getIdentifier(
				"ve_common_translate_lang_croatian", "string", strPackageName);
		mStringTranslate_lang_czech = res.getIdentifier(
				"ve_common_translate_lang_czech", "string", strPackageName);
		mStringTranslate_lang_danish = res.getIdentifier(
				"ve_common_translate_lang_danish", "string", strPackageName);
		mStringTranslate_lang_dutch = res.getIdentifier(
				"ve_common_translate_lang_dutch", "string", strPackageName);
		mStringTranslate_lang_english = res.getIdentifier(
				"ve_common_translate_lang_english", "string", strPackageName);
		mStringTranslate_lang_estonian = res.getIdentifier(
				"ve_common_translate_lang_estonian", "string", strPackageName);
		mStringTranslate_lang_filipino = res.getIdentifier(
				"ve_common_translate_lang_filipino", "string", strPackageName);
		mStringTranslate_lang_finnish = res.getIdentifier(
				"ve_common_translate_lang_finnish", "string", strPackageName);
		mStringTranslate_lang_french = res.getIdentifier(
				"ve_common_translate_lang_french", "string", strPackageName);
		mStringTranslate_lang_galician = res.getIdentifier(
				"ve_common_translate_lang_galician", "string", strPackageName);
		mStringTranslate_lang_georgian = res.getIdentifier(
				"ve_common_translate_lang_georgian", "string", strPackageName);
		mStringTranslate_lang_german = res.getIdentifier(
				"ve_common_translate_lang_german", "string", strPackageName);
		mStringTranslate_lang_greek = res.getIdentifier(
				"ve_common_translate_lang_greek", "string", strPackageName);
		mStringTranslate_lang_gujarati = res.getIdentifier(
				"ve_common_translate_lang_gujarati", "string", strPackageName);
		mStringTranslate_lang_haitian = res.getIdentifier(
				"ve_common_translate_lang_haitian", "string", strPackageName);
		mStringTranslate_lang_hebrew = res.getIdentifier(
				"ve_common_translate_lang_hebrew", "string", strPackageName);
		mStringTranslate_lang_hindi = res.getIdentifier(
				"ve_common_translate_lang_hindi", "string", strPackageName);
		mStringTranslate_lang_icelandic = res.getIdentifier(
				"ve_common_translate_lang_icelandic", "string", strPackageName);
		mStringTranslate_lang_indonesian = res.getIdentifier(
				"ve_common_translate_lang_indonesian", "string", strPackageName);
		mStringTranslate_lang_irish = res.getIdentifier(
				"ve_common_translate_lang_irish", "string", strPackageName);
		mStringTranslate_lang_italian = res.getIdentifier(
				"ve_common_translate_lang_italian", "string", strPackageName);
		mStringTranslate_lang_japanese = res.getIdentifier(
				"ve_common_translate_lang_japanese", "string", strPackageName);
		mStringTranslate_lang_korean = res.getIdentifier(
				"ve_common_translate_lang_korean", "string", strPackageName);
		mStringTranslate_lang_latin = res.getIdentifier(
				"ve_common_translate_lang_latin", "string", strPackageName);
		mStringTranslate_lang_latvian = res.getIdentifier(
				"ve_common_translate_lang_latvian", "string", strPackageName);
		mStringTranslate_lang_lithuanian = res.getIdentifier(
				"ve_common_translate_lang_lithuanian", "string", strPackageName);
		mStringTranslate_lang_malay = res.getIdentifier(
				"ve_common_translate_lang_malay", "string", strPackageName);
		mStringTranslate_lang_maltese = res.getIdentifier(
				"ve_common_translate_lang_maltese", "string", strPackageName);
		mStringTranslate_lang_norwegian = res.getIdentifier(
				"ve_common_translate_lang_norwegian", "string", strPackageName);
		mStringTranslate_lang_persian = res.getIdentifier(
				"ve_common_translate_lang_persian", "string", strPackageName);
		mStringTranslate_lang_polish = res.getIdentifier(
				"ve_common_translate_lang_polish", "string", strPackageName);
		mStringTranslate_lang_portuguese = res.getIdentifier(
				"ve_common_translate_lang_portuguese", "string", strPackageName);
		mStringTranslate_lang_romanian = res.getIdentifier(
				"ve_common_translate_lang_romanian", "string", strPackageName);
		mStringTranslate_lang_russian = res.getIdentifier(
				"ve_common_translate_lang_russian", "string", strPackageName);
		mStringTranslate_lang_serbian = res.getIdentifier(
				"ve_common_translate_lang_serbian", "string", strPackageName);
		mStringTranslate_lang_slovak = res.getIdentifier(
				"ve_common_translate_lang_slovak", "string", strPackageName);
		mStringTranslate_lang_slovenian = res.getIdentifier(
				"ve_common_translate_lang_slovenian", "string", strPackageName);
		mStringTranslate_lang_spanish = res.getIdentifier(
				"ve_common_translate_lang_spanish", "string", strPackageName);
		mStringTranslate_lang_swahili = res.getIdentifier(
				"ve_common_translate_lang_swahili", "string", strPackageName);
		mStringTranslate_lang_swedish = res.getIdentifier(
				"ve_common_translate_lang_swedish", "string", strPackageName);
		mStringTranslate_lang_thai = res.getIdentifier(
				"ve_common_translate_lang_thai", "string", strPackageName);
		mStringTranslate_lang_turkish = res.getIdentifier(
				"ve_common_translate_lang_turkish", "string", strPackageName);
		mStringTranslate_lang_ukrainian = res.getIdentifier(
				"ve_common_translate_lang_ukrainian", "string", strPackageName);
		mStringTranslate_lang_urdu = res.getIdentifier(
				"ve_common_translate_lang_urdu", "string", strPackageName);
		mStringTranslate_lang_vietnamese = res.getIdentifier(
				"ve_common_translate_lang_vietnamese", "string", strPackageName);
		mStringTranslate_lang_welsh = res.getIdentifier(
				"ve_common_translate_lang_welsh", "string", strPackageName);
		mStringTranslate_lang_yiddish = res.getIdentifier(
				"ve_common_translate_lang_yiddish", "string", strPackageName);
		mStringTranslate_langlist_from = res
				.getIdentifier("ve_common_translate_langlist_from", "string",
						strPackageName);
		mStringTranslate_langlist_to = res.getIdentifier(
				"ve_common_translate_langlist_to", "string", strPackageName);

		mStringTranslate_langlist_hungarian = res.getIdentifier(
				"ve_common_translate_lang_hungarian", "string", strPackageName);
		mStringTranslate_lang_uzbek = res.getIdentifier(
				"ve_common_translate_lang_uzbek", "string", strPackageName);
		mStringTranslate_lang_macedonian = res.getIdentifier(
				"ve_common_translate_lang_macedonian", "string",
				strPackageName);
		mStringTranslate_lang_kazakh = res.getIdentifier(
				"ve_common_translate_lang_kazakh", "string", strPackageName);

		mDrawaBottomRound = res.getIdentifier("ve_common_bottom_round",
				"drawable", strPackageName);
		mDrawaRound = res
				.getIdentifier("ve_common_round", "drawable", strPackageName);
		mDrawaTopRound = res.getIdentifier("ve_common_top_round", "drawable",
				strPackageName);
		mDrawaItemSelector = res.getIdentifier("ve_common_item_selector",
				"drawable", strPackageName);
		
		// The title bar text comes from a string that is also looked up by name, and it is set
		// before any record is forwarded.
		int nStringMultilingualChoose = res.getIdentifier("ve_common_multilingual_choose", "string",strPackageName);
		TitleBarInfo titleBar = new TitleBarInfo(this);
		titleBar.setTitleInfo(getString(nStringMultilingualChoose));

		// Unchecked cast of the serialized extra. It is null when the intent carries no
		// "multilingual" extra, and updateList handles that by finishing.
		ArrayList<ContentsType> contentsList = (ArrayList<ContentsType>) getIntent()
				.getSerializableExtra("multilingual");

		mListView = (ListView) findViewById(mIdList);
		// Runs the selection straight away, so the record is forwarded during onCreate itself.
		updateList(contentsList);
	}

	/**
	 * Item click handler for a list of variants. The tapped row's record goes to the same
	 * displayData call that updateList uses, with 0 as the second argument.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// getItemAtPosition can return null, for example for header or footer rows, so only a real
		// item is cast and forwarded.
		if (parent.getItemAtPosition(position) != null) {
			ContentsType record = (ContentsType) parent
					.getItemAtPosition(position);
			IntentManager.get().displayData(this, 0, record);
		}
	}

	/**
	 * Chooses one record and forwards it. A null or empty list makes the activity finish with
	 * nothing forwarded.
	 */
	private void updateList(ArrayList<ContentsType> contentsList) {
		// A null list or one with more than one entry calls finish here. finish only schedules the
		// close and does not leave the method, so a list with several entries still goes through
		// the selection below.
		if (contentsList == null || 1 < contentsList.size()) {
			finish();
		}
		// nothing to display
		if (contentsList == null || contentsList.isEmpty()) {
			finish();
			return;
		}

		ContentsType record = null;
		// The loop keeps the first exact match for the device language and stops there. Any code-2
		// record seen before that is remembered, and a later code-2 record replaces an earlier
		// one. With device code 5 and languages [1, 2, 5], the record at index 2 wins. With device
		// code 5 and [2, 1, 2], no match is found, so the code-2 record at index 2 is kept.
		int nLanguage = DeviceInfo.getVeLanguageType();
		for (int i = 0; i < contentsList.size(); i++) {
			if (nLanguage == contentsList.get(i).getLanguage()) {
				record = contentsList.get(i);
				break;
			} else if (2 == contentsList.get(i).getLanguage()) {
				// ENG
				record = contentsList.get(i);
			}
		}

		// If there is neither a device-language match nor a code-2 record, the first entry is
		// forwarded, so a non-empty list always forwards exactly one record.
		if (record != null) {
			IntentManager.get().displayData(this, 0, record);
		} else {
			IntentManager.get().displayData(this, 0, contentsList.get(0));
		}
	}

	/**
	 * Adapter that shows each ContentsType as one row with its language name. It reads the outer
	 * activity's resource id fields, so it only works after onCreate has run.
	 */
	class MultiDataAdapter extends BaseAdapter {
		ArrayList<ContentsType> contentList;
		Context mContext;
		LayoutInflater Inflater;
		int mLayout;

		/**
		 * Stores the given list as it is, so getCount, getItem and getView all read that same
		 * list. The inflater comes from the context's system service.
		 */
		public MultiDataAdapter(Context context, int layout,
				ArrayList<ContentsType> mContentList) {
			mContext = context;
			Inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentList = mContentList;
			mLayout = layout;
		}

		@Override
		public int getCount() {
			// Expects a non-null list; the row count is the list size as it was passed in.
			return contentList.size();
		}

		@Override
		public Object getItem(int position) {
			return contentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are simply positions, so they are stable only while the list is not
			// changed.
			return position;
		}

		/**
		 * Holder field shared by all getView calls. It is reset from the row's tag on every call,
		 * so it never carries one row's views over to another row.
		 */
		private ViewHolder mHolder = null;

		/**
		 * Caches the row's language TextView so that a recycled row does not repeat findViewById.
		 */
		class ViewHolder {
			TextView mTextLanguage = null;

			/**
			 * Drops the TextView reference before running the superclass finalizer.
			 */
			@Override
			public void finalize() throws Throwable {
				mTextLanguage = null;
				super.finalize();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Bind the data efficiently with the holder.
			if (convertView == null) {
				// Inflates with attachToRoot false because the ListView attaches the row itself.
				// The holder is stored as the view's tag for reuse.
				convertView = Inflater.inflate(mLayout, parent, false);
				mHolder = new ViewHolder();
				mHolder.mTextLanguage = (TextView) convertView
						.findViewById(mIdTextLanguage);
				convertView.setTag(mHolder);
			}

			// Background depends on the row's position in the list
			if (getCount() == 1)
				convertView
						.setBackgroundResource(MultilingualActivity.this.mDrawaRound);
			else if (position == 0)
				convertView
						.setBackgroundResource(MultilingualActivity.this.mDrawaTopRound);
			else if (position == getCount() - 1)
				convertView
						.setBackgroundResource(MultilingualActivity.this.mDrawaBottomRound);
			else
				convertView
						.setBackgroundResource(MultilingualActivity.this.mDrawaItemSelector);

			// The holder is read back from the tag on every call because recycled views skip the
			// creation branch above.
			ContentsType record = contentList.get(position);
			mHolder = (ViewHolder) convertView.getTag();
			// Turns the record's numeric language code into a localized name through getLanguage.
			mHolder.mTextLanguage.setText(getLanguage(record.getLanguage()));

			return convertView;
		}
	}

	/**
	 * Maps a numeric language code to a localized language name using the string ids filled in
	 * onCreate. Codes with no case, such as 0, 22 or 50, are not listed separately; only 1 to 49
	 * have cases.
	 */
	public String getLanguage(int language) {
		String strLanguage;
		switch (language) {
		// Some codes share a name: 2 and 6 are English, 8 and 9 Spanish, 17 and 18 Dutch, and 22
		// and 23 Portuguese. Code 2 is also the fallback that updateList uses.
		case 2:
		case 6:
			strLanguage = getString(mStringTranslate_lang_english);
			break;
		case 1:
			strLanguage = getString(mStringTranslate_lang_korean);
			break;
		case 3:
			strLanguage = getString(mStringTranslate_lang_japanese);
			break;
		case 4:
			strLanguage = getString(mStringTranslate_lang_chinese_simplified);
			break;
		case 5:
			strLanguage = getString(mStringTranslate_lang_german);
			break;
		case 7:
			strLanguage = getString(mStringTranslate_lang_french);
			break;
		case 8:
		case 9:
			strLanguage = getString(mStringTranslate_lang_spanish);
			break;
		case 10:
			strLanguage = getString(mStringTranslate_lang_arabic);
			break;
		case 11:
			strLanguage = getString(mStringTranslate_lang_czech);
			break;
		case 12:
			strLanguage = getString(mStringTranslate_lang_russian);
			break;
		case 13:
			strLanguage = getString(mStringTranslate_lang_thai);
			break;
		case 14:
			strLanguage = getString(mStringTranslate_lang_danish);
			break;
		case 15:
			strLanguage = getString(mStringTranslate_lang_chinese_traditional);
			break;
		case 16:
			strLanguage = getString(mStringTranslate_lang_turkish);
			break;
		case 17:
		case 18:
			strLanguage = getString(mStringTranslate_lang_dutch);
			break;
		case 19:
			strLanguage = getString(mStringTranslate_lang_italian);
			break;
		case 20:
			strLanguage = getString(mStringTranslate_lang_norwegian);
			break;
		case 21:
			strLanguage = getString(mStringTranslate_lang_polish);
			break;
		case 23:
		case 22:
			strLanguage = getString(mStringTranslate_lang_portuguese);
			break;
		case 24:
			strLanguage = getString(mStringTranslate_lang_swedish);
			break;
		case 25:
			strLanguage = getString(mStringTranslate_lang_greek);
			break;
		case 26:
			strLanguage = getString(mStringTranslate_lang_latvian);
			break;
		case 27:
			strLanguage = getString(mStringTranslate_lang_finnish);
			break;
		case 28:
			strLanguage = getString(mStringTranslate_lang_hebrew);
			break;
		case 29:
			strLanguage = getString(mStringTranslate_lang_icelandic);
			break;
		case 30:
			strLanguage = getString(mStringTranslate_lang_lithuanian);
			break;
		case 31:
			strLanguage = getString(mStringTranslate_lang_slovak);
			break;
		case 32:
			strLanguage = getString(mStringTranslate_lang_estonian);
			break;
		case 33:
			strLanguage = getString(mStringTranslate_lang_slovenian);
			break;
		case 34:
			strLanguage = getString(mStringTranslate_lang_malay);
			break;
		case 35:
			strLanguage = getString(mStringTranslate_lang_welsh);
			break;
		case 36:
			strLanguage = getString(mStringTranslate_lang_vietnamese);
			break;
		case 37:
			strLanguage = getString(mStringTranslate_lang_albanian);
			break;
		case 38:
			strLanguage = getString(mStringTranslate_lang_bulgarian);
			break;
		case 39:
			strLanguage = getString(mStringTranslate_lang_croatian);
			break;
		case 40:
			strLanguage = getString(mStringTranslate_lang_persian);
			break;
		case 41:
			strLanguage = getString(mStringTranslate_langlist_hungarian);
			break;
		case 42:
			strLanguage = getString(mStringTranslate_lang_kazakh);
			break;
		case 43:
			strLanguage = getString(mStringTranslate_lang_macedonian);
			break;
		case 44:
			strLanguage = getString(mStringTranslate_lang_romanian);
			break;
		case 45:
			strLanguage = getString(mStringTranslate_lang_serbian);
			break;
		case 46:
			strLanguage = getString(mStringTranslate_lang_indonesian);
			break;
		case 47:
			strLanguage = getString(mStringTranslate_lang_ukrainian);
			break;
		case 48:
			strLanguage = getString(mStringTranslate_lang_urdu);
			break;
		case 49:
			strLanguage = getString(mStringTranslate_lang_uzbek);
			break;
		// Any code without a case, including 0, negative numbers and anything above 49, is shown
		// as English.
		default:
			strLanguage = getString(mStringTranslate_lang_english);
			break;
		}
		return strLanguage;
	}
}
