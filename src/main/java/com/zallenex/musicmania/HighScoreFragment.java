/*
 * Shows the high-score lists for the three game categories in a three-page pager with a tab
 * indicator, plus a reset button. The fragment opens its own Database in onCreateView and closes
 * it in onPause, and each page queries it while being instantiated. Reset drops and recreates both
 * tables through the helper, then rebuilds the adapter so the pages query again.
 */
package com.zallenex.musicmania;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;

public class HighScoreFragment extends MySherlockFragment implements View.OnClickListener{
    View layout;
    MyViewPager pageViewer;
    Button resetDatabase;
    TabPageIndicator indicator;
    private HorizontalSwipe adapter;
    TextView tvname,tvhighscore,tvtime;
    Database ourDatabase;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        layout = inflater.inflate(R.layout.highscore, container, false);
       
        resetDatabase = (Button) layout.findViewById(R.id.reset);
        resetDatabase.setOnClickListener(this);
      
        // Opened before swipePage, because instantiating pages reads from the database.
        ourDatabase= new Database(getActivity());
        ourDatabase.open();
        swipePage();
        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        ourDatabase.close();
    }
    
    /**
     * Builds a fresh adapter on each call, so calling it again discards the old pages and re-reads
     * the database.
     */
    public void swipePage(){
        adapter = new HorizontalSwipe();
        
        pageViewer = (MyViewPager)layout.findViewById(R.id.pageviewer);
        pageViewer.setPagingEnabled(false);
        pageViewer.setAdapter(adapter);
        // With three pages, an offscreen limit of 2 keeps every page instantiated from any
        // position, so all three query the database once the adapter is set.
        pageViewer.setOffscreenPageLimit(2);
        
        indicator = (TabPageIndicator) layout.findViewById(R.id.indicator);
        indicator.setViewPager(pageViewer);
        
        pageViewer.setCurrentItem(0);
    }
    
    public class HorizontalSwipe extends PagerAdapter{
        /**
         * These titles label the tabs only; page content is chosen by position in instantiateItem.
         */
        private String[] titles = new String[] { "Beginner", "Intermediate",
        "Expert" };
	@Override
	public int getCount() {
        return titles.length;
	}


		/**
		 * Position 0 shows the arcade category (id 1) with names and scores only. Positions 1 and
		 * 2 show the timed and challenge categories, which add a time column. The shared tv fields
		 * are overwritten by each page built, so they point at the last one. The returned view is
		 * the page key that isViewFromObject compares.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {
	
		View view = null;
		LayoutInflater inflater = (LayoutInflater) collection.getContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	switch(position){
	            case 0: 
	            	view = inflater.inflate(R.layout.highscorelayout, null);
	            	tvname = (TextView)view.findViewById(R.id.tvName);
	            	tvhighscore = (TextView)view.findViewById(R.id.tvScore);
	            	tvname.setText(ourDatabase.getName(MyConstants.ArcadeGameId));
	            	tvhighscore.setText(ourDatabase.getHighScore(MyConstants.ArcadeGameId));
	            	((ViewPager) collection).addView(view, 0);
	                break;
	            case 1:
	            	view = inflater.inflate(R.layout.highscorealtlayout, null);
	            	tvname = (TextView)view.findViewById(R.id.tvName);
	            	tvhighscore = (TextView)view.findViewById(R.id.tvScore);
	            	tvtime = (TextView)view.findViewById(R.id.tvTime);
	            	tvname.setText(ourDatabase.getName(MyConstants.TimedGameId));
	            	tvhighscore.setText(ourDatabase.getHighScore(MyConstants.TimedGameId));
	            	tvtime.setText(ourDatabase.getTime(MyConstants.TimedGameId));
	            	((ViewPager) collection).addView(view, 0);
	                break; 
	            case 2:
	            	view = inflater.inflate(R.layout.highscorealtlayout, null);
	            	tvname = (TextView)view.findViewById(R.id.tvName);
	            	tvhighscore = (TextView)view.findViewById(R.id.tvScore);
	            	tvtime = (TextView)view.findViewById(R.id.tvTime);
	            	tvname.setText(ourDatabase.getName(MyConstants.ChallengeGameId));
	            	tvhighscore.setText(ourDatabase.getHighScore(MyConstants.ChallengeGameId));
	            	tvtime.setText(ourDatabase.getTime(MyConstants.ChallengeGameId));
	            	((ViewPager) collection).addView(view, 0);
	                break;
	        }
        // Runs for every page instantiated, so the action bar title is set again each time a page
        // is built.
        getSherlockActivity().getSupportActionBar().setTitle("High Score");
			return view;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
	        ((ViewPager) container).removeView((View) object);
	    }
		
		@Override
	    public boolean isViewFromObject(View view, Object object) {
	        return view == object;
	    }
		
		@Override
		public void finishUpdate(View arg0) {}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}

		@Override
		public Parcelable saveState() {
			return null;
		}
	
		@Override
		public void startUpdate(View arg0) {
		}
	
		@Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position in range; position 1 gives "INTERMEDIATE".
            return titles[position % titles.length].toUpperCase();
        }

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.reset:
			// Dropping and recreating the tables empties them; new pages then read them again.
			ourDatabase.getHelper().onUpgrade(ourDatabase.getDatabase(), 0, 0);
			swipePage();
		}
	}
}
