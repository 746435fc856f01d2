/*
 * Lets the user browse folders and ".bak" files, starting at DefineCode.strExtStore. It returns
 * the chosen file's full path to the calling activity in the "FILE_PATH" extra with RESULT_OK.
 * Layouts, ids, strings and drawables are all looked up by name with getIdentifier at runtime.
 * updateFileList rebuilds the adapter whenever the directory changes. The path shown in
 * mTextViewPath is what the Up button and item taps read as the current directory.
 */
package com.brivovik.activity.common.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovik.common.DefineCode;
import com.brivovik.common.util.TitleBarInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * FileName         : ExplorerActivity.java
 * Content          : Explorer Activity
 *
 */
public class ExplorerActivity extends Activity implements
		  OnClickListener
		, OnItemClickListener{

	private final String TAG = ExplorerActivity.class.getName();

	/**
	 * These resource ids are filled in onCreate by name lookup; getIdentifier returns 0 when a
	 * name is not found.
	 */
	private int mIdListExplorer;
	private int mLayoutExplorerListDbRow;		// R.layout.ve_act_com_set_explorerlist_db_row
	private int mIdTextExplorerPath;
	private int mIdBtnExplorerUp;

	// Controls
	private TextView mTextViewPath = null;
	private ListView mList = null;
	private Button mUp = null;
	private ArrayAdapter<FileInformation> mListAdapter = null;

	// ETC
	private int mPosition = 0;										// Active Path List position number
	/**
	 * Both values are passed to setSelectionFromTop on every list rebuild. The Up handler resets
	 * them to 0 so that the parent list opens at its top.
	 */
	private int mTop = 0;											// top number
	private HashMap<Integer, String> mHashSelect = null;
	private ArrayList<String> mArrayCopyAndCutList = null;
	/**
	 * Holds only the starting directory; later navigation reads the current path from
	 * mTextViewPath instead.
	 */
	private String mStrPath = null;

	// Create Activity
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide the title bar on API level 10 and below
		if(Integer.parseInt(Build.VERSION.SDK) <= 10){
			// requestWindowFeature must run before setContentView below, or Android throws an
			// exception.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		Resources res = getResources();
		String strPackageName = getPackageName();

		setContentView(res.getIdentifier("ve_act_com_set_exploreractivity", "layout", strPackageName));

		// Set String id
		int nStringExplorerTitle = res.getIdentifier("ve_common_explorer_title", "string", strPackageName);

		// Set Layout Id and Id
		mLayoutExplorerListDbRow = res.getIdentifier("ve_act_com_set_explorerlist_db_row", "layout", strPackageName);
		mIdTextExplorerPath = res.getIdentifier("ve_act_com_set_text_explorer_path", "id", strPackageName);
		mIdBtnExplorerUp = res.getIdentifier("ve_act_com_set_btn_explorer_up", "id", strPackageName);
		mIdListExplorer = res.getIdentifier("ve_act_com_set_list_explorer", "id", strPackageName);

		// Control Create
		mTextViewPath = (TextView)findViewById(mIdTextExplorerPath);
		mList = (ListView)findViewById(mIdListExplorer);
		mUp = (Button)findViewById(mIdBtnExplorerUp);
		mUp.setOnClickListener(this);

		// Instance Create
		mHashSelect = new HashMap<Integer, String>();
		mArrayCopyAndCutList = new ArrayList<String>();

		mStrPath = DefineCode.strExtStore;

        // Title Information Setting
        TitleBarInfo titleBarInfo = new TitleBarInfo(this);
        titleBarInfo.setTitleInfo(getString(nStringExplorerTitle));

		// File List View Update
		updateFileList(mStrPath);
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

	// Destroy Activity
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Empties the selection map and the copy/cut list and zeroes the scroll values.
		clear();
	}

	// Event Listener
	public void onClick(View v){
		int nId = v.getId();

 		// At the storage root the button does nothing. Elsewhere it moves to the parent of the
 		// displayed path, so "/sdcard/backup" becomes "/sdcard".
 		if(nId == mIdBtnExplorerUp){
			String strPath = mTextViewPath.getText().toString();
			if(!strPath.equals(DefineCode.strExtStore)){
				mTop = 0;
				mPosition = 0;
				File file = new File(strPath);
				strPath = file.getParent();
				updateFileList(strPath);
			}
		}
	}

	// Event Listener
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

		// The tapped name is appended to the displayed path, so "/sdcard/backup" plus "a.bak"
		// gives "/sdcard/backup/a.bak".
		if(position >= 0){
			String strPath = mTextViewPath.getText().toString();
			if(adapter.getItemAtPosition(position) != null){
				FileInformation fileInformation = (FileInformation) adapter.getItemAtPosition(position);
				strPath += "/" + fileInformation.strFileName;
			}

			// Check for directory
			File file = new File(strPath);
			// Any path that is not a directory, including one that no longer exists, takes the
			// result branch and is returned to the caller.
			if(file.isDirectory()){
				updateFileList(strPath);
			}else{
				// Select a file and send information to the previous activity
			    Intent response = new Intent();
			    response.putExtra("FILE_PATH", strPath);
			    setResult(RESULT_OK, response);

			    finish();
			}
		}
	}

	// Initialize
	private void clear(){
		mPosition = 0;
		mTop = 0;
		mHashSelect.clear();
		mArrayCopyAndCutList.clear();
	}

	// ****************************************************************************************************
	// File Comparator
	Comparator<FileInformation> comperator = new Comparator<FileInformation>() {
		// Orders entries by name, ignoring case, so "Apple" sorts before "banana".
		public int compare(FileInformation object1, FileInformation object2) {
			return object1.strFileName.compareToIgnoreCase(object2.strFileName);
		}
	};

	// ****************************************************************************************************
	// File list entry
	class FileInformation {
		public int nFileType = 0;			// 0 means file, 1 means directory
		public String strFileName = null;	// file name
	}

	// ****************************************************************************************************
	// Explorer List View Adapter
	class FileListAdapter extends ArrayAdapter<FileInformation>{

		private Context mContext;
		private List<FileInformation> mDataList;
		LayoutInflater mInflator;

		public FileListAdapter(Context context, int textViewResourceId, List<FileInformation> items){
			super(context, textViewResourceId, items);
			mContext = context;
			mDataList = items;
			mInflator = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public View getView(int position, View convertView, ViewGroup parent){

			// All resource ids are resolved by name again on every getView call.
			Resources res = mContext.getResources();
			String strPackageName = mContext.getPackageName();

			// Setting Resource ID
			int nDrawaImgExplorerFile = res.getIdentifier("ve_act_com_set_img_explore_file", "drawable", strPackageName);
			int nDrawaImgExplorerFolder = res.getIdentifier("ve_act_com_set_img_explore_folder", "drawable", strPackageName);
			int nIdImgExplorerFilelistIcon = res.getIdentifier("ve_act_com_img_explore_filelist_icon", "id", strPackageName);
			int nIdImgExplorerFilelistName = res.getIdentifier("ve_act_com_text_explore_filelist_name", "id", strPackageName);

			ViewHolder holder;

			// A new row is inflated only when there is no recycled view; its holder is stored in
			// the tag so later calls skip findViewById.
			if(convertView == null){

				// This uses the enclosing activity's inflater and inflates without a parent.
				mInflator = getLayoutInflater();
				convertView = mInflator.inflate(mLayoutExplorerListDbRow, null);

				holder = new ViewHolder();
				holder.mTextName = (TextView)convertView.findViewById(nIdImgExplorerFilelistName);
				holder.mImgview = (ImageView)convertView.findViewById(nIdImgExplorerFilelistIcon);
				convertView.setTag(holder);
			}
			holder = (ViewHolder)convertView.getTag();

			String strFileName = mDataList.get(position).strFileName;
			int nFileType = mDataList.get(position).nFileType;

			holder.mImgview.setScaleType(ScaleType.FIT_CENTER);

			// Display files and folder icon
			if( nFileType != 0){
				holder.mImgview.setBackgroundResource(nDrawaImgExplorerFolder);
			}else{
				holder.mImgview.setBackgroundResource(nDrawaImgExplorerFile);
			}

			// Display file name and folder name
			if(strFileName!=null){
				holder.mTextName.setText(strFileName);
			}

			return convertView;
		}
	}

	// ****************************************************************************************************
	// List row view holder
	class ViewHolder{
		TextView mTextName;
		ImageView mImgview;
		int mPosition;
	}

	// ****************************************************************************************************
	// Update File List
	public void updateFileList(String path){

		// Folders and files are collected separately so the merged list shows all folders first,
		// then files, each group sorted by name.
		List<FileInformation> fileList = new ArrayList<FileInformation>();
		List<FileInformation> folderList = new ArrayList<FileInformation>();
		List<FileInformation> ollFileList = new ArrayList<FileInformation>();

		String strPath = path;

		File file = new File(strPath);
		// A path that is missing or is a plain file falls back to the storage root.
		if(!file.isDirectory()){
			strPath = DefineCode.strExtStore;
			file = new File(strPath);
		}

		// Setting current folder
        if(mTextViewPath!=null){
        	mTextViewPath.setText(strPath);
        }

		// Create File and Folder List
		File[] files = file.listFiles();
		// Unreadable directory: treat as empty
		if(files == null){
			files = new File[0];
		}

        // Non-file.
		if(files.length <= 0 && strPath.equals(DefineCode.strExtStore)){
			// SD file does not exist. (Terminated)
			int nStringErrSdFile = getResources().getIdentifier("ve_common_err_sd_file", "string", getPackageName());
			String strErrSdFile = getResources().getString(nStringErrSdFile);

			if( strErrSdFile != null ){
				Toast.makeText(this, strErrSdFile, Toast.LENGTH_SHORT).show();
			}

        	// finish only schedules the activity to close; the rest of this method still runs and
        	// installs an empty adapter.
        	finish();
		}

		for( int i = 0 ; i < files.length ; i++ ){
			FileInformation fileInfo = new FileInformation();
			File bufFile = files[i];
			// Only directories and files whose names end in ".bak" (case-sensitive) are listed;
			// all other files are left out.
			if(bufFile.isDirectory()) {
				fileInfo.nFileType = 1;
				fileInfo.strFileName = bufFile.getName();
				folderList.add(fileInfo);
			}else{
				if (bufFile.getName().endsWith(".bak")) {
					fileInfo.nFileType = 0;
					fileInfo.strFileName = bufFile.getName();
					fileList.add(fileInfo);
				}
			}
		}

		Collections.sort(folderList, comperator);
		ollFileList.addAll(folderList);

		Collections.sort(fileList, comperator);
		ollFileList.addAll(fileList);

		// The previous adapter is emptied before a fresh one is built around the new list.
		if(mListAdapter!= null){
			mListAdapter.clear();
			mListAdapter = null;
		}

		mListAdapter = new FileListAdapter(this, mLayoutExplorerListDbRow, ollFileList);

		mList.setAdapter(mListAdapter);
		// Restores the saved scroll position and offset. Both are 0 after Up and on the first
		// load.
		mList.setSelectionFromTop(mPosition, mTop);
		mList.setItemsCanFocus(false);
		// The list is set to multiple choice, but onItemClick still acts on each tap as soon as it
		// happens.
		mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mList.setOnItemClickListener(this);
	}
}
