/*
 * Robolectric tests that play the timed quiz from start to finish through the helpers of
 * AppTestBase. Each test adds songs, picks a difficulty, fetches the game fragment, advances the
 * paused main looper so the per-question countdown ticks, answers, and finally checks the
 * pipe-separated high-score line that was stored. Fake time moves only when the looper is idled,
 * so the time left on a question can be read straight from the fragment's fields.
 */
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
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TimedQuizTest extends AppTestBase {

	/**
	 * Song loading must finish before the game screen is fetched, and every test gets its fragment
	 * through this method.
	 */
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
			// Two fake seconds pass per question, so the time left must have dropped below the
			// 25-second start.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
			int left = game.perQuestionTime;
			assertTrue(left < 25);
			// Beginner: multiplier 50, time multiplier 5, 25 seconds a question.
			score += 50 + 5 * left;
			// The time used is summed per question, so 23 seconds left counts as 2.
			time += 25 - left;
			answer(true);
		}
		finishGame("Tim");

		// The expected line holds the name, the summed score, ten right and zero wrong answers,
		// the difficulty label and the summed time used.
		assertEquals("Tim|" + score + "|10|0|2|Beginner Difficulty|" + time + "\n", highScores());
	}

	@Test
	public void customGameTimesOutAQuestionAsAMissAndATimeUpOnTheLastEndsIt() throws Exception {
		addSongs(25);
		chooseDifficulty(1, R.id.buttonCustom);
		AlertDialog settings = latestDialog();
		// The questions and play time stay as the bars show them: 5 questions, 20 s of each song.
		assertEquals("Value: 5", text(settings.getWindow().getDecorView(), R.id.textViewQuestionsVal));
		((SeekBar) settings.findViewById(R.id.seekBarperquest)).setProgress(1);
		// Setting the bar's progress to 1 gives six seconds a question, and the timing steps below
		// depend on that value.
		assertEquals("Value: 6", text(settings.getWindow().getDecorView(), R.id.textViewPerQuestTimeVal));
		pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		TimedGameFragment game = game();

		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
		// After three of the six seconds, the stopwatch may read 2.x or 3.x depending on how the
		// ticks fall.
		assertTrue(text(activity.getWindow().getDecorView(), R.id.stopwatch_time_text).matches("[23]\\.\\d"));
		// Another 3.1 seconds passes the six-second limit, so the first question times out as a
		// miss and question 2 begins.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals("Wrong- 1", text(activity.getWindow().getDecorView(), R.id.textViewWrong));
		assertEquals(2, game.currentQuest);
		assertTrue(screenText(activity.getWindow().getDecorView()).contains("Sorry,Time up for that question"));
		// The time-up cut the song short, and the next question's song plays.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(game.myMusic).getState());
		// The next question counts down at the usual pace: two seconds off its six.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2300));
		// The 2300 ms cover two whole ticks, so six becomes four.
		assertEquals(4, game.perQuestionTime);

		for (int i = 1; i < 4; i++)
			answer(true);
		// The three answers cover questions 2 to 4, and 6.1 seconds lets the fifth and last
		// question time out, which gives the second miss and the Game Over dialog.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6100));
		assertEquals("Game Over", shadowOf(latestDialog()).getTitle().toString());
		// No question follows the last, so no further time-up adds a miss.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(7000));
		assertEquals(2, game.wrongCount);
		// An empty name is stored as Untitled, and this custom game stores a score of 0 despite
		// its three right answers.
		finishGame("");
		assertTrue(highScores().startsWith("Untitled|0|3|2|2|Custom Difficulty|"));
	}

	@Test
	public void expertGameAsksAllTwentySongsAndGoesOnAfterTheAppIsLeftBetweenQuestions() throws Exception {
		addSongs(20);
		chooseDifficulty(1, R.id.buttonExpert);
		// The game's generator is replaced with the one boundedDraws returns before any question
		// is answered.
		game().generator = boundedDraws();
		answerTwentyLeavingTheAppAfterTheFirst();
		finishGame("Al");
		// The pattern requires twenty right and zero wrong answers but accepts any score and any
		// total time.
		assertTrue(highScores().matches("Al\\|\\d+\\|20\\|0\\|2\\|Expert Difficulty\\|\\d+\n"));
	}
}
