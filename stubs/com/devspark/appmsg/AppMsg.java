/*
 * Stand-in for the AppMsg library (com.devspark.appmsg), written for this app: the served
 * release has no MY_STYLE_* styles. It holds only the members the app calls and shows the text
 * as a bar over the activity's content for the style's duration.
 */
package com.devspark.appmsg;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AppMsg {

	public static final Style MY_STYLE_ALERT = new Style(3000, android.R.color.holo_red_dark);
	public static final Style MY_STYLE_INFO = new Style(3000, android.R.color.holo_blue_dark);

	private final Activity activity;
	private final CharSequence text;
	private final Style style;

	private AppMsg(Activity activity, CharSequence text, Style style) {
		this.activity = activity;
		this.text = text;
		this.style = style;
	}

	public static AppMsg makeText(Activity activity, CharSequence text, Style style) {
		return new AppMsg(activity, text, style);
	}

	public void show() {
		final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		final TextView bar = new TextView(activity);
		bar.setText(text);
		bar.setTextColor(Color.WHITE);
		bar.setGravity(Gravity.CENTER);
		bar.setPadding(16, 16, 16, 16);
		bar.setBackgroundResource(style.background);
		content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		bar.postDelayed(new Runnable() {
			@Override
			public void run() {
				content.removeView(bar);
			}
		}, style.duration);
	}

	public static class Style {
		private final int duration;
		private final int background;

		/** duration in milliseconds, background a drawable or colour resource. */
		public Style(int duration, int background) {
			this.duration = duration;
			this.background = background;
		}
	}
}
