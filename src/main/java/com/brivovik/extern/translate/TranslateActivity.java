/*
 * Shows a source text and its machine translation, with one spinner each for the source and target
 * language. onCreate looks up its layout, views and strings by name and takes the text and numeric
 * language from the launching intent or from saved state. It then builds both spinners through
 * setSpinnerItem and translates when no destination text was restored. translate posts the text
 * through NetWorkTask with this activity as callback, and onResultCallback joins the returned JSON
 * segments into the destination view. A change in either spinner runs translate again, and the
 * chosen indices survive recreation through onSaveInstanceState.
 */
package com.brivovik.extern.translate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.code.FieldDefine;
import com.brivovik.common.util.DeviceInfo;
import com.brivovik.common.util.NetWorkCallback;
import com.brivovik.common.util.NetWorkTask;
import com.brivovik.common.util.NetWrorkTaskParam;
import com.brivovik.common.util.NetworkUtil;
import com.brivovik.common.util.ResourceChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * @file com/brivovik/extern/translate/TranslateActivity.java
 * @brief Generic Viewdroid Translate Activity Class
 *
 *
 */
public class TranslateActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, NetWorkCallback {
	private static final String 	TAG = TranslateActivity.class.getName();
   public static final String 	PREF_USER_TEXTSIZE = "PREF_USER_TEXTSIZE";
   public static final String 	PREF_USER_COLORINDEX = "PREF_USER_COLORINDEX";
	
	/**
	 * The source list gets an extra entry at position 0 that the destination list lacks, so
	 * indices into the two lists are not interchangeable.
	 */
	ArrayList<TranslateLanguage> 	mSrcLangList;
	ArrayList<TranslateLanguage> 	mDstLangList;
	LanguageAdapter 					mSrcAdapter;
	LanguageAdapter 					mDstAdapter;
	private TextView 				 				mSrcTextView;
	private TextView 							   mDstTextView;
	private Spinner 								mSrcLangSpinner;
	private Spinner 								mDstLangSpinner;
	private ScrollView 							mScrollView;
	/**
	 * Parallel arrays: the name at index i labels the code at index i.
	 */
	private String[] 								mLangNameArray;
	private String[] 								mLangCodeArray;	
	private String 								mSrcText, mDstText, mPackageName;
	NetWorkTask 							mNetworkTask;
	/**
	 * Ids and resource ids are resolved by name at runtime against this package rather than
	 * through generated constants.
	 */
	private int 									mSrcLangIdx, mDstLangIdx, mSrcVeLang, mIdSpinSrcLang, mIdSpinDstLang, mIdTextSrc, mIdTextDst, mIdScrollView;
	private int 									mIdLangName, mArrLangName, mArrLangCode, mLayoutSpinnerItem, mStringTranslating, mStringNetworkErrorMessageOk;
	private int 									mStringOk, mStringAttention, mStringTitle, mStringTranslateErrorMsgTitle;
	/**
	 * Set to true only when state was restored from a saved bundle.
	 */
	private boolean 								mIsConfigChange;
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Resources res = this.getResources();
		// An index of -1 means no choice yet; setSpinnerItem computes a default only for negative
		// indices.
		mSrcLangIdx = -1;
		mDstLangIdx = -1;		
		mSrcLangList = null;		
		mDstLangList = null;		
		mSrcAdapter = null;
		mDstAdapter = null;		
		mNetworkTask = null;
		mIsConfigChange = false;		
		mPackageName = getPackageName();
		
		// Each resource is found by name in the running package, so the layout and strings must
		// exist under exactly these names.
		setContentView(res.getIdentifier("ve_ext_tra_translateactivity", "layout", mPackageName));

		mLayoutSpinnerItem = res.getIdentifier("ve_ext_tra_translate_spinner_item", "layout", mPackageName);
		mIdSpinSrcLang = res.getIdentifier("ve_ext_tra_src_lang_spinner", "id", mPackageName);
		mIdSpinDstLang = res.getIdentifier("ve_ext_tra_dst_lang_spinner", "id", mPackageName);
		mIdTextSrc = res.getIdentifier("ve_ext_tra_src_txt", "id", mPackageName);
		mIdTextDst = res.getIdentifier("ve_ext_tra_dst_txt", "id", mPackageName);
		mIdScrollView = res.getIdentifier("ve_ext_tra_scroll", "id", mPackageName);
		mIdLangName = res.getIdentifier("ve_ext_tra_langtitle", "id", mPackageName);

