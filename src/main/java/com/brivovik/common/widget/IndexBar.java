/*
 * A vertical index strip drawn beside a ListView that scrolls the list when touched. setIndex
 * supplies the labels drawn in onDraw and the index keys, and setListView supplies a list whose
 * adapter must implement SectionIndexer; both must be called before the strip is touched. A touch
 * maps the finger's height to a label slot, turns that label into a range of section keys, and
 * selects the first key in the range for which the indexer reports a position. The background
 * switches to a pressed drawable on down and move, and back on up.
 */
package com.brivovik.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.brivovik.common.CustomResMgr;

public class IndexBar extends View {

	private ListView mList = null;
	private String[] mViewArray, mIndexArray;
	/**
	 * When true, mIndexArray holds decimal numbers and label slot idx maps to the same position in
	 * mIndexArray; otherwise keys are matched by their first character.
	 */
	private boolean mIsInteger;

	private static String TAG = IndexBar.class.getName();

	private SectionIndexer sectionIndexter = null;
	/**
	 * The upper bound of the numeric range for the last slot.
	 */
	private int mTotalCnt;
	private final int mDrawIndexNormal;
	private final int mDrawIndexPress;
	
	public IndexBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		String strPackageName = context.getPackageName();
		mDrawIndexNormal = CustomResMgr.getResourseIdByName("ve_com_wid_indexbar_normal", "drawable", strPackageName);
		mDrawIndexPress = CustomResMgr.getResourseIdByName("ve_com_wid_indexbar_press", "drawable", strPackageName);
		
	}

	public IndexBar(Context context) {
		this(context, null);
	}

	public IndexBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setIndex(String[] labelArray, String[] indexArray, int totcnt,boolean bInteger) {
		mViewArray = labelArray;
		mIndexArray = indexArray;
		mIsInteger = bInteger;
		mTotalCnt = totcnt;
		setBackgroundResource(mDrawIndexNormal);
	}

	public void setListView(ListView list) {
		mList = list;
		// The cast throws ClassCastException unless the adapter implements SectionIndexer.
		sectionIndexter = (SectionIndexer) list.getAdapter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// The height is split into one more slot than there are labels, matching onDraw's layout.
		// For example, a height of 270 with 8 labels gives 30-pixel slots, and y 95 selects slot
		// 3.
		int size = getMeasuredHeight() / (mViewArray.length + 1);
		int i = (int) event.getY();
		int idx = i / size;

		// Touches beyond either end clamp to the first or last slot, so dragging off the strip
		// keeps the end entries selected.
		if (idx >= mViewArray.length) {
			idx = mViewArray.length - 1;
		} else if (idx < 0) {
			idx = 0;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			setBackgroundResource(mDrawIndexPress);

			if(sectionIndexter == null)
				sectionIndexter = (SectionIndexer)mList.getAdapter();

			if(!mIsInteger)
			{
				String s = mViewArray[idx];
				char c = s.charAt(0);
				// A label such as "A-C" spans from its first to its last character; a one-letter
				// label spans only itself.
				char e = s.charAt(s.length()-1);
				int cidx = -1;
				int eidx = -1;

				// Both scans keep the last matching entry rather than the first.
				for (int ii = 0; ii < mIndexArray.length; ii++) {
					if (c == mIndexArray[ii].charAt(0))
						cidx = ii;
				}

				for (int ii = 0; ii < mIndexArray.length; ii++) {
					if (e == mIndexArray[ii].charAt(0))
						eidx = ii;
				}

				// Tries each key from cidx to eidx in order; if the first character matched
				// nothing, cidx stays -1 and the loop does not run. Each key char is passed to
				// getPositionForSection as its numeric code.
				for (int j = cidx; cidx >= 0 && j <= eidx; j++) {
					char t = mIndexArray[j].charAt(0);
					int position = sectionIndexter.getPositionForSection(t);
					// -1 means the indexer has no position for that key, so the next key is tried.
					if(position == -1 )
					{
						continue;
					}
					mList.setSelection(position);
					return true;
				}
			}else
			{
				int nStart = Integer.parseInt(mIndexArray[idx]);
				int nEnd; 
				// The last slot has no following key, so its range ends at mTotalCnt; otherwise
				// the range ends at the next key, inclusive. For example, with keys "1", "11",
				// "21", slot 1 tries sections 11 through 21.
				if(idx+1 >= mIndexArray.length)
				{
					nEnd = mTotalCnt;
				}
				else
				{
					nEnd = Integer.parseInt(mIndexArray[idx+1]);
				}
				for (int j = nStart; j <= nEnd; j++) {
					int position = sectionIndexter.getPositionForSection(j);
					if(position == -1 )
					{
						continue;
					}
					mList.setSelection(position);
					return true;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP)
			setBackgroundResource(mDrawIndexNormal);

		// Every event is consumed, so the view keeps receiving the move and up events of the same
		// gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(0xff778899);
		paint.setTextSize(20f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.create((String)null, Typeface.BOLD));

		int i = getMeasuredWidth() / 2; // (Real widht)/2
		
		try {

			float widthCenter = i;
			// Label k is drawn with its baseline at (k+1)·size, centred horizontally.
			float size = getMeasuredHeight() / (mViewArray.length + 1);

			for (int index = 0; index < mViewArray.length; index++) {
				canvas.drawText(mViewArray[index], widthCenter, ((index)* size) + size, paint);
			}
		} catch (Exception e) {
			Log.e(TAG, ""+ e.getMessage());
		}
	
		super.onDraw(canvas);
	}

}
