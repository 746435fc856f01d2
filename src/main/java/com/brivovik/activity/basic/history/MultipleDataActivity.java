/*
 * Shows a list of records received in the "multiplelist" intent extra, one checkbox row per
 * record, and saves the checked ones. onCreate resolves every layout, id, string, drawable and
 * menu by name. It then has updateList build the adapter and the parallel mArrayCheckBox array,
 * set to all true, and has selectAllToggle mark the rows checked in the ListView. Check state
 * lives in two places that the code keeps in step: mArrayCheckBox, which getView draws from, and
 * the ListView's choice state, which saveItem reads. Tapping a row opens a detail screen for name
 * cards and for one leaflet style. Save inserts each checked record through IntentManager and
 * closes the screen when no insert fails and at least one succeeds.
 */
package com.brivovik.activity.basic.history;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovik.activity.basic.contact.ContactActivity;
import com.brivovik.activity.common.BaseActivity;
import com.brivovik.activity.common.IntentManager;
import com.brivovik.common.code.type.ContentsType;
import com.brivovik.common.code.type.TypeMultiple;
import com.brivovik.common.code.type.TypeNameCard;
import com.brivovik.common.code.type.TypeSchedule;
import com.brivovik.common.code.type.TypeWbXml2;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.StringUtil;
import com.brivovik.common.util.TitleBarInfo;
import com.brivovik.common.widget.WaitDlg;

import java.util.ArrayList;

/**
 * Handles row taps through OnItemClickListener and the two bottom buttons through onClick, which
 * also runs the BaseActivity version first. Every resource handle below starts at 0 and is filled
 * in onCreate.
 */