		mArrLangName = res.getIdentifier("ve_common_trans_lang_name", "array", mPackageName);
		mArrLangCode = res.getIdentifier("ve_common_trans_lang_code", "array", mPackageName);		
		mStringAttention = res.getIdentifier("ve_common_attention", "string", mPackageName);
		mStringNetworkErrorMessageOk = res.getIdentifier("ve_common_network_message_err_ok", "string", mPackageName);
		mStringOk = res.getIdentifier("ve_common_ok", "string", mPackageName);
		mStringTranslateErrorMsgTitle = res.getIdentifier("ve_common_translate_err_title", "string", mPackageName);
		mStringTranslating = res.getIdentifier("ve_common_tanslating", "string", mPackageName);
		mStringTitle = res.getIdentifier("ve_common_translate_menu_title", "string", mPackageName);
		
		mSrcTextView = (TextView)findViewById(mIdTextSrc);
		mDstTextView = (TextView)findViewById(mIdTextDst);
		mSrcLangSpinner = (Spinner)findViewById(mIdSpinSrcLang);
		mDstLangSpinner = (Spinner)findViewById(mIdSpinDstLang);
		mScrollView = (ScrollView)findViewById(mIdScrollView);
		
		Intent intent = this.getIntent();
		
		// A fresh start reads the extras set by GoogleTranslate.runGoogleTranslate, with 0 as the
		// language when the extra is absent.
		if(savedInstanceState == null) {
			//this activity is initial started
			if(intent != null) {
				mSrcText = intent.getStringExtra("SRC_TEXT");
				mSrcVeLang =  intent.getIntExtra("SRC_VE_LANG", 0);
			}			
		} else {
			//restore configuration data
			mSrcText = savedInstanceState.getString("SRC_TEXT");  
			mDstText = savedInstanceState.getString("DST_TEXT");
			mSrcVeLang =  savedInstanceState.getInt("SRC_VE_LANG", 0);
			// The restored spinner indices default to -1, so a bundle without them falls back to
			// the locale-based defaults.
			mSrcLangIdx =  savedInstanceState.getInt("SRC_LANG_IDX", -1);
			mDstLangIdx =  savedInstanceState.getInt("DST_LANG_IDX", -1);
			mIsConfigChange = true;
		}

		this.setTitle(ResourceChecker.getResString(res, mStringTitle));
			
		// A null text becomes empty, so setText gets a string and translate below returns without
		// a request.
		if(mSrcText == null) {
			mSrcText = "";
		}
		
		if(mSrcTextView != null) {
			mSrcTextView.setText(mSrcText);
		}
		
		//set spinner item and spinner handler
		setSpinnerItem();
				
		// A restored translation is reused instead of sending the request again.
		if(mDstText == null || mDstText.length() < 1) {
			translate(mSrcText);
		} 
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {		
		// The keys mirror those read back in onCreate.
		outState.putString("SRC_TEXT", mSrcText);
		outState.putString("DST_TEXT", mDstText);
		outState.putInt("SRC_VE_LANG", mSrcVeLang);
		outState.putInt("SRC_LANG_IDX", mSrcLangIdx);
		outState.putInt("DST_LANG_IDX", mDstLangIdx);
	}
	
