/*
 * Lets the player choose an arcade difficulty and opens the arcade game fragment with a Bundle of
 * settings. Each difficulty button opens the database and checks for a saved game for that
 * difficulty. If there is none, the game starts at once; otherwise a dialog offers to continue,
 * which copies the saved counters and lists into the Bundle, or to start anew, which first writes
 * saved = 0. The custom choice adds a settings dialog whose two seek bars keep questionNo and
 * playtime current through onProgressChanged. The database stays open from the button press until
 * the chosen path closes it.
 */
package com.zallenex.musicmania;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Listens both to the four difficulty buttons and to the two seek bars that the custom settings
 * dialog creates on each custom press.
 */
public class ArcadeDifficultySelectFragment extends MySherlockFragment
		implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	Button beginner, intermediate, expert, custom;
	View layout;
	Intent i;
	SeekBar questions, time;
	TextView valQuestions, valPlaytime;
	/**
	 * Always the matching bar's progress plus 5, as set in onProgressChanged, and read when a
	 * custom game is launched.
	 */
	int questionNo, playtime;
	Database db;
	/**
	 * Written on every difficulty press and cleared by any New Game button before the game starts.
	 */
	boolean savedGame;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.arcadedifficulty, container, false);
		beginner = (Button) layout.findViewById(R.id.buttonBeginner);
		intermediate = (Button) layout.findViewById(R.id.buttonIntermediate);
		expert = (Button) layout.findViewById(R.id.buttonExpert);
		custom = (Button) layout.findViewById(R.id.buttonCustom);
		beginner.setOnClickListener(this);
		intermediate.setOnClickListener(this);
		expert.setOnClickListener(this);
		custom.setOnClickListener(this);
		// Created once per view; each button press opens it again, so every path out of onClick
		// must close it.
		db = new Database(getActivity());
		getSherlockActivity().getSupportActionBar().setTitle("Arcade Game");
		return layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonBeginner:
			// The connection is left open while the dialog waits, so that New Game can still write
			// and Continue can still read before each closes it.
			db.open();
			savedGame = db.checkSavedGame(MyConstants.ArcadeGameId,
					MyConstants.DifficultyBeginner);
			Log.d("Save Game", "Save " + savedGame);
			// Final so that the dialog listeners, which run after onClick returns, can still add
			// to it.
			final Bundle b = new Bundle();
			b.putString("Difficulty", MyConstants.DifficultyBeginner);
			b.putString("Category", MyConstants.ArcadeGame);
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle("Saved Game");
			dialog.setMessage("There is a saved progress for Your Game."
					+ "Do you want to continue your saved game or start a new game?");
			// Without this, dismissing the dialog would skip both buttons, and with them the only
			// db.close() calls on this path.
			dialog.setCancelable(false);
			dialog.setPositiveButton("New Game",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							savedGame = false;
							ContentValues cv = new ContentValues();
							// Only the saved flag is written; the fresh Bundle carries just
							// Difficulty and Category.
							cv.put("saved", 0);
							db.saveGame(cv, MyConstants.ArcadeGameId,
									MyConstants.DifficultyBeginner);
							db.close();
							startGame(b);
						}
					});
			dialog.setNegativeButton("Continue",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The row must hold all four counters: getAsInteger returns null for a
							// missing key, and unboxing it for putInt would throw.
							ContentValues cv = db.getSavedGame(
									MyConstants.ArcadeGameId,
									MyConstants.DifficultyBeginner);
							db.close();
							Log.d("Value", "Blacklist " + cv.getAsString("blacklist"));
							Log.d("Value", "Questlist " + cv.getAsString("questionsasked"));
							b.putBoolean("Save", true);
							// The lists are stored as strings and rebuilt here. For example, a
							// stored "[4, 9]" gives [4, 9].
							b.putIntegerArrayList("Blacklist",
									stringToList(cv.getAsString("blacklist")));
							b.putIntegerArrayList("QAsked",
									stringToList(cv
											.getAsString("questionsasked")));
							b.putInt("QNo", cv.getAsInteger("noofquest"));
							b.putInt("Hits", cv.getAsInteger("correct"));
							b.putInt("Misses", cv.getAsInteger("misses"));
							b.putInt("Score", cv.getAsInteger("score"));
							startGame(b);
						}
					});
			// With no saved game there is no choice to make, so the connection is closed here and
			// the dialog is never shown.
			if (!savedGame){
				db.close();
				startGame(b);
			}
			else
				dialog.show();

			break;
		// Same flow as the beginner case, keyed by the intermediate constant.
		case R.id.buttonIntermediate:
			db.open();
			savedGame = db.checkSavedGame(MyConstants.ArcadeGameId,
					MyConstants.DifficultyIntermediate);
			final Bundle b1 = new Bundle();
			b1.putString("Difficulty", MyConstants.DifficultyIntermediate);
			b1.putString("Category", MyConstants.ArcadeGame);
			AlertDialog.Builder dialog1 = new AlertDialog.Builder(getActivity());
			dialog1.setTitle("Saved Game");
			dialog1.setMessage("There is a saved progress for Your Game."
					+ "Do you want to continue your saved game or start a new game?");
			dialog1.setCancelable(false);
			dialog1.setPositiveButton("New Game",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							savedGame = false;
							ContentValues cv = new ContentValues();
							cv.put("saved", 0);
							db.saveGame(cv, MyConstants.ArcadeGameId,
									MyConstants.DifficultyIntermediate);
							db.close();
							startGame(b1);
						}
					});
			dialog1.setNegativeButton("Continue",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ContentValues cv = db.getSavedGame(
									MyConstants.ArcadeGameId,
									MyConstants.DifficultyIntermediate);
							db.close();
							Log.d("Value", "Blacklist " + cv.getAsString("blacklist"));
							Log.d("Value", "Questlist " + cv.getAsString("questionsasked"));
							b1.putBoolean("Save", true);
							b1.putIntegerArrayList("Blacklist",
									stringToList(cv.getAsString("blacklist")));
							b1.putIntegerArrayList("QAsked",
									stringToList(cv
											.getAsString("questionsasked")));
							b1.putInt("QNo", cv.getAsInteger("noofquest"));
							b1.putInt("Hits", cv.getAsInteger("correct"));
							b1.putInt("Misses", cv.getAsInteger("misses"));
							b1.putInt("Score", cv.getAsInteger("score"));
							startGame(b1);
						}
					});
			if (!savedGame){
				db.close();
				startGame(b1);
			}
			else
				dialog1.show();

			break;
		// Same flow as the beginner case, keyed by the expert constant.
		case R.id.buttonExpert:
			db.open();
			savedGame = db.checkSavedGame(MyConstants.ArcadeGameId,
					MyConstants.DifficultyExpert);
			final Bundle b11 = new Bundle();
			b11.putString("Difficulty", MyConstants.DifficultyExpert);
			b11.putString("Category", MyConstants.ArcadeGame);
			AlertDialog.Builder dialog11 = new AlertDialog.Builder(getActivity());
			dialog11.setTitle("Saved Game");
			dialog11.setMessage("There is a saved progress for Your Game."
					+ "Do you want to continue your saved game or start a new game?");
			dialog11.setCancelable(false);
			dialog11.setPositiveButton("New Game",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							savedGame = false;
							ContentValues cv = new ContentValues();
							cv.put("saved", 0);
							db.saveGame(cv, MyConstants.ArcadeGameId,
									MyConstants.DifficultyExpert);
							db.close();
							startGame(b11);
						}
					});
			dialog11.setNegativeButton("Continue",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ContentValues cv = db.getSavedGame(
									MyConstants.ArcadeGameId,
									MyConstants.DifficultyExpert);
							db.close();
							Log.d("Value", "Blacklist " + cv.getAsString("blacklist"));
							Log.d("Value", "Questlist " + cv.getAsString("questionsasked"));
							b11.putBoolean("Save", true);
							b11.putIntegerArrayList("Blacklist",
									stringToList(cv.getAsString("blacklist")));
							b11.putIntegerArrayList("QAsked",
									stringToList(cv
											.getAsString("questionsasked")));
							b11.putInt("QNo", cv.getAsInteger("noofquest"));
							b11.putInt("Hits", cv.getAsInteger("correct"));
							b11.putInt("Misses", cv.getAsInteger("misses"));
							b11.putInt("Score", cv.getAsInteger("score"));
							startGame(b11);
						}
					});
			if (!savedGame){
				db.close();
				startGame(b11);
			}
			else
				dialog11.show();

			break;
		// Custom differs from the other three: New Game opens the settings dialog instead of
		// starting, and Continue restores no saved counters.
		case R.id.buttonCustom:
			db.open();
			savedGame = db.checkSavedGame(MyConstants.ArcadeGameId,
					MyConstants.DifficultyCustom);
			final Bundle b2 = new Bundle();
			b2.putString("Difficulty", MyConstants.DifficultyCustom);
			b2.putString("Category", MyConstants.ArcadeGame);
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.customselectionarcade, null);
			questions = (SeekBar) view.findViewById(R.id.seekBarquestions);
			time = (SeekBar) view.findViewById(R.id.seekBarplay);
			// After the +5 offset in onProgressChanged, questions range from 5 to 65 and play time
			// from 5 to 305.
			questions.setMax(60);
			time.setMax(300);

			// Progress 15 shows as 20. The questions bar keeps whatever progress the layout gives
			// it.
			time.setProgress(15);
			questions.setOnSeekBarChangeListener(this);
			time.setOnSeekBarChangeListener(this);
			valQuestions = (TextView) view
					.findViewById(R.id.textViewQuestionsVal);
			valPlaytime = (TextView) view.findViewById(R.id.textViewPlayVal);
			// The values start as the bars show them, so Ok without moving a bar uses them.
			onProgressChanged(questions, questions.getProgress(), false);
			onProgressChanged(time, time.getProgress(), false);
			// The builder is built before the saved-game check because both the no-save path and
			// New Game show it.
			final AlertDialog.Builder custom = new AlertDialog.Builder(
					getActivity());
			custom.setView(view);
			custom.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Bundle b = new Bundle();
							b.putString("Difficulty",
									MyConstants.DifficultyCustom);
							b.putString("Category", MyConstants.ArcadeGame);
							// Read at click time, so the bars' last positions decide the game. For
							// example, moving the time bar to 40 sends PlayTime 45.
							b.putInt("Questions", questionNo);
							b.putInt("PlayTime", playtime);
							FragmentTransaction transaction = getActivity()
									.getSupportFragmentManager()
									.beginTransaction();
							ArcadeGameFragment currentFragment = new ArcadeGameFragment();
							currentFragment.setArguments(b);
							transaction.addToBackStack(null);
							transaction.replace(R.id.mainFragment,
									currentFragment);
							transaction.commit();
						}
					});
			// Nothing to release here: both paths that show this dialog have already closed the
			// database.
			custom.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			custom.setTitle("Custom Selection");
			AlertDialog.Builder dialogcustom = new AlertDialog.Builder(getActivity());
			dialogcustom.setTitle("Saved Game");
			dialogcustom.setMessage("There is a saved progress for Your Game."
					+ "Do you want to continue your saved game or start a new game?");
			dialogcustom.setCancelable(false);
			dialogcustom.setPositiveButton("New Game",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							savedGame = false;
							ContentValues cv = new ContentValues();
							cv.put("saved", 0);
							db.saveGame(cv, MyConstants.ArcadeGameId,
									MyConstants.DifficultyCustom);
							db.close();
							custom.show();
						}
					});
			dialogcustom.setNegativeButton("Continue",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The settings dialog has not been shown on this path, so questionNo
							// and playtime still hold the starting bar values, e.g. playtime 20
							// from progress 15.
							db.close();
							Bundle b = new Bundle();
							b.putString("Difficulty", "Custom");
							b.putString("Category", MyConstants.ArcadeGame);
							b.putInt("Questions", questionNo);
							b.putInt("PlayTime", playtime);
							FragmentTransaction transaction = getActivity()
									.getSupportFragmentManager()
									.beginTransaction();
							ArcadeGameFragment currentFragment = new ArcadeGameFragment();
							currentFragment.setArguments(b);
							transaction.addToBackStack(null);
							transaction.replace(R.id.mainFragment,
									currentFragment);
							transaction.commit();
						}
					});
			if (!savedGame) {
				db.close();
				custom.show();
			} else
				dialogcustom.show();
			break;
		}
	}

	/**
	 * Replaces whatever is in mainFragment and records the step on the back stack, so Back returns
	 * to this selection screen.
	 */
	private void startGame(Bundle b) {
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		ArcadeGameFragment currentFragment = new ArcadeGameFragment();
		currentFragment.setArguments(b);
		transaction.addToBackStack(null);
		transaction.replace(R.id.mainFragment, currentFragment);
		transaction.commit();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only the two custom bars are handled, and any other id is ignored. The text views used
		// here exist only after a custom press has inflated its dialog.
		switch (seekBar.getId()) {
		case R.id.seekBarquestions:
			// For example, progress 0 gives 5 questions and progress 60 gives 65.
			questionNo = progress + 5;
			valQuestions.setText("Value: " + questionNo);
			break;

		case R.id.seekBarplay:
			playtime = progress + 5;
			valPlaytime.setText("Value: " + playtime);
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Reads the bracketed, comma-and-space form that ArrayList.toString writes. For example, "[3,
	 * 7, 12]" is cut to "3, 7, 12" and split into 3, 7 and 12. A null input gives an empty list.
	 */
	public static ArrayList<Integer> stringToList(String input){
		ArrayList<Integer> list;
		if (input != null) {
			// The first and last characters are dropped unchecked, so the input must be at least
			// two characters long.
			String[] elements = input.substring(1, input.length() - 1).split(", ");
			list = new ArrayList<Integer>(elements.length);
			for (String item : elements) {
				// "[]" leaves an empty string, which split turns into one empty element. Skipping
				// it yields an empty list. Any other non-numeric element makes Integer.valueOf
				// throw NumberFormatException.
				if (!item.contentEquals(""))
					list.add(Integer.valueOf(item));
			}
			return list;
		} else {
			list = new ArrayList<Integer>();
			return list;
		}
	}
}
