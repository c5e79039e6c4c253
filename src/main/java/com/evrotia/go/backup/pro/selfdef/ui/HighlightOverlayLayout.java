/*
 * An overlay that inflates a layout into itself, dims everything beneath it and cuts a
 * bitmap-shaped opening over a target given in screen coordinates. onLayout turns that target into
 * a square highlightRect in this view's own coordinates, and both onDraw and onTouchEvent use that
 * square. Until the first layout, highlightRect is null, so nothing is cut out and no touch is
 * reported.
 */
package com.evrotia.go.backup.pro.selfdef.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evrotia.go.backup.pro.appwidget.FileUtils;

public final class HighlightOverlayLayout extends FrameLayout {

	private Rect targetRect;
	private Paint paint;
	private Bitmap bitmap;
	private HighlightClickListener clickListener;
	private Rect highlightRect;

	public HighlightOverlayLayout(Context context, int resId, int resource,
			Rect targetRect) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(resId, this, true);

		// Setting any background drawable, even a transparent one, lets this FrameLayout run its
		// own onDraw.
		setBackgroundColor(Color.TRANSPARENT);

		this.targetRect = targetRect;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

		bitmap = BitmapFactory.decodeResource(getResources(), resource);

		FileUtils.register(this);
	}

	public final void setHighlightClickListener(HighlightClickListener listener) {
		clickListener = listener;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();

		// Fills the canvas with 80%-alpha black. Under XOR, where the bitmap drawn next and this
		// layer are both opaque, the result is transparent, so the target shows through in the
		// bitmap's shape at the bitmap's own size.
		canvas.drawColor(0xCC000000, PorterDuff.Mode.XOR);
		if (highlightRect != null)
			canvas.drawBitmap(bitmap, highlightRect.left, highlightRect.top, paint);

		canvas.restore();
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (targetRect != null) {
			final int[] arrayOfInt = new int[2];
			getLocationOnScreen(arrayOfInt);
			// Example: a target at (100, 200)-(300, 260) on screen, with this view at screen (0,
			// 50), gives local (100, 150)-(300, 210), centre (200, 180) and radius min(200, 60) /
			// 2 = 30, so highlightRect is (170, 150)-(230, 210).
			final int left = targetRect.left - arrayOfInt[0];
			final int top = targetRect.top - arrayOfInt[1];
			final int right = left + targetRect.width();
			final int bottom = top + targetRect.height();
			final int centerX = (left + right) / 2;
			final int centerY = (top + bottom) / 2;
			final int radius = (targetRect.width() <= targetRect.height()) ? targetRect
					.width() / 2
					: targetRect.height() / 2;

			if (highlightRect == null)
				highlightRect = new Rect();

			highlightRect.set(centerX - radius, centerY - radius, centerX
					+ radius, centerY + radius);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (highlightRect != null) {
			final int x = (int) event.getX();
			final int y = (int) event.getY();

			// The event's coordinates are relative to this view, the same space highlightRect was
			// built in; returning true consumes the event.
			if (highlightRect.contains(x, y) && clickListener != null) {
				clickListener.onHighlightClick();
				return true;
			}
		}

		return super.onTouchEvent(event);
	}
}
