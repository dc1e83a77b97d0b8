/*
 * Lets the user pick a timed-game difficulty and starts TimedGameFragment with a Bundle that
 * describes the game. For each difficulty button, onClick opens the shared Database and asks
 * whether a saved game exists for the timed game at that difficulty. If none exists, the game
 * starts at once. Otherwise a dialog offers New Game, which resets the saved flag, or Continue,
 * which copies the stored progress into the bundle. The custom path also shows a seek-bar dialog:
 * onProgressChanged turns the bar positions into fields, and the Ok button reads those fields,
 * while stringToList turns stored list strings back into integer lists.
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
 * Acts as its own click listener for the four difficulty buttons and as the seek-bar listener for
 * the custom settings dialog.
 */
public class TimedDifficultySelectFragment extends MySherlockFragment implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	Button beginner;
	Button intermediate;
	Button expert;
	Button custom;
	View layout;
	SeekBar questions;
	SeekBar time;
	SeekBar perquestiontime;
	TextView valQuestions;
	TextView valPlaytime;
	TextView valPerQuesttime;
	/**
	 * Custom question count, total play time and per-question time, each written only by
	 * onProgressChanged as bar progress plus 5.
	 */
	int questionNo;
	int playtime;
	int perquesttime;
	Intent i;
	/**
	 * Created in onCreateView and opened on each click; the dialog listeners that outlive onClick
	 * close it once the user decides.
	 */
	Database db;
	/**
	 * Set fresh on every click from checkSavedGame; the New Game handlers reset it to false.
	 */
	boolean savedGame;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// map UI elements
		layout = inflater.inflate(R.layout.arcadedifficulty, container, false);
		beginner = (Button) layout.findViewById(R.id.buttonBeginner);
		intermediate = (Button) layout.findViewById(R.id.buttonIntermediate);
		expert = (Button) layout.findViewById(R.id.buttonExpert);
		custom = (Button) layout.findViewById(R.id.buttonCustom);
		beginner.setOnClickListener(this);
		intermediate.setOnClickListener(this);
		expert.setOnClickListener(this);
		custom.setOnClickListener(this);
		// A new Database helper is made each time the view is created, so it is tied to the
		// current activity.
		db = new Database(getActivity());
		getSherlockActivity().getSupportActionBar().setTitle("Timed Game");
		return layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonBeginner:
			// Must be opened before checkSavedGame, and it stays open so the Continue listener can
			// still read the saved row later.
			db.open();
			savedGame = db.checkSavedGame(
					MyConstants.TimedGameId,
					MyConstants.DifficultyBeginner);
			// Declared final so the anonymous listeners can capture it; it holds only Difficulty
			// and Category until Continue adds the saved progress.
			final Bundle bundle = new Bundle();
			bundle.putString("Difficulty", MyConstants.DifficultyBeginner);
			bundle.putString("Category", MyConstants.TimedGame);
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle("Saved Game");
			dialog.setMessage("There is a saved progress for Your Game."
					+ "Do you want to continue your saved game or start a new game?");
			dialog.setCancelable(false);

			// New Game writes 0 to the saved column for this game and difficulty before closing
			// the database, then starts with the bare bundle.
			dialog.setPositiveButton("New Game",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							savedGame = false;
							// clear the saved flag for this game
							ContentValues cv = new ContentValues();
							cv.put("saved", 0);
							db.saveGame(
									cv,
									MyConstants.TimedGameId,
									MyConstants.DifficultyBeginner);
							db.close();
							startGame(bundle);
						}
					});

			// The saved row is read before close because every later step uses only the returned
			// ContentValues.
			dialog.setNegativeButton("Continue",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// retrieve from db
							ContentValues cv = db
									.getSavedGame(
											MyConstants.TimedGameId,
											MyConstants.DifficultyBeginner);
							db.close();
							Log.d("Value", "Blacklist " + cv.getAsString("blacklist"));
							Log.d("Value", "Questlist " + cv.getAsString("questionsasked"));
							// Keys map from database columns to bundle names: blacklist→Blacklist,
							// questionsasked→QAsked, noofquest→QNo, correct→Hits, misses→Misses,
							// score→Score, time→Time.
							bundle.putBoolean("Save", true);
							bundle.putIntegerArrayList(
									"Blacklist",
									stringToList(cv
											.getAsString("blacklist")));
							bundle.putIntegerArrayList(
									"QAsked",
									stringToList(cv
											.getAsString("questionsasked")));
							// Each of these columns must be present, since getAsInteger returns an
							// Integer and a null one would fail when unboxed for putInt.
							bundle.putInt("QNo", cv.getAsInteger("noofquest"));
							bundle.putInt("Hits", cv.getAsInteger("correct"));
							bundle.putInt("Misses", cv.getAsInteger("misses"));
							bundle.putInt("Score", cv.getAsInteger("score"));
							bundle.putInt("Time", cv.getAsInteger("time"));
							startGame(bundle);
						}
					});
			// The database stays open while the dialog is shown; the no-save path closes it here, and
			// New Game or Continue once chosen.
			if (!savedGame) {
				db.close();
				startGame(bundle);
			} else {
				dialog.show();
			}
			break;

		// Same flow as Beginner, with the intermediate difficulty constant and its own bundle and
		// dialog.
		case R.id.buttonIntermediate:
			db.open();
			savedGame = db.checkSavedGame(
					MyConstants.TimedGameId,
					MyConstants.DifficultyIntermediate);
			final Bundle bundle1 = new Bundle();
			bundle1.putString("Difficulty", MyConstants.DifficultyIntermediate);
			bundle1.putString("Category", MyConstants.TimedGame);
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
							// clear the saved flag for this game
							ContentValues cv = new ContentValues();
							cv.put("saved", 0);
							db.saveGame(
									cv,
									MyConstants.TimedGameId,
									MyConstants.DifficultyIntermediate);
							db.close();
							startGame(bundle1);
						}
					});

			dialog1.setNegativeButton("Continue",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// retrieve from db
							ContentValues cv = db
									.getSavedGame(
											MyConstants.TimedGameId,
											MyConstants.DifficultyIntermediate);
							db.close();
							Log.d("Value", "Blacklist " + cv.getAsString("blacklist"));
							Log.d("Value", "Questlist " + cv.getAsString("questionsasked"));
							bundle1.putBoolean("Save", true);
							bundle1.putIntegerArrayList(
									"Blacklist",
									stringToList(cv
											.getAsString("blacklist")));
							bundle1.putIntegerArrayList(
									"QAsked",
									stringToList(cv
											.getAsString("questionsasked")));
							bundle1.putInt("QNo", cv.getAsInteger("noofquest"));
							bundle1.putInt("Hits", cv.getAsInteger("correct"));
							bundle1.putInt("Misses", cv.getAsInteger("misses"));
							bundle1.putInt("Score", cv.getAsInteger("score"));
							bundle1.putInt("Time", cv.getAsInteger("time"));
							startGame(bundle1);
						}
					});
			if (!savedGame) {
				db.close();
				startGame(bundle1);
			} else {
				dialog1.show();
			}
			break;

		// Same flow as Beginner, with the expert difficulty constant.
		case R.id.buttonExpert:
			db.open();
			savedGame = db.checkSavedGame(
					MyConstants.TimedGameId,
					MyConstants.DifficultyExpert);
			final Bundle bundle2 = new Bundle();
			bundle2.putString("Difficulty", MyConstants.DifficultyExpert);
			bundle2.putString("Category", MyConstants.TimedGame);
			AlertDialog.Builder dialog2 = new AlertDialog.Builder(getActivity());
			dialog2.setTitle("Saved Game");
			dialog2.setMessage("There is a saved progress for Your Game."
					+ "Do you want to continue your saved game or start a new game?");
			dialog2.setCancelable(false);

			dialog2.setPositiveButton("New Game",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							savedGame = false;
							// clear the saved flag for this game
							ContentValues cv = new ContentValues();
							cv.put("saved", 0);
							db.saveGame(
									cv,
									MyConstants.TimedGameId,
									MyConstants.DifficultyExpert);
							db.close();
							startGame(bundle2);
						}
					});

			dialog2.setNegativeButton("Continue",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// retrieve from db
							ContentValues cv = db
									.getSavedGame(
											MyConstants.TimedGameId,
											MyConstants.DifficultyExpert);
							db.close();
							Log.d("Value", "Blacklist " + cv.getAsString("blacklist"));
							Log.d("Value", "Questlist " + cv.getAsString("questionsasked"));
							bundle2.putBoolean("Save", true);
							bundle2.putIntegerArrayList(
									"Blacklist",
									stringToList(cv
											.getAsString("blacklist")));
							bundle2.putIntegerArrayList(
									"QAsked",
									stringToList(cv
											.getAsString("questionsasked")));
							bundle2.putInt("QNo", cv.getAsInteger("noofquest"));
							bundle2.putInt("Hits", cv.getAsInteger("correct"));
							bundle2.putInt("Misses", cv.getAsInteger("misses"));
							bundle2.putInt("Score", cv.getAsInteger("score"));
							bundle2.putInt("Time", cv.getAsInteger("time"));
							startGame(bundle2);
						}
					});
			if (!savedGame) {
				db.close();
				startGame(bundle2);
			} else {
				dialog2.show();
			}
			break;

		// Unlike the fixed levels, a new custom game does not start directly; it first passes
		// through the settings dialog built below.
		case R.id.buttonCustom:
			db.open();
			savedGame = db.checkSavedGame(
					MyConstants.TimedGameId,
					MyConstants.DifficultyCustom);
			final Bundle bundle3 = new Bundle();
			bundle3.putString("Difficulty", MyConstants.DifficultyCustom);
			bundle3.putString("Category", MyConstants.TimedGame);
			View view1 = getActivity().getLayoutInflater().inflate(
					R.layout.customselectiontimed, null);
			questions = (SeekBar) view1.findViewById(R.id.seekBarquestions);
			time = (SeekBar) view1.findViewById(R.id.seekBarplay);
			perquestiontime = (SeekBar) view1.findViewById(R.id.seekBarperquest);
			// Progress ranges map to values via the +5 offset: questions 0–60 give 5–65,
			// per-question 0–100 gives 5–105, and play 0–300 gives 5–305.
			questions.setMax(60);
			perquestiontime.setMax(100);
			time.setMax(300);
			// Listeners are attached only after these initial progresses are set, so questionNo,
			// playtime and perquesttime are read from the bars once their labels are found.
			time.setProgress(15);
			perquestiontime.setProgress(20);
			questions.setOnSeekBarChangeListener(this);
			time.setOnSeekBarChangeListener(this);
			perquestiontime.setOnSeekBarChangeListener(this);
			valQuestions = (TextView) view1.findViewById(R.id.textViewQuestionsVal);
			valPlaytime = (TextView) view1.findViewById(R.id.textViewPlayVal);
			valPerQuesttime = (TextView) view1.findViewById(R.id.textViewPerQuestTimeVal);
			// These calls go straight to the listener with fromUser false to fill the three fields
			// and labels. They must follow the findViewById calls for the labels, which
			// onProgressChanged writes to.
			onProgressChanged(questions, questions.getProgress(), false);
			onProgressChanged(time, time.getProgress(), false);
			onProgressChanged(perquestiontime, perquestiontime.getProgress(), false);
			// Shadows the custom button field; it is final because the New Game listener of the
			// saved-game dialog shows it.
			final AlertDialog.Builder custom = new AlertDialog.Builder(
					getActivity());
			custom.setView(view1);
			custom.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// A fresh bundle is built from the field values current when Ok is
							// pressed, so any bar moves made in the dialog are included; bundle3
							// is not used here.
							Bundle b1 = new Bundle();
							b1.putString("Difficulty", MyConstants.DifficultyCustom);
							b1.putString("Category", MyConstants.TimedGame);
							b1.putInt("Questions", questionNo);
							b1.putInt("PlayTime", playtime);
							b1.putInt("PerQuestionTime", perquesttime);
							FragmentTransaction transaction = getActivity()
									.getSupportFragmentManager()
									.beginTransaction();
							TimedGameFragment currentFragment = new TimedGameFragment();
							currentFragment.setArguments(b1);
							transaction.addToBackStack(null);
							transaction.replace(R.id.mainFragment,
									currentFragment);
							transaction.commit();

						}
					});
			// Cancel needs no cleanup because the database was already closed before this dialog
			// was shown.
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
							// clear the saved flag for this game
							ContentValues cv = new ContentValues();
							cv.put("saved", 0);
							db.saveGame(
									cv,
									MyConstants.TimedGameId,
									MyConstants.DifficultyCustom);
							db.close();
							custom.show();
						}
					});

			// The custom Continue closes the database without reading the saved row. It sends the
			// literal "Custom" plus Questions and PlayTime from the fields, which hold the values
			// set at 294–296 unless changed.
			dialogcustom.setNegativeButton("Continue",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							db.close();
							Bundle b1 = new Bundle();
							b1.putString("Difficulty", "Custom");
							b1.putString("Category", MyConstants.TimedGame);
							b1.putInt("Questions", questionNo);
							b1.putInt("PlayTime", playtime);
							FragmentTransaction transaction = getActivity()
									.getSupportFragmentManager()
									.beginTransaction();
							TimedGameFragment currentFragment = new TimedGameFragment();
							currentFragment.setArguments(b1);
							transaction.addToBackStack(null);
							transaction.replace(R.id.mainFragment,
									currentFragment);
							transaction.commit();
						}
					});
			// The branches are in the reverse order from the other cases but behave the same:
			// close and show the settings, or ask about the saved game first.
			if (savedGame) {
				dialogcustom.show();
			} else {
				db.close();
				custom.show();
			}
			break;
		}
	}

	/**
	 * Replaces whatever is in R.id.mainFragment with a new TimedGameFragment taking b as its
	 * arguments. Adding to the back stack lets Back return to this selection screen.
	 */
	private void startGame(Bundle b) {
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		TimedGameFragment currentFragment = new TimedGameFragment();
		currentFragment.setArguments(b);
		transaction.addToBackStack(null);
		transaction.replace(R.id.mainFragment, currentFragment);
		transaction.commit();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Dispatches on the bar's id, and all three bars add 5 so no value can be below 5. For
		// example, progress 15 on the play bar gives playtime 20, and its label reads "Value: 20".
		switch (seekBar.getId()) {
		case R.id.seekBarquestions:
			questionNo = progress + 5;
			valQuestions.setText("Value: " + questionNo);
			break;

		case R.id.seekBarplay:
			playtime = progress + 5;
			valPlaytime.setText("Value: " + playtime);
			break;

		case R.id.seekBarperquest:
			perquesttime = progress + 5;
			valPerQuesttime.setText("Value: " + perquesttime);
			break;
		}

	}

	/**
	 * No tracking is needed, since every value is updated on each progress change.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * No extra handling; the superclass decides what Back does.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Parses the bracketed comma-space form that ArrayList.toString produces. For example, "[3, 7,
	 * 12]" loses its first and last characters to become "3, 7, 12" and then splits into [3, 7,
	 * 12]. A null string yields an empty list, while an element that is not an integer makes
	 * Integer.valueOf throw.
	 */
	public static ArrayList<Integer> stringToList(String s) {
		if (s != null) {
			s = s.substring(1, s.length() - 1);
			String[] elements = s.split(", ");
			ArrayList<Integer> result = new ArrayList<Integer>(
					elements.length);
			for (String item : elements) {
				// For "[]" the stripped string is "", and splitting it gives one empty element, so
				// skipping it yields an empty list instead of a parse error.
				if (!item.contentEquals("")) {
					result.add(Integer.valueOf(item));
				}
			}

			return result;
		} else
			return new ArrayList<Integer>();
	}
}
