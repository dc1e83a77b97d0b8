/*
 * Runs a timed quiz in which a song from the device's music library plays and the player picks its
 * title from five buttons before a per-question countdown runs out. Settings come from the
 * fragment arguments, either custom values or a Difficulty, and a saved game's counters can be
 * restored from them. A CursorLoader lists the songs, and when it finishes playQuiz picks the song
 * positions, fills the buttons, starts the clip and starts the 100 ms countdown runnable. A click
 * or a timeout scores the answer and leads to the next playQuiz, and after the last question a
 * dialog stores the score through the database in a background task. Back press saves or clears
 * progress for non-custom games.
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

/**
 * Serves as its own button listener and as loader callbacks for the song cursor; the game state
 * lives in fields read and written by the callbacks and runnables below.
 */
public class TimedGameFragment extends MySherlockFragment implements
		View.OnClickListener,LoaderManager.LoaderCallbacks<Cursor> {
	View layout;
	TextView tvCorrectNo,tvWrongNo,tvScore;
	Button game[];
	Handler playTimeHandler,betweenQuizHandler;
	CircleTimerView circleTimer;
	CountingTimerView countTimer;
	/**
	 * questionNo is the number of questions in the game; currentQuest counts the questions asked
	 * so far, and the game ends when it reaches questionNo.
	 */
	int questionNo = 0;
	int correctCount=0;
	int wrongCount=0;
	int scoreCount=0;
	Difficulty gameDifficulty;
	Random generator;
	/**
	 * blacklistNo holds the five cursor positions chosen for the question being built and is
	 * emptied after each question; questionList keeps the positions already used as correct
	 * answers.
	 */
	ArrayList<Integer> blacklistNo;
	ArrayList<Integer> questionList;
	int playtime = 0;
	int currentQuest = 0;
	/**
	 * Index 0 to 4 of the button that holds the right title.
	 */
	int correctNoValue;
	/**
	 * perQuestionTime is the seconds left on the current question and is counted down by the timer
	 * runnable; perQuestionTimeVal is the full allowance and is copied back into perQuestionTime
	 * at each new question.
	 */
	int perQuestionTime = 0;
	int perQuestionTimeVal = 0;
	/**
	 * Counts 100 ms timer ticks, starting from -1.
	 */
	int countTime=-1;
	/**
	 * Sum of seconds spent on correctly answered questions, stored with the high score.
	 */
	int totaltime=0;
	Cursor musicCursor;
	Uri musicSource;
	String correctStr = "Correct- ";
	String wrongStr = "Wrong- ";
	String scoreStr="Score- ";
	CursorLoader loader;
	MediaPlayer myMusic;
	/**
	 * Stays empty until the first question is asked; onResume uses that to tell whether a question
	 * is open.
	 */
	String currentPath = "";
	/**
	 * Row count of the song cursor; random positions are drawn from 0 to limit - 1.
	 */
	int limit;
	String name = "";
	Database db;
	volatile boolean flag = false;
	volatile boolean isPlaying = false;
	boolean errorflag=false;
	/**
	 * True between questions; playQuiz clears it when it asks one, and a click or a timeout sets
	 * it again.
	 */
	boolean nextFlag=true;
	ProgressDialog initalLoadDailog;
	boolean custom=false;
	
	/**
	 * mStartTime is the answer deadline in elapsedRealtime milliseconds; mAccumulatedTime stays 0
	 * in this class, so the time remaining is just the deadline minus now.
	 */
	long mStartTime=0,mAccumulatedTime=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		layout = inflater.inflate(R.layout.timedgame, container, false);
		Bundle bundle = null;
		blacklistNo = new ArrayList<Integer>();
		questionList = new ArrayList<Integer>();
		tvCorrectNo=(TextView)layout.findViewById(R.id.textViewCorrect);
		tvWrongNo=(TextView)layout.findViewById(R.id.textViewWrong);
		tvScore=(TextView)layout.findViewById(R.id.textViewScore);
		if (getArguments() != null)
			bundle = getArguments();
		
		// Supplies noOfQuestions, playTime, ansTime, multiplier, timeMultiplier and the difficulty
		// key, all of which are used below.
		gameDifficulty=new Difficulty(bundle.getString("Category"),bundle.getString("Difficulty"));
		// Arguments must be present with a "Difficulty" string, or this throws. Custom games take
		// their settings straight from the arguments.
		if(bundle.getString("Difficulty").contentEquals(MyConstants.DifficultyCustom))
		{
			playtime = bundle.getInt("PlayTime");
			questionNo = bundle.getInt("Questions");
			perQuestionTime = bundle.getInt("PerQuestionTime");
			custom=true;
		}else{
			// A restored game carries on from QNo and keeps the asked positions, so its songs are
			// not asked again; the saved "Time" becomes the allowance for every question because
			// it is copied into perQuestionTimeVal below.
			if (bundle.getBoolean("Save")) {
				blacklistNo = bundle.getIntegerArrayList("Blacklist");
				questionList = bundle.getIntegerArrayList("QAsked");
				currentQuest = bundle.getInt("QNo");
				correctCount = bundle.getInt("Hits");
				wrongCount = bundle.getInt("Misses");
				scoreCount = bundle.getInt("Score");
				perQuestionTime = bundle.getInt("Time");
				tvCorrectNo.setText(correctStr+correctCount);
				tvWrongNo.setText(wrongStr+wrongCount);
				tvScore.setText("Score "+scoreCount);
				Log.d("Save",questionList.toString());
				Log.d("Save",currentQuest+" ");
			} else {
				perQuestionTime = gameDifficulty.ansTime;
			}
			questionNo = gameDifficulty.noOfQuestions;
			playtime = gameDifficulty.playTime;
		}
		
		// The allowance is kept separately because perQuestionTime is counted down during each
		// question.
		perQuestionTimeVal = perQuestionTime;
		Log.d("brkp","questionno "+questionNo+"playtimr "+playtime);
		Log.d("brkp","perQuestionTime "+perQuestionTime+"playtimr "+playtime);

		game = new Button[5];
		game[0] = (Button) layout.findViewById(R.id.button1);
		game[1] = (Button) layout.findViewById(R.id.button2);
		game[2] = (Button) layout.findViewById(R.id.button3);
		game[3] = (Button) layout.findViewById(R.id.button4);
		game[4] = (Button) layout.findViewById(R.id.button5);

		circleTimer = (CircleTimerView) layout.findViewById(R.id.stopwatch_time);
		countTimer=(CountingTimerView)layout.findViewById(R.id.stopwatch_time_text);
		circleTimer.setTimerMode(true);
		playTimeHandler = new Handler();
		betweenQuizHandler = new Handler();

		game[0].setOnClickListener(this);
		game[1].setOnClickListener(this);
		game[2].setOnClickListener(this);
		game[3].setOnClickListener(this);
		game[4].setOnClickListener(this);

		generator = new Random();
		myMusic  = new MediaPlayer();
		
		// Songs are read from the external media store when storage is mounted, and from the
		// internal one otherwise.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			musicSource = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		} else {
			musicSource = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		}
		Log.d("brkp", musicSource.toString());
		db=new Database(getActivity());
		
		
		return layout;
	}
	
	@Override
	public void onBackPressed() {
		AlertDialog.Builder dialog;
		dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("Save Game");
		dialog.setMessage("Do you want to save your progress before exiting?");
		dialog.setPositiveButton("Save and Exit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						
						new SaveAsync().execute();
					}
				});
		dialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				new SaveCancelAsync().execute();
			}
		});
		// Custom games are never saved, so back leaves at once without the dialog.
		if(custom)
			getFragmentManager().popBackStack();
		else
			dialog.show();
	}
	
	private void startUpdateThread() {
		// With an allowance of 15 seconds the deadline is now plus 15000 ms.
		mStartTime = SystemClock.elapsedRealtime()+perQuestionTimeVal*1000;
		// post rather than postDelayed, so the first tick runs right away.
		circleTimer.post(mTimeUpdateThread);
	}

	private void stopUpdateThread() {
		circleTimer.removeCallbacks(mTimeUpdateThread);
		
	} 
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The callbacks below build the song query; the cursor they deliver starts the first
		// question.
		getLoaderManager().initLoader(0, null, this);
		
	}

	/**
	 * When isPlaying is false the player is idle (new, or reset by stop), so the source is set
	 * directly; when it is true the player still holds the last song and is reset first, because
	 * MediaPlayer accepts setDataSource only in its Idle state.
	 */
	public void play(String path) {
		if(!isPlaying){
		isPlaying = true;

		try{
			myMusic.setDataSource(path);
			// prepare() is synchronous and blocks the UI thread until the file is ready.
			myMusic.prepare();
			myMusic.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{

				@Override
				public void onPrepared(MediaPlayer mp) {
					if (mp != null)
					{
						int dur=mp.getDuration();
						// The clip is cut only when the song is longer than playtime seconds: with
						// playtime 10, a stop is queued at uptime + 10000 ms, while a shorter song
						// plays to its end. postAtTime counts on the uptimeMillis clock, which is
						// why that clock is used here.
						if(dur>playtime*1000){
							
								// Drops any stop still pending from an earlier song so that it
								// cannot cut this one short.
								playTimeHandler.removeCallbacks(playTimeRunnable);
								playTimeHandler.postAtTime(playTimeRunnable, SystemClock.uptimeMillis() + playtime * 1000);}
						mp.start();}
					else
					{
						AppMsg.makeText(
								getActivity(),
								"Sorry,Media Player creation failed.Please try again",
								AppMsg.STYLE_ALERT).show();

					}

				}
				
			});}catch (IllegalArgumentException e) {
				// Failures are only logged; the question stays open without sound and its
				// countdown goes on.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			isPlaying = true;
			if (myMusic != null)
				myMusic.reset();
			else
				AppMsg.makeText(
						getActivity(),
						"Sorry,Media Player creation failed.Please try again",
						AppMsg.STYLE_ALERT).show();
			try{
			myMusic.setDataSource(path);
			myMusic.prepare();
			myMusic.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{

				@Override
				public void onPrepared(MediaPlayer mp) {
					if (mp != null)
					{
						mp.start();
					}
					else
					{
						AppMsg.makeText(
								getActivity(),
								"Sorry,Media Player creation failed.Please try again",
								AppMsg.STYLE_ALERT).show();

					}

				}
				
			});
			}catch (IllegalArgumentException e) {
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
	 * Resetting returns the player to Idle so the next play can set a new source; clearing
	 * isPlaying makes that play skip a second reset.
	 */
	public void stop() {
		if (isPlaying) {
			myMusic.reset();
		}

		isPlaying = false;
	}


	@Override
	public void onPause() {
		super.onPause();
		// The pending clip stop and the countdown ticks are removed so that neither fires while
		// the fragment is hidden.
		playTimeHandler.removeCallbacks(playTimeRunnable);
		stopUpdateThread();
		isPlaying = false;
		if (myMusic.isPlaying())
			myMusic.pause();
	}

	@Override
	public void onStop() {
		super.onStop();
		isPlaying = false;
		playTimeHandler.removeCallbacks(playTimeRunnable);
		betweenQuizHandler.removeCallbacks(betweenQuestionRunnable);
		stopUpdateThread();
		if (myMusic != null)
		{
			// Release frees the native player; setting it to null makes onResume build a new one.
			myMusic.release();
			myMusic = null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		circleTimer.postInvalidate();
		// Coming back with a question in progress resets the player and replays that question's
		// song. After onStop a fresh player is made and the next question, held back, is asked.
		if (myMusic != null && !currentPath.contentEquals("")) {
			myMusic.reset();
			play(currentPath);
		} else {
			if (myMusic != null)
				myMusic.release();
			isPlaying = false;
			myMusic = new MediaPlayer();
			if (nextFlag && musicCursor != null)
				betweenQuizHandler.postDelayed(betweenQuestionRunnable, 1000);
		}
		// The countdown of an open question goes on towards the same deadline.
		if (!nextFlag && !currentPath.contentEquals(""))
			circleTimer.post(mTimeUpdateThread);
	}

	/**
	 * Clears the green and red marks left by the last answer and unlocks the buttons for the new
	 * question.
	 */
	public void resetButtonResources() {
		for (int i = 0; i < game.length; i++) {
			game[i].setBackgroundResource(R.drawable.questionbutton);

		}
		for (int i = 0; i < game.length; i++) {

			game[i].setEnabled(true);

		}
	}
	
	public void disableButtons(){
		for (int i = 0; i < game.length; i++) {

			game[i].setEnabled(false);

		}
	}

	public void playQuiz() {
		// After the last question the countdown stays stopped behind the "Game Over" dialog.
		if(currentQuest>=questionNo)
			return;
		resetButtonResources();
		startUpdateThread();
		countTimer.blinkTimeStr(false);
		circleTimer.setIntervalTime(perQuestionTimeVal*1000);
		circleTimer.startIntervalAnimation();
		// nextFlag is cleared inside the body, so the loop asks at most one question per call; a
		// call made while a question is open starts the countdown but asks nothing.
		while (currentQuest < questionNo&&nextFlag) {
			Log.d("brkpt",questionNo+"");
			nextFlag=false;
			currentQuest++;
			perQuestionTime = perQuestionTimeVal;
			// At least 20 matching songs, and no fewer than questions, are required. The pick loop
			// below draws five distinct positions, the first never asked before, so it can only
			// finish while an unused position remains.
			if (limit < 20 || limit < questionNo) {
				AlertDialog.Builder diag = new AlertDialog.Builder(
						getActivity());
				diag.setTitle("Error");
				diag.setMessage("Sorry You have too few songs on your Device to play this game.");
				diag.setNegativeButton("Quit",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								errorflag=true;
								getActivity().finish();

							}
						});
				diag.show();
				stopUpdateThread();
				return;

			}

			// Chooses at random which of the five buttons will carry the right title.
			correctNoValue = generator.nextInt(5);
			// pick five distinct songs, the first one not asked yet; it moves to the correct slot
			for (int i = 0; i < 5; i++) {
				int temp = generator.nextInt(limit);
				while (blacklistNo.contains(temp)||(i==0 && questionList.contains(temp))) {
					temp = generator.nextInt(limit);
				}
				blacklistNo.add(temp);
			}
			// Moves the never-asked first pick into the chosen slot: with picks [a,b,c,d,e] and
			// slot 3, the list becomes [d,b,c,a,e] and a is the answer.
			Collections.swap(blacklistNo, 0, correctNoValue);
			// Records the answer position so the first pick of later questions skips it.
			questionList.add(blacklistNo.get(correctNoValue));
			musicCursor
					.moveToPosition(blacklistNo.get(correctNoValue));
			game[correctNoValue].setText(musicCursor.getString(musicCursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE)));
			Log.d("brkpt",musicCursor.getString(musicCursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE)));
			currentPath=musicCursor.getString(musicCursor
					.getColumnIndex(MediaStore.Audio.Media.DATA));
			play(currentPath);
			// The four other positions fill the remaining buttons as wrong choices.
			for (int i = 0; i < 5; i++) {
				if(i!=correctNoValue){
				musicCursor.moveToPosition(blacklistNo.get(i));
				game[i].setText(musicCursor.getString(musicCursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE)));
				}
			}
			Log.d("Songs", musicCursor.getString(musicCursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE)));
			// Emptied so the next question draws fresh picks; the asked positions stay in
			// questionList.
			blacklistNo.clear();
		}

	}

	/**
	 * Shared ending of a question, used by both a click and a timeout: it locks the buttons,
	 * blinks the time, stops the ticks and shows the counts. The score text is set by onClick.
	 */
	public void setTextS() {
		disableButtons();
		countTimer.blinkTimeStr(true);
		circleTimer.removeCallbacks(mTimeUpdateThread);
		tvCorrectNo.setText(correctStr+correctCount);
		tvWrongNo.setText(wrongStr+wrongCount);
		

	}

	
	/**
	 * Opens the "Game Over" dialog, which stores the result under the name entered.
	 */
	public void gameEnd(){
		AlertDialog.Builder win=new AlertDialog.Builder(getActivity());
		win.setTitle("Game Over");
		View highscore=getActivity().getLayoutInflater().inflate(R.layout.gethighscore, null);
		final EditText getName=(EditText)highscore.findViewById(R.id.edName);
		TextView tvFinalScore=(TextView)highscore.findViewById(R.id.textViewScore);
		tvFinalScore.setText("Score "+scoreCount);
		win.setView(highscore);
		
		
		
		win.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// A blank name is stored as "Untitled".
				name=getName.getText().toString();
				if(name.contentEquals(""))
					name="Untitled";
				new SaveScore().execute();
				
			}
		});
		
		win.show();
	}

	@Override
	public void onClick(View v) {
		// The ticks stop first so the timeout branch cannot also fire for an answered question,
		// and perQuestionTime stays frozen at the seconds left, which the score uses.
		stopUpdateThread();
		game[correctNoValue].setBackgroundResource(R.drawable.questionbuttongreen);
		switch (v.getId()) {

		case R.id.button1:
			stop();
			nextFlag=true;
			if (correctNoValue == 0) {
				correctCount++;
				// With multiplier 10, timeMultiplier 2, an allowance of 15 and 7 seconds left, the
				// score goes up by 24 and totaltime by 8.
				scoreCount+=gameDifficulty.multiplier+(gameDifficulty.timeMultiplier*perQuestionTime);
				totaltime+=perQuestionTimeVal-perQuestionTime;
				

			} else {
				wrongCount++;
				game[0].setBackgroundResource(R.drawable.questionbuttonred);
			}
			// Asks the next question after one second; on the last question playQuiz returns at
			// once.
			betweenQuizHandler.postDelayed(betweenQuestionRunnable, 1000);
			setTextS();
			break;
		case R.id.button2:
			stop();
			nextFlag=true;
			if (correctNoValue == 1){
				correctCount++;
				scoreCount+=gameDifficulty.multiplier+(gameDifficulty.timeMultiplier*perQuestionTime);
				totaltime+=perQuestionTimeVal-perQuestionTime;
				}
			else
			{
				wrongCount++;
				game[1].setBackgroundResource(R.drawable.questionbuttonred);
				
			}
			betweenQuizHandler.postDelayed(betweenQuestionRunnable, 1000);
			setTextS();
			break;
		case R.id.button3:
			stop();
			nextFlag=true;
			if (correctNoValue == 2){
				correctCount++;
				scoreCount+=gameDifficulty.multiplier+(gameDifficulty.timeMultiplier*perQuestionTime);
				totaltime+=perQuestionTimeVal-perQuestionTime;
				}
			else
			{
				wrongCount++;
				game[2].setBackgroundResource(R.drawable.questionbuttonred);
				
			}
			
			betweenQuizHandler.postDelayed(betweenQuestionRunnable, 1000);
			setTextS();
			break;

		case R.id.button4:
			stop();
			nextFlag=true;
			if (correctNoValue == 3){
				correctCount++;
				scoreCount+=gameDifficulty.multiplier+(gameDifficulty.timeMultiplier*perQuestionTime);
				totaltime+=perQuestionTimeVal-perQuestionTime;
				}
			else
			{
				wrongCount++;
				game[3].setBackgroundResource(R.drawable.questionbuttonred);
				
			}
			betweenQuizHandler.postDelayed(betweenQuestionRunnable, 1000);
			setTextS();
			break;
		case R.id.button5:
			stop();
			nextFlag=true;
			if (correctNoValue == 4){
				correctCount++;
				scoreCount+=gameDifficulty.multiplier+(gameDifficulty.timeMultiplier*perQuestionTime);
				totaltime+=perQuestionTimeVal-perQuestionTime;
				}
			else
			{
				wrongCount++;
				game[4].setBackgroundResource(R.drawable.questionbuttonred);
				
			}
			betweenQuizHandler.postDelayed(betweenQuestionRunnable, 1000);
			setTextS();
			break;
		default:
			break;

		}
		// The game-over dialog opens once the last question has been answered and scored.
		if(currentQuest>=questionNo)
			gameEnd();
		// Refreshed after every click, right or wrong.
		tvScore.setText("Score "+scoreCount);

	}

	Runnable betweenQuestionRunnable = new Runnable() {
		public void run() {
			playQuiz();
		}
	};
	
	/**
	 * Queued by play to silence a long song after playtime seconds.
	 */
	Runnable playTimeRunnable = new Runnable() {
		public void run() {
			stop();
		}
	};
	
	/**
	 * Posts itself again every 100 ms while time remains; the timeout branch returns without
	 * posting.
	 */
	Runnable mTimeUpdateThread = new Runnable() {
		@Override
		public void run() {
			long curTime = SystemClock.elapsedRealtime();
			// With the deadline at 15000 and now at 12300, 2700 ms remain; any negative value
			// means time is up.
			long totalTime = mAccumulatedTime + (mStartTime - curTime);
			if(totalTime < 0)  {
				stopUpdateThread();
				circleTimer.reset();
				// Clears the tick counter and restores the allowance so the next question starts
				// from full time.
				countTime=-1;
				perQuestionTime=perQuestionTimeVal;
				new AppMsg.Style(3000,R.drawable.dialpad_background);
				AppMsg.makeText(getActivity(), "Sorry,Time up for that question", AppMsg.STYLE_INFO).show();
				// A timeout counts as a miss, but no button is marked red or green.
				wrongCount++;
				nextFlag=true;
				setTextS();
				// After a timeout the next question starts at once, without the one-second pause
				// used after a click, and a timeout on the last question ends the game. playQuiz
				// starts the ticks again, so this run posts none.
				if(currentQuest>=questionNo)
					gameEnd();
				else
					playQuiz();
				return;
			}
			else
			{
				if(circleTimer != null) {
					// Shows the milliseconds left.
					countTimer.setTime(totalTime, true, true);
					// ten 100 ms ticks take one second off the remaining answer time
					countTime++;
					if(countTime==10){
					perQuestionTime--;
					countTime=-1;
					}
				}

			}
			circleTimer.postDelayed(mTimeUpdateThread, 100);
		}
	};
	
	
	@Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		getActivity().setProgressBarIndeterminateVisibility(Boolean.TRUE);
		initalLoadDailog=new ProgressDialog(getActivity());
		initalLoadDailog.setMessage("Songs list is being loaded..");
		initalLoadDailog.setCancelable(false);
		initalLoadDailog.setCanceledOnTouchOutside(false);
		initalLoadDailog.show();
		// DATA gives the file path handed to play and TITLE gives the button text. Only rows
		// flagged as music whose duration column is above 20 are returned.
		return new CursorLoader(getActivity(), musicSource, new String[] {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION },
                MediaStore.Audio.Media.IS_MUSIC+ "!=0 AND "+ MediaStore.Audio.Media.DURATION + ">20",
                null, null);
       
    }

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		getActivity().setProgressBarIndeterminateVisibility(Boolean.FALSE);
		if(initalLoadDailog.isShowing())
			initalLoadDailog.dismiss();
		// The loader manages this cursor, and it is kept for the whole game.
		musicCursor = data;

		musicCursor.moveToFirst();

		// With fewer than 20 rows, or fewer rows than questions, playQuiz shows the error dialog
		// instead of a question.
		limit = musicCursor.getCount();
		playQuiz();

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		flag = true;

	}
	
	/**
	 * Shows a progress dialog on the UI thread, writes the save row in the background, then leaves
	 * the screen.
	 */
	class SaveAsync extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog dailog;
		
		@Override
		protected Void doInBackground(Void... params) {
			playTimeHandler.removeCallbacks(playTimeRunnable);
			ContentValues cv=new ContentValues();
			cv.put("saved", 1);
			cv.put("categ", MyConstants.TimedGameId);
			cv.put("difficulty",gameDifficulty.difficulty);
			cv.put("correct", correctCount);
			cv.put("misses", wrongCount);
			// The number of questions answered so far: 4 correct and 2 missed store 6.
			cv.put("noofquest", correctCount+wrongCount);
			// Stored as list text such as "[3, 17, 42]".
			cv.put("questionsasked", questionList.toString());
			// Stores the seconds left on the current question at the moment of saving.
			cv.put("time", perQuestionTime);
			cv.put("score", scoreCount);
			db.open();
			db.saveGame(cv, MyConstants.TimedGameId, gameDifficulty.difficulty);
			db.close();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(dailog.isShowing())
				dailog.dismiss();
			getFragmentManager().popBackStack();
		}
		
		@Override
		protected void onPreExecute() {
			dailog=new ProgressDialog(getActivity());
			dailog.setMessage("Saving...");
			dailog.show();
		}
		
		
	}

	/**
	 * Used by "Exit": it deletes any saved game for this category and difficulty before leaving.
	 */
	class SaveCancelAsync extends AsyncTask<Void, Void, Void>
	{
ProgressDialog dailog;
		
		@Override
		protected Void doInBackground(Void... params) {
			playTimeHandler.removeCallbacks(playTimeRunnable);
			db.open();
			db.clearSavedGame(MyConstants.TimedGameId, gameDifficulty.difficulty);
			db.close();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(dailog.isShowing())
				dailog.dismiss();
			getFragmentManager().popBackStack();
		}
		
		@Override
		protected void onPreExecute() {
			dailog=new ProgressDialog(getActivity());
			dailog.setMessage("Saving...");
			dailog.show();
		}
		
		
	}
	
	/**
	 * Stores the final result in the high scores and then returns to the previous screen.
	 */
	class SaveScore extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog dailog;
		
		@Override
		protected Void doInBackground(Void... params) {
			playTimeHandler.removeCallbacks(playTimeRunnable);
			ContentValues cv=new ContentValues();
			
			cv.put("categ", MyConstants.TimedGameId);
			cv.put("difficulty",gameDifficulty.difficulty);
			cv.put("name", name);
			cv.put("correct", correctCount);
			cv.put("misses", wrongCount);
			// Seconds spent on correct answers, not the whole game's length.
			cv.put("time", totaltime);
			cv.put("score", scoreCount);
			db.open();
			db.updateHighScore(cv);
			// A finished game leaves no save behind.
			db.clearSavedGame(MyConstants.TimedGameId, gameDifficulty.difficulty);
			db.close();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(dailog.isShowing())
				dailog.dismiss();
			getFragmentManager().popBackStack();
		}
		
		@Override
		protected void onPreExecute() {
			dailog=new ProgressDialog(getActivity());
			dailog.setMessage("Recording your result...");
			dailog.show();
		}
		
		
	}

}
