/*
 * Shows one text note, either passed in directly as a title and body or loaded page by page from
 * the VMRCFLPG_T and VMRCONTM_T tables. It also offers page navigation, deletion, memo editing,
 * sharing, translation and text-to-speech. In database mode moveToPage is the hub: it loads a
 * page's text file, finds the page's position and its previous and next page ids, and every
 * navigation or delete path goes back through it. mContentsNo and mPageId hold the current
 * position, while mPrevPageId and mNextPageId are recomputed on each page load. Speech is set up
 * asynchronously: the engine calls onInit, loadEngine picks an engine and locale and may launch a
 * voice-data check whose answer arrives in onActivityResult, and startTTS later queues the text in
 * chunks.
 */
package com.brivovik.activity.basic.history;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.activity.common.TextEditActivity;
import com.brivovik.common.code.EncodeResolver;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;
import com.brivovik.common.util.Preference;
import com.brivovik.common.util.ResourceChecker;
import com.brivovik.common.util.TitleBarInfo;
import com.brivovik.common.widget.TextSizeWidget;
import com.brivovik.extern.translate.GoogleTranslate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements both speech callbacks itself, so the TextToSpeech built in onCreate reports its
 * initialisation here and, once startTTS registers it, each finished utterance too.
 */
public class NoteActivity extends BaseActivity implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener
{
    private static final String TAG = NoteActivity.class.getName();
    public static final float PREF_DEFAULT_SIZEMAX = 258F;
    public static final float PREF_DEFAULT_SIZEINCREASE = 6F;
    public static final int PREF_DEFAULT_TEXTSIZE = 18;
    public static final String PREF_USER_TEXTSIZE = "PREF_USER_TEXTSIZE";
    public static final String PREF_USER_COLORINDEX = "PREF_USER_COLORINDEX";
    public static final String USER_PREFERENCE = "USER_PREFERENCES";
    private static final String LOCALE_DELIMITER = "-";
    /**
     * Request code for the engine's voice-data check. It must differ from MEMOEDIT_END_RESULT
     * because onActivityResult tells the two results apart only by this code.
     */
    private static final int VOICE_DATA_INTEGRITY_CHECK = 1977;
    
    /**
     * Content number of the note in database mode. Null means the activity shows text passed in
     * directly and never queries the tables.
     */
    private String mContentsNo;
    private String mPageNo = null;
    /**
     * Id of the page being shown. moveToPage sets it only after all of its queries succeed.
     */
    private String mPageId = null;
    /**
     * 1-based position of the current page among all pages of the content. It is kept as the
     * string the count query returns and is parsed where the page info is formatted.
     */
    private String mCurIndex = "1";
    /**
     * Number of pages of the content. More than one shows the page navigator.
     */
    private int mTotCnt = 1;
    private String mPackageName;
    /**
     * Text being shown. It is also the text that is spoken, translated and, in direct mode, saved
     * across recreation.
     */
    private String mContents;
    private String mTitle;
    /**
     * Memo of the current page. It is loaded with the page and replaced by the result of the memo
     * editor.
     */
    private String mMemo;
    /**
     * Language code from the content record. It selects the charset for reading the page file and
     * the locale for speech.
     */
    private int mLanguage = 0;
    private float mTTSSpeed = 1.0f;
    /**
     * Speech rates offered in the dialog. The preference stores an index into this array, so the
     * dialog's item array resource must list its choices in the same order and have no more
     * entries than this array.
     */
    private final float[] mTTSSpeedArray = { 0.5f, 0.7f, 1.0f, 1.5f, 2.0f };
    private LinearLayout mPageLayout = null;
    private LinearLayout mNavigatorLinear = null;
    private TitleBarInfo mTitleBarInfo = null;
    private TextView mTextView;
    /**
     * Neighbour page ids found by moveToPage. Null means there is no page in that direction.
     */
    private String mNextPageId;
    private String mPrevPageId;
    private String mNextPageNo;
    private String mPrevPageNo;
    /**
     * Path of the text file behind the current page. deleteData removes this file or its
     * directory.
     */
    private String mFilePath;
    /**
     * Speech engine. It is created in onCreate and set to null when initialisation fails or no
     * usable language is found, so every use checks for null.
     */
    private TextToSpeech mTTS = null;
    private LinearLayout mTitleLayout;
    /**
     * Starts as the device locale. onInit, loadEngine and the voice-data result replace it with
     * the speech locale, and moveToPage also reads it to order the page-info format arguments.
     */
    private Locale mLocale = Locale.getDefault();
    /**
     * True only when an engine accepted the note's language. The speak menu item checks it before
     * starting.
     */
    private boolean mAvailableTTS = false;
    /**
     * Set while queued chunks are being spoken. It selects the second options menu and stops
     * startTTS from queuing the text twice.
     */
    private boolean mIsSpeaking = false;

    /**
     * Text size settings panel. While it is visible, the page navigator stays hidden.
     */
    private LinearLayout mTextSizeLayout = null;
    private TextSizeWidget mTextSizeWidget = null;

    float xAtDown;
    float xAtUp;
    float yAtDown;
    float yAtUp;

    /**
     * Request code for the memo editor.
     */
    private static final int MEMOEDIT_END_RESULT = 0;
    /**
     * Utterance id given only to the last chunk, so its completion marks the end of the whole
     * reading.
     */
    private static final String END_TTS_MESSAGE = "end of tts message ID";

    /**
     * These and the ids below are resolved by name through getIdentifier in onCreate, so the class
     * relies on resources with these names being present in the running package.
     */
    private int mMenuNoteActivityMenu;
    private int mMenuNoteActivityMenu2;
    private int mIdMenuDelete;
    private int mIdMenuSetting;
    private int mIdMenuShare;
    private int mIdMenuTranslate;
    private int mIdMenuTtsSpeed;
    private int mIdMenuTtsStart;
    private int mIdMenuTtsStop;
    private int mIdMenuEdit;
    private int mStringSaveSucceed;
    private int mStringSaveFailed;
    private int mStringCancel;
    private int mIdIconPrev;
    private int mIdIconNext;
    private int mIdBtnTranslate;
    private int mIdNote;
    private int mIdNoteZoom;
    private int mIdPageNavigator;
    private int mIdPageScroll;
    private int mIdPageViewLayout;
    private int mIdTextPageinfo;
    private int mIdTextDate;
    private int mIdTitleLayout;
    private int mIdTextSizeWidget;
    private int mAnimSlideleft;
    private int mAnimSlideright;
    private int mArrayTtsSpeedSetting;
    private int mStringTtsSpeechRate;
    private int mStringTextFirstPage;
    private int mStringTextLastPage;
    private int mIdNoteActivitySettingLayout;
    private int mStringHistoryItemDeleted;
    private int mStringHistoryItemDeletdFail;
    private int mStringPageInfo;
    private int mStringShareFailedCreateBarcode;
    private int mStringUnsupportLanguage;
    private int mStringTTSPlay;
    private int mStringTTSStop;
    private int mStringMemoEdit;

