package com.zallenex.musicmania;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimedQuizTest extends AppTestBase {

	TimedGameFragment game() throws Exception {
		waitForSongs();
		return screen(TimedGameFragment.class);
	}

	@Test
	public void rightAnswersEarnTheTimeBonusAndTheTotalTimeIsStored() throws Exception {
		addSongs(25);
		chooseDifficulty(1, R.id.buttonBeginner);
		TimedGameFragment game = game();

		int score = 0, time = 0;
		for (int i = 0; i < 10; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
			int left = game.perQuestionTime;
			assertTrue(left < 25);
			// Beginner: multiplier 50, time multiplier 5, 25 seconds a question.
			score += 50 + 5 * left;
			time += 25 - left;
			answer(true);
		}
		finishGame("Tim");

		assertEquals("Tim|" + score + "|10|0|2|Beginner Difficulty|" + time + "\n", highScores());
	}

	@Test
	public void customGameTimesOutAQuestionAsAMissAndATimeUpOnTheLastEndsIt() throws Exception {
		addSongs(25);
		chooseDifficulty(1, R.id.buttonCustom);
		AlertDialog settings = latestDialog();
		((SeekBar) settings.findViewById(R.id.seekBarquestions)).setProgress(1);
		((SeekBar) settings.findViewById(R.id.seekBarperquest)).setProgress(1);
		assertEquals("Value: 6", text(settings.getWindow().getDecorView(), R.id.textViewPerQuestTimeVal));
		pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		TimedGameFragment game = game();

		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertTrue(text(activity.getWindow().getDecorView(), R.id.stopwatch_time_text).matches("[23]\\.\\d"));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals("Wrong- 1", text(activity.getWindow().getDecorView(), R.id.textViewWrong));
		assertEquals(2, game.currentQuest);
		assertTrue(screenText(activity.getWindow().getDecorView()).contains("Sorry,Time up for that question"));
		// The next question counts down at the usual pace: two seconds off its six.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2300));
		assertEquals(4, game.perQuestionTime);

		for (int i = 1; i < 5; i++)
			answer(true);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6100));
		assertEquals("Game Over", shadowOf(latestDialog()).getTitle().toString());
		// No question follows the last, so no further time-up adds a miss.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(7000));
		assertEquals(2, game.wrongCount);
		finishGame("");
		assertTrue(highScores().startsWith("Untitled|0|4|2|2|Custom Difficulty|"));
	}
}
