package com.pi.socialcity.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its drawable as a centred circle sized to the measured width, with an
 * optional stroked border. The drawable must be a BitmapDrawable.
 */
public class CircularImageView extends ImageView {
	
	/** The Constant CIRCLE_OFFSET. */
	private static final float CIRCLE_OFFSET = 0.7f;
	
	/** The Constant DEFAULT_BOARDER_STROKE. */
	private static final float DEFAULT_BOARDER_STROKE = 5;
	
	/** The bitmap. */
	private Bitmap bitmap;
	
	/** The remove border. */
	private boolean removeBorder = false;
	
	/** The border color. */
	private int borderColor;
	
	/** The border width. */
	private int borderWidth;
	
	/**
	 * Instantiates a new circular image view.
	 *
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * OnDraw of the canvas within the view.
	 * @param canvas Canvas
	 */
	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		
		// Null until there is a drawable and a non-zero size. Then nothing is drawn, not even the
		// ImageView's own content, since super.onDraw is never called.
		Bitmap imageBitmap = getBitmapResource();
		
		if (imageBitmap != null) {
			// A mutable ARGB_8888 copy is made on every draw, so the drawable's own bitmap is
			// never changed.
			Bitmap temporaryBitmap = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);
			int w = getMeasuredWidth();
			Bitmap croppedBitmap = cropBitmap(temporaryBitmap);
			// The measured width is the diameter on both axes, so height plays no part in the
			// circle's size.
			Bitmap roundBitmap = getRoundedBitmap(croppedBitmap, w);

			canvas.drawBitmap(roundBitmap, 0, 0, null);
			
		}
	}

	/**
	 * Gets the bitmap resource.
	 *
	 * @return Bitmap
	 */
	private Bitmap getBitmapResource() {
		
		Drawable drawable = getDrawable();
		
		if(drawable != null && getWidth() != 0 && getHeight() != 0){
			return ((BitmapDrawable) drawable).getBitmap();
		}
		
		return null;
	}

	/**
	 * Crop bitmap.
	 *
	 * @param sourceBmp Bitmap
	 * @return Bitmap
	 */
	private Bitmap cropBitmap(Bitmap sourceBmp) {
		
		Bitmap outputBmp;
		// Keeps the centred square on the shorter side; a square source is returned as is.
		// Example: 300x200 takes x offset 50 and a 200x200 crop.
		if (sourceBmp.getWidth() > sourceBmp.getHeight()) {
			// is bitmap landscape? crop and centre horisontally to
			// square
			int width_offset = (sourceBmp.getWidth() - sourceBmp.getHeight()) / 2;
			outputBmp = Bitmap.createBitmap(sourceBmp, width_offset, 0, sourceBmp.getHeight(), sourceBmp.getHeight());
		} else if (sourceBmp.getHeight() > sourceBmp.getWidth()) {
			// is bitmap portrait? crop and centre vertically to square
			int height_offset = (sourceBmp.getHeight() - sourceBmp.getWidth()) / 2;
			outputBmp = Bitmap.createBitmap(sourceBmp, 0, height_offset, sourceBmp.getWidth(), sourceBmp.getWidth());
		} else {
			outputBmp = sourceBmp;
		}
		
		return outputBmp;
	}

	/**
	 * Get rounded bitmap.
	 *
	 * @param bitmap Bitmap
	 * @param radius int
	 * @return Bitmap
	 */
	private Bitmap getRoundedBitmap(Bitmap bitmap, int radius) {
		Bitmap sbmp;
		// Scaling is skipped when the size already matches, so sbmp may be the input bitmap
		// itself.
		if (bitmap.getWidth() == radius && bitmap.getHeight() == radius) {
			sbmp = bitmap;
		} else {
			sbmp = Bitmap.createScaledBitmap(bitmap, radius, radius, false);
		}

		Bitmap dst = Bitmap.createBitmap(sbmp.getWidth(), sbmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dst);

		/*
		 * Paint used to create shadow background
		 */
		Paint paint = new Paint();

		/*
		 * Rect used to maintain image dimensions
		 */
		Rect destination = new Rect(0, 0, sbmp.getWidth(), sbmp.getHeight());

		/*
		 * Paint the background transparent
		 */
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		// Clears to transparent, then the opaque white circle acts as a mask: drawing the bitmap
		// with SRC_IN afterwards keeps its pixels only inside the circle, so this order must stay.
		canvas.drawARGB(0, 0, 0, 0);

		/*
		 * Paint used to create shadow around the image, set the colour to white
		 */
		paint.setColor(Color.WHITE);
		
		/*
		 * Draw shadow around image, pass x position, y position, radius of circle, paint
		 */
		canvas.drawCircle(sbmp.getWidth() / 2.0f + CIRCLE_OFFSET, sbmp.getHeight() / 2.0f + CIRCLE_OFFSET, sbmp.getWidth() / 2.0f - 0.1f, paint);
		
		/*
		 * Change the mode of the bitmap
		 */
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		/*
		 * Paint the bitmap onto the circle
		 */
		canvas.drawBitmap(sbmp, destination, destination, paint);
		
		// The border radius shrinks by CIRCLE_OFFSET + 1.8 so the stroke stays inside the bitmap
		// edge. It uses a new paint, so no SRC_IN masking applies.
		if (!removeBorder) {
			
			/*
			 * If removeBorder set to false draw border around circle
			 */
			canvas.drawCircle(sbmp.getWidth() / 2.0f + CIRCLE_OFFSET, sbmp.getHeight() / 2.0f + CIRCLE_OFFSET, sbmp.getWidth() / 2.0f - (CIRCLE_OFFSET + 1.8f),getBoarderPaint());
		}
		return dst;
	}
	
	/**
	 * Get the border paint, using [borderWidth] and
	 * [borderColor] set through the setters.
	 *
	 * @return Return the paint
	 */
	private Paint getBoarderPaint() {
		// Initialise the paint
		Paint borderPaint = new Paint();
		// If colour is not set assign default of #FFFFFF
		if (borderColor != 0) {
			// 0 counts as unset, so fully transparent black cannot be chosen and falls back to
			// white.
			borderPaint.setColor(borderColor);
		} else {
			borderPaint.setColor(Color.WHITE);
		}
		
		// If stroke is not set assign default of 5
		if (borderWidth != 0) {
			// A width of 0 also falls back to DEFAULT_BOARDER_STROKE.
			borderPaint.setStrokeWidth(borderWidth);
		} else {
			borderPaint.setStrokeWidth(DEFAULT_BOARDER_STROKE);
		}
		
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		// Return the paint
		return borderPaint;
	}
	
	/**
	 * Set the border color.
	 *
	 * @param colorResource Colour to set
	 */
	public void setBorderColor(int colorResource) {
		// Used directly as the paint colour, so this is a colour value, not a resource id. It
		// takes effect the next time the view draws.
		borderColor = colorResource;
	}
	
	/**
	 * Set the border width.
	 *
	 * @param width Width to set
	 */
	public void setBorderWidth(int width) {
		borderWidth = width;
	}
	
	/**
	 * Set [removeBorder].
	 *
	 * @param removeBorder True/False
	 */
	public void removeBorder(boolean removeBorder) {
		this.removeBorder = removeBorder;
	}
}
