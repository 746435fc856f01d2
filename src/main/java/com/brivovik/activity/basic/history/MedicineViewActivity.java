/*
 * Shows one stored text item, reads it aloud with TextToSpeech, and lets the user either save a
 * link from a product ID to the item or delete it. onCreate looks up every view, string and menu
 * ID by name, reads the intent extras, then loadContent finds the item's file path through the
 * database and puts the file's text in the TextView. The request source (1 or otherwise) decides
 * which buttons show and what delete does: deleteItem removes the whole item and its files, while
 * deleteTag and deleteRecord remove only the product link. mTTS, mbTTSStart and mTTSSpeed hold the
 * speech state that the play button, the menu and the TTS callbacks share.
 */
package com.brivovik.activity.basic.history;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.DefineCode;
import com.brivovik.common.database.DatabaseHelper;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.FileManager;
import com.brivovik.common.util.Preference;
import com.brivovik.common.util.ResourceChecker;
import com.brivovik.common.util.TitleBarInfo;
import com.brivovik.common.widget.TextSizeWidget;
import com.brivovik.extern.translate.GoogleTranslate;

import java.io.File;
import java.util.HashMap;

/**
 * 調剤した薬を表示/保存/削除するActivityクラス.
 */
public class MedicineViewActivity extends BaseActivity
        implements
        TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
    /**
     * Log tag used by every catch block in this class.
     */
    private static final String TAG = MedicineViewActivity.class.getName();

    /** TTS */
    private TextToSpeech mTTS = null;
    /** TTSの読み上げ速度 */
    private float mTTSSpeed = 1.0f;
    /** TTS完了判定用キーワード */
    private String END_TTS_MESSAGE = "end of tts message ID";
    /** メインタイトルバー表示 */
    private TitleBarInfo mTitleBarInfo = null;
    /** 文字サイズ変更レイアウト */
    private LinearLayout mTextSizeLayout = null;
    /** 言語（画面のView表示切替用言語設定値） */
    private int mLanguage = 0;
    /** コンテンツNo */
    private String mContentsNo = null;
    /** 在処ファイルのパス */
    private String mFilePath;
    /** 商品ID */
    private String mStrProdId = null;
    /**
     * Set by loadContent to the fixed main title and then to the item's logical_title; stays null
     * when no contents number was passed, since loadContent then never runs.
     */
    private String mTitle;
    /** TTS再生状態 */
    private boolean mbTTSStart = false;
    /**
     * Speeds matched by index to the items of the mArrayTtsSpeedSetting string array, so both must
     * list the same choices in the same order; for example, picking the fourth item (index 3) sets
     * 1.5f. The starting speed 1.0f is index 2.
     */
    private final float[] mTTSSpeedArray = {0.5f, 0.7f, 1.0f, 1.5f, 2.0f};
    /**
     * Read by onPause: while true, the next pause leaves speech playing; onPause sets it back to
     * false after every pause.
     */
    private boolean mbProdViewRequest = false;

    //layout
    /** タイトルレイアウト */
    private LinearLayout mTitleLayout;

    /** プロダクト認識画面へ戻る遷移なのか判別する */
    private static int mProdCall;

    /** 再生ボタン */
    private Button mBtnViewPlay;
    /** 保存ボタン */
    private Button mBtnApply;
    /** 削除ボタン */
    private Button mBtnDelete;
    /** 閉じるボタン */
    private Button mBtnClose;
    /** 表示テキスト（翻訳対象） */
    private String mContents;
    /** テキスト */
    private TextView mTextView;

    //resource
    private String mPackageName;
    /**
     * These IDs are resolved by name with Resources.getIdentifier in onCreate, which returns 0
     * when no resource has that name; views found with them are null-checked before use.
     */
    private int mIdBtnTranslate;
    private int mIdMenuTranslate;
    private int mIdTextContents;
    private int mIdLayoutTagButton;
    private int mIdTitleLayout;
    private int mIdNoteZoom;
    private int mIdLayoutView;
    private int mIdTextSizeWidget;
    private int mIdPageViewLayout;
    private int mIdNoteActivitySettingLayout;
    private int mIdBtnPlayView;
    private int mIdBtnApply;
    private int mIdBtnDelete;
    private int mIdBtnClose;
    private int mIdMenuSetting;
    private int mIdMenuTtsSpeed;
    private int mIdMenuTtsStart;
    private int mIdMenuTtsStop;
    private int mIdMenuDelete;
    private int mStringMainTitle;
    private int mStringViewtitle;
    private int mStringInputText;
    private int mStringTtsSpeechRate;
    private int mStringDeleteQuestion;
    private int mStringHistoryItemDeleted;
    private int mStringHistoryItemDeletedFail;
    private int mStringUnsupportLanguage;
    private int mStringTTSStop;
    private int mStringTTSPlay;
    private int mStringSaveSucceed;
    private int mStringSaveFail;
    private int mStringOk;
    private int mStringCancel;
    private int mStringShareFailedCreateBarcode;
    /**
     * ID of the string array shown by selectTTSSpeed; its item positions must line up with
     * mTTSSpeedArray.
     */
    private int mArrayTtsSpeedSetting;
    /**
     * Request source from the intent, 1 when the extra is absent: 1 hides save and tag buttons and
     * makes delete remove the whole item, any other value hides the delete button and makes delete
     * remove only the product link.
     */
    private int mRequestFrom;
    /**
     * Menu used while speech is not playing; mMenuActivityMenu2 is swapped in by
     * onPrepareOptionsMenu while it is.
     */
    private int mMenuActivityMenu;
    private int mMenuActivityMenu2;
    /** 文字サイズ変更画面 */
    private TextSizeWidget mTextSizeWidget = null;
    /** テキストレイアウト */
    private LinearLayout mPageLayout = null;

    /**
     * 画面遷移時処理.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super must run before the window feature request and setContentView below.
        super.onCreate(savedInstanceState);

        //for SDK Level 10.
        if (Integer.parseInt(Build.VERSION.SDK) <= 10) {
            // requestWindowFeature only works before setContentView, which is why this check sits
            // ahead of the layout lookup.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        Resources res = getResources();
        mPackageName = getPackageName();

        // The layout is set before any findViewById call, since those look only inside the content
        // view set here.
        setContentView(res.getIdentifier("ve_act_bas_his_medicineviewactivity", "layout", mPackageName));
        mIdTextContents = res.getIdentifier("ve_act_bas_his_text_contents", "id", mPackageName);
        mIdBtnPlayView = res.getIdentifier("ve_act_bas_his_btn_play_view", "id", mPackageName);
        mIdBtnApply = res.getIdentifier("ve_act_bas_his_btn_apply", "id", mPackageName);
        mIdBtnDelete = res.getIdentifier("ve_act_bas_his_btn_delete", "id", mPackageName);
        mIdBtnClose = res.getIdentifier("ve_act_bas_his_btn_close", "id", mPackageName);
        mIdLayoutView = res.getIdentifier("ve_act_bas_his_medicineview", "id", mPackageName);
        mIdLayoutTagButton = res.getIdentifier("ve_act_bas_his_tagbutton_layout", "id", mPackageName);
        mIdTitleLayout = res.getIdentifier("ve_act_acc_pro_titlebar_layout", "id", mPackageName);
        //menu
        mIdMenuTranslate = res.getIdentifier("ve_act_bas_his_menu_translate", "id", mPackageName);
        mIdMenuDelete = res.getIdentifier("ve_act_bas_his_menu_delete", "id", mPackageName);
        mIdMenuTtsSpeed = res.getIdentifier("ve_act_bas_his_menu_tts_speed", "id", mPackageName);
        mIdMenuTtsStart = res.getIdentifier("ve_act_bas_his_menu_tts_start", "id", mPackageName);
        mIdMenuTtsStop = res.getIdentifier("ve_act_bas_his_menu_tts_stop", "id", mPackageName);
        mIdMenuSetting = res.getIdentifier("ve_act_bas_his_menu_setting", "id", mPackageName);

        mIdNoteZoom = res.getIdentifier("ve_act_bas_his_note_zoom", "id", mPackageName);
        mIdTextSizeWidget = res.getIdentifier("ve_act_bas_his_textsize_widget", "id", mPackageName);
        mIdPageViewLayout = res.getIdentifier("ve_act_bas_his_page_viewlayout", "id", mPackageName);
        mIdNoteActivitySettingLayout = res.getIdentifier("ve_act_bas_his_noteactivitysetting_layout", "id", mPackageName);
        mIdBtnTranslate = res.getIdentifier("ve_act_vas_his_btn_translate", "id", mPackageName);

        mStringMainTitle = res.getIdentifier("ve_common_title_edittexttag", "string", mPackageName);
        mStringViewtitle = res.getIdentifier("ve_common_addmemotext", "string", mPackageName);
        mStringInputText = res.getIdentifier("ve_common_input_text", "string", mPackageName);
        mStringSaveSucceed = res.getIdentifier("ve_common_save_succeed", "string", mPackageName);
        mStringSaveFail = res.getIdentifier("ve_common_save_failed", "string", mPackageName);
        mStringUnsupportLanguage = res.getIdentifier("ve_common_unsupport_language", "string", mPackageName);
        mStringTTSPlay = res.getIdentifier("ve_common_tts_play", "string", mPackageName);
        mStringTTSStop = res.getIdentifier("ve_common_tts_stop", "string", mPackageName);
        mStringDeleteQuestion = res.getIdentifier("ve_common_delete_question", "string", mPackageName);
        mStringOk = res.getIdentifier("ve_common_ok", "string", mPackageName);
        mStringCancel = res.getIdentifier("ve_common_cancel", "string", mPackageName);
        mStringHistoryItemDeleted = res.getIdentifier("ve_common_history_item_deleted", "string", mPackageName);
        mStringHistoryItemDeletedFail = res.getIdentifier("ve_common_history_item_deleted_fail", "string", mPackageName);
        mStringTtsSpeechRate = res.getIdentifier("ve_common_tts_speech_rate", "string", mPackageName);
        mStringShareFailedCreateBarcode = res.getIdentifier("ve_common_share_failed_createbarcode", "string", mPackageName);
        mArrayTtsSpeedSetting = res.getIdentifier("ve_common_tts_speed_setting", "array", mPackageName);

        mMenuActivityMenu = res.getIdentifier("ve_act_bas_his_medicineactivitymenu", "menu", mPackageName);//res/menuから取得する。
        mMenuActivityMenu2 = res.getIdentifier("ve_act_bas_his_medicineactivitymenu2", "menu", mPackageName);//res/menuから取得する。
        //メインタイトルバー設定
        mTitleBarInfo = new TitleBarInfo(this);
        // Initial title bar text; loadContent replaces it with the item's logical_title when a row
        // is found.
        mTitleBarInfo.setTitleInfo(ResourceChecker.getResString(getResources(), mStringMainTitle));

        int nConfigFileErr = res.getIdentifier("ve_common_err_config_file", "string", mPackageName);

        //社内プロジェクトIDを取得
        if (!DefineCode.setProjectType(this)) {
            // finish() does not return from onCreate, so after a configuration error the rest of
            // setup still runs before the Activity closes.
            Toast.makeText(getApplicationContext(),
                    ResourceChecker.getResString(getResources(), nConfigFileErr), Toast.LENGTH_LONG).show();
            this.finish();
        }
        //社内プロジェクトサブIDを取得
        if (!DefineCode.setProjectSubType(this)) {

            // Same handling as the project type check: toast, finish, and continue.
            Toast.makeText(getApplicationContext(),
                    ResourceChecker.getResString(getResources(), nConfigFileErr), Toast.LENGTH_LONG).show();
            this.finish();
        }

        Intent intent = getIntent();
        // Defaults to 1, which selects the history mode (delete allowed, save hidden).
        mRequestFrom = intent.getIntExtra("HISTORYACTIVITY_REQUEST_FROM", 1);
        // May be null; then loadContent is skipped and the text stays empty.
        mContentsNo = intent.getStringExtra("contents_no");

        //コード認識画面から薬タグ画面に入る場合は取得する。
        mStrProdId = intent.getStringExtra("gtin");
        // Kept in a static field, so the value is shared by every instance of this Activity and
        // survives it.
        mProdCall = intent.getIntExtra("PROD_REQUEST_CALL", 1); //プロダクト認識画面へ戻る遷移時に指定

        //レイアウト関連
        mTextView = (TextView) findViewById(mIdTextContents);
        // Each button routes clicks to onClick, which dispatches on the view ID.
        mBtnViewPlay = (Button) findViewById(mIdBtnPlayView);
        mBtnApply = (Button) findViewById(mIdBtnApply);
        mBtnDelete = (Button) findViewById(mIdBtnDelete);
        mBtnClose = (Button) findViewById(mIdBtnClose);

        if (mBtnViewPlay != null) {
            mBtnViewPlay.setOnClickListener(this);
        }
        if (mBtnApply != null) {
            mBtnApply.setOnClickListener(this);
        }
        if (mBtnDelete != null) {
            mBtnDelete.setOnClickListener(this);
        }
        if (mBtnClose != null) {
            mBtnClose.setOnClickListener(this);
        }

        View zoom = findViewById(mIdNoteZoom);
        // The translate button reaches the translate branch of onClick; like every other view here
        // it may be absent from the layout.
        View translatebutton = findViewById(mIdBtnTranslate);
        if (zoom != null) {
            zoom.setOnClickListener(this);
        }
        if (translatebutton != null) {
            translatebutton.setOnClickListener(this);
        }

        mPageLayout = (LinearLayout) findViewById(mIdPageViewLayout);
        mTextSizeLayout = (LinearLayout) findViewById(mIdNoteActivitySettingLayout);
        mTitleLayout = (LinearLayout) findViewById(mIdTitleLayout);

        mTextSizeWidget = (TextSizeWidget) findViewById(mIdTextSizeWidget);
        if (mTextSizeWidget != null) {
            // The text size tool resizes the content text and the page layout, with the title
            // layout passed as a further target.
            mTextSizeWidget.setTargetView(this, new View[]{mTextView, mPageLayout}, mTitleLayout, true, true, true, true);
        }
        if (mTextSizeLayout != null) {
            // The size tool starts hidden; the setting menu item shows it and the back key hides
            // it again.
            mTextSizeLayout.setVisibility(View.GONE);
        }

        // The engine starts asynchronously; onInit may later set mTTS to null on failure, so every
        // TTS action checks for null first.
        mTTS = new TextToSpeech(this, this);
        // 画面遷移元に応じて、表示ボタンを切り替え
        if (mRequestFrom == 1) {
            // History mode (1): no save button and no tag buttons; the delete button stays. Other
            // modes hide delete instead.
            if (mBtnApply != null) {
                mBtnApply.setVisibility(View.GONE);
            }
            LinearLayout tagbuttonlayout = (LinearLayout) findViewById(mIdLayoutTagButton);
            if (tagbuttonlayout != null) {
                tagbuttonlayout.setVisibility(View.GONE);
            }
        } else {
            if (mBtnDelete != null) {
                mBtnDelete.setVisibility(View.GONE);
            }
        }
        // コンテンツの読み込み
        if (mContentsNo != null) {
            // Fills mFilePath, mTitle, mLanguage and mContents from the database and file.
            this.loadContent();
        }

        // 戻る時のためセットしておく
        setTitle(mTitle);

        // Accessibility対応
        if (DeviceInfo.isEnabledAccessibilty(getContentResolver()) && (Integer.parseInt(Build.VERSION.SDK) < 14)) {
            // On accessibility-enabled devices below API 14 the zoom view becomes focusable in
            // touch mode; the buttons only when mRequestFrom is 2.
            if (zoom != null) {
                zoom.setFocusableInTouchMode(true);
            }
            if (mRequestFrom == 2) {
                if (mBtnViewPlay != null) {
                    mBtnViewPlay.setFocusableInTouchMode(true);
                }
                if (mBtnApply != null) {
                    mBtnApply.setFocusableInTouchMode(true);
                }
                if (mBtnDelete != null) {
                    mBtnDelete.setFocusableInTouchMode(true);
                }
                if (mBtnClose != null) {
                    mBtnClose.setFocusableInTouchMode(true);
                }
                if (translatebutton != null) {
                    translatebutton.setFocusableInTouchMode(true);
                }
            }
        }

    }

    /**
     * Stops speech when the screen loses focus unless mbProdViewRequest asks to keep it for one
     * pause.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (!mbProdViewRequest) {
            stopTTS();
        }
        mbProdViewRequest = false;
    }

    @Override
    protected void onDestroy() {
        // Speech is stopped before shutdown, which releases the engine; nulling mTTS makes any
        // later check see no engine.
        stopTTS();
        if (null != mTTS) {
            mTTS.shutdown();
            mTTS = null;
        }
        super.onDestroy();
    }

    /**
     * クリック時処理.
     *
     * @param v タッチ対象となるView.
     */
    @Override
    public void onClick(View v) {
        // Dispatch by view ID; the IDs were resolved at runtime, so they cannot be switch cases.
        int nId = v.getId();
        // The play button toggles: mbTTSStart records whether this screen believes speech is
        // playing.
        if (nId == mIdBtnPlayView) {//TTS読み上げボタン選択時処理
            // TTS再生セットアップ
            if (mbTTSStart == false) {

                // mTTS is null when onInit reported a failed engine, so a toast is shown instead
                // of speaking.
                if (mTTS == null) {
                    Toast.makeText(this,
                            ResourceChecker.getResString(getResources(), mStringUnsupportLanguage),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Stops any speech first, because startTTS refuses to start while the engine
                    // reports it is speaking.
                    stopTTS();
                    // startTTS returns false for empty text, an engine that is still speaking, or
                    // a failed speak call; the flag then stays false and the button keeps its play
                    // label.
                    if (startTTS()) {
                        mbTTSStart = true;
                    }
                }
            } else {
                stopTTS();
                mbTTSStart = false;
            }
            // The button label follows mbTTSStart: play text when false, stop text when true.
            changePlayButtonUI();
        } else if (nId == mIdBtnApply) { //保存ボタン選択時
            // The screen closes whether or not saving worked; only failure shows a toast.
            if (!saveVoiceTag(mContentsNo)) {
                String strMsg = ResourceChecker.getResString(getResources(), mStringSaveFail);
                Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
            }
            // 元画面へ戻る
            finish();
        } else if (nId == mIdBtnDelete) { //削除ボタン選択時
            if (mRequestFrom == 1) {
                // Type 255 removes the item's folder, its database rows and, for the matching
                // project type, its product links. On failure nothing is shown and the screen
                // stays open.
                if (deleteItem(255, mFilePath, mContentsNo)) {
                    //削除終了を通知
                    String strItemDeleted = ResourceChecker.getResString(getResources(), mStringHistoryItemDeleted);
                    Toast.makeText(getApplicationContext(), strItemDeleted, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                // Non-history mode asks for confirmation, then removes only the product link.
                deleteTag();
            }
        } else if (nId == mIdBtnClose) { //閉じるボタンタップ時
            // TTSを停止して、画面を終了
            stopTTS();
            // Speech is stopped explicitly here as well as in onPause and onDestroy.
            finish();
        } else if (nId == mIdBtnTranslate) {//Googleボタンタップ時
            // Googleランゲージツールへ遷移
            GoogleTranslate.runGoogleTranslate(this, mLanguage, mContents);
        }
    }

    /**
     * オプションメニュー生成.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the idle menu; onPrepareOptionsMenu rebuilds it each time it opens.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(mMenuActivityMenu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * オプションメニューの更新
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before each display of the menu: while speech plays, the second menu replaces the
        // first. menu.clear() comes first so inflating does not add items a second time.
        if ((mTTS != null) && (mbTTSStart)) {//TTS動作中でTTSのスタートが動作している時
            // オプションメニューをクリアした後に読込
            menu.clear();
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(mMenuActivityMenu2, menu);
        } else {
            // オプションメニューをクリアした後に読込
            menu.clear();
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(mMenuActivityMenu, menu);
        }

        if (mRequestFrom == 2) {
            // Outside history mode the delete item is removed, matching the hidden delete button.
            menu.removeItem(mIdMenuDelete);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * メニューアイテム選択時処理
     * @param item 選択された項目
     * @return true 他の処理を実行しない
     *          false 他の処理を実行する
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 各メニュー選択時の処理.
        int nItemId = item.getItemId();
        // Same translation as the translate button, with the language code and text taken from the
        // loaded item.
        if (nItemId == mIdMenuTranslate) {//Google翻訳選択時
            // Googleランゲージツールへ遷移
            GoogleTranslate.runGoogleTranslate(this, mLanguage, mContents);
        } else if (nItemId == mIdMenuTtsStart) {//TTS読み上げボタン選択時
            // TTS再生セットアップ
            if (mTTS == null) {
                // Same toast as the play button when the engine failed to start.
                Toast.makeText(this,
                        ResourceChecker.getResString(getResources(), mStringUnsupportLanguage),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Unlike the play button this never toggles: it always restarts speech from the
                // beginning.
                stopTTS();
                if (startTTS()) {
                    mbTTSStart = true;
                }
                changePlayButtonUI();
            }
        } else if (nItemId == mIdMenuTtsStop) {//TTS停止選択時
            // Stops speech and resets the flag so the button and next menu show the idle state.
            stopTTS();
            mbTTSStart = false;
            changePlayButtonUI();
        } else if (nItemId == mIdMenuDelete) {//削除を選択時
            if (mRequestFrom == 1) {
                // Same deletion and closing as the delete button in history mode.
                if (deleteItem(255, mFilePath, mContentsNo)) {
                    //削除終了を通知
                    String strItemDeleted = ResourceChecker.getResString(getResources(), mStringHistoryItemDeleted);
                    Toast.makeText(getApplicationContext(), strItemDeleted, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                deleteTag();
            }
        } else if (nItemId == mIdMenuTtsSpeed) {//TTS速度設定タップ時
            // Finds the current speed's index to preselect in the dialog. The exact float
            // comparison works because mTTSSpeed only holds 1.0f or a value copied from
            // mTTSSpeedArray; for 1.0f the loop stops at index 2. No match leaves -1, meaning
            // nothing is preselected.
            int nSelect = -1;
            for (int i = 0; i < mTTSSpeedArray.length; i++) {
                if (mTTSSpeed == mTTSSpeedArray[i]) {
                    nSelect = i;
                    break;
                }
            }
            selectTTSSpeed(nSelect);
        } else if (nItemId == mIdMenuSetting) {//文字サイズ変更ツール表示時
            //文字サイズウィジェットのレイアウトを表示
            if (mTextSizeLayout != null) {
                // Shows the text size tool; the back key hides it again.
                mTextSizeLayout.setVisibility(View.VISIBLE);
            }
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * キ-押下時処理.
     *
     * @param keyCode [in] キーコード
     * @param event [in] イベント内容
     * @return 処理の結果
     *          true : 処理を行い、他の処理を行わない
     *          false : 処理がない場合
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open text size tool and consumes the key; with the tool hidden, the
        // key goes to the superclass.
        boolean bRet = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mTextSizeLayout != null && mTextSizeLayout.getVisibility() == View.VISIBLE) {
                mTextSizeLayout.setVisibility(View.GONE);
                bRet = true;
            }
        }
        if (!bRet) {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    /**************************************************************************************
     음성 메모 태그 저장 및 수정
     @param strContentsNo コンテンツNo
     @return true 成功
     false 失敗
     **************************************************************************************/
    private boolean saveVoiceTag(String strContentsNo) {
        boolean bRet = false;

        DatabaseHelper.getInstance(this).beginTransaction();
        try {

            //登録済みの編集データを物理削除（同じidが既に登録されていても上書きできないため）
            String strQuery = "DELETE FROM VLFPRODU_T WHERE gtin = ? AND line_no = ? ";
            // mStrProdId is the "gtin" intent extra and is null when the screen was not opened
            // with one.
            String[] value = new String[2];
            value[0] = mStrProdId;
            value[1] = "1";
            DatabaseHelper.getInstance(getApplicationContext()).delete(strQuery, value);


            //編集データを登録
            strQuery = "INSERT INTO VLFPRODU_T(gtin, line_no, seq_no, data_cd, data) VALUES ( ?, ?, ?, ?, ?  ); ";
            String[] value2 = new String[5];
            value2[0] = mStrProdId;
            value2[1] = "1";
            value2[2] = "1";
            // Data code "04" is also what deleteItem matches when it removes the links of a
            // deleted item.
            value2[3] = "04";
            value2[4] = strContentsNo;
            long nRet = DatabaseHelper.getInstance(this).insert(strQuery, value2);
            // A negative insert result is turned into an exception so the catch path skips
            // setTransactionSuccessful and returns false.
            if (nRet < 0) {
                throw new Exception("db insert error");
            }


            DatabaseHelper.getInstance(this).setTransactionSuccessful();
            bRet = true;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            bRet = false;
        } finally {
            // endTransaction runs on both success and failure, ending the transaction begun above.
            DatabaseHelper.getInstance(this).endTransaction();
        }
        return bRet;
    }

    /**
     * @brief 在処情報を読み込み、テキスト表示を更新する
     */
    private void loadContent() {

        //とりあえず画面遷移元に関わらず、固定タイトルとしておく
        mTitle = ResourceChecker.getResString(getResources(), mStringMainTitle);
        // The fixed title is set first so it stays if no row is found.
        mTitleBarInfo.setTitleInfo(mTitle); // メインタイトルバーの設定

        if (null != mTextView) {
            // Cleared before the lookup so a missing row or an unreadable file leaves an empty
            // view rather than old text.
            mTextView.setText("");
        }

        // Empty contents number: only the title and the cleared text remain.
        if (null == mContentsNo || mContentsNo.length() < 1) {
            return;
        }
        // Joins the page table, a per-item page count and the item master on the same contents
        // number, keeping the page with the lowest page_id; all three placeholders get the same
        // value.
        String strQuery = "SELECT 1 as cur_rownum, b.tot_cnt, logical_title, " +
                "language,     symbology_cd, physical_title, physical_path, copyright, " +
                "total_page,    a.page_id, a.page_no, a.page_nm, a.page_desc, " +
                "a.filepath, a.filesize, a.memo,    a.ins_dt FROM    " +
                "VMRCFLPG_T a,    (SELECT count(*) as tot_cnt        " +
                "FROM VMRCFLPG_T        WHERE contents_no = ?) as b,    " +
                "VMRCONTM_T as c WHERE    a.contents_no = ? AND c.contents_no = ? " +
                "ORDER BY page_id ASC limit 1;";

        String[] selectArgs = {mContentsNo, mContentsNo, mContentsNo};

        // 在処のファイルパスを取得する
        Cursor cursor = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(strQuery, selectArgs);
        // A null cursor or zero rows leaves the fields unchanged apart from the cleared text and
        // fixed title.
        if (null != cursor && cursor.getCount() >= 1) {

            // ファイルパス
            mFilePath = cursor.getString(cursor.getColumnIndex("filepath"));
            mTitle = cursor.getString(cursor.getColumnIndex("logical_title"));
            String strLanguage = cursor.getString(cursor.getColumnIndex("language"));
            try {
                // A non-numeric language column falls back to 0, which also picks the charset
                // below.
                mLanguage = Integer.parseInt(strLanguage);
            } catch (NumberFormatException e) {
                mLanguage = 0;
                Log.e(TAG, "" + e.getMessage());
            }
            mTitleBarInfo.setTitleInfo(mTitle); // メインタイトルバーの設定

            // The file is decoded with the charset DeviceInfo gives for the item's language.
            String strContents = FileManager.readFileToStringWidthEncodeing(mFilePath, DeviceInfo.getCharSet(mLanguage));

            if (strContents != null) {
                // Normalizes line endings; "\r\n" is tried before "\r", so "a\r\nb\rc" becomes
                // "a\nb\nc" rather than gaining a blank line.
                mContents = strContents.replaceAll("(\r\n|\r|\n|\n\r)", "\n");
                if (null != mTextView) {
                    mTextView.setText(mContents);
                }
            }

            // The cursor is closed in both branches.
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 商品IDに紐づくタグの削除確認と削除
     */
    private void deleteTag() {
        // Confirmation dialog: OK runs deleteRecord, and on success shows a toast and closes the
        // screen; on failure it shows a toast and stays. Cancel just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(ResourceChecker.getResString(getResources(), mStringDeleteQuestion))
                .setPositiveButton(ResourceChecker.getResString(getResources(), mStringOk), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //DB保管データを削除
                        if (!deleteRecord()) {

                            //削除失敗を通知
                            String strItemDeletedFail = ResourceChecker.getResString(getResources(), mStringHistoryItemDeletedFail);
                            Toast.makeText(getApplicationContext(), strItemDeletedFail, Toast.LENGTH_SHORT).show();

                        } else {
                            //削除終了を通知
                            String strItemDeleted = ResourceChecker.getResString(getResources(), mStringHistoryItemDeleted);
                            Toast.makeText(getApplicationContext(), strItemDeleted, Toast.LENGTH_SHORT).show();

                            //親画面へ戻る
                            finish();
                        }

                    }
                }
                ).setNegativeButton(ResourceChecker.getResString(getResources(), mStringCancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                //Do nothing.
            }
        }
        ).show();
    }

    /**
     * 商品IDに紐づくレコードを削除
     * @return 処理の結果が成功ならtrue
     */
    private boolean deleteRecord() {

        final String strQuery = "DELETE FROM VLFPRODU_T WHERE gtin = ? AND line_no = ? ";

        DatabaseHelper.getInstance(getApplicationContext()).beginTransaction();

        try {

            String[] value = new String[2];
            value[0] = mStrProdId;
            value[1] = "1";
            DatabaseHelper.getInstance(getApplicationContext()).delete(strQuery, value);

            DatabaseHelper.getInstance(getApplicationContext()).setTransactionSuccessful();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            // Returning from catch still runs the finally block, so the transaction is ended on
            // every path.
            return false;
        } finally {
            DatabaseHelper.getInstance(getApplicationContext()).endTransaction();
        }

        return true;
    }

    /**
     * TTS再生ボタンUI制御
     */
    private void changePlayButtonUI() {
        // Sets the play button text from mbTTSStart; the completion callback does the same for the
        // idle case.
        String strTitle;
        Button btnPlay = (Button) findViewById(mIdBtnPlayView);
        if (mbTTSStart == false) {
            strTitle = ResourceChecker.getResString(getResources(),
                    mStringTTSPlay);
        } else {
            strTitle = ResourceChecker.getResString(getResources(),
                    mStringTTSStop);
        }

        if (btnPlay != null) {
            btnPlay.setText(strTitle);
        }
    }

    /**
     * 選択されたアイテムのデータ削除
     * @param nType 録音のタイプ
     * @param strPhysicalPath 削除するデータのパス
     * @param strContentsNo 削除するデータのコンテンツID
     * @return 成功ならtrue 失敗ならfalse
     */
    private boolean deleteItem(int nType, String strPhysicalPath, String strContentsNo) {
        // Removes an item: its folder on storage, its page and master rows, and for type 255 its
        // product links. Returns false for an empty contents number, a null cursor or any
        // exception.
        boolean bRet = false;
        String strFilePath = null;
        if (strContentsNo == null || strContentsNo.length() < 1) {
            return bRet;
        }

        // タイプ22以外はここで在処情報を取得する
        if (nType != 22) {

            // Same query as loadContent, used only to find the file path. Type 22 skips it, so
            // strFilePath stays null and no folder is deleted.
            String strQuery = "SELECT 1 as cur_rownum, b.tot_cnt, logical_title, " +
                    "language,     symbology_cd, physical_title, physical_path, copyright, " +
                    "total_page,    a.page_id, a.page_no, a.page_nm, a.page_desc, " +
                    "a.filepath, a.filesize, a.memo,    a.ins_dt FROM    " +
                    "VMRCFLPG_T a,    (SELECT count(*) as tot_cnt        " +
                    "FROM VMRCFLPG_T        WHERE contents_no = ?) as b,    " +
                    "VMRCONTM_T as c WHERE    a.contents_no = ? AND c.contents_no = ? " +
                    "ORDER BY page_id ASC limit 1;";

            String[] selectArgs = {strContentsNo, strContentsNo, strContentsNo};

            // 在処のファイルパスを取得する
            Cursor cursor = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(strQuery, selectArgs);
            if (null == cursor) {
                return bRet;
            } else {
                //ファイルパス取得
                int nColumnIndex = cursor.getColumnIndex("filepath");
                // getColumnIndex gives -1 for a column the query does not return, so the read is
                // guarded.
                if (nColumnIndex >= 0) {
                    strFilePath = cursor.getString(nColumnIndex);
                }
                //写真ファイル取得
                nColumnIndex = cursor.getColumnIndex("photo_filepath");
                if (nColumnIndex >= 0) {
                    cursor.getString(nColumnIndex);
                }
                //カーソルを閉じる
                cursor.close();
            }
        }
        //後処理
        DatabaseHelper.getInstance(getApplicationContext()).beginTransaction();
        try {
            //データのファイルフォルダ削除
            if (strFilePath != null) {
                // The folder is removed only when its name equals the contents number: a path like
                // .../123/page.txt for item 123 removes .../123, while a file in any other folder
                // is left on storage.
                File fPath = new File(strFilePath);
                String strDir = fPath.getParent();
                if (strDir != null) {
                    File fDir = new File(strDir);
                    String dirName = fDir.getName();
                    //フォルダ名＝コンテンツIDの場合のみ削除する（抑制）
                    if (dirName != null && dirName.equals(strContentsNo)) {
                        // Storage is changed directly; the database transaction covers only the
                        // row deletes below.
                        FileManager.deleteDir(strDir);
                    }
                }
            }
            //書籍ページより削除
            String strQuery = "DELETE FROM VMRCFLPG_T WHERE contents_no = ? ";
            DatabaseHelper.getInstance(getApplicationContext()).delete(strQuery, new String[]{strContentsNo});
            //書籍マスタより削除
            DatabaseHelper.getInstance(getApplicationContext()).delete("DELETE FROM VMRCONTM_T WHERE contents_no = ? ;", new String[]{strContentsNo});
            //音声タグ削除
            if (nType == 255) {
                // 該当するプロジェクト種別・サブ種別の場合
                if (DefineCode.PROJECT_TYPE == 1) {
                    // Link rows are removed only for project type 1 with sub type 2, matched by
                    // data code "04" and the contents number, the values saveVoiceTag writes.
                    if (DefineCode.PROJECT_SUB_TYPE == 2) {
                        //編集データを削除
                        strQuery = "DELETE FROM VLFPRODU_T WHERE data_cd = ? AND data = ? ";
                        DatabaseHelper.getInstance(getApplicationContext()).delete(strQuery, new String[]{"04", strContentsNo});
                    }
                }
            }

            // Marked successful only after every delete ran without an exception.
            DatabaseHelper.getInstance(getApplicationContext()).setTransactionSuccessful();
            bRet = true;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            bRet = false;
        } finally {
            DatabaseHelper.getInstance(getApplicationContext()).endTransaction();
        }
        return bRet;
    }


    @Override
    public void onInit(int status) {
        // A failed engine is released and dropped, so later play attempts show the
        // unsupported-language toast.
        if (status != TextToSpeech.SUCCESS) {
            if (null != mTTS) {
                mTTS.shutdown();
                mTTS = null;
            }
        }
    }

    /**
     * Stops speech without touching mbTTSStart; callers reset the flag themselves.
     */
    private void stopTTS() {

        if (null != mTTS) {
            mTTS.stop();
        }
    }

    /**
     * Speaks the text currently shown in the TextView, not mContents. The speed is applied at each
     * start, so a change in the speed dialog takes effect on the next play.
     */
    private boolean startTTS() {
        boolean bRet = false;
        String strData = null;
        String text;
        if (mTextView != null) {
            text = mTextView.getText().toString();
            strData = text;
        }
        if (mTTS != null && !mTTS.isSpeaking() && strData != null && strData.length() > 0) {
            mTTS.setSpeechRate(mTTSSpeed);
            mTTS.setOnUtteranceCompletedListener(this);

            HashMap<String, String> params = new HashMap<String, String>();
            // The utterance ID is what lets onUtteranceCompleted recognize the end of this speech.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, END_TTS_MESSAGE);
            // QUEUE_FLUSH drops anything still queued before this text.
            if (mTTS.speak(strData, TextToSpeech.QUEUE_FLUSH, params) == TextToSpeech.SUCCESS) {
                bRet = true;
            }
        }

        return bRet;
    }

    @Override
    public void onUtteranceCompleted(String uttId) {

        // The callback may run off the UI thread, so the flag is reset here and the label change
        // is posted with runOnUiThread.
        if (uttId.equals(END_TTS_MESSAGE)) {
            mbTTSStart = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Button btnPlay = (Button) findViewById(mIdBtnPlayView);
                    String strTitle = ResourceChecker.getResString(getResources(),
                            mStringTTSPlay);
                    if (btnPlay != null) {
                        btnPlay.setText(strTitle);
                    }
                }
            });
        }
    }

    /**
     * Speed choice dialog; nDefault of -1 preselects nothing. Picking an item sets the speed and
     * stores its index under KEY_TTS_SPEED; Cancel only closes the dialog.
     */
    private void selectTTSSpeed(int nDefault) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceChecker.getResString(getResources(),
                mStringTtsSpeechRate));
        builder.setSingleChoiceItems(mArrayTtsSpeedSetting, nDefault, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0) {
                    // which indexes mTTSSpeedArray directly, so the string array must not have
                    // more items than that array.
                    mTTSSpeed = mTTSSpeedArray[which];
                    Preference pref = Preference.get(getApplicationContext());
                    pref.setPreference(Preference.KEY_TTS_SPEED, which);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(ResourceChecker.getResString(getResources(),
                mStringCancel), null);
        builder.show();
    }


}
