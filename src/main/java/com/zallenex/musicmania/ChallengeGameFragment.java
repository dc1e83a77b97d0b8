/*
 * Runs a timed quiz in which a song from the device's MediaStore plays and the player picks its
 * title from five buttons. A CursorLoader query fills musicCursor, and onLoadFinished starts the
 * first round through playQuiz, which draws five distinct cursor positions, plays the correct one
 * and starts a 100 ms countdown tick on the circle timer. Each round ends either in onClick or in
 * the tick's time-up branch, and both set nextFlag so playQuiz can open the next round. Score,
 * lives and the asked-question list live in fields shared by these paths and by the AsyncTasks
 * that save the game, clear a save or record a high score before popping the fragment. Lifecycle
 * callbacks pause, release and rebuild the player and timers.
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
import android.provider.MediaStore.Audio.Media;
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

/*Each round only one of the five options is correct.
 * Every third mistake takes a life. Time for each round is limited.
 * Each Question carries some points which decrease as per time taken.
 * Once all the lifes are gone the game ends.
 * Scoring : points for each correct answer.
 *               For slow answers the marks tends to be reduced.
 *               Another 500 for each life remaining.
 */

public class ChallengeGameFragment extends MySherlockFragment implements View.OnClickListener,LoaderManager.LoaderCallbacks<Cursor>{
	View layout;
	TextView tvCorrectNo,tvWrongNo,tvScore;
	/**
	 * Five answer buttons in screen order; index i matches a correctNoValue of i and the button1
	 * to button5 cases in onClick.
	 */
	Button game[];
	/**
	 * questionNo is the number of rounds in a game; currentQuest counts rounds started, and
	 * reaching questionNo ends the game.
	 */
	int questionNo=0,lifesNo;
	int correctCount=0,wrongCount=0,scoreCount=0;
	Database db;
	Difficulty gameDifficulty;
	Random generator;
	String correctStr="Correct- ",wrongStr="Wrong- ",scoreStr="Score- ";
	MediaPlayer myMusic;
	/**
	 * playtime is the cap in seconds on how long a song plays; currentQuest is increased when a
	 * round opens, not when it is answered.
	 */
	int playtime=0,currentQuest=0;
	/**
	 * perQuestionTimeVal is the per-round budget in seconds and perQuestionTime counts down from
	 * it as the ticks run; lifeValHandle counts wrong clicks toward the next lost life, countTime
	 * counts 100 ms ticks, and totaltime sums seconds used on correct answers.
	 */
	int perQuestionTime=0,perQuestionTimeVal=0,lifeValHandle=0,countTime = -1,totaltime=0;
	Handler playTimeHandler,betweenQuizHandler;
	String currentPath="",name="";
	volatile boolean flag=false,isPlaying=false;
	/**
	 * nextFlag is true while no round is open: set when a round is answered or times out, cleared
	 * when playQuiz opens one. custom marks games built from explicit settings, which skip the
	 * save dialog.
	 */
	boolean errorflag=false,nextFlag=true,custom=false;
	/**
	 * blacklistNo holds the five cursor positions of the round being built; questionList holds
	 * every position already asked as the correct song.
	 */
	ArrayList<Integer> blacklistNo,questionList;
	Uri musicSource;
	CountingTimerView countTimer;
	CircleTimerView circleTimer;
	/**
	 * mStartTime is the round's deadline on the elapsedRealtime clock, not its start; with
	 * mAccumulatedTime at zero the tick computes the milliseconds left.
	 */
	long mStartTime = 0L;
	long mAccumulatedTime = 0L;
	/**
	 * Button index, 0 to 4, holding the correct title this round.
	 */
	int correctNoValue;
	CursorLoader loader;
	Cursor musicCursor;
	/**
	 * Number of songs the cursor returned.
	 */
	int limit;
	ProgressDialog initalLoadDailog;
	/**
	 * Posted one second after an answer so the coloured buttons stay visible before the next
	 * round.
	 */
	Runnable betweenQuestionRunnable=new Runnable() {

		@Override
		public void run() {
			playQuiz();
		}
	};
	/**
	 * Posted by play() to cut a long song after playtime seconds.
	 */
	Runnable playTimeRunnable=new Runnable() {

		@Override
		public void run() {
			stop();		
		}
	};

