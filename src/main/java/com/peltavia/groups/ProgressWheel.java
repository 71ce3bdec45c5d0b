/*
 * Draws a ring-shaped download indicator whose state is changed only through its setters, each of
 * which repaints the view. Each draw paints the grey rim, then the turning arc if spinning, then
 * the progress arc from the top, then the centred text.
 */
package com.peltavia.groups;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download progress view of a group inbox row: a rim with an arc of progress degrees (0 to
 * 360) and a text in the middle. While spinning, a short arc turns around the rim.
 */
public class ProgressWheel extends View {

	boolean isSpinning = false;
	private int progress = 0;
	private int spinOffset = 0;
	private String text = "";
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(6);
		rimPaint.setColor(Color.LTGRAY);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(6);
		barPaint.setColor(Color.rgb(0x33, 0x66, 0xCC));
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(24);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void resetProgress() {
		progress = 0;
		text = "";
		invalidate();
	}

	public void startSpinning() {
		isSpinning = true;
		invalidate();
	}

	public void stopSpinning() {
		isSpinning = false;
		// Resetting the offset makes the next spin start again from the top.
		spinOffset = 0;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The 6-pixel inset is the stroke width, so the centred stroke stays inside the view.
		bounds.set(6, 6, getWidth() - 6, getHeight() - 6);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		if (isSpinning) {
			canvas.drawArc(bounds, spinOffset - 90, 60, false, barPaint);
			// Advances 10 degrees per frame and wraps at 360, so one turn takes 36 frames, at
			// least about 1.1 seconds with the 30 ms delay below.
			spinOffset = (spinOffset + 10) % 360;
			// The next frame is scheduled only while spinning, so after stopSpinning the animation
			// ends at the next draw.
			postInvalidateDelayed(30);
		}
		// progress is taken directly as degrees: 180 draws half the ring clockwise from the top.
		canvas.drawArc(bounds, -90, progress, false, barPaint);
		// Adding a third of the text size lowers the baseline so the text sits roughly at the
		// vertical centre.
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
	}
}
