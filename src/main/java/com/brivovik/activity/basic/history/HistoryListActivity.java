/*
 * Shows the content records stored in the local database as a list, most recently updated first,
 * and lets the user open, rename, share or delete them. onCreate resolves every layout, view,
 * string, drawable and menu id by name. onResume then calls updateList, which queries the
 * database, wraps the rows as Hashtables in the inner HistoryAdapter and switches between the list
 * page and the empty page. A tap sends a record to a viewer chosen by its contents_type and by
 * whether physical_title is set. mnListMode switches between normal browsing (0) and multi-select
 * delete mode (1); both the options menu and the context menu drive it, and every deletion goes
 * through ClickActionProc.ItemDelete, which removes files and database rows.
 */
package com.brivovik.activity.basic.history;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.EditText;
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
 * Registered as the list's item click listener only while updateList runs in normal mode, so in
 * delete mode a row tap only toggles its checked state.
 */
public class HistoryListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private static final String TAG = HistoryListActivity.class.getName();

    /**
     * All resource ids below are resolved by name in onCreate with Resources.getIdentifier, which
     * returns 0 for a name the package does not contain; none of them holds a usable value before
     * onCreate runs.
     */
    private int mLayoutDbRow;

    private int mLayoutDialogTitleedit;

    private int mLayoutListviewPadding;

    private int mIdList;

    private int mIdMenuDelete;

    private int mIdMenuGodeletemode;

    private int mIdMenuSeletectall;

    private int mIdPageempty;

    private int mIdPagelist;

    private int mIdCheckDelete;

    private int mIdTextDate;

    private int mIdTextsummary;

    private int mIdTextTitle;

    private int mIdTitleedit;

    private int mIdWishlistImgview;

    private int mIdEditNewtitle;

    private int mIdIconType;

    private int mIdTextEmpty;

    // string
    private int mStringShareFailedCreatebarcode;
    private int mStringContexttitle;
    private int mStringDeleteQuestion;
    private int mStringHistoryEdittitle;
    private int mStringHistoryItemDeleted;
    private int mStringHistoryItemDeletedFail;
    private int mStringHistoryItemNoneselected;
    private int mStringHistoryMaintitle;
    private int mStringHistoryTitleedit;
    private int mStringMainNoItems;
    private int mStringOk;
    private int mStringCancel;
    private int mStringDelete;
    private int mStringRename;
    private int mStringShare;
    private int mStringSaveFail;

    // drawable
    private int mDrawaBottomRound;
    private int mDrawaRound;
    private int mDrawaTopRound;
    private int mDrawaItemSelector;
    private int mDrawaLeafletviewNoimage;
    
    private int mDrawaIcBookList;
    private int mDrawaIcLeafletBook;
    private int mDrawaIcMidiBook;
    private int mDrawaIcMidiFile;
    private int mDrawaIcTextList;
    private int mDrawaIcUrlList;
    private int mDrawaImgQuickcontactDel;
    private int mDrawaImgQuickcontactEdit;
    private int mDrawaImgQuickcontactShare;
    private int mDrawaIcGuideBookList;
    private int mDrawaIcGuideList;
    private int mDrawaIcFoodBookList;
    private int mDrawaIcFoodList;
    private int mDrawaIcMedicineList;
    
    // menu
    private int mMenuHistorylistcontextmenu;
    private int mMenuHistoryeditcontextmenu;

    /**
     * The two pages and the list view are found in onCreate and found again in updateList when
     * they are null, because onPause and onDestroy set mListView to null.
     */
    private LinearLayout mListPage = null;

    private RelativeLayout mEmptyPage = null;

    private ListView mListView = null;

    /**
     * Rebuilt from a fresh query on every updateList call; onPause and onDestroy clear it and drop
     * the reference.
     */
    private HistoryAdapter mAdapter = null;

    /**
     * Select-all state for delete mode; it is reset to false whenever the list returns to normal
     * mode or the query comes back empty.
     */
    private boolean m_bSelectAll = false;

    /**
     * List mode: 0 is normal browsing with the per-row edit button and item clicks, 1 is delete
     * mode with checkboxes and multiple choice. For any other value no menu is inflated and
     * neither listener is set.
     */
    private int mnListMode = 0;

    /**
     * Product gtin taken from the launching intent; passed on to MedicineViewActivity when
     * mRequestFrom is 2 and used as the key in saveVoiceTag.
     */
    private String mStrProdId;
    /**
     * Launch source from the HISTORYACTIVITY_REQUEST_FROM extra, 1 when absent. In project type 1,
     * value 2 selects a different query; it also hides the menus and per-row buttons and changes
     * how medicine records are opened.
     */
    private int mRequestFrom;
    private TextView mTextEmpty;
    private TitleBarInfo mTitleBarInfo;

    /**
     * Labels of the quick-action dialog. The click handler maps index 0 to delete, 1 to rename and
     * 2 to share, so every array built for it must keep that order.
     */
    private String[] mQuickMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Build.VERSION.SDK parsed as an integer gives the API level. On level 10 or lower the
        // platform title bar is removed here, before setContentView, because requestWindowFeature
        // has to run before the content is set.
        if (Integer.parseInt(Build.VERSION.SDK) <= 10) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Resources res = getResources();
        String strPackageName = getPackageName();

        // layout
        setContentView(res.getIdentifier("ve_act_bas_his_historylistactivity",
                "layout", strPackageName));
        // Row layout for HistoryAdapter, the body of the rename dialog, and the padding view that
        // updateList adds as the list's header and footer.
        mLayoutDbRow = res.getIdentifier("ve_common_db_row", "layout",
                strPackageName);
        mLayoutDialogTitleedit = res.getIdentifier(
                "ve_common_dialog_titleedit", "layout", strPackageName);
        mLayoutListviewPadding = res.getIdentifier(
                "ve_act_bas_his_listview_padding", "layout", strPackageName);

        // id
        mIdList = res.getIdentifier("ve_act_bas_his_list", "id", strPackageName);
        mIdMenuDelete = res.getIdentifier("ve_act_bas_his_menu_delete", "id",
                strPackageName);
        mIdMenuGodeletemode = res.getIdentifier(
                "ve_act_bas_his_menu_godeletemode", "id", strPackageName);
        mIdMenuSeletectall = res.getIdentifier(
                "ve_act_bas_his_menu_seletectall", "id", strPackageName);
        mIdPageempty = res.getIdentifier("ve_act_bas_his_pageempty", "id",
                strPackageName);
        mIdPagelist = res.getIdentifier("ve_act_bas_his_pagelist", "id",
                strPackageName);
        mIdCheckDelete = res.getIdentifier("ve_common_checkDelete", "id",
                strPackageName);
        mIdTextDate = res.getIdentifier("ve_common_textDate", "id",
                strPackageName);
        mIdTextsummary = res.getIdentifier("ve_common_textsummary", "id",
                strPackageName);
        mIdTextTitle = res.getIdentifier("ve_common_textTitle", "id",
                strPackageName);
        mIdTitleedit = res.getIdentifier("ve_common_titleedit", "id",
                strPackageName);
        mIdWishlistImgview = res.getIdentifier("ve_common_wishlist_imgview",
                "id", strPackageName);
        mIdEditNewtitle = res.getIdentifier("ve_common_edit_newtitle", "id",
                strPackageName);
        mIdIconType = res.getIdentifier("ve_common_icon_type", "id",
                strPackageName);
        mIdTextEmpty = res.getIdentifier("ve_act_bas_his_textemptylist", "id",
                strPackageName);

        // string
        mStringShareFailedCreatebarcode = res.getIdentifier(
                "ve_common_share_failed_createbarcode", "string",
                strPackageName);
        mStringContexttitle = res.getIdentifier("ve_common_contexttitle",
                "string", strPackageName);
        mStringDeleteQuestion = res.getIdentifier("ve_common_delete_question",
                "string", strPackageName);
        mStringHistoryEdittitle = res.getIdentifier(
                "ve_common_history_edittitle", "string", strPackageName);
        mStringHistoryItemDeleted = res.getIdentifier(
                "ve_common_history_item_deleted", "string", strPackageName);
        mStringHistoryItemDeletedFail = res.getIdentifier(
                "ve_common_history_item_deleted_fail", "string", strPackageName);
        mStringHistoryItemNoneselected = res.getIdentifier(
                "ve_common_history_item_noneselected", "string", strPackageName);
        mStringHistoryMaintitle = res.getIdentifier(
                "ve_common_history_maintitle", "string", strPackageName);
        mStringHistoryTitleedit = res.getIdentifier(
                "ve_common_history_titleedit", "string", strPackageName);
        mStringMainNoItems = res.getIdentifier("ve_common_main_no_items",
                "string", strPackageName);
        mStringOk = res.getIdentifier("ve_common_ok", "string", strPackageName);
        mStringCancel = res.getIdentifier("ve_common_cancel", "string",
                strPackageName);
        mStringDelete = res.getIdentifier("ve_common_history_delete", "string",
                strPackageName);
        mStringRename = res.getIdentifier("ve_common_rename", "string",
                strPackageName);
        mStringShare = res.getIdentifier("ve_common_share", "string",
                strPackageName);
        mStringSaveFail = res.getIdentifier("ve_common_save_failed", "string",
                strPackageName);

        // drawable
        mDrawaBottomRound = res.getIdentifier("ve_common_bottom_round",
                "drawable", strPackageName);
        mDrawaRound = res.getIdentifier("ve_common_round", "drawable",
                strPackageName);
        mDrawaTopRound = res.getIdentifier("ve_common_top_round", "drawable",
                strPackageName);
        mDrawaItemSelector = res.getIdentifier("ve_common_item_selector",
                "drawable", strPackageName);
        mDrawaLeafletviewNoimage = res.getIdentifier(
                "ve_common_leafletview_noimage", "drawable", strPackageName);
        mDrawaIcBookList = res.getIdentifier("ve_act_bas_his_ic_book_list",
                "drawable", strPackageName);
        mDrawaIcLeafletBook = res.getIdentifier(
                "ve_act_bas_his_ic_leaflet_book", "drawable", strPackageName);
        mDrawaIcMidiBook = res.getIdentifier("ve_act_bas_his_ic_midi_book",
                "drawable", strPackageName);
        mDrawaIcMidiFile = res.getIdentifier("ve_act_bas_his_ic_midi_file",
                "drawable", strPackageName);
        mDrawaIcTextList = res.getIdentifier("ve_act_bas_his_ic_text_list",
                "drawable", strPackageName);
        mDrawaIcUrlList = res.getIdentifier("ve_act_bas_his_ic_url_list",
                "drawable", strPackageName);
        mDrawaImgQuickcontactDel = res.getIdentifier(
                "ve_act_bas_his_img_quickcontact_del", "drawable",
                strPackageName);
        mDrawaImgQuickcontactEdit = res.getIdentifier(
                "ve_act_bas_his_img_quickcontact_edit", "drawable",
                strPackageName);
        mDrawaImgQuickcontactShare = res.getIdentifier(
                "ve_act_bas_his_img_quickcontact_share", "drawable",
                strPackageName);
        mDrawaIcGuideBookList = res.getIdentifier(
                "ve_act_bas_his_ic_guide_book_list", "drawable", strPackageName);
        mDrawaIcGuideList = res.getIdentifier(
                "ve_act_bas_his_ic_guide_list", "drawable", strPackageName);
        mDrawaIcFoodBookList = res.getIdentifier(
                "ve_act_bas_his_ic_food_book_list", "drawable", strPackageName);
        mDrawaIcFoodList = res.getIdentifier(
                "ve_act_bas_his_ic_food_list", "drawable", strPackageName);
        mDrawaIcMedicineList = res.getIdentifier(
                "ve_act_bas_his_ic_medicine_list", "drawable", strPackageName);
        
        // menu
        mMenuHistorylistcontextmenu = res.getIdentifier(
                "ve_act_bas_his_historylistcontextmenu", "menu", strPackageName);
        mMenuHistoryeditcontextmenu = res.getIdentifier(
                "ve_act_bas_his_historyeditcontextmenu", "menu", strPackageName);

        // The title bar starts with the main title. goDeleteMode switches it to the edit title,
        // and leaving delete mode with Back or after a full delete restores it.
        mTitleBarInfo = new TitleBarInfo(this);
        mTitleBarInfo.setTitleInfo(getResources().getString(
                mStringHistoryMaintitle));

        // ------- 페이지 아이디-----//
        mListPage = (LinearLayout) findViewById(mIdPagelist);
        mEmptyPage = (RelativeLayout) findViewById(mIdPageempty);
        // 데이터 뷰 리스트 설정
        mListView = (ListView) findViewById(mIdList);

        // empty List TextView
        mTextEmpty = (TextView) findViewById(mIdTextEmpty);

        // Registering the list makes a long press, and also the MENU key through onKeyDown, open
        // the menu built in onCreateContextMenu.
        registerForContextMenu(mListView);

        // Project type and sub type are set up here and read later by updateList, onItemClick and
        // the delete code. If either fails, a toast shows and finish is requested. finish only
        // schedules the close, so the rest of onCreate still runs.
        int sTextError = res.getIdentifier("ve_common_err_config_file",
                "string", strPackageName);
        // define project type
        if (DefineCode.setProjectType(this) == false) {
            Toast.makeText(getApplicationContext(), sTextError,
                    Toast.LENGTH_LONG).show();
            finish();
        }
        // define project sub type ( WishBook )
        if (DefineCode.setProjectSubType(this) == false) {
            Toast.makeText(getApplicationContext(), sTextError,
                    Toast.LENGTH_LONG).show();
            finish();
        }

        // get extra data
        Intent intent = getIntent();
        // gtin may be null. It is read only on the source-2 medicine path and in saveVoiceTag.
        mRequestFrom = intent.getIntExtra("HISTORYACTIVITY_REQUEST_FROM", 1);
        mStrProdId = intent.getStringExtra("gtin");

        setTitle(getResources().getString(mStringHistoryMaintitle));

        // On API levels below 14 with accessibility enabled, the empty-list text is made focusable
        // in touch mode so that it can take focus.
        if (DeviceInfo.isEnabledAccessibilty(getContentResolver()) == true
                && Integer.parseInt(Build.VERSION.SDK) < 14)
            mTextEmpty.setFocusableInTouchMode(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated here; onPrepareOptionsMenu builds the menu each time it is about to
        // be shown.
        return super.onCreateOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // With launch source 2 no menu is built, and true is still returned. Otherwise the menu is
        // cleared and refilled on every prepare so its items match the current mode. The same two
        // menu resources also serve the context menu, which is why onContextItemSelected checks
        // the same ids.
        if (mRequestFrom != 2) {
            if (menu != null) {
                menu.clear();
            }

            if (mnListMode == 0) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(mMenuHistorylistcontextmenu, menu);
            } else if (mnListMode == 1) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(mMenuHistoryeditcontextmenu, menu);
            }
            super.onPrepareOptionsMenu(menu);
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The resolved ids are instance fields, not compile-time constants, so they are compared
        // with if-else instead of a switch. The super call runs for every item, and its result is
        // what the framework receives.
        int nId = item.getItemId();
        if (nId == mIdMenuGodeletemode) {
            goDeleteMode();
        } else if (nId == mIdMenuDelete) {
            DeleteSelectItem();
        } else if (nId == mIdMenuSeletectall) {
            SelectAllToggle();
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Same three actions as the options menu. Other ids go to the superclass, but true is
        // returned in every case, so the event always counts as handled.
        int nId = item.getItemId();
        if (nId == mIdMenuGodeletemode) {
            goDeleteMode();
        } else if (nId == mIdMenuDelete) {
            DeleteSelectItem();
        } else if (nId == mIdMenuSeletectall) {
            SelectAllToggle();
        } else {
            super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        // Only the list view gets a context menu, and not when launched with source 2; the header
        // title is the same in both modes.
        super.onCreateContextMenu(menu, v, menuInfo);

        if (mRequestFrom != 2) {
            int View_id = v.getId();
            if (View_id == mIdList) {
                if (mnListMode == 0) {
                    MenuInflater inflater = getMenuInflater();
                    inflater.inflate(mMenuHistorylistcontextmenu, menu);
                    menu.setHeaderTitle(getResources().getString(
                            mStringContexttitle));
                } else if (mnListMode == 1) {
                    MenuInflater inflater = getMenuInflater();
                    inflater.inflate(mMenuHistoryeditcontextmenu, menu);
                    menu.setHeaderTitle(getResources().getString(
                            mStringContexttitle));
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // The adapter is emptied and the list reference dropped on every pause. onResume then
        // calls updateList, which finds the list view again and builds a new adapter from the
        // database, so changes made in activities started from here show up on return.
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        mListView = null;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // mAdapter is normally already null after onPause; the null check makes this second
        // release do nothing in that case.
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        mListView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt after super.onResume, so each return from a viewer or other activity
        // shows the current rows.
        updateList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in delete mode returns to normal mode: it clears select-all, rebuilds the list with
        // the normal row layout and restores the main title. Back in normal mode closes the
        // activity. MENU opens the list's context menu. Only these two keys are consumed; every
        // other key goes to the superclass.
        boolean bRet = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (mnListMode == 1) {
                mnListMode = 0;
                m_bSelectAll = false;
                updateList();
                mTitleBarInfo.setTitleInfo(getResources().getString(
                        mStringHistoryMaintitle));
            } else {
                finish();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            openContextMenu(mListView);
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    private void SelectAllToggle() {
        // The flag is flipped first, so the first call checks every row and the next call clears
        // all choices.
        m_bSelectAll = !m_bSelectAll;
        // select all change
        if (m_bSelectAll == true) {
            // getCount includes header and footer views, so both are subtracted to get the number
            // of data rows, and data row i sits at list position i plus the header count. Example:
            // three records with one header and one footer give getCount 5 and nCount 3, and
            // positions 1 to 3 are checked.
            int nCount = mListView.getCount();
            int nMinus = mListView.getFooterViewsCount()
                    + mListView.getHeaderViewsCount();
            nCount = nCount - nMinus;
            int nHeader = mListView.getHeaderViewsCount();
            // With exactly one data row, that row's check state is inverted instead of set, so
            // select-all on an already checked single row unchecks it.
            if (nCount == 1) {
                boolean bCheck = mListView.isItemChecked(nHeader);
                mListView.setItemChecked(nHeader, (bCheck == true ? false : true));
            } else {
                for (int i = 0; i < nCount; i++) {
                    mListView.setItemChecked(i + nHeader, true);
                }
            }
        } else {
            mListView.clearChoices();
        }
        // getView sets each checkbox from isItemChecked, so the adapter is notified to redraw the
        // boxes.
        mAdapter.notifyDataSetChanged();
    }

    public void goDeleteMode() {
        // This is the ListView's count, so it includes the header and footer views once updateList
        // has added them.
        if (mListView.getCount() <= 0) {
            String mes = getResources().getString(mStringMainNoItems);
            Toast.makeText(getApplicationContext(), mes, Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Setting the mode and then calling updateList creates a new adapter whose rows are
            // inflated with checkboxes instead of edit buttons, and puts the list into multiple
            // choice mode.
            mnListMode = 1;
            updateList();
            mTitleBarInfo.setTitleInfo(getResources().getString(
                    mStringHistoryEdittitle));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // parent is the ListView, so position includes the header. The header and footer were
        // added with null data, so getItemAtPosition returns null for them and those taps are
        // ignored.
        if (parent.getItemAtPosition(position) != null) {
            @SuppressWarnings("unchecked")
            Hashtable<String, String> record = (Hashtable<String, String>) parent
                    .getItemAtPosition(position);
            if (record == null || record.isEmpty() == true)
                return;

            // contents_type must parse as an integer, or parseInt throws. In most branches below,
            // a non-empty physical_title (book list, in the code's own term) opens
            // HistoryTocActivity, and an empty one opens the single item's viewer.
            String strType = record.get("contents_type");
            String strTitle = record.get("physical_title");
            int nType = Integer.parseInt(strType);

            switch (nType) {
            case FieldDefine.VE_TYPE_TEXT:
            case FieldDefine.VE_TYPE_SERMON:
            case FieldDefine.VE_TYPE_PRAYERCARD:
            case FieldDefine.VE_TYPE_QT: {
                // 25 ~ 27 are opened only for project type 1
                if (nType != FieldDefine.VE_TYPE_TEXT && DefineCode.PROJECT_TYPE != 1) {
                    break;
                }
                // txt file contents
                try {
                    Intent intent = null;
                    if (strTitle.length() > 0) {
                        // booklist
                        String strContentsNo = record.get("contents_no");
                        intent = new Intent(getApplicationContext(),
                                HistoryTocActivity.class);
                        intent.putExtra("contents_no", strContentsNo);
                        startActivityForResult(intent, 0);
                    } else {
                        String strContentsNo = record.get("contents_no");
                        intent = new Intent(getApplicationContext(),
                                NoteActivity.class);
                        intent.putExtra("contents_no", strContentsNo);
                        startActivityForResult(intent, 0);
                    }

                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
                break;

            // Media records open PlayerActivity at the stored page id and number; this branch has
            // no book-list case, so physical_title is not used.
            case FieldDefine.VE_TYPE_MEDIA: {
                String strContentsNo = record.get("contents_no");
                String strPageId = record.get("page_id");
                String strPageNo = record.get("page_no");

                try {
                    Intent intent = new Intent(this, PlayerActivity.class);
                    intent.putExtra("contents_no", strContentsNo);
                    intent.putExtra("page_id", strPageId);
                    intent.putExtra("page_no", strPageNo);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
                break;

            // Book-list MIDI records also pass type and title to HistoryTocActivity. A single
            // record whose physical_path equals the fixed path compared below opens
            // ChantMidiPlayActivity; any other path, null included, opens PlayerActivity with the
            // same extras.
            case FieldDefine.VE_TYPE_MIDI: {
                String strContentsNo = record.get("contents_no");
                String strPageId = record.get("page_id");
                String strPageNo = record.get("page_no");
                String strPhysicalPath = record.get("physical_path");

                try {
                    Intent intent = null;
                    if (strTitle.length() > 0) {
                        // booklist
                        strContentsNo = record.get("contents_no");
                        intent = new Intent(getApplicationContext(),
                                HistoryTocActivity.class);
                        intent.putExtra("contents_no", strContentsNo);
                        intent.putExtra("contents_type", nType);
                        intent.putExtra("physical_title", strTitle);
                        startActivityForResult(intent, 0);
                    } else {
                        // midi file
                        if ((strPhysicalPath != null)
                                && strPhysicalPath.equals("복음성가/")) {
                            intent = new Intent(this,
                                    ChantMidiPlayActivity.class);
                            intent.putExtra("contents_no", strContentsNo);
                            intent.putExtra("contents_type", nType);
                            intent.putExtra("page_id", strPageId);
                            intent.putExtra("page_no", strPageNo);
                            startActivity(intent);
                        } else {
                            intent = new Intent(this, PlayerActivity.class);
                            intent.putExtra("contents_no", strContentsNo);
                            intent.putExtra("contents_type", nType);
                            intent.putExtra("page_id", strPageId);
                            intent.putExtra("page_no", strPageNo);
                            startActivity(intent);
                        }
                    }

                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
            break;

            case FieldDefine.VE_TYPE_AUDIO: {
                try {
                    Intent intent;
                    if (strTitle.length() > 0) {
                        // booklist
                        String strContentsNo = record.get("contents_no");
                        intent = new Intent(getApplicationContext(),
                                HistoryTocActivity.class);
                        intent.putExtra("contents_no", strContentsNo);
                        startActivityForResult(intent, 0);
                    } else {
                        String strContentsNo = record.get("contents_no");
                        // The query combines the first VMRCFLPG_T page, the VMRCONTM_T master row
                        // and a page count; all three placeholders take the same contents_no.
                        String sql = "SELECT 1 as cur_rownum, b.tot_cnt, logical_title, "
                                + "language,     "
                                + "symbology_cd, physical_title, physical_path, copyright, total_page, "
                                + "   a.page_id, a.page_no, a.page_nm, a.page_desc, a.filepath, a.filesize, a.memo, "
                                + "   a.ins_dt "
                                + "FROM "
                                + "   VMRCFLPG_T a, "
                                + "   (SELECT count(*) as tot_cnt "
                                + "       FROM VMRCFLPG_T "
                                + "       WHERE contents_no = ?) as b, "
                                + "   VMRCONTM_T as c "
                                + "WHERE "
                                + "   a.contents_no = ? AND c.contents_no = ? "
                                + "ORDER BY page_id ASC limit 1;";
                        String args[] = { strContentsNo, strContentsNo,
                                strContentsNo };
                        Cursor c = DatabaseHelper.getInstance(
                                getApplicationContext()).rawQuery(sql, args);
                        // Only a cursor with at least one row leads to playback; an empty cursor
                        // is closed and the tap does nothing.
                        if (c != null && c.getCount() >= 1) {
                            c.getString(c.getColumnIndex("page_no"));
                            String strFilePath = c.getString(c
                                    .getColumnIndex("filepath"));
                            c.close();

                            // 재생용 임시 파일로 복사 후 외부 플레이어로 재생
                            PackageManager pm = getPackageManager();
                            String strAppName = pm.getApplicationLabel(
                                    getApplicationInfo()).toString();
                            // The copy is written to the same tmp.dat every time, so each playback
                            // overwrites the previous copy.
                            String tmpPath = DefineCode.strExtStore + "/"
                                    + strAppName + "/tmp.dat";
                            FileManager.copyFileToFile(strFilePath, tmpPath,
                                    true);
                            Uri uri = Uri.parse("file://" + tmpPath);
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "audio/*");
                            startActivity(intent);
                        } else if (c != null) {
                            c.close();
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
                break;

            // page_desc selects the viewer: 1 opens SmartGuideActivity, 2 TasteMenuBarActivity and
            // 3 LeafletViewActivity, each replaced by HistoryTocActivity when physical_title is
            // set. Any other page_desc does nothing.
            case FieldDefine.VE_TYPE_WBXML_V2: {
                String strContentsNo = record.get("contents_no");
                String strPageId = record.get("page_id");
                String strPageNo = record.get("page_no");
                String strPageDesc = record.get("page_desc");
                try {
                    Intent intent;
                    if (strPageDesc.equals("1")) { // 스마트 가이드
                        if (strTitle.length() > 0) {
                            // booklist
                            strContentsNo = record.get("contents_no");
                            intent = new Intent(getApplicationContext(),
                                    HistoryTocActivity.class);
                            intent.putExtra("contents_no", strContentsNo);
                            startActivityForResult(intent, 0);
                        } else {
                            intent = new Intent(this, SmartGuideActivity.class);
                            intent.putExtra("contents_no", strContentsNo);
                            intent.putExtra("page_id", strPageId);
                            intent.putExtra("page_no", strPageNo);
                            startActivity(intent);
                        }
                    } else if (strPageDesc.equals("2")) { // 음식 메뉴판
                        if (strTitle.length() > 0) {
                            // booklist
                            strContentsNo = record.get("contents_no");
                            intent = new Intent(getApplicationContext(),
                                    HistoryTocActivity.class);
                            intent.putExtra("contents_no", strContentsNo);
                            startActivityForResult(intent, 0);
                        } else {
                            intent = new Intent(this, TasteMenuBarActivity.class);
                            intent.putExtra("contents_no", strContentsNo);
                            intent.putExtra("page_id", strPageId);
                            intent.putExtra("page_no", strPageNo);
                            startActivity(intent);
                        }
                    } else if (strPageDesc.equals("3")) { // 안내문
                        if (strTitle.length() > 0) {
                            // booklist
                            strContentsNo = record.get("contents_no");
                            intent = new Intent(getApplicationContext(),
                                    HistoryTocActivity.class);
                            intent.putExtra("contents_no", strContentsNo);
                            startActivityForResult(intent, 0);
                        } else {
                            intent = new Intent(this, LeafletViewActivity.class);
                            intent.putExtra("contents_no", strContentsNo);
                            intent.putExtra("page_desc", strPageDesc);
                            intent.putExtra("page_id", strPageId);
                            intent.putExtra("page_no", strPageNo);
                            startActivity(intent);
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }

            break;

            // Book-list leaflets also pass contents_type to HistoryTocActivity; single leaflets
            // open LeafletViewActivity with only contents_no.
            case FieldDefine.VE_TYPE_LEAFLET: {
                try {
                    Intent intent;
                    if (strTitle.length() > 0) {
                        // booklist
                        String strContentsNo = record.get("contents_no");
                        intent = new Intent(getApplicationContext(),
                                HistoryTocActivity.class);
                        intent.putExtra("contents_no", strContentsNo);
                        intent.putExtra("contents_type", nType);
                        startActivityForResult(intent, 0);
                    } else {
                        String strContentsNo = record.get("contents_no");
                        intent = new Intent(getApplicationContext(),
                                LeafletViewActivity.class);
                        intent.putExtra("contents_no", strContentsNo);
                        startActivityForResult(intent, 0);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
                break;

            // HTML records follow the same book-list or single-item split, opening HtmlActivity
            // for a single item.
            case FieldDefine.VE_TYPE_HTML: {
                try {
                    Intent intent;
                    if (strTitle.length() > 0) {
                        // booklist
                        String strContentsNo = record.get("contents_no");
                        intent = new Intent(getApplicationContext(),
                                HistoryTocActivity.class);
                        intent.putExtra("contents_no", strContentsNo);
                        startActivityForResult(intent, 0);
                    } else {
                        String strContentsNo = record.get("contents_no");
                        intent = new Intent(getApplicationContext(),
                                HtmlActivity.class);
                        intent.putExtra("contents_no", strContentsNo);
                        startActivityForResult(intent, 0);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
                break;
            // For URL records physical_title holds the address itself, not a book-list marker. It
            // is path-encoded by StringUtil, and the tap is ignored if the result is null or
            // empty.
            case FieldDefine.VE_TYPE_URL: {
                try {
                    String urlStr = record.get("physical_title");
                    urlStr = StringUtil.URLPath_Encoding(urlStr);
                    if ((urlStr != null) && (urlStr.length() > 0)) {

                        // URL 스키마를 이용하는 인텐트 생성

                        Intent myIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(urlStr));

                        // 주어진 스키마(URL)을 이용할 수 있는 액티비티로 연결 시도

                        // 확장자 정보를 가져옵니다 : 가장 마지막 . 을 기준으로 판단(파일의 경우)

                        int pos = urlStr.lastIndexOf(".");

                        String midiPlayUrl = urlStr.substring(pos + 1);

                        // 확장자 명이 mp3 인 경우는 sdcard 파일이던 URL 이던 일단 MediaPlayer 가
                        // 실행되도록 한다.

                        if (midiPlayUrl.equals("mp3")) {

                            // setDataAndType sets data and MIME type together, so an mp3 URL
                            // resolves to an audio handler and an mp4 URL to a video handler.
                            // Other extensions keep the plain ACTION_VIEW intent carrying only the
                            // URI.
                            myIntent.setDataAndType(Uri.parse(urlStr),
                                    "audio/*");

                        }

                        else if (midiPlayUrl.equals("mp4")) {

                            myIntent.setDataAndType(Uri.parse(urlStr),
                                    "video/*");
                        }
                        startActivity(myIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }

            break;
            // Medicine records open MedicineViewActivity and pass the launch source on; source 2
            // also passes the gtin received at launch. Any other source does nothing.
            case FieldDefine.VE_TYPE_MEDICINE: {
                String strContentsNo = record.get("contents_no");
                if (mRequestFrom == 1) {
                    Intent intent = new Intent(this, MedicineViewActivity.class);
                    intent.putExtra("HISTORYACTIVITY_REQUEST_FROM", 1);
                    intent.putExtra("contents_no", strContentsNo);
                    startActivity(intent);
                } else if (mRequestFrom == 2) {
                    Intent intent = new Intent(this, MedicineViewActivity.class);
                    intent.putExtra("HISTORYACTIVITY_REQUEST_FROM", 2);
                    intent.putExtra("gtin", mStrProdId);
                    intent.putExtra("contents_no", strContentsNo);
                    startActivity(intent);
                }
            }
                break;
            default:
                break;

            }// end switch

        }
    }

    private void updateList() {
        Cursor c = null;
        String sql = null;

        // Project type 1 with source 1 lists every master row; with source 2 it lists only rows of
        // contents_type 255, with fewer columns. In other project types, sub type 2 lists every
        // row. Any other sub type drops type 27 rows and rows whose category has code 01 or 02.
        if (DefineCode.PROJECT_TYPE == 1) {
            if (mRequestFrom == 1) {
                // cnt is the page count. When VMRCFLPG_T has exactly one page_id row for the
                // content, cnt counts page_no in that table; otherwise it counts VMRCLLPG_T rows.
                // image_filepath and summary are filled only for type 29 rows without
                // physical_title, and page_desc and filepath only for type 9 rows; elsewhere they
                // are NULL.
                sql = "SELECT h.contents_no, h.category_no, h.logical_title, h.symbology_cd, h.contents_type, "
                        + "   h.physical_title, h.physical_path, h.language, h.copyright, h.total_page, "
                        + "   CASE (SELECT count(page_id) FROM VMRCFLPG_T  WHERE contents_no = h.contents_no ) "
                        + "   WHEN 1 THEN (SELECT count(page_no) FROM VMRCFLPG_T  WHERE contents_no = h.contents_no ) "
                        + "   ELSE (SELECT count(page_id) FROM VMRCLLPG_T  WHERE contents_no = h.contents_no ) "
                        + "   END AS cnt, "
                        + "   CASE WHEN h.contents_type = 29 AND h.physical_title IS NULL "
                        + "   THEN (SELECT image_filepath FROM VMRCLLPG_T  WHERE contents_no = h.contents_no ) "
                        + "   END AS image_filepath, "
                        + "   CASE WHEN h.contents_type = 29 AND h.physical_title IS NULL "
                        + "   THEN (SELECT summary || summary2 FROM VMRCLLPG_T  WHERE contents_no = h.contents_no ) "
                        + "   END AS summary, "
                        + "   CASE WHEN h.contents_type = 9 "
                        + "   THEN (SELECT page_desc FROM VMRCFLPG_T  WHERE contents_no = h.contents_no ) "
                        + "   END AS page_desc, "
                        + "   CASE WHEN h.contents_type = 9 "
                        + "   THEN (SELECT filepath FROM VMRCFLPG_T  WHERE contents_no = h.contents_no ) "
                        + "   END AS filepath, "
                        + "   h.order_seq, h.check_yn, h.ins_dt, h.upd_dt "
                        + "FROM VMRCONTM_T h "
                        + "   ORDER BY h.upd_dt DESC, h.logical_title ASC; ";
            } else if (mRequestFrom == 2) {
                sql = "SELECT h.contents_no, h.category_no, h.logical_title, h.symbology_cd, h.contents_type, "
                        + "   h.physical_title, h.physical_path, h.language, h.copyright, h.total_page, "
                        + "   CASE (SELECT count(page_id) FROM VMRCFLPG_T  WHERE contents_no = h.contents_no ) "
                        + "   WHEN 1 THEN (SELECT count(page_no) FROM VMRCFLPG_T  WHERE contents_no = h.contents_no ) "
                        + "   ELSE (SELECT count(page_id) FROM VMRCLLPG_T  WHERE contents_no = h.contents_no ) "
                        + "   END AS cnt, "
                        + "   h.order_seq, h.check_yn, h.ins_dt, h.upd_dt "
                        + "FROM VMRCONTM_T h "
                        + "WHERE h.contents_type = 255 "
                        + "  ORDER BY h.upd_dt DESC, h.logical_title ASC; ";
            }
        } else if (DefineCode.PROJECT_SUB_TYPE != 2) {
            // This variant counts page_id in both arms of the first CASE. A row is kept only when
            // no category with code 01 or 02 matches its category_no.
            sql = "   SELECT contents_no, category_no, logical_title, symbology_cd, contents_type, "
                    + "   physical_title, physical_path, language, copyright, total_page, "
                    + "   CASE (SELECT count(page_id) FROM VMRCFLPG_T  WHERE contents_no = h.contents_no ) "
                    + "   WHEN 1 THEN (SELECT count(page_id) FROM VMRCFLPG_T  WHERE contents_no = h.contents_no ) "
                    + "   ELSE (SELECT count(page_id) FROM VMRCLLPG_T  WHERE contents_no = h.contents_no ) "
                    + "   END AS cnt, "
                    + "   CASE WHEN h.contents_type = 29 AND h.physical_title IS NULL "
                    + "   THEN (SELECT image_filepath FROM VMRCLLPG_T  WHERE contents_no = h.contents_no ) "
                    + "   END AS image_filepath, "
                    + "   CASE WHEN h.contents_type = 29 AND h.physical_title IS NULL "
                    + "   THEN (SELECT summary || summary2 FROM VMRCLLPG_T  WHERE contents_no = h.contents_no ) "
                    + "   END AS summary, "
                    + "   CASE WHEN h.contents_type = 9 "
                    + "   THEN (SELECT page_desc FROM VMRCFLPG_T  WHERE contents_no = h.contents_no ) "
                    + "   END AS page_desc, "
                    + "   CASE WHEN h.contents_type = 9 "
                    + "   THEN (SELECT filepath FROM VMRCFLPG_T  WHERE contents_no = h.contents_no ) "
                    + "   END AS filepath, "
                    + "   order_seq, check_yn, ins_dt, upd_dt "
                    + "FROM VMRCONTM_T h "
                    + "WHERE "
                    + "   (SELECT category_no "
                    + "   FROM VMRCATEG_T c "
                    + "   WHERE c.category_no = h.category_no "
                    + "       AND(category_cd = '01' OR category_cd = '02' ) "
                    + "   LIMIT 1) IS NULL "
                    + "   AND contents_type != 27 "
                    + "ORDER BY upd_dt DESC, logical_title ASC; ";
        } else {
            sql = "SELECT h.contents_no, h.category_no, h.logical_title, h.symbology_cd, h.contents_type, "
                    + "   h.physical_title, h.physical_path, h.language, h.copyright, h.total_page, "
                    + "   CASE (SELECT count(page_id) FROM VMRCFLPG_T  WHERE contents_no = h.contents_no ) "
                    + "   WHEN 1 THEN (SELECT count(page_no) FROM VMRCFLPG_T  WHERE contents_no = h.contents_no ) "
                    + "   ELSE (SELECT count(page_id) FROM VMRCLLPG_T  WHERE contents_no = h.contents_no ) "
                    + "   END AS cnt, "
                    + "   CASE WHEN h.contents_type = 29 AND h.physical_title IS NULL "
                    + "   THEN (SELECT image_filepath FROM VMRCLLPG_T  WHERE contents_no = h.contents_no ) "
                    + "   END AS image_filepath, "
                    + "   CASE WHEN h.contents_type = 29 AND h.physical_title IS NULL "
                    + "   THEN (SELECT summary || summary2 FROM VMRCLLPG_T  WHERE contents_no = h.contents_no ) "
                    + "   END AS summary, "
                    + "   CASE WHEN h.contents_type = 9 "
                    + "   THEN (SELECT page_desc FROM VMRCFLPG_T  WHERE contents_no = h.contents_no ) "
                    + "   END AS page_desc, "
                    + "   CASE WHEN h.contents_type = 9 "
                    + "   THEN (SELECT filepath FROM VMRCFLPG_T  WHERE contents_no = h.contents_no ) "
                    + "   END AS filepath, "
                    + "   h.order_seq, h.check_yn, h.ins_dt, h.upd_dt "
                    + "FROM VMRCONTM_T h "
                    + "   ORDER BY h.upd_dt DESC, h.logical_title ASC; ";
        }

        // A query failure is logged and leaves c null, which leads to the empty page below.
        try {
            DatabaseHelper helper = DatabaseHelper
                    .getInstance(getApplicationContext());
            c = helper.rawQuery(sql, null);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }

        // These lookups matter after onPause has set mListView to null; each view is found again
        // only if its field is null.
        if (mListPage == null)
            mListPage = (LinearLayout) findViewById(mIdPagelist);
        if (mEmptyPage == null)
            mEmptyPage = (RelativeLayout) findViewById(mIdPageempty);
        if (mListView == null)
            mListView = (ListView) findViewById(mIdList);

        if (c != null && c.getCount() > 0) {
            mListPage.setVisibility(View.VISIBLE);
            mEmptyPage.setVisibility(View.INVISIBLE);
            // The old adapter is emptied before a new one is built. The database helper turns each
            // cursor row into a Hashtable of column name to string value.
            if (mAdapter != null) {
                mAdapter.clear();
                mAdapter = null;
            }

            // Hashtable
            mAdapter = new HistoryAdapter(this, mLayoutDbRow,
                    DatabaseHelper.getInstance(getApplicationContext())
                            .getCursorToArrayList(c));

            // 스크롤 바 보정
            View viewPadding = getLayoutInflater().inflate(
                    mLayoutListviewPadding, null, false);
            // Header and footer views are added only once per ListView. Each uses its own padding
            // view instance.
            if (mListView.getFooterViewsCount() <= 0) {
                mListView.addFooterView(viewPadding, null, false);
                mListView.addHeaderView(getLayoutInflater().inflate(
                        mLayoutListviewPadding, null, false), null, false);
            }

            // Besides binding the new rows, setAdapter discards recycled row views, so rows built
            // in the previous mode are not reused and getView inflates new ones with the right
            // checkbox or edit button.
            mListView.setAdapter(mAdapter);

            // In delete mode the item click listener is removed. It is set again whenever the
            // mode is 0.
            if (mnListMode == 0)
                mListView.setOnItemClickListener(this);
            else if (mnListMode == 1) {
                mListView.setOnItemClickListener(null);
                try {
                    // Focus stays with the list rather than the rows' child views.
                    // CHOICE_MODE_MULTIPLE makes a row tap toggle its checked state, which
                    // DeleteSelectItem and getView read.
                    mListView.setItemsCanFocus(false);
                    mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
            // The cursor is closed once its rows have been copied into the adapter's list.
            c.close();
        } else {
            // An empty or failed query forces normal mode, so delete mode never stays on over an
            // empty list.
            mnListMode = 0;
            m_bSelectAll = false;
            mListPage.setVisibility(View.INVISIBLE);
            mEmptyPage.setVisibility(View.VISIBLE);
            if (c != null)
                c.close();
        }
    }

    private void DeleteSelectItem() {
        // Only the length of this array is used, as a test that something is checked; the records
        // themselves are found by scanning list positions below.
        long[] lSelect = mListView.getCheckItemIds();

        if (lSelect.length > 0) {
            // 화면아래 footerview 제외 해서 카운트셈
            int nItemCnt = mListView.getCount() - 2;

            // nItemCnt is the row count minus one header and one footer. Example: 4 records give
            // getCount 6 and nItemCnt 4, and data index i is checked at list position i plus 1.
            int nCheckDelCnt = 0;

            // One helper serves all deletions. Each ItemDelete call runs its own transaction, so
            // records deleted before a failure stay deleted.
            ClickActionProc ActionProc = new ClickActionProc();

            // isItemChecked takes the list position, which is shifted by the header count;
            // getItem takes the data index i.
            for (int i = 0; i < nItemCnt; i++) {
                if (mListView.isItemChecked(i
                        + mListView.getHeaderViewsCount()) == true) {
                    // The adapter is not rebuilt inside the loop, so data indexes stay aligned
                    // with list positions while records are removed from the database.
                    Hashtable<String, String> record = mAdapter.getItem(i);
                    if (record == null || record.isEmpty() == true) {
                        continue;
                    }
                    String strContentsNo = record.get("contents_no");
                    String strType = record.get("contents_type");
                    String strPhysicalPath = record.get("physical_path");
                    int nType = Integer.parseInt(strType);

                    // On the first failure a toast shows, the list is rebuilt from the database
                    // and the method returns. Delete mode stays on and the remaining checked rows
                    // are skipped.
                    if (!ActionProc.ItemDelete(nType, strPhysicalPath,
                            strContentsNo)) {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(
                                        mStringHistoryItemDeletedFail),
                                Toast.LENGTH_SHORT).show();
                        updateList();
                        return;
                    } else {
                        nCheckDelCnt++;
                    }
                }

            }

            // 성공적으로 삭제 되었음을 알림
            if (nCheckDelCnt > 0) {

                // nCheckDelCnt is 0 here only when every checked row had an empty record; in that
                // case the none-selected message shows.
                Toast.makeText(getApplicationContext(),
                        getResources().getString(mStringHistoryItemDeleted),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(
                                mStringHistoryItemNoneselected),
                        Toast.LENGTH_SHORT).show();
            }

            // 일반모드로전환
            if (nItemCnt == nCheckDelCnt) {
                // Normal mode returns only when every data row was deleted. After a partial delete
                // the list is rebuilt still in delete mode.
                mnListMode = 0;
                m_bSelectAll = false;
                mTitleBarInfo.setTitleInfo(getResources().getString(
                        mStringHistoryMaintitle));
            }
            updateList();

        } else {
            // With nothing checked only a toast shows; the mode and the list stay as they are.
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(mStringHistoryItemNoneselected),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Inside one transaction, replaces the VLFPRODU_T row with line_no 1 for the current gtin by a
     * new row whose data_cd is 04 and whose data is the content number. An insert result below 0
     * throws, so setTransactionSuccessful is skipped before endTransaction runs in finally. Any
     * exception makes the method return false.
     */
    private boolean saveVoiceTag(String strContentsNo) {
        boolean bResult = true;
        DatabaseHelper.getInstance(this).beginTransaction();
        String query = null;
        String args[] = null;
        long lResult = -1;

        try {

            args = new String[] { mStrProdId, "1" };
            query = "DELETE FROM VLFPRODU_T WHERE gtin = ? AND line_no = ? ";

            DatabaseHelper
                    .getInstance(getApplicationContext())
                    .delete(query, args);

            query = "INSERT INTO VLFPRODU_T(gtin, line_no, seq_no, data_cd, data) "
                    + "VALUES ( ?, ?, ?, ?, ?  ); ";

            args = new String[] { mStrProdId, "1", "1", "04", strContentsNo };

            lResult = DatabaseHelper.getInstance(this).insert(query, args);
            if (lResult < 0) {
                throw new Exception("db insert error");
            }
            DatabaseHelper.getInstance(this).setTransactionSuccessful();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            bResult = false;
        } finally {
            DatabaseHelper.getInstance(this).endTransaction();
        }

        return bResult;
    }

    /**
     * Adapter over the Hashtable rows from updateList. It keeps its own reference to the list it
     * was given, and getCount and getItem read that list. getView picks each row's icon, summary
     * and image from contents_type, physical_title and page_desc. The adapter also holds the
     * per-row click listener and the image helpers.
     */
    class HistoryAdapter extends ArrayAdapter<Hashtable<String, String>> {

        private Context mContext;

        private List<Hashtable<String, String>> mDataList;

        private LayoutInflater mInflator = null;

        /**
         * Holder for the row being bound. getView reloads it from the row's tag on every call, so
         * it is valid only during one getView call and in the listeners created there.
         */
        private ViewHolder mHolder = null;

        /**
         * Summary and image produced by parseSubFieldData for the row being bound; getView reads
         * them right after that call.
         */
        private String mSummary = null;

        private Bitmap mBitmap = null;

        /**
         * Drops references when the adapter is collected. Clearing mDataList also empties the list
         * passed to the constructor, because both are the same object.
         */
        @Override
        public void finalize() throws Throwable {
            if (mDataList != null) {
                mDataList.clear();
                mDataList = null;
            }
            mInflator = null;
            mHolder = null;
            mContext = null;
            super.finalize();
        }

        /**
         * items is stored as given, so changes made through mDataList, as in ItemRename, show in
         * the adapter.
         */
        public HistoryAdapter(Context context, int textViewResourceId,
                List<Hashtable<String, String>> items) {
            super(context, textViewResourceId, items);
            mContext = context;
            mDataList = items;
            mInflator = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return (mDataList == null ? 0 : mDataList.size());
        }

        @Override
        public Hashtable<String, String> getItem(int position) {
            // A position at or past the end gives null instead of throwing, and callers check for
            // null; a negative position still throws from the list.
            return (getCount() > position ? mDataList.get(position) : null);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the data positions, so they are not stable when the list is rebuilt.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            // A new row view gets its holder and its mode-dependent visibility once; a recycled
            // view keeps both. Because of this, a mode change goes through updateList and
            // setAdapter rather than notifyDataSetChanged.
            if (convertView == null) {
                convertView = mInflator.inflate(mLayoutDbRow, null);
                mHolder = new ViewHolder();
                mHolder.mTextTitle = (TextView) convertView
                        .findViewById(mIdTextTitle);
                mHolder.mTextDate = (TextView) convertView
                        .findViewById(mIdTextDate);
                mHolder.mTextSummary = (TextView) convertView
                        .findViewById(mIdTextsummary);

                mHolder.mImgType = (ImageView) convertView
                        .findViewById(mIdIconType);

                mHolder.mImgViewTitleEdit = (ImageView) convertView
                        .findViewById(mIdTitleedit);

                mHolder.mImgViewWishList = (ImageView) convertView
                        .findViewById(mIdWishlistImgview);

                mHolder.mDeleteCheck = (CheckBox) convertView
                        .findViewById(mIdCheckDelete);

                if (mnListMode == 0) {
                    mHolder.mDeleteCheck.setVisibility(View.GONE);
                    mHolder.mImgViewTitleEdit.setVisibility(View.VISIBLE);
                } else if (mnListMode == 1) {
                    mHolder.mImgViewTitleEdit.setVisibility(View.GONE);
                    mHolder.mDeleteCheck.setVisibility(View.VISIBLE);
                }

                // The holder is stored in the view's tag, so recycled rows skip the findViewById
                // lookups.
                convertView.setTag(mHolder);
            }
            // The record is read directly from mDataList by position; the list only asks for
            // positions below getCount.
            Hashtable<String, String> record = mDataList.get(position);
            mHolder = (ViewHolder) convertView.getTag();

            // Cleared so that an image decoded for an earlier row is not shown on this one.
            if (mBitmap != null) {
                mBitmap = null;
            }

            // The backgrounds form a rounded group: a single row is fully rounded; otherwise the
            // first row gets top rounding, the last bottom rounding and the rows between the plain
            // selector. Example: 3 rows get top, selector, bottom.
            if (getCount() == 1) {
                convertView
                        .setBackgroundResource(mDrawaRound);// Background
            } else if (position == 0) {
                convertView.setBackgroundResource(mDrawaTopRound);
            } else if (position == getCount() - 1) {
                convertView.setBackgroundResource(mDrawaBottomRound);
            } else {
                convertView.setBackgroundResource(mDrawaItemSelector);
            }

            // For an empty record the recycled view is left as it was, apart from the background.
            if (record != null && record.isEmpty() == false) {
                String strTitle, strDate, strType, strPhysicalTitle, strPageDesc, strFilePath, strLanguage;

                strTitle = record.get("logical_title");
                strDate = record.get("upd_dt");
                strType = record.get("contents_type");
                strPhysicalTitle = record.get("physical_title");
                strPageDesc = record.get("page_desc");
                strFilePath = record.get("filepath");
                strLanguage = record.get("language");

                String strDisplayDate = null;
                // An upd_dt of 14 or more characters, such as the yyyyMMddHHmmss value written by
                // the rename update, is formatted for the locale; a shorter value shows the
                // current date instead.
                if (strDate.length() >= 14) {
                    String strUpdateDate = strDate;
                    strDisplayDate = StringUtil
                            .getCurrentDateByLocaleFormat(strUpdateDate);
                } else {
                    // update table first
                    strDisplayDate = StringUtil.getCurrentDate();
                }

                // initialize default view
                mHolder.mTextSummary.setVisibility(View.GONE);
                // Summary, wish-list image and type icon are reset for every row because views are
                // recycled; the type switch below turns on only what that type uses.
                mHolder.mImgViewWishList.setVisibility(View.GONE);
                mHolder.mImgType.setVisibility(View.VISIBLE);
                mHolder.mTextSummary.setText("");
                mHolder.mTextTitle.setText(strTitle);
                mHolder.mTextDate.setText(strDisplayDate);

                // A missing, empty or unparsable type stays -1 and reaches the default branch,
                // which leaves the icon as the recycled view had it.
                int ntype = -1;
                if ((strType != null) && (strType.length() > 0)) {
                    try {
                        ntype = Integer.parseInt(strType);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "" + e.getMessage());
                    }
                }

                // For most types a non-empty physical_title picks the book-list icon and an empty
                // one the single-item icon.
                switch (ntype) {
                case FieldDefine.VE_TYPE_MEDIA:
                case FieldDefine.VE_TYPE_MIDI:
                case FieldDefine.VE_TYPE_AUDIO:
                {
                    if (strPhysicalTitle
                            .length() > 0)
                        mHolder.mImgType
                                .setImageResource(mDrawaIcMidiBook);
                    else
                        mHolder.mImgType
                                .setImageResource(mDrawaIcMidiFile);
                }
                    break;
                case FieldDefine.VE_TYPE_TEXT:
                case FieldDefine.VE_TYPE_HTML:
                case FieldDefine.VE_TYPE_SERMON:
                case FieldDefine.VE_TYPE_PRAYERCARD:
                case FieldDefine.VE_TYPE_QT:
                    if (strPhysicalTitle.length() > 0)
                        mHolder.mImgType
                                .setImageResource(mDrawaIcBookList);
                    else
                        mHolder.mImgType
                                .setImageResource(mDrawaIcTextList);
                    break;
                // URL records always show the URL icon, whatever physical_title holds.
                case FieldDefine.VE_TYPE_URL:
                    mHolder.mImgType
                            .setImageResource(mDrawaIcUrlList);
                    break;
                // Only page_desc 1 and 3 need the parsed file, for its image and summary;
                // page_desc 2 uses icons only.
                case FieldDefine.VE_TYPE_WBXML_V2: {
                    TypeWbXml2 mXML2Type = null;
                    ArrayList<Xml2SubFieldInfo> mCommonList = null;
                    ArrayList<Xml2SubFieldInfo> mSubDataList = null;

                    if (strPageDesc.equals("1") || strPageDesc.equals("3")) {
                        mXML2Type = new TypeWbXml2();
                        mXML2Type.parseData(
                                Integer.parseInt(strPageDesc),
                                strFilePath);
                        mCommonList = mXML2Type.getCommonList();
                        mSubDataList = mXML2Type
                                .getSubDataList();
                    }

                    if (strPageDesc.equals("1")) {
                        // "1" 스마트가이드

                        if (strPhysicalTitle.length() > 0) {
                            mHolder.mImgType
                                    .setImageResource(mDrawaIcGuideBookList);
                            mHolder.mImgType.setVisibility(View.VISIBLE);
                        } else {
                            // parseSubFieldData stores its results in mBitmap and mSummary. If no
                            // image was found, the no-image drawable is shown; either way the
                            // wish-list image takes the place of the type icon.
                            parseSubFieldData(mXML2Type, mCommonList,
                                    mSubDataList, strLanguage);

                            if (mBitmap != null) {
                                mHolder.mImgViewWishList
                                        .setVisibility(View.VISIBLE);
                                mHolder.mImgViewWishList
                                        .setImageBitmap(mBitmap);
                                mHolder.mImgType
                                        .setVisibility(View.GONE);
                            } else {
                                mHolder.mImgViewWishList
                                        .setImageResource(mDrawaLeafletviewNoimage);
                                mHolder.mImgViewWishList
                                        .setVisibility(View.VISIBLE);
                                mHolder.mImgType
                                        .setVisibility(View.GONE);
                            }

                            // Abstract
                            mHolder.mTextSummary
                                    .setVisibility(View.VISIBLE);
                            mHolder.mTextSummary.setText(mSummary);
                        }
                    } else if (strPageDesc.equals("2")) {
                        // "2" 음식메뉴판

                        if (strPhysicalTitle.length() > 0) {
                            mHolder.mImgType
                                    .setImageResource(mDrawaIcFoodBookList);
                            mHolder.mImgType.setVisibility(View.VISIBLE);
                        } else {
                            mHolder.mImgType
                                    .setImageResource(mDrawaIcFoodList);
                            mHolder.mImgType.setVisibility(View.VISIBLE);
                        }
                    } else if (strPageDesc.equals("3")) {
                        // "3" 안내문

                        if (strPhysicalTitle.length() > 0) {
                            mHolder.mImgType
                                    .setImageResource(mDrawaIcLeafletBook);
                            mHolder.mImgType.setVisibility(View.VISIBLE);
                        } else {
                            // Same image and summary handling as for page_desc 1.
                            parseSubFieldData(mXML2Type, mCommonList,
                                    mSubDataList, strLanguage);
                            if (mBitmap != null) {
                                mHolder.mImgViewWishList
                                        .setVisibility(View.VISIBLE);
                                mHolder.mImgViewWishList
                                        .setImageBitmap(mBitmap);
                                mHolder.mImgType
                                        .setVisibility(View.GONE);
                            } else {
                                mHolder.mImgViewWishList
                                        .setImageResource(mDrawaLeafletviewNoimage);
                                mHolder.mImgViewWishList
                                        .setVisibility(View.VISIBLE);
                                mHolder.mImgType
                                        .setVisibility(View.GONE);
                            }

                            // Abstract
                            mHolder.mTextSummary
                                    .setVisibility(View.VISIBLE);
                            mHolder.mTextSummary.setText(mSummary);
                        }
                    }
                }
                    break;
                // Single leaflets use the summary and image_filepath columns that the query fills
                // only for rows without physical_title. loadBitmap decodes the file or falls back
                // to the no-image drawable.
                case FieldDefine.VE_TYPE_LEAFLET: {
                    if (strPhysicalTitle.length() > 0)
                        mHolder.mImgType
                                .setImageResource(mDrawaIcLeafletBook);
                    else {
                        String strWLSummary = record.get("summary");
                        // Abstract
                        mHolder.mTextSummary
                                .setVisibility(View.VISIBLE);

                        mHolder.mImgViewWishList
                                .setVisibility(View.VISIBLE);
                        mHolder.mImgType
                                .setVisibility(View.GONE);
                        mHolder.mTextSummary.setText(strWLSummary);

                        String strFilePath1 = record.get("image_filepath");
                        loadBitmap(mHolder.mImgViewWishList, strFilePath1);
                    }
                }
                    break;
                // Medicine records always show the medicine icon, whatever physical_title holds.
                case FieldDefine.VE_TYPE_MEDICINE: {
                    mHolder.mImgType
                            .setImageResource(mDrawaIcMedicineList);
                }
                    break;
                default:
                    break;
                }

                // Source 2 hides the edit button and the checkbox; their listeners are still set
                // below.
                if (mRequestFrom == 2) {
                    mHolder.mImgViewTitleEdit
                            .setVisibility(View.INVISIBLE);
                    mHolder.mDeleteCheck.setVisibility(View.INVISIBLE);
                }

                // Set Listener Method
                if (mnListMode == 0) {
                    // A new listener is made on each bind and captures this row's data position
                    // and record fields.
                    mHolder.mImgViewTitleEdit
                            .setOnClickListener(new ListBtnClickListener(position));
                } else if (mnListMode == 1) {
                    // Delete Checkbox Set
                    mHolder.mDeleteCheck.setChecked(((ListView) parent)
                            .isItemChecked(position
                                    + ((ListView) parent).getHeaderViewsCount()));
                    // The checkbox mirrors the list's checked state at the row's position shifted
                    // by the header count, so redraws after SelectAllToggle or a rebuild show the
                    // right state.
                    mHolder.mDeleteCheck
                            .setOnClickListener(new ListBtnClickListener(position));

                }
            }
            return convertView;
        }

        /**
         * Caches a row's child views so getView looks them up only once per inflated row.
         */
        class ViewHolder {

            TextView mTextTitle = null;

            TextView mTextDate = null;

            TextView mTextSummary = null;

            ImageView mImgViewTitleEdit = null;

            ImageView mImgViewWishList = null;

            ImageView mImgType = null;

            CheckBox mDeleteCheck = null;

            @Override
            public void finalize() throws Throwable {
                mTextTitle = null;
                mTextDate = null;
                mTextSummary = null;
                mImgViewWishList = null;
                mImgViewTitleEdit = null;
                mImgType = null;
                mDeleteCheck = null;
                super.finalize();
            }
        };

        /**
         * Reads the sub-data fields of an already parsed TypeWbXml2. Field 5 gives the id of an
         * image in the common list, whose bytes are decoded into mBitmap; field 7 gives the
         * summary text, decoded with the charset for strLanguage. Fields are fetched by index from
         * mXML2Type, so the lists passed in must come from that same object.
         */
        public void parseSubFieldData(TypeWbXml2 mXML2Type,
                ArrayList<Xml2SubFieldInfo> mCommonList,
                ArrayList<Xml2SubFieldInfo> mSubDataList, String strLanguage) {

            int nImageId = 0;

            // strLanguage must parse as an integer, or this throws before any field is read.
            String charSet = DeviceInfo.getCharSet(Integer.parseInt(strLanguage));

            if (mSubDataList != null) {
                for (int i = 0; i < mSubDataList.size(); i++) {
                    Xml2SubFieldInfo SubInfo = mXML2Type.getSubDataInfo(i);
                    int SubFildID = SubInfo.getFieldId();

                    switch (SubFildID) {

                    case 5:
                        // 대표 이미지
                        try {
                            // A field with no data breaks out of the switch only, which skips the
                            // image lookup for that field.
                            if (SubInfo.getFieldData() == null) {
                                break;
                            }
                            // If the int conversion throws, nImageId keeps its earlier value (0 at
                            // first) and the lookup below still runs with it.
                            nImageId = SubInfo.getFieldDataInt();
                        } catch (Exception e) {
                            Log.e(TAG, "" + e.getMessage());
                        }

                        // The first common entry whose field id equals the image id is decoded.
                        // decodeByteArray returns null for bytes it cannot read, and getView
                        // treats null as no image.
                        for (int j = 0; j < mCommonList.size(); j++) {
                            Xml2SubFieldInfo info = mXML2Type
                                    .getCommonInfo(j);

                            if ((info != null)
                                    && (info.getFieldId() == nImageId)) {
                                byte abyData[] = info.getFieldData();
                                if (abyData != null) {
                                    mBitmap = BitmapFactory.decodeByteArray(
                                            abyData, 0, abyData.length);
                                }
                                break;
                            }
                        }
                        break;
                    case 7:
                        // 내용
                        mSummary = SubInfo.getFieldDataString(charSet, "");
                        break;
                    default: {
                        break;
                    }
                    }
                }
            }
        }

        /**
         * Decodes the file at strPath into the view. If decoding fails, for example because the
         * file is missing or unreadable, the no-image drawable is decoded and shown instead. A
         * null path leaves the view unchanged.
         */
        public void loadBitmap(ImageView ImgPhoto, String strPath) {
            if (strPath != null) {
                Bitmap bmpPhoto = BitmapFactory.decodeFile(strPath);
                if (bmpPhoto != null) {
                    ImgPhoto.setImageBitmap(bmpPhoto);
                } else {
                    bmpPhoto = BitmapFactory.decodeResource(getResources(),
                            mDrawaLeafletviewNoimage);
                    if (bmpPhoto != null)
                        ImgPhoto.setImageBitmap(bmpPhoto);
                }
            }
        }

        /**
         * Click handler for a row's delete checkbox or edit button. It copies the row's record
         * fields when constructed, so the dialogs act on that record even if the list is rebuilt
         * while they are open.
         */
        class ListBtnClickListener implements View.OnClickListener {

            private int mPosition;

            private int mnType;

            private String mstrPhysicalTitle;

            private String mstrPhysicalPath;

            private String mstrContentsNo;

            private String mstrTitle;

            /**
             * For a position past the end or an empty record the constructor returns early,
             * leaving type 0 and null strings; contents_type must parse as an integer.
             */
            public ListBtnClickListener(int nPosition) {
                mPosition = nPosition;
                Hashtable<String, String> record = mAdapter
                        .getItem(mPosition);
                if (record == null || record.isEmpty() == true) {
                    return;
                }

                String strType = record.get("contents_type");
                mnType = Integer.parseInt(strType);
                mstrPhysicalTitle = record.get("physical_title");
                mstrPhysicalPath = record.get("physical_path");

                mstrContentsNo = record.get("contents_no");
                mstrTitle = record.get("logical_title");
            }

            @Override
            public void onClick(final View v) {
                // The view id tells the two buttons apart. For the checkbox, the click has already
                // flipped the box; the list's checked state at the header-shifted position is set
                // to the box's new state, and the box is put back to its previous state.
                if (v.getId() == mIdCheckDelete) {
                    ListView list = (ListView) findViewById(mIdList);
                    CheckBox cBox = (CheckBox) v
                            .findViewById(mIdCheckDelete);

                    if (cBox.isChecked() == true) {
                        cBox.setChecked(false);
                        list.setItemChecked(mPosition
                                + list.getHeaderViewsCount(), true);
                    } else if (cBox.isChecked() == false) {
                        cBox.setChecked(true);
                        list.setItemChecked(mPosition
                                + list.getHeaderViewsCount(), false);
                    }
                } else if (v.getId() == mIdTitleedit) {

                    // 물리적 파일유무가 있는지 없는지 콘텐츠 타입으로
                    // 구분

                    switch (mnType) {
                    case FieldDefine.VE_TYPE_TEXT:
                    case FieldDefine.VE_TYPE_MEDIA:
                    case FieldDefine.VE_TYPE_WBXML_V2:
                    case FieldDefine.VE_TYPE_MIDI:
                    case FieldDefine.VE_TYPE_HTML:
                    case FieldDefine.VE_TYPE_SERMON:
                    case FieldDefine.VE_TYPE_PRAYERCARD:
                    case FieldDefine.VE_TYPE_QT:
                    case FieldDefine.VE_TYPE_LEAFLET:
                    {
                        // Content with a non-empty physical_title offers only delete and rename.
                        // Otherwise share is added, except in project type 1 with sub type 2.
                        if (mstrPhysicalTitle != null
                                && mstrPhysicalTitle.length() > 0) {
                            mQuickMenu = new String[] {
                                    getString(mStringDelete),
                                    getString(mStringRename),
                            };
                        } else {
                            if (DefineCode.PROJECT_TYPE == 1
                                    && DefineCode.PROJECT_SUB_TYPE == 2) {
                                mQuickMenu = new String[] {
                                        getString(mStringDelete),
                                        getString(mStringRename),
                                };
                            } else {
                                mQuickMenu = new String[] {
                                        getString(mStringDelete),
                                        getString(mStringRename),
                                        getString(mStringShare),
                                };
                            }
                        }
                    }
                        break;
                    // URL records ignore physical_title here because it holds the address; whether
                    // share is offered depends only on the project type.
                    case FieldDefine.VE_TYPE_URL: {
                        if (DefineCode.PROJECT_TYPE == 1
                                && DefineCode.PROJECT_SUB_TYPE == 2) {
                            mQuickMenu = new String[] {
                                    getString(mStringDelete),
                                    getString(mStringRename),
                            };
                        } else {
                            mQuickMenu = new String[] {
                                    getString(mStringDelete),
                                    getString(mStringRename),
                                    getString(mStringShare),
                            };
                        }
                    }
                        break;
                    // Medicine records never offer share.
                    case FieldDefine.VE_TYPE_MEDICINE: {
                        mQuickMenu = new String[] {
                                getString(mStringDelete),
                                getString(mStringRename),
                        };
                    }
                        break;
                    default:
                        break;
                    }

                    // The dialog is built on the adapter's context, which updateList sets to this
                    // activity.
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                mContext);

                        builder.setTitle(getString(mStringContexttitle));

                        builder.setItems(mQuickMenu,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // which is the index into mQuickMenu, so case 2 can be
                                        // reached only when the share entry was included.
                                        switch (which) {
                                        case 0: // 삭제
                                        {

                                            // Deletion asks for a second confirmation. Both
                                            // outcomes rebuild the list, so the removed row
                                            // disappears or the current rows are shown again.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                                    mContext);

                                            builder.setTitle(getString(mStringDeleteQuestion));

                                            builder.setPositiveButton(
                                                    getString(mStringOk),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int whichButton) {
                                                            ClickActionProc ActionProc = new ClickActionProc();
                                                            if (!ActionProc
                                                                    .ItemDelete(
                                                                            mnType,
                                                                            mstrPhysicalPath,
                                                                            mstrContentsNo)) {

                                                                Toast.makeText(
                                                                        getApplicationContext(),
                                                                        getString(mStringHistoryItemDeletedFail),
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                                updateList();
                                                            } else {

                                                                Toast.makeText(
                                                                        getApplicationContext(),
                                                                        getString(mStringHistoryItemDeleted),
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                                updateList();
                                                            }
                                                        }
                                                    });

                                            builder.setNegativeButton(
                                                    getString(mStringCancel),
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int whichButton) {
                                                        }
                                                    });

                                            builder.show();
                                        }
                                            break;
                                        case 1: // 이름변경
                                        {
                                            ItemRename(mPosition,
                                                    mstrContentsNo, mstrTitle);
                                        }
                                            break;
                                        case 2: // 나누기
                                        {
                                            // EncodeResolver performs sharing for this content
                                            // type and number; if it returns false, a toast with
                                            // the share-failed string shows.
                                            if (!EncodeResolver.get().encode(
                                                    mContext, mnType,
                                                    mstrContentsNo, "")) {
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        mStringShareFailedCreatebarcode,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                            break;
                                        }
                                    }
                                });
                        // Cancel on the action list only closes it.
                        builder.setNegativeButton(getString(mStringCancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                    }
                                });

                        builder.show();

                    } catch (Exception e) {
                        Log.e(TAG, "" + e.getMessage());

                    }
                }
            }

            /**
             * Shows an edit dialog prefilled with the current logical title. OK writes the new
             * title to VMRCONTM_T, with the current local time as upd_dt, then updates the cached
             * record and redraws without reloading from the database. A null content number or
             * title does nothing.
             */
            private void ItemRename(final int nPosition,
                    final String strContentsNo, final String strTitle) {
                if (strContentsNo == null || strTitle == null)
                    return;
                // 다이얼로그에서 ok 버튼일 경우 DB에 입력한 파일이름을 업데이트 해준다
                final LinearLayout linear = (LinearLayout) View.inflate(
                        HistoryListActivity.this,
                        mLayoutDialogTitleedit, null);

                final String ContentNo = strContentsNo;
                final int nListPosition = nPosition;
                try {
                    EditText newTitle = (EditText) linear
                            .findViewById(mIdEditNewtitle);
                    newTitle.setText(strTitle);

                    new AlertDialog.Builder(mContext)
                            .setTitle(getResources().getString(mStringHistoryTitleedit))
                            .setView(linear)
                            .setPositiveButton(getResources().getString(mStringOk),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {

                                            EditText newTitle = (EditText) linear
                                                    .findViewById(mIdEditNewtitle);

                                            // findViewById on the activity returns the first view
                                            // in its layout with the title id; that view's text is
                                            // set before the database update runs.
                                            TextView textTitle = (TextView) findViewById(mIdTextTitle);
                                            textTitle.setText(newTitle
                                                    .getText().toString());

                                            // DB 업데이트
                                            String strNewTitle = newTitle
                                                    .getText().toString();
                                            String args[] = {
                                                    strNewTitle, ContentNo };

                                            // upd_dt is written as yyyyMMddHHmmss local time, the
                                            // 14-character form that getView formats; the cached
                                            // upd_dt is not changed, so the date shown updates
                                            // only after the list reloads.
                                            String query = "UPDATE VMRCONTM_T"
                                                    + " SET logical_title = ? , upd_dt = strftime('%Y%m%d%H%M%S','now','localtime') WHERE contents_no = ? ;";

                                            boolean bRet = DatabaseHelper
                                                    .getInstance(getApplicationContext())
                                                    .update(query, args);
                                            // The cached record changes only after a successful
                                            // update. The record is changed in place, so set
                                            // stores the same object back.
                                            if (bRet) {
                                                // Hashtable 에도 적용.
                                                Hashtable<String, String> record = mAdapter
                                                        .getItem(nListPosition);
                                                if ((record != null)
                                                        && !record.isEmpty()) {
                                                    record.put("logical_title",
                                                            strNewTitle);
                                                    mDataList.set(
                                                            nListPosition,
                                                            record);

                                                    // Notify View
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    })
                            .setNegativeButton(getResources().getString(mStringCancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                        }
                                    }).show();
                } catch (Exception e) {
                    Log.e(TAG,
                            ""
                                    + e.getMessage());
                }
            }

        }

    }

    /**
     * Deletes one content item: its files in storage and its rows in the page table, the master
     * table and related tables.
     */
    class ClickActionProc {

        /**
         * Returns false for an empty content number, a null lookup cursor or any exception during
         * the delete, and true otherwise. First the first page's file paths are found (skipped for
         * URL records, which have no files); then folders and rows are removed by type inside one
         * transaction. File deletions already done are not undone if a later step throws.
         */
        private boolean ItemDelete(int nType, String strPhysicalPath,
                                   String strContentsNo) {
            boolean bResult = true;
            if (strContentsNo == null || strContentsNo.length() < 1) {
                bResult = false;
                return bResult;
            }
            String strFilePath = null;
            String strPhotoPath = null;
            if (nType != FieldDefine.VE_TYPE_URL) {
                String sql = null;
                String args[] = null;

                // Leaflet pages are read from VMRCLLPG_T, with image_filepath renamed to filepath
                // and a photo_filepath column; MIDI pages from VMRCMDPG_T; every other type from
                // VMRCFLPG_T, which has no photo_filepath, so that path stays null.
                if (nType == FieldDefine.VE_TYPE_LEAFLET) {
                    sql = "SELECT 1 as cur_rownum, tot_cnt, logical_title, contents_type, "
                            + "language,     symbology_cd, physical_title, physical_path, copyright, total_page, "
                            + "   page_no, leaflet_title as page_nm, image_filepath as filepath, "
                            + "   photo_filepath, summary, a.upd_dt, a.ins_dt "
                            + "FROM "
                            + "   VMRCONTM_T a, "
                            + "   VMRCLLPG_T b, "
                            + "   (SELECT count(*) as tot_cnt "
                            + "       FROM VMRCLLPG_T "
                            + "       WHERE contents_no = ?) as e "
                            + "WHERE "
                            + "   a.contents_no = ? AND b.contents_no = ? "
                            + "ORDER BY page_no ASC limit 1;";

                    args = new String[] { strContentsNo, strContentsNo,
                            strContentsNo };
                } else if (nType == FieldDefine.VE_TYPE_MIDI) {
                    sql = "SELECT 1 as cur_rownum, b.tot_cnt, logical_title, "
                            + "language,     "
                            + "symbology_cd, physical_title, physical_path, copyright, total_page, "
                            + "   a.page_id, a.page_no, a.page_nm, a.page_desc, a.filepath, a.filesize, "
                            + "   a.ins_dt "
                            + "FROM "
                            + "   VMRCMDPG_T a, "
                            + "   (SELECT count(*) as tot_cnt "
                            + "       FROM VMRCMDPG_T "
                            + "       WHERE contents_no = ?) as b, "
                            + "   VMRCONTM_T as c "
                            + "WHERE "
                            + "   a.contents_no = ? AND c.contents_no = ? "
                            + "ORDER BY page_id ASC limit 1;";

                    args = new String[] { strContentsNo, strContentsNo,
                            strContentsNo };
                } else {
                    sql = "SELECT 1 as cur_rownum, b.tot_cnt, logical_title, "
                            + "language,     "
                            + "symbology_cd, physical_title, physical_path, copyright, total_page, "
                            + "   a.page_id, a.page_no, a.page_nm, a.page_desc, a.filepath, a.filesize, a.memo, "
                            + "   a.ins_dt "
                            + "FROM "
                            + "   VMRCFLPG_T a, "
                            + "   (SELECT count(*) as tot_cnt "
                            + "       FROM VMRCFLPG_T "
                            + "       WHERE contents_no = ?) as b, "
                            + "   VMRCONTM_T as c "
                            + "WHERE "
                            + "   a.contents_no = ? AND c.contents_no = ? "
                            + "ORDER BY page_id ASC limit 1;";

                    args = new String[] { strContentsNo, strContentsNo,
                            strContentsNo };
                }

                Cursor c = DatabaseHelper.getInstance(
                        getApplicationContext()).rawQuery(sql, args);
                if (c == null) {
                    bResult = false;
                    return bResult;
                }
                // getColumnIndex returns -1 for a column the query lacks, in which case the path
                // stays null.
                int nColumnIndex = c.getColumnIndex("filepath");
                if (nColumnIndex >= 0)
                    strFilePath = c.getString(nColumnIndex);
                else
                    strFilePath = null;

                nColumnIndex = c.getColumnIndex("photo_filepath");
                if (nColumnIndex >= 0)
                    strPhotoPath = c.getString(nColumnIndex);
                else
                    strPhotoPath = null;

                c.close();
            }

            DatabaseHelper.getInstance(getApplicationContext())
                    .beginTransaction();
            try {
                switch (nType) {
                case FieldDefine.VE_TYPE_MIDI: {

                    // MIDI content with the fixed physical_path compared below keeps files under
                    // contents/<contents_no> in the app's internal files folder, and that folder
                    // is removed.
                    if ((strPhysicalPath != null)
                            && strPhysicalPath.equals("복음성가/")) {

                        String strRootPath = getApplicationContext()
                                .getFilesDir().getAbsolutePath();
                        String strDelGifPath = strRootPath + "/contents/"
                                + strContentsNo;
                        File fDir = new File(strDelGifPath);
                        String dirName = fDir.getName();
                        // The folder name must equal the content number, so only a folder made for
                        // this content is deleted.
                        if (dirName != null && dirName.equals(strContentsNo)) {
                            FileManager.deleteDir(strDelGifPath);
                        }
                    }
                }
                    break;
                case FieldDefine.VE_TYPE_LEAFLET: {
                    // Each path's parent folder is deleted only when its name equals the content
                    // number. Example: /sd/app/123/img.jpg with content 123 removes /sd/app/123;
                    // /sd/app/shared/img.jpg is left alone.
                    if (strFilePath != null) {
                        File fPath = null;
                        fPath = new File(strFilePath);
                        String strDir = fPath.getParent();
                        if (strDir != null) {
                            File fDir = new File(strDir);
                            String dirName = fDir.getName();
                            if (dirName != null
                                    && dirName.equals(strContentsNo)) {
                                FileManager.deleteDir(strDir);
                            }
                        }
                    }

                    if (strPhotoPath != null) {
                        File fPath = null;
                        fPath = new File(strPhotoPath);
                        String strDir = fPath.getParent();
                        if (strDir != null) {
                            File fDir = new File(strDir);
                            String dirName = fDir.getName();
                            if (dirName != null
                                    && dirName.equals(strContentsNo)) {
                                FileManager.deleteDir(strDir);
                            }
                        }
                    }
                    // Leaflet rows are removed from VMRLLPGD_T, then VMRCLLPG_T, then the
                    // VMRCONTM_T master row.
                    String query = "DELETE FROM VMRLLPGD_T WHERE contents_no = ? ";
                    DatabaseHelper
                            .getInstance(getApplicationContext())
                            .delete(query, new String[] { strContentsNo });

                    query = "DELETE FROM VMRCLLPG_T WHERE contents_no = ? ";
                    DatabaseHelper
                            .getInstance(getApplicationContext())
                            .delete(query, new String[] { strContentsNo });
                    query = "DELETE FROM VMRCONTM_T WHERE contents_no = ? ;";
                    DatabaseHelper
                            .getInstance(getApplicationContext())
                            .delete(query, new String[] { strContentsNo });
                }
                    break;
                default:
                    break;
                }

                // leaflet list rows are already removed above
                if (nType != FieldDefine.VE_TYPE_LEAFLET) {
                    // The same folder check as for leaflets, applied to the first page's filepath.
                    // URL records reach this point with a null path, so only their rows are
                    // deleted.
                    if (strFilePath != null) {
                        File fPath = null;
                        fPath = new File(strFilePath);
                        String strDir = fPath.getParent();
                        if (strDir != null) {
                            File fDir = new File(strDir);
                            String dirName = fDir.getName();
                            if (dirName != null && dirName.equals(strContentsNo)) {
                                FileManager.deleteDir(strDir);
                            }
                        }
                    }

                    String query;
                    // MIDI pages are removed from VMRCMDPG_T and all other page rows from
                    // VMRCFLPG_T, before the master row.
                    if (nType == FieldDefine.VE_TYPE_MIDI) {
                        query = "DELETE FROM VMRCMDPG_T WHERE contents_no = ? ";
                    } else {
                        query = "DELETE FROM VMRCFLPG_T WHERE contents_no = ? ";
                    }
                    DatabaseHelper.getInstance(getApplicationContext()).delete(
                            query, new String[] { strContentsNo });

                    query = "DELETE FROM VMRCONTM_T WHERE contents_no = ? ;";
                    DatabaseHelper.getInstance(getApplicationContext()).delete(
                            query, new String[] { strContentsNo });

                    // Medicine content in project type 1 with sub type 2 also loses its product
                    // link rows, the kind saveVoiceTag writes with data_cd 04.
                    if (nType == FieldDefine.VE_TYPE_MEDICINE
                            && DefineCode.PROJECT_TYPE == 1
                            && DefineCode.PROJECT_SUB_TYPE == 2) {
                        query = "DELETE FROM VLFPRODU_T WHERE data_cd = ? AND data = ? ";

                        DatabaseHelper.getInstance(getApplicationContext())
                                .delete(
                                        query,
                                        new String[] {
                                                "04",
                                                strContentsNo });
                    }
                }
                // Reached only when no step threw; endTransaction in finally runs on both paths.
                DatabaseHelper.getInstance(getApplicationContext())
                        .setTransactionSuccessful();
            } catch (Exception e) {

                Log.e(TAG, "" + e.getMessage());
                bResult = false;
            } finally {
                DatabaseHelper.getInstance(getApplicationContext())
                        .endTransaction();
            }

            return bResult;
        }

    }
}