	/**
	 * Ticks every 100 ms while a round is open, redraws the remaining time and lowers
	 * perQuestionTime as the ticks add up.
	 */
	Runnable mTimeUpdateThread =new Runnable() {

		@Override
		public void run() {
			long curTime = SystemClock.elapsedRealtime();
			// Example: a deadline at 50,000 ms and a clock at 46,500 ms leave 3,500 ms.
			long totalTime = mAccumulatedTime + (mStartTime - curTime);
			// Below zero the round expires: it counts as a miss but, unlike a wrong click, adds
			// nothing toward losing a life.
			if(totalTime < 0) {
				stopUpdateThread();
				circleTimer.reset();
				countTime=-1;
				perQuestionTime=perQuestionTimeVal;
				AppMsg.makeText(getActivity(),"Sorry,Time up for that question", AppMsg.STYLE_ALERT).show();
				wrongCount++;
				nextFlag=true;
				setTextS();
				// playQuiz starts the ticks again, so this run posts none. A timeout on the last
				// question ends the game.
				if(currentQuest>=questionNo)
					gameEnd();
				else
					playQuiz();
				return;
			} else if(circleTimer != null) {
				countTimer.setTime(totalTime, true, true);
				// countTime restarts at -1, so each decrement takes eleven ticks, about 1.1 s; a
				// 10 s round thus lowers perQuestionTime about nine times before the deadline,
				// from 10 to 1.
				countTime++;
				if(countTime==10){
					perQuestionTime--;
					countTime=-1;
				}
			}
			// Reposts itself; stopUpdateThread removes the pending tick.
			circleTimer.postDelayed(mTimeUpdateThread, 100);	
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout =  inflater.inflate(R.layout.challengegame, container, false);
		blacklistNo= new ArrayList<Integer>();
		questionList = new ArrayList<Integer>();
		tvCorrectNo=(TextView)layout.findViewById(R.id.textViewCorrect);
		tvWrongNo=(TextView)layout.findViewById(R.id.textViewWrong);
		tvScore=(TextView)layout.findViewById(R.id.textViewScore);
		// The arguments bundle is required, since every branch below reads from it.
		Bundle bundle=null;
		if(this.getArguments()!=null)
			bundle=this.getArguments();

		// The Difficulty also supplies the multipliers that onClick uses for scoring.
		gameDifficulty=new Difficulty(bundle.getString("Category"),bundle.getString("Difficulty"));
		// Custom games take every setting from the arguments.
		if(bundle.getString("Difficulty").contentEquals(MyConstants.DifficultyCustom))
		{
			playtime=bundle.getInt("PlayTime");
			questionNo=bundle.getInt("Questions");
			perQuestionTime=bundle.getInt("PerQuestionTime");
			lifesNo=bundle.getInt("Lives");
			custom=true;
		}
		else{
			// A resumed game restores asked positions, counts, score, lives and time from the
			// arguments.
			if(bundle.getBoolean("Save")){
				this.blacklistNo=bundle.getIntegerArrayList("Blacklist");
				this.questionList=bundle.getIntegerArrayList("QAsked");
				currentQuest=bundle.getInt("QNo");
				correctCount=bundle.getInt("Hits");
				wrongCount=bundle.getInt("Misses");
				scoreCount=bundle.getInt("Score");
				perQuestionTime=bundle.getInt("Time");
				lifesNo=bundle.getInt("Lives");
				tvCorrectNo.setText(correctStr+correctCount);
				tvWrongNo.setText(wrongStr+wrongCount);
				tvScore.setText("Score "+scoreCount);
				Log.d("Save",questionList.toString());
				Log.d("Save",currentQuest+" ");
			}

			else 
			{
				// A new game takes lives and per-question time from the Difficulty.
				lifesNo=gameDifficulty.lifes;
				perQuestionTime=gameDifficulty.ansTime;
			}
			// Both non-custom branches, a resumed game included, take question count and play time
			// from the Difficulty.
			questionNo=gameDifficulty.noOfQuestions;
			playtime=gameDifficulty.playTime;
		} 

		// The budget is fixed here; the tick counts perQuestionTime down and playQuiz resets it
		// from this value each round.
		perQuestionTimeVal=perQuestionTime;
		Log.d("brkp", "questionno "+questionNo+"playtimr "+playtime);
		//inializaing buttons
		game=new Button[5];
		game[0]=(Button)layout.findViewById(R.id.button1);
		game[1]=(Button)layout.findViewById(R.id.button2);
		game[2]=(Button)layout.findViewById(R.id.button3);
		game[3]=(Button)layout.findViewById(R.id.button4);
		game[4]=(Button)layout.findViewById(R.id.button5);

		db=new Database(getActivity());
		playTimeHandler=new Handler();
		betweenQuizHandler=new Handler();
		circleTimer = (CircleTimerView) layout.findViewById(R.id.stopwatch_time);
		countTimer = (CountingTimerView) layout.findViewById(R.id.stopwatch_time_text);
		this.circleTimer.setTimerMode(true);

		game[0].setOnClickListener(this);
		game[1].setOnClickListener(this);
		game[2].setOnClickListener(this);
		game[3].setOnClickListener(this);
		game[4].setOnClickListener(this);
		this.getSherlockActivity().getSupportActionBar().setTitle("Lifes "+lifesNo);
		generator =new Random();
		myMusic = new MediaPlayer();

		// Queries external storage when mounted, otherwise internal.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			musicSource = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI; 
		else 
			musicSource = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		// Starts the song query; onLoadFinished begins the first round once the cursor arrives.
		this.getLoaderManager().initLoader(0, null, this);

		Log.d("brkp",musicSource.toString());
		return layout;
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder dialog=new AlertDialog.Builder(getActivity());
		dialog.setTitle("Save Game");
		dialog.setMessage("Do you want to save your progress before exiting?");
		dialog.setPositiveButton("Save and Exit", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores the current state as a saved game.
				new SaveAsync().execute();
			}
		});

		dialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Discards any saved game for this difficulty.
				new SaveCancelAsync().execute();
			}
		});

		// Custom games leave at once, neither saving nor clearing; for the others both dialog
		// buttons end by popping the fragment from their AsyncTask.
		if(custom)
			this.getFragmentManager().popBackStack();
		else
			dialog.show();


	}

	private void startUpdateThread() {
		// Deadline is now plus the whole budget; e.g. a 15 s budget at 100,000 ms gives 115,000
		// ms.
		mStartTime = SystemClock.elapsedRealtime() + (perQuestionTimeVal*1000);
		circleTimer.post(mTimeUpdateThread);
	}

	private void stopUpdateThread() {
		circleTimer.removeCallbacks(mTimeUpdateThread);
	}

	/**
	 * The first call prepares the idle player. Later calls reset the player from the current song
	 * before loading the new path.
	 */
	public void play(String path){

		// isPlaying false means the player holds no source: fresh, or reset by stop() or onResume.
		if(isPlaying==false){
			isPlaying=true;
			try {
				// prepare() blocks until the file is ready; an exception from any step is only
				// printed, leaving the round silent.
				myMusic.setDataSource(path);
				myMusic.prepare();
				myMusic.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						if(mp!=null){
							int dur=mp.getDuration();
							// limit playback to the configured play time
							if(dur>playtime*1000){
								playTimeHandler.removeCallbacks(playTimeRunnable);
								// postAtTime reads the uptimeMillis clock, so the cut falls
								// playtime seconds from now; e.g. playtime 15 and a 180,000 ms
								// song stop after 15 s. Removing first keeps one pending cut.
								playTimeHandler.postAtTime(playTimeRunnable,SystemClock.uptimeMillis() + (playtime*1000));
							}
							mp.start();
						}else 
							AppMsg.makeText(getActivity(),"Sorry,Media Player creation failed.Please try again", AppMsg.STYLE_ALERT).show();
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
		else{
			// This branch restarts the song without scheduling a play-time cut.
			isPlaying=true;
			if(myMusic!=null)
				myMusic.reset();
			else 
				AppMsg.makeText(getActivity(),"Sorry,Media Player creation failed.Please try again", AppMsg.STYLE_ALERT).show();
			try {
				myMusic.setDataSource(path);
				myMusic.prepare();
				myMusic.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						if(mp!=null)
							mp.start();
						else 
							AppMsg.makeText(getActivity(),"Sorry,Media Player creation failed.Please try again", AppMsg.STYLE_ALERT).show();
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
	 * Only a loaded player is reset; isPlaying goes false either way, so the next play() takes its
	 * first branch.
	 */
	public void stop(){
		if(isPlaying)
			myMusic.reset();
		isPlaying=false;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Cancels the cut and the tick so neither fires while paused; isPlaying false makes
		// onResume's replay take play()'s first branch.
		playTimeHandler.removeCallbacks(playTimeRunnable);
		stopUpdateThread();
		isPlaying=false;
		if(myMusic.isPlaying())
			myMusic.pause();
	}

	@Override
	public void onStop() {

		super.onStop();
		isPlaying=false;
		playTimeHandler.removeCallbacks(playTimeRunnable);
		// Also drops a pending next round, which is why nextFlag can still be true when onResume
		// runs.
		betweenQuizHandler.removeCallbacks(betweenQuestionRunnable);
		stopUpdateThread();
		if(myMusic!=null)
		{
			// The null left here is what onResume tests to choose between replaying and starting
			// over.
			myMusic.release();
			myMusic=null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		circleTimer.postInvalidate();

		// A player that survived a pause is reset and replays the current song. After onStop a fresh
		// player is created and nothing is replayed until the next question, which onStop held back.
		if(myMusic!=null && !currentPath.contentEquals(""))
		{
			myMusic.reset();
			play(currentPath);
		}
		else{
			if(myMusic!=null) myMusic.release();
			isPlaying=false;
			myMusic = new MediaPlayer();
			if(nextFlag && musicCursor!=null)
				betweenQuizHandler.postDelayed(betweenQuestionRunnable,1000);
		}
		// The countdown of an open question goes on towards the same deadline.
		if(!nextFlag && !currentPath.contentEquals(""))
			circleTimer.post(mTimeUpdateThread);
	}

	public void resetButtonResources()
	{
		// Restores the neutral background and enables every button for a new round.
		for(int i=0;i<game.length;i++)
			game[i].setBackgroundResource(R.drawable.questionbutton);
		for(int i=0;i<game.length;i++)  game[i].setEnabled(true);
	}

	public void disableButtons(){
		for(int i=0;i<game.length;i++)  game[i].setEnabled(false);
	}

	public void playQuiz()
	{
		// After the last question or life the countdown stays stopped behind the "Game Over" dialog.
		if(currentQuest>=questionNo || lifesNo==0)
			return;
		resetButtonResources();
		// The new deadline is set before the round is built.
		startUpdateThread();
		countTimer.blinkTimeStr(false);
		circleTimer.setIntervalTime(perQuestionTimeVal*1000);
		circleTimer.startIntervalAnimation();
		// Because the body clears nextFlag, the loop runs at most once per call.
		while(currentQuest<questionNo && nextFlag){
			Log.d("brkpt",String.valueOf(questionNo));
			nextFlag=false;
			currentQuest++;
			perQuestionTime=perQuestionTimeVal;
			// A question needs a song not asked before, so there must be no fewer songs than questions.
			if(limit<20 || limit<questionNo)
			{
				// The dialog's button is the only way on: it sets errorflag and finishes the
				// activity, and the tick is stopped so the round cannot time out behind it.
				AlertDialog.Builder diag=new AlertDialog.Builder(getActivity());
				diag.setTitle("Error");
				diag.setMessage("Sorry You have too few songs on your Device to play this game.");
				diag.setNegativeButton("Quit", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						errorflag=true;
						getActivity().finish();
					}
				});
				diag.show();
				stopUpdateThread();
				return;
			}

			// Slot for the right title this round.
			correctNoValue=generator.nextInt(5);	
			// pick five distinct songs, the first one not asked yet; it moves to the correct slot
			for(int i=0;i<5;i++)
			{
				int temp=generator.nextInt(limit);
				// Positions already drawn this round are rejected, and the first draw must also be
				// one never asked before; the minimum of 20 songs leaves room for five distinct
				// picks.
				while(blacklistNo.contains(temp) || (i==0 && questionList.contains(temp)))
					temp=generator.nextInt(limit);
				blacklistNo.add(temp);
			}
			// The fresh pick moves to the correct slot; e.g. [12, 40, 7, 33, 5] with slot 3
			// becomes [33, 40, 7, 12, 5], so song 12 is on the fourth button.
			Collections.swap(blacklistNo, 0, correctNoValue);

			// Only the correct song is recorded as asked; the four decoys may return in later
			// rounds.
			questionList.add(blacklistNo.get(correctNoValue));
			musicCursor.moveToPosition(blacklistNo.get(correctNoValue));
			game[correctNoValue].setText(musicCursor.getString(musicCursor.getColumnIndex(Media.TITLE)));
			Log.d("brkpt",musicCursor.getString(musicCursor.getColumnIndex(Media.TITLE)));
			// DATA is the file path handed to MediaPlayer.
			currentPath=musicCursor.getString(musicCursor.getColumnIndex(Media.DATA));
			play(currentPath);
			for(int i=0;i<5;i++){
				if(i!=correctNoValue){
					musicCursor.moveToPosition(blacklistNo.get(i));
					game[i].setText(musicCursor.getString(musicCursor.getColumnIndex(Media.TITLE)));
				}
			}

			Log.d("Songs",musicCursor.getString(musicCursor.getColumnIndex(Media.TITLE)));						
			// Emptied so the next round draws afresh.
			blacklistNo.clear();
		}
	}

	public void setTextS()
	{
		// Disabling all five buttons closes the round so a second click cannot score it again.
		disableButtons();
		tvCorrectNo.setText(correctStr+correctCount);
		tvWrongNo.setText(wrongStr+wrongCount);
	}

	public void gameEnd(){
		AlertDialog.Builder win=new AlertDialog.Builder(getActivity());
		win.setTitle("Game Over");
		View highscore=getActivity().getLayoutInflater().inflate(R.layout.gethighscore, null);
		final EditText getName=(EditText)highscore.findViewById(R.id.edName);
		// Each life left adds 500; e.g. 1,800 points with 2 lives gives 2,800.
		scoreCount+=lifesNo*500;
		TextView tvFinalScore=(TextView)highscore.findViewById(R.id.textViewScore);
		tvFinalScore.setText("Score "+scoreCount);
		win.setView(highscore);
		win.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,int which) {
				name=getName.getText().toString();
				// An empty name is stored as Untitled.
				if(name.contentEquals("")) name="Untitled";
				new SaveScore().execute();
			}
		});
		win.show();
	}
	@Override
	public void onClick(View v) {
		// The tick stops first so the round cannot also time out while being scored.
		stopUpdateThread();
		// The right answer turns green whichever button was pressed.
		game[correctNoValue].setBackgroundResource(R.drawable.questionbuttongreen);
		switch(v.getId())
		{
		case R.id.button1:
			// stop() silences the song; nextFlag lets the posted playQuiz open the next round.
			stop();
			nextFlag=true;
			if(correctNoValue==0)
			{	correctCount++;
			// Points are a base plus a bonus for seconds left; e.g. multiplier 100, timeMultiplier
			// 10 and 7 seconds left add 170, and totaltime gains the seconds used.
			scoreCount+=gameDifficulty.multiplier+gameDifficulty.timeMultiplier*perQuestionTime; 
			totaltime+=perQuestionTimeVal-perQuestionTime;
			}
			else 
			{
				wrongCount++;lifeValHandle++;
				// Every third wrong click costs a life and restarts the count; at zero lives
				// gameEnd opens the Game Over dialog and the posted round returns at once in
				// playQuiz.
				if(lifeValHandle>=3){
					lifeValHandle=0;
					lifesNo--;
					if(lifesNo==0) gameEnd(); 
					AppMsg.makeText(getActivity(),"You lost a Life", AppMsg.STYLE_ALERT).show();
				}
				this.getSherlockActivity().getSupportActionBar().setTitle("Lifes "+lifesNo);
				// Only a wrong pick turns red, beside the green correct one.
				game[0].setBackgroundResource(R.drawable.questionbuttonred);
			}

			// The next round starts a second later.
			betweenQuizHandler.postDelayed(betweenQuestionRunnable,1000);
			setTextS();
			break;
		// The remaining cases repeat button1's logic for their own index.
		case R.id.button2:
			stop();
			nextFlag=true;
			if(correctNoValue==1)
			{
				correctCount++;
				scoreCount+=gameDifficulty.multiplier+gameDifficulty.timeMultiplier*perQuestionTime; 
				totaltime+=perQuestionTimeVal-perQuestionTime;
			}
			else 
			{
				wrongCount++;lifeValHandle++;
				if(lifeValHandle>=3){
					lifeValHandle=0;
					lifesNo--;
					if(lifesNo==0) gameEnd(); 
					AppMsg.makeText(getActivity(),"You lost a Life", AppMsg.STYLE_ALERT).show();
				}
				this.getSherlockActivity().getSupportActionBar().setTitle("Lifes "+lifesNo);
				game[1].setBackgroundResource(R.drawable.questionbuttonred);
			}
			betweenQuizHandler.postDelayed(betweenQuestionRunnable,1000);
			setTextS();
			break;
		case R.id.button3:
			stop();
			nextFlag=true;
			if(correctNoValue==2)
			{
				correctCount++;
				scoreCount+=gameDifficulty.multiplier+gameDifficulty.timeMultiplier*perQuestionTime; 
				totaltime+=perQuestionTimeVal-perQuestionTime;
			}
			else 
			{
				wrongCount++;lifeValHandle++;
				if(lifeValHandle>=3){
					lifeValHandle=0;
					lifesNo--; 
					if(lifesNo==0) gameEnd(); 
					AppMsg.makeText(getActivity(),"You lost a Life", AppMsg.STYLE_ALERT).show();
				}
				this.getSherlockActivity().getSupportActionBar().setTitle("Lifes "+lifesNo);
				game[2].setBackgroundResource(R.drawable.questionbuttonred);
			}
			betweenQuizHandler.postDelayed(betweenQuestionRunnable,1000);
			setTextS();
			break;
		case R.id.button4:
			stop();	
			nextFlag=true;
			if(correctNoValue==3)
			{
				correctCount++;
				scoreCount+=gameDifficulty.multiplier+gameDifficulty.timeMultiplier*perQuestionTime; 
				totaltime+=perQuestionTimeVal-perQuestionTime;
			}
			else 
			{
				wrongCount++;lifeValHandle++;
				if(lifeValHandle>=3){
					lifeValHandle=0;
					lifesNo--; 
					if(lifesNo==0) gameEnd(); 
					AppMsg.makeText(getActivity(),"You lost a Life", AppMsg.STYLE_ALERT).show();
				}
				this.getSherlockActivity().getSupportActionBar().setTitle("Lifes "+lifesNo);
				game[3].setBackgroundResource(R.drawable.questionbuttonred);
			}
			betweenQuizHandler.postDelayed(betweenQuestionRunnable,1000);
			setTextS();
			break;
		case R.id.button5:
			stop();
			nextFlag=true;
			if(correctNoValue==4)
			{
				correctCount++;
				scoreCount+=gameDifficulty.multiplier+gameDifficulty.timeMultiplier*perQuestionTime; 
				totaltime+=perQuestionTimeVal-perQuestionTime;
			}
			else 
			{
				wrongCount++;lifeValHandle++;
				if(lifeValHandle>=3){
					lifeValHandle=0;
					lifesNo--; 
					if(lifesNo==0)gameEnd(); 
					AppMsg.makeText(getActivity(),"You lost a Life", AppMsg.STYLE_ALERT).show();
				}
				this.getSherlockActivity().getSupportActionBar().setTitle("Lifes "+lifesNo);
				game[4].setBackgroundResource(R.drawable.questionbuttonred);
			}
			betweenQuizHandler.postDelayed(betweenQuestionRunnable,1000);
			setTextS();
			break;
		}
		// The last answer is scored before the "Game Over" dialog shows the score. A game that just
		// lost its last life has its dialog already.
		if(currentQuest>=questionNo && lifesNo>0)	
			gameEnd();
		// Set after gameEnd, so at the end the label includes the per-life bonus.
		tvScore.setText("Score "+scoreCount);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// A non-cancellable dialog covers the screen until onLoadFinished dismisses it.
		initalLoadDailog =new ProgressDialog(getActivity());
		initalLoadDailog.setMessage("Songs list is being loaded..");
		initalLoadDailog.setCancelable(false);
		initalLoadDailog.setCanceledOnTouchOutside(false);
		initalLoadDailog.show();
		// Lists only music rows whose DURATION, kept by MediaStore in milliseconds, is above 20,
		// in the provider's default order.
		return new CursorLoader(getActivity(), musicSource, new String[] {Media._ID,Media.DATA, Media.TITLE, Media.DURATION}, Media.IS_MUSIC + "!=0" + " AND " +Media.DURATION + ">20", null, null);

	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor data) {
		if(initalLoadDailog.isShowing()){initalLoadDailog.dismiss();}
		// Row positions in this cursor are the song indices held in blacklistNo and questionList.
		musicCursor=data;
		musicCursor.moveToFirst();
		// limit bounds the random draws in playQuiz and feeds its too-few-songs check.
		this.limit=musicCursor.getCount();
		playQuiz();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// Records that the loader dropped its cursor; musicCursor itself is left as it was.
		flag=true;
	}

	/**
	 * Saves progress off the UI thread, then leaves the game screen.
	 */
	class SaveAsync extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog dailog;
		@Override
		protected Void doInBackground(Void... params) {
			playTimeHandler.removeCallbacks(playTimeRunnable);
			ContentValues cv=new ContentValues();
			cv.put("saved",1);
			cv.put("categ",MyConstants.ChallengeGameId);
			cv.put("difficulty",gameDifficulty.difficulty);
			cv.put("correct", correctCount);
			cv.put("lives", lifesNo);
			cv.put("misses", wrongCount);
			// Questions answered, timeouts counted among the misses.
			cv.put("noofquest", correctCount+wrongCount);
			// Asked positions are stored in List.toString form, such as [3, 17].
			cv.put("questionsasked", questionList.toString());
			// The per-question counter as it stands at the moment of saving.
			cv.put("time",perQuestionTime);
			cv.put("score", scoreCount);
			db.open();
			db.saveGame(cv, MyConstants.ChallengeGameId, gameDifficulty.difficulty);
			db.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, so the fragment can be popped here.
			if(dailog.isShowing()){dailog.dismiss();}
			getFragmentManager().popBackStack();
		}

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before doInBackground starts.
			dailog=new ProgressDialog(getActivity());
			dailog.setMessage("Saving...");
			dailog.show();
		}

	}

	/**
	 * Clears any saved game for this category and difficulty, then leaves.
	 */
	class SaveCancelAsync extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog dailog;

		@Override
		protected Void doInBackground(Void... params) {
			playTimeHandler.removeCallbacks(playTimeRunnable);
			db.open();
			db.clearSavedGame(MyConstants.ChallengeGameId, gameDifficulty.difficulty);
			db.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(dailog.isShowing()){dailog.dismiss();}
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
	 * Records the final result as a high score, then leaves.
	 */
	class SaveScore extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog dailog;

		@Override
		protected Void doInBackground(Void... params) {
			playTimeHandler.removeCallbacks(playTimeRunnable);
			ContentValues cv=new ContentValues();
			cv.put("categ", MyConstants.ChallengeGameId);
			cv.put("difficulty",gameDifficulty.difficulty);
			cv.put("name",name);
			cv.put("correct", correctCount);
			cv.put("misses", wrongCount);
			// Seconds used on correct answers only.
			cv.put("time", totaltime);
			cv.put("score", scoreCount);
			db.open();
			db.updateHighScore(cv);
			// A finished game leaves no save behind.
			db.clearSavedGame(MyConstants.ChallengeGameId, gameDifficulty.difficulty);
			db.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(dailog.isShowing()){dailog.dismiss();}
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
