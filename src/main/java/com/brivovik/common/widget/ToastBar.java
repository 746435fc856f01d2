/*
 * Draws a message as a rounded dark-gray badge centred in the view. The text is white and bold,
 * turned a quarter turn so it reads from bottom to top. setText stores the message and requests a
 * redraw, and all sizing happens in onDraw.
 */
package com.brivovik.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class ToastBar extends View {
	private static final float RADIUS_DP= 5;  
	private static final float TEXTSIZE_DP = 12;
	
	private String mStrMsg;
	
	private void init(){		

		mStrMsg = "";
	}
	
	public ToastBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public ToastBar(Context context) {
		super(context);
		init();
	}

	public ToastBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void setText(String strMsg){
		mStrMsg = strMsg;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		
		Paint p= new Paint();
		p.setColor(0xFF404040);
		
		float scale =getContext().getResources().getDisplayMetrics().density;
		// Text size is 12 dp rounded to whole pixels, e.g. density 2 gives 24.5, truncated to 24.
		// The badge is the text size plus 60 wide and the text length plus 40 tall.
		float fSize=(int) (TEXTSIZE_DP*scale+0.5f);
		
		p.setTextSize(fSize);
			
		// the text is drawn rotated, so its width becomes the bar's height
	    float mStrMsgWidth = p.measureText(mStrMsg);
	    int nTextHeight     = (int) Math.ceil(mStrMsgWidth);
	    int nTextWidth      = (int) fSize;
		
		int nDrawTextHeight = nTextHeight + 40;	   
		int nDrawTextWidth  = nTextWidth + 60;
				
		p.setTextAlign(Paint.Align.CENTER);
		p.setTypeface(Typeface.create((String)null, Typeface.BOLD));
		float widthCenter  = this.getMeasuredWidth()/2;
		float heightCenter = this.getMeasuredHeight()/2;
		
		float fr= RADIUS_DP*scale+0.5f;		
		
		float left = widthCenter  - (float)(nDrawTextWidth/2);
		float top  = heightCenter - (float)(nDrawTextHeight/2);
				
		float right  = left + nDrawTextWidth;
		float bottom = top + nDrawTextHeight;
				
		RectF rect = new RectF(left, top, right, bottom);
		canvas.drawRoundRect(rect,fr,fr,p);
		//color
		canvas.rotate(-90);
		p.setColor(Color.WHITE);
		canvas.drawText(mStrMsg, -heightCenter, widthCenter, p);		
			
	    super.onDraw(canvas);
	}
}
