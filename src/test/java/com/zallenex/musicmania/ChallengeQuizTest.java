/*
 * Drives the Challenge quiz through the base class: chooseDifficulty(2, …) opens the third
 * action-bar screen, waitForSongs lets the song loader finish, and answer() taps a title and waits
 * out the pause before the next question. Each test first puts songs into the media store, then
 * reads the lives from the action-bar title, the fragment's own counters, the dialogs, and the
 * stored high-score rows. A stored row reads name, score, hits, misses, category, difficulty,
 * time, and Challenge rows carry category 3.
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
public class ChallengeQuizTest extends AppTestBase {

	/**
	 * Taps the given difficulty button and returns only once the fragment has its musicCursor, so
	 * the first question is already set when a test answers it.
	 */
	ChallengeGameFragment start(int difficultyButton) throws Exception {
		chooseDifficulty(2, difficultyButton);
		waitForSongs();
		return screen(ChallengeGameFragment.class);
	}

	/**
	 * The Challenge game shows its remaining lives as the action-bar title, so each lives check
	 * reads the title.
	 */
	String title() {
		return activity.getSupportActionBar().getTitle().toString();
	}

	@Test
	public void everyThirdWrongAnswerCostsALifeAndTheLastLifeEndsTheGame() throws Exception {
		addSongs(25);
		ChallengeGameFragment game = start(R.id.buttonExpert);
		assertEquals("Lifes 1", title());
		answer(false);
		answer(false);
		assertEquals("Lifes 1", title());
		// Expert starts with a single life, so the third miss takes it. The title goes from 1 to
		// 0, and a "You lost a Life" notice shows.
		answer(false);
		assertEquals("Lifes 0", title());
		assertTrue(screenText(activity.getWindow().getDecorView()).contains("You lost a Life"));
		// No question follows behind the Game Over dialog, to time out as a miss.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(11000));
		// currentQuest still being 3 after 11 s of idle time proves that no fourth question was
		// asked.
		assertEquals(3, game.currentQuest);
		finishGame("Eve");
		assertEquals("Eve|0|0|3|3|Expert Difficulty|0\n", highScores());
	}

	@Test
	public void livesLeftAfterTheLastQuestionAdd500EachAndTheResultIsAChallengeOne() throws Exception {
		addSongs(25);
		ChallengeGameFragment game = start(R.id.buttonBeginner);
		for (int i = 0; i < 3; i++)
			answer(false);
		// Three misses cost one life here and leave four.
		assertEquals("Lifes 4", title());
		int score = 0;
		for (int i = 3; i < 10; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
			// Each right answer is expected to add 50 plus five times perQuestionTime, read just
			// before the tap. If it read 18 each time, the seven answers would add 7 × 140 = 980,
			// and the four lives left would add 2000 more.
			score += 50 + 5 * game.perQuestionTime;
			answer(true);
		}
		// Behind the Game Over dialog no countdown runs on, to add a miss or a second bonus.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(21000));
		// The dialog's score counts the last answer too.
		assertEquals("Score " + (score + 4 * 500), text(latestDialog().getWindow().getDecorView(), R.id.textViewScore));
		finishGame("Bo");
		// Seven hits and three misses make up the ten questions, and the time column is left
		// unchecked.
		assertTrue(highScores().startsWith("Bo|" + (score + 4 * 500) + "|7|3|3|Beginner Difficulty|"));
	}

	@Test
	public void aTimeUpOnTheLastQuestionEndsTheGame() throws Exception {
		addSongs(25);
		chooseDifficulty(2, R.id.buttonCustom);
		AlertDialog settings = latestDialog();
		((SeekBar) settings.findViewById(R.id.seekBarquestions)).setProgress(1);
		((SeekBar) settings.findViewById(R.id.seekBarperquest)).setProgress(1);
		pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		waitForSongs();
		// With both bars at progress 1 the game has six questions: five are answered right here,
		// and the sixth is left to time out.
		for (int i = 0; i < 5; i++)
			answer(true);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6100));
		assertEquals("Game Over", shadowOf(latestDialog()).getTitle().toString());
		// More idle time before the name is entered must not add a second miss to the row.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(7000));
		finishGame("");
		assertEquals("Untitled|2500|5|1|3|Custom Difficulty|0\n", highScores());
	}

	@Test
	public void customGameTakesTheSettingsShownAndKeepsCountingDownAfterAPause() throws Exception {
		addSongs(25);
		chooseDifficulty(2, R.id.buttonCustom);
		((SeekBar) latestDialog().findViewById(R.id.seekBarperquest)).setProgress(1);
		pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		waitForSongs();
		ChallengeGameFragment game = screen(ChallengeGameFragment.class);
		// The other bars were left as they show: 5 questions, 20 s of each song, 5 lives.
		assertEquals("Lifes 5", title());
		assertEquals(5, game.questionNo);

		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
		controller.pause().resume();
		// 2000 ms before the pause and 4100 ms after it make the same 6100 ms that timed out a
		// question in the test above. This shows that the pause did not reset the countdown.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4100));
		assertEquals(1, game.wrongCount);
		assertEquals(2, game.currentQuest);
		// The time-up cut the song short, and the next question's song plays.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(game.myMusic).getState());
	}

	@Test
	public void expertGameAsksAllTwentySongsAndALongerCustomGameIsRefused() throws Exception {
		addSongs(20);
		ChallengeGameFragment game = start(R.id.buttonExpert);
		// Exactly 20 songs are stored, so the last picks have one song left each. boundedDraws
		// makes a pick loop that cannot find an unasked song fail the test instead of hanging it.
		game.generator = boundedDraws();
		for (int i = 0; i < 20; i++)
			answer(true);
		finishGame("Cy");
		assertTrue(highScores().matches("Cy\\|\\d+\\|20\\|0\\|3\\|Expert Difficulty\\|\\d+\n"));

		// Finishing the game returns to the Challenge difficulty screen, so its Custom button can
		// be tapped directly.
		click(R.id.buttonCustom);
		((SeekBar) latestDialog().findViewById(R.id.seekBarquestions)).setProgress(16);
		pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		waitForSongs();
		assertEquals("Sorry You have too few songs on your Device to play this game.",
				shadowOf(latestDialog()).getMessage().toString());
	}

	@Test
	public void customGameStartsWithTheLivesChosenAndBackLeavesAtOnce() throws Exception {
		addSongs(25);
		chooseDifficulty(2, R.id.buttonCustom);
		AlertDialog settings = latestDialog();
		((SeekBar) settings.findViewById(R.id.seekBarquestions)).setProgress(10);
		((SeekBar) settings.findViewById(R.id.seekBarlifes)).setProgress(2);
		// The lives bar shows its value before the game starts, and the game then takes the same
		// number, 7.
		assertEquals("Value: 7", text(settings.getWindow().getDecorView(), R.id.textViewLifesVal));
		pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		waitForSongs();
		assertEquals("Lifes 7", title());

		// Unlike the games in SavedGameTest, Back here goes straight to the difficulty screen
		// without a save prompt.
		activity.onBackPressed();
		settle();
		assertTrue(screen(Object.class) instanceof ChallengeDifficultySelectFragment);
	}

	@Test
	public void tooFewSongsAsksNoQuestion() throws Exception {
		addSongs(19);
		ChallengeGameFragment game = start(R.id.buttonBeginner);
		assertEquals("Sorry You have too few songs on your Device to play this game.",
				shadowOf(latestDialog()).getMessage().toString());
		// The refused game has drawn no question at all.
		assertTrue(game.questionList.isEmpty());
	}
}