    /**
     * Resolves resources and wires the views. It then loads either the passed text or a database
     * page before creating the speech engine, so mLanguage is already known when onInit picks a
     * locale.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Build.VERSION.SDK is the API level as a string. On level 10 and below the window title
        // bar is removed.
        if (Integer.parseInt(Build.VERSION.SDK) <= 10)
        {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Resources res = getResources();
        mPackageName = getPackageName();
        this.setContentView(res.getIdentifier("ve_act_bas_his_noteactivity", "layout", mPackageName));
        mAnimSlideleft = res.getIdentifier("ve_act_bas_his_slideleft", "anim", mPackageName);
        mAnimSlideright = res.getIdentifier("ve_act_bas_his_slideright", "anim", mPackageName);
        mArrayTtsSpeedSetting = res.getIdentifier("ve_common_tts_speed_setting", "array", mPackageName);
        mMenuNoteActivityMenu = res.getIdentifier("ve_act_bas_his_noteactivitymenu", "menu", mPackageName);
        mMenuNoteActivityMenu2 = res.getIdentifier("ve_act_bas_his_noteactivitymenu2", "menu", mPackageName);
        mIdIconNext = res.getIdentifier("ve_act_bas_his_icon_next", "id", mPackageName);
        mIdIconPrev = res.getIdentifier("ve_act_bas_his_icon_prev", "id", mPackageName);
        mIdMenuDelete = res.getIdentifier("ve_act_bas_his_menu_delete", "id", mPackageName);
        mIdMenuSetting = res.getIdentifier("ve_act_bas_his_menu_setting", "id", mPackageName);
        mIdMenuShare = res.getIdentifier("ve_act_bas_his_menu_share", "id", mPackageName);
        mIdMenuTranslate = res.getIdentifier("ve_act_bas_his_menu_translate", "id", mPackageName);
        mIdMenuTtsSpeed = res.getIdentifier("ve_act_bas_his_menu_tts_speed", "id", mPackageName);
        mIdMenuTtsStart = res.getIdentifier("ve_act_bas_his_menu_tts_start", "id", mPackageName);
        mIdMenuTtsStop = res.getIdentifier("ve_act_bas_his_menu_tts_stop", "id", mPackageName);

        mIdMenuEdit = res.getIdentifier("ve_act_bas_his_menu_edit", "id", mPackageName);

        mIdNote = res.getIdentifier("ve_act_bas_his_note", "id", mPackageName);
        mIdNoteZoom = res.getIdentifier("ve_act_bas_his_note_zoom", "id", mPackageName);
        mIdPageNavigator = res.getIdentifier("ve_act_bas_his_page_navigator", "id", mPackageName);
        mIdPageScroll = res.getIdentifier("ve_act_bas_his_page_scroll", "id", mPackageName);
        mIdPageViewLayout = res.getIdentifier("ve_act_bas_his_page_viewlayout", "id", mPackageName);
        mIdTextPageinfo = res.getIdentifier("ve_act_bas_his_text_pageinfo", "id", mPackageName);
        mIdTextDate = res.getIdentifier("ve_act_bas_his_textdate", "id", mPackageName);
        mIdTitleLayout = res.getIdentifier("ve_act_bas_his_titlebar_layout_linear", "id", mPackageName);
        mIdTextSizeWidget = res.getIdentifier("ve_act_bas_his_textsize_widget", "id", mPackageName);
        mIdNoteActivitySettingLayout = res.getIdentifier("ve_act_bas_his_noteactivitysetting_layout", "id", mPackageName);
        mIdBtnTranslate = res.getIdentifier("ve_act_vas_his_btn_translate", "id", mPackageName);

        mStringCancel = res.getIdentifier("ve_common_cancel", "string", mPackageName);
        mStringTextFirstPage = res.getIdentifier("ve_common_text_firstpage", "string", mPackageName);
        mStringTtsSpeechRate = res.getIdentifier("ve_common_tts_speech_rate", "string", mPackageName);
        mStringTextLastPage = res.getIdentifier("ve_common_text_lastpage", "string", mPackageName);
        mStringHistoryItemDeleted = res.getIdentifier("ve_common_history_item_deleted", "string", mPackageName);
        mStringUnsupportLanguage = res.getIdentifier("ve_common_unsupport_language", "string", mPackageName);
        mStringShareFailedCreateBarcode = res.getIdentifier("ve_common_share_failed_createbarcode", "string", mPackageName);

        mStringMemoEdit = res.getIdentifier("ve_common_text_memoedit", "string", mPackageName);
        mStringSaveSucceed = res.getIdentifier("ve_common_save_succeed", "string", mPackageName);
        mStringSaveFailed = res.getIdentifier("ve_common_save_failed", "string", mPackageName);

        mStringHistoryItemDeletdFail = res.getIdentifier("ve_common_history_item_deleted_fail", "string", mPackageName);
        mStringPageInfo = res.getIdentifier("ve_common_multi_scan_comment", "string", mPackageName);
        mStringTTSPlay = res.getIdentifier("ve_common_tts_play", "string", mPackageName);
        mStringTTSStop = res.getIdentifier("ve_common_tts_stop", "string", mPackageName);
        mTitleBarInfo = new TitleBarInfo(this);
        View iconPrev = findViewById(mIdIconPrev);
        View iconNext = findViewById(mIdIconNext);
        View noteZoom = findViewById(mIdNoteZoom);
        View pageScroll = findViewById(mIdPageScroll);
        View btnTranslate = findViewById(mIdBtnTranslate);

        // findViewById returns null for a view missing from the layout, so each listener is
        // attached only when its view exists.
        if (iconPrev != null)
        {
            iconPrev.setOnClickListener(this);
        }
        if (iconNext != null)
        {
            iconNext.setOnClickListener(this);
        }
        if (noteZoom != null)
        {
            noteZoom.setOnClickListener(this);
        }
        if (pageScroll != null)
        {
            pageScroll.setOnClickListener(this);
        }
        if (btnTranslate != null)
        {
            btnTranslate.setOnClickListener(this);
        }
        mTitleLayout = (LinearLayout)findViewById(mIdTitleLayout);
        mPageLayout = (LinearLayout)findViewById(mIdPageViewLayout);
        mTextSizeLayout = (LinearLayout)findViewById(mIdNoteActivitySettingLayout);
        mNavigatorLinear = (LinearLayout)findViewById(mIdPageNavigator);
        mTextView = (TextView)findViewById(mIdNote);
        mTextSizeWidget = (TextSizeWidget)findViewById(mIdTextSizeWidget);
        if (mTextSizeWidget != null)
        {
            mTextSizeWidget.setTargetView(this, new View[] { mTextView, mPageLayout }, mTitleLayout, true, true, true, true);
        }
        // The size panel starts hidden; the settings menu item shows it.
        if (mTextSizeLayout != null)
        {
            mTextSizeLayout.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        String strTitle = "";
        // A fresh start reads the intent extras. A recreated activity reads the values
        // onSaveInstanceState stored under the same keys.
        if (savedInstanceState == null)
        {
            if (intent != null)
            {
                mContentsNo = intent.getStringExtra("contents_no");
                mPageId = intent.getStringExtra("page_id");
                mPageNo = intent.getStringExtra("page_no");
                strTitle = intent.getStringExtra("logical_title");
                mContents = intent.getStringExtra("Contents");
            }
        }
        else
        {
            mContentsNo = savedInstanceState.getString("contents_no");
            mPageId = savedInstanceState.getString("page_id");
            mPageNo = savedInstanceState.getString("page_no");
            strTitle = savedInstanceState.getString("logical_title");
            mContents = savedInstanceState.getString("Contents");
        }
        // Without a content number the passed title and text are shown as they are. Otherwise the
        // page is loaded from the database, and an empty page id there means the first page.
        if (mContentsNo == null)
        {
            viewContents(strTitle, mContents);
        }
        else
        {
            moveToPage(mContentsNo, mPageId);
        }
        // Page arrows are shown only when the content has more than one page.
        if (mNavigatorLinear != null)
        {
            if (mTotCnt > 1)
            {
                mNavigatorLinear.setVisibility(View.VISIBLE);
            }
            else
            {
                mNavigatorLinear.setVisibility(View.GONE);
            }
        }
        // A value of -1 means no rate was saved. A stored index outside the array is ignored, and
        // the rate stays at 1.0.
        int nTTSSpeed = Preference.get(getApplicationContext()).getPreference(Preference.KEY_TTS_SPEED, -1);
        if (nTTSSpeed >= 0 && (nTTSSpeed < mTTSSpeedArray.length))
        {
            mTTSSpeed = mTTSSpeedArray[nTTSSpeed];
        }

        // Initialisation finishes asynchronously in onInit.
        mTTS = new TextToSpeech(this, this);
        // mTitle was set just above by viewContents or moveToPage.
        this.setTitle(mTitle);
        // When accessibility is on and the API level is below 14, the navigation and translate
        // controls are made focusable in touch mode.
        if (DeviceInfo.isEnabledAccessibilty(this.getContentResolver()))
        {
            if (Integer.parseInt(Build.VERSION.SDK) < 14)
            {
                if (iconPrev != null)
                {
                    iconPrev.setFocusableInTouchMode(true);
                }
                if (iconNext != null)
                {
                    iconNext.setFocusableInTouchMode(true);
                }
                if (noteZoom != null)
                {
                    noteZoom.setFocusableInTouchMode(true);
                }
                if (btnTranslate != null)
                {
                    btnTranslate.setFocusableInTouchMode(true);
                }

            }
        }

    }

    protected void onResume()
    {
        super.onResume();
    }

    /**
     * In database mode only the position is saved, because moveToPage reloads the title and text.
     * In direct mode the title and text themselves are saved, since nothing else can restore them.
     */
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString("contents_no", mContentsNo);
        outState.putString("page_id", mPageId);
        outState.putString("page_no", mPageNo);

