/*
 * Stores quiz results and one saved game per category and difficulty in a local SQLite database
 * with two tables: a high-score table of finished games and a save-game table. open must run
 * before any query, because it builds the helper and the writable handle, and every method reads
 * these from static fields shared by all instances; close releases them. The high-score readers
 * return one column as newline-joined text, in a shared order. getStartPageInfo totals hits and
 * misses into nine rows, one per category and difficulty. Saved games are upserted by saveGame,
 * probed by checkSavedGame, read by getSavedGame and reset by clearSavedGame.
 */
package com.zallenex.musicmania;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class Database {

	// column names
	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "name";
	/**
	 * The hits key maps to a column named "correct", so ContentValues built with KEY_HITS write
	 * that column in both tables.
	 */
	public static final String KEY_HITS = "correct";
	public static final String KEY_MISSES = "misses";
	public static final String KEY_SCORE = "score";
	public static final String KEY_CATEGORY = "categ";
	public static final String KEY_TIME = "time";
	public static final String KEY_DIFFICULTY = "difficulty";
	public static final String KEY_QUESTIONS_ASKED = "questionsasked";
	public static final String KEY_BLACKLIST = "blacklist";
	public static final String KEY_QUESTION_NO = "noofquest";
	public static final String KEY_SAVED = "saved";
	public static final String KEY_LIVES = "lives";

	private static final String DATABASE_NAME = "musicDatabase";
	private static final String DATABASE_TABLE_HIGHSCORE = "highscoreTable";
	private static final String DATABASE_TABLE_MUSIC = "musicSaveGame";
	
	private static final int DATABASE_VERSION = 1;

	/**
	 * Static, so every Database instance shares the handle and helper set by the latest open; a
	 * later open replaces them for all instances.
	 */
	private static SQLiteDatabase ourDatabase;
	private final Context ourContext;
	private static DbHelper ourHelper;

	public DbHelper getHelper() {
		return ourHelper;
	}

	public SQLiteDatabase getDatabase() {
		return ourDatabase;
	}

	// constructor
	public Database(Context c) {
		ourContext = c;
	}

	/**
	 * Adds a new high-score row and never replaces an existing one. It returns the row id from
	 * insert, which is -1 on failure.
	 */
	public long updateHighScore(ContentValues cv) {
		return ourDatabase.insert(DATABASE_TABLE_HIGHSCORE, null, cv);
	}

	/**
	 * Returns the name of every row for the category, each followed by a newline, in ascending
	 * order of the score column (declared TEXT); an empty category gives an empty string.
	 * getHighScore and getTime use the same filter and ordering, so the three strings can be shown
	 * side by side. The int category is concatenated into the where clause.
	 */
	public String getName(int category) {
		String result = "";
		Cursor c = ourDatabase.query(DATABASE_TABLE_HIGHSCORE, new String[] {
				KEY_NAME, KEY_CATEGORY, KEY_TIME }, KEY_CATEGORY + "="
				+ category, null, null, null, KEY_SCORE);
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			result += c.getString(c.getColumnIndex(KEY_NAME)) + "\n";
			c.moveToNext();
		}
		Log.d("Name", result);
		c.close();
		return result;
	}

	public String getHighScore(int category) {
		String result = "";
		Cursor c = ourDatabase.query(DATABASE_TABLE_HIGHSCORE, new String[] {
				KEY_SCORE, KEY_CATEGORY, KEY_TIME }, KEY_CATEGORY + "="
				+ category, null, null, null, KEY_SCORE);
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			result += c.getString(c.getColumnIndex(KEY_SCORE)) + "\n";
			c.moveToNext();
		}
		c.close();
		return result;
	}

	/**
	 * Same query as getHighScore but reads the time column; an integer time comes back as its
	 * decimal text.
	 */
	public String getTime(int category) {
		String result = "";
		Cursor c = ourDatabase.query(DATABASE_TABLE_HIGHSCORE, new String[] {
				KEY_SCORE, KEY_CATEGORY, KEY_TIME }, KEY_CATEGORY + "="
				+ category, null, null, null, KEY_SCORE);
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			result += c.getString(c.getColumnIndex(KEY_TIME)) + "\n";
			c.moveToNext();
		}
		c.close();
		return result;
	}

	/**
	 * Totals misses and hits over every high-score row into 27 slots, three per category and
	 * difficulty. The index is (category - 1) * 9 + level * 3, where level is 0 for beginner, 1
	 * for intermediate and 2 for expert, and the three slots hold misses, hits and percent. For
	 * example, a category 2 intermediate row adds to slots 12 and 13, and its percent goes in 14.
	 * Rows with any other category or difficulty are skipped.
	 */
	public ContentValues[] getStartPageInfo() {
		ContentValues cv[] = new ContentValues[9];
		ArrayList<ContentValues> mValueList = new ArrayList<ContentValues>();
		ContentValues mNewValues = new ContentValues();
		int mDatabaseList[] = new int[27];

		Cursor c = ourDatabase.query(false, DATABASE_TABLE_HIGHSCORE, new String[] { KEY_SCORE, KEY_HITS, KEY_MISSES,
				KEY_CATEGORY, KEY_DIFFICULTY }, null, null, null,
				null, null, null);
		c.moveToFirst();

		while (c.isAfterLast() == false) {
			switch (c.getInt(c.getColumnIndex(KEY_CATEGORY))) {
			case 1:
				if (c.getString(c.getColumnIndex(KEY_DIFFICULTY)).contentEquals(MyConstants.DifficultyBeginner)){
					mDatabaseList[0] += c.getInt(c.getColumnIndex(KEY_MISSES));
					mDatabaseList[1] += c.getInt(c.getColumnIndex(KEY_HITS));
				}
				else if (c.getString(c.getColumnIndex(KEY_DIFFICULTY)).contentEquals(MyConstants.DifficultyIntermediate)){
					mDatabaseList[3] += c.getInt(c.getColumnIndex(KEY_MISSES));
					mDatabaseList[4] += c.getInt(c.getColumnIndex(KEY_HITS));
				}
				else if (c.getString(c.getColumnIndex(KEY_DIFFICULTY)).contentEquals(MyConstants.DifficultyExpert)){
					mDatabaseList[6] += c.getInt(c.getColumnIndex(KEY_MISSES));
					mDatabaseList[7] += c.getInt(c.getColumnIndex(KEY_HITS));
				}
				break;
			case 2:
				if (c.getString(c.getColumnIndex(KEY_DIFFICULTY)).contentEquals(MyConstants.DifficultyBeginner)){
				mDatabaseList[9] += c.getInt(c.getColumnIndex(KEY_MISSES));
				mDatabaseList[10] += c.getInt(c.getColumnIndex(KEY_HITS));
				}
				else if (c.getString(c.getColumnIndex(KEY_DIFFICULTY)).contentEquals(MyConstants.DifficultyIntermediate)){
					mDatabaseList[12] += c.getInt(c.getColumnIndex(KEY_MISSES));
					mDatabaseList[13] += c.getInt(c.getColumnIndex(KEY_HITS));
				}
				else if (c.getString(c.getColumnIndex(KEY_DIFFICULTY)).contentEquals(MyConstants.DifficultyExpert)){
					mDatabaseList[15] += c.getInt(c.getColumnIndex(KEY_MISSES));
					mDatabaseList[16] += c.getInt(c.getColumnIndex(KEY_HITS));
				}
				break;
			case 3:
				if (c.getString(c.getColumnIndex(KEY_DIFFICULTY)).contentEquals(MyConstants.DifficultyBeginner)){
				mDatabaseList[18] += c.getInt(c.getColumnIndex(KEY_MISSES));
				mDatabaseList[19] += c.getInt(c.getColumnIndex(KEY_HITS));
				}
				else if (c.getString(c.getColumnIndex(KEY_DIFFICULTY)).contentEquals(MyConstants.DifficultyIntermediate)){
					mDatabaseList[21] += c.getInt(c.getColumnIndex(KEY_MISSES));
					mDatabaseList[22] += c.getInt(c.getColumnIndex(KEY_HITS));
				}
				else if (c.getString(c.getColumnIndex(KEY_DIFFICULTY)).contentEquals(MyConstants.DifficultyExpert)){
					mDatabaseList[24] += c.getInt(c.getColumnIndex(KEY_MISSES));
					mDatabaseList[25] += c.getInt(c.getColumnIndex(KEY_HITS));
				}
				break;
			}
			c.moveToNext();
		}
		c.close();
		try {
			// Percent is hits / (misses + hits) * 100, truncated: 3 hits and 1 miss give 0.75 *
			// 100 = 75. With no games both sums are 0, float 0/0 is NaN, and casting NaN to int
			// yields 0, so the slot stays 0.
			mDatabaseList[2] = (int) (((float) mDatabaseList[1] / (float) (mDatabaseList[0] + mDatabaseList[1])) * 100);
			mDatabaseList[5] = (int) (((float) mDatabaseList[4] / (float) (mDatabaseList[3] + mDatabaseList[4])) * 100);
			mDatabaseList[8] = (int) (((float) mDatabaseList[7] / (float) (mDatabaseList[6] + mDatabaseList[7])) * 100);
			mDatabaseList[11] = (int) (((float) mDatabaseList[10] / (float) (mDatabaseList[9] + mDatabaseList[10])) * 100);
			mDatabaseList[14] = (int) (((float) mDatabaseList[13] / (float) (mDatabaseList[12] + mDatabaseList[13])) * 100);
			mDatabaseList[17] = (int) (((float) mDatabaseList[16] / (float) (mDatabaseList[15] + mDatabaseList[16])) * 100);
			mDatabaseList[20] = (int) (((float) mDatabaseList[19] / (float) (mDatabaseList[18] + mDatabaseList[19])) * 100);
			mDatabaseList[23] = (int) (((float) mDatabaseList[22] / (float) (mDatabaseList[21] + mDatabaseList[22])) * 100);
			mDatabaseList[26] = (int) (((float) mDatabaseList[25] / (float) (mDatabaseList[24] + mDatabaseList[25])) * 100);
		}
		catch (Exception e){
		}
		int rowCount =0;

		// Each pass consumes three slots (two i++ plus the loop step), giving 9 ContentValues with
		// the keys Misses, Hits, Percent and difficulty. rowCount % 3 cycles beginner,
		// intermediate, expert, so rows 0-2 belong to category 1, rows 3-5 to category 2 and rows
		// 6-8 to category 3.
		for (int i = 0; i < mDatabaseList.length ; i++){
			mNewValues = new ContentValues();

			mNewValues.put("Misses", mDatabaseList[i]);
			i++;
			mNewValues.put("Hits", mDatabaseList[i]);
			i++;
			mNewValues.put("Percent", mDatabaseList[i]);
			
			if ((rowCount % 3) == 0){//beginner
				mNewValues.put("difficulty", MyConstants.DifficultyBeginner);
			}
			else if ((rowCount % 3) == 1){//intermediate
				mNewValues.put("difficulty", MyConstants.DifficultyIntermediate);
			}
			else {//expert
				mNewValues.put("difficulty", MyConstants.DifficultyExpert);
			}
			
			rowCount ++;
			mValueList.add(mNewValues);
		}

		// The list holds exactly 9 entries, matching the array size, so toArray fills cv in place.
		mValueList.toArray(cv);
		return cv;
	}

	/**
	 * True only when a row for this category and difficulty exists and its saved flag is non-zero;
	 * with no row it returns false. Only the first matching row is read. The difficulty is bound
	 * as a query argument, while the category is concatenated.
	 */
	public boolean checkSavedGame(int category, String difficulty) {
		int statusinit = 0;
		Cursor c = ourDatabase.query(DATABASE_TABLE_MUSIC, new String[] {
				KEY_ROWID, KEY_SAVED, KEY_CATEGORY, KEY_DIFFICULTY }, KEY_CATEGORY + "="
				+ category + " AND " + KEY_DIFFICULTY + "=?",
				new String[] { difficulty }, null, null, null);
		
		c.moveToFirst();
		
		if (c.getCount() > 0){
			statusinit = c.getInt(c.getColumnIndex(KEY_SAVED));
			Log.d("Database","Saved value check "+statusinit + "category "+ c.getInt(c.getColumnIndex(KEY_CATEGORY)) + "difficulty" + c.getString(c.getColumnIndex(KEY_DIFFICULTY)));
		} 
		c.close();
		return (statusinit != 0);
	}

	/**
	 * Upserts the save row for the pair. If any row matches, it updates all matching rows and
	 * returns the count changed; otherwise it inserts cv and returns the new row id cast to int,
	 * or -1 if the insert failed. For the insert, cv must carry the difficulty, since that column
	 * is NOT NULL, and the category, so the row can be found later.
	 */
	public int saveGame(ContentValues cv, int category, String difficulty) {

		Cursor c = ourDatabase.query(DATABASE_TABLE_MUSIC, new String[] {
				KEY_ROWID, KEY_SAVED, KEY_CATEGORY, KEY_DIFFICULTY }, KEY_CATEGORY + "="
				+ category + " AND " + KEY_DIFFICULTY + "=?",
				new String[] { difficulty }, null, null, null);
		Log.d("Database","rowcount "+c.getCount());
		Log.d("Database",category+" "+difficulty);
		int mydatabase;
		if (c.getCount() > 0) {
			mydatabase = ourDatabase
					.update(DATABASE_TABLE_MUSIC, cv, KEY_CATEGORY + "="+ category + " AND " + KEY_DIFFICULTY + "=?", new String[]{difficulty});
			Log.d("Database",mydatabase+"update");
		} else {
			mydatabase = (int) ourDatabase.insert(DATABASE_TABLE_MUSIC, null,
					cv);
			Log.d("Database",mydatabase+"insert");
		}
		c.close();

		return mydatabase;
	}

	/**
	 * Writes saved = 0 for this category and difficulty, so no saved game is offered for them.
	 */
	public void clearSavedGame(int category, String difficulty) {
		// Category and difficulty are included so that, when no row exists yet, the insert branch
		// of saveGame creates a row that later lookups for the pair will match.
		ContentValues cv = new ContentValues();
		cv.put(KEY_SAVED, 0);
		cv.put(KEY_CATEGORY, category);
		cv.put(KEY_DIFFICULTY, difficulty);
		saveGame(cv, category, difficulty);
	}

	/**
	 * Logs the first three columns of each save-game row by position (id, saved, category). The
	 * rest of each message is fixed column-name and type text, not row data.
	 */
	public void logDatabase() {
		Cursor c = ourDatabase.rawQuery("select * from "
				+ DATABASE_TABLE_MUSIC, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Log.d("Database", "_id" + c.getInt(0) + "saved" + c.getInt(1)
					+ "categ" + c.getInt(2) + KEY_DIFFICULTY + " TEXT NOT NULL, "
					+ KEY_BLACKLIST + " TEXT NOT NULL, " + KEY_QUESTIONS_ASKED
					+ " TEXT NOT NULL, " + KEY_HITS + " INTEGER, "
					+ KEY_MISSES + " INTEGER, " + KEY_QUESTION_NO
					+ " INTEGER, " + KEY_SCORE + " INTEGER, " + KEY_TIME
					+ " INTEGER");
			c.moveToNext();
		}
		c.close();
	}

	/**
	 * Copies the progress fields of the first matching save row into a new ContentValues; id,
	 * saved flag, category and difficulty are fetched but not copied. A row for the pair must
	 * exist, as after checkSavedGame returns true, because reading columns from an empty cursor
	 * throws.
	 */
	public ContentValues getSavedGame(int category, String difficulty) {
		ContentValues cv = new ContentValues();

		Cursor c = ourDatabase.query(DATABASE_TABLE_MUSIC, new String[] {
				KEY_ROWID, KEY_SAVED, KEY_CATEGORY, KEY_DIFFICULTY,
				KEY_BLACKLIST, KEY_QUESTIONS_ASKED, KEY_HITS, KEY_MISSES,
				KEY_QUESTION_NO, KEY_LIVES, KEY_SCORE, KEY_TIME }, KEY_CATEGORY + "="+ category + " AND " + KEY_DIFFICULTY + "=?",
				new String[] { difficulty }, null, null, null);

		c.moveToFirst();
		if (c != null) {
			cv.put(KEY_BLACKLIST,
					c.getString(c.getColumnIndex(KEY_BLACKLIST)));
			cv.put(KEY_QUESTIONS_ASKED,
					c.getString(c.getColumnIndex(KEY_QUESTIONS_ASKED)));
			cv.put(KEY_HITS, c.getInt(c.getColumnIndex(KEY_HITS)));
			cv.put(KEY_MISSES, c.getInt(c.getColumnIndex(KEY_MISSES)));
			cv.put(KEY_QUESTION_NO,
					c.getInt(c.getColumnIndex(KEY_QUESTION_NO)));
			cv.put(KEY_SCORE, c.getInt(c.getColumnIndex(KEY_SCORE)));
			cv.put(KEY_TIME, c.getInt(c.getColumnIndex(KEY_TIME)));
			cv.put(KEY_LIVES, c.getInt(c.getColumnIndex(KEY_LIVES)));
		}
		c.close();

		return cv;
			
		
	}

	/**
	 * Builds a new helper and opens the writable database, and DbHelper.onCreate creates the
	 * tables on first use. It returns this so calls can chain, as in new Database(ctx).open(), and
	 * throws SQLException if the database cannot be opened.
	 */
	public Database open() throws SQLException {
		ourHelper = new DbHelper(ourContext);
		ourDatabase = ourHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the helper from the most recent open. The static handle stays set but closed, so open
	 * must run again before any further query.
	 */
	public void close() {
		ourHelper.close();
	}

	/**
	 * Creates and upgrades the two tables; it is static, so it needs no Database instance.
	 */
	public static class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d("Database", "Creaate");
			// Score is TEXT here but INTEGER in the save table, and difficulty is NOT NULL in both
			// tables.
			db.execSQL("CREATE TABLE " + DATABASE_TABLE_HIGHSCORE + " ("
					+ KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_NAME + " TEXT, " + KEY_SCORE + " TEXT, "
					+ KEY_HITS + " INTEGER, " + KEY_MISSES + " INTEGER, "
					+ KEY_CATEGORY + " INTEGER, "+ KEY_DIFFICULTY + " TEXT NOT NULL, "
					+ KEY_TIME + " INTEGER" + ");");
			db.execSQL("CREATE TABLE " + DATABASE_TABLE_MUSIC + " ("
					+ KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_SAVED + " INTEGER, " + KEY_CATEGORY + " INTEGER, "+ KEY_DIFFICULTY + " TEXT NOT NULL, "
					+ KEY_BLACKLIST + " TEXT" + ", "+KEY_QUESTIONS_ASKED+" TEXT, "
					+KEY_HITS+" INTEGER, "+KEY_MISSES+" INTEGER, "+KEY_QUESTION_NO+" INTEGER, "+KEY_LIVES+" INTEGER, "+KEY_SCORE+" INTEGER, "+KEY_TIME+" INTEGER"
					+");");
		}

		/**
		 * Drops both tables and recreates them empty, discarding all scores and saves.
		 * HighScoreFragment calls it directly with versions 0, 0 to reset, since the body ignores
		 * the version numbers.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d("Database", "Upgrade");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_HIGHSCORE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MUSIC);
			onCreate(db);
		}

	}

}
