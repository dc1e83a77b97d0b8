/*
 * Checks saving and resuming games. Back in a game asks whether to save; on the next start at that
 * difficulty, a Saved Game dialog offers the save (negative button) or a new game (positive
 * button). Database.checkSavedGame tells whether a save exists for a category and difficulty.
 */
package com.zallenex.musicmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SavedGameTest extends AppTestBase {

	/** Back in a game, then the named button of the save dialog. */
	void leave(String button) {
		activity.onBackPressed();
		settle();
		assertEquals("Do you want to save your progress before exiting?",
				shadowOf(latestDialog()).getMessage().toString());
		// Any label other than "Save and Exit" presses the negative button, which leaves without
		// saving and drops any save.
		pressDialogButton(button.equals("Save and Exit") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
	}

	static boolean saved(int category, String difficulty) {
		return new Database(RuntimeEnvironment.getApplication()).open().checkSavedGame(category, difficulty);
	}

	@Test
	public void savedGameResumesAtTheQuestionOnScreenAndIsDroppedOnceFinished() throws Exception {
		addSongs(25);
		chooseDifficulty(0, R.id.buttonBeginner);
		waitForSongs();
		answer(true);
		answer(true);
		answer(false);
		// Copies the asked songs, including the question on screen when the game was left, so they
		// can be compared after the resume.
		ArrayList<Integer> asked = new ArrayList<Integer>(screen(ArcadeGameFragment.class).questionList);
		leave("Save and Exit");
		assertTrue(screen(Object.class) instanceof ArcadeDifficultySelectFragment);

		// Clears the remembered dialogs, so latestDialog() is the dialog this tap opens.
		ShadowAlertDialog.reset();
		click(R.id.buttonBeginner);
		assertEquals("Saved Game", shadowOf(latestDialog()).getTitle().toString());
		pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
		waitForSongs();
		ArcadeGameFragment game = screen(ArcadeGameFragment.class);
		assertEquals("Correct- 2", text(activity.getWindow().getDecorView(), R.id.textViewCorrect));
		// The save kept two hits and their 50 points each.
		assertEquals("Score 100", text(activity.getWindow().getDecorView(), R.id.textViewScore));
		assertEquals(4, game.currentQuest);
		// The first four asked songs come back in the same order, so the question left on screen
		// is asked again. The fifth song is a new pick, not one of them.
		assertEquals(asked, game.questionList.subList(0, 4));
		assertFalse(asked.contains(game.questionList.get(4)));
		ShadowAlertDialog.reset();
		for (int i = 3; i < 9; i++)
			answer(true);
		// After nine answered questions, no Game Over dialog has opened yet; the tenth answer ends
		// the game.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		answer(true);
		finishGame("Sam");
		// Nine hits at 50 points each make 450.
		assertTrue(highScores().startsWith("Sam|450|9|1|1|"));

		click(R.id.buttonBeginner);
		// A finished game leaves no save behind, so the next tap opens a fresh game with no Saved
		// Game dialog.
		assertEquals(0, screen(ArcadeGameFragment.class).correctCount);
	}

	@Test
	public void newGameClearsTheSaveAndStartsAfresh() throws Exception {
		addSongs(25);
		chooseDifficulty(0, R.id.buttonExpert);
		waitForSongs();
		answer(true);
		leave("Save and Exit");
		assertTrue(saved(1, MyConstants.DifficultyExpert));

		click(R.id.buttonExpert);
		// The positive button of the Saved Game dialog starts a new game and removes the save for
		// Expert Points.
		pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		waitForSongs();
		assertFalse(saved(1, MyConstants.DifficultyExpert));
		assertEquals(1, screen(ArcadeGameFragment.class).currentQuest);
		assertEquals(0, screen(ArcadeGameFragment.class).correctCount);
	}

	@Test
	public void challengeKeepsItsLivesAcrossASaveAndExitClearsIt() throws Exception {
		addSongs(25);
		chooseDifficulty(2, R.id.buttonIntermediate);
		waitForSongs();
		for (int i = 0; i < 3; i++)
			answer(false);
		leave("Save and Exit");

		click(R.id.buttonIntermediate);
		pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
		waitForSongs();
		// Three misses cost one life, and the resumed game shows that cost, along with the three
		// misses and the fourth question.
		assertEquals("Lifes 2", activity.getSupportActionBar().getTitle().toString());
		assertEquals("Wrong- 3", text(activity.getWindow().getDecorView(), R.id.textViewWrong));
		assertEquals(4, screen(ChallengeGameFragment.class).currentQuest);
		assertEquals(5, screen(ChallengeGameFragment.class).questionList.size());

		leave("Exit");
		// Exit without saving removes the Challenge save for Intermediate.
		assertFalse(saved(3, MyConstants.DifficultyIntermediate));
	}

	@Test
	public void askedSongsReadBackFromTheirSavedText() {
		ArrayList<Integer> asked = new ArrayList<Integer>(Arrays.asList(4, 17, 9));
		// Each difficulty screen reads back the text that List.toString writes.
		assertEquals(asked, ArcadeDifficultySelectFragment.stringToList(asked.toString()));
		assertEquals(asked, TimedDifficultySelectFragment.stringToList(asked.toString()));
		assertEquals(asked, ChallengeDifficultySelectFragment.stringToList(asked.toString()));
		assertTrue(ArcadeDifficultySelectFragment.stringToList("[]").isEmpty());
		// Both "[]" and null give an empty list.
		assertTrue(ArcadeDifficultySelectFragment.stringToList(null).isEmpty());
	}
}