        if (mContentsNo == null)
        {
            outState.putString("logical_title", mTitle);
            outState.putString("Contents", mContents);
        }

    }

    /**
     * Speech stops whenever the activity leaves the foreground.
     */
    protected void onPause()
    {
        super.onPause();
        stopTTS();

    }

    /**
     * Closes the shared database helper, then stops and releases the speech engine.
     */
    protected void onDestroy()
    {
        DatabaseHelper.getInstance(getApplicationContext()).close();
        stopTTS();
        if (mTTS != null)
        {
            mTTS.shutdown();
            mTTS = null;
        }
        super.onDestroy();
    }

    /**
     * Back first closes the text size panel if it is open and consumes the key. Only when the
     * panel is hidden does the key reach the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean bRet = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    // When the panel is not visible, this case falls through into default.
                    if (mTextSizeLayout != null && mTextSizeLayout.getVisibility() == View.VISIBLE)
                    {
                        mTextSizeLayout.setVisibility(View.GONE);
                        if (mNavigatorLinear != null)
                        {
                            // The navigator comes back only for notes with several pages.
                            if (mTotCnt > 1)
                            {
                                mNavigatorLinear.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                mNavigatorLinear.setVisibility(View.GONE);
                            }
                        }
                        break;
                    }
                default:
                    bRet = super.onKeyDown(keyCode, event);
                    break;
            }
        }
        else
        {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    /**
     * Inflates the normal menu; onPrepareOptionsMenu rebuilds it on every opening anyway.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(mMenuNoteActivityMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The menu is cleared and rebuilt on every opening so it follows the speaking state: the
     * second menu while speech is queued, the first one otherwise.
     */
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        if (mTTS != null && mIsSpeaking)
        {
            menu.clear();
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(mMenuNoteActivityMenu2, menu);
        }
        else
        {
            menu.clear();
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(mMenuNoteActivityMenu, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        int nItemId = item.getItemId();

        if (nItemId == mIdMenuShare)
        {
            // The mode value 2 and the content and page ids are passed to EncodeResolver. A false
            // result shows the share failure message.
            boolean bRet = EncodeResolver.get().encode(this, 2, mContentsNo, mPageId);
            if (bRet == false)
            {
                String strShareFailed = ResourceChecker.getResString(getResources(), mStringShareFailedCreateBarcode);
                Toast.makeText(getApplicationContext(), strShareFailed, Toast.LENGTH_SHORT).show();
            }
        }
        else if (nItemId == mIdMenuSetting)
        {
            // Opening the size panel hides the navigator of a multi-page note, so the two are not
            // shown at once.
            if (mTextSizeLayout != null)
            {
                mTextSizeLayout.setVisibility(View.VISIBLE);
            }
            if (mNavigatorLinear != null)
            {
                if (mTotCnt > 1)
                {
                    mNavigatorLinear.setVisibility(View.GONE);
                }
            }
        }
        else if (nItemId == mIdMenuDelete)
        {

            // On success a multi-page note moves to a neighbour, previous first, using the ids
            // found before the deletion; moveToPage then recounts the pages. For a single-page
            // note the whole content was removed, so the activity closes.
            boolean bRet = deleteData(mContentsNo, mPageId);

            if (bRet == true)
            {
                if (mTotCnt > 1)
                {
                    if (mPrevPageId != null)
                    {
                        movePrevPage();
                    }
                    else
                    {
                        moveNextPage();
                    }
                }
                else
                {
                    finish();
                }
                // The deletion message is still shown after finish, because finish does not end
                // this method.
                Toast.makeText(getApplicationContext(), ResourceChecker.getResString(getResources(), mStringHistoryItemDeleted), Toast.LENGTH_SHORT)
                        .show();
            }
            else
            {
                Toast.makeText(getApplicationContext(), ResourceChecker.getResString(getResources(), mStringHistoryItemDeletdFail), Toast.LENGTH_SHORT)
                        .show();
            }
        }
        else if (nItemId == mIdMenuTtsStart)
        {
            // Any current reading is stopped first. That also clears mIsSpeaking, which startTTS
            // requires to be false.
            if (mTTS != null)
            {
                stopTTS();
                if (mAvailableTTS)
                {
                    startTTS();
                }
                else
                {
                    Toast.makeText(this, ResourceChecker.getResString(getResources(), mStringUnsupportLanguage), Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(this, ResourceChecker.getResString(getResources(), mStringUnsupportLanguage), Toast.LENGTH_SHORT).show();
            }
        }
        else if (nItemId == mIdMenuTtsStop)
        {
            stopTTS();
        }
        else if (nItemId == mIdMenuTtsSpeed)
        {
            // mTTSSpeed only ever holds values from mTTSSpeedArray (the initial 1.0f is its third
            // entry), so exact float comparison finds the current choice. A -1 would open the
            // dialog with nothing checked.
            int nSelect = -1;
            for (int i = 0; i < mTTSSpeedArray.length; i++)
            {
                if (mTTSSpeed == mTTSSpeedArray[i])
                {
                    nSelect = i;
                    break;
                }
            }
            selectTTSSpeed(nSelect);
        }
        else if (nItemId == mIdMenuTranslate)
        {
            GoogleTranslate.runGoogleTranslate(this, mLanguage, mContents);
        }
        else if (nItemId == mIdMenuEdit)
        {
            openMemoEdit();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the text editor on the current memo. The edited text comes back in onActivityResult
     * under the memo request code and is saved to the current page.
     */
    private void openMemoEdit()
    {
        Intent intent = new Intent(this, TextEditActivity.class);
        intent.putExtra("request", mMemo);
        intent.putExtra("title", ResourceChecker.getResString(getResources(), mStringMemoEdit));

        startActivityForResult(intent, MEMOEDIT_END_RESULT);
    }

    /**
     * The tapped index is applied and also stored in preferences, so it survives restarts.
     * startTTS sets the rate when it starts, so a reading already in progress keeps its old rate.
     */
    private void selectTTSSpeed(int nDefault)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceChecker.getResString(getResources(), mStringTtsSpeechRate));

        builder.setSingleChoiceItems(mArrayTtsSpeedSetting, nDefault, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                if (which >= 0)
                {
                    mTTSSpeed = mTTSSpeedArray[which];
                    Preference.get(getApplicationContext()).setPreference(Preference.KEY_TTS_SPEED, which);
                }
                dialog.dismiss();

            }
        });

        // Cancel leaves both the rate and the preference unchanged.
        builder.setNegativeButton(ResourceChecker.getResString(getResources(), mStringCancel), null);

        builder.show();
    }

    /**
     * Handles the page arrows and the translate button. A successful page change slides the text
     * in from the side that matches the direction and scrolls back to the top. A failed one means
     * there is no neighbour, and the first-page or last-page message is shown.
     */
    public void onClick(View v)
    {
        int nViewId = v.getId();

        ScrollView scrol = (ScrollView)findViewById(mIdPageScroll);
        TextView lineText = (TextView)findViewById(mIdNote);

        if (nViewId == mIdIconPrev)
        {
            if (!movePrevPage())
            {
                Toast.makeText(this, ResourceChecker.getResString(getResources(), mStringTextFirstPage), Toast.LENGTH_SHORT).show();
            }
            else
            {
                lineText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), mAnimSlideright));
                if (scrol != null)
                {
                    scrol.scrollTo(0, 0);
                }
            }
        }
        else if (nViewId == mIdIconNext)
        {
            if (!moveNextPage())
            {
                Toast.makeText(this, ResourceChecker.getResString(getResources(), mStringTextLastPage), Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (lineText != null)
                {
                    lineText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), mAnimSlideleft));
                }
                if (scrol != null)
                {
                    scrol.scrollTo(0, 0);
                }
            }
        }
        else if (nViewId == mIdBtnTranslate)
        {
            GoogleTranslate.runGoogleTranslate(this, mLanguage, mContents);
        }
    }

    /**
     * Returns false without querying when no previous page exists, which the caller reports as
     * being on the first page.
     */
    private boolean movePrevPage()
    {
        boolean bRet = false;
        if (mPrevPageId != null)
        {
            bRet = moveToPage(mContentsNo, mPrevPageId);
        }
        return bRet;
    }

    /**
     * Returns false without querying when no next page exists, which the caller reports as being
     * on the last page.
     */
    private boolean moveNextPage()
    {
        boolean bRet = false;
        if (mNextPageId != null)
        {
            bRet = moveToPage(mContentsNo, mNextPageId);
        }
        return bRet;
    }

    /**
     * Loads one page with four queries: the page row with its content record and page count, then
     * its position, then the previous page and then the next page, in the order page_no, page_nm,
     * page_id. It returns false when the content number is empty or when the page or position
     * query finds no row.
     */
    private boolean moveToPage(String contentsNo, String pageId)
    {
        boolean bRet = true;
        String strQuery;
        String[] arClubList;
        Cursor cur;

        String strContentsNo = contentsNo;
        String strPageId = pageId;

        if (strContentsNo == null || strContentsNo.length() < 1)
        {
            return false;
        }
        // With no page id, the row with the lowest page_id of the content is taken, and cur_rownum
        // is a constant 1 in that query.
        if (strPageId == null || strPageId.length() < 1)
        {

            strQuery = "SELECT 1 as cur_rownum, b.tot_cnt, logical_title, language,     symbology_cd, physical_title, physical_path, copyright, total_page,    a.page_id, a.page_no, a.page_nm, a.page_desc, a.filepath, a.filesize, a.memo,    a.ins_dt" + " FROM    VMRCFLPG_T a,    (SELECT count(*) as tot_cnt"
                    + "        FROM VMRCFLPG_T" + "        WHERE contents_no = ?) as b," + "    VMRCONTM_T as c" + " WHERE    a.contents_no = ? AND c.contents_no = ? ORDER BY page_id ASC limit 1;";

            // The count subquery, the page table and the content table each filter on the same
            // content number, so it is bound three times in placeholder order.
            arClubList = new String[3];
            arClubList[0] = strContentsNo;
            arClubList[1] = strContentsNo;
            arClubList[2] = strContentsNo;

        }
        else
        {
            strQuery = "SELECT c.tot_cnt, d.logical_title, d.language, a.page_id, a.page_no, a.page_desc,"
                    + "    a.page_nm, a.filepath, a.filesize, a.cipher_cd, a.ins_dt, a.memo" + "  FROM" + "    VMRCFLPG_T a," + "    (SELECT count(*) tot_cnt"
                    + "    FROM VMRCFLPG_T" + "    WHERE contents_no = ?) c," + "    VMRCONTM_T d WHERE" + "    a.contents_no = ? AND a.page_id = ? AND d.contents_no = ? ;";
            // Bound in placeholder order: the count subquery, the page row's content number and
            // page id, then the content record.
            arClubList = new String[4];
            arClubList[0] = strContentsNo;
            arClubList[1] = strContentsNo;
            arClubList[2] = strPageId;
            arClubList[3] = strContentsNo;
        }
        // No row means nothing has been changed yet, so the caller still shows the old page.
        cur = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(strQuery, arClubList);
        if (cur == null || cur.getCount() < 1)
        {
            if (cur != null)
                cur.close();
            return false;
        }
        // Columns are read by name. The page id is taken from the row, so in the first-page case
        // the method learns which page it got.
        String strTotCnt = cur.getString(cur.getColumnIndex("tot_cnt"));
        strPageId = cur.getString(cur.getColumnIndex("page_id"));
        String strPageNo = cur.getString(cur.getColumnIndex("page_no"));
        mFilePath = cur.getString(cur.getColumnIndex("filepath"));
        String strPageName = cur.getString(cur.getColumnIndex("page_nm"));
        String strTitle = cur.getString(cur.getColumnIndex("logical_title"));
        String strLanguage = cur.getString(cur.getColumnIndex("language"));
        String strMemo = cur.getString(cur.getColumnIndex("memo"));

        mTitle = strTitle;
        this.setTitle(mTitle);
        if (strTitle != null)
        {
            mTitleBarInfo.setTitleInfo(strTitle);
        }
        // A non-numeric language or count sets both to 0. With a count of 0 the navigator is
        // hidden below.
        try
        {
            mLanguage = Integer.parseInt(strLanguage);
            mTotCnt = Integer.parseInt(strTotCnt);
        }
        catch (NumberFormatException e)
        {
            mLanguage = 0;
            mTotCnt = 0;
            Log.e(TAG, e.getMessage() + "");
        }
        // The charset for reading the file is derived from the language code.
        String strContents = FileManager.readFileToStringWidthEncodeing(mFilePath, DeviceInfo.getCharSet(mLanguage));
        if (strContents != null)
        {
            // Line endings are unified to \n. For example, a\r\nb\rc becomes a\nb\nc, and the CRLF
            // pair counts as a single break because \r\n is tried first.
            strContents = strContents.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
            mContents = strContents;
        }
        TextView text = (TextView)findViewById(mIdNote);
        text.setText(mContents);
        mMemo = strMemo;

        cur.close();

        //cur_rownum
        strQuery = "SELECT count(*) AS cur_rownum  FROM VMRCFLPG_T  WHERE       contents_no = ?        AND ( (page_no = ? AND page_nm = ? AND page_id <= ? )            OR (page_no = ? AND page_nm < ? )            OR (page_no < ?) );";

        // The position is the number of pages at or before this one in the order page_no, then
        // page_nm, then page_id. With pages (1, a, 10), (1, b, 11) and (2, a, 12), page (1, b, 11)
        // counts itself through the first clause and (1, a, 10) through the second, giving 2.
        arClubList = new String[7];
        arClubList[0] = strContentsNo;

        arClubList[1] = strPageNo;
        arClubList[2] = strPageName;
        arClubList[3] = strPageId;

        arClubList[4] = strPageNo;
        arClubList[5] = strPageName;

        arClubList[6] = strPageNo;

        cur = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(strQuery, arClubList);

        // Without a position the method returns false before the neighbour ids and mPageId are
        // updated.
        if (cur != null && cur.getCount() >= 1)
        {
            mCurIndex = cur.getString(cur.getColumnIndex("cur_rownum"));
            cur.close();
        }
        else
        {
            if (cur != null)
                cur.close();
            return false;
        }

        //Prev PageId
        strQuery = "SELECT page_no, page_nm, page_id FROM VMRCFLPG_T WHERE       contents_no = ?       AND ( (page_no = ? AND page_nm = ? AND page_id < ? )           OR (page_no = ? AND page_nm < ? )           OR (page_no < ?) ) ORDER BY page_no DESC, page_nm DESC, page_id DESC LIMIT 1;";

        // Same clauses as the position query, but with a strict comparison on page_id and a
        // descending sort, so the single row returned is the nearest earlier page.
        arClubList = new String[7];
        arClubList[0] = strContentsNo;

        arClubList[1] = strPageNo;
        arClubList[2] = strPageName;
        arClubList[3] = strPageId;

        arClubList[4] = strPageNo;
        arClubList[5] = strPageName;

        arClubList[6] = strPageNo;

        cur = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(strQuery, arClubList);

        if (cur != null && cur.getCount() >= 1)
        {
            mPrevPageId = cur.getString(cur.getColumnIndex("page_id"));
            cur.close();
        }
        else
        {
            // When there is no earlier page the id is cleared, so movePrevPage returns false.
            mPrevPageId = null;
            if (cur != null)
                cur.close();
        }

        //Next PageId
        strQuery = "SELECT page_no, page_nm, page_id FROM VMRCFLPG_T WHERE       contents_no = ?       AND ( (page_no = ? AND page_nm = ? AND page_id > ? )           OR (page_no = ? AND page_nm > ? )           OR (page_no > ?) ) ORDER BY page_no, page_nm, page_id LIMIT 1;";

        // Mirror of the previous-page query: only strictly later pages, in ascending order, and
        // the first row wins.
        arClubList = new String[7];
        arClubList[0] = strContentsNo;

        arClubList[1] = strPageNo;
        arClubList[2] = strPageName;
        arClubList[3] = strPageId;

        arClubList[4] = strPageNo;
        arClubList[5] = strPageName;

        arClubList[6] = strPageNo;

        cur = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(strQuery, arClubList);

        if (cur != null && cur.getCount() >= 1)
        {
            mNextPageId = cur.getString(cur.getColumnIndex("page_id"));
            cur.close();
        }
        else
        {
            mNextPageId = null;
            if (cur != null)
                cur.close();
        }

        // The current position is committed only here, after the page loaded and its position was
        // found.
        mPageId = strPageId;
        mContentsNo = strContentsNo;

        TextView textPageInfo = (TextView)findViewById(mIdTextPageinfo);
        // Visible text such as 2/3. The content description uses the localised format string
        // instead.
        String strPageInfo = mCurIndex + "/" + mTotCnt;
        String strDescPageInfo = null;
        String pageInfoFormat = null;
        if (textPageInfo != null)
        {
            textPageInfo.setText(strPageInfo);
            pageInfoFormat = ResourceChecker.getResString(this.getResources(), mStringPageInfo);
            // For Korean, Chinese and Japanese the arguments are passed total first, so the format
            // strings for those languages must expect that order. mLocale here may already be the
            // speech locale set by onInit rather than the device locale.
            if (mLocale.getLanguage().equals("ko") == false && mLocale.getLanguage().equals("zh") == false && mLocale.getLanguage().equals("ja") == false)
            {
                strDescPageInfo = String.format(pageInfoFormat, Integer.parseInt(mCurIndex), mTotCnt);
            }
            else
            {
                strDescPageInfo = String.format(pageInfoFormat, mTotCnt, Integer.parseInt(mCurIndex));
            }
            textPageInfo.setContentDescription(strDescPageInfo);
        }

        // A single page, or a count of 0 after a parse failure, hides the navigator.
        if (mTotCnt <= 1)
        {
            if (mNavigatorLinear != null)
            {
                mNavigatorLinear.setVisibility(View.GONE);
            }
        }
        else
        {
            // Keep the navigator hidden while the text size settings are shown
            if (mTextSizeLayout == null || mTextSizeLayout.getVisibility() != View.VISIBLE)
            {
                if (mNavigatorLinear != null)
                {
                    mNavigatorLinear.setVisibility(View.VISIBLE);
                }
            }

        }
        // Every path that reaches this point returns true.
        return bRet;
    }

    /**
     * Shows directly passed text without touching the database, so the page ids used for
     * navigation stay unset. The text view is made non-focusable, and the method always returns
     * true.
     */
    private boolean viewContents(String strTitle, String contents)
    {
        if (strTitle == null)
        {
            Log.e(TAG, "" + strTitle);
        }
        mTitle = strTitle;
        if (strTitle != null)
        {
            mTitleBarInfo.setTitleInfo(strTitle);
        }
        TextView text = (TextView)findViewById(mIdNote);
        if (text != null)
        {
            text.setText(contents);
            text.setFocusable(false);
        }
        return true;
    }

    /**
     * Deletes the current page inside one database transaction and returns false when a delete
     * reports failure or throws. When it is the last page, the content record goes too, along with
     * the page file's directory if that directory is named after the content number. With several
     * pages, only the page row and its file are removed.
     */
    private boolean deleteData(String strContentsNo, String strPageId)
    {
        String[] arClubList;
        String strQuery;
        boolean bRtn = true;

        // Breaking out of this labelled block skips setTransactionSuccessful. The finally clause
        // still ends the transaction, so a failed delete leaves it unmarked.
        open:
        {
            DatabaseHelper.getInstance(getApplicationContext()).beginTransaction();

            try
            {
                // mTotCnt is the count from the last page load, so a value of 1 or less means this
                // is the content's only page.
                if (mTotCnt <= 1)
                {
                    arClubList = new String[2];
                    arClubList[0] = strContentsNo;
                    arClubList[1] = strPageId;

                    strQuery = "DELETE FROM VMRCFLPG_T WHERE contents_no = ? AND page_id = ? ";
                    boolean dbRet = DatabaseHelper.getInstance(getApplicationContext()).delete(strQuery, arClubList);
                    if (dbRet == false)
                    {
                        bRtn = false;
                        break open;
                    }
                    arClubList = new String[1];
                    arClubList[0] = strContentsNo;

                    strQuery = "DELETE FROM VMRCONTM_T WHERE contents_no = ? ;";

                    dbRet = DatabaseHelper.getInstance(getApplicationContext()).delete(strQuery, arClubList);
                    if (dbRet == false)
                    {
                        bRtn = false;
                        break open;
                    }

                    // The file system changes are not part of the database transaction; they
                    // happen before it is marked successful.
                    if (mFilePath != null)
                    {
                        File fPath = new File(mFilePath);
                        String strDir = fPath.getParent();

                        if (strDir != null)
                        {
                            File fDir = new File(strDir);
                            String dirName = fDir.getName();

                            if (dirName != null)
                            {
                                if (dirName.equals(strContentsNo))
                                {
                                    FileManager.deleteDir(strDir);
                                }
                            }
                        }
                    }

                }
                else
                {
                    arClubList = new String[2];
                    arClubList[0] = strContentsNo;
                    arClubList[1] = strPageId;

                    strQuery = "DELETE FROM VMRCFLPG_T WHERE contents_no = ? AND page_id = ? ";
                    boolean dbRet = DatabaseHelper.getInstance(getApplicationContext()).delete(strQuery, arClubList);
                    if (dbRet == false)
                    {
                        bRtn = false;
                        break open;
                    }
                    // Only this page's file is removed; the other pages keep their files.
                    if (mFilePath != null)
                    {
                        FileManager.deleteFile(mFilePath);
                    }

                }
                DatabaseHelper.getInstance(getApplicationContext()).setTransactionSuccessful();
            }
            catch (Exception e)
            {
                // Any exception also leaves the transaction unmarked and reports failure.
                bRtn = false;
                Log.e(TAG, e.getMessage() + "");
            }
            finally
            {
                DatabaseHelper.getInstance(getApplicationContext()).endTransaction();
            }
        }
        return bRtn;

    }

    /**
     * Engine callback for the constructor call in onCreate. On success the locale follows the
     * note's language code. On failure the engine is released, so later speak requests find mTTS
     * null and show the unsupported-language message.
     */
    public void onInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            mLocale = DeviceInfo.getLocale(mLanguage);
            loadEngine(mLocale);
        }
        else
        {
            if (mTTS != null)
            {
                mTTS.shutdown();
                mTTS = null;
            }
            mAvailableTTS = false;
        }

    }

    /**
     * Finds an engine that can speak the locale and sets mAvailableTTS to match. It first tries
     * the default engine, then the other installed ones, and may start a voice-data check whose
     * result arrives later.
     */
    private void loadEngine(Locale locale)
    {
        ContentResolver resolver = getContentResolver();
        String defLanguage;
        String defCountry;
        String defLocVariant;
        String reqLanguage;
        String reqCountry;

        if (mTTS != null)
        {
            try
            {
                // LANG_AVAILABLE is the lowest result that means support, so a smaller value means
                // the current engine cannot speak the locale.
                if (mTTS.isLanguageAvailable(locale) < TextToSpeech.LANG_AVAILABLE)
                {
                    // Lists installed engines through the activities that handle this action. Each
                    // one other than the default is tried, and the first that reports the locale
                    // as available is kept.
                    Intent ttsIntent = new Intent("android.intent.action.START_TTS_ENGINE");
                    ResolveInfo[] enginesArray = new ResolveInfo[0];
                    String enginePackageName;

                    enginesArray = getPackageManager().queryIntentActivities(ttsIntent, 0).toArray(enginesArray);
                    for (int i = 0; i < enginesArray.length; i++)
                    {
                        enginePackageName = enginesArray[i].activityInfo.packageName;
                        // getDefaultEngine and setEngineByPackageName need API level 8, so on
                        // older levels no other engine is tried.
                        if (Integer.parseInt(Build.VERSION.SDK) > 7)
                        {
                            if (mTTS.getDefaultEngine().equals(enginePackageName) == false)
                            {
                                if (mTTS.setEngineByPackageName(enginePackageName) == TextToSpeech.SUCCESS)
                                {
                                    if (mTTS.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE)
                                    {
                                        mAvailableTTS = true;
                                        // The engine's own voice-data check is launched here; its
                                        // result can still change mAvailableTTS or mLocale later
                                        // in onActivityResult.
                                        checkVoiceData(enginePackageName);
                                        if (mTTS.setLanguage(mLocale) < TextToSpeech.LANG_AVAILABLE)
                                        {
                                            mAvailableTTS = false;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {

                    // The default engine supports the locale. If the speech settings name the same
                    // ISO3 language and country plus a non-empty variant, that full default locale
                    // is used so the variant is kept.
                    defLanguage = Settings.Secure.getString(resolver, "tts_default_lang");
                    defCountry = Settings.Secure.getString(resolver, "tts_default_country");
                    defLocVariant = Settings.Secure.getString(resolver, "tts_default_variant");
                    reqLanguage = locale.getISO3Language();
                    reqCountry = locale.getISO3Country();
                    // Speech is marked usable here until the checks below say otherwise.
                    mAvailableTTS = true;
                    if (defLanguage != null && defLanguage.equals(reqLanguage) && defCountry != null && defCountry.equals(reqCountry) && defLocVariant != null
                            && defLocVariant.length() >= 1)
                    {
                        this.mLocale = new Locale(defLanguage, defCountry, defLocVariant);
                    }
                    else
                    {
                        // Otherwise the default engine's voice data is checked, which needs API
                        // level 8; below that level speech is turned off.
                        if (Integer.parseInt(Build.VERSION.SDK) > 7)
                        {
                            checkVoiceData(mTTS.getDefaultEngine());
                        }
                        else
                        {
                            mAvailableTTS = false;
                        }
                    }

                    // setLanguage uses mLocale, which may be the default locale just built above.
                    if (mTTS.setLanguage(mLocale) < TextToSpeech.LANG_AVAILABLE)
                    {
                        mAvailableTTS = false;
                    }
                }

                // Without a usable language the engine is released and mTTS set to null, which
                // later start requests will see.
                if (mAvailableTTS == false)
                {
                    if (mTTS != null)
                    {
                        mTTS.shutdown();
                        mTTS = null;
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception from the engine calls turns speech off but keeps the engine
                // object.
                mAvailableTTS = false;
                Log.e(TAG, e.getMessage() + "");
            }
        }
    }

    /**
     * Starts the CHECK_TTS_DATA activity that belongs to the given engine package. If that package
     * offers none, nothing is launched and mAvailableTTS keeps its value.
     */
    private void checkVoiceData(String enginePackageName)
    {
        PackageManager pm = getPackageManager();
        Intent ttsDataCheckIntent = new Intent();
        ttsDataCheckIntent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(ttsDataCheckIntent, 0);

        for (int i = 0; i < resolveInfos.size(); i++)
        {
            ActivityInfo currentActivityInfo = resolveInfos.get(i).activityInfo;
            // Only the first check activity from the chosen engine's package is started.
            if (enginePackageName.equals(currentActivityInfo.packageName))
            {
                ttsDataCheckIntent.setClassName(enginePackageName, currentActivityInfo.name);
                startActivityForResult(ttsDataCheckIntent, VOICE_DATA_INTEGRITY_CHECK);
                break;
            }
        }
    }

    /**
     * Handles the two request codes this class starts: the voice-data check and the memo editor.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String strRequeest;
        int nMatching = 1;
        int nCmp;
        if (requestCode == VOICE_DATA_INTEGRITY_CHECK)
        {
            if (data == null)
            {
                mAvailableTTS = false;
            }
            else
            {
                ArrayList<String> available = data.getStringArrayListExtra("availableVoices");
                ArrayList<String> unavailable = data.getStringArrayListExtra("unavailableVoices");
                // A missing answer or an empty list of available voices turns speech off; mTTS
                // itself is kept.
                if (available == null || unavailable == null || available.size() < 1)
                {
                    mAvailableTTS = false;
                }
                else
                {
                    // Builds the wanted voice name from the ISO3 language, country and variant
                    // joined by dashes, for example eng-USA for English in the United States.
                    String reqLocale = mLocale.getISO3Language();
                    if (mLocale.getISO3Country().length() > 0)
                    {
                        reqLocale += LOCALE_DELIMITER + mLocale.getISO3Country();
                    }
                    if (mLocale.getVariant().length() > 0)
                    {
                        reqLocale += LOCALE_DELIMITER + mLocale.getVariant();
                    }
                    // Picks among the voices whose name contains that string. nMatching starts at
                    // 1, so only a compareTo result of 0 or less is taken, and each later pick
                    // must be smaller still. For a voice starting with the wanted name, compareTo
                    // gives the length difference: eng-USA against eng-USA-x gives -2 and against
                    // eng-USA gives 0, so the longer name wins.
                    Locale proposalLocale = mLocale;
                    for (int i = 0; i < available.size(); i++)
                    {
                        strRequeest = available.get(i);
                        nCmp = reqLocale.compareTo(strRequeest);
                        if (strRequeest.contains(reqLocale) == true)
                        {
                            if (nMatching > nCmp)
                            {
                                // The chosen voice name is split back into up to three parts to
                                // form the locale. A name with more parts lowers nMatching but
                                // keeps the earlier proposal.
                                String[] langCountryVariant = strRequeest.split("-");
                                if (langCountryVariant.length == 1)
                                {
                                    proposalLocale = new Locale(langCountryVariant[0]);
                                }
                                else if (langCountryVariant.length == 2)
                                {
                                    proposalLocale = new Locale(langCountryVariant[0], langCountryVariant[1]);
                                }
                                else if (langCountryVariant.length == 3)
                                {
                                    proposalLocale = new Locale(langCountryVariant[0], langCountryVariant[1], langCountryVariant[2]);
                                }
                                nMatching = nCmp;
                            }
                        }
                    }
                    // If no voice matched, mLocale stays as it was.
                    mLocale = proposalLocale;

                }
            }

        }
        else if (requestCode == MEMOEDIT_END_RESULT)
        {
            String strResult;
            // A cancelled editor returns no data, so the memo is left unchanged.
            if (data != null)
            {
                strResult = data.getStringExtra("response");
                mMemo = strResult;
                SaveMemo(mMemo);
            }

        }

    }

    /**
     * Writes the memo to the current page row and shows a success or failure message. An update
     * that reports failure is turned into an exception, so both failure paths share one message.
     */
    private boolean SaveMemo(String strMemo)
    {
        String[] arClubList;
        String strQuery;
        boolean bRet = false;

        try
        {
            arClubList = new String[3];
            arClubList[0] = strMemo;
            arClubList[1] = mContentsNo;
            arClubList[2] = mPageId;
            strQuery = "UPDATE VMRCFLPG_T SET memo = ? WHERE contents_no = ? AND page_id = ? ";
            boolean bRtn = DatabaseHelper.getInstance(getApplicationContext()).update(strQuery, arClubList);
            if (bRtn == false)
            {
                throw new Exception("db update error");
            }

            bRet = true;
            String setSaveSucceed = ResourceChecker.getResString(getResources(), mStringSaveSucceed);
            Toast.makeText(getApplicationContext(), setSaveSucceed, Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
            String setSaveFailed = ResourceChecker.getResString(getResources(), mStringSaveFailed);
            Toast.makeText(getApplicationContext(), setSaveFailed, Toast.LENGTH_SHORT).show();
            Log.e(TAG, e.getMessage() + "");
        }
        return bRet;
    }

    /**
     * Called as each utterance finishes. Only the last chunk's id clears mIsSpeaking, so the
     * speaking menu stays until the whole text has been read.
     */
    public void onUtteranceCompleted(String uttId)
    {
        if (uttId.equals(END_TTS_MESSAGE) == true)
        {
            mIsSpeaking = false;
        }
    }

    /**
     * stop also discards queued chunks, so clearing the flag here matches an idle engine.
     */
    private void stopTTS()
    {
        if (mTTS != null)
        {
            mTTS.stop();
            mIsSpeaking = false;
        }
    }

    /**
     * Queues the current text in chunks of about 2000 characters and returns true once at least
     * one chunk was accepted. Nothing is queued if there is no engine, speech is already running
     * or the text is empty.
     */
    private boolean startTTS()
    {
        boolean bRtn = false;
        if (mTTS != null && !mIsSpeaking && mContents != null && mContents.length() > 0)
        {
            // The rate and the listener are set on each start, so a changed rate applies from the
            // next reading.
            mTTS.setSpeechRate(mTTSSpeed);
            mTTS.setOnUtteranceCompletedListener(this);
            HashMap<String, String> params = new HashMap<String, String>();

            // Split the text into units of about nUnit characters, preferably at word boundaries
            int nUnit = 2000;
            // A cut may move up to this many characters away from the 2000-character mark so that
            // it lands between words.
            int nTolerance = 200;
            int nIdx = 1;
            int nLimit = nUnit * nIdx;
            int nStart = 0;
            int nEnd = 0;
            int nPrevEnd = 0;
            int nPrevGap = 0;
            int nNextGap = 0;
            int nCnt = 0;
            // Number of whole 2000-character units in the text, used only by the fixed-size
            // fallback below.
            int nUnitCnt = mContents.length() / nUnit;
            boolean bComplete = false;
            final String regex = "([\\S]+)([\\p{Blank}]*)"; // A word and spaces after the word
            ArrayList<TtsUnit> textList = new ArrayList<TtsUnit>();

            // Text of 2000 characters or fewer is spoken as one chunk.
            if (mContents.length() > nUnit)
            {
                Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(mContents);
                while (m.find())
                {
                    bComplete = false;
                    // The mark nLimit is absolute, 2000 times the chunk number, so cuts stay near
                    // multiples of 2000 whatever the earlier cuts did.
                    if (m.end(0) >= nLimit)
                    {
                        // nPrevGap is the distance back from the mark to the end of the previous
                        // word, and nNextGap the distance forward to the end of this one. For a
                        // word ending at 2003 after one ending at 1995, both gaps are small and
                        // the cut falls at 1995.
                        nPrevGap = nLimit - nPrevEnd;
                        nNextGap = m.end(0) - nLimit;
                        // Only when this word ends more than 200 characters past the mark and the
                        // previous one ended more than 200 before it is the text cut at the mark
                        // itself, inside the word.
                        if (nPrevGap > nTolerance && nNextGap > nTolerance)
                        {
                            nEnd = nLimit;
                        }
                        else if (nPrevGap < nNextGap)
                        {
                            nEnd = nPrevEnd;
                        }
                        else
                        {
                            nEnd = nPrevEnd;
                        }

                        // The chunk runs from the previous cut to nEnd, with the end excluded.
                        textList.add(new TtsUnit(nStart, nEnd));
                        nStart = nEnd;
                        nIdx++;
                        nLimit = nUnit * nIdx;
                        bComplete = true;
                    }
                    // Remembers where this match ended as the candidate cut for the next match.
                    nPrevEnd = m.end(0);
                }
                // bComplete is reset at each match, so it is false unless the final match closed a
                // chunk. When it is false, the text after the last cut is added as the final
                // chunk.
                if (bComplete == false)
                {
                    textList.add(new TtsUnit(nStart, mContents.length()));
                }
                // Fallback for text of 4000 or more characters that the word loop left in a single
                // chunk. For a 4500-character string without blanks, the loop cuts only at 2000
                // and then stops, so the list is replaced by the fixed pieces [0,2000),
                // [2000,4000) and [4000,4500).
                if (textList.size() <= 1 && nUnitCnt >= 2)
                {
                    textList.clear();
                    // A partial last unit adds one more piece, which runs to the end of the text.
                    if (mContents.length() % nUnit != 0)
                    {
                        nUnitCnt++;
                    }
                    for (int i = 1; i <= nUnitCnt; i++)
                    {
                        if (i == nUnitCnt)
                        {
                            textList.add(new TtsUnit((i - 1) * nUnit, mContents.length()));
                        }
                        else
                        {
                            textList.add(new TtsUnit((i - 1) * nUnit, i * nUnit));
                        }
                    }
                }
            }
            else
            {
                textList.add(new TtsUnit(0, mContents.length()));
            }

            String strText;
            nCnt = textList.size();
            for (int i = 0; i < nCnt; i++)
            {
                // Each chunk gets its own utterance id, and the last one's is overwritten with
                // END_TTS_MESSAGE.
                params.put("utteranceId", "UTT_ID_" + i);
                if (i == nCnt - 1)
                {
                    params.put("utteranceId", END_TTS_MESSAGE);
                }
                strText = mContents.substring(textList.get(i).mStart, textList.get(i).mEnd);
                // QUEUE_ADD appends after what is already queued, so the chunks are spoken in
                // order.
                int nRet = mTTS.speak(strText, TextToSpeech.QUEUE_ADD, params);
                // If the engine rejects a chunk, everything queued so far is stopped and the
                // method reports failure.
                if (nRet != TextToSpeech.SUCCESS)
                {
                    stopTTS();
                    return false;
                }
                else
                {
                    // mIsSpeaking is set as soon as the first chunk is accepted.
                    mIsSpeaking = true;
                    bRtn = true;
                }
            }

        }
        return bRtn;
    }

    /**
     * Half-open character range [mStart, mEnd) of one spoken chunk, passed to substring.
     */
    class TtsUnit
    {
        public int mStart = 0;
        public int mEnd = 0;

        public TtsUnit(int nStart, int nEnd)
        {
            mStart = nStart;
            mEnd = nEnd;
        }

        public TtsUnit()
        {
            this(0, 0);
        }
    }
}
