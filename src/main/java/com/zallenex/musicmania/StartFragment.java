/*
 * Shows the player's scores for three game modes, each split into beginner, intermediate and
 * expert, with a per-mode summary on each mode's handle and an overall verdict. onCreateView binds
 * the text views into two tables and starts GetValuesAsync, which reads rows from the Database on
 * a worker thread and sums hits and misses per mode. Its onPostExecute fills the per-difficulty
 * rows through setValues, then setHandleValues works out the mode percentages and overall totals
 * and calls setFinalResult. Clicking a handle toggles that mode's stats panel, with the open array
 * tracking which panels are shown. The two Animation subclasses change a view's height or bottom
 * margin over an animation's run.
 */
package com.zallenex.musicmania;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StartFragment extends MySherlockFragment implements View.OnClickListener{

	/**
	 * Outer containers that receive the clicks; onClick tells them apart by their ids.
	 */
	LinearLayout 			handleArcadeClick, handleTimedClick, handleChallengeClick;
	/**
	 * The "handle" child inside each container, whose background is swapped on toggle and whose
	 * text views hold the mode's summed figures.
	 */
	LinearLayout 			handleArcade, handleTimed, handleChallenge;
	LinearLayout 			statsArcade, statsTimed, statsChallenge;
	LinearLayout 			beginnerArcade, intermediateArcade, expertArcade;
	LinearLayout 			beginnerTimed, intermediateTimed, expertTimed;
	LinearLayout 			beginnerChallenge, intermediateChallenge, expertChallenge;
	
	/**
	 * One flag per mode panel, in arcade, timed, challenge order; true means the panel is shown.
	 */
	boolean[] 				open;
	View 					layout;
	Database 				db;
	/**
	 * Rows from getStartPageInfo; rows 0 to 2 feed the arcade figures, 3 to 5 timed and 6 to 8
	 * challenge.
	 */
	ContentValues[] 		cv;
	
	/**
	 * Nine rows (arcade beginner, intermediate, expert, then timed, then challenge) by three
	 * columns: wrong, correct, percentage.
	 */
	TextView[][] 			values;
	/**
	 * Summed per mode across difficulties, index 0 arcade, 1 timed, 2 challenge; filled by the
	 * worker thread and read on the UI thread in setHandleValues.
	 */
	int[]  					hits;
	int[]  					misses;
	/**
	 * Whole-number hit rate per mode, computed in setHandleValues from hits and misses.
	 */
	int[]					percentage;
	// The figures of each values row, read on the worker thread and shown on the UI thread.
	int[][]					valueRows;
	/**
	 * One row per mode handle, with the same wrong, correct, percentage column order as values.
	 */
	TextView[][] 			handleValues;
	TextView				percetageTv, verdictTv;
	
	/**
	 * Running sums across all three modes, feeding the overall percentage in setFinalResult.
	 */
	int 					totalHits, totalMisses, totalPercentage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		layout = inflater.inflate(R.layout.startlayout, container, false);
		
		handleArcadeClick = (LinearLayout) layout.findViewById(R.id.arcadegamehandle);
		handleTimedClick = (LinearLayout) layout.findViewById(R.id.timedgamehandle);
		handleChallengeClick = (LinearLayout) layout.findViewById(R.id.challengegamehandle);
		
		// Each container includes the same handle layout, so the lookup starts from the container
		// to reach that mode's own copy of R.id.handle.
		handleArcade = (LinearLayout) layout.findViewById(R.id.arcadegamehandle).findViewById(R.id.handle);
		handleTimed = (LinearLayout) layout.findViewById(R.id.timedgamehandle).findViewById(R.id.handle);
		handleChallenge = (LinearLayout) layout.findViewById(R.id.challengegamehandle).findViewById(R.id.handle);
		((TextView)handleArcade.findViewById(R.id.textViewGame)).setText("Arcade");
		((TextView)handleTimed.findViewById(R.id.textViewGame)).setText("Timed");
		((TextView)handleChallenge.findViewById(R.id.textViewGame)).setText("Challenge");
		
		statsArcade = (LinearLayout) layout.findViewById(R.id.arcadegamestats);
		statsTimed = (LinearLayout) layout.findViewById(R.id.timedgamestats);
		statsChallenge = (LinearLayout) layout.findViewById(R.id.challengegamestats);
		
		// The three stats panels reuse the same row ids, so each row is found inside its own
		// panel.
		beginnerArcade = (LinearLayout) statsArcade.findViewById(R.id.beginner);
		intermediateArcade = (LinearLayout) statsArcade.findViewById(R.id.intermediate);
		expertArcade = (LinearLayout) statsArcade.findViewById(R.id.expert);
		
		beginnerTimed = (LinearLayout) statsTimed.findViewById(R.id.beginner);
		intermediateTimed = (LinearLayout) statsTimed.findViewById(R.id.intermediate);
		expertTimed = (LinearLayout) statsTimed.findViewById(R.id.expert);
		
		beginnerChallenge = (LinearLayout) statsChallenge.findViewById(R.id.beginner);
		intermediateChallenge = (LinearLayout) statsChallenge.findViewById(R.id.intermediate);
		expertChallenge = (LinearLayout) statsChallenge.findViewById(R.id.expert);
		
		handleArcadeClick.setOnClickListener(this);
		handleTimedClick.setOnClickListener(this);
		handleChallengeClick.setOnClickListener(this);
		
		open = new boolean[3];
		db = new Database(getActivity());
		
		// Fresh arrays on every view creation, so figures from a previous view never add into the
		// new sums.
		values = new TextView[9][3];
		handleValues = new TextView[3][3];
		hits = new int[3];
		misses = new int[3];
		percentage = new int[3];
		// Slots stay null for any difficulty that has no matching row, and onPostExecute skips
		// those rows.
		valueRows = new int[9][];
		// The totals are summed again each time the view is made, from the fresh figures.
		totalHits = totalMisses = 0;
		
		// Column order here matches the order doInBackground stores each row in: misses, hits,
		// percent.
		values[0][0] = (TextView) beginnerArcade.findViewById(R.id.textViewWrong);
		values[0][1] = (TextView) beginnerArcade.findViewById(R.id.textViewCorrect);
		values[0][2] = (TextView) beginnerArcade.findViewById(R.id.textViewPercentage);
		
		values[1][0] = (TextView) intermediateArcade.findViewById(R.id.textViewWrong);
		values[1][1] = (TextView) intermediateArcade.findViewById(R.id.textViewCorrect);
		values[1][2] = (TextView) intermediateArcade.findViewById(R.id.textViewPercentage);
		
		values[2][0] = (TextView) expertArcade.findViewById(R.id.textViewWrong);
		values[2][1] = (TextView) expertArcade.findViewById(R.id.textViewCorrect);
		values[2][2] = (TextView) expertArcade.findViewById(R.id.textViewPercentage);
		
		values[3][0] = (TextView) beginnerTimed.findViewById(R.id.textViewWrong);
		values[3][1] = (TextView) beginnerTimed.findViewById(R.id.textViewCorrect);
		values[3][2] = (TextView) beginnerTimed.findViewById(R.id.textViewPercentage);
		
		values[4][0] = (TextView) intermediateTimed.findViewById(R.id.textViewWrong);
		values[4][1] = (TextView) intermediateTimed.findViewById(R.id.textViewCorrect);
		values[4][2] = (TextView) intermediateTimed.findViewById(R.id.textViewPercentage);
		
		values[5][0] = (TextView) expertTimed.findViewById(R.id.textViewWrong);
		values[5][1] = (TextView) expertTimed.findViewById(R.id.textViewCorrect);
		values[5][2] = (TextView) expertTimed.findViewById(R.id.textViewPercentage);
		
		values[6][0] = (TextView) beginnerChallenge.findViewById(R.id.textViewWrong);
		values[6][1] = (TextView) beginnerChallenge.findViewById(R.id.textViewCorrect);
		values[6][2] = (TextView) beginnerChallenge.findViewById(R.id.textViewPercentage);
		
		values[7][0] = (TextView) intermediateChallenge.findViewById(R.id.textViewWrong);
		values[7][1] = (TextView) intermediateChallenge.findViewById(R.id.textViewCorrect);
		values[7][2] = (TextView) intermediateChallenge.findViewById(R.id.textViewPercentage);
		
		values[8][0] = (TextView) expertChallenge.findViewById(R.id.textViewWrong);
		values[8][1] = (TextView) expertChallenge.findViewById(R.id.textViewCorrect);
		values[8][2] = (TextView) expertChallenge.findViewById(R.id.textViewPercentage);
		
		handleValues[0][0] = (TextView) handleArcade.findViewById(R.id.textViewWrong);
		handleValues[0][1] = (TextView) handleArcade.findViewById(R.id.textViewCorrect);
		handleValues[0][2] = (TextView) handleArcade.findViewById(R.id.textViewPercentage);
		
		handleValues[1][0] = (TextView) handleTimed.findViewById(R.id.textViewWrong);
		handleValues[1][1] = (TextView) handleTimed.findViewById(R.id.textViewCorrect);
		handleValues[1][2] = (TextView) handleTimed.findViewById(R.id.textViewPercentage);
		
		handleValues[2][0] = (TextView) handleChallenge.findViewById(R.id.textViewWrong);
		handleValues[2][1] = (TextView) handleChallenge.findViewById(R.id.textViewCorrect);
		handleValues[2][2] = (TextView) handleChallenge.findViewById(R.id.textViewPercentage);
		
		percetageTv = (TextView) layout.findViewById(R.id.textViewPercentage);
		verdictTv = (TextView) layout.findViewById(R.id.textViewHowWell);
		
		
		//calculate values
		new GetValuesAsync().execute();
		
		// Every panel counts as closed once the view is made, so the first click on a handle shows
		// its panel.
		for(int i = 0; i < 3; i++){
			open[i] = false;
		}
		
		return layout;
	}
		
	@Override
	public void onClick(View v) {
		// Each case flips one mode's flag: opening swaps the handle to the close drawable and
		// shows the panel, and closing does the reverse and removes the panel from layout with
		// GONE.
		switch (v.getId()) {
		case R.id.arcadegamehandle:
			if(!open[0]){
				open[0] = true;
				handleArcade.setBackgroundResource(R.drawable.close);
				statsArcade.setVisibility(View.VISIBLE);
			}else{
				open[0] = false;
				handleArcade.setBackgroundResource(R.drawable.open);
				statsArcade.setVisibility(View.GONE);
			}
			break;

		case R.id.timedgamehandle:
			if(!open[1]){
				open[1] = true;
				handleTimed.setBackgroundResource(R.drawable.close);
				statsTimed.setVisibility(View.VISIBLE);
			}else{
				open[1] = false;
				handleTimed.setBackgroundResource(R.drawable.open);
				statsTimed.setVisibility(View.GONE);
			}
			break;
			
		case R.id.challengegamehandle:
			if(!open[2]){
				open[2] = true;
				handleChallenge.setBackgroundResource(R.drawable.close);
				statsChallenge.setVisibility(View.VISIBLE);
			}else{
				open[2] = false;
				handleChallenge.setBackgroundResource(R.drawable.open);
				statsChallenge.setVisibility(View.GONE);
			}
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Loads per-difficulty stats off the UI thread behind a progress dialog. onPostExecute runs
	 * after doInBackground has filled hits, misses and valueRows, so the views are set from them
	 * on the UI thread.
	 */
	class GetValuesAsync extends AsyncTask<Void, Void, Void>{
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, so it covers the whole load.
		 */
		ProgressDialog dailog;
		
		@Override
		protected Void doInBackground(Void... params) {
			// The database is opened and closed within this one background call, bracketing the
			// single read.
			db.open();
			cv = db.getStartPageInfo();
			
			for(int i = 0; i < cv.length; i++ ){
				if(cv[i]==null)
					Log.d("Null Start", "Null " + i );
				else
					Log.d("Not Null Start", "Not Null " + i );
					
			}
			
			// The row's index picks the mode, and its difficulty string picks the slot within that
			// mode.
			if(cv != null){
				for(int i = 0; i < cv.length; i++ ){
					switch (i) {
					
					case 0:
					case 1:
					case 2:
						// A row whose difficulty matches none of the three constants is ignored.
						// If two rows in one group share a difficulty, the later one replaces the
						// slot but both still add into the mode's sums.
						if(cv[i].getAsString("difficulty").contentEquals(MyConstants.DifficultyBeginner)){
							// Stored as misses, hits, percent to match the wrong, correct,
							// percentage columns of values.
							int[] valueInt = {cv[i].getAsInteger("Misses"), 
									cv[i].getAsInteger("Hits"), 
									cv[i].getAsInteger("Percent")};
							// For example, beginner with 2 misses and 8 hits, then expert with 3
							// misses and 7 hits, leaves misses[0] at 5 and hits[0] at 15.
							misses[0] += valueInt[0];
							hits[0] += valueInt[1];
							valueRows[0] = valueInt; 
						}else if(cv[i].getAsString("difficulty").contentEquals(MyConstants.DifficultyIntermediate)){
							int[] valueInt = {cv[i].getAsInteger("Misses"), 
									cv[i].getAsInteger("Hits"), 
									cv[i].getAsInteger("Percent")};
							misses[0] += valueInt[0];
							hits[0] += valueInt[1];
							valueRows[1] = valueInt; 
						}else if(cv[i].getAsString("difficulty").contentEquals(MyConstants.DifficultyExpert)){
							int[] valueInt = {cv[i].getAsInteger("Misses"), 
									cv[i].getAsInteger("Hits"), 
									cv[i].getAsInteger("Percent")};
							misses[0] += valueInt[0];
							hits[0] += valueInt[1];
							valueRows[2] = valueInt; 
						}
						break;
						
					case 3:
					case 4:
					case 5:
						if(cv[i].getAsString("difficulty").contentEquals(MyConstants.DifficultyBeginner)){
							int[] valueInt = {cv[i].getAsInteger("Misses"), 
									cv[i].getAsInteger("Hits"), 
									cv[i].getAsInteger("Percent")};
							misses[1] += valueInt[0];
							hits[1] += valueInt[1];
							valueRows[3] = valueInt; 
						}else if(cv[i].getAsString("difficulty").contentEquals(MyConstants.DifficultyIntermediate)){
							int[] valueInt = {cv[i].getAsInteger("Misses"), 
									cv[i].getAsInteger("Hits"), 
									cv[i].getAsInteger("Percent")};
							misses[1] += valueInt[0];
							hits[1] += valueInt[1];
							valueRows[4] = valueInt; 
						}else if(cv[i].getAsString("difficulty").contentEquals(MyConstants.DifficultyExpert)){
							int[] valueInt = {cv[i].getAsInteger("Misses"), 
									cv[i].getAsInteger("Hits"), 
									cv[i].getAsInteger("Percent")};
							misses[1] += valueInt[0];
							hits[1] += valueInt[1];
							valueRows[5] = valueInt; 
						}
						break;
					
					case 6:
					case 7:
					case 8:
						if(cv[i].getAsString("difficulty").contentEquals(MyConstants.DifficultyBeginner)){
							int[] valueInt = {cv[i].getAsInteger("Misses"), 
									cv[i].getAsInteger("Hits"), 
									cv[i].getAsInteger("Percent")};
							misses[2] += valueInt[0];
							hits[2] += valueInt[1];
							valueRows[6] = valueInt; 
						}else if(cv[i].getAsString("difficulty").contentEquals(MyConstants.DifficultyIntermediate)){
							int[] valueInt = {cv[i].getAsInteger("Misses"), 
									cv[i].getAsInteger("Hits"), 
									cv[i].getAsInteger("Percent")};
							misses[2] += valueInt[0];
							hits[2] += valueInt[1];
							valueRows[7] = valueInt;
						}else if(cv[i].getAsString("difficulty").contentEquals(MyConstants.DifficultyExpert)){
							int[] valueInt = {cv[i].getAsInteger("Misses"), 
									cv[i].getAsInteger("Hits"), 
									cv[i].getAsInteger("Percent")};
							misses[2] += valueInt[0];
							hits[2] += valueInt[1];
							valueRows[8] = valueInt; 
						}
						break;
						
					default:
						break;
					}
				}
			}
			// Closed before returning, so onPostExecute only reads the arrays filled here.
			db.close();
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			// Built from the fragment's activity, which the fragment is attached to when the task
			// starts from onCreateView.
			dailog = new ProgressDialog(getActivity());
			dailog.setMessage("Loading...Please Wait");
			dailog.show();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(dailog.isShowing())
				dailog.dismiss();
			// Index i pairs each filled valueRows slot with the values row of the same mode and
			// difficulty.
			for(int i = 0; i < valueRows.length; i++)
				if(valueRows[i] != null)
					setValues(values[i], valueRows[i]);
			// Runs after the rows so the handle summaries and verdict use the hits and misses
			// summed in doInBackground.
			setHandleValues();
		}
	}

	/**
	 * Grows or shrinks a view's layout height over the animation's run by writing the height
	 * straight into its layout params.
	 */
	public class DropDownAnim extends Animation 
	{
	     View view;
	     int targetHeight;
	     boolean down;

	    public DropDownAnim(View view, int targetHeight, boolean down) 
	    {
	        this.view = view;
	        this.targetHeight = targetHeight;
	        this.down = down;
	    }

	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) 
	    {
	        int newHeight;
	        // For example, with targetHeight 200 and interpolatedTime 0.25, the height is 50 when
	        // dropping down and 150 when rolling up.
	        if (down) {
	            newHeight = (int) (targetHeight * interpolatedTime);
	        } else {
	            newHeight = (int) (targetHeight * (1 - interpolatedTime));
	        }
	        // Setting the param alone does not resize the view; requestLayout makes the new height
	        // take effect.
	        view.getLayoutParams().height = newHeight;
	        view.requestLayout();
	    }

	    @Override
	    public void initialize(int width, int height, int parentWidth,int parentHeight) 
	    {
	        super.initialize(width, height, parentWidth, parentHeight);
	    }

	    @Override
	    public boolean willChangeBounds() 
	    {
	        return true;
	    }
	}
	
	/**
	 * Scales a LinearLayout vertically while moving its bottom margin, so the views below follow
	 * its visible height during expand or collapse.
	 */
	class LinearLayoutVerticalScaleAnimation extends ScaleAnimation {

        private final LinearLayout view;
        private final LinearLayout.LayoutParams layoutParams;
        private final float beginY;
        private final float endY;

        private final int originalBottomMargin;
        /**
         * Full height of the view, read from the view once it is laid out; the margins are derived
         * from it.
         */
        private int expandedHeight;

        // Set once the expanded height is known and the margins have been computed
        private boolean marginsInitialized = false;
        private int marginBottomBegin;
        private int marginBottomEnd;
        private ViewTreeObserver.OnPreDrawListener preDrawListener;

        /**
         * X scale is fixed at 1 and only Y runs from beginY to endY. If the view has no height
         * yet, the margins are left for the pre-draw listener to set up.
         */
        LinearLayoutVerticalScaleAnimation(float beginY, float endY, LinearLayout linearLayout) {
            super(1.0f, 1.0f, beginY, endY);
            this.view = linearLayout;
            this.layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            this.beginY = beginY;
            this.endY = endY;
            this.originalBottomMargin = layoutParams.bottomMargin;
            if (view.getHeight() != 0) {
                expandedHeight = view.getHeight();
                initializeMargins();
            }
        }

        private void initializeMargins() {
            // For example, with expandedHeight 200, bottom margin 10, beginY 0 and endY 1,
            // beginHeight is 0 and endHeight is 200.
            int beginHeight = (int) (expandedHeight * beginY);
            int endHeight = (int) (expandedHeight * endY);

            // With those figures marginBottomBegin is 10 + 0 - 200 = -190 and marginBottomEnd is
            // 10 + 200 - 200 = 10, so a collapsed view pulls the views below up by its full
            // height.
            marginBottomBegin = (originalBottomMargin + beginHeight) - expandedHeight;
            marginBottomEnd = (originalBottomMargin + endHeight) - expandedHeight;

            marginsInitialized = true;
        }

        @Override
        protected void applyTransformation(final float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // The null check makes sure the listener is added only once, however many frames run
            // before the height is known.
            if (!marginsInitialized && preDrawListener == null) {
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        // Adjust our margins once the expanded height is known
                        if (view.getHeight() != 0) {
                            expandedHeight = view.getHeight();
                            initializeMargins();
                            adjustViewBounds(0.0f);
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        return false;
                    }
                };

                view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }

            // If we're in the middle of expanding/collapsing, make sure the layout is visible
            if (interpolatedTime < 1.0f && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }

            // Once we've got our margins initialized, adjust the view accordingly.
            if (marginsInitialized) {
                // Margins are only moved once they are known; frames before that only scale.
                if (interpolatedTime < 1.0f) {
                    adjustViewBounds(interpolatedTime);
                } else if (endY <= 0.0f) {
                    // Once we're fully in a collapsed state, toggle visibility
                    if (view.getVisibility() != View.GONE) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Move the view's bottom margin according to the current interpolatedTime value.
        private void adjustViewBounds(float interpolatedTime) {
            // Linear between the two margins; with the figures above, interpolatedTime 0.5 gives
            // -190 + 100 = -90.
            layoutParams.bottomMargin = marginBottomBegin +
                    (int) ((marginBottomEnd - marginBottomBegin) * interpolatedTime);
            // The layout is requested on the parent, because the parent lays out a child's
            // margins.
            view.getParent().requestLayout();
        }

    }
	
	/**
	 * Fills one row of three views from a misses, hits, percent array, coloring all three by the
	 * percent.
	 */
	public void setValues(TextView[] tv, int[] value){
		// Green above 90 or at exactly 0, blue from 51 to 90, red otherwise; for example, 75 gives
		// blue and 40 gives red.
		if(value[2] > 90 || value[2] == 0){
			tv[0].setText(value[0] + "");
			tv[0].setTextColor(getResources().getColor(R.color.correct_green));
			tv[1].setText(value[1] + "");
			tv[1].setTextColor(getResources().getColor(R.color.correct_green));
			tv[2].setText(value[2] + "%");
			tv[2].setTextColor(getResources().getColor(R.color.correct_green));
		}else if(value[2] <= 90 && value[2] > 50){
			tv[0].setText(value[0] + "");
			tv[0].setTextColor(getResources().getColor(R.color.clock_blue));
			tv[1].setText(value[1] + "");
			tv[1].setTextColor(getResources().getColor(R.color.clock_blue));
			tv[2].setText(value[2] + "%");
			tv[2].setTextColor(getResources().getColor(R.color.clock_blue));
		}else{
			tv[0].setText(value[0] + "");
			tv[0].setTextColor(getResources().getColor(R.color.clock_red));
			tv[1].setText(value[1] + "");
			tv[1].setTextColor(getResources().getColor(R.color.clock_red));
			tv[2].setText(value[2] + "%");
			tv[2].setTextColor(getResources().getColor(R.color.clock_red));
		}
	}
	
	public void setHandleValues(){
		try{
			// Float division, so a mode with no hits or misses gives 0 / 0.0f, which is NaN, and
			// the int cast turns NaN into 0. For example, 3 hits and 1 miss give 0.75 * 100 = 75.
			percentage[0] = (int) (hits[0] / (float) (misses[0] + hits[0]) * 100f);
			percentage[1] = (int) (hits[1] / (float) (misses[1] + hits[1]) * 100f);
			percentage[2] = (int) (hits[2] / (float) (misses[2] + hits[2]) * 100f);
		}catch(Exception e){
		}
		
		// Each pass adds one mode into the overall totals and colors that mode's handle, using the
		// same bands as setValues.
		for(int i = 0; i < hits.length; i++){
			totalHits += hits[i];
			totalMisses += misses[i];
			// Bands: above 90 or exactly 0 is green, 51 through 90 is blue, and anything else is
			// red.
			if(percentage[i] > 90 || percentage[i] == 0){
				handleValues[i][0].setText(misses[i] + "");
				handleValues[i][0].setTextColor(getResources().getColor(R.color.correct_green));
				
				handleValues[i][1].setText(hits[i] + "");
				handleValues[i][1].setTextColor(getResources().getColor(R.color.correct_green));
				
				handleValues[i][2].setText(percentage[i] + "%");
				handleValues[i][2].setTextColor(getResources().getColor(R.color.correct_green));
			}else if(percentage[i] <= 90 && percentage[i] > 50){
				handleValues[i][0].setText(misses[i] + "");
				handleValues[i][0].setTextColor(getResources().getColor(R.color.clock_blue));
				
				handleValues[i][1].setText(hits[i] + "");
				handleValues[i][1].setTextColor(getResources().getColor(R.color.clock_blue));
				
				handleValues[i][2].setText(percentage[i] + "%");
				handleValues[i][2].setTextColor(getResources().getColor(R.color.clock_blue));
			}else{
				handleValues[i][0].setText(misses[i] + "");
				handleValues[i][0].setTextColor(getResources().getColor(R.color.clock_red));
				
				handleValues[i][1].setText(hits[i] + "");
				handleValues[i][1].setTextColor(getResources().getColor(R.color.clock_red));
				
				handleValues[i][2].setText(percentage[i] + "%");
				handleValues[i][2].setTextColor(getResources().getColor(R.color.clock_red));
			}
		}
		
		try{
			// The same NaN-to-0 rule applies, so with no figures at all the overall percentage is
			// 0 and setFinalResult shows the play-more message.
			totalPercentage = (int) (totalHits / (float) (totalMisses + totalHits) * 100f);
		}catch(Exception e){
		}
		// Called last so the overall figure uses the totals summed in the loop above.
		setFinalResult();
	}
	
	public void setFinalResult(){
		// Checked in this order: above 90 praises, exactly 0 asks for more play, 51 to 90 is fair,
		// and 1 to 50 falls to the last branch. The verdict text is gray in every branch, and only
		// the percentage color changes.
		if(totalPercentage > 90){
			percetageTv.setText(totalPercentage + "%");
			percetageTv.setTextColor(getResources().getColor(R.color.correct_green));
			verdictTv.setText("WOW! You seem to know your songs very well");
			verdictTv.setTextColor(getResources().getColor(R.color.clock_gray));
		}else if(totalPercentage == 0){
			percetageTv.setText(totalPercentage + "%");
			percetageTv.setTextColor(getResources().getColor(R.color.correct_green));
			verdictTv.setText("Please play more of the game for us to form an opinion of you.");
			verdictTv.setTextColor(getResources().getColor(R.color.clock_gray));
		}else if(totalPercentage <= 90 && totalPercentage > 50){
			percetageTv.setText(totalPercentage + "%");
			percetageTv.setTextColor(getResources().getColor(R.color.clock_blue));
			verdictTv.setText("You are doing failry well.");
			verdictTv.setTextColor(getResources().getColor(R.color.clock_gray));
		}else{
			percetageTv.setText(totalPercentage + "%");
			percetageTv.setTextColor(getResources().getColor(R.color.clock_red));
			verdictTv.setText("Sorry!! You need to listen to more music");
			verdictTv.setTextColor(getResources().getColor(R.color.clock_gray));
		}
	}

}
