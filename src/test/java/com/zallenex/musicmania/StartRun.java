package com.zallenex.musicmania;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, with songs in the media store, and prints what the
 * screens show: the statistics start screen, then the first question of a Points quiz.
 * Run it with the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun extends AppTestBase {

	@Test
	public void run() throws Exception {
		addSongs(30);
		launch();
		System.out.println("== Start screen\n" + screenText(activity.getWindow().getDecorView()));
		openScreen(0);
		click(R.id.buttonBeginner);
		waitForSongs();
		System.out.println("== Points Quiz, Beginner\n" + screenText(activity.getWindow().getDecorView()));
	}
}
