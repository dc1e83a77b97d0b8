/*
 * Runs a timed song-guessing quiz: a CursorLoader fetches audio rows from the media store, and
 * once they arrive each question picks five distinct rows, plays the file of one for up to
 * playtime seconds and puts the five titles on buttons. A button press stops playback, scores the
 * answer, disables the buttons and posts betweenQuestionRunnable, which calls playQuiz for the
 * next question. nextFlag gates that loop so one question is asked per answer. Lifecycle callbacks
 * pause, release and rebuild the shared MediaPlayer and cancel pending runnables. On back press or
 * game end, AsyncTasks write the save state or high score through Database and then pop the
 * fragment.
 */
package com.zallenex.musicmania;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class ArcadeGameFragment extends MySherlockFragment implements View.OnClickListener,
		LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * Answer buttons in screen order; index i is button i+1 and is the slot correctNoValue points
	 * into.
	 */
	Button []game;
	Cursor musicCursor;
	TextView tvCorrectNo, tvWrongNo,tvScore;
	/**
	 * Total questions in the game; set from the arguments for custom games and from gameDifficulty
	 * otherwise.
	 */
	int questionNo = 0;
	int correctCount = 0, wrongCount = 0,scoreCount=0;
	/**
	 * correctNoValue is the button index 0..4 holding the right title; limit is the row count of
	 * the loaded cursor and bounds every random pick.
	 */
	int correctNoValue, limit;
	/**
	 * Scratch list of the five cursor positions picked for the current question; playQuiz clears
	 * it after labelling the buttons.
	 */
	ArrayList<Integer> blacklistNo;
	/**
	 * Cursor position of each question's correct song so far; a position is never the answer
	 * twice, and SaveAsync stores the list as text such as "[3, 17]".
	 */
	ArrayList<Integer> questionList;
	Random generator;
	Uri musicSource;
	/**
	 * Listening time per question in seconds; play multiplies it by 1000 for the handler.
	 */
	int playtime = 0;
	Handler playTimeHandler, betweenQuizHandler;
	MediaPlayer myMusic;
	Difficulty gameDifficulty;
	/**
	 * Number of questions asked so far; playQuiz raises it before asking, so it reads 1 during the
	 * first question.
	 */
	int currentQuest = 0;
	String correctStr = "Correct- ", wrongStr = "Wrong- ",scoreStr="Score- ";
	/**
	 * Data path of the song now in play; onResume replays it when the player survived a pause.
	 */
	String currentPath = "";
	String name = "";

	volatile boolean flag = false;
	volatile boolean isPlaying = false;
	/**
	 * playQuiz clears nextFlag and each answer sets it again; custom marks a custom-difficulty
	 * game, which skips the save dialog on back press.
	 */
	boolean errorflag = false, nextFlag = true,custom=false;

	CursorLoader loader;
	View layout;
	ProgressDialog initalLoadDailog;
	Database db;

	/**
	 * Inflates the layout, reads the game settings from the arguments, wires the five buttons and
	 * starts the media-store loader; the first question waits for onLoadFinished.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.arcadegame, container, false);
		
		Bundle bundle = null;

		blacklistNo = new ArrayList<Integer>();
		questionList = new ArrayList<Integer>();
		tvCorrectNo = (TextView) layout.findViewById(R.id.textViewCorrect);
		tvWrongNo = (TextView) layout.findViewById(R.id.textViewWrong);
		tvScore = (TextView) layout.findViewById(R.id.textViewScore);

		if (getArguments() != null)
			bundle = getArguments();

		db = new Database(getActivity());

		gameDifficulty = new Difficulty(bundle.getString("Category"),
				bundle.getString("Difficulty"));
		// Custom games take play time and question count straight from the arguments and start
		// fresh; other games may restore a saved game, then take both limits from gameDifficulty.
		if (bundle.getString("Difficulty").contentEquals(
				MyConstants.DifficultyCustom)) {
			playtime = bundle.getInt("PlayTime");
			questionNo = bundle.getInt("Questions");
			custom = true;
		} else {
			if (bundle.getBoolean("Save")) {

				// Restores the picks, asked positions, question counter and tallies; since
				// playQuiz raises currentQuest before asking, play continues with question QNo+1.
				blacklistNo = bundle.getIntegerArrayList("Blacklist");
				questionList = bundle.getIntegerArrayList("QAsked");
				currentQuest = bundle.getInt("QNo");
				correctCount = bundle.getInt("Hits");
				wrongCount = bundle.getInt("Misses");
				scoreCount = bundle.getInt("Score");
				
				tvCorrectNo.setText(correctStr + correctCount);
				tvWrongNo.setText(wrongStr + wrongCount);
				tvScore.setText("Score "+scoreCount);

				Log.d("Save", questionList.toString());
				Log.d("Save", currentQuest + " ");
			}

			questionNo = gameDifficulty.noOfQuestions;
			playtime = gameDifficulty.playTime;

		}
		
		Log.d("brkp", "questionno " + questionNo + "playtimr " + playtime);

		game = new Button[5];

		game[0] = (Button) layout.findViewById(R.id.button1);
		game[1] = (Button) layout.findViewById(R.id.button2);
		game[2] = (Button) layout.findViewById(R.id.button3);
		game[3] = (Button) layout.findViewById(R.id.button4);
		game[4] = (Button) layout.findViewById(R.id.button5);

		playTimeHandler = new Handler();
		betweenQuizHandler = new Handler();

		game[0].setOnClickListener(this);
		game[1].setOnClickListener(this);
		game[2].setOnClickListener(this);
		game[3].setOnClickListener(this);
		game[4].setOnClickListener(this);

		generator = new Random();
		myMusic = new MediaPlayer();

		// Uses the external media store when storage is mounted, otherwise the internal one;
		// onCreateLoader queries whichever URI is chosen here.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			musicSource = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		else
			musicSource = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		// Loader id 0 with this fragment as callback, so onCreateLoader and then onLoadFinished
		// follow.
		getLoaderManager().initLoader(0, null, this);

		Log.d("brkp",musicSource.toString());
		return layout;
	}
	
	/**
	 * Custom games leave at once; other games ask first: Save and Exit writes the progress, Exit
	 * clears any saved game for this difficulty, and each task pops the fragment when done.
	 */
	@Override
	public void onBackPressed() {
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("Save Game");
		dialog.setMessage("Do you want to save your progress before exiting?");

		dialog.setPositiveButton("Save and Exit",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new SaveAsync().execute();
					}
				});
		dialog.setNegativeButton("Exit",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						new SaveCancelAsync().execute();
						
					}
				});
		if (custom)
			getFragmentManager().popBackStack();
		else
			dialog.show();
	}

	/**
	 * Loads path into the shared player and prepares it synchronously; the listener set afterwards
	 * starts playback and, in the first branch, schedules playTimeRunnable. For example, playtime
	 * 10 and a 180000 ms song put the cutoff 10000 ms after the current uptime; a song of 10000 ms
	 * or less gets no cutoff.
	 */
	public void play(String path) {
	
		// isPlaying false means the player was reset by stop or newly created, which is the idle
		// state setDataSource requires.
		if (!isPlaying) {
			isPlaying = true;
			try {
				myMusic.setDataSource(path);
				myMusic.prepare();
				myMusic.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						
						if (mp != null) {
							int dur = mp.getDuration();
							if (dur > (playtime * 1000)) {
								// Dropping any earlier cutoff first keeps just one pending stop
								// per song.
								playTimeHandler.removeCallbacks(playTimeRunnable);
								playTimeHandler.postAtTime(playTimeRunnable,
										SystemClock.uptimeMillis()
												+ (playtime * 1000));
							}
							
							mp.start();
						} else {
							AppMsg.makeText(
									getActivity(),
									"Sorry,Media Player creation failed.Please try again",
									AppMsg.STYLE_ALERT).show();
						}
					}
				});

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			isPlaying = true;
			if (myMusic != null) {
				myMusic.stop();
			} else {
				AppMsg.makeText(getActivity(),
						"Sorry,Media Player creation failed.Please try again",
						AppMsg.STYLE_ALERT).show();
			}
			try {
				myMusic.setDataSource(path);
				myMusic.prepare();
				myMusic.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						if (mp != null)
							mp.start();
						else {
							AppMsg.makeText(getActivity(),
									"Sorry,Media Player creation failed.Please try again",
									AppMsg.STYLE_ALERT).show();
						}
					}
				});

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the player to idle with reset so the next play can set a new data source; a player
	 * that holds nothing is left as it is.
	 */
	public void stop() {
		if (isPlaying) {
			myMusic.reset();
		}

		isPlaying = false;
	}

	/**
	 * Cancels the pending cutoff and pauses rather than releases, so onResume can reset and replay
	 * currentPath on the same player.
	 */
	@Override
	public void onPause() {
		super.onPause();

		playTimeHandler.removeCallbacks(playTimeRunnable);
		
		isPlaying = false;

		if (myMusic.isPlaying())
			myMusic.pause();

	}

	/**
	 * Releases and nulls the player and cancels both runnables, so no question or cutoff fires
	 * while stopped; onResume then builds a new player.
	 */
	@Override
	public void onStop() {
		super.onStop();		
		isPlaying = false;
		playTimeHandler.removeCallbacks(playTimeRunnable);
		betweenQuizHandler.removeCallbacks(betweenQuestionRunnable);
		if (myMusic != null) {
			
			myMusic.release();
			myMusic = null;
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();

		// A player that survived (paused, not stopped) with a known song is reset and restarts that
		// song; otherwise a new idle player is created, and the next question that onStop held back
		// is asked.
		if (!(myMusic == null || currentPath.contentEquals(""))) {
			myMusic.reset();
			play(currentPath);
		} else {
			if (myMusic != null)
				myMusic.release();
			isPlaying = false;
			myMusic = new MediaPlayer();
			// Posts the next question only when an answer is waiting for a follow-up and the song
			// cursor has loaded.
			if (nextFlag && musicCursor != null)
				betweenQuizHandler.postDelayed(betweenQuestionRunnable, 500);
			}
	}

	/**
	 * Asks at most one question per call: the loop clears nextFlag, so the while exits after one
	 * pass until an answer sets the flag again; once currentQuest reaches questionNo it does
	 * nothing.
	 */
	public void playQuiz() {
		
		// Gives every button its neutral background and enables it, undoing the green, red and
		// disabled states of the last answer.
		resetButtonResources();
		while (currentQuest < questionNo && nextFlag) {
			Log.d("brkpt", String.valueOf(questionNo));
			nextFlag = false;
			currentQuest++;

			// Fewer than 20 matching songs, or fewer songs than questions, ends the game with a
			// dialog instead of a question; this also keeps the distinct-index search below from
			// running out of candidates.
			if (limit < 20 || limit < questionNo) {
				AlertDialog.Builder diag = new AlertDialog.Builder(
						getActivity());
				diag.setTitle("Error");
				diag.setMessage("Sorry You have too few songs on your Device to play this game.");
				diag.setNegativeButton("Quit",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								errorflag = true;
								getActivity().finish();

							}
						});
			
				diag.show();
				return;
			}

			// Random slot 0..4 for the right answer.
			correctNoValue = (generator.nextInt(5));
			int temp;

			// Picks five distinct cursor positions in 0..limit-1; the first, which then moves to the
			// correct slot, was never the answer to an earlier question. For example, with limit 50
			// and 3 songs already asked, the correct pick draws from the 47 remaining rows.
			for (int i = 0; i < 5; i++) {
				temp = generator.nextInt(limit);
				while (blacklistNo.contains(temp)
						|| (i == 0 && questionList.contains(temp)))
					temp = generator.nextInt(limit);

				blacklistNo.add(temp);
			}
			// Moves the first pick, the one kept clear of questionList, into the correct slot;
			// picks [12, 4, 30, 7, 19] with correctNoValue 3 become [7, 4, 30, 12, 19], so the
			// fourth button gets song 12.
			Collections.swap(blacklistNo, 0, correctNoValue);

			questionList.add(blacklistNo.get(correctNoValue));
			musicCursor.moveToPosition(blacklistNo.get(correctNoValue));
			game[correctNoValue].setText(musicCursor.getString(musicCursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE)));
			
			Log.d("brkpt", musicCursor.getString(musicCursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE)));
			// The DATA column holds the file path that setDataSource takes.
			currentPath = musicCursor.getString(musicCursor
					.getColumnIndex(MediaStore.Audio.Media.DATA));
			
			
			// Playback starts before the wrong titles are filled in; the loop below moves the
			// cursor to each of the other four picks.
			play(currentPath);

			for (int i = 0; i < 5; i++) {
				if (i == correctNoValue)
					continue;

				musicCursor.moveToPosition(blacklistNo.get(i));
				game[i].setText(musicCursor.getString(musicCursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE)));
			}
			
			Log.d("Songs", musicCursor.getString(musicCursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE)));
			// Clearing the picks lets the next question draw from all rows again; only
			// questionList carries over.
			blacklistNo.clear();
			
		}
	}

	/**
	 * Locks the buttons so a single answer counts per question, then shows the new tallies;
	 * onClick sets the score label.
	 */
	public void setTextS() {
		disableButtons();

		tvCorrectNo.setText(correctStr + correctCount);
		tvWrongNo.setText(wrongStr + wrongCount);
	}

	/**
	 * Every press first shows the right button in green, then scores the pressed one: a hit adds
	 * gameDifficulty.multiplier, a miss turns that button red. With multiplier 2 and three hits in
	 * five questions the score is 6. Each branch stops playback and posts the next question, the
	 * fifth button after 1000 ms, the others after 500.
	 */
	@Override
	public void onClick(View v) {
		
		Log.d("brkpt", "Current Q " + currentQuest);
		game[correctNoValue]
				.setBackgroundResource(R.drawable.questionbuttongreen);

		switch (v.getId()) {
		case R.id.button1:
			stop();
			nextFlag = true;
			if (correctNoValue == 0){
				correctCount++;
				scoreCount+=gameDifficulty.multiplier;}
			else {
				wrongCount++;
				game[0].setBackgroundResource(R.drawable.questionbuttonred);
			}

			betweenQuizHandler.postDelayed(betweenQuestionRunnable, 500);
			setTextS();
			break;

		case R.id.button2:
			stop();
			nextFlag = true;
			if (correctNoValue == 1){
				correctCount++;
				scoreCount+=gameDifficulty.multiplier;}
			else {
				wrongCount++;
				game[1].setBackgroundResource(R.drawable.questionbuttonred);
			}

			betweenQuizHandler.postDelayed(betweenQuestionRunnable, 500);
			setTextS();
			break;

		case R.id.button3:
			stop();
			nextFlag=true;
			if (correctNoValue == 2){
				correctCount++;
				scoreCount+=gameDifficulty.multiplier;}
			else {
				wrongCount++;
				game[2].setBackgroundResource(R.drawable.questionbuttonred);
			}

			betweenQuizHandler.postDelayed(betweenQuestionRunnable, 500);
			setTextS();
			break;

		case R.id.button4:
			stop();
			nextFlag=true;
			if (correctNoValue == 3){
				correctCount++;
				scoreCount+=gameDifficulty.multiplier;}
			else {
				wrongCount++;
				game[3].setBackgroundResource(R.drawable.questionbuttonred);
			}

			betweenQuizHandler.postDelayed(betweenQuestionRunnable, 500);
			setTextS();
			break;

		case R.id.button5:
			stop();
			nextFlag=true;
			if (correctNoValue == 4){
				correctCount++;
				scoreCount+=gameDifficulty.multiplier;}
			else {
				wrongCount++;
				game[4].setBackgroundResource(R.drawable.questionbuttonred);
			}

			betweenQuizHandler.postDelayed(betweenQuestionRunnable, 1000);
			setTextS();
			break;
		}
		
		// On the last question the game-over dialog opens, once the answer above is scored.
		if (currentQuest >= questionNo) {
			AlertDialog.Builder win = new AlertDialog.Builder(getActivity());
			win.setTitle("Game Over");
			// The dialog's own layout shows the final score and an edit field for the player's
			// name.
			View highscore = getActivity().getLayoutInflater().inflate(R.layout.gethighscore, null);
			final EditText getName=(EditText)highscore.findViewById(R.id.edName);
			TextView tvFinalScore=(TextView)highscore.findViewById(R.id.textViewScore);
			tvFinalScore.setText("Score "+scoreCount);
			win.setView(highscore);
			
			win.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					name=getName.getText().toString();
					Log.d("Name", name);
					// An empty name is stored as Untitled.
					if(name.contentEquals(""))
						name="Untitled";
					
					new SaveScore().execute();					
				}
			});
			
			win.show();
		}
		tvScore.setText("Score "+scoreCount);
	}

	// ##############Loader###################*

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {

		// Shows a progress dialog that can't be cancelled while songs load; onLoadFinished
		// dismisses it.
		Log.d("Cursor created", "");
		getActivity().setProgressBarIndeterminateVisibility(Boolean.TRUE);

		initalLoadDailog = new ProgressDialog(getActivity());
		initalLoadDailog.setMessage("Songs list is being loaded..");
		initalLoadDailog.setCancelable(false);
		initalLoadDailog.setCanceledOnTouchOutside(false);
		initalLoadDailog.show();

		// Fetches id, file path, title and duration of rows flagged as music with duration above
		// 20, in default order; positions in this cursor are the indices kept in questionList.
		return new CursorLoader(getActivity(),
				musicSource, new String[] {
						MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.DURATION },
				"is_music!=0 AND duration>20", null, null);
	}

	/**
	 * Keeps the cursor, takes its row count as limit and asks the first question; the
	 * too-few-songs check in playQuiz relies on the limit set here.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor data) {

		Log.d("Cursor Loaded", "");

		getActivity().setProgressBarIndeterminateVisibility(Boolean.FALSE);
		if (initalLoadDailog.isShowing())
			initalLoadDailog.dismiss();

		musicCursor = data;
		musicCursor.moveToFirst();

		limit = musicCursor.getCount();

		playQuiz();
	}

	// ##############Utility###################*

	public void resetButtonResources() {
		for (int i = 0; i < game.length; i++)
			game[i].setBackgroundResource(R.drawable.questionbutton);

		for (int i = 0; i < game.length; i++)
			game[i].setEnabled(true);
	}

	public void disableButtons() {
		for (int i = 0; i < game.length; i++)
			game[i].setEnabled(false);
	}

	/**
	 * Posted by play at the play-time limit; stop resets the player, which ends the song early.
	 */
	Runnable playTimeRunnable = new Runnable() {

		@Override
		public void run() {
			stop();
		}
	};

	/**
	 * Posted after each answer and by onResume; runs playQuiz on the main thread once the delay
	 * passes.
	 */
	Runnable betweenQuestionRunnable = new Runnable() {

		@Override
		public void run() {
			playQuiz();
		}
	};

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {

		Log.d("Loader Reset", "");
		flag = true;
	}

	// Save Game (called on User exit)
	class SaveAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog dailog;

		@Override
		protected void onPostExecute(Void result) {

			if (dailog.isShowing())
				dailog.dismiss();

			// Leaves the game only after the database write has finished.
			getFragmentManager().popBackStack();
		}

		@Override
		protected void onPreExecute() {

			dailog = new ProgressDialog(getActivity());
			dailog.setMessage("Saving...");
			dailog.show();
		}

		/**
		 * Writes the progress with saved set to 1; noofquest is the number answered, so 4 hits and
		 * 2 misses store 6, and the asked positions are stored as list text.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			playTimeHandler.removeCallbacks(playTimeRunnable);
			ContentValues cv = new ContentValues();
			cv.put("saved", 1);
			cv.put("categ", MyConstants.ArcadeGameId);
			cv.put("difficulty", gameDifficulty.difficulty);
			cv.put("correct", correctCount);
			cv.put("misses", wrongCount);
			cv.put("noofquest", correctCount+wrongCount);
			cv.put("questionsasked", questionList.toString());
			cv.put("score", scoreCount);
			db.open();
			db.saveGame(cv, MyConstants.ArcadeGameId, gameDifficulty.difficulty);
			db.close();
			return null;
		}

	}

	// Set Saved to 0
	class SaveCancelAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog dailog;

		@Override
		protected void onPostExecute(Void result) {

			if (dailog.isShowing())
				dailog.dismiss();

			getFragmentManager().popBackStack();
		}

		@Override
		protected void onPreExecute() {

			dailog = new ProgressDialog(getActivity());
			dailog.setMessage("Saving...");
			dailog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			playTimeHandler.removeCallbacks(playTimeRunnable);
			db.open();
			// Removes the saved game kept for this category and difficulty.
			db.clearSavedGame(MyConstants.ArcadeGameId, gameDifficulty.difficulty);
			db.close();

			return null;
		}

	}
	
	//Save score at game end
	class SaveScore extends AsyncTask<Void, Void, Void> {
		ProgressDialog dailog;

		@Override
		protected void onPostExecute(Void result) {

			if (dailog.isShowing())
				dailog.dismiss();

			// Leaves the game only after the score is recorded.
			getFragmentManager().popBackStack();
		}

		@Override
		protected void onPreExecute() {

			dailog = new ProgressDialog(getActivity());
			dailog.setMessage("Recording your result...");
			dailog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Records category, difficulty, tallies, name and score as a high-score entry.
			playTimeHandler.removeCallbacks(playTimeRunnable);
			ContentValues cv = new ContentValues();
			cv.put("categ", MyConstants.ArcadeGameId);
			cv.put("difficulty", gameDifficulty.difficulty);
			cv.put("correct", correctCount);
			cv.put("misses", wrongCount);
			cv.put("name", name);
			cv.put("score", scoreCount);
			
			
			db.open();
			db.updateHighScore(cv);
			// A finished game leaves no save behind.
			db.clearSavedGame(MyConstants.ArcadeGameId, gameDifficulty.difficulty);
			db.close();

			return null;
		}

	}

}
