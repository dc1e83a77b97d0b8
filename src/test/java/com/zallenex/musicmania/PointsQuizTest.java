/*
 * Plays the Points quiz (category 1) through the base class: chooseDifficulty(0, …) opens the
 * first action-bar screen, and answer() taps a title and waits out the pause. The tests check the
 * song player's state, the button colours after a tap, the counters and score shown, the Game Over
 * dialog, and the stored high-score row. Points rows store null as their time.
 */
package com.zallenex.musicmania;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.SeekBar;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PointsQuizTest extends AppTestBase {

	ArcadeGameFragment start(int difficultyButton) throws Exception {
		chooseDifficulty(0, difficultyButton);
		waitForSongs();
		return screen(ArcadeGameFragment.class);
	}

	int backgroundOf(int index) {
		// Returns the resource id that a button's current background was created from, so its
		// colour can be compared by drawable.
		return shadowOf(activity.findViewById(BUTTONS[index]).getBackground()).getCreatedFromResId();
	}

	@Test
	public void beginnerGameIsPlayedToItsEndAndRecorded() throws Exception {
		addSongs(25);
		ArcadeGameFragment game = start(R.id.buttonBeginner);

		Set<String> titles = new HashSet<String>();
		for (int id : BUTTONS)
			titles.add(text(activity.getWindow().getDecorView(), id));
		assertEquals(5, titles.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(game.myMusic).getState());
		// Beginner plays each song for 20 seconds.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
		// After the play time, the player is back in IDLE.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(game.myMusic).getState());

		int right = rightButton();
		int wrong = (right + 1) % 5;
		click(BUTTONS[wrong]);
		// A wrong tap marks the right title green and the picked one red until the next question
		// resets them.
		assertEquals(R.drawable.questionbuttongreen, backgroundOf(right));
		assertEquals(R.drawable.questionbuttonred, backgroundOf(wrong));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		settle();
		assertEquals(R.drawable.questionbutton, backgroundOf(wrong));

		for (int i = 1; i < 10; i++)
			answer(i % 2 == 0);
		assertEquals("Correct- 4", text(activity.getWindow().getDecorView(), R.id.textViewCorrect));
		assertEquals("Wrong- 6", text(activity.getWindow().getDecorView(), R.id.textViewWrong));
		assertEquals("Score 200", text(latestDialog().getWindow().getDecorView(), R.id.textViewScore));
		finishGame("Ann");

		assertEquals("Ann|200|4|6|1|Beginner Difficulty|null\n", highScores());
		assertTrue(screen(Object.class) instanceof ArcadeDifficultySelectFragment);
	}

	@Test
	public void customGameUsesItsSettingsAndAnEmptyNameIsUntitled() throws Exception {
		addSongs(25);
		chooseDifficulty(0, R.id.buttonCustom);
		AlertDialog settings = latestDialog();
		((SeekBar) settings.findViewById(R.id.seekBarquestions)).setProgress(1);
		// Progress 1 on the questions bar shows six questions.
		assertEquals("Value: 6", text(settings.getWindow().getDecorView(), R.id.textViewQuestionsVal));
		// The play time bar is left as it shows.
		assertEquals("Value: 20", text(settings.getWindow().getDecorView(), R.id.textViewPlayVal));
		pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		waitForSongs();
		assertEquals(20, screen(ArcadeGameFragment.class).playtime);

		for (int i = 0; i < 6; i++)
			answer(true);
		finishGame("");

		// All six answers were right, yet the stored score is 0, and an empty name is stored as
		// "Untitled".
		assertEquals("Untitled|0|6|0|1|Custom Difficulty|null\n", highScores());
	}

	@Test
	public void expertGameAsksAllTwentySongsAndGoesOnAfterTheAppIsLeftBetweenQuestions() throws Exception {
		addSongs(20);
		// With exactly 20 songs, the last questions have one unasked song left each. boundedDraws
		// turns a pick loop that never finds it into a failure instead of a hang.
		start(R.id.buttonExpert).generator = boundedDraws();
		answerTwentyLeavingTheAppAfterTheFirst();
		finishGame("Al");
		// Twenty right answers store 4000.
		assertEquals("Al|4000|20|0|1|Expert Difficulty|null\n", highScores());
	}

	@Test
	public void tooFewSongsEndsTheGameAndQuitClosesTheApp() throws Exception {
		addSongs(19);
		start(R.id.buttonExpert);
		assertEquals("Sorry You have too few songs on your Device to play this game.",
				shadowOf(latestDialog()).getMessage().toString());
		// The negative button of the too-few-songs dialog finishes the activity.
		pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}
}