public class MultipleDataActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	// Log Name Tag
	private static final String TAG = MultipleDataActivity.class.getName();

	/**
	 * Resource handles are looked up by name with getIdentifier in onCreate rather than through R
	 * constants. getIdentifier returns 0 for a name that does not exist in the package.
	 */
	private int mLayoutDbRow = 0;
	private int mLayoutListviewPadding = 0;
	private int mIdList = 0;
	private int mIdPageEmpty = 0;
	private int mIdPageList = 0;
	private int mIdTextEmpty = 0;
	private int mIdCheckSave = 0;
	private int mIdTextTitle = 0;
	private int mIdTextDate = 0;
	private int mIdTextSummary = 0;
	private int mIdTitleedit = 0;
	private int mIdSaveButton = 0;
	private int mIdCancelButton = 0;
	private int mIdMenuSave = 0;
	private int mIdMenuSeletectAll = 0;
	private int mIdIconType = 0;
	/**
	 * Handles for language names, filled in onCreate; getLanguage turns a name card's language
	 * index into one of these strings.
	 */
	private int mStringTranslate_lang_auto;
	private int mStringTranslate_lang_finnish;
	private int mStringTranslate_lang_english;
	private int mStringTranslate_lang_korean;
	private int mStringTranslate_lang_spanish;
	private int mStringTranslate_lang_italian;
	private int mStringTranslate_lang_german;
	private int mStringTranslate_lang_french;
	private int mStringTranslate_lang_chinese;
	private int mStringTranslate_lang_japanese;
	private int mStringTranslate_lang_arabic;
	private int mStringTranslate_lang_danish;
	private int mStringTranslate_lang_dutch;
	private int mStringTranslate_lang_greek;
	private int mStringTranslate_lang_norwegian;
	private int mStringTranslate_lang_polish;
	private int mStringTranslate_lang_portuguese;
	private int mStringTranslate_lang_russian;
	private int mStringTranslate_lang_swedish;
	private int mStringTranslate_lang_czech;
	private int mStringTranslate_lang_bulgarian;
	private int mStringTranslate_lang_hebrew;
	private int mStringTranslate_lang_icelandic;
	private int mStringTranslate_lang_indonesian;
	private int mStringTranslate_lang_malay;
	private int mStringTranslate_lang_persian;
	private int mStringTranslate_lang_romanian;
	private int mStringTranslate_lang_swahili;
	private int mStringTranslate_lang_thai;
	private int mStringTranslate_lang_urdu;
	private int mStringTranslate_lang_estonian;
	private int mStringTranslate_lang_hindi;
	private int mStringTranslate_lang_latvian;
	private int mStringTranslate_lang_lithuanian;
	private int mStringTranslate_lang_serbian;
	private int mStringTranslate_lang_slovenian;
	private int mStringTranslate_lang_turkish;
	private int mStringTranslate_lang_slovak;
	private int mStringTranslate_lang_chinese_traditional;
	private int mStringTranslate_lang_chinese_simplified;
	private int mStringTranslate_lang_afrikaans;
	private int mStringTranslate_lang_albanian;
	private int mStringTranslate_lang_armenian;
	private int mStringTranslate_lang_azerbaijani;
	private int mStringTranslate_lang_basque;
	private int mStringTranslate_lang_belarusian;
	private int mStringTranslate_lang_catalan;
	private int mStringTranslate_lang_croatian;
	private int mStringTranslate_lang_filipino;
	private int mStringTranslate_lang_galician;
	private int mStringTranslate_lang_georgian;
	private int mStringTranslate_lang_gujarati;
	private int mStringTranslate_lang_haitian;
	private int mStringTranslate_lang_irish;
	private int mStringTranslate_lang_kazakh;
	private int mStringTranslate_lang_latin;
	private int mStringTranslate_lang_macedonian;
	private int mStringTranslate_lang_maltese;
	private int mStringTranslate_lang_ukrainian;
	private int mStringTranslate_lang_vietnamese;
	private int mStringTranslate_lang_welsh;
	private int mStringTranslate_lang_yiddish;
	private int mStringTranslate_langlist_from;
	private int mStringTranslate_langlist_to;
	private int mStringTranslate_langlist_hungarian;
	private int mStringTranslate_lang_uzbek;

	/**
	 * String handles for toasts, the wait dialog, the context menu header and the title bar text
	 * chosen by updateList.
	 */
	private int mStringAddEvent = 0;
	private int mStringItemNoneselected = 0;
	private int mStringsavefailed = 0;
	private int mStringSvaeSuccess = 0;
	private int mStringContexttitle = 0;
	private int mStringSaving = 0;
	private int mStringWait = 0;
	private int mStringAddMultibarcode = 0;
	private int mStringBizcard = 0;
	private int mStringLeaflet = 0;
	private int mStringaddbizcard = 0;
	private int mStringaddsmartdizcard = 0;
	/**
	 * Row backgrounds, chosen by row position in getView, and row icons, chosen by record type.
	 */
	private int mDrawaBottomRound = 0;
	private int mDrawaRound = 0;
	private int mDrawaTopRound = 0;
	private int mDrawaItemSelector = 0;
	private int mDrawaIcNamecard = 0;
	private int mDrawaIcLeaflet = 0;
	private int mDrawaIcSchedule = 0;
	/**
	 * One menu resource serves both the options menu and the list's context menu, and both
	 * handlers dispatch on the same two item ids.
	 */
	private int mMenuHistorylistmenu = 0;

	/**
	 * Records to show, taken from the intent; it stays null when the extra is absent, which makes
	 * updateList show the empty page. The adapter holds this same list object, so a position in
	 * the ListView, the adapter and mArrayCheckBox always refers to the same record.
	 */
	private ArrayList<ContentsType> mContentList = null;
	private TitleBarInfo mtitleBarInfo;
	/**
	 * Mix of record types, set by updateList: 1 is name cards with type 9 records, 2 is name cards
	 * only, 3 is schedules without name cards, and 0 is anything else. Only the value 2 changes
	 * rendering: it adds the card language to name card titles.
	 */
	private int mContentType = 0;
	/**
	 * The first name card photo longer than one byte that getView has drawn; onItemClick lends it
	 * to cards that have no photo. It depends on draw order, so it stays null until such a row has
	 * been bound.
	 */
	private byte[] mPhoto = null;

	private LinearLayout mListPage = null;
	private RelativeLayout mEmptyPage = null;
	private ListView mListView = null;
	private MultiDataAdapter mAdapter = null;
	private TextView mTextEmpty;

	/**
	 * ListView 의 모든 아이템 선택 여부를 확인하기 위한 변수
	 */
	private boolean m_bSelectAll = false;

	/**
	 * Checkbox state per position, sized to mContentList and reset to all true in updateList.
	 * getView draws each checkbox from it, and the checkbox listener and selectAllToggle write it.
	 * onItemClick uses it to undo the ListView's own toggle. It is null until updateList finds
	 * records.
	 */
	private boolean[] mArrayCheckBox = null;

	/**
	 * Localized labels read once in onCreate; mStrLeaflet supplies the leaflet row title, while
	 * name card rows read the bizcard string again through getString.
	 */
	private String mStrBizcard = null;
	private String mStrLeaflet = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On API 10 and lower the window title is removed; requestWindowFeature has to run before
		// setContentView, which is why it comes first.
		if (android.os.Build.VERSION.SDK_INT <= 10)
			requestWindowFeature(Window.FEATURE_NO_TITLE);

		Resources resource = getResources();
		String strPackageName = getPackageName();
		// The screen layout is found by name; each view id resolved below must exist in this
		// layout or in the row layout, or findViewById returns null.
		setContentView(resource.getIdentifier(
				"ve_act_bas_his_multipledataactivity", "layout",
				strPackageName));

		// Row layout that MultiDataAdapter inflates for each record.
		this.mLayoutDbRow = resource.getIdentifier("ve_common_db_row",
				"layout", strPackageName);
		mLayoutListviewPadding = resource.getIdentifier(
				"ve_act_bas_his_listview_padding", "layout", strPackageName);
		mIdList = resource.getIdentifier("ve_act_bas_his_list", "id",
				strPackageName);
		mIdPageEmpty = resource.getIdentifier("ve_act_bas_his_pageempty", "id",
				strPackageName);
		mIdPageList = resource.getIdentifier("ve_act_bas_his_pagelist", "id",
				strPackageName);
		mIdTextEmpty = resource.getIdentifier("ve_act_bas_his_textemptylist",
				"id", strPackageName);
		// Id of the row checkbox; ListBtnClickListener compares the clicked view against it.
		mIdCheckSave = resource.getIdentifier("ve_common_checkDelete", "id",
				strPackageName);

		mIdTextTitle = resource.getIdentifier("ve_common_textTitle", "id",
				strPackageName);
		mIdTextSummary = resource.getIdentifier("ve_common_textsummary", "id",
				strPackageName);
		mIdTextDate = resource.getIdentifier("ve_common_textDate", "id",
				strPackageName);

		mIdTitleedit = resource.getIdentifier("ve_common_titleedit", "id",
				strPackageName);
		// The button ids are compared against the clicked view in onClick.
		mIdSaveButton = resource.getIdentifier("ve_act_bas_his_bottom_savebutton", "id", strPackageName);
		mIdCancelButton = resource.getIdentifier("ve_act_bas_his_bottom_closebutton", "id", strPackageName);
		
		// Item ids that both the options menu and the context menu handlers test for.
		this.mIdMenuSave = resource.getIdentifier("ve_act_bas_his_menu_save",
				"id", strPackageName);
		this.mIdMenuSeletectAll = resource.getIdentifier(
				"ve_act_bas_his_menu_seletectall", "id", strPackageName);

		this.mIdIconType = resource.getIdentifier("ve_common_icon_type", "id",
				strPackageName);

		mStringAddEvent = resource.getIdentifier("ve_common_add_event",
				"string", strPackageName);
		mStringItemNoneselected = resource.getIdentifier(
				"ve_common_history_item_noneselected", "string", strPackageName);
		mStringsavefailed = resource.getIdentifier("ve_common_save_failed",
				"string", strPackageName);
		mStringSvaeSuccess = resource.getIdentifier("ve_common_save_succeed",
				"string", strPackageName);
		mStringContexttitle = resource.getIdentifier("ve_common_contexttitle",
				"string", strPackageName);
		mStringSaving = resource.getIdentifier("ve_common_saving", "string",
				strPackageName);
		mStringWait = resource.getIdentifier("ve_common_wait", "string",
				strPackageName);

		mStringAddMultibarcode = resource.getIdentifier(
				"ve_common_add_multibarcode", "string", strPackageName);
		mStringBizcard = resource.getIdentifier("ve_common_history_bizcard",
				"string", strPackageName);
		mStringLeaflet = resource.getIdentifier("ve_common_history_leaflet",
				"string", strPackageName);
		// Language name handles, which getLanguage reads by card language index.
		mStringTranslate_lang_afrikaans = resource.getIdentifier("ve_common_translate_lang_afrikaans", "string", strPackageName);
		mStringTranslate_lang_albanian = resource.getIdentifier("ve_common_translate_lang_albanian", "string", strPackageName);
		mStringTranslate_lang_arabic = resource.getIdentifier("ve_common_translate_lang_arabic", "string", strPackageName);
		mStringTranslate_lang_armenian = resource.getIdentifier("ve_common_translate_lang_armenian", "string", strPackageName);
		mStringTranslate_lang_auto = resource.getIdentifier("ve_common_translate_lang_auto", "string", strPackageName);
		mStringTranslate_lang_azerbaijani = resource.getIdentifier("ve_common_translate_lang_azerbaijani", "string", strPackageName);
		mStringTranslate_lang_basque = resource.getIdentifier("ve_common_translate_lang_basque", "string", strPackageName);
		mStringTranslate_lang_belarusian = resource.getIdentifier("ve_common_translate_lang_belarusian", "string", strPackageName);
		mStringTranslate_lang_bulgarian = resource.getIdentifier("ve_common_translate_lang_bulgarian", "string", strPackageName);
		mStringTranslate_lang_catalan = resource.getIdentifier("ve_common_translate_lang_catalan", "string", strPackageName);
		mStringTranslate_lang_chinese = resource.getIdentifier("ve_common_translate_lang_chinese", "string", strPackageName);
		mStringTranslate_lang_chinese_simplified = resource.getIdentifier("ve_common_translate_lang_chinese_simplified", "string", strPackageName);
		mStringTranslate_lang_chinese_traditional = resource.getIdentifier("ve_common_translate_lang_chinese_traditional", "string", strPackageName);
		mStringTranslate_lang_croatian = resource.getIdentifier("ve_common_translate_lang_croatian", "string", strPackageName);
		mStringTranslate_lang_czech = resource.getIdentifier("ve_common_translate_lang_czech", "string", strPackageName);
		mStringTranslate_lang_danish = resource.getIdentifier("ve_common_translate_lang_danish", "string", strPackageName);
		mStringTranslate_lang_dutch = resource.getIdentifier("ve_common_translate_lang_dutch", "string", strPackageName);
		mStringTranslate_lang_english = resource.getIdentifier("ve_common_translate_lang_english", "string", strPackageName);
		mStringTranslate_lang_estonian = resource.getIdentifier("ve_common_translate_lang_estonian", "string", strPackageName);
		mStringTranslate_lang_filipino = resource.getIdentifier("ve_common_translate_lang_filipino", "string", strPackageName);
		mStringTranslate_lang_finnish = resource.getIdentifier("ve_common_translate_lang_finnish", "string", strPackageName);
		mStringTranslate_lang_french = resource.getIdentifier("ve_common_translate_lang_french", "string", strPackageName);
		mStringTranslate_lang_galician = resource.getIdentifier("ve_common_translate_lang_galician", "string", strPackageName);
		mStringTranslate_lang_georgian = resource.getIdentifier("ve_common_translate_lang_georgian", "string", strPackageName);
		mStringTranslate_lang_german = resource.getIdentifier("ve_common_translate_lang_german", "string", strPackageName);
		mStringTranslate_lang_greek = resource.getIdentifier("ve_common_translate_lang_greek", "string", strPackageName);
		mStringTranslate_lang_gujarati = resource.getIdentifier("ve_common_translate_lang_gujarati", "string", strPackageName);
		mStringTranslate_lang_haitian = resource.getIdentifier("ve_common_translate_lang_haitian", "string", strPackageName);
		mStringTranslate_lang_hebrew = resource.getIdentifier("ve_common_translate_lang_hebrew", "string", strPackageName);
		mStringTranslate_lang_hindi = resource.getIdentifier("ve_common_translate_lang_hindi", "string", strPackageName);
		mStringTranslate_lang_icelandic = resource.getIdentifier("ve_common_translate_lang_icelandic", "string", strPackageName);
		mStringTranslate_lang_indonesian = resource.getIdentifier("ve_common_translate_lang_indonesian", "string", strPackageName);
		mStringTranslate_lang_irish = resource.getIdentifier("ve_common_translate_lang_irish", "string", strPackageName);
		mStringTranslate_lang_italian = resource.getIdentifier("ve_common_translate_lang_italian", "string", strPackageName);
		mStringTranslate_lang_japanese = resource.getIdentifier("ve_common_translate_lang_japanese", "string", strPackageName);
		mStringTranslate_lang_korean = resource.getIdentifier("ve_common_translate_lang_korean", "string", strPackageName);
		mStringTranslate_lang_latin = resource.getIdentifier("ve_common_translate_lang_latin", "string", strPackageName);
		mStringTranslate_lang_latvian = resource.getIdentifier("ve_common_translate_lang_latvian", "string", strPackageName);
		mStringTranslate_lang_lithuanian = resource.getIdentifier("ve_common_translate_lang_lithuanian", "string", strPackageName);
		mStringTranslate_lang_malay = resource.getIdentifier("ve_common_translate_lang_malay", "string", strPackageName);
		mStringTranslate_lang_maltese = resource.getIdentifier("ve_common_translate_lang_maltese", "string", strPackageName);
		mStringTranslate_lang_norwegian = resource.getIdentifier("ve_common_translate_lang_norwegian", "string", strPackageName);
		mStringTranslate_lang_persian = resource.getIdentifier("ve_common_translate_lang_persian", "string", strPackageName);
		mStringTranslate_lang_polish = resource.getIdentifier("ve_common_translate_lang_polish", "string", strPackageName);
		mStringTranslate_lang_portuguese = resource.getIdentifier("ve_common_translate_lang_portuguese", "string", strPackageName);
		mStringTranslate_lang_romanian = resource.getIdentifier("ve_common_translate_lang_romanian", "string", strPackageName);
		mStringTranslate_lang_russian = resource.getIdentifier("ve_common_translate_lang_russian", "string", strPackageName);
		mStringTranslate_lang_serbian = resource.getIdentifier("ve_common_translate_lang_serbian", "string", strPackageName);
		mStringTranslate_lang_slovak = resource.getIdentifier("ve_common_translate_lang_slovak", "string", strPackageName);
		mStringTranslate_lang_slovenian = resource.getIdentifier("ve_common_translate_lang_slovenian", "string", strPackageName);
		mStringTranslate_lang_spanish = resource.getIdentifier("ve_common_translate_lang_spanish", "string", strPackageName);
		mStringTranslate_lang_swahili = resource.getIdentifier("ve_common_translate_lang_swahili", "string", strPackageName);
		mStringTranslate_lang_swedish = resource.getIdentifier("ve_common_translate_lang_swedish", "string", strPackageName);
		mStringTranslate_lang_thai = resource.getIdentifier("ve_common_translate_lang_thai", "string", strPackageName);
		mStringTranslate_lang_turkish = resource.getIdentifier("ve_common_translate_lang_turkish", "string", strPackageName);
		mStringTranslate_lang_ukrainian = resource.getIdentifier("ve_common_translate_lang_ukrainian", "string", strPackageName);
		mStringTranslate_lang_urdu = resource.getIdentifier("ve_common_translate_lang_urdu", "string", strPackageName);
		mStringTranslate_lang_vietnamese = resource.getIdentifier("ve_common_translate_lang_vietnamese", "string", strPackageName);
		mStringTranslate_lang_welsh = resource.getIdentifier("ve_common_translate_lang_welsh", "string", strPackageName);
		mStringTranslate_lang_yiddish = resource.getIdentifier("ve_common_translate_lang_yiddish", "string", strPackageName);
		mStringTranslate_langlist_from = resource.getIdentifier("ve_common_translate_langlist_from", "string", strPackageName);
		mStringTranslate_langlist_to = resource.getIdentifier("ve_common_translate_langlist_to", "string", strPackageName);
		// Despite the langlist prefix, this field holds the Hungarian language string, which
		// getLanguage returns for index 41.
		mStringTranslate_langlist_hungarian = resource.getIdentifier("ve_common_translate_lang_hungarian", "string", strPackageName);
		mStringTranslate_lang_uzbek = resource.getIdentifier("ve_common_translate_lang_uzbek", "string", strPackageName);
		mStringTranslate_lang_macedonian = resource.getIdentifier("ve_common_translate_lang_macedonian", "string", strPackageName);
		mStringTranslate_lang_kazakh = resource.getIdentifier("ve_common_translate_lang_kazakh", "string", strPackageName);
		
		
		this.mStringaddbizcard = resource.getIdentifier("ve_common_add_bizcard",
				"string", strPackageName);
		this.mStringaddsmartdizcard = resource.getIdentifier(
				"ve_common_add_smart_bizcard", "string", strPackageName);
		
		this.mDrawaBottomRound = resource.getIdentifier("ve_common_bottom_round",
				"drawable", strPackageName);
		this.mDrawaRound = resource.getIdentifier("ve_common_round", "drawable",
				strPackageName);
		this.mDrawaTopRound = resource.getIdentifier("ve_common_top_round",
				"drawable", strPackageName);
		this.mDrawaItemSelector = resource.getIdentifier(
				"ve_common_item_selector", "drawable", strPackageName);

		mDrawaIcNamecard = resource.getIdentifier(
				"ve_act_bas_his_ic_businesscard_list", "drawable", strPackageName);
		mDrawaIcLeaflet = resource.getIdentifier(
				"ve_act_bas_his_ic_leaflet_list", "drawable", strPackageName);
		mDrawaIcSchedule = resource.getIdentifier(
				"ve_act_bas_his_ic_schedule_list", "drawable", strPackageName);

		mMenuHistorylistmenu = resource.getIdentifier(
				"ve_act_bas_his_multipledataactivitycontextmenu", "menu",
				strPackageName);

		// Created before updateList, which sets its title text.
		mtitleBarInfo = new TitleBarInfo(this);

		// Resources.getString throws NotFoundException if either handle is 0.
		mStrBizcard = resource.getString(mStringBizcard);
		mStrLeaflet = resource.getString(mStringLeaflet);

		this.mListPage = (LinearLayout) findViewById(mIdPageList);
		this.mEmptyPage = (RelativeLayout) findViewById(mIdPageEmpty);
		this.mListView = (ListView) findViewById(mIdList);
		this.mTextEmpty = (TextView) findViewById(mIdTextEmpty);
		Button btnSave = (Button) findViewById(mIdSaveButton);
		Button btnCancel = (Button) findViewById(mIdCancelButton);
		// The activity itself handles both buttons in onClick.
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// A long press on the list, and the Menu key through onKeyDown, open the context menu
		// built in onCreateContextMenu.
		super.registerForContextMenu(this.mListView);

		Intent intent = getIntent();
		TypeMultiple contents = null;
		// The extra is cast to TypeMultiple, whose getFieldDataList supplies the records; a
		// missing extra leaves mContentList null.
		contents = (TypeMultiple) intent.getParcelableExtra("multiplelist");
		if (contents != null)
			this.mContentList = contents.getFieldDataList();

		// Default title; updateList then sets the title bar text from the record types it finds.
		setTitle(getResources().getString(mStringAddMultibarcode));

		// 접근성 지원 여부 확인
		if (DeviceInfo.isEnabledAccessibilty(this.getContentResolver())) {
			// ICS 보다 낮을 경우
			if (Integer.parseInt(Build.VERSION.SDK) < 14) {
				// Lets the empty-list text and both buttons take focus in touch mode while
				// accessibility is on.
				mTextEmpty.setFocusableInTouchMode(true);
				btnSave.setFocusableInTouchMode(true);
				btnCancel.setFocusableInTouchMode(true);
			}
		}

		// Order matters: updateList must create the adapter and mArrayCheckBox before
		// selectAllToggle writes into that array. Since m_bSelectAll starts false, this first
		// toggle is a select pass.
		updateList();
		selectAllToggle();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps the menu from gaining a second copy of the items each time it is
		// prepared.
		menu.clear();

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(mMenuHistorylistmenu, menu);
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int nId = item.getItemId();
		// The result of super is returned for every item, including the two handled here.
		if (nId == mIdMenuSave) {
			saveItem();
		} else if (nId == mIdMenuSeletectAll) {
			selectAllToggle();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 컨텍스트 메뉴 항목이 선택되었을 때,
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Returns true for every item, so the selection is reported as consumed even when super
		// handled it.
		int nId = item.getItemId();
		if (nId == mIdMenuSave) {
			saveItem();
		} else if (nId == mIdMenuSeletectAll) {
			selectAllToggle();
		} else {
			super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * 컨텍스트 메뉴가 호출되었을 때,
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the list view registered in onCreate gets these items and the header title; other
		// views get only what super adds.
		if (v.getId() == mIdList) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(mMenuHistorylistmenu, menu);
			// 컨텍스트 메뉴의 타이틀을 설정한다.
			menu.setHeaderTitle(getResources()
					.getString(mStringContexttitle));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// Drops the adapter and list references; updateList looks the list view up again if it
		// runs with mListView null.
		if (mAdapter != null)
			mAdapter = null;
		this.mListView = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn;
		// The Menu key opens the list's context menu instead of the options menu and consumes the
		// event; any other key goes to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			super.openContextMenu(this.mListView);
			bReturn = true;
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}

	/**
	 * Select, Deselect 를 처리하는 메소드
	 */
	private void selectAllToggle() {
		// 전체 항목 선택 가능 여부 변경
		m_bSelectAll = m_bSelectAll == false;

		// 현재 List 의 항목 개수
		int nCount = this.mListView.getCount();

		// Select
		if (m_bSelectAll) {
			// 오직 1개의 항목만 존재 할 경우
			if (nCount == 1) {
				// With exactly one row, the select pass flips that row's current ListView state
				// instead of forcing it on, and leaves mArrayCheckBox as it is. From onCreate the
				// row starts unchecked, so it ends checked.
				boolean bChecked = this.mListView.isItemChecked(0);
				this.mListView.setItemChecked(0, bChecked == false);
			} else {
				// Each row is marked in both the ListView and mArrayCheckBox, so saveItem and
				// getView agree. With zero rows the loop does nothing, and the null array is never
				// touched.
				for (int i = 0; i < nCount; i++) {
					this.mListView.setItemChecked(i, true);
					this.mArrayCheckBox[i] = true;
				}
			}
		} // Deselect
		else {
			// Deselect pass: clearChoices empties the ListView state and the loop clears the array
			// to match. The next toggle selects again, so the menu item alternates between the two
			// passes.
			this.mListView.clearChoices();
			for (int i = 0; i < nCount; i++) {
				this.mArrayCheckBox[i] = false;
			}
		}

		// Redraws so each checkbox picks up the new array values; an empty list has no adapter to
		// redraw.
		if (this.mAdapter != null)
			this.mAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the tapped record. A type 1 name card opens in ContactActivity, and a type 9 record
	 * opens in LeafletViewActivity in preview mode, but only when its style number is 3; other
	 * types do nothing. In multiple choice mode the ListView has already toggled this row before
	 * the listener runs, which is why the first step resets it from the array.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// A tap on the row body only opens the item, so the list keeps the checkbox state.
		this.mListView.setItemChecked(position, mArrayCheckBox[position]);
		if ((adapter.getItemAtPosition(position) != null)) {
			ContentsType record = (ContentsType) adapter
					.getItemAtPosition(position);
			if (record != null) {
				// These are the same type codes that updateList counts and getView draws.
				int nType = record.getContentsType();

				switch (nType) {
				case 1:
					try {
						// If a record's class does not match its type code, this cast fails; the
						// catch logs the message and nothing opens.
						TypeNameCard contents = (TypeNameCard) record;
						// 사진이 없는 명함에는 목록에서 얻은 사진을 넣는다.
						if (contents.getPhoto() == null && mPhoto != null)
							contents.setPhoto(mPhoto);

						// The card travels as the "contents" extra, carrying the borrowed photo if
						// one was set.
						Intent intent = new Intent(this,
								ContactActivity.class);
						intent.putExtra("contents", contents);
						startActivity(intent);
					} catch (Exception e) {
						Log.e(TAG, "" + e.getMessage());
					}
					break;
				case 9:
					try {
						TypeWbXml2 contents = (TypeWbXml2) record;
						// Only style 3 opens a viewer; other styles are ignored without a message.
						if (contents.getStyleNo() == 3) {
							Intent intent = new Intent(this,
									LeafletViewActivity.class);
							intent.putExtra("contents", record);
							intent.putExtra("previewmode", true);
							startActivity(intent);
						}
					} catch (Exception e) {
						Log.e(TAG, "" + e.getMessage());
					}
					break;
				}
			}
		}
	}

	/**
	 * Runs BaseActivity's handler first, then handles this screen's two buttons: save runs
	 * saveItem, and cancel closes the screen without saving.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int nId = v.getId();
		if (nId == mIdSaveButton) {
			saveItem();
		} else if (nId == mIdCancelButton) {
			this.finish();
		}
	}

	/**
	 * DB에 ListView에서 체크된 항목들을 저장 리스트뷰의 모든 체크아이템 리스트를 얻는다.리스트 중 체크된 리스트만 전송
	 */
	public void saveItem() {

		// Only the array's length is used: zero means no row is checked, and the loop below
		// rereads each position directly. With no adapter set, as for an empty list, the array is
		// empty.
		long[] lSelect = this.mListView.getCheckItemIds();

		if (lSelect.length > 0) {
			// Walks every position rather than the ids, asking the ListView whether each one is
			// checked.
			int nItemCnt = this.mListView.getCount();
			int nCheckSaveCnt = 0;

			WaitDlg waitDlg = new WaitDlg(this, getResources().getString(
					mStringSaving), getResources().getString(mStringWait));
			// The dialog is stopped on both exits below, the early return after a failed insert
			// and the normal end.
			waitDlg.start();

			for (int i = 0; i < nItemCnt; i++) {
				/*
				 * 각각의 항목의 체크여부를 얻는다.
				 */
				if (this.mListView.isItemChecked(i)) {
					// The adapter returns the record at the same position, because it wraps
					// mContentList unchanged.
					ContentsType contents = (ContentsType) this.mAdapter
							.getItem(i);
					if (contents != null) {
						// A null result counts as a failed insert.
						Object nSaveID = IntentManager.get()
								.insertData(this, 0, contents);
						if (nSaveID != null) {
							nCheckSaveCnt++;
						} else {
							// Example: three checked rows where the second insert returns null.
							// The first record stays saved, the failure toast shows, and
							// updateList rebuilds the list with every checkbox drawn as checked
							// again. The screen stays open.
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											mStringsavefailed),
									Toast.LENGTH_SHORT).show();
							updateList();

							if (waitDlg != null)
								waitDlg.stopProgress();

							return;
						}
					}
				}
			}

			if (waitDlg != null)
				waitDlg.stopProgress();

			// A count of zero here means every checked position held a null record, and this is
			// reported as if nothing had been selected.
			if (nCheckSaveCnt > 0) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(mStringSvaeSuccess),
						Toast.LENGTH_SHORT).show();
				// The screen closes only after at least one insert succeeded and none failed.
				this.finish();
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(mStringItemNoneselected),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(mStringItemNoneselected),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * ListView 를 갱신한다.
	 */
	private void updateList() {
		// Views are looked up again only when a reference is null, as after onDestroy.
		if (this.mListPage == null)
			this.mListPage = (LinearLayout) findViewById(mIdPageList);

		if (this.mEmptyPage == null)
			this.mEmptyPage = (RelativeLayout) findViewById(mIdPageEmpty);

		if (this.mListView == null)
			this.mListView = (ListView) findViewById(mIdList);

		// A null or empty list shows the empty page and leaves the ListView without an adapter.
		if (this.mContentList != null && this.mContentList.size() > 0) {
			int nNameCardCount = 0;
			int nSchedule = 0;
			int nWbXmlV2Count = 0;
			// Counts the three type codes that choose the title; records of other types still get
			// a row, but getView sets no type-specific text for them.
			for (ContentsType record : this.mContentList) {
				int nType = record.getContentsType();

				if (nType == 1) {
					nNameCardCount++;
				}

				if (nType == 9) {
					nWbXmlV2Count++;
				}

				if (nType == 21) {
					nSchedule++;
				}
			}

			// Example: two name cards and one type 9 record give type 1 and the smart card title,
			// and two name cards alone give 2. Any schedule with no name card gives 3, even
			// alongside type 9 records. Type 9 records alone fall to 0.
			if (nNameCardCount > 0 && nWbXmlV2Count > 0) {
				this.mContentType = 1;
				mtitleBarInfo.setTitleInfo(getString(mStringaddsmartdizcard));
			} else if (nNameCardCount > 0 && nWbXmlV2Count == 0) {
				this.mContentType = 2;
				mtitleBarInfo.setTitleInfo(getString(mStringaddbizcard));
			} else if (nSchedule > 0) {
				this.mContentType = 3;
				mtitleBarInfo.setTitleInfo(getString(mStringAddEvent));
			} else {
				this.mContentType = 0;
				mtitleBarInfo.setTitleInfo(getString(mStringAddMultibarcode));
			}

			this.mListPage.setVisibility(View.VISIBLE);
			this.mEmptyPage.setVisibility(View.INVISIBLE);

			// Discards the previous adapter before a new one is built for the current list.
			if (mAdapter != null) {
				mAdapter = null;
			}

			// Rebuilt on every call, so boxes the user unchecked come back checked. The array
			// length must match the list, because getView and the listeners index it by position.
			mArrayCheckBox = new boolean[mContentList.size()];
			for (int i = 0; i < mArrayCheckBox.length; i++) {
				mArrayCheckBox[i] = true;
			}

			this.mAdapter = new MultiDataAdapter(this, mLayoutDbRow,
					this.mContentList);

			this.mListView.setAdapter(this.mAdapter);

			try {
				this.mListView.setOnItemClickListener(this);
				// Multiple choice mode keeps several rows checked for saveItem to read back; it
				// also makes a row tap toggle that row, which onItemClick reverses.
				this.mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
			}
		} else {
			// The list page is hidden and the empty page shown, with the empty text from the
			// layout.
			this.mListPage.setVisibility(View.INVISIBLE);
			this.mEmptyPage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * ListView 의 Adapter Class
	 */
	class MultiDataAdapter extends BaseAdapter {
		/**
		 * ViewHolder 객체
		 */
		private ViewHolder mHolder = null;
		/**
		 * The context from the activity; Inflater builds each row from the mLayout resource.
		 */
		Context mContext;
		LayoutInflater Inflater;
		ArrayList<ContentsType> contentList;
		int mLayout;

		public MultiDataAdapter(Context context, int layout,
				ArrayList<ContentsType> mContentList) {

			this.mContext = context;
			this.Inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Keeps a reference to the caller's list, not a copy, so positions here match
			// mContentList and mArrayCheckBox.
			this.contentList = mContentList;
			this.mLayout = layout;
		}

		@Override
		public int getCount() {
			// The list must not be null; updateList builds the adapter only for a non-empty list.
			return this.contentList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.contentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids; the ListView builds checked-item ids for saveItem from
			// these values.
			return position;
		}

		/**
		 * Mirrors one row's checkbox into mArrayCheckBox and the ListView choice state. A CheckBox
		 * has already flipped its own state when onClick runs, so each branch copies that new
		 * state. Every bind in getView creates a new listener holding that row's position.
		 */
		class ListBtnClickListener implements View.OnClickListener {
			private int mPosition;

			public ListBtnClickListener(int nPosition) {
				mPosition = nPosition;
			}

			@Override
			public void onClick(View v) {

				if (v.getId() == mIdCheckSave) {
					// The list is looked up by id here instead of through mListView.
					ListView list = (ListView) findViewById(mIdList);
					// v itself carries this id, so findViewById returns v.
					CheckBox cBox = (CheckBox) v.findViewById(mIdCheckSave);
					if (!cBox.isChecked()) {
						cBox.setChecked(false);
						mArrayCheckBox[mPosition] = false;
						list.setItemChecked(mPosition, false);
					} else {
						cBox.setChecked(true);
						mArrayCheckBox[mPosition] = true;
						list.setItemChecked(mPosition, true);
					}
				}
			}

		}

		/**
		 * Inflates and configures a row only when no recycled view is given. A recycled row keeps
		 * the visibility settings from the record it last showed, and each type branch below sets
		 * what that type needs.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = Inflater.inflate(mLayout, parent, false);

				// mHolder is a single field shared by all calls; it is reassigned from the view's
				// tag before use, so it refers to the row being bound.
				mHolder = new ViewHolder();
				mHolder.mTextTitle = (TextView) convertView
						.findViewById(mIdTextTitle);
				mHolder.mTextSummary = (TextView) convertView
						.findViewById(mIdTextSummary);
				mHolder.mImgType = (ImageView) convertView
						.findViewById(mIdIconType);
				mHolder.mTextDate = (TextView) convertView
						.findViewById(mIdTextDate);
				mHolder.mImgViewTitleEdit = (ImageView) convertView
						.findViewById(mIdTitleedit);

				mHolder.mSaveCheck = (CheckBox) convertView
						.findViewById(mIdCheckSave);

				// Icon, date and edit image start hidden; the type branches show the icon and, for
				// schedules, the date.
				mHolder.mImgType.setVisibility(View.GONE);
				mHolder.mTextDate.setVisibility(View.GONE);
				mHolder.mImgViewTitleEdit.setVisibility(View.GONE);
				// The checkbox is made non-focusable just below, so a tap on the row body still
				// reaches the list's item click listener instead of being taken by a focusable
				// child.
				mHolder.mSaveCheck.setVisibility(View.VISIBLE);
				// disable focusable
				mHolder.mSaveCheck.setFocusable(false);

				mHolder.mTextSummary.setMinLines(1);

				// The holder is stored on the view so a recycled row skips the findViewById
				// lookups.
				convertView.setTag(mHolder);
			}

			ContentsType record = this.contentList
					.get(position);
			mHolder = (ViewHolder) convertView.getTag();
			// Example with three rows: position 0 gets the top-rounded background, 1 the plain
			// selector and 2 the bottom-rounded one; a single row gets the fully rounded one.
			if (this.getCount() == 1) {
				convertView.setBackgroundResource(mDrawaRound);
			} else if (position == 0) {
				convertView.setBackgroundResource(mDrawaTopRound);
			} else if (position == getCount() - 1) {
				convertView.setBackgroundResource(mDrawaBottomRound);
			} else {
				convertView.setBackgroundResource(mDrawaItemSelector);
			}

			if (record != null) {
				int nType = record.getContentsType();

				if (nType == 21) {
					TypeSchedule contents = (TypeSchedule) record;
					String strTitle = contents.getTitle();
					String strZipCode = contents.getZipCode();
					String strAddress1 = contents.getAddress1();
					String strAddress2 = contents.getAddress2();
					String strStartDate = contents.getStartDateTime();
					String strEndDate = contents.getEndDateTime();
					// The summary starts as address1. When the zip code is not null, the zip and a
					// space go in front of it, and when address2 is not empty, address2 follows on
					// a new line. For example, zip 12345, address1 A and address2 B give 12345 A,
					// a line break, then B.
					String strSummary = strAddress1;

					if (strZipCode != null)
						strSummary = strZipCode + " " + strAddress1;

					String strNewLine = System.getProperty("line.separator");
					if (strAddress2.length() > 0)
						strSummary += strNewLine + strAddress2;

					// Both ends are formatted with the same two format arguments and joined as
					// start ~ end.
					String stdate = StringUtil.getDateByLocaleFormat(
							strStartDate, 2, 3);
					String eddate = StringUtil.getDateByLocaleFormat(strEndDate,
							2, 3);
					String strDate = stdate + " ~ " + eddate;

					mHolder.mTextTitle.setText(strTitle);
					mHolder.mTextSummary.setText(strSummary);
					mHolder.mTextDate.setText(strDate);
					mHolder.mTextDate.setVisibility(View.VISIBLE);
					mHolder.mImgType.setVisibility(View.VISIBLE);
					mHolder.mImgType.setImageResource(mDrawaIcSchedule);

				} else if (nType == 1) {
					// Name card rows show only the title and the name card icon.
					TypeNameCard contents = (TypeNameCard) record;
					mHolder.mTextSummary.setVisibility(View.GONE);
					mHolder.mTextDate.setVisibility(View.GONE);
					mHolder.mImgType.setVisibility(View.VISIBLE);
					mHolder.mImgType.setImageResource(mDrawaIcNamecard);

					contents.getName();
					byte[] byImg = contents.getPhoto();
					// 처음 발견한 사진을 보관해 두고 사진이 없는 명함에 사용한다.
					if (mPhoto == null && byImg != null && byImg.length > 1) {
						// Example: rows bound with photos that are null, one byte and then 200
						// bytes keep the 200-byte photo; later photos never replace it.
						mPhoto = byImg;
					}

					// With only name cards in the list, the title adds the card language from
					// getLanguage in parentheses; index 1, for example, gives the Korean language
					// string.
					if (mContentType == 2) {
						String strNameSumTitle = getString(mStringBizcard)
								+ "("
								+ getLanguage(contents.getLanguage())
								+ ")";

						mHolder.mTextTitle.setText(strNameSumTitle);
					} else {
						mHolder.mTextTitle.setText(getString(mStringBizcard));
					}
				} else if (nType == 9) {
					TypeWbXml2 xml = (TypeWbXml2) record;
					
					
					// Type 9 rows show the leaflet label and icon with no summary or date.
					mHolder.mTextTitle.setText(mStrLeaflet);
					mHolder.mTextSummary.setVisibility(View.GONE);
					mHolder.mTextDate.setVisibility(View.GONE);
					mHolder.mImgType.setVisibility(View.VISIBLE);
					mHolder.mImgType.setImageResource(mDrawaIcLeaflet);
				} 

				// setChecked does not fire the click listener, so drawing the box from the array
				// does not feed back into mArrayCheckBox through ListBtnClickListener.
				mHolder.mSaveCheck.setChecked(mArrayCheckBox[position]);
				mHolder.mSaveCheck.setOnClickListener(new ListBtnClickListener(
						position));
				mArrayCheckBox[position] = mHolder.mSaveCheck.isChecked();
			}

			return convertView;
		}

		/**
		 * ListView 의 항목에서 보여지는 Title, Date, Summary 컨트롤에 대한 정의 클래스
		 */
		class ViewHolder {
			/**
			 * Title TextView
			 */
			TextView mTextTitle = null;

			/**
			 * Date TextView
			 */
			TextView mTextDate = null;

			/**
			 * Summary TextView
			 */
			TextView mTextSummary = null;

			/**
			 * Title Change ImageView
			 */
			ImageView mImgViewTitleEdit = null;

			/**
			 * Wish List ImageView
			 */
			ImageView mImgViewWishList = null;
			/**
			 * Type icon, made visible by each of the three type branches in getView.
			 */
			ImageView mImgType = null;

			/**
			 * CheckBox
			 */
			CheckBox mSaveCheck = null;

			/**
			 * Clears the view references when the holder is collected.
			 */
			@Override
			public void finalize() throws Throwable {
				mTextTitle = null;
				mTextDate = null;
				mTextSummary = null;
				mImgViewWishList = null;
				mImgViewTitleEdit = null;
				mImgType = null;

				mSaveCheck = null;
				super.finalize();
			}
		}
	}

	/**
	 * Maps a card language index to a localized language name. Several indices share a name: 0, 2
	 * and 6 give English, 8 and 9 Spanish, 17 and 18 Dutch, and 22 and 23 Portuguese. Any index
	 * outside 0 to 49, negatives included, also gives English. For example, 4 gives the simplified
	 * Chinese string.
	 */
	public String getLanguage(int nLanguageIdx) {
		String strlanguage = null;
		switch (nLanguageIdx) {
		case 0:
			strlanguage = getString(mStringTranslate_lang_english);
			break;
		case 1:
			strlanguage = getString(mStringTranslate_lang_korean);
			break;
		case 2:
		case 6:
			strlanguage = getString(mStringTranslate_lang_english);
			break;
		case 3:
			strlanguage = getString(mStringTranslate_lang_japanese);
			break;
		case 4:
			strlanguage = getString(mStringTranslate_lang_chinese_simplified);
			break;
		case 5:
			strlanguage = getString(mStringTranslate_lang_german);
			break;
		case 7:
			strlanguage = getString(mStringTranslate_lang_french);;
			break;
		case 8:
		case 9:
			strlanguage = getString(mStringTranslate_lang_spanish);
			break;
		case 10:
			strlanguage = getString(mStringTranslate_lang_arabic);
			break;
		case 11:
			strlanguage = getString(mStringTranslate_lang_czech);
			break;
		case 12:
			strlanguage = getString(mStringTranslate_lang_russian);
			break;
		case 13:
			strlanguage = getString(mStringTranslate_lang_thai);
			break;
		case 14:
			strlanguage = getString(mStringTranslate_lang_danish);
			break;
		case 15:
			strlanguage = getString(mStringTranslate_lang_chinese_traditional);
			break;
		case 16:
			strlanguage = getString(mStringTranslate_lang_turkish);
			break;
		case 17:
		case 18:
			strlanguage = getString(mStringTranslate_lang_dutch);
			break;
		case 19:
			strlanguage = getString(mStringTranslate_lang_italian);
			break;
		case 20:
			strlanguage = getString(mStringTranslate_lang_norwegian);
			break;			
		case 21:
			strlanguage = getString(mStringTranslate_lang_polish);
			break;
			
		case 22:
		case 23:
			strlanguage = getString(mStringTranslate_lang_portuguese);
			break;
		case 24:
			strlanguage = getString(mStringTranslate_lang_swedish);
			break;
		case 25:
			strlanguage = getString(mStringTranslate_lang_greek);
			break;
		case 26:
			strlanguage = getString(mStringTranslate_lang_latvian);
			break;
		case 27:
			strlanguage = getString(mStringTranslate_lang_finnish);
			break;
		case 28:
			strlanguage = getString(mStringTranslate_lang_hebrew);
			break;
		case 29:
			strlanguage = getString(mStringTranslate_lang_icelandic);
			break;	
		case 30:
			strlanguage = getString(mStringTranslate_lang_lithuanian);
			break;		
		case 31:
			strlanguage = getString(mStringTranslate_lang_slovak);
			break;		
		case 32:
			strlanguage = getString(mStringTranslate_lang_estonian);
			break;
		case 33:
			strlanguage = getString(mStringTranslate_lang_slovenian);
			break;
		case 34:
			strlanguage = getString(mStringTranslate_lang_malay);
			break;
		case 35:
			strlanguage = getString(mStringTranslate_lang_welsh);
			break;
		case 36:
			strlanguage = getString(mStringTranslate_lang_vietnamese);
			break;
		case 37:
			strlanguage = getString(mStringTranslate_lang_albanian);
			break;
		case 38:
			strlanguage = getString(mStringTranslate_lang_bulgarian);
			break;
		case 39:
			strlanguage = getString(mStringTranslate_lang_croatian);
			break;
		case 40:
			strlanguage = getString(mStringTranslate_lang_persian);
			break;
		case 41:
			// Index 41 reads the Hungarian handle, which is stored under a field with a langlist
			// prefix.
			strlanguage = getString(mStringTranslate_langlist_hungarian);
			break;
		case 42:
			strlanguage = getString(mStringTranslate_lang_kazakh);
			break;			
		case 43:
			strlanguage = getString(mStringTranslate_lang_macedonian);
			break;
		case 44:
			strlanguage = getString(mStringTranslate_lang_romanian);
			break;
		case 45:
			strlanguage = getString(mStringTranslate_lang_serbian);
			break;
		case 46:
			strlanguage = getString(mStringTranslate_lang_indonesian);
			break;
		case 47:
			strlanguage = getString(mStringTranslate_lang_ukrainian);
			break;
		case 48:
			strlanguage = getString(mStringTranslate_lang_urdu);
			break;
		case 49:
			strlanguage = getString(mStringTranslate_lang_uzbek);
			break;
		default:
			strlanguage = getString(mStringTranslate_lang_english);
			break;
		}
		
		return strlanguage;
	}
}
