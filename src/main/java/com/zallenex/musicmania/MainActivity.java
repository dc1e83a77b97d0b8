package com.zallenex.musicmania;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

/**
 * Hosts every screen in R.id.mainFragment: the statistics start screen first, the difficulty
 * screens and the high scores from the action bar, each on the back stack.
 */
public class MainActivity extends SherlockFragmentActivity {

	// Action-bar items, by item id.
	static final String[] SCREENS = { MyConstants.ArcadeGame, MyConstants.TimedGame,
			MyConstants.ChallengeGame, "High Score" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.main);
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.mainFragment, new StartFragment()).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < SCREENS.length; i++)
			menu.add(Menu.NONE, i, i, SCREENS[i]).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MySherlockFragment screen;
		switch (item.getItemId()) {
		case 0:
			screen = new ArcadeDifficultySelectFragment();
			break;
		case 1:
			screen = new TimedDifficultySelectFragment();
			break;
		case 2:
			screen = new ChallengeDifficultySelectFragment();
			break;
		case 3:
			screen = new HighScoreFragment();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, screen)
				.addToBackStack(null).commit();
		return true;
	}

	/**
	 * The current screen decides what Back does (a game offers to save first) while there is a
	 * screen to go back to; on the start screen Back leaves the app.
	 */
	@Override
	public void onBackPressed() {
		FragmentManager manager = getSupportFragmentManager();
		if (manager.getBackStackEntryCount() > 0)
			((MySherlockFragment) manager.findFragmentById(R.id.mainFragment)).onBackPressed();
		else
			super.onBackPressed();
	}
}
