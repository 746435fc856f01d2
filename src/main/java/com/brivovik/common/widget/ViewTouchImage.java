/*
 * Extends ImageView into a pan-and-zoom image view. When the image is set or the view lays out,
 * initImageView builds a starting matrix, either from axis-fit scales or from the scale ImageView
 * computed itself, and records that scale as the minimum. onTouch turns a one-finger drag or a
 * two-finger pinch into a matrix, rebuilt on each move from a snapshot taken when the gesture
 * began. Every matrix goes through tuneMatrix before it is shown, which limits the scale and keeps
 * the image inside the view. tuneMatrix also stores the result, and zoomTo starts from that stored
 * matrix.
 */
package com.brivovik.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ViewTouchImage extends ImageView implements View.OnTouchListener{
	private static final String TAG = "ViewTouchImage";
	/**
	 * Upper limit on either matrix scale factor, not a multiple of the fitted scale; past it
	 * tuneMatrix restores the last accepted matrix.
	 */
	private static final int MAX_SCALE = 20;
	/**
	 * Gesture state set by onTouch; only DRAG and ZOOM let a move event change the matrix.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	
	/**
	 * Matrix being edited by gestures and zoomTo; initImageView seeds it from the image matrix.
	 */
	private Matrix mMatrix = new Matrix();
	/**
	 * Snapshot taken when a gesture starts; each move rebuilds mMatrix from it, so deltas measured
	 * from the start point are not applied twice.
	 */
	private Matrix mSavedMatrix = new Matrix();	
	/**
	 * Last matrix tuneMatrix applied; it is identity until the first tuning.
	 */
	private Matrix mTuningMatrix = new Matrix();	//실행 전 이미지 상태
	
	private int mode = NONE;
	private PointF mStartPt = new PointF();
	private PointF mMidPt = new PointF();
	/**
	 * Finger spacing when the pinch began; a move's scale is the new spacing divided by this.
	 */
	private float mOldDist = 1f;
	/**
	 * Smallest scale tuneMatrix allows, and the base that zoomTo and mInitScale multiply.
	 */
	private float mOrgScaleX = 0;
	private float mOrgScaleY = 0;
	/**
	 * Factor on the fitted scale at initialisation; only the five-argument bitmap overload sets
	 * it, and it persists for later calls.
	 */
	private float mInitScale = 1;
	private int mScaleWidth = -1;		//이미지 고정 후 가로 크기
	private int mScaleHeight = -1;		//이미지 고정 후 세로 크기
	/**
	 * Down time of the previous ACTION_DOWN, used to ignore a second tap within 300 ms.
	 */
	private long mTouchTime = 0;
	
	/**
	 * Which view axes the initial scale fits, used only when mUseScaling is true.
	 */
	private boolean mFitX = true;
	private boolean mFitY = true;
	
	/**
	 * When true the next initImageView recomputes the starting scale and position, otherwise it
	 * only retunes the current matrix.
	 */
	private boolean mInit = true;
	
	private boolean mUseMove = true;
	private boolean mUseZoom = true;
	
    private boolean mUseScaling = false; /* 이미지 크기 이동 사용 유무 */
    private ImageView.ScaleType mFitScaleType = null; /* MATRIX 전환 전 ScaleType */
    	
    /*
     * constructor
     */
    public ViewTouchImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The view listens to its own touches, so pan and zoom work without outside setup.
        setOnTouchListener(this);
    }
    
    public ViewTouchImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewTouchImage(Context context) {
        this(context, null);
    }
    
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Set only on a size change, so a pending mInit request from a setter is not cleared here.
        if (changed) {
            mInit = changed;
        }
        // Runs on every layout; it returns early until a drawable with intrinsic size exists.
        initImageView();
    }

    /*
     * Resource 설정
     */
    public void setImageBitmap(Bitmap bm, boolean bInit) {
        // These overloads make initImageView take the minimum scale from ImageView's own fit; the
        // flags take effect on the next initImageView.
        mInit = bInit;
        mUseScaling = false;
        // Restores the fit type saved before the switch to MATRIX, so the matrix read at
        // initialisation comes from that type rather than from the last pan or zoom.
        if (bInit && mFitScaleType != null) setScaleType(mFitScaleType);
        setImageBitmap(bm);
    }

    public void setImageDrawable(Drawable drawable, boolean bInit) {
        mInit = bInit;
        mUseScaling = false;
        if (bInit && mFitScaleType != null) setScaleType(mFitScaleType);
        setImageDrawable(drawable);
    }

    public void setImageResource(int resId, boolean bInit) {
        mInit = bInit;
        mUseScaling = false;
        if (bInit && mFitScaleType != null) setScaleType(mFitScaleType);
        setImageResource(resId);		
    }
    
    /*
     * ScaleType까지 같이 설정
     */
    public void setImageBitmap(Bitmap bm, boolean bInit, ImageView.ScaleType scaleType) {
        mInit = bInit;
        mUseScaling = false;
        // The given type is applied first, so its fit gives the starting scale.
        setScaleType(scaleType);
        setImageBitmap(bm);
    }

    public void setImageDrawable(Drawable drawable, boolean bInit, ImageView.ScaleType scaleType) {
        mInit = bInit;
        mUseScaling = false;
        setScaleType(scaleType);
        setImageDrawable(drawable);
    }

    public void setImageResource(int resId, boolean bInit, ImageView.ScaleType scaleType) {
        mInit = bInit;
        mUseScaling = false;
        setScaleType(scaleType);
        setImageResource(resId);
    }

    /*
     * 이미지 크기 이동 설정
     */
    public void setImageBitmap(Bitmap bm, boolean bInit, boolean bFitX, boolean bFitY) {
        mInit = bInit;
        // Here the starting scale is computed from the view and image sizes along the chosen axes.
        mUseScaling = true;
        mFitX = bFitX;
        mFitY = bFitY;
        setImageBitmap(bm);
    }

    public void setImageBitmap(Bitmap bm, boolean bInit, boolean bFitX, boolean bFitY, float fInitScale) {
        mInit = bInit;
        mUseScaling = true;
        mFitX = bFitX;
        mFitY = bFitY;
        // Example: fitting both axes of a 200x100 image into a 400x400 view with fInitScale 2
        // gives scales 4 and 8.
        mInitScale = fInitScale;
        setImageBitmap(bm);
    }
    
    public void setImageDrawable(Drawable drawable, boolean bInit, boolean bFitX, boolean bFitY) {
        mInit = bInit;
        mUseScaling = true;
        mFitX = bFitX;
        mFitY = bFitY;    	
        setImageDrawable(drawable);
    }

    public void setImageResource(int resId, boolean bInit, boolean bFitX, boolean bFitY) {
        mInit = bInit;
        mUseScaling = true;
        mFitX = bFitX;
        mFitY = bFitY;
        setImageResource(resId);
    }
    /*
     * 터치설정
     */
    public void setTouchSetting(boolean bUseMove, boolean bUseZoom) {
    	// With both false onTouch never enters DRAG or ZOOM and returns false, letting the event
    	// pass on.
    	mUseMove = bUseMove;
    	mUseZoom = bUseZoom;
    }

    /*
     * Image 초기화
     */
    public void initImageView() {
    	Drawable d = getDrawable();
        if (d == null) {
            return;
        }

        int imgWidth = d.getIntrinsicWidth();
        int imgHeight = d.getIntrinsicHeight();
        // Drawables with no intrinsic size, such as plain colours, report -1 and cannot be scaled.
        if (imgWidth == -1 || imgHeight == -1) {
            return;
        }
        
        Matrix matrix = getImageMatrix();
        float[] values = new float[9];
        matrix.getValues(values);

        // mInit is cleared below, so this recomputation runs only once per request.
        if (mInit) {
            int width = getWidth();
            int height = getHeight();
            // Example: a 1080-wide view and a 540-wide image give scaleX 2.
            float scaleX = (float) width / (float) imgWidth;
            float scaleY = (float) height / (float) imgHeight;

            // Fitting one axis uses that axis' scale for both, keeping the aspect ratio; fitting
            // neither starts at 1.
            if (mUseScaling) {
            	/*
            	 * 최초값 setting.
            	 * - setImageResource시 기존 값을 사용하게되어 자동으로 축소될 경우 변경되어있는 좌표값을 사용하면 에러 발생.
            	 * - 최초값을 사용하면 최대일때 mOrgScaleX*MAX_SCALE이 최대 값이 된다. 따라서 MAX_SCALE을 키워야한다.
            	 */
                if (mFitX && mFitY) {
                	mOrgScaleX = scaleX;
                	mOrgScaleY = scaleY;
                	
                	values[Matrix.MSCALE_X] = mOrgScaleX * mInitScale;
                	values[Matrix.MSCALE_Y] = mOrgScaleY * mInitScale;
                } else if (mFitX && !mFitY) {
                	mOrgScaleX = scaleX;
                	mOrgScaleY = scaleX;
                	
                	values[Matrix.MSCALE_X] = mOrgScaleX * mInitScale;
                	values[Matrix.MSCALE_Y] = mOrgScaleX * mInitScale;
                } else if (!mFitX && mFitY) {
                	mOrgScaleX = scaleY;
                	mOrgScaleY = scaleY;
                	
                	values[Matrix.MSCALE_X] = mOrgScaleX * mInitScale;
                	values[Matrix.MSCALE_Y] = mOrgScaleX * mInitScale;
                } else {
                	mOrgScaleX = 1f;
                	mOrgScaleY = 1f;
                	
                	values[Matrix.MSCALE_X] = mOrgScaleX * mInitScale;
                	values[Matrix.MSCALE_Y] = mOrgScaleX * mInitScale;
                }
                
                // Example: scale 2 and a 100-pixel image give translation -50, half of the extra
                // 100 pixels; a scale of 1 or less gives no shift.
                if (values[Matrix.MSCALE_X] <= 1f) {
                    values[Matrix.MTRANS_X] = 0f;
                } else {
                	values[Matrix.MTRANS_X] = -(((values[Matrix.MSCALE_X] - 1) * imgWidth) / 2);
                }
                
                if (values[Matrix.MSCALE_Y] <= 1f) {
                    values[Matrix.MTRANS_Y] = 0f;
                } else {
                	values[Matrix.MTRANS_Y] = -(((values[Matrix.MSCALE_Y] - 1) * imgHeight) / 2);
                }
            } else {
                // Without axis fitting, the scale already in ImageView's matrix becomes the
                // minimum.
                mOrgScaleX = values[Matrix.MSCALE_X];
                mOrgScaleY = values[Matrix.MSCALE_Y];
            }
            
            matrix.setValues(values);
        }
        // Also reached when mInit is false; the current matrix is then only copied and tuned
        // again.
        mInit = false;
        mMatrix.reset();
        mMatrix.set(matrix);

        // MATRIX scale type is required, otherwise setImageMatrix has no visible effect. The
        // type it replaces is kept, so a later reinitialisation without scaling fits again.
        if (getScaleType() != ScaleType.MATRIX) mFitScaleType = getScaleType();
        setScaleType(ScaleType.MATRIX);
        // Tuning here applies the matrix, so the view never shows an unclamped start state.
        tuneMatrix(mMatrix);
    }
        
    /*
     * 터치시
     */
    public boolean onTouch(View v, MotionEvent event) {
        // Masking the action gives the pointer events as plain types, whatever pointer index they
        // carry.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_DOWN:
            	// A down within 300 ms of the last one starts no gesture, so a quick double tap
            	// does not move the image.
            	if (event.getDownTime() - mTouchTime < 300) {
            		mode = NONE;
            	}
            	else if(mUseMove || mUseZoom){
	                mSavedMatrix.set(mMatrix);
	                mStartPt.set(event.getX(), event.getY());
	                mode = DRAG;
            	}
                // Updated even when the tap was ignored, so each rapid tap renews the 300 ms
                // window.
                mTouchTime = event.getDownTime();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mOldDist = spacing(event);
                // Spacing of 10 pixels or less is skipped, since a tiny base distance would make
                // the ratio jump.
                if (mOldDist > 10f && mUseZoom) {
                    mSavedMatrix.set(mMatrix);
                    midPoint(mMidPt, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mUseMove && mode == DRAG) {
                    mMatrix.set(mSavedMatrix);
                    // Always offset from the saved matrix by the total distance since the down,
                    // not from the last move.
                    mMatrix.postTranslate(event.getX() - mStartPt.x, event.getY() - mStartPt.y);
                } 
                else if (mUseZoom && mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        mMatrix.set(mSavedMatrix);
                        // Example: fingers 100 apart at start and 150 now give scale 1.5 about the
                        // starting midpoint.
                        float scale = (newDist / mOldDist);
                        mMatrix.postScale(scale, scale, mMidPt.x, mMidPt.y);
                    }
                }
                break;
        }

        // A lifted finger sets NONE, so after a pinch the remaining finger does not drag until a
        // new down.
        if (((mUseMove || mUseZoom) && mode == DRAG) || (mUseZoom && mode == ZOOM)) {
            tuneMatrix(mMatrix);
            return true;
        }

        return false;
    }
          
    /*
     * 행렬값 보정
     */
    private void tuneMatrix(Matrix matrix) {
        float[] value = new float[9];
        float[] savedValue = new float[9];
        matrix.getValues(value);
        // These are the last accepted values, restored when the scale passes MAX_SCALE.
        mTuningMatrix.getValues(savedValue);

        int width = this.getWidth();
        int height = this.getHeight();

        Drawable d = getDrawable();
        if (d == null) {
            return;
        }

        int imageWidth = d.getIntrinsicWidth();
        int imageHeight = d.getIntrinsicHeight();

        mScaleWidth = (int) (imageWidth * value[Matrix.MSCALE_X]);
        mScaleHeight = (int) (imageHeight * value[Matrix.MSCALE_Y]);

        // x축 고정
        if (value[Matrix.MTRANS_X] < width - (mScaleWidth)) {
            // Keeps the right edge of a wide image from moving inside the view.
            value[Matrix.MTRANS_X] = width - (mScaleWidth);
        }
        
        // y축 고정
        if (value[Matrix.MTRANS_Y] < height - (mScaleHeight)) {
            value[Matrix.MTRANS_Y] = height - (mScaleHeight);
        }

        // x축, y축 0이상 x축, y축 0이하 사용안하도록
        if (value[Matrix.MTRANS_X] > 0) value[Matrix.MTRANS_X] = 0;
        // Together with the lower bound this keeps an image wider than the view covering it from
        // edge to edge.
        if (value[Matrix.MTRANS_Y] > 0) value[Matrix.MTRANS_Y] = 0;

        // 최대 확대시 실행전 이미지 상태 유지
        if (value[Matrix.MSCALE_X] > MAX_SCALE || value[Matrix.MSCALE_Y] > MAX_SCALE) {
            // The whole previous state returns, not just a clamped scale, so a pinch past the
            // limit freezes in place.
            value[Matrix.MSCALE_X] = savedValue[Matrix.MSCALE_X];
            value[Matrix.MSCALE_Y] = savedValue[Matrix.MSCALE_Y];
            value[Matrix.MTRANS_X] = savedValue[Matrix.MTRANS_X];
            value[Matrix.MTRANS_Y] = savedValue[Matrix.MTRANS_Y];
        }

        // 최소 축소시 초기 이미지 위치로 복원
        if (value[Matrix.MSCALE_X] < mOrgScaleX) {
            // Shrinking below the minimum stops at it; the translation stays as clamped above.
            value[Matrix.MSCALE_X] = mOrgScaleX;
        }
        if (value[Matrix.MSCALE_Y] < mOrgScaleY) {
            value[Matrix.MSCALE_Y] = mOrgScaleY;
        }

        // Recomputed because the scale may have changed since the first computation.
        mScaleWidth = (int) (imageWidth * value[Matrix.MSCALE_X]);
        mScaleHeight = (int) (imageHeight * value[Matrix.MSCALE_Y]);

        // Example: a 1080-wide view and a 750-wide scaled image give translation 540 - 375 = 165,
        // centring it.
        if (mScaleWidth < width) {
            value[Matrix.MTRANS_X] = (width / 2f) - (mScaleWidth / 2f);
        }
        if (mScaleHeight < height) {
            value[Matrix.MTRANS_Y] = (height / 2f) - (mScaleHeight / 2f);            
        }
                    
        matrix.setValues(value);
        // Stored before display so the next gesture or zoomTo starts from what is shown.
        mTuningMatrix.set(matrix);
        setImageMatrix(matrix);
    }
    
    /*
     * 이벤트 거리 측정
     */
    private float spacing(MotionEvent event) {
        // Pointer indexes 0 and 1 are used, so this needs at least two pointers; example: points
        // (0,0) and (30,40) are 50 apart.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }
    
    /*
     * 이벤트 중앙지점 설정
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Sum of the first two pointers, halved to give the midpoint.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
        
    /*
     * 임의 배율로 변환
     */
    public void zoomTo(float scale) {
    	// Values other than scale and translation are kept from the matrix ImageView shows.
    	Matrix matrix = getImageMatrix();
        mMatrix.set(matrix);
        
        float[] value = new float[9];
        float[] savedValue = new float[9];
    
        mMatrix.getValues(value);
        mTuningMatrix.getValues(savedValue);
        
        float fPreScaleX = savedValue[Matrix.MSCALE_X];
        float fPreScaleY = savedValue[Matrix.MSCALE_Y];
        float fPreTransX = savedValue[Matrix.MTRANS_X];
        float fPreTransY = savedValue[Matrix.MTRANS_Y];
        // Scale is relative to the minimum, so zoomTo(1) returns to the fitted size.
        float fToScaleX = (mOrgScaleX * scale);
        float fToScaleY = (mOrgScaleY * scale);
        
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        int imageWidth = d.getIntrinsicWidth();
        int imageHeight = d.getIntrinsicHeight();

        /*
         * 신축 중심 좌표값 구하기.
         * - 신축 중심좌표값 S : 신축 후 좌표값 Rx  = S(1-Sum) + (Sx * Sum)
         * - 신축 중심좌표값을 구할 수 없는 경우 중심좌표로 투영
         */
        float fPivotX;
        // Assuming translation = -(scale - 1) * pivot, the pivot is |translation| / (scale - 1); a
        // scale of 1 would divide by zero and a zero translation says nothing, so the image centre
        // is used.
        if (fPreScaleX == 1f || fPreTransX == 0f) {
        	fPivotX = imageWidth / 2;
        } else {
        	// Example: previous scale 3 and translation -200 give pivot 100; zoomTo to scale 2
        	// then gives translation -100.
        	fPivotX = Math.abs(fPreTransX) / (fPreScaleX - 1);
        }
        float fPivotY;
        if (fPreScaleY == 1f || fPreTransY == 0f) {
        	fPivotY = imageHeight / 2;
        } else {
        	fPivotY = Math.abs(fPreTransY) / (fPreScaleY - 1);
        }
        
        value[Matrix.MSCALE_X] = fToScaleX;
        value[Matrix.MSCALE_Y] = fToScaleY;
       
        // At scale 1 or less no shift is set; tuneMatrix then centres an image smaller than the
        // view.
        if (fToScaleX <= 1f) {
            value[Matrix.MTRANS_X] = 0f;
        } else {
        	value[Matrix.MTRANS_X] = -((fToScaleX - 1) * fPivotX);
        }
        
        if (fToScaleY <= 1f) {
        	value[Matrix.MTRANS_Y] = 0f;
        } else {
        	value[Matrix.MTRANS_Y] = -((fToScaleY - 1) * fPivotY);
        }

        mMatrix.setValues(value);
        // Tuning applies the new matrix and clamps it like a gesture, including the MAX_SCALE
        // revert.
        tuneMatrix(mMatrix);
    }
}
