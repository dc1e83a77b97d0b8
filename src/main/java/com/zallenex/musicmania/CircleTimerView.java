package com.zallenex.musicmania;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that runs through one interval: in timer mode the arc shows how much of the interval is
 * left, otherwise how much has passed. reset() stops it and shows the ring whole again.
 */
public class CircleTimerView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private boolean timerMode;
	private boolean running;
	private long intervalTime;
	private long intervalStart;

	public CircleTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
	}

	public void setTimerMode(boolean timerMode) {
		this.timerMode = timerMode;
	}

	/** The interval's length in milliseconds. */
	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}

	public void startIntervalAnimation() {
		intervalStart = SystemClock.elapsedRealtime();
		running = true;
		invalidate();
	}

	public void reset() {
		running = false;
		invalidate();
	}

	/** The share of the interval that has passed, 0 to 1. */
	float passed() {
		if (!running || intervalTime <= 0)
			return 0f;
		return Math.min(1f, (SystemClock.elapsedRealtime() - intervalStart) / (float) intervalTime);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float passed = passed();
		float shown = timerMode ? 1f - passed : passed;
		float inset = paint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight()) - 2 * inset;
		oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2,
				(getHeight() + size) / 2);
		paint.setColor(getResources().getColor(R.color.clock_gray));
		canvas.drawOval(oval, paint);
		paint.setColor(getResources().getColor(shown < 0.25f ? R.color.clock_red : R.color.clock_blue));
		canvas.drawArc(oval, -90, 360 * shown, false, paint);
		if (running && passed < 1f)
			postInvalidateOnAnimation();
	}
}
