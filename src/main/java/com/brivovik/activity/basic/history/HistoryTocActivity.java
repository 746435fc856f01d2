/*
 * Shows the pages of one stored content item, chosen by the contents_no, contents_type and
 * physical_title intent extras, and lets the user open, delete or share them. onResume calls
 * updateList, which picks a SQL query by content type, copies the cursor into a list of Hashtable
 * rows keyed by column name and binds them through HistoryAdapter. The activity runs in list mode
 * (mnListMode 0), where a tap opens the entry in a viewer and a row icon opens a quick menu, or in
 * delete mode (1), where rows are checked and removed together. Every deletion goes through
 * ClickActionProc.ItemDelete, which removes files first and then database rows inside one
 * transaction, and the list is then reloaded or the activity finishes.
 */
package com.brivovik.activity.basic.history;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.DefineCode;
import com.brivovik.common.code.EncodeResolver;
import com.brivovik.common.code.FieldDefine;
import com.brivovik.common.code.type.TypeWbXml2;
import com.brivovik.common.code.type.Xml2SubFieldInfo;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.midi.ChantMidiPlayActivity;
import com.brivovik.common.midi.PlayerActivity;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;
import com.brivovik.common.util.StringUtil;
import com.brivovik.common.util.TitleBarInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Acts as its own item click listener, but only while in list mode. All layout, id, string,
 * drawable and menu ids in the fields below are resolved by name at runtime in onCreate, so a
 * misspelled resource name gives 0 instead of a compile error.
 */
