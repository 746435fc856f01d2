/*
 * Draws guide lines over a camera preview: either a grid of lines with an inset border rectangle,
 * or a single cross through the centre. setOverlayType picks which one, and init makes the grid
 * the default. drawFocus stores a focus state that sets the stroke colour to white, green or red.
 * drawFocus and drawCameraFrame only store state and call invalidate, so the actual drawing always
 * happens in onDraw on the next frame.
 */
package com.brivovik.activity.common.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * FileName         : CameraOverlayView.java
 * Content          : Camera overlay view
 *
 */
public class CameraOverlayView extends View {
    private static final String TAG = CameraOverlayView.class.getName();

    private static final int frameColor = Color.argb(255, 0, 0, 0);
    private static final int maskColor = Color.argb(96, 0, 0, 0);


    private static final int foucsNomal = Color.argb(255, 255, 255, 255);
    private static final int foucsFail = Color.argb(255, 255, 0, 0);
    private static final int foucsSuccess = Color.argb(255, 0, 255, 0);

    /**
     * These are the values for setOverlayType; onDraw tests only for TYPE_GRID, so any other value
     * draws the cross.
     */
    public static  int TYPE_GRID = 0;
    public static  int TYPE_CROSS = 1;

    private Paint paint;

    /**
     * Focus state set by drawFocus: 1 paints green, 2 paints red, and anything else, including the
     * initial 0, paints white.
     */
    private int mType;
    private int mOverlayType;

    public CameraOverlayView(Context context) {
        super(context);
        init();
    }

    public CameraOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraOverlayView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init() {
        paint = new Paint();
        mOverlayType = TYPE_GRID;
    }

    public void setOverlayType( int nType ){
        mOverlayType = nType;
    }

    @Override public void onDraw(Canvas canvas){


      if( canvas != null ){

          int width = getWidth();
          int height = getHeight();

          int nShortSide = 0;

          if(width < height ){
              nShortSide = width;
          }else{
              nShortSide = height;
          }

          // The division is done in integers before the cast, so an odd width of 1081 gives a
          // centre of 540.0, not 540.5.
          float centerX = (float)(width / 2);
          float centerY = (float)(height / 2);

          if( mType == 1 ){
              paint.setColor(foucsSuccess);
          }else if( mType == 2){
              paint.setColor(foucsFail);
          }else{
              paint.setColor(foucsNomal);
          }

          paint.setStyle(Paint.Style.STROKE);
          paint.setStrokeWidth(1);

          // Draw Grid
          if( mOverlayType == TYPE_GRID ){

              // Spacing is a quarter of the short side. For example, a 1080x1920 view gives offset
              // 270, lineOffset 178.2 and rectOffset 54.
              float offset = nShortSide * 0.25F;
              float lineOffset = offset * 0.66F;
              float rectOffset = nShortSide * 0.05F;

              int nStep;

              // The first step is minus the number of whole spacings above the centre, so the
              // lines are evenly spaced and one passes through the centre. With centerY 960 and
              // offset 270, it starts at step -3, which is pos 150.
              nStep = (int)(centerY / offset) * ( -1);
              while( true ){
                  float pos= centerY + (nStep * offset);
                  if( pos >= height ){
                      break;
                  }
                  // Lines closer than lineOffset to either edge are skipped. In the 1920-high
                  // example, 150 and 1770 are within 178.2 of an edge, so only 420, 690, 960, 1230
                  // and 1500 are drawn.
                  if (pos > 0
                            && Math.abs(0 - pos) > lineOffset
                            && Math.abs(height - pos) > lineOffset) {

                              canvas.drawLine(rectOffset/2, pos, width - rectOffset/2, pos, paint);
                  }
                  nStep++;
              }

              nStep = (int)(centerX / offset) * ( -1);
              while( true ){
                  float pos= centerX + (nStep * offset);
                  if( pos >= width ){
                      break;
                  }
                  if (pos > 0
                            && Math.abs(0 - pos) > lineOffset
                            && Math.abs(width - pos) > lineOffset) {

                              canvas.drawLine(pos, rectOffset/2, pos, height - rectOffset/2, paint);
                  }
                  nStep++;
              }


              // The border is centred and inset by rectOffset/2 on each side, matching the line
              // ends. In the example it spans 27 to 1053 across and 27 to 1893 down.
              RectF rect02 = myRect(centerX, centerY, width-rectOffset, height-rectOffset);
              canvas.drawRect(rect02, paint);

          // Draw Cross
          }else{

              canvas.drawLine(0, height/2, width, height/2, paint);
              canvas.drawLine(width/2, 0, width/2, height, paint);

          }

      }

    }

    /**
     * Requests a redraw without changing overlay type or focus state.
     */
    public void drawCameraFrame(){
      invalidate();
    }

    public void drawFocus( int nType ){

        mType = nType;

      invalidate();
    }

    /**
     * Converts a centre point and a size into left, top, right and bottom edges.
     */
    private RectF myRect(float nCenterX, float nCenterY, float nWidth, float nHeight) {
        return new RectF(
                nCenterX - (nWidth / 2),
                nCenterY - (nHeight / 2),
                nCenterX + (nWidth / 2),
                nCenterY + (nHeight / 2));
    }
}
