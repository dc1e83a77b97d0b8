/*
 * Checks the high-score screen, opened as SCREENS[3]. Its pager holds one page per game category,
 * built from rows stored with addHighScore. The tests compare the pages' texts, try a swipe that
 * must not move the pager, use the tabs that must move it, and reset the table.
 */
package com.zallenex.musicmania;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTest extends AppTestBase {

	MyViewPager pager() {
		return (MyViewPager) activity.findViewById(R.id.pageviewer);
	}

	/** Each page's text, its lines joined by "|". */
	Set<String> pages() {
		Set<String> pages = new HashSet<String>();
		for (int i = 0; i < pager().getChildCount(); i++)
			pages.add(screenText(pager().getChildAt(i)).replace('\n', '|'));
		return pages;
	}

	/**
	 * Sends a down event, ten evenly spaced moves 10 ms apart at height 50, and an up event at
	 * toX, as a finger drag would.
	 */
	void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, 50, 0));
		settle();
	}

	@Test
	public void eachPageShowsItsCategoryAndTabsAloneChangeThePage() {
		addHighScore(1, MyConstants.DifficultyBeginner, "Ann", 200, 4, 6, 0);
		addHighScore(2, MyConstants.DifficultyExpert, "Tim", 900, 9, 1, 31);
		addHighScore(3, MyConstants.DifficultyIntermediate, "Eve", 700, 7, 3, 12);
		launch();
		openScreen(3);
		assertEquals("High Score", activity.getSupportActionBar().getTitle().toString());
		// Each category's page shows only its own row. The Points row carries no time, while the
		// other two show 31 and 12.
		assertEquals(new HashSet<String>(Arrays.asList("Ann||200||", "Tim||900||31||", "Eve||700||12||")),
				pages());

		swipe(pager(), 300, 10);
		// Swiping is turned off on this pager, so the drag leaves it on the first page.
		assertEquals(0, pager().getCurrentItem());
		// The tab views sit inside the indicator's first child, one per page.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		tabs.getChildAt(2).performClick();
		settle();
		assertEquals(2, pager().getCurrentItem());
	}

	@Test
	public void resetEmptiesThePagesAndTheStartScreen() {
		addHighScore(1, MyConstants.DifficultyBeginner, "Ann", 200, 4, 6, 0);
		addHighScore(3, MyConstants.DifficultyIntermediate, "Eve", 700, 7, 3, 12);
		launch();
		openScreen(3);
		click(R.id.reset);
		// After the reset, every page shows no text at all.
		assertEquals(new HashSet<String>(Arrays.asList("")), pages());

		activity.onBackPressed();
		settle();
		// The start screen reads the same table, so after Back it shows no play either.
		assertEquals("0%", text(activity.getWindow().getDecorView(), R.id.textViewPercentage));
		assertEquals("0", text(activity.findViewById(R.id.challengegamehandle), R.id.textViewCorrect));
	}
}