public class HistoryTocActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String	TAG = HistoryTocActivity.class.getName();
	
	private LinearLayout		mListPage = null;
	private RelativeLayout 		mEmptyPage = null;
	/**
	 * Rebuilt on every updateList call; ListBtnClickListener reads row data through this field
	 * rather than through its enclosing adapter.
	 */
	private HistoryAdapter		mAdapter = null;
	private ListView			mListView = null;
	private TextView			mTextEmpty;
	/**
	 * Select-all toggle state; flipped by SelectAllToggle and reset to false when leaving delete
	 * mode or when the list turns out empty.
	 */
	private boolean 			m_bSelectAll = false;
	/**
	 * 0 is list mode and 1 is delete mode; it chooses which menu is inflated, how rows are drawn
	 * and whether taps open entries. GoDeleteMode sets it to 1; the back key and an empty list set
	 * it back to 0.
	 */
	private int					mnListMode = 0;
	private TitleBarInfo 		mTitleBarInfo = null;
	private String 				mPackageName;
	
	// layout
	private int 				mLayoutToc_db_row;
	
	// id
	private int 				mIdCheckDelete;
	private int 				mIdList;
	private int 				mIdMenuDelete;
	private int 				mIdMenuGodeletemode;
	private int 				mIdMenuSeletectall;
	private int 				mIdPageempty;
	private int 				mIdPagelist;
	private int 				mIdTextDate;
	private int 				mIdTextsummary;
	private int 				mIdTextTitle;
	private int 				mIdTitleedit;
	private int 				mIdWishlistImgview;
	private int 				mIdTextEmpty;
	
	// intent data
	private String 				mContentsNo;
	/**
	 * Chooses the query in updateList: leaflet, MIDI, or the generic file-page tables for anything
	 * else; 0 when the extra is missing.
	 */
	private int 				mContentType;
	/**
	 * Only compared with one literal title in updateList, where it decides the MIDI sort order.
	 */
	private String 				mPhysicalTitle;
	
	// list Quick menu string
	private String[] 			mQuickMenu;
	
	// string
	private int 				mStringCancel;
	private int 				mStringContexttitle;
	private int 				mStringDelete;
	private int 				mStringDeleteQuestion;
	private int 				mStringHistoryEdittitle;
	private int 				mStringHistoryItemDeleted;
	private int 				mStringHistoryItemDeletedFail;
	private int 				mStringHistoryItemNoneselected;
	private int 				mStringHistoryMaintitle;
	private int 				mStringHistoryTableofcontents;
	private int 				mStringMainNoItems;
	private int 				mStringOk;
	private int 				mStringRename;
	private int 				mStringShare;
	private int 				mStringShareFailedCreatebarcode;
	
	// drawable
	private int mDrawaIcFoodList;
	private int mDrawaImg_quickcontact_edit;
	private int mDrawaImgQuickcontactDel;
	private int mDrawaImgQuickcontactShare;
	private int mDrawaLeafletviewNoimage;
	
	// menu
	private int mMenuHistoryeditcontextmenu;
	private int mMenuHistorylistcontextmenu;
	
	/*
	 *	멤버변수 초기화
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On API level 10 and lower the default title bar is removed; requestWindowFeature has to
		// run before setContentView, which is why it comes first.
		if (Integer.parseInt(Build.VERSION.SDK) <= 10) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		Resources res = getResources();
		mPackageName = getPackageName();
		
		// getIdentifier looks names up in this package and returns 0 for a name it cannot find;
		// every later findViewById, inflate and getString call depends on these lookups
		// succeeding.
		setContentView(res.getIdentifier("ve_act_bas_his_historytocactivity", "layout", mPackageName));
		mLayoutToc_db_row = res.getIdentifier("ve_act_bas_his_toc_db_row", "layout", mPackageName);
		
		mIdCheckDelete = res.getIdentifier("ve_act_bas_his_checkDelete", "id", mPackageName);
		mIdList = res.getIdentifier("ve_act_bas_his_list", "id", mPackageName);
		mIdMenuDelete = res.getIdentifier("ve_act_bas_his_menu_delete", "id", mPackageName);
		mIdMenuGodeletemode = res.getIdentifier("ve_act_bas_his_menu_godeletemode", "id", mPackageName);
		mIdMenuSeletectall = res.getIdentifier("ve_act_bas_his_menu_seletectall", "id", mPackageName);
		mIdPageempty = res.getIdentifier("ve_act_bas_his_pageempty", "id", mPackageName);
		mIdPagelist = res.getIdentifier("ve_act_bas_his_pagelist", "id", mPackageName);
		mIdTextDate = res.getIdentifier("ve_act_bas_his_textDate", "id", mPackageName);
		mIdTextsummary = res.getIdentifier("ve_act_bas_his_textsummary", "id", mPackageName);
		mIdTextTitle = res.getIdentifier("ve_act_bas_his_textTitle", "id", mPackageName);
		mIdTitleedit = res.getIdentifier("ve_act_bas_his_titleedit", "id", mPackageName);
		mIdWishlistImgview = res.getIdentifier("ve_act_bas_his_wishlist_imgview", "id", mPackageName);
		mIdTextEmpty = res.getIdentifier("ve_act_bas_his_textemptylist", "id", mPackageName);
		
		mStringCancel = res.getIdentifier("ve_common_cancel", "string", mPackageName);
		mStringContexttitle = res.getIdentifier("ve_common_contexttitle", "string", mPackageName);
		mStringDeleteQuestion = res.getIdentifier("ve_common_delete_question", "string", mPackageName);
		mStringHistoryEdittitle = res.getIdentifier("ve_common_history_edittitle", "string", mPackageName);
		mStringHistoryItemDeleted = res.getIdentifier("ve_common_history_item_deleted", "string", mPackageName);
		mStringHistoryItemDeletedFail = res.getIdentifier("ve_common_history_item_deleted_fail", "string", mPackageName);
		mStringHistoryItemNoneselected = res.getIdentifier("ve_common_history_item_noneselected", "string", mPackageName);
		mStringHistoryMaintitle = res.getIdentifier("ve_common_history_maintitle", "string", mPackageName);
		mStringHistoryTableofcontents = res.getIdentifier("ve_common_history_tableofcontents", "string", mPackageName);
		mStringMainNoItems = res.getIdentifier("ve_common_main_no_items", "string", mPackageName);
		mStringOk = res.getIdentifier("ve_common_ok", "string", mPackageName);
		mStringShareFailedCreatebarcode = res.getIdentifier("ve_common_share_failed_createbarcode", "string", mPackageName);
		mStringDelete = res.getIdentifier("ve_common_history_delete", "string", mPackageName);
		mStringRename = res.getIdentifier("ve_common_rename", "string", mPackageName);
		mStringShare = res.getIdentifier("ve_common_share", "string", mPackageName);
		
		mDrawaImgQuickcontactDel = res.getIdentifier("ve_act_bas_his_img_quickcontact_del", "drawable", mPackageName);
		mDrawaImg_quickcontact_edit = res.getIdentifier("ve_act_bas_his_img_quickcontact_edit", "drawable", mPackageName);
		mDrawaImgQuickcontactShare = res.getIdentifier("ve_act_bas_his_img_quickcontact_share", "drawable", mPackageName);
		mDrawaLeafletviewNoimage = res.getIdentifier("ve_common_leafletview_noimage", "drawable", mPackageName);
		mDrawaIcFoodList = res.getIdentifier("ve_act_bas_his_ic_food_list", "drawable", mPackageName);
		
		mMenuHistorylistcontextmenu = res.getIdentifier("ve_act_bas_his_historylistcontextmenu", "menu", mPackageName);
		mMenuHistoryeditcontextmenu = res.getIdentifier("ve_act_bas_his_historyeditcontextmenu", "menu", mPackageName);
		
		Intent intent = getIntent();
		// contents_no is the single bind argument of every updateList query.
		mContentsNo = intent.getStringExtra("contents_no");
		mContentType = intent.getIntExtra("contents_type", 0);
		mPhysicalTitle = intent.getStringExtra("physical_title");

		// These views are fetched again in updateList and GoDeleteMode if the fields are null.
		mListPage = (LinearLayout)findViewById(mIdPagelist);
		mEmptyPage = (RelativeLayout)findViewById(mIdPageempty);
		mListView = (ListView) findViewById(mIdList);
		mTextEmpty = (TextView) findViewById(mIdTextEmpty);
		
		// The title bar starts with the table-of-contents title; GoDeleteMode and the back key
		// replace it later.
		mTitleBarInfo = new TitleBarInfo(this);
		mTitleBarInfo.setTitleInfo(getResources().getString(mStringHistoryTableofcontents));      
		
		// Long-press on the list opens a context menu that onCreateContextMenu fills according to
		// the current mode; the menu key opens the same menu through onKeyDown.
		registerForContextMenu(mListView);
		
		setTitle(getResources().getString(mStringHistoryTableofcontents));
		
		// Below API 14 with accessibility enabled, the empty-list text is made focusable in touch
		// mode so it can take focus.
		if (DeviceInfo.isEnabledAccessibilty(getContentResolver()) 
			&& Integer.parseInt(Build.VERSION.SDK) < 14) {
			mTextEmpty.setFocusableInTouchMode(true);
		}
	}
	
	/* 
	 * Activity Menu 
	 */
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) { 
		return super.onCreateOptionsMenu(menu); 
	}

	/* 
	 * Activity Menu 
	 */
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) { 
		// The menu is cleared and rebuilt on every prepare call so it follows mnListMode: the list
		// menu in mode 0, the edit menu in mode 1.
		menu.clear(); 
		if(mnListMode == 0) {
			MenuInflater inflater = getMenuInflater(); 
			inflater.inflate(mMenuHistorylistcontextmenu, menu);
		} 
		else if(mnListMode == 1) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(mMenuHistoryeditcontextmenu, menu);
		}
		super.onPrepareOptionsMenu(menu); 
		return true;
	}
	
	/* 
	 * Activity Menu 
	 */
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		// Item ids are compared with the ids resolved in onCreate; matched items are handled here
		// and still passed to the base class.
		int nId = item.getItemId(); 
		if (nId == mIdMenuGodeletemode)	GoDeleteMode();
		else if (nId == mIdMenuDelete) DeleteSelectItem();
		else if (nId == mIdMenuSeletectall)	SelectAllToggle();
		
		return super.onOptionsItemSelected(item); 
	}	
	
	/* 
	 * Activity Menu 
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Unlike the options handler, matched items are not passed on to the base class, and true
		// is returned in every case.
		int nId = item.getItemId();
		
		if (nId == mIdMenuGodeletemode)	GoDeleteMode();
		else if (nId == mIdMenuDelete) DeleteSelectItem();
		else if (nId == mIdMenuSeletectall)	SelectAllToggle();
		else	super.onContextItemSelected(item);
		
		return true;
	}
	
	/*
	 * Activity Menu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the history list gets this menu; it uses the same two menu resources as the options
		// menu, chosen by mode, under a common header title.
		if (v.getId() == mIdList) {
			if (mnListMode == 0) {
				MenuInflater inflater = getMenuInflater(); 
				inflater.inflate(mMenuHistorylistcontextmenu, menu);
				menu.setHeaderTitle(getResources().getString(mStringContexttitle));
			} else if (mnListMode == 1) {
				MenuInflater inflater = getMenuInflater(); 
				inflater.inflate(mMenuHistoryeditcontextmenu, menu);
				menu.setHeaderTitle(getResources().getString(mStringContexttitle));
			}
		}
	}
	
	/*
	 *	OS가 액티비티 종료 명령을 받았을 때, 멤버변수를 정리한다
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// ArrayAdapter.clear empties the list it wraps, which is the row list built from the
		// cursor in updateList.
		if (mAdapter != null) { 
			mAdapter.clear(); 
			mAdapter = null; 
		}
		mListView = null;
		
		// Closes the database through the shared DatabaseHelper instance that updateList and
		// ItemDelete also use.
		DatabaseHelper.getInstance(getApplicationContext()).close();
		
		super.onDestroy();
	}
	
	/*
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded each time the activity comes back to the foreground, including on
		// return from the viewers opened by onItemClick.
		updateList();
	}
	
	/*
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back in delete mode returns to list mode instead of closing: the select-all flag is
		// cleared, updateList rebinds the list with item clicks and the title becomes the main
		// history title string.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mnListMode == 1) {
			mnListMode = 0;
			m_bSelectAll = false;
			updateList();
			mTitleBarInfo.setTitleInfo(getResources().getString(mStringHistoryMaintitle));
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU){
			// The menu key opens the list's context menu instead of the options menu; ret stays
			// true so the key is consumed.
			ListView list = (ListView) findViewById(mIdList);        	
			openContextMenu(list);
		} else {
			// Every other key, and back while in list mode, goes to the base class.
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
	
	/**
	 * Enters delete mode only when the list has rows; with none it shows the no-items toast and
	 * stays in list mode.
	 */
	public void GoDeleteMode(){
		if (mListView == null) {
			mListView = (ListView) findViewById(mIdList);
		}
		if (mListView.getCount() <= 0) {
    		String mes = getResources().getString(mStringMainNoItems);
        	Toast.makeText(getApplicationContext(), mes, Toast.LENGTH_SHORT).show();
    	}else {
    		// The mode must be set before updateList, because updateList reads mnListMode to pick
    		// the choice mode and whether item clicks are attached.
    		mnListMode = 1;
    		updateList();
    		mTitleBarInfo.setTitleInfo(getResources().getString(mStringHistoryEdittitle));
    	}
	}
	
	/**
	 * Flips the select-all flag, applies it to the ListView's checked state and refreshes rows so
	 * getView redraws each checkbox from isItemChecked. With exactly one row the toggle inverts
	 * that row instead of setting it, so an already checked row becomes unchecked; with two or
	 * more rows each is set checked. Turning the flag off clears all choices.
	 */
	private void SelectAllToggle()	{
		m_bSelectAll = !m_bSelectAll;
		if (m_bSelectAll) {
			int count = mListView.getCount();
			if (count == 1) {
				boolean checked = mListView.isItemChecked(0);
				mListView.setItemChecked(0, checked ? false : true);
			} else {
				for(int i=0; i<count; i++){ 
					mListView.setItemChecked(i, true);
				}
			}
		} else {
			mListView.clearChoices(); 
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Deletes the checked rows. If any row is left unchecked, each checked row is removed as a
	 * single page (nDelType 0) and the list is reloaded; if every row is checked, the whole
	 * content is removed once through row 0 (nDelType 1) and the activity finishes.
	 */
	private void DeleteSelectItem() {
		// 전체 아이템 갯수
		int nItemCnt = mListView.getCount();
		
		// 선택된 리스트 아이템
		long[] lSelect = mListView.getCheckItemIds();
		// 선택된 아이템 갯수
		int nSelectCnt = lSelect.length;		
		
		// No checked ids: show the none-selected toast and change nothing.
		if (nSelectCnt <= 0) {
			Toast.makeText(getApplicationContext(), getResources().getString(mStringHistoryItemNoneselected), Toast.LENGTH_SHORT).show();
			return;			
		}
		
		// Equal counts are not taken as proof that all rows are checked; the rows are scanned and
		// one unchecked row lowers nSelectCnt by one, which routes to the per-page loop. Example:
		// 3 rows where the scan finds row 1 unchecked, nSelectCnt drops from 3 to 2, and 3 != 2
		// picks the per-page path.
		if (nItemCnt == nSelectCnt) {
			// 체크되지 않은 항목이 있으면 전체 선택이 아니다
			for(int i=0; i<nItemCnt; i++){ 
				if (mListView.isItemChecked(i) == false) {
					nSelectCnt--;
					break;
				}
			}
		}
		
		// One ClickActionProc serves every delete in this call; it holds no state of its own.
		ClickActionProc actionProc = new ClickActionProc();
		// 건너 띄어서도 지울수 있게 처리
		if (nItemCnt != nSelectCnt) {
			boolean bItemCheck = false;
			Hashtable<String, String> record = null;
			for(int i=0; i<nItemCnt; i++){ 
				if (mListView.isItemChecked(i) == true) {
					record = (Hashtable<String, String>) mListView.getItemAtPosition(i);
					if(record != null && !record.isEmpty()) {
						String strContentsNo = record.get("contents_no");
						String strType = record.get("contents_type");
						String strPageId = record.get("page_id");
						
						int nType = Integer.parseInt(strType);
						
						// Each checked row is deleted by its own contents_no and page_id with
						// nDelType 0. The first failure shows the failure toast, reloads and
						// stops, so rows before it are already gone while rows after it stay.
						boolean bResult = actionProc.ItemDelete(nType, strContentsNo, strPageId, 0);
						if (bResult == false) {
							Toast.makeText(getApplicationContext(), getResources().getString(mStringHistoryItemDeletedFail), Toast.LENGTH_SHORT).show();
							updateList();
							return;
						}
						// bItemCheck records that at least one checked row had a non-empty record;
						// if none did, the none-selected toast is shown instead of the deleted
						// toast.
						bItemCheck = true;
					}
				}
			}
			if (bItemCheck == true) {
				Toast.makeText(getApplicationContext(), getResources().getString(mStringHistoryItemDeleted), Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getApplicationContext(), getResources().getString(mStringHistoryItemNoneselected), Toast.LENGTH_SHORT).show();
			}
			// Reload so the deleted rows drop out of the list.
			updateList();
			return;
		}
		
		// 데이터 삭제 (전체 항목)
		Hashtable<String, String> record = (Hashtable<String, String>) mListView.getItemAtPosition(0);
		
		// All rows checked: row 0 supplies contents_no and type, and nDelType 1 removes the
		// content record, all its page rows and its folder, so the activity finishes whether or
		// not the delete succeeded.
		if(record != null && !record.isEmpty()) {
			String strContentsNo = record.get("contents_no");
			String strType = record.get("contents_type");
			String strPageId = record.get("page_id");
			String strPageNo = record.get("page_no");
			
			int nType = Integer.parseInt(strType);
			boolean bResult = actionProc.ItemDelete(nType, strContentsNo, strPageId, 1);
			
			if (bResult == true) {
				Toast.makeText(getApplicationContext(), getResources().getString(mStringHistoryItemDeleted), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(mStringHistoryItemDeletedFail), Toast.LENGTH_SHORT).show();
			}	
			finish();
		}
	}
	
	/**
	 * Binds the Hashtable rows built by updateList to the row layout. How a row looks depends on
	 * contents_type: WBXML rows on page_desc, leaflet rows show a summary and an image file, MIDI
	 * rows may get a number prefix. The mode decides whether the edit icon or the delete checkbox
	 * is shown.
	 */
	class HistoryAdapter extends ArrayAdapter<Hashtable<String, String>> {
		
		private final List<Hashtable<String, String>> 	mDataList;
		private final Context 							mContext;
		private LayoutInflater 							mInflater = null;
		/**
		 * Shared across getView calls and re-read from each row's tag before use, so it always
		 * refers to the row being bound.
		 */
		private ViewHolder	 							mHolder = null;
		/**
		 * These two fields are outputs of parseSubFieldData that getView reads right after each
		 * call; they belong to the row parsed last.
		 */
		private String 									mSummary = null;
		private Bitmap									mBitmap = null;
		
		public HistoryAdapter(Context context, int textViewResourceId, List<Hashtable<String, String>> items) {
			super(context, textViewResourceId, items);
			this.mContext = context;
			this.mDataList = items;
			mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty.
			return (mDataList == null) ? 0 : mDataList.size();
		}
		
		@Override
		public Hashtable<String, String> getItem(int position) {
			// A position past the end returns null instead of throwing; onItemClick and
			// ListBtnClickListener check for null.
			return (getCount() > position) ? mDataList.get(position) : null;
		}
		
		@Override
		public long getItemId(int position) {
			// Row ids are list positions, not database keys.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view and its ViewHolder are created only when no recycled view is passed in.
			// The mode visibility is applied only here, at inflation; mode changes still reach
			// every row because updateList sets a new adapter each time.
			if (convertView == null) {
				convertView = mInflater.inflate(mLayoutToc_db_row, null);
				mHolder = new ViewHolder();
				mHolder.mTextTitle = (TextView)convertView.findViewById(mIdTextTitle);
				mHolder.mTextDate = (TextView)convertView.findViewById(mIdTextDate);
				mHolder.mTextSummary= (TextView)convertView.findViewById(mIdTextsummary);
				mHolder.mImgViewTitleEdit = (ImageView)convertView.findViewById(mIdTitleedit);
				mHolder.mImgViewWishList = (ImageView)convertView.findViewById(mIdWishlistImgview);
				mHolder.mDeleteCheck = (CheckBox)convertView.findViewById(mIdCheckDelete);
				
				if (mnListMode == 0) {
					mHolder.mDeleteCheck.setVisibility(View.GONE);
					mHolder.mImgViewTitleEdit.setVisibility(View.VISIBLE);
				} else if (mnListMode == 1) {
					mHolder.mImgViewTitleEdit.setVisibility(View.GONE);
					mHolder.mDeleteCheck.setVisibility(View.VISIBLE);
				}
				convertView.setTag(mHolder);
			}
			
			// mDataList.get is used directly, so position has to be inside the list.
			Hashtable<String, String> record = mDataList.get(position);
			mHolder = (ViewHolder) convertView.getTag();
			
			if(record != null && !record.isEmpty()) {
				String strPageName = record.get("page_nm");
				String strDate = record.get("ins_dt");
				String strType = record.get("contents_type");
				String strPageDesc = record.get("page_desc");
				String strFilePath = record.get("filepath");
				String strLanguage = record.get("language");
				// contents_type has to be an integer string; a missing or non-numeric value makes
				// Integer.parseInt throw NumberFormatException here.
				int nType = Integer.parseInt(strType);
				
				// An ins_dt of at least 14 characters is formatted for the locale; a shorter or
				// missing one is replaced by the current date. Example: a 14-character timestamp
				// goes through getCurrentDateByLocaleFormat, while a 10-character value shows
				// today's date.
				if (strDate != null && strDate.length() >= 14) {
					strDate = StringUtil.getCurrentDateByLocaleFormat(strDate);
				} else {
					strDate = StringUtil.getCurrentDate();
				}
				
				// Each case sets the summary and image visibility itself, because a recycled row
				// keeps the state of the row it showed before.
				switch (nType) {
				case FieldDefine.VE_TYPE_WBXML_V2:
					// Smart Guide
					TypeWbXml2 typeWbXml2 = null;
					ArrayList<Xml2SubFieldInfo> commonList = null;
					ArrayList<Xml2SubFieldInfo> subDataList = null;
					
					// Only page_desc 1 and 3 are parsed from the row's file; for other values
					// typeWbXml2 and both lists stay null. page_desc must not be null, since
					// equals is called on it.
					if (strPageDesc.equals("1") || strPageDesc.equals("3")) {
						typeWbXml2 = new TypeWbXml2();
						typeWbXml2.parseData(Integer.parseInt(strPageDesc), strFilePath);	
						commonList = typeWbXml2.getCommonList();
						subDataList = typeWbXml2.getSubDataList();
					}
					
					// page_desc 1 and 3 draw the same way, the parsed image or the no-image
					// drawable plus the parsed summary; both depend on the parse above.
					if (strPageDesc.equals("1")) {
						parseSubFieldData(typeWbXml2, commonList, subDataList, strLanguage);
						// mBitmap and mSummary are adapter fields that parseSubFieldData clears and
						// then sets when it finds the matching field.
						if (mBitmap != null) {
							mHolder.mImgViewWishList.setVisibility(View.VISIBLE);
							mHolder.mImgViewWishList.setImageBitmap(mBitmap);
						} else {
							mHolder.mImgViewWishList.setImageResource(mDrawaLeafletviewNoimage);
							mHolder.mImgViewWishList.setVisibility(View.VISIBLE);
						}
						mHolder.mTextTitle.setText(strPageName);
						mHolder.mTextSummary.setVisibility(View.VISIBLE);
						mHolder.mTextSummary.setText(mSummary);
					} else if (strPageDesc.equals("2")) {
						// page_desc 2 uses the fixed food-list icon instead of a parsed image.
						mHolder.mImgViewWishList.setImageResource(mDrawaIcFoodList);
						mHolder.mImgViewWishList.setVisibility(View.VISIBLE);
						mHolder.mTextTitle.setText(strPageName);
					} else if (strPageDesc.equals("3")) {
						parseSubFieldData(typeWbXml2, commonList, subDataList, strLanguage);
						if (mBitmap != null) {
							mHolder.mImgViewWishList.setVisibility(View.VISIBLE);
							mHolder.mImgViewWishList.setImageBitmap(mBitmap);
						} else {
							mHolder.mImgViewWishList.setImageResource(mDrawaLeafletviewNoimage);
							mHolder.mImgViewWishList.setVisibility(View.VISIBLE);
						}
						mHolder.mTextTitle.setText(strPageName);
						mHolder.mTextSummary.setVisibility(View.VISIBLE);
						mHolder.mTextSummary.setText(mSummary);
					}
					break;
				case FieldDefine.VE_TYPE_LEAFLET:
					// booklet
					mHolder.mTextSummary.setVisibility(View.VISIBLE);
					mHolder.mImgViewWishList.setVisibility(View.VISIBLE);
					
					// summary falls back to summary2 when it is null or empty; both columns come
					// from the leaflet query.
					String strSummary = record.get("summary");
					
					if (strSummary == null || strSummary.length() < 1) {
						strSummary = record.get("summary2");
					}
					
					mHolder.mTextTitle.setText(strPageName);
					mHolder.mTextDate.setText(strDate);
					mHolder.mTextSummary.setText(strSummary);
					
					String filePath =  record.get("filepath");
					// The image comes from the row's filepath, which for leaflets is
					// image_filepath aliased in the query.
					loadBitmap(mHolder.mImgViewWishList, filePath);
					break;
				case FieldDefine.VE_TYPE_MIDI:
					// chant
					String strPageNo = record.get("page_no");
					String strCategoryNm = record.get("category_nm");
					
					// For the category named by this literal, the title gets a page-number prefix.
					// Example: page_no 12 and page_nm "Title" show as "12. Title"; String.valueOf
					// turns a null page_no into the text "null".
					if (strCategoryNm != null && strCategoryNm.equals("복음성가")) {
						strPageName = new StringBuilder(String.valueOf(strPageNo)).append(". ").append(strPageName).toString();
						mHolder.mTextTitle.setText(strPageName);
						mHolder.mTextDate.setText(strDate);
					} else {
						mHolder.mTextTitle.setText(strPageName);
						mHolder.mTextDate.setText(strDate);
					}
					// MIDI rows hide both the summary and the image views.
					mHolder.mTextSummary.setVisibility(View.GONE);
					mHolder.mImgViewWishList.setVisibility(View.GONE);
					break;
				default:
					mHolder.mTextTitle.setText(strPageName);
					mHolder.mTextDate.setText(strDate);
					mHolder.mTextSummary.setVisibility(View.GONE);
					mHolder.mImgViewWishList.setVisibility(View.GONE);
					break;
				}
				
				// A new listener is made on every bind, so it always holds the position this view
				// shows now. In list mode it goes on the edit icon, which opens the quick menu.
				if (mnListMode == 0) {
					mHolder.mImgViewTitleEdit.setOnClickListener(new ListBtnClickListener(position));
				} else if (mnListMode == 1) {
					// In delete mode the checkbox is drawn from the ListView's checked state for
					// this position, so it stays right after scrolling or select-all.
					mHolder.mDeleteCheck.setChecked(((ListView)parent).isItemChecked(position));
					mHolder.mDeleteCheck.setOnClickListener(new ListBtnClickListener(position));
				}
			}
			return convertView;
		}	
		
		/**
		 * Caches a row's child views so getView skips findViewById for recycled rows.
		 */
		class ViewHolder {
			TextView		mTextTitle = null;	
			TextView		mTextDate = null;	
			TextView		mTextSummary = null;
			ImageView		mImgViewTitleEdit = null;	
			ImageView		mImgViewWishList = null;
			CheckBox		mDeleteCheck = null;
			@Override
			public void finalize() throws Throwable {
				mTextTitle = null;
				mTextDate = null;
				mTextSummary = null;
				mImgViewWishList = null;
				mImgViewTitleEdit = null;
				mDeleteCheck = null;
				super.finalize();
			}
		}
		
		/**
		 * Scans the sub-fields of one parsed WBXML page: field id 5 holds the id of an image whose
		 * bytes sit in the common list, and field id 7 holds the summary text, decoded in the
		 * charset for the row's language. A later matching field overwrites an earlier result.
		 * strLanguage has to parse as an integer.
		 */
		public void parseSubFieldData(TypeWbXml2 typeWbXml2, ArrayList<Xml2SubFieldInfo> mCommonList, 
				ArrayList<Xml2SubFieldInfo> mSubDataList, String strLanguage) {	
			int nImageId = 0;
			mBitmap = null;
			mSummary = null;

			String encode = DeviceInfo.getCharSet(Integer.parseInt(strLanguage));

			// The sub-field list only bounds the loop; each item is read back through
			// typeWbXml2.getSubDataInfo(i), so typeWbXml2 must be non-null whenever mSubDataList
			// is, as getView arranges.
			if (mSubDataList != null) {
				for (int i = 0; i < mSubDataList.size(); i++) {
					Xml2SubFieldInfo sub = typeWbXml2.getSubDataInfo(i);
					int nFieldId = sub.getFieldId();
					switch (nFieldId) {
						// Image
						case 5:
							try {
								// A null payload breaks out of the switch and skips the image
								// search; if reading the integer throws, nImageId keeps its
								// earlier value, 0 for the first image field, and the search still
								// runs.
								if (sub.getFieldData() == null)	break;
								nImageId = sub.getFieldDataInt();
							} catch (Exception e) {
								Log.e(TAG, "" + e.getMessage());
							}

							// The first common entry whose field id equals the image id is
							// decoded; decodeByteArray returns null for bytes it cannot decode,
							// and getView then shows the no-image drawable.
							for (int j = 0; j < mCommonList.size(); j++) {
								Xml2SubFieldInfo common = typeWbXml2.getCommonInfo(j);
								if (common != null && common.getFieldId() == nImageId) {						
									byte[] byData = common.getFieldData();
									if(byData != null) mBitmap = BitmapFactory.decodeByteArray(byData, 0, byData.length);
									
									break;
								}
							}
							
							break;
						case 7:
							// Summary
							mSummary = sub.getFieldDataString(encode, "");
							
							break;			
						default:
							break;
					}	
				}
			}
		}
		
		/**
		 * Decodes the file at strPath and falls back to the no-image drawable when decoding fails.
		 * With a null path the ImageView is left as it is, so a recycled row keeps the image it
		 * showed before.
		 */
		public void loadBitmap(ImageView ImgPhoto, String strPath) {
			if (strPath != null) {
				Bitmap bmpPhoto = BitmapFactory.decodeFile(strPath);
				if (bmpPhoto != null) {
					ImgPhoto.setImageBitmap(bmpPhoto);
				} else {
					bmpPhoto = BitmapFactory.decodeResource(getResources(), mDrawaLeafletviewNoimage); 
					if (bmpPhoto != null) {
						ImgPhoto.setImageBitmap(bmpPhoto);
					}												
				}
			}	
		}
		
		/**
		 * One listener per bound row, created in getView with that row's position. It copies the
		 * row's type, contents_no, page_id and other keys when built, so a later click acts on the
		 * values from bind time.
		 */
		class ListBtnClickListener implements View.OnClickListener {
			
			private int mPosition;
			private int mnType;
			private String mstrContentsNo;
			private String mStrPageId;
			private String mstrPageNo;
			private String mCategoryNm;
			
			public ListBtnClickListener(int nPosition) {
				mPosition = nPosition;
				
				// updateList assigns mAdapter before calling setAdapter, so this field already
				// points at the adapter binding the row.
				Hashtable<String, String> record = mAdapter.getItem(mPosition);
				
				if(record != null && !record.isEmpty()) {
					String strType = record.get("contents_type");
					mnType = Integer.parseInt(strType);
					mstrContentsNo = record.get("contents_no");
					mStrPageId = record.get("page_id");
					mstrPageNo = record.get("page_no");
					
					mCategoryNm = record.get("category_nm");
				}
			}
			
			@Override
			public void onClick(View v) {
				
				// Delete-mode checkbox: by the time onClick runs the box has already toggled. The
				// ListView position takes that new state and the box itself is set back to its
				// earlier state.
				if (v.getId() == mIdCheckDelete) {
					ListView list = (ListView) findViewById(mIdList);
					CheckBox cBox = (CheckBox) v.findViewById(mIdCheckDelete);
					if (cBox.isChecked()) {
						cBox.setChecked(false);
						list.setItemChecked(mPosition, true);
					} else if (cBox.isChecked() == false) {
						cBox.setChecked(true);
						list.setItemChecked(mPosition, false);
					}
				} else if (v.getId() == mIdTitleedit) {
					// The listed types get a quick menu of delete and share, or delete alone when
					// DefineCode.PROJECT_TYPE is 1 and PROJECT_SUB_TYPE is 2. Any other type
					// leaves mQuickMenu holding the array from the last listed type, or null if
					// none has been clicked yet.
					switch (mnType) {	
					case FieldDefine.VE_TYPE_TEXT:			// Note type
					case FieldDefine.VE_TYPE_MEDIA:			// Media type
					case FieldDefine.VE_TYPE_WBXML_V2:
					case FieldDefine.VE_TYPE_MIDI:		// Chant
					case FieldDefine.VE_TYPE_HTML:		// Web media
					case FieldDefine.VE_TYPE_SERMON:
					case FieldDefine.VE_TYPE_PRAYERCARD:
					case FieldDefine.VE_TYPE_QT:
					case FieldDefine.VE_TYPE_LEAFLET:
						if (DefineCode.PROJECT_TYPE != 1 || DefineCode.PROJECT_SUB_TYPE != 2) {
							mQuickMenu = new String[] {getString(mStringDelete), getString(mStringShare)};
						} 
						if (DefineCode.PROJECT_TYPE == 1 && DefineCode.PROJECT_SUB_TYPE == 2) {
							mQuickMenu = new String[] {getString(mStringDelete)};
						}
						
						break;
					default:						
						break;
					}
					
	    			// Item order matters: the dialog callback treats which 0 as delete and which 1
	    			// as share, matching the array order above.
	    			try {
	    				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

	    				builder.setTitle(getString(mStringContexttitle));
						builder.setItems(mQuickMenu, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									// delete
									AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
									builder.setTitle(getString(mStringDeleteQuestion));
									builder.setPositiveButton(getString(mStringOk),
											new AlertDialog.OnClickListener() {
												// The row count is taken when the confirm listener
												// is built, as the confirm dialog opens, and passed
												// to ItemDelete as nDelType. A list of exactly one
												// row therefore deletes the whole content, a longer
												// one only this page. Example: 1 row gives nDelType
												// 1; 4 rows give nDelType 4, which ItemDelete
												// handles like any value other than 1.
												int nItemCnt = mListView.getCount();

												@Override
												public void onClick(DialogInterface dialog, int whichButton) {	
													ClickActionProc actionProc = new ClickActionProc();
													boolean bResult = actionProc.ItemDelete(mnType, mstrContentsNo, mStrPageId, nItemCnt);

													// Both outcomes reload the list; after a
													// whole-content delete updateList finds no rows and
													// shows the empty page.
													if (bResult == false) {
														Toast.makeText(getApplicationContext(), getString(mStringHistoryItemDeletedFail), Toast.LENGTH_SHORT).show();
														updateList();
													} else {
														Toast.makeText(getApplicationContext(), getString(mStringHistoryItemDeleted), Toast.LENGTH_SHORT).show();
														updateList();
													}
												}
											});
									builder.setNegativeButton(getString(mStringCancel), new AlertDialog.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											/*User clicked Cancel */
										}
									});
									builder.show();
									break;
								case 1:
									// Share
									boolean bEncodeResult = EncodeResolver.get().encode(mContext, mnType, mstrContentsNo, mStrPageId);
									// Share encodes this entry through EncodeResolver; only a
									// false result is reported, as a toast given the failure
									// string's resource id.
									if (bEncodeResult == false) {
										Toast.makeText(getApplicationContext(), mStringShareFailedCreatebarcode, Toast.LENGTH_SHORT).show();
									}
									break;
								}
							}
	    				});
						builder.setNegativeButton(getString(mStringCancel),new AlertDialog.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int whichButton) {
														/*User clicked Cancel */
													}
												});
						// A failure while building or showing the dialog is logged and the menu
						// does not appear.
						builder.show();
					} catch (Exception e) {
						Log.e(TAG, "" + e.getMessage());
					}
				}
			}
		} 
	} 
	
	/**
	 * Opens the tapped entry in a viewer chosen by contents_type; it is the list's click listener
	 * only in list mode. Every viewer except the audio player gets contents_no, page_id and
	 * page_no extras, and a missing target activity is logged instead of crashing.
	 */
	@Override 
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
		if(parent.getItemAtPosition(position) != null) {
			Hashtable<String, String> record = (Hashtable<String, String>) parent.getItemAtPosition(position);			
			if(record != null && !record.isEmpty()) {
				String strType = record.get("contents_type");
				int nType = Integer.parseInt(strType);		
				switch (nType) {
				case FieldDefine.VE_TYPE_TEXT:
				case FieldDefine.VE_TYPE_QT: {
					try {
						String strContentsNo = record.get("contents_no");	
						String strPageId = record.get("page_id");
						String strPageNo = record.get("page_no");
						
						Intent intent = new Intent(getApplicationContext(), NoteActivity.class);
						intent.putExtra("contents_no", strContentsNo);
						intent.putExtra("page_id", strPageId);
						intent.putExtra("page_no", strPageNo);
						// Started for a result with request code 0; on return onResume reloads the
						// list.
						startActivityForResult(intent, 0);
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, "" + e.getMessage());
					}
					
				}
					break;
				case FieldDefine.VE_TYPE_MEDIA:
				case FieldDefine.VE_TYPE_MIDI: { 	

					String strContentsNo = record.get("contents_no");	
					String strPageId = record.get("page_id");
					String strPageNo = record.get("page_no");
					String strCategory_nm = record.get("category_nm");
							
					Intent intent = null;
					try {
						// The same category literal as in getView chooses the chant player; all
						// other media and MIDI entries open PlayerActivity.
						if (strCategory_nm != null && strCategory_nm.equals("복음성가")) {
							intent = new Intent(this, ChantMidiPlayActivity.class);
							intent.putExtra("contents_no", strContentsNo);
							intent.putExtra("page_id", strPageId);
							intent.putExtra("page_no", strPageNo);
	                		startActivity(intent);
						} else {
							intent = new Intent(this, PlayerActivity.class);
							intent.putExtra("contents_no", strContentsNo);
							intent.putExtra("page_id", strPageId);
							intent.putExtra("page_no", strPageNo);
	                		startActivity(intent);
						}
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, "" + e.getMessage());
					}
				}
					break;
				case FieldDefine.VE_TYPE_WBXML_V2: {
					String strContentsNo = record.get("contents_no");	
					String strPageId = record.get("page_id");
					String strPageNo = record.get("page_no");
					String strPageDesc = record.get("page_desc");    	
					Intent intent;
					
					try {
						// page_desc picks the viewer: 1 SmartGuideActivity, 2
						// TasteMenuBarActivity, 3 LeafletViewActivity, which also receives
						// page_desc; any other value opens nothing.
						if (strPageDesc.equals("1")) {
							intent = new Intent(this, SmartGuideActivity.class);
							intent.putExtra("contents_no", strContentsNo);
							intent.putExtra("page_id", strPageId);
							intent.putExtra("page_no", strPageNo);
							startActivity(intent);
					
						} else if (strPageDesc.equals("2")) {
							intent = new Intent(this, TasteMenuBarActivity.class);
							intent.putExtra("contents_no", strContentsNo);
							intent.putExtra("page_id", strPageId);
							intent.putExtra("page_no", strPageNo);
							startActivity(intent);
					
						}  else if (strPageDesc.equals("3")) {
							intent = new Intent(this, LeafletViewActivity.class);
							intent.putExtra("contents_no", strContentsNo);
							intent.putExtra("page_desc", strPageDesc);
							intent.putExtra("page_id", strPageId);
							intent.putExtra("page_no", strPageNo);
							startActivity(intent);
						}
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, "" + e.getMessage());
					}
					
				}
					break;
				case FieldDefine.VE_TYPE_AUDIO:
					try {
						String strFilePath = record.get("filepath");
						String strAppName;
						String tmpPath;
						PackageManager pm = getPackageManager();
				        ApplicationInfo ai = getApplicationInfo();
				        strAppName = pm.getApplicationLabel(ai).toString();
				        // Example: with strExtStore "/sdcard" and the label "App", the copy goes
				        // to /sdcard/App/tmp.dat.
				        tmpPath = DefineCode.strExtStore + "/" + strAppName + "/" + "tmp.dat";
				        FileManager.copyFileToFile(strFilePath, tmpPath, true);
				        Uri uri = Uri.parse("file://" + tmpPath);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "audio/*"); 
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, "" + e.getMessage());
					}
					break;
				case FieldDefine.VE_TYPE_HTML: {
					try {
						String strContentsNo = record.get("contents_no");
						String strPageId = record.get("page_id");
						String strPageNo = record.get("page_no");
						Intent intent = new Intent(getApplicationContext(), HtmlActivity.class);
						intent.putExtra("contents_no", strContentsNo);	
						intent.putExtra("page_id", strPageId);
						intent.putExtra("page_no", strPageNo);
						startActivityForResult(intent, 0);
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, "" + e.getMessage());
					}
					
				}
					break;
				case FieldDefine.VE_TYPE_LEAFLET: {

					try {
						String strContentsNo = record.get("contents_no");
						String strPageId = record.get("page_id");
						String strPageNo = record.get("page_no");
						Intent intent = new Intent(getApplicationContext(), LeafletViewActivity.class);
						intent.putExtra("contents_no", strContentsNo);	
						intent.putExtra("page_id", strPageId);
						intent.putExtra("page_no", strPageNo);
						startActivityForResult(intent, 0);
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, "" + e.getMessage());
					}
					
				}
					break;
				default:
					
					break;
				}		        
			}
		}
	}
	
	/**
	 * Loads the pages of mContentsNo and rebuilds the adapter, or shows the empty page when there
	 * are none. The three queries differ in page table and columns, but each returns contents_no,
	 * contents_type, language, page_id, page_no, page_nm, filepath, ins_dt and category_nm, the
	 * keys that getView, onItemClick and the delete paths read.
	 */
	private void updateList() {	
		String query = null;
		Cursor cursor = null;
		
		if (mContentType == FieldDefine.VE_TYPE_LEAFLET) {
			// Leaflet pages alias leaflet_title to page_nm and image_filepath to filepath so the
			// shared row keys still work; rows come in page_no order.
			query = "SELECT language, logical_title, contents_type, category_no, a.contents_no," +
					"    symbology_cd, physical_title,  " +						
					"    physical_path, copyright, total_page , " +
					"    page_id, page_no, leaflet_title as page_nm, image_filepath as filepath, " +
					"    summary, summary2, b.upd_dt, b.ins_dt,  " +
					"   (SELECT category_nm " +
					"    FROM VMRCATEG_T " +
					"    WHERE a.category_no = category_no) as category_nm" +				
					" FROM VMRCONTM_T a, VMRCLLPG_T b" +
					" WHERE " +
					"    a.contents_no = b.contents_no " +
					"    AND a.contents_no = ? ORDER BY  page_no ASC " ;
		}
		else if (mContentType == FieldDefine.VE_TYPE_MIDI) {
			// For the physical title equal to this literal, MIDI pages are listed newest first by
			// ins_dt, then by page_nm descending; other MIDI content goes by page_no.
			if (mPhysicalTitle != null && mPhysicalTitle.equals("파트연습")) {		
				query = "SELECT logical_title, contents_type, a.contents_no, language, " +
						"   a.category_no category_no, total_page, " +
						"   page_id, page_no, page_nm, page_alias_nm, page_desc, class_nm, sub_class_nm, part, lyric, use_yn," +
						"   filepath, filesize, b.ins_dt ins_dt, " +
						"   (SELECT category_nm " +
						"    FROM VMRCATEG_T " + 
						"    WHERE a.category_no = category_no) as category_nm " +
						"FROM VMRCONTM_T a, VMRCMDPG_T b " +
						"WHERE " +
						"   a.contents_no = b.contents_no " +
						"  AND a.contents_no = ? ";
				query += "ORDER BY ins_dt desc, page_nm desc";
				
			} else {
				query = "SELECT logical_title, contents_type, a.contents_no, language, " +
						"   a.category_no category_no, total_page, " +
						"   page_id, page_no, page_nm, page_alias_nm, page_desc, class_nm, sub_class_nm, part, lyric, use_yn," +
						"   filepath, filesize, b.ins_dt ins_dt, " +
						"   (SELECT category_nm " +
						"    FROM VMRCATEG_T " + 
						"    WHERE a.category_no = category_no) as category_nm " +
						"FROM VMRCONTM_T a, VMRCMDPG_T b " +
						"WHERE " +
						"   a.contents_no = b.contents_no " +
						"  AND a.contents_no = ? " +
						"ORDER BY page_no ASC";
			}
		}
		else {
			// All other types read from the generic page table, ordered by page_no and then
			// page_nm.
			query = "SELECT logical_title, contents_type, a.contents_no, language, " +
					"   a.category_no category_no, total_page, " + 						
					"   page_id, page_no, page_nm, page_desc, " +
					"   filepath, filesize, cipher_cd, b.ins_dt ins_dt, " +
					"   (SELECT category_nm " +
					"    FROM VMRCATEG_T " +
					"    WHERE a.category_no = category_no) as category_nm " +
					"FROM VMRCONTM_T a, VMRCFLPG_T b " +
					"WHERE " +
					"   a.contents_no = b.contents_no " +
					"  AND a.contents_no = ? " +
					"ORDER BY page_no ASC, page_nm ASC";
			
		}
		
		try {
			// A query failure is logged and leaves cursor null, which falls through to the empty
			// page below.
			cursor = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(query, new String[] {mContentsNo});
		} catch(Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
		
		if (mListPage == null) {
			mListPage = (LinearLayout)findViewById(mIdPagelist);
		}
		if (mEmptyPage == null) {
			mEmptyPage = (RelativeLayout)findViewById(mIdPageempty);
		}
		
		if (cursor != null && cursor.getCount() > 0) {
			mListPage.setVisibility(View.VISIBLE);
			mEmptyPage.setVisibility(View.INVISIBLE);
			
			if (mListView == null) {
				mListView = (ListView) findViewById(mIdList);
			}
			
			// The old adapter is cleared and dropped, and a new one is built from a fresh row list
			// each time; nothing carries over between reloads.
			if (mAdapter != null) { 
				mAdapter.clear(); 
				mAdapter = null; 
			}			
			
			// getCursorToArrayList copies every row into the list first, which is why the cursor
			// can be closed right after binding.
			mAdapter = new HistoryAdapter(this, mLayoutToc_db_row, DatabaseHelper.getInstance(getApplicationContext()).getCursorToArrayList(cursor));
			mListView.setAdapter(mAdapter);
			// In list mode, taps open the item. In delete mode, the item click listener is removed,
			// the list uses multiple choice, and setItemsCanFocus(false) lets the row with its
			// checkbox take the tap.
			if (mnListMode == 0) {
				mListView.setOnItemClickListener(this);
			} else if(mnListMode == 1) {
				mListView.setOnItemClickListener(null);
				try {
					// List content has Button
					mListView.setItemsCanFocus(false);
					mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					
				} catch (Exception e) {
					Log.e(TAG, "" + e.getMessage());
				}
			}  
			cursor.close();
		} else {
			// With no rows the activity leaves delete mode and clears the select-all flag, so a
			// later GoDeleteMode starts fresh.
			mnListMode = 0;
			m_bSelectAll = false;
			mListPage.setVisibility(View.INVISIBLE);
			mEmptyPage.setVisibility(View.VISIBLE);
			if (cursor != null) cursor.close();
		}		
	}
	
	/**
	 * 각 타입별 항목에서 하나, 몇몇개 항목, 전체 항목을 지운다.
	 */
	class ClickActionProc {
		/**
		 * Deletes one page (nDelType other than 1) or the whole content (nDelType 1) for a history
		 * entry. Returns false when contents_no is null or empty, when no row matches
		 * contents_no and page_id, or when the transaction below threw and was rolled back.
		 */
		private boolean ItemDelete(int nType, String strContentsNo, String strPageId, int nDelType) {
			// A null or empty contents_no returns false before any query, so nothing is touched.
			if (strContentsNo == null || strContentsNo.length() < 1) return false;
			
			boolean bResult = false;
			String query = null;
			String[] args = null;
			Cursor cursor = null;
			
			// The lookup only supplies filepath, category_nm and, for leaflets, photo_filepath;
			// the page must exist under both contents_no and page_id, even when nDelType 1 deletes
			// the whole content.
			if (nType == FieldDefine.VE_TYPE_LEAFLET) {
				query = "SELECT language, logical_title, contents_type, symbology_cd, " +
						"    physical_title,  " +
						"    physical_path, copyright, total_page , " +
						"    page_id, page_no, leaflet_title as page_nm, image_filepath as filepath, photo_filepath, " +
						"    summary, a.upd_dt, a.ins_dt,  " +
						"    ( " +
						"    SELECT GROUP_CONCAT(line_no, ',') " +
						"       FROM ( " +
						"          SELECT line_no " +
						"          FROM VMRLLPGD_T " +
						"          WHERE contents_no = ? AND page_id = ? AND summary_yn = 'Y' " + 
						"          GROUP BY line_no " +
						"       ) " +
						"    ) as summary_field " +
						"FROM " +
						"    VMRCONTM_T a, " +
						"    VMRCLLPG_T b " +
						"WHERE " +
						"    a.contents_no = b.contents_no " +
						"    AND a.contents_no = ? AND b.page_id = ? ";
				// Bind order follows the placeholders: the summary_field subquery takes
				// contents_no and page_id first, then the outer WHERE takes them again.
				args = new String[] {strContentsNo, strPageId, strContentsNo, strPageId};
				
			} else if (nType == FieldDefine.VE_TYPE_MIDI){ 
				query = "SELECT contents_type, language, logical_title, symbology_cd, physical_title, " +
						"   physical_path, copyright, total_page , " + 
						"   page_id, page_no, page_nm, page_alias_nm, page_desc, class_nm, sub_class_nm, part, lyric, " +
						"   filepath, filesize, use_yn, a.ins_dt, " +
						"   (SELECT category_nm " +
						"    FROM VMRCATEG_T " + 
						"    WHERE a.category_no = category_no) as category_nm " +
						"FROM VMRCONTM_T a, VMRCMDPG_T b " +
						"WHERE " +
						"   a.contents_no = b.contents_no " +
						"  AND a.contents_no = ? AND b.page_id = ?";
				args = new String[] {strContentsNo, strPageId};
			} else {
				query = "SELECT contents_type, language, logical_title, symbology_cd, physical_title, " +
						"   physical_path, copyright, total_page , " + 
						"   page_id, page_no, page_nm, page_desc, " +
						"   filepath, filesize, cipher_cd, a.ins_dt, " +
						"   (SELECT category_nm " +
						"    FROM VMRCATEG_T " + 
						"    WHERE a.category_no = category_no) as category_nm " +
						"FROM VMRCONTM_T a, VMRCFLPG_T b " +
						"WHERE " +
						"   a.contents_no = b.contents_no " +
						"  AND a.contents_no = ? AND b.page_id = ?";
				args = new String[] {strContentsNo, strPageId};
			}
			
			cursor = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(query, args);
			
			if (cursor != null && cursor.getCount() >= 1) {
				int nColumnIndex;
				String strFilePath = null;
				// getColumnIndex returns -1 for a column the query lacks, so photo_filepath stays
				// null for non-leaflet types and category_nm stays null for leaflets.
				if ((nColumnIndex = cursor.getColumnIndex("filepath")) >= 0) {
					strFilePath = cursor.getString(nColumnIndex);
				}
				String strCategoryName = null;
				if ((nColumnIndex = cursor.getColumnIndex("category_nm")) >= 0) {
					strCategoryName = cursor.getString(nColumnIndex);	
				}
				String strPhotoPath = null;
				if ((nColumnIndex = cursor.getColumnIndex("photo_filepath")) >= 0) {
					strPhotoPath = cursor.getString(nColumnIndex);
				}				
				// The lookup cursor is closed before the transaction starts; the page-count query
				// further down opens its own.
				cursor.close();
				
				boolean bSuccess = false;
				// Files are removed inside the try block but outside the database's control, so a
				// rollback restores rows and not deleted files.
				DatabaseHelper.getInstance(getApplicationContext()).beginTransaction();
				try {
					// 1. 각종 파일 삭제
					if (strFilePath != null) {
						// A whole-content delete removes the folder holding filepath, but only
						// when that folder is named exactly contents_no. Example: for
						// .../contents/123/a.mid, contents_no 123 removes .../contents/123 while
						// contents_no 124 removes nothing. A single-page delete removes only that
						// file.
						if (nDelType == 1) {
							File fPath = new File(strFilePath);
							String strDir = fPath.getParent();
							if (strDir != null) {
								File fDir = new File(strDir);
								String dirName = fDir.getName();
								if (dirName != null && dirName.equals(strContentsNo)) {
									FileManager.deleteDir(strDir);
								}
							}
						} else {
							FileManager.deleteFile(strFilePath);
						}
					}
					
					// 2. 기타 파일 삭제
					switch(nType) { 
					case FieldDefine.VE_TYPE_MIDI:
						// For the category literal compared here, the folder named contents_no
						// under the app's files directory /contents/ is also removed, for either
						// delete type.
						if (strCategoryName != null && strCategoryName.equals("복음성가")) {
							String strRootPath = getApplicationContext().getFilesDir().getAbsolutePath();
							String strDelGifPath = new StringBuilder(strRootPath).append("/contents/").append(strContentsNo).toString();
							File fDir = new File(strDelGifPath);
							String dirName = fDir.getName();
							if (dirName != null && dirName.equals(strContentsNo)) {
								FileManager.deleteDir(strDelGifPath);
							}
						}
						break;
					case FieldDefine.VE_TYPE_LEAFLET:// booklet
						// Leaflets also lose the photo file of the looked-up page.
						if (strPhotoPath != null) {
							FileManager.deleteFile(strPhotoPath);
						}
						break;
					}
					
					// 3. data base 항목 삭제
					if (nDelType == 1) {
						// Whole content: leaflet detail rows in VMRLLPGD_T go first, then the
						// type's page table, then the VMRCONTM_T content row, each by contents_no.
						String strQuery = null;
						if (nType == FieldDefine.VE_TYPE_LEAFLET) {
							strQuery = "DELETE FROM VMRLLPGD_T WHERE contents_no = ? ";
							
							DatabaseHelper.getInstance(getApplicationContext()).delete(strQuery, new String[] {strContentsNo});
							
							strQuery = "DELETE FROM VMRCLLPG_T WHERE contents_no = ? ";
						} else {
							if (nType == FieldDefine.VE_TYPE_MIDI) {
								strQuery = "DELETE FROM VMRCMDPG_T WHERE contents_no = ? ";
							} else {
								strQuery = "DELETE FROM VMRCFLPG_T WHERE contents_no = ? ";
							}
						}
						
						DatabaseHelper.getInstance(getApplicationContext()).delete(strQuery, new String[] {strContentsNo});
						strQuery = "DELETE FROM VMRCONTM_T WHERE contents_no = ? ;";
						
						DatabaseHelper.getInstance(getApplicationContext()).delete(strQuery, new String[] {strContentsNo});
					} else {
						// Single page: the same page tables by contents_no and page_id, while the
						// content row in VMRCONTM_T is kept.
						String strQuery = null;
						if (nType == FieldDefine.VE_TYPE_LEAFLET) {
							strQuery = "DELETE FROM VMRLLPGD_T WHERE contents_no = ? AND page_id = ? ";
							
							DatabaseHelper.getInstance(getApplicationContext()).delete(strQuery, new String[] {strContentsNo, strPageId});
							
							strQuery = "DELETE FROM VMRCLLPG_T WHERE contents_no = ? AND page_id = ?  ";
						} else {
							if (nType == FieldDefine.VE_TYPE_MIDI) {
								strQuery = "DELETE FROM VMRCMDPG_T WHERE contents_no = ? AND page_id = ? ";
							} else {
								strQuery = "DELETE FROM VMRCFLPG_T WHERE contents_no = ? AND page_id = ? ";
							}
						}
						
						DatabaseHelper.getInstance(getApplicationContext()).delete(strQuery, new String[] {strContentsNo, strPageId});
						
						// For content in the category named by this literal, total_page in
						// VMRCONTM_T is kept equal to the pages left: after the page is deleted
						// the remaining VMRCMDPG_T rows are counted and written back. Example: 5
						// pages, one deleted, total_page becomes 4. A failed update throws so the
						// whole transaction rolls back.
						if (strCategoryName != null && strCategoryName.equals("파트연습")) {
							String strCount = null;
							query = "SELECT COUNT(*) tot_cnt FROM VMRCMDPG_T WHERE contents_no = ? ";
							cursor = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(query, new String[] {strContentsNo});
							
							if (cursor != null && cursor.getCount() > 0) {
								strCount = cursor.getString(cursor.getColumnIndex("tot_cnt"));
							}
							if (cursor != null) {
								cursor.close();
							}
							
							query = "UPDATE VMRCONTM_T SET total_page = ? WHERE contents_no = ? ;";
							bResult = DatabaseHelper.getInstance(getApplicationContext()).update(query,  new String[] {strCount, strContentsNo});
							if(!bResult) {
								throw new Exception("db update error");
							}							
						} 
					}
					
					// Marking success is the last step in the try; any exception before it makes
					// endTransaction roll back every row deleted above.
					DatabaseHelper.getInstance(getApplicationContext()).setTransactionSuccessful();
					bSuccess = true;
				} catch (Exception e) {
					Log.e(TAG, "" + e.getMessage());
				} finally {
					DatabaseHelper.getInstance(getApplicationContext()).endTransaction();
				}
				// This reports whether the transaction was committed, so a rolled-back delete, or a
				// failed total_page update, reports failure to the caller.
				bResult = bSuccess;
			} else {
				// No page matched contents_no and page_id: nothing is deleted and false is
				// returned.
				bResult = false;
				if (cursor != null)	cursor.close();
			}			
			
			return bResult;
		}	
	}
}
