package com.zallenex.musicmania;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Shows a time as seconds (with tenths when asked) and can blink it, for instance while the
 * answer of a question is shown.
 */
public class CountingTimerView extends TextView {

	public CountingTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Formats time (milliseconds) as "12" or, with showTenths, "12.3"; the text changes only when
	 * update is true.
	 */
	public void setTime(long time, boolean showTenths, boolean update) {
		String text = showTenths ? (time / 1000) + "." + (time % 1000 / 100) : String.valueOf(time / 1000);
		if (update)
			setText(text);
	}

	/** Blinks the text from blinkTimeStr(true) until blinkTimeStr(false). */
	public void blinkTimeStr(boolean blink) {
		if (blink) {
			Animation animation = new AlphaAnimation(1f, 0f);
			animation.setDuration(500);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setRepeatCount(Animation.INFINITE);
			startAnimation(animation);
		} else {
			clearAnimation();
		}
	}
}