	@Override
	protected void onDestroy() {
		// Cancels an in-flight request before the adapters and lists are cleared and released.
		if(mNetworkTask != null && mNetworkTask.getStatus() == AsyncTask.Status.RUNNING) {
			mNetworkTask.cancel(true);
		}
		
		if(mSrcAdapter != null) {
			mSrcAdapter.clear();
			mSrcAdapter = null;
		}

		if(mDstAdapter != null) {
			mDstAdapter.clear();
			mDstAdapter = null;
		}
		
		if(mSrcLangList != null) {
			mSrcLangList.clear();
			mSrcLangList = null;
		}
		
		if(mDstLangList != null) {
			mDstLangList.clear();
			mDstLangList = null;
		}
		
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(parent != null && parent.getItemAtPosition(position) != null) {
			int nId = parent.getId();

			if(nId == mIdSpinSrcLang) {
				Log.d(TAG, "mSrcLangIdx = " + mSrcLangIdx + ", position = " + position);
				
				// Only a change of index translates, so a callback reporting the position already
				// stored by setSpinnerItem does not send a duplicate request.
				if(mSrcLangIdx != position) {
					mSrcLangIdx = position;
					
					//translate
					translate(mSrcText);
				}
			} else if(nId == mIdSpinDstLang) {
				Log.d(TAG, "mDstLangIdx = " + mDstLangIdx + ", position = " + position);
				
				if(mDstLangIdx != position) {
					mDstLangIdx = position;
					
					//translate
					translate(mSrcText);
				}
			}
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		//Nothing to do
	}
	
	//spinner initialize
	protected void setSpinnerItem() {
		//get language
		Resources res = this.getResources();
		String strSrcLangCode = "";
		String strDstLangCode = "";

		
		// Entry 0 of both arrays is kept out of the sort and later placed first in the source list
		// only.
		mLangNameArray = res.getStringArray(mArrLangName);
		mLangCodeArray = res.getStringArray(mArrLangCode);
		
		if(mLangNameArray == null || mLangCodeArray == null || mSrcLangSpinner == null || mDstLangSpinner == null) {
			return;
		}
		
		//get target language
		Locale dstLocale = Locale.getDefault();			
		// The same target-code rule as GoogleTranslate.runGoogleTranslate, so the default target
		// matches the code that class sends to the external app.
		if(dstLocale.getLanguage().equals("pt")) {
			if(dstLocale.getCountry().equals("PT")) {
				strDstLangCode = "pt-PT";
			} else {
				strDstLangCode = "pt";
			}
		} else if(dstLocale.getLanguage().equals("zh")) {				
			if(dstLocale.getCountry().equals("TW")) {
				strDstLangCode = "zh-TW";
			} else {
				strDstLangCode = "zh-CN";
			}
		} else {
			strDstLangCode = dstLocale.getLanguage();
		}
		
		//get source language
		if(mSrcVeLang > 0 && mSrcVeLang != FieldDefine.VE_LANG_UTF8) {
			Locale srcLocale = DeviceInfo.getLocale(mSrcVeLang);
			strSrcLangCode = srcLocale.getLanguage();
		} else {
			strSrcLangCode = "";
		}
		
		//create language list
		if(mSrcLangList == null) {
	      mSrcLangList = new ArrayList<TranslateLanguage>();
		}
		
		if(mDstLangList == null) {
	      mDstLangList = new ArrayList<TranslateLanguage>();		
		}
      
		// Clearing first lets a repeat call rebuild the lists instead of appending duplicates.
		mSrcLangList.clear();
		mDstLangList.clear();
		int i;			
      // The loop starts at 1 because entry 0 is inserted separately after sorting.
      for(i = 1; i < mLangCodeArray.length; i++) {
      	// "zh" is only a source language, "zh-CN"/"zh-TW" only target languages
      	if(mLangCodeArray[i].equalsIgnoreCase("zh")) {
      		mSrcLangList.add(new TranslateLanguage(mLangCodeArray[i], mLangNameArray[i]));
      	} else if(mLangCodeArray[i].equalsIgnoreCase("zh-CN")) {
      		mDstLangList.add(new TranslateLanguage(mLangCodeArray[i], mLangNameArray[i]));      		
      	} else if(mLangCodeArray[i].equalsIgnoreCase("zh-TW")) {
      		mDstLangList.add(new TranslateLanguage(mLangCodeArray[i], mLangNameArray[i]));      		
      	} else {
         	mSrcLangList.add(new TranslateLanguage(mLangCodeArray[i], mLangNameArray[i]));
         	mDstLangList.add(new TranslateLanguage(mLangCodeArray[i], mLangNameArray[i]));
      	}
      }

      final Comparator<TranslateLanguage> myComparator = new Comparator<TranslateLanguage>() {
         @Override
         public int compare(TranslateLanguage object1, TranslateLanguage object2) {
         	return  object1.getLangName().compareToIgnoreCase(object2.getLangName());
         }
      };
      
      // Both lists are sorted by display name, ignoring case; the destination list has no fixed
      // first entry, so its fallback index 0 is simply the alphabetically first name.
      Collections.sort(mSrcLangList, myComparator);
      Collections.sort(mDstLangList, myComparator);      
      mSrcLangList.add(0, new TranslateLanguage(mLangCodeArray[0], mLangNameArray[0]));
      
      //set default source and target language
     	if(mSrcLangIdx < 0) {      	
	      //get default source language
	      for(i = 0; i < mSrcLangList.size(); i++) {
	      	String cmpLangCode = mSrcLangList.get(i).getLangCode();
	      	
	      	if(cmpLangCode != null && cmpLangCode.equalsIgnoreCase(strSrcLangCode)) {
	      		mSrcLangIdx = i;
	      		break;
	      	}
	      }
	      
	      if(mSrcLangIdx < 0) {
	      	mSrcLangIdx = 0;
	      }
     	}
      
      //check target language
     	if(mDstLangIdx < 0) {
	      for(i = 0; i < mDstLangList.size(); i++) {
         	String cmpLangCode = mDstLangList.get(i).getLangCode();
         	
         	if(cmpLangCode != null && cmpLangCode.equalsIgnoreCase(strDstLangCode)) {
         		mDstLangIdx = i;
         		break;
         	}
	      }
	      
	      if(mDstLangIdx < 0) {
	      	mDstLangIdx = 0;
	      }		
     	}
      
		if(mSrcAdapter != null) {
			mSrcAdapter.clear();
			mSrcAdapter = null;
		}

		if(mDstAdapter != null) {
			mDstAdapter.clear();
			mDstAdapter = null;
		}
		
		mSrcAdapter = new LanguageAdapter(this, android.R.layout.simple_spinner_item, mSrcLangList);
		mSrcAdapter.setDropDownViewResource(mLayoutSpinnerItem);		
		mDstAdapter = new LanguageAdapter(this, android.R.layout.simple_spinner_item, mDstLangList);
		mDstAdapter.setDropDownViewResource(mLayoutSpinnerItem);
		
		// The listener is attached before setSelection, so the selection callback arrives with the
		// index already stored and the guard in onItemSelected skips it.
		if(mSrcLangSpinner != null) {
			mSrcLangSpinner.setAdapter(mSrcAdapter);
			mSrcLangSpinner.setOnItemSelectedListener(this);
			mSrcLangSpinner.setSelection(mSrcLangIdx);
		}
		
		if(mDstLangSpinner != null) {
			mDstLangSpinner.setAdapter(mDstAdapter);
			mDstLangSpinner.setOnItemSelectedListener(this);
			mDstLangSpinner.setSelection(mDstLangIdx);
		}
	}
	
	protected void translate(String strText) {
		// Null or empty text does nothing, and no request is sent.
		if(strText != null && strText.length() >= 1) {
			String strSrcLang = "";
			String strDstLang = "";
			
			if(mSrcLangSpinner != null) {
				TranslateLanguage src = (TranslateLanguage) mSrcLangSpinner.getSelectedItem();
				strSrcLang = src.getLangCode();
			}
			
			if(mDstLangSpinner != null) {
				TranslateLanguage dst = (TranslateLanguage) mDstLangSpinner.getSelectedItem();
				strDstLang = dst.getLangCode();
			}

			// show source text as is if language is same
			if(strDstLang.equals(strSrcLang)) {
				if(mDstTextView != null) {
					mDstTextView.setText(strText);
				}
			} else {
				// With no network, only an alert is shown, and the destination view keeps its
				// previous text.
				if(NetworkUtil.chkNetStatus(this) == false) {
					showNetworkAlert();
				} else {
					final String TRANSLATE_URL_STRING = "https://translate.google.com/translate_a/t";

					// A running request is cancelled, so only the newest language pair is fetched.
					if(mNetworkTask != null && mNetworkTask.getStatus() == AsyncTask.Status.RUNNING) {
						mNetworkTask.cancel(true);
					}
					
				   // The form fields are client, source code sl, target code tl and the text; an
				   // empty sl comes from a source entry whose code is empty.
				   Map<String,Object> params = new HashMap<String,Object>();
				   params.put("client", "t");
				   params.put("sl", strSrcLang);
				   params.put("tl", strDstLang);
				   params.put("text",strText);
				   
				   String userAgent = "Mozilla/5.0 (Linux; U; Android 2.1-update1; rv:5.0.1) Gecko/20100101 Firefox/5.0.1";
				   mNetworkTask = new NetWorkTask();
				   mNetworkTask.setCallback(this);
				   // A progress indicator with the translating string is shown while the task
				   // runs.
				   mNetworkTask.setProgress(this, "", ResourceChecker.getResString(getResources(), mStringTranslating), true);
				   NetWrorkTaskParam networkParams = new NetWrorkTaskParam(TRANSLATE_URL_STRING, "POST", userAgent, params);
				   mNetworkTask.execute(networkParams);
				}
			}					
		}
	}
	
	
	/**
	 * An immutable pair of a code and a display name: the lists are sorted by name and matched by
	 * code.
	 */
	class TranslateLanguage {
		private String 		mLangName = "";
		private String 		mLangCode = "";

		public TranslateLanguage(String strLangCode, String strLangName) {
			mLangCode = strLangCode;
			mLangName = strLangName;
		}
		
		public String getLangCode() {
			return mLangCode;
		}
		
		public String getLangName() {
			return mLangName;
		}
	}
	
	/**
	 * Renders each entry's display name into the mIdLangName view of mLayoutSpinnerItem, both for
	 * the closed spinner and for its drop-down, reusing convertView through a ViewHolder kept in
	 * its tag.
	 */
	class LanguageAdapter extends ArrayAdapter<TranslateLanguage> {
		private LayoutInflater 						mInflator = null;
		private ViewHolder 							mHolder = null;
		private Context 								mContext;
		private List<TranslateLanguage> 			mDataList;

		public LanguageAdapter(Context context, int textViewResourceId, List<TranslateLanguage> items) {
			super(context, textViewResourceId, items);
			this.mContext = context;
			this.mDataList = items;
			this.mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			
			if(vi == null) {
				vi = mInflator.inflate(mLayoutSpinnerItem, null);
				
				if(vi != null) {
					mHolder = new ViewHolder();
					mHolder.mLangTitle = (TextView)vi.findViewById(mIdLangName);
					vi.setTag(mHolder);
				}
			}
			
			TranslateLanguage record = this.mDataList.get(position);
			
			// The holder is always read back from the view's tag, so a reused view gets its own
			// holder and not the one left from an earlier call.
			mHolder = (ViewHolder)vi.getTag();
			
			if(record != null && mHolder.mLangTitle != null) {
				mHolder.mLangTitle.setText(record.getLangName());
			}

			return vi;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			
			if(vi == null) {
				vi = mInflator.inflate(mLayoutSpinnerItem, null);
				
				if(vi != null) {
					mHolder = new ViewHolder();
					mHolder.mLangTitle = (TextView)vi.findViewById(mIdLangName);
					vi.setTag(mHolder);
				}
			}
			
			TranslateLanguage record = this.mDataList.get(position);
			
			mHolder = (ViewHolder)vi.getTag();
			
			if(record != null && mHolder.mLangTitle != null) {
				mHolder.mLangTitle.setText(record.getLangName());
			}

			return vi;
		}
	}
	
	/**
	 * Caches the title TextView of an inflated row, so a reused row needs no further findViewById.
	 */
	class ViewHolder {
		TextView 						mLangTitle = null;
		
		@Override
		public void finalize() throws Throwable {
			mLangTitle = null;
			super.finalize();
		}		
	}
	
	@Override
	public void onResultCallback(String strResult) {
		// An empty or null result leaves the destination view unchanged and does not scroll.
		if(strResult != null && strResult.length() >= 1) {
			String strTranslate = "";
			
			try {
				// The response is read as an array whose first element is an array of segments,
				// each an array whose first element is translated text; for [[["Hello
				// ",…],["world",…]]] the segments are joined in order to "Hello world".
				JSONArray mainArray = new JSONArray(strResult);
				JSONArray nextArray = (JSONArray) mainArray.get(0);
				
				for(int i = 0; i < nextArray.length(); i++) {
					String strParaText = (String) ((JSONArray) nextArray.get(i)).get(0);
					strTranslate +=  strParaText;
				}
			} catch(Exception e) {
				// keep the text collected so far
			}
			
			if(mDstTextView != null) {
				mDstTextView.setText(strTranslate);
			}
			
			scrollToDstView(); //auto scroll down
		}
	}
	
	private void scrollToDstView() {
		if(mScrollView != null && mDstTextView != null) {
			// Scrolls so that the top edge of the destination view sits at the top of the scroll
			// area, then gives that view focus.
			final int nScollY = mDstTextView.getTop();
			mScrollView.scrollTo(0, nScollY);
			mDstTextView.requestFocus();
		}
	}
	
	private void showNetworkAlert() {
		// The dialog offers only an OK button that dismisses it; translating again needs a new
		// spinner choice or a restart.
		new AlertDialog.Builder(this)  
	      .setTitle(ResourceChecker.getResString(getResources(), mStringAttention))  
	      .setMessage(ResourceChecker.getResString(getResources(), mStringNetworkErrorMessageOk))  
	      .setPositiveButton(ResourceChecker.getResString(getResources(), mStringOk), new DialogInterface.OnClickListener() {  
	         public void onClick(DialogInterface dialog, int which) {
	         	dialog.dismiss();
	         }
	      }).show();
	}
	
}
