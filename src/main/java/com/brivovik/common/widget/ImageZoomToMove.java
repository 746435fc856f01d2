package com.brivovik.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 이동, 확대가 되는 이미지 뷰. ViewTouchImage 가 그 일을 한다.
 */
public class ImageZoomToMove extends ViewTouchImage {

	/**
	 * Adds no behaviour. Both constructors pass straight to ViewTouchImage.
	 */
	public ImageZoomToMove(Context context) {
		super(context);
	}

	public ImageZoomToMove(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
