/*
 * Draws recording progress as a ring that the owner configures through setters, each of which
 * repaints. Every draw recomputes centre and radius from the current size, so the ring follows
 * layout changes.
 */
package com.valnovik.cam;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring around the record button: the circle, the arc of the recorded time from the top clockwise,
 * and a pointer at the arc's end.
 */
public class CircularSeekBar extends View {

	private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused on each draw so onDraw allocates no new rectangle.
	 */
	private RectF bounds = new RectF();
	private int max = 100;
	private int progress = 0;

	public CircularSeekBar(Context context) {
		this(context, null);
	}

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(8);
		progressPaint.setStrokeWidth(8);
	}

	public void setCircleColor(int color) {
		circlePaint.setColor(color);
		invalidate();
	}

	public void setCircleProgressColor(int color) {
		progressPaint.setColor(color);
		invalidate();
	}

	public void setPointerColor(int color) {
		pointerPaint.setColor(color);
		invalidate();
	}

	/**
	 * Set after setPointerColor, since the colour carries an alpha of its own.
	 */
	public void setPointerAlpha(int alpha) {
		pointerPaint.setAlpha(alpha);
		invalidate();
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Kept between 0 and max.
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Subtracting 8, the stroke width and the pointer dot's radius, keeps ring and dot inside
		// the view: a 200-pixel-wide view gives radius 92.
		float radius = Math.min(getWidth(), getHeight()) / 2f - 8;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Checking max > 0 avoids dividing by zero: with max 100 and progress 25 the sweep is 90
		// degrees.
		float sweep = max > 0 ? 360f * progress / max : 0;
		canvas.drawCircle(cx, cy, radius, circlePaint);
		canvas.drawArc(bounds, -90, sweep, false, progressPaint);
		// Subtracting 90 degrees starts from the top like the arc: a sweep of 90 gives angle 0,
		// placing the pointer at (cx + radius, cy) on the right.
		double angle = Math.toRadians(sweep - 90);
		canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), 8, pointerPaint);
	}
}
