package com.zallenex.musicmania;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host part of the tests: songs in Robolectric's media store, a player that knows every
 * path, MainActivity started as a user starts it, and the app's queued work run in order.
 */
abstract class AppTestBase {

	final PausedExecutorService executor = new PausedExecutorService();
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void setUpHost() {
		ShadowPausedAsyncTask.overrideExecutor(executor);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		// A call in the wrong state fails as on a device.
		ShadowMediaPlayer.setCreateListener(
				(player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// The songs are on the device's mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static void addSongs(int count) {
		for (int i = 0; i < count; i++) {
			ContentValues song = new ContentValues();
			song.put(MediaStore.Audio.Media.TITLE, "Song " + i);
			song.put(MediaStore.Audio.Media.DISPLAY_NAME, "song" + i + ".mp3");
			song.put(MediaStore.Audio.Media.DURATION, 180000);
			song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
			song.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
			RuntimeEnvironment.getApplication().getContentResolver()
					.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
		}
	}

	/** Stores one finished game the way the games' SaveScore does. */
	static void addHighScore(int category, String difficulty, String name, int score, int hits,
			int misses, int time) {
		ContentValues cv = new ContentValues();
		cv.put("categ", category);
		cv.put("difficulty", difficulty);
		cv.put("name", name);
		cv.put("score", score);
		cv.put("correct", hits);
		cv.put("misses", misses);
		cv.put("time", time);
		Database db = new Database(RuntimeEnvironment.getApplication()).open();
		db.updateHighScore(cv);
		db.close();
	}

	MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).create().start();
		// The start screen's task fills its views before they are laid out, as on a device.
		settle();
		activity = controller.postCreate(null).resume().visible().get();
		settle();
		return activity;
	}

	/** Runs the queued background tasks and the main looper until both are quiet. */
	void settle() {
		do {
			shadowOf(getMainLooper()).idle();
		} while (executor.runAll() > 0);
		shadowOf(getMainLooper()).idle();
	}

	/** Starts the app and taps a button of the difficulty screen MainActivity.SCREENS[screen]. */
	void chooseDifficulty(int screen, int button) {
		launch();
		openScreen(screen);
		click(button);
	}

	/** Waits until the quiz shown has its songs from the media store. */
	void waitForSongs() throws InterruptedException {
		waitFor(() -> {
			Object game = screen(Object.class);
			if (game instanceof ArcadeGameFragment)
				return ((ArcadeGameFragment) game).musicCursor != null;
			if (game instanceof TimedGameFragment)
				return ((TimedGameFragment) game).musicCursor != null;
			return game instanceof ChallengeGameFragment && ((ChallengeGameFragment) game).musicCursor != null;
		});
	}

	/** Waits for work on threads of the app's own (the song loader's) until done holds. */
	void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			settle();
			Thread.sleep(10);
		}
		settle();
		if (!done.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/** Taps the action-bar item of MainActivity.SCREENS[index]. */
	void openScreen(int index) {
		shadowOf(activity).clickMenuItem(index);
		settle();
	}

	<T> T screen(Class<T> type) {
		return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment));
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	static final int[] BUTTONS = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 };

	/** The index of the current question's right answer, in whichever quiz is shown. */
	int rightButton() {
		Object game = screen(Object.class);
		if (game instanceof ArcadeGameFragment)
			return ((ArcadeGameFragment) game).correctNoValue;
		if (game instanceof TimedGameFragment)
			return ((TimedGameFragment) game).correctNoValue;
		return ((ChallengeGameFragment) game).correctNoValue;
	}

	/** Picks the right or a wrong title, then waits out the pause before the next question. */
	void answer(boolean right) {
		int pick = right ? rightButton() : (rightButton() + 1) % 5;
		click(BUTTONS[pick]);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		settle();
	}

	/**
	 * Answers the 20 questions of a game right, leaving the app before the second comes and
	 * returning to it.
	 */
	void answerTwentyLeavingTheAppAfterTheFirst() {
		click(BUTTONS[rightButton()]);
		controller.pause().stop();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		controller.start().resume();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		settle();
		for (int i = 1; i < 20; i++)
			answer(true);
	}

	/** A Random for a quiz's picks that fails the test where a pick loop would draw forever. */
	static Random boundedDraws() {
		return new Random() {
			int draws;

			@Override
			public int nextInt(int bound) {
				if (++draws > 100000)
					throw new AssertionError("no song left to pick");
				return super.nextInt(bound);
			}
		};
	}

	/** Types the name into the Game Over dialog and confirms it. */
	void finishGame(String name) {
		((EditText) latestDialog().findViewById(R.id.edName)).setText(name);
		pressDialogButton(AlertDialog.BUTTON_POSITIVE);
	}

	/** The stored results, one a line: name, score, hits, misses, category, difficulty, time. */
	static String highScores() {
		Cursor c = new Database(RuntimeEnvironment.getApplication()).open().getDatabase().rawQuery(
				"SELECT name, score, correct, misses, categ, difficulty, time FROM highscoreTable", null);
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext())
			for (int i = 0; i < c.getColumnCount(); i++)
				rows.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "|" : "\n");
		c.close();
		return rows.toString();
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	void pressDialogButton(int which) {
		latestDialog().getButton(which).performClick();
		settle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Every shown text below root, one a line: what the screen shows. */
	static String screenText(View root) {
		StringBuilder out = new StringBuilder();
		if (root.getVisibility() != View.VISIBLE)
			return "";
		if (root instanceof TextView && ((TextView) root).getText().length() > 0)
			out.append(((TextView) root).getText()).append('\n');
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.append(screenText(((ViewGroup) root).getChildAt(i)));
		return out.toString();
	}
}
