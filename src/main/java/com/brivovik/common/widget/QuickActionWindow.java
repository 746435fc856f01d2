/*
 * Builds a popup, one screen wide plus shadow margins, that holds a horizontal track of clickable
 * icons and an up and a down arrow, all inflated or looked up by name in the host package. The
 * constructor inflates the layout, sizes the window and prepares a bouncing track animation.
 * addItem calls then fill the track. show places the window relative to the anchor rectangle,
 * makes the matching arrow visible and plays the animation. The shadow width, screen width and
 * anchor set in the constructor are read again by show.
 */
package com.brivovik.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Popup window that shows a row of action icons. Places itself above the
 * anchor rectangle when there is room, otherwise below it, with an arrow
 * pointing at the requested x position.
 */
public class QuickActionWindow extends PopupWindow implements KeyEvent.Callback {

	private final Context mContext;

	private View mPView;

	private final WindowManager mWindowManager;

	private final LayoutInflater mInflater;
	
	private ViewGroup mTrack;
	private ImageView mArrowUp;
	private ImageView mArrowDown;
		
	private Animation mTrackAnim;

	private static String TAG = QuickActionWindow.class.getName();
	
	private final int mLayoutQuickAction;
	private final int mLayoutQuickActionItem;
	private final int mDimenShadowH;
	private final int mIdArrowUp; 
	private final int mIdArrowDown;
	private final int mIdQuickAction;
	private final int mAnimQuickAction; 
	private final int mStyleAboveAnim;
	private final int mStyleBelowAnim;
	private final int mDrawArrowUp;
	
