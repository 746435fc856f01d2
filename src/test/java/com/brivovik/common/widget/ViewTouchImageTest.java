/*
 * Robolectric test that a ViewTouchImage in a 100 by 100 layout fits its bitmap, zooms relative to
 * that fit, and refits when a new bitmap is set with the true flag.
 */
package com.brivovik.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewTouchImageTest {

	@Test
	public void reinitialisedImageFitsAgainAfterZoom() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewTouchImage image = new ViewTouchImage(activity);
		FrameLayout layout = new FrameLayout(activity);
		layout.addView(image, new FrameLayout.LayoutParams(100, 100));
		activity.setContentView(layout);

		image.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		// Runs the queued layout work so the image matrix is set before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.5f, scaleX(image), 0.001f);	// fitted by the default FIT_CENTER
		image.zoomTo(2);
		// Zoom is relative to the fit: 0.5 times 2 gives 1.
		assertEquals(1f, scaleX(image), 0.001f);

		image.setImageBitmap(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888), true);
		shadowOf(Looper.getMainLooper()).idle();
		// The 400-wide bitmap in 100 pixels needs 0.25, smaller than the height's 1, so 0.25 is
		// used.
		assertEquals(0.25f, scaleX(image), 0.001f);
		image.zoomTo(0.5f);		// below the fit, so it stays at the fit
		assertEquals(0.25f, scaleX(image), 0.001f);
	}

	/**
	 * Returns the horizontal scale entry of the image's current matrix.
	 */
	private static float scaleX(ViewTouchImage image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}
}
