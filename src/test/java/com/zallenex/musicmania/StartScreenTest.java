/*
 * Checks the statistics start screen. It sums the stored high-score rows per mode and difficulty,
 * and across all modes, into wrong counts, correct counts and a percentage whose text colour
 * varies with the value. The tests also check the collapsible block of each mode and the
 * action-bar navigation with Back.
 */
package com.zallenex.musicmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest extends AppTestBase {

	int color(int id) {
		return activity.getResources().getColor(id);
	}

	/**
	 * Checks one statistics row: its wrong count, correct count and percentage texts in one
	 * string, then the percentage's colour.
	 */
	void assertShown(View row, String wrong, String correct, String percent, int colorId) {
		assertEquals(wrong + " " + correct + " " + percent, text(row, R.id.textViewWrong) + " "
				+ text(row, R.id.textViewCorrect) + " " + text(row, R.id.textViewPercentage));
		assertEquals(color(colorId), ((TextView) row.findViewById(R.id.textViewPercentage)).getCurrentTextColor());
	}

	@Test
	public void showsEachModeAndDifficultyFromTheHighScores() {
		addHighScore(1, MyConstants.DifficultyBeginner, "a", 350, 7, 3, 0);
		addHighScore(1, MyConstants.DifficultyExpert, "b", 2000, 10, 0, 0);
		addHighScore(2, MyConstants.DifficultyIntermediate, "c", 100, 1, 4, 9);
		launch();

		View arcadeStats = activity.findViewById(R.id.arcadegamestats);
		// 7 right of 10 gives 70%, shown blue. 10 of 10 gives 100%, shown green. 1 of 5 gives 20%,
		// shown red.
		assertShown(arcadeStats.findViewById(R.id.beginner), "3", "7", "70%", R.color.clock_blue);
		assertShown(arcadeStats.findViewById(R.id.expert), "0", "10", "100%", R.color.correct_green);
		assertShown(activity.findViewById(R.id.timedgamestats).findViewById(R.id.intermediate), "4", "1", "20%",
				R.color.clock_red);
		// The Points handle sums both of its rows: 17 right and 3 wrong give 17 of 20, that is
		// 85%.
		assertShown(activity.findViewById(R.id.arcadegamehandle), "3", "17", "85%", R.color.clock_blue);
		assertShown(activity.findViewById(R.id.timedgamehandle), "4", "1", "20%", R.color.clock_red);
		// Challenge was never played.
		assertShown(activity.findViewById(R.id.challengegamehandle), "0", "0", "0%", R.color.correct_green);
		assertEquals("Challenge", text(activity.findViewById(R.id.challengegamehandle), R.id.textViewGame));

		TextView overall = (TextView) activity.findViewById(R.id.textViewPercentage);
		// Across all modes, 18 right of 25 answers gives 72%, shown blue.
		assertEquals("72%", overall.getText().toString());
		assertEquals(color(R.color.clock_blue), overall.getCurrentTextColor());
		assertEquals("You are doing failry well.", text(activity.getWindow().getDecorView(), R.id.textViewHowWell));
	}

	@Test
	public void asksForMorePlayWhenNothingWasPlayed() {
		launch();
		assertEquals("0%", text(activity.getWindow().getDecorView(), R.id.textViewPercentage));
		assertEquals("Please play more of the game for us to form an opinion of you.",
				text(activity.getWindow().getDecorView(), R.id.textViewHowWell));
	}

	@Test
	public void handleOpensAndClosesItsBlock() {
		launch();
		View stats = activity.findViewById(R.id.timedgamestats);
		// Each mode's block starts collapsed. Opening one leaves the others closed, and a second
		// tap closes it again.
		assertEquals(View.GONE, stats.getVisibility());
		click(R.id.timedgamehandle);
		assertEquals(View.VISIBLE, stats.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.arcadegamestats).getVisibility());
		click(R.id.timedgamehandle);
		assertEquals(View.GONE, stats.getVisibility());
	}

	@Test
	public void actionBarOpensEachScreenAndBackReturns() {
		launch();
		// Listed in the order of MainActivity.SCREENS, so index i opens screens[i].
		Class<?>[] screens = { ArcadeDifficultySelectFragment.class, TimedDifficultySelectFragment.class,
				ChallengeDifficultySelectFragment.class, HighScoreFragment.class };
		for (int i = 0; i < screens.length; i++) {
			openScreen(i);
			assertTrue(screens[i].isInstance(screen(Object.class)));
			// Each screen sits on the back stack, so Back returns to the start screen.
			activity.onBackPressed();
			settle();
			assertTrue(screen(Object.class) instanceof StartFragment);
		}
		// With the back stack empty, Back leaves the app.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