	/**
	 * The context must be an Activity, because the layout inflater is taken from it by a cast.
	 * rect becomes the anchor, and pView is the parent view later passed to showAtLocation.
	 */
	public QuickActionWindow(Context context, View pView, Rect rect) {
		super(context);
		mPView = pView;
		mAnchor = rect;
		mContext = context;
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mInflater = ((Activity)mContext).getLayoutInflater();
		
		// Resources are resolved by name in the app's own package at runtime. getIdentifier
		// returns 0 for a missing name, so a missing resource only shows up at the inflate or
		// lookup that uses it.
		String strPackageName = context.getPackageName();
        Resources res = context.getResources();
        mLayoutQuickAction = res.getIdentifier("ve_com_wid_quickaction", "layout", strPackageName);
    	mLayoutQuickActionItem = res.getIdentifier("ve_com_wid_quickaction_item", "layout", strPackageName);
    	mDimenShadowH = res.getIdentifier("ve_common_quickaction_shadow_horiz", "dimen", strPackageName);
    	mIdArrowUp = res.getIdentifier("ve_com_wid_arrow_up", "id", strPackageName); 
    	mIdArrowDown = res.getIdentifier("ve_com_wid_arrow_down", "id", strPackageName);
    	mIdQuickAction = res.getIdentifier("ve_com_wid_quickaction", "id", strPackageName);
    	mAnimQuickAction = res.getIdentifier("ve_com_wid_quickaction", "anim", strPackageName); 
    	mStyleAboveAnim = res.getIdentifier("ve_common_QuickActionAboveAnimation", "style", strPackageName);
    	mStyleBelowAnim = res.getIdentifier("ve_common_QuickActionBelowAnimation", "style", strPackageName);
    	mDrawArrowUp  = res.getIdentifier("ve_com_wid_quickaction_arrow_up", "drawable", strPackageName);										
		
		contentView = mInflater.inflate(mLayoutQuickAction, null);

		// setup the content view
		super.setContentView(contentView);
		
		mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();

		setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
		mShadowHoriz = res.getDimensionPixelSize(mDimenShadowH);
		// The window is one shadow width wider than the screen on each side. A 480 px screen and
		// 10 px shadow give 500 px, and show moves it to x -10 so both shadows fall past the
		// screen edges.
		setWidth(mScreenWidth + mShadowHoriz + mShadowHoriz);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

	    // The transparent background leaves the inflated layout's own look. PopupWindow applies
	    // outside-touch dismissal only when a background is set.
	    ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
	    setBackgroundDrawable(colorDrawable);
		
		mArrowUp = (ImageView) contentView.findViewById(mIdArrowUp);
		mArrowDown = (ImageView) contentView.findViewById(mIdArrowDown);
		mTrack = (ViewGroup) contentView.findViewById(mIdQuickAction);
				
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
				
		mTrackAnim = AnimationUtils.loadAnimation(mContext, mAnimQuickAction);
		mTrackAnim.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(final float t) {
				// Pushes past the target area, then snaps back into place. Equation for graphing: 1.2-((x*1.55)-1.1)^2
				final float inner = (t * 1.55f) - 1.1f;
				// Worked values: t=0 gives -0.01, the peak of 1.2 falls near t=0.71 (1.1/1.55),
				// and t=1 gives 1.2-0.45^2=0.9975, so the track overshoots and then settles just
				// short of its end place.
				return 1.2f - inner * inner;
			}
		});
	}

	/**
	 * Add action item.
	 */
	public void addItem(final Drawable icon, final View.OnClickListener listener) {
		try {
			QuickActionItem view = (QuickActionItem) mInflater.inflate(mLayoutQuickActionItem, mTrack, false);
			
			view.setChecked(false);
			view.setImageDrawable(icon);
			
			view.setOnClickListener(listener);

			// Each new icon goes in before the track's current last child, so a child that is last
			// in the layout stays last. With an empty track the index is -1, which ViewGroup
			// treats as append.
			int index = mTrack.getChildCount() - 1;
			
			mTrack.addView(view, index);
			
		} catch (Exception e) {
			// Any failure, such as the inflated root not being a QuickActionItem, is only logged,
			// and no item is added.
			Log.e(TAG, e.getMessage()+"");
		}
	}
	
	/**
	 * Resolves the drawable from its resource id and adds it the same way as the Drawable version.
	 */
	public void addItem(final int drawableId, final View.OnClickListener listener) {
		addItem(mContext.getResources().getDrawable(drawableId), listener);
	}
	
	/**
	 * Delegates to addItem(Drawable, OnClickListener) with the same icon and listener.
	 */
	public void addItem(final Drawable icon, final int titleId, final View.OnClickListener listener) {
		addItem(icon, listener);
	}
	
	public void addItem(final int drawableId, final int titleId, final View.OnClickListener listener) {
		addItem(mContext.getResources().getDrawable(drawableId), listener);
	} 
	
	/**
	 * Only mIdArrowUp shows the up arrow; any other value shows the down arrow. The left margin
	 * centres the arrow on requestedX using the up-arrow drawable's width for both arrows, e.g. x
	 * 200 and width 30 give margin 185.
	 */
	private void showArrow(int whichArrow, int requestedX) {
		final View showArrow = (whichArrow == mIdArrowUp) ? mArrowUp : mArrowDown;
		final View hideArrow = (whichArrow == mIdArrowUp) ? mArrowDown : mArrowUp;

		final int arrowWidth = mContext.getResources().getDrawable(mDrawArrowUp).getIntrinsicWidth();

		showArrow.setVisibility(View.VISIBLE);

		final ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)showArrow.getLayoutParams();
		
		param.leftMargin = requestedX - arrowWidth / 2;

		// INVISIBLE rather than GONE keeps the hidden arrow's space in the layout.
		hideArrow.setVisibility(View.INVISIBLE);
	}

	private int mShadowHoriz = 0;
	private int mScreenWidth = 0;
	private Rect mAnchor;
	
	View contentView;
	
	public void show(int requestedX) {
	
		// The window is first placed at the origin and moved to its real position by update below.
		// If it is not showing afterwards, nothing else is done.
		super.showAtLocation(mPView, Gravity.NO_GRAVITY, 0, 0);
		if(isShowing()){
			getContentView().measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			final int contentHeight = getContentView().getMeasuredHeight();
			
			final int x = -mShadowHoriz;
			
			int y;

			int animStyle;

			// Placing it above needs the anchor top to exceed the content height: top 300 and
			// height 120 give y 180 with the down arrow. Otherwise the window hangs from the
			// anchor bottom with the up arrow.
			if (mAnchor.top > contentHeight) {
				y = mAnchor.top - contentHeight;
	
				showArrow(mIdArrowDown, requestedX);
	
				animStyle = mStyleAboveAnim;
				
			} else {
				y = mAnchor.bottom;
	
				showArrow(mIdArrowUp, requestedX);
				
				animStyle = mStyleBelowAnim;
			}
			// The window animation is chosen per placement, and the track animation restarts on
			// every show.
			setAnimationStyle(animStyle);
			mTrack.startAnimation(mTrackAnim);

			// A width and height of -1 keep the current size, so only the position changes.
			update(x, y, -1, -1);
		}
	}
	
	public void show() {
		// Points the arrow at the anchor's horizontal centre.
		show(mAnchor.centerX());
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the Back key is consumed, and it dismisses the window. The other key callbacks
		// always return false.
		boolean isDismiss = false ;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    dismiss();
		    isDismiss = true ;
	     }
		return isDismiss;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

}
