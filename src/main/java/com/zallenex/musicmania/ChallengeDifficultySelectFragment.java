/*
 * Lets the player pick a challenge difficulty, then opens ChallengeGameFragment in
 * R.id.mainFragment, either fresh or resumed from a stored save. Each button press opens Database
 * and asks whether a save exists for the challenge id and that difficulty. With no save, it closes
 * the database and starts at once. With a save, it shows a dialog that cannot be cancelled: New
 * Game clears the saved flag, while Continue copies the stored progress into the fragment
 * arguments. The custom button also shows seek bars whose listener, onProgressChanged, keeps four
 * int fields and their labels in step, and those fields become the arguments.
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

public class ChallengeDifficultySelectFragment extends MySherlockFragment implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
	Button beginner;
	Button intermediate;
	Button expert;
	Button custom;
	Intent i;
	View layout;
	Database db;
	/**
	 * Holds the result of the latest checkSavedGame call; the New Game handlers set it back to
	 * false.
	 */
	boolean savedGame;
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		layout = inflater.inflate(R.layout.arcadedifficulty,container,false);
		beginner = (Button) layout.findViewById(R.id.buttonBeginner);
		intermediate = (Button) layout.findViewById(R.id.buttonIntermediate);
		expert = (Button) layout.findViewById(R.id.buttonExpert);
		custom = (Button) layout.findViewById(R.id.buttonCustom);
		beginner.setOnClickListener(this);
		intermediate.setOnClickListener(this);
		expert.setOnClickListener(this);
		custom.setOnClickListener(this);
		// A new Database is made each time the view is created; onClick opens it per press, and
		// each path that leaves the press closes it.
		db = new Database(getActivity());
		getSherlockActivity().getSupportActionBar().setTitle("Challenge Game");
		return layout;
	}
	@Override
	public void onClick(View v) {
		// The beginner, intermediate and expert cases follow one pattern and differ only in the
		// difficulty constant; the custom case adds a settings dialog.
		switch(v.getId()){
		case R.id.buttonIntermediate:
			// The database must be open before checkSavedGame, and it stays open while the
			// saved-game dialog is up because both of its handlers still use it.
			db.open();
			savedGame = db.checkSavedGame(MyConstants.ChallengeGameId, MyConstants.DifficultyIntermediate);
			// Final so the anonymous handlers can add resume data to it; every path starts the
			// game with at least Difficulty and Category.
			final Bundle args = new Bundle();
			args.putString("Difficulty", MyConstants.DifficultyIntermediate);
			args.putString("Category", MyConstants.ChallengeGame);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Saved Game");
			builder.setMessage("There is a saved progress for Your Game.Do you want to continue your saved game or start a new game?");
			// Not cancellable, so the dialog can only end through one of its two buttons, and each
			// of them closes the database.
			builder.setCancelable(false);
			// Writes 0 to the saved column for this id and difficulty, closes the database and
			// starts with only Difficulty and Category.
			builder.setPositiveButton("New Game", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					savedGame = false;
					ContentValues cv = new ContentValues();
					cv.put("saved", 0);
					db.saveGame(cv, MyConstants.ChallengeGameId, MyConstants.DifficultyIntermediate);
					db.close();
					startGame(args);
					
					
				}
				
			});
			builder.setNegativeButton("Continue", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The row is read before close. Each integer key read below must hold a value,
					// because putInt unboxes the Integer and a null throws.
					ContentValues cv = db.getSavedGame(MyConstants.ChallengeGameId, MyConstants.DifficultyIntermediate);
					db.close();
					Log.d("Value", "Blacklist "+cv.getAsString("blacklist"));
					Log.d("Value", "Questlist "+cv.getAsString("questionsasked"));
					
					args.putBoolean("Save", true);
					// The lists are stored as strings in list form; stringToList turns them back
					// into Integer lists, and a null column gives an empty list.
					args.putIntegerArrayList("Blacklist", stringToList(cv.getAsString("blacklist")));
					args.putIntegerArrayList("QAsked", stringToList(cv.getAsString("questionsasked")));
					args.putInt("QNo", (cv.getAsInteger("noofquest")));
					args.putInt("Hits", (cv.getAsInteger("correct")));
					args.putInt("Misses", (cv.getAsInteger("misses")));
					args.putInt("Score", (cv.getAsInteger("score")));
					args.putInt("Time", (cv.getAsInteger("time")));
					args.putInt("Lives", (cv.getAsInteger("lives")));
					startGame(args);
				}
				
			});
			// With no save, no dialog will use the database, so it is closed before the game
			// starts.
			if(!savedGame){
				db.close();
				startGame(args);
			}
			else{
				builder.show();
			}
			
		break;
		// Same flow as the intermediate case, using DifficultyBeginner.
		case R.id.buttonBeginner:
			db.open();
			savedGame = db.checkSavedGame(MyConstants.ChallengeGameId, MyConstants.DifficultyBeginner);
			final Bundle args1 = new Bundle();
			args1.putString("Difficulty", MyConstants.DifficultyBeginner);
			args1.putString("Category", MyConstants.ChallengeGame);
			AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
			builder1.setTitle("Saved Game");
			builder1.setMessage("There is a saved progress for Your Game.Do you want to continue your saved game or start a new game?");
			builder1.setCancelable(false);
			builder1.setPositiveButton("New Game", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					savedGame = false;
					ContentValues cv = new ContentValues();
					cv.put("saved", 0);
					db.saveGame(cv, MyConstants.ChallengeGameId, MyConstants.DifficultyBeginner);
					db.close();
					startGame(args1);
					
					
				}
				
			});
			builder1.setNegativeButton("Continue", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ContentValues cv = db.getSavedGame(MyConstants.ChallengeGameId, MyConstants.DifficultyBeginner);
					db.close();
					Log.d("Value", "Blacklist "+cv.getAsString("blacklist"));
					Log.d("Value", "Questlist "+cv.getAsString("questionsasked"));
					
					args1.putBoolean("Save", true);
					args1.putIntegerArrayList("Blacklist", stringToList(cv.getAsString("blacklist")));
					args1.putIntegerArrayList("QAsked", stringToList(cv.getAsString("questionsasked")));
					args1.putInt("QNo", (cv.getAsInteger("noofquest")));
					args1.putInt("Hits", (cv.getAsInteger("correct")));
					args1.putInt("Misses", (cv.getAsInteger("misses")));
					args1.putInt("Score", (cv.getAsInteger("score")));
					args1.putInt("Time", (cv.getAsInteger("time")));
					args1.putInt("Lives", (cv.getAsInteger("lives")));
					startGame(args1);
				}
				
			});
			if(!savedGame){
				db.close();
				startGame(args1);
			}
			else{
				builder1.show();
			}
			
		break;
		// Same flow as the intermediate case, using DifficultyExpert.
		case R.id.buttonExpert:
			db.open();
			savedGame = db.checkSavedGame(MyConstants.ChallengeGameId, MyConstants.DifficultyExpert);
			final Bundle args2 = new Bundle();
			args2.putString("Difficulty", MyConstants.DifficultyExpert);
			args2.putString("Category", MyConstants.ChallengeGame);
			AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
			builder2.setTitle("Saved Game");
			builder2.setMessage("There is a saved progress for Your Game.Do you want to continue your saved game or start a new game?");
			builder2.setCancelable(false);
			builder2.setPositiveButton("New Game", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					savedGame = false;
					ContentValues cv = new ContentValues();
					cv.put("saved", 0);
					db.saveGame(cv, MyConstants.ChallengeGameId, MyConstants.DifficultyExpert);
					db.close();
					startGame(args2);
					
					
				}
				
			});
			builder2.setNegativeButton("Continue", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ContentValues cv = db.getSavedGame(MyConstants.ChallengeGameId, MyConstants.DifficultyExpert);
					db.close();
					Log.d("Value", "Blacklist "+cv.getAsString("blacklist"));
					Log.d("Value", "Questlist "+cv.getAsString("questionsasked"));
					
					args2.putBoolean("Save", true);
					args2.putIntegerArrayList("Blacklist", stringToList(cv.getAsString("blacklist")));
					args2.putIntegerArrayList("QAsked", stringToList(cv.getAsString("questionsasked")));
					args2.putInt("QNo", (cv.getAsInteger("noofquest")));
					args2.putInt("Hits", (cv.getAsInteger("correct")));
					args2.putInt("Misses", (cv.getAsInteger("misses")));
					args2.putInt("Score", (cv.getAsInteger("score")));
					args2.putInt("Time", (cv.getAsInteger("time")));
					args2.putInt("Lives", (cv.getAsInteger("lives")));
					startGame(args2);
				}
				
			});
			if(!savedGame){
				db.close();
				startGame(args2);
			}
			else{
				builder2.show();
			}
			
		break;
		// For a custom game, a saved game leads through the saved-game dialog. Both New Game and
		// the no-save path show the settings dialog, while Continue starts directly.
		case R.id.buttonCustom:
			db.open();
			savedGame = db.checkSavedGame(MyConstants.ChallengeGameId, MyConstants.DifficultyCustom);
			final Bundle args3 = new Bundle();
			args3.putString("Difficulty", MyConstants.DifficultyCustom);
			args3.putString("Category", MyConstants.ChallengeGame);
			// A null root is passed because the AlertDialog hosts this view.
			View customView = getActivity().getLayoutInflater().inflate(R.layout.customselectionchallenge, null);
			questions = (SeekBar) customView.findViewById(R.id.seekBarquestions);
			time = (SeekBar) customView.findViewById(R.id.seekBarplay);
			perquestiontime = (SeekBar) customView.findViewById(R.id.seekBarperquest);
			lifes = (SeekBar) customView.findViewById(R.id.seekBarlifes);
			// Each value is progress + 5, so these maxima give 5..65 questions, 5..105
			// per-question time and 5..305 play time.
			questions.setMax(60);
			perquestiontime.setMax(100);
			time.setMax(300);
			// These calls run before the listeners are attached on the lines below, so the values
			// are read from the bars once their labels are found.
			time.setProgress(15);
			perquestiontime.setProgress(20);
			questions.setOnSeekBarChangeListener(this);
			time.setOnSeekBarChangeListener(this);
			perquestiontime.setOnSeekBarChangeListener(this);
			lifes.setOnSeekBarChangeListener(this);
			valQuestions = (TextView) customView.findViewById(R.id.textViewQuestionsVal);
			valPlaytime = (TextView) customView.findViewById(R.id.textViewPlayVal);
			valPerQuesttime = (TextView) customView.findViewById(R.id.textViewPerQuestTimeVal);
			valLifes = (TextView) customView.findViewById(R.id.textViewLifesVal);
			// Calling the listener by hand fills the fields and labels from the start progress.
			// Time progress 15 gives playtime 20 and per-question progress 20 gives perquesttime
			// 25. The questions call also sets the lives maximum to questionNo/3.
			onProgressChanged(questions, questions.getProgress(), false);
			onProgressChanged(time, time.getProgress(), false);
			onProgressChanged(perquestiontime, perquestiontime.getProgress(), false);
			onProgressChanged(lifes, lifes.getProgress(), false);
			// Replaces the lives maximum that the questions call above derived, until the
			// questions bar next moves.
			lifes.setMax(20);
			// This local shadows the custom Button field inside this case.
			final AlertDialog.Builder custom = new AlertDialog.Builder(getActivity());
			custom.setView(customView);
			custom.setPositiveButton("Ok", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
										// A fresh bundle is built from the four fields as they
										// stand when Ok is pressed, so it reflects the player's
										// last moves of the bars.
										Bundle args = new Bundle();
										args.putString("Difficulty", MyConstants.DifficultyCustom);
										args.putString("Category", MyConstants.ChallengeGame);
										args.putInt("Questions", questionNo);
										args.putInt("PlayTime", playtime);
										args.putInt("PerQuestionTime", perquesttime);
										args.putInt("Lives", lifeno);
										FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
										ChallengeGameFragment currentFragment = new ChallengeGameFragment();
										currentFragment.setArguments(args);
										transaction.addToBackStack(null);
										transaction.replace(R.id.mainFragment, currentFragment);
										transaction.commit();
										
				}
				
			});
			// The dialog just dismisses; the database is already closed on every path that reaches
			// custom.show.
			custom.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
				
			});
			custom.setTitle("Custom Selection");
			AlertDialog.Builder dialogcustom = new AlertDialog.Builder(getActivity());
			dialogcustom.setTitle("Saved Game");
			dialogcustom.setMessage("There is a saved progress for Your Game.Do you want to continue your saved game or start a new game?");
			dialogcustom.setCancelable(false);
			// Unlike the preset cases, clearing the save leads to the settings dialog instead of
			// starting the game directly.
			dialogcustom.setPositiveButton("New Game", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					savedGame = false;
					ContentValues cv = new ContentValues();
					cv.put("saved", 0);
					db.saveGame(cv, MyConstants.ChallengeGameId, MyConstants.DifficultyCustom);
					db.close();
					custom.show();
					
					
				}
				
			});
			dialogcustom.setNegativeButton("Continue", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Starts with the fields as the onProgressChanged calls above left them, since
					// the settings dialog has not been shown; no saved row is read here.
					db.close();
					Bundle args = new Bundle();
					args.putString("Difficulty", MyConstants.DifficultyCustom);
					args.putString("Category", MyConstants.ChallengeGame);
					args.putInt("Questions", questionNo);
					args.putInt("PlayTime", playtime);
					args.putInt("PerQuestionTime", perquesttime);
					args.putInt("Lives", lifeno);
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					ChallengeGameFragment currentFragment = new ChallengeGameFragment();
					currentFragment.setArguments(args);
					transaction.addToBackStack(null);
					transaction.replace(R.id.mainFragment, currentFragment);
					transaction.commit();
					
					
				}
				
			});
			// With a save, the database stays open until a button in dialogcustom is pressed.
			if(savedGame){
				dialogcustom.show();
			}
			else{
				db.close();
				custom.show();
			}
			
		break;
		}
		
		
		
		
	}
	/**
	 * Swaps the game fragment into R.id.mainFragment and adds the change to the back stack, so
	 * Back returns to this screen.
	 */
	private void startGame(Bundle b){
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		ChallengeGameFragment currentFragment = new ChallengeGameFragment();
		currentFragment.setArguments(b);
		transaction.addToBackStack(null);
		transaction.replace(R.id.mainFragment, currentFragment);
		transaction.commit();
	}
	/**
	 * Widgets of the custom dialog, looked up again on each custom press and read by
	 * onProgressChanged.
	 */
	SeekBar questions;
	SeekBar time;
	SeekBar perquestiontime;
	SeekBar lifes;
	TextView valQuestions;
	TextView valPlaytime;
	TextView valPerQuesttime;
	TextView valLifes;
	/**
	 * Values shown to the player, each equal to its bar's progress + 5.
	 */
	int questionNo;
	int playtime;
	int perquesttime;
	int lifeno;

	/**
	 * Runs for the player's drags and for the direct calls in onClick; the text views must already
	 * be found, or setText throws.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// every setting starts at a minimum of 5
		switch(seekBar.getId()){
		case R.id.seekBarquestions:
			questionNo = progress + 5;
			valQuestions.setText("Value: " + questionNo);
			// Integer division: 20 questions gives a lives maximum of 6, so lives range from 5 to
			// 11; 5 questions gives a maximum of 1, so lives range from 5 to 6.
			lifes.setMax(questionNo/3);
			break;
		case R.id.seekBarplay:
			playtime = progress + 5;
			valPlaytime.setText("Value: " + playtime);
			break;
		case R.id.seekBarperquest:
			perquesttime = progress + 5;
			valPerQuesttime.setText("Value: " + perquesttime);
			break;
		case R.id.seekBarlifes:
			lifeno = progress + 5;
			valLifes.setText("Value: " + lifeno);
			break;
		}
		
	}

	/**
	 * Left empty because only value changes matter; the interface requires the method.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	// parses a list string like "[1, 2, 3]" back into integers
	public static ArrayList<Integer> stringToList(String s){
		// Null gives an empty list. A string shorter than two characters makes substring throw,
		// and a piece that is not an integer makes Integer.valueOf throw NumberFormatException.
		ArrayList<Integer> list;
		if(s!=null){
		// Drops the first and last characters (the brackets), then splits on comma plus space, so
		// "[4, 7]" becomes "4" and "7".
		String ts[] = s.substring(1,s.length()-1).split(", ");
		list = new ArrayList<Integer>(ts.length);
		for (String t : ts){
			// "[]" leaves an empty string whose split yields one empty piece; skipping it returns
			// an empty list.
			if(!t.contentEquals("")){
		    list.add(Integer.valueOf(t));
			}
		}
		}
		else{
			list = new ArrayList<Integer>();
		}
		return list;

	}
}
